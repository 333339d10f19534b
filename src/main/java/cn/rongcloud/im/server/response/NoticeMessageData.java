/*
 * Holds the author, click value, content and creation time of a notice message payload, all as
 * package-visible strings with plain getters and setters.
 */
package cn.rongcloud.im.server.response;

public class NoticeMessageData {
    String author;
    String click;
    String content;
    /**
     * createTime is a string, so no date parsing or format checking happens here.
     */
    String createTime;


    public String getAuthor() {
        return this.author;
    }

    public String getClick() {
        return this.click;
    }

    public String getContent() {
        return this.content;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


}
