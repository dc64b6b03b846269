package us.renmeto.sorting.comparators;

import java.text.Collator;
import java.util.Comparator;

import us.renmeto.model.FileItem;

/**
 * Sorts items by name using the locale's collation rules, last name first.
 */
public final class NameDescComparator implements Comparator<FileItem> {
    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(FileItem lhs, FileItem rhs) {
        return collator.compare(rhs.getName(), lhs.getName());
    }
}
