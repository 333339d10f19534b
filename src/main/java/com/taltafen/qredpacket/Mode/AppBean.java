/*
 * Pairs an int icon with a function name, both fixed at construction because no setters exist;
 * unlike most beans here it is not Serializable.
 */
package com.taltafen.qredpacket.Mode;

public class AppBean {
    private int id;
    private int icon;
    private String funcName;

    public AppBean(int icon, String funcName) {
        this.icon = icon;
        this.funcName = funcName;
    }

    public String getFuncName() {
        return funcName;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }
}
