/*
 * Holds a codeName string and a param1 string with plain getters and setters; GetRechargeModeBean
 * uses the same two field names.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GetZombieDictBean implements Serializable{
    String codeName;
    String param1;

    public String getCodeName() {
        return codeName;
    }

    public String getParam1() {
        return param1;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }
}
