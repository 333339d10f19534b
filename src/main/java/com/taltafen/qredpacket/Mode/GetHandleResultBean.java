/*
 * Serializable, so a feedback entry can be passed whole in an Intent extra or Bundle. Its status
 * and both timestamps stay as the raw strings received, and there are no setters to change them
 * after parsing.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * One feedback entry and the reply to it.
 */
public class GetHandleResultBean implements Serializable {
    private String detail;
    private String state;
    private String handleResult;
    private String createTime;
    private String handleTime;

    public String getDetail() {
        return detail;
    }

    public String getState() {
        return state;
    }

    public String getHandleResult() {
        return handleResult;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getHandleTime() {
        return handleTime;
    }
}
