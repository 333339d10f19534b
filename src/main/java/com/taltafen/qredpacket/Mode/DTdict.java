/*
 * Holds one dictionary row of five strings, with a getter and setter for each that store values
 * exactly as given. It is Serializable, so its default serialized form depends on the field list.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class DTdict implements Serializable {


    /**
     * codeName : 郑州银行
     * param1 : 01_18
     * param2 : 4001666696
     * pic1 : 1
     */

    String codeName;
    String param1;
    String param2;
    String pic1;
    /**
     * u_pic is set independently of pic1; neither field's accessors read or change the other.
     */
    String u_pic;

    public String getCodeName() {
        return codeName;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }

    public String getPic1() {
        return pic1;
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

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setU_pic(String u_pic) {
        this.u_pic = u_pic;
    }
}
