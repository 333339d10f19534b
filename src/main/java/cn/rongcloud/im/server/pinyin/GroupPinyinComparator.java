/*
 * Sorts Group objects by their letters string, placing "@" before every other value and "#" after
 * every other value, with plain string order otherwise; getInstance lazily creates one shared
 * instance.
 */
package cn.rongcloud.im.server.pinyin;

import java.util.Comparator;

public class GroupPinyinComparator implements Comparator<Group> {

	public static GroupPinyinComparator instance = null;

	public static GroupPinyinComparator getInstance() {
		if (instance == null) {
			instance = new GroupPinyinComparator();
		}
		return instance;
	}

	public int compare(Group group1, Group group2) {
		if (group1.getLetters().equals(group2.getLetters())) {
			return 0;
		} else if (group1.getLetters().equals("@")
				|| group2.getLetters().equals("#")) {
			return -1;
		} else if (group1.getLetters().equals("#")
				|| group2.getLetters().equals("@")) {
			return 1;
		} else {

			// Reached only when the two letters differ and neither is "@" or "#", so plain
			// code-point order applies.
			return group1.getLetters().compareTo(group2.getLetters());
		}
	}

}
