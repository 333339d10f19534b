/*
 * Holds the strings of a card message payload: the business card value, a user name, a type, a gid
 * and a description, each read and written through a plain getter and setter.
 */
package cn.rongcloud.im.server.response;

public class CardMessageData {

    String businessCard;
    String userName;
    String type;
    /**
     * gid is kept as a plain string, and nothing here checks its format.
     */
    String gid;
    String desc;

    public String getBusinessCard() {
        return businessCard;
    }

    public String getDesc() {
        return desc;
    }

    public String getGid() {
        return gid;
    }

    public String getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public void setBusinessCard(String businessCard) {
        this.businessCard = businessCard;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
