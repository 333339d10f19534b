/*
 * Holds a single operation string, read and written through one getter and one setter.
 */
package cn.rongcloud.im.server.response;

public class NewTextMessageData {
    String operation;

    public String getOperation() {
        return this.operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }
}
