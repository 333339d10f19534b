/*
 * Sorts GroupGagAddBean entries by u_name through PinyinComparator.compareNames; a null or
 * non-letter name sorts after all A-Z names.
 */
package com.taltafen.qredpacket.util.pinyin;

import com.taltafen.qredpacket.Mode.GroupGagAddBean;

import java.util.Comparator;

/**
 * Group blacklist entries by the pinyin of u_name, with the rule of PinyinComparator.
 */
public class PinyinComparator4 implements Comparator<GroupGagAddBean> {

    @Override
    public int compare(GroupGagAddBean o1, GroupGagAddBean o2) {
        return PinyinComparator.compareNames(o1.getU_name(), o2.getU_name());
    }
}
