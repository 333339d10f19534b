/*
 * Holds a server reply's status, message and string data behind getters. No code in this class
 * assigns the fields.
 */
package com.taltafen.qredpacket.Mode;

/**
 * Reply envelope whose data is an encrypted String (the pay page address).
 */
public class ServiceModel2 {
    private String status;
    private String msg;
    private String data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
