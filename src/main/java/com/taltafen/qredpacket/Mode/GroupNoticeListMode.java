/*
 * Holds one announcement as received, read only through getters. isTop, the id and the creation
 * time are all strings, so pinning is the text "1" rather than a boolean.
 */
package com.taltafen.qredpacket.Mode;

/**
 * One group announcement (isTop "1" = pinned).
 */
public class GroupNoticeListMode {
    private String id;
    private String content;
    private String author;
    private String isTop;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public String getIsTop() {
        return isTop;
    }

    public String getCreateTime() {
        return createTime;
    }
}
