/*
 * Orders FileItems by getDateAdded ascending. The longs are compared directly, so no subtraction
 * can overflow, and equal dates compare as 0.
 */
package us.renmeto.sorting.comparators;

import java.util.Comparator;

import us.renmeto.model.FileItem;

/**
 * Sorts items by date added, oldest first.
 */
public final class InstallTimeComparator implements Comparator<FileItem> {

    @Override
    public int compare(FileItem lhs, FileItem rhs) {
        long left = lhs.getDateAdded();
        long right = rhs.getDateAdded();
        return left < right ? -1 : (left == right ? 0 : 1);
    }
}
