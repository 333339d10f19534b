/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.FileMessage): a file (name, size, extra).
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:FileMsg")
public class FileMessage extends MessageContent {

    private String name;
    private long size;
    private String extra;

    /**
     * The SDK builds a FileMessage from a local file Uri; this stub takes the name, size and extra
     * directly.
     */
    public static FileMessage obtain(String name, long size, String extra) {
        FileMessage message = new FileMessage();
        message.name = name;
        message.size = size;
        message.extra = extra;
        return message;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getExtra() {
        return extra;
    }
}
