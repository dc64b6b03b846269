/*
 * Orders FileItems by getDateAdded descending, so the larger value comes first (e.g. 200 before
 * 100). Equal dates compare as 0.
 */
package us.renmeto.sorting.comparators;

import java.util.Comparator;

import us.renmeto.model.FileItem;

/**
 * Sorts items by date added, newest first.
 */
public final class InstallTimeDescComparator implements Comparator<FileItem> {

    @Override
    public int compare(FileItem lhs, FileItem rhs) {
        long left = lhs.getDateAdded();
        long right = rhs.getDateAdded();
        return left > right ? -1 : (left == right ? 0 : 1);
    }
}
