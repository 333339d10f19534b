/*
 * Holds a server reply's status, message and JSON object data behind getters. Nothing in this
 * class assigns the fields, so they stay null unless filled from outside.
 */
package com.taltafen.qredpacket.Mode;

import com.google.gson.JsonObject;

/**
 * Reply envelope whose data is a plain JSON object (the WeChat pay order, not encrypted).
 */
public class ServiceModel1 {
    private String status;
    private String msg;
    private JsonObject data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public JsonObject getData() {
        return data;
    }
}
