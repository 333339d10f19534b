/*
 * Decides whether a keyword matches a text directly, or through the text's pinyin built from
 * HanziToPinyin tokens.
 */
package com.taltafen.qredpacket.util.query;

import com.taltafen.qredpacket.util.pinyin.HanziToPinyin;

import java.util.ArrayList;

/**
 * Keyword matching for the search screens: text matches when it contains the keyword, or when its
 * pinyin (full, or the initials) does ("zs" and "zhang" both find "张三").
 */
public class TextSearcher {

    public static boolean contains(boolean caseSensitive, String text, String keyword) {
        // Null text, a null keyword or an empty keyword never matches.
        if (text == null || keyword == null || keyword.length() == 0) {
            return false;
        }
        String key = caseSensitive ? keyword : keyword.toLowerCase();
        String source = caseSensitive ? text : text.toLowerCase();
        if (source.contains(key)) {
            return true;
        }
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(text);
        boolean hasPinyin = false;
        for (HanziToPinyin.Token token : tokens) {
            // Each Han char adds its full pinyin to one string and its first letter to the other,
            // so 张三 gives "zhangsan" and "zs".
            if (token.type == HanziToPinyin.Token.PINYIN) {
                hasPinyin = true;
                String pinyin = token.target.toLowerCase();
                full.append(pinyin);
                initials.append(pinyin.charAt(0));
            } else {
                String other = caseSensitive ? token.source : token.source.toLowerCase();
                full.append(other);
                initials.append(other);
            }
        }
        // Without any Han char there is no pinyin to match against, so the direct test above is
        // the only one that counts.
        if (!hasPinyin) {
            return false;
        }
        // The pinyin test always uses the lower-cased keyword, whatever caseSensitive says.
        String lowerKey = keyword.toLowerCase();
        return full.toString().contains(lowerKey) || initials.toString().contains(lowerKey);
    }
}
