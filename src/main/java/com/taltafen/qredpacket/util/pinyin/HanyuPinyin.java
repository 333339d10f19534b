/*
 * Joins HanziToPinyin's tokens into one lower-case pinyin string, through a lazily created shared
 * instance.
 */
package com.taltafen.qredpacket.util.pinyin;

import java.util.ArrayList;

public class HanyuPinyin {
    private static HanyuPinyin instance;

    public static synchronized HanyuPinyin getInstance() {
        if (instance == null) {
            instance = new HanyuPinyin();
        }
        return instance;
    }

    /**
     * The lower-case pinyin of every Chinese character of str joined together, other characters
     * kept as they are ("张三abc" gives "zhangsanabc"); "" for null.
     */
    public String getStringPinYin(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(str);
        for (HanziToPinyin.Token token : tokens) {
            if (token.type == HanziToPinyin.Token.PINYIN) {
                sb.append(token.target.toLowerCase());
            } else {
                // LATIN and UNKNOWN tokens keep their source text. Spaces produce no tokens, so "张
                // 三" also gives "zhangsan".
                sb.append(token.source);
            }
        }
        return sb.toString();
    }
}
