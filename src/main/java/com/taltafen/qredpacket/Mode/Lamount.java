/*
 * Serializable so the amount list can go into an Intent or Bundle; both values are kept as
 * strings.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * A preset recharge amount of GetRechargeModeBean.l_amount: param1 is the amount, param2 its label.
 */
public class Lamount implements Serializable {
    private String param1;
    private String param2;

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }
}
