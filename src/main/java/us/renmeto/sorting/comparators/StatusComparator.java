/*
 * Ranks items only by their selected flag, and equal flags return 0, so a stable sort keeps their
 * earlier relative order.
 */
package us.renmeto.sorting.comparators;

import java.util.Comparator;

import us.renmeto.model.FileItem;

/**
 * Puts selected items first.
 */
public final class StatusComparator implements Comparator<FileItem> {

    @Override
    public int compare(FileItem lhs, FileItem rhs) {
        if (lhs.isSelected() == rhs.isSelected())
            return 0;
        return lhs.isSelected() ? -1 : 1;
    }
}
