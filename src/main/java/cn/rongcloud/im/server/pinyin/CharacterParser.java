/*
 * Lazily created singleton that holds no state and forwards every call to the shared HanyuPinyin
 * instance, so all conversion rules come from there.
 */
package cn.rongcloud.im.server.pinyin;

import com.taltafen.qredpacket.util.pinyin.HanyuPinyin;

/**
 * Pinyin spelling of names (the *Spelling fields of Friend and GroupMember).
 */
public class CharacterParser {

    /**
     * Created on the first getInstance call and never replaced.
     */
    private static CharacterParser instance;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * Lower-case pinyin of the Chinese characters, other characters kept ("张三" gives "zhangsan");
     * "" for null.
     */
    public String getSpelling(String chs) {
        return HanyuPinyin.getInstance().getStringPinYin(chs);
    }
}
