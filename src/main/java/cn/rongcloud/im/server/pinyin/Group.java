/*
 * Plain holder of one sort-letters string; letters stays null until setLetters is called.
 */
package cn.rongcloud.im.server.pinyin;

/**
 * A group list entry with its sort letters, as GroupPinyinComparator sorts them.
 */
public class Group {

    private String letters;

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
