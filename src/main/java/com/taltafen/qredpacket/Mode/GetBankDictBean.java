/*
 * Holds one bank dictionary entry of three strings, codeName, param1 and u_pic, each with a getter
 * and setter that store values unchanged; the class is Serializable.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GetBankDictBean implements Serializable {


    /**
     * codeName : 中国银行
     * param1 : CCB
     */

    String codeName;
    String param1;
    String u_pic;

    public String getCodeName() {
        return codeName;
    }

    public String getParam1() {
        return param1;
    }

    public String getU_pic() {
        return u_pic;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setU_pic(String u_pic) {
        this.u_pic = u_pic;
    }
}
