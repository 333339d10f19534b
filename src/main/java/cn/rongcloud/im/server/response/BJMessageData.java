/*
 * Carries six strings for a message payload: old and new underline text, old and new red text, a
 * plain text and award information, each with one getter and one setter.
 */
package cn.rongcloud.im.server.response;

public class BJMessageData {

    String UnderlineOld;
    String RedTextOld;
    String RedTextNew;
    String UnderlineNew;
    String Text;
    String AwardInfo;

    public String getAwardInfo() {
        return AwardInfo;
    }

    public String getRedTextNew() {
        return RedTextNew;
    }

    public String getRedTextOld() {
        return RedTextOld;
    }

    public String getText() {
        return Text;
    }

    public String getUnderlineNew() {
        return UnderlineNew;
    }

    public String getUnderlineOld() {
        return UnderlineOld;
    }

    public void setAwardInfo(String awardInfo) {
        // Fields here start with an uppercase letter, so each setter assigns the field directly
        // without this, since the parameter name differs only in the case of its first letter.
        AwardInfo = awardInfo;
    }

    public void setRedTextNew(String redTextNew) {
        RedTextNew = redTextNew;
    }

    public void setRedTextOld(String redTextOld) {
        RedTextOld = redTextOld;
    }

    public void setText(String text) {
        Text = text;
    }

    public void setUnderlineNew(String underlineNew) {
        UnderlineNew = underlineNew;
    }

    public void setUnderlineOld(String underlineOld) {
        UnderlineOld = underlineOld;
    }

}
