/*
 * Carries a group QR code's name, id and app values as public fields, all set by the constructor.
 */
package com.taltafen.qredpacket.Mode;

/**
 * Payload of a group QR code (inside TwoCodeModel "group"): name, the group id and the app tag
 * "haihai".
 */
public class TwoCode {
    public String name;
    public String id;
    public String app;

    public TwoCode(String name, String id, String app) {
        this.name = name;
        this.id = id;
        this.app = app;
    }
}
