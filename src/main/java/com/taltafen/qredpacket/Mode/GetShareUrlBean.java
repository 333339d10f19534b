/*
 * Wraps a single param2 string with a getter and a setter; it stays null until set.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GetShareUrlBean implements Serializable{
    String param2;

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }
}
