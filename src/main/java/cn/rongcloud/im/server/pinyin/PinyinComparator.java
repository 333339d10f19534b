/*
 * Orders Friend entries for a letter-indexed list. compare first maps null or empty letters to
 * "#", then treats equal values as a tie, puts "@" before everything and "#" after everything, and
 * compares any other pair with String.compareTo.
 */
package cn.rongcloud.im.server.pinyin;

import java.util.Comparator;

import cn.rongcloud.im.db.Friend;

/**
 * Friends by their sort letters (Friend.setLetters): "@" first, "#" last, the others in
 * alphabetical order. Missing letters count as "#".
 */
public class PinyinComparator implements Comparator<Friend> {

    public static PinyinComparator instance = null;

    public static PinyinComparator getInstance() {
        if (instance == null) {
            instance = new PinyinComparator();
        }
        return instance;
    }

    public int compare(Friend o1, Friend o2) {
        String l1 = letters(o1);
        String l2 = letters(o2);
        if (l1.equals(l2)) {
            return 0;
        }
        // Worked cases: ("B", "#") returns -1, ("#", "A") returns 1, and ("@", "#") returns -1
        // because l1 is checked first; other pairs fall to compareTo, which is case-sensitive, so
        // "Z" sorts before "a".
        if (l1.equals("@") || l2.equals("#")) {
            return -1;
        } else if (l1.equals("#") || l2.equals("@")) {
            return 1;
        } else {
            return l1.compareTo(l2);
        }
    }

    private static String letters(Friend friend) {
        String letters = friend.getLetters();
        return letters == null || letters.length() == 0 ? "#" : letters;
    }
}
