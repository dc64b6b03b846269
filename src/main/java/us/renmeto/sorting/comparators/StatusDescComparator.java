/*
 * Mirrors the selected-first order: unselected items come first, and equal flags return 0, leaving
 * ties to the sort's stability.
 */
package us.renmeto.sorting.comparators;

import java.util.Comparator;

import us.renmeto.model.FileItem;

/**
 * Puts selected items last.
 */
public final class StatusDescComparator implements Comparator<FileItem> {

    @Override
    public int compare(FileItem lhs, FileItem rhs) {
        if (lhs.isSelected() == rhs.isSelected())
            return 0;
        return lhs.isSelected() ? 1 : -1;
    }
}
