/*
 * Describes one recharge option as four strings plus an Lamount list, with getters and setters
 * that store and return values unchanged.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;
import java.util.ArrayList;

public class GetRechargeModeBean implements Serializable{
    String codeName;
    String describe;
    String logo;
    String param1;
    /**
     * Null until setL_amount is called. The getter returns the stored list itself, so changes one
     * caller makes to it are seen by every other holder of this bean.
     */
    ArrayList<Lamount> l_amount;

    public String getCodeName() {
        return codeName;
    }

    public String getDescribe() {
        return describe;
    }

    public ArrayList<Lamount> getL_amount() {
        return l_amount;
    }

    public String getLogo() {
        return logo;
    }

    public String getParam1() {
        return param1;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setL_amount(ArrayList<Lamount> l_amount) {
        this.l_amount = l_amount;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }
}
