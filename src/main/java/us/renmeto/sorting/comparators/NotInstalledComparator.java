/*
 * Orders file items so that uninstalled ones come before installed ones, and compares names with a
 * Collator for the default locale inside each group.
 */
package us.renmeto.sorting.comparators;

import java.text.Collator;
import java.util.Comparator;

import us.renmeto.model.FileItem;

/**
 * Puts installed items last, then sorts by name.
 */
public final class NotInstalledComparator implements Comparator<FileItem> {
    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(FileItem lhs, FileItem rhs) {
        // Differing flags decide alone: an installed lhs against an uninstalled rhs returns 1.
        if (lhs.isInstalled() != rhs.isInstalled())
            return lhs.isInstalled() ? 1 : -1;
        return collator.compare(lhs.getName(), rhs.getName());
    }
}
