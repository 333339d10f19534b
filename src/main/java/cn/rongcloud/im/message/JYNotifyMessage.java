/*
 * Wraps two opaque strings, content and extra, for the chat SDK and converts them three ways: to
 * UTF-8 JSON in encode(), back from that JSON in the byte[] constructor, and through a Parcel. The
 * ISPERSISTED flag on the tag has the SDK store the message without counting it as unread. Nothing
 * validates the strings, and decoding failures are printed and leave fields null.
 */
package cn.rongcloud.im.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Group mute / unmute notice (extra: JYMessageData).
 * content is the text shown (and summarised) in the chat; extra is JSON of its data bean.
 * Wire form: UTF-8 JSON {"content":..., "extra":...}.
 */
@MessageTag(value = "YL:JYNotify", flag = MessageTag.ISPERSISTED)
public class JYNotifyMessage extends MessageContent {

    private String content;
    private String extra;

    public JYNotifyMessage() {
    }

    /**
     * Always returns; any decoding problem is printed and swallowed, so callers must allow for
     * null fields.
     */
    public JYNotifyMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // jsonStr stays null only when UTF-8 decoding failed, and then both fields stay null.
        if (jsonStr == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("content")) {
                content = json.optString("content");
            }
            if (json.has("extra")) {
                extra = json.optString("extra");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors writeToParcel, content first; a new field must be added to both methods in the same
     * position.
     */
    public JYNotifyMessage(Parcel in) {
        content = in.readString();
        extra = in.readString();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (content != null) {
                json.put("content", content);
            }
            if (extra != null) {
                json.put("extra", extra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On the receiving side an empty array decodes to an empty string, which JSONObject
            // rejects, so both fields arrive null.
            return new byte[0];
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(extra);
    }

    public static final Creator<JYNotifyMessage> CREATOR = new Creator<JYNotifyMessage>() {
        @Override
        public JYNotifyMessage createFromParcel(Parcel source) {
            return new JYNotifyMessage(source);
        }

        @Override
        public JYNotifyMessage[] newArray(int size) {
            return new JYNotifyMessage[size];
        }
    };
}
