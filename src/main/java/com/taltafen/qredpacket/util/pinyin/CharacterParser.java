/*
 * Builds SpannableStrings that colour every case-insensitive occurrence of a search keyword inside
 * a name, and shares one lazily created instance.
 */
package com.taltafen.qredpacket.util.pinyin;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Search results: the searched keyword shown in colour inside a name.
 */
public class CharacterParser {
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#4CCDA1");
    private static CharacterParser instance;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * name with every occurrence of keyword (ignoring case) coloured; name unchanged when it does
     * not contain keyword (e.g. the match was on pinyin or id).
     */
    public CharSequence getColoredName(String keyword, String name) {
        if (name == null) {
            return "";
        }
        SpannableString span = new SpannableString(name);
        // An empty keyword returns the name uncoloured, rather than matching at every index.
        if (keyword == null || keyword.length() == 0) {
            return span;
        }
        String lowerName = name.toLowerCase();
        String lowerKey = keyword.toLowerCase();
        int index = lowerName.indexOf(lowerKey);
        // Matches never overlap, because each search resumes at the end of the last match. For
        // keyword "an" in "Anna Banana", the spans cover 0-2, 6-8 and 8-10.
        while (index >= 0) {
            span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + lowerKey.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = lowerName.indexOf(lowerKey, index + lowerKey.length());
        }
        return span;
    }

    /**
     * The same colouring for a group name.
     */
    public CharSequence getColoredGroupName(String keyword, String groupName) {
        return getColoredName(keyword, groupName);
    }
}
