/*
 * Orders Friends by an upper-case pinyin key built from their shown name. compareNames and its
 * helpers are package-level, so the other comparators apply the same ordering to their own name
 * fields.
 */
package com.taltafen.qredpacket.util.pinyin;

import cn.rongcloud.im.db.Friend;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Friends by the pinyin of their shown name (display name, else name): names starting with A-Z
 * alphabetically, all others ("#") last.
 */
public class PinyinComparator implements Comparator<Friend> {

    @Override
    public int compare(Friend o1, Friend o2) {
        return compareNames(shownName(o1.getDisplayName(), o1.getName()), shownName(o2.getDisplayName(), o2.getName()));
    }

    static String shownName(String displayName, String name) {
        return displayName != null && displayName.length() > 0 ? displayName : name;
    }

    /**
     * The comparison the four comparators share.
     */
    static int compareNames(String name1, String name2) {
        String key1 = sortKey(name1);
        String key2 = sortKey(name2);
        // A key counts as "other" when it is empty or does not start with A-Z, so "123" and a null
        // name both land after every letter name.
        boolean other1 = key1.length() == 0 || key1.charAt(0) < 'A' || key1.charAt(0) > 'Z';
        boolean other2 = key2.length() == 0 || key2.charAt(0) < 'A' || key2.charAt(0) > 'Z';
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        // Within one group, plain String order applies, so "LILEI" sorts before "ZHANGSAN".
        return key1.compareTo(key2);
    }

    /**
     * Upper-case pinyin of a name ("张三" gives "ZHANGSAN").
     */
    static String sortKey(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name);
        for (HanziToPinyin.Token token : tokens) {
            // LATIN runs keep their source text, so a name starting with an accented letter such
            // as É still starts outside A-Z after upper-casing.
            sb.append(token.type == HanziToPinyin.Token.PINYIN ? token.target : token.source);
        }
        return sb.toString().toUpperCase();
    }
}
