/*
 * Holds a single operation string for this payload, read and written through one getter and
 * setter.
 */
package cn.rongcloud.im.server.response;

// 更新信息
public class InfomrationMessageData {
    String operation;

    public String getOperation() {
        return this.operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }
}
