/*
 * Sorts SortedContact items by sort letter, putting "#" ahead of every other letter and ordering
 * the rest by plain string comparison.
 */
package com.symetor.mbs.i_share_core.nt.android.picture;

import java.util.Comparator;

import com.symetor.mbs.i_share_core.nt.android.share.model.SortedContact;

/**
 * 联系人比较器，按排序字母排列，"#"排在最前
 */
public class ContactComparator implements Comparator {

    /**
     * Raw Comparator: arguments are cast, so anything other than a SortedContact throws
     * ClassCastException.
     */
    public int compare(Object contact1, Object contact2) {
        return compareSortLetters((SortedContact) contact1, (SortedContact) contact2);
    }

    public int compareSortLetters(SortedContact contact1, SortedContact contact2) {
        int compareValue = 0;
        // Example: "#" vs "A" gives -1, "A" vs "#" gives 1, and "B" vs "A" gives a positive value;
        // a null sort letter throws.
        if (contact1.getSortLetter().equals("#") && contact2.getSortLetter().equals("#")) {
            compareValue = 0;
        } else if (contact1.getSortLetter().equals("#")) {
            compareValue = -1;
        } else if (contact2.getSortLetter().equals("#")) {
            compareValue = 1;
        } else {
            compareValue = contact1.getSortLetter().compareTo(contact2.getSortLetter());
        }

        return compareValue;
    }

}
