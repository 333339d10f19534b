/*
 * Sorts GroupMembers by their display name when it is non-empty, otherwise by their name, using
 * PinyinComparator's key and its letters-before-others order.
 */
package com.taltafen.qredpacket.util.pinyin;

import cn.rongcloud.im.db.GroupMember;

import java.util.Comparator;

/**
 * Group members by the pinyin of their shown name (group nickname, else name), with the rule of PinyinComparator.
 */
public class PinyinComparator2 implements Comparator<GroupMember> {

    @Override
    public int compare(GroupMember o1, GroupMember o2) {
        return PinyinComparator.compareNames(PinyinComparator.shownName(o1.getDisplayName(), o1.getName()), PinyinComparator.shownName(o2.getDisplayName(), o2.getName()));
    }
}
