/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.MentionedInfo): the @-mentions carried by
 * a text message (everyone, or a list of user ids).
 */
package io.rong.imlib.model;

import java.util.List;

public class MentionedInfo {

    private MentionedType type;
    private List<String> userIdList;
    private String mentionedContent;

    public MentionedInfo(MentionedType type, List<String> userIdList, String mentionedContent) {
        this.type = type;
        this.userIdList = userIdList;
        this.mentionedContent = mentionedContent;
    }

    public MentionedType getType() {
        return type;
    }

    public List<String> getMentionedUserIdList() {
        return userIdList;
    }

    public String getMentionedContent() {
        return mentionedContent;
    }

    public enum MentionedType {
        ALL,
        PART
    }
}
