/*
 * Carries a state string and a u_zh string with plain getters and setters; both are null until
 * set.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GetMsgBlockGroupBean implements Serializable{
    String state;
    String u_zh;

    public String getState() {
        return state;
    }

    public String getU_zh() {
        return u_zh;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }
}
