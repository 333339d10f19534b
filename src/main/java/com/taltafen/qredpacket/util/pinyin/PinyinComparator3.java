/*
 * Sorts PhoneBookEntry objects by u_name through PinyinComparator.compareNames; a null u_name
 * gives an empty key and sorts after all letter names.
 */
package com.taltafen.qredpacket.util.pinyin;

import com.taltafen.qredpacket.database.PhoneBookEntry;

import java.util.Comparator;

/**
 * Phone-book entries by the pinyin of u_name, with the rule of PinyinComparator.
 */
public class PinyinComparator3 implements Comparator<PhoneBookEntry> {

    @Override
    public int compare(PhoneBookEntry o1, PhoneBookEntry o2) {
        return PinyinComparator.compareNames(o1.getU_name(), o2.getU_name());
    }
}
