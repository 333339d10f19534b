/*
 * Holds a user's u_id, u_name and online strings with plain getters and setters.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class LUser implements Serializable{
    /**
     * Starts as an empty string rather than null, so a call such as getOnline().equals(...) works
     * on a new instance.
     */
    String online = "";
    String u_id;
    String u_name;

    public String getOnline() {
        return online;
    }

    public String getU_id() {
        return u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }
}
