/*
 * Holds a set of rule values as nine strings with plain getters and setters. The limits, costs and
 * times are all text and must be parsed before any arithmetic.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GetTiXianRuleBean implements Serializable{
    String amount;
    /**
     * maximum and minimum compare wrongly as text: "100".compareTo("20") is negative. Parse both
     * to numbers before checking that a value lies between them.
     */
    String maximum;
    String minimum;
    String note;
    String T0Cost;
    String T0MaxAmount;
    String T1Cost;
    /**
     * These two names use the letter O after T, while T0Cost and T0MaxAmount use the digit zero,
     * so lookups by name must match each spelling exactly.
     */
    String TOEndTime;
    String TOStartTime;

    public String getAmount() {
        return amount;
    }

    public String getMaximum() {
        return maximum;
    }

    public String getMinimum() {
        return minimum;
    }

    public String getNote() {
        return note;
    }

    public String getT0Cost() {
        return T0Cost;
    }

    public String getT0MaxAmount() {
        return T0MaxAmount;
    }

    public String getT1Cost() {
        return T1Cost;
    }

    public String getTOEndTime() {
        return TOEndTime;
    }

    public String getTOStartTime() {
        return TOStartTime;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMaximum(String maximum) {
        this.maximum = maximum;
    }

    public void setMinimum(String minimum) {
        this.minimum = minimum;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * The setters for the T0 and T1 fields assign without this. because the lower-case parameter
     * names differ from the capitalised field names.
     */
    public void setT0Cost(String t0Cost) {
        T0Cost = t0Cost;
    }

    public void setT0MaxAmount(String t0MaxAmount) {
        T0MaxAmount = t0MaxAmount;
    }

    public void setT1Cost(String t1Cost) {
        T1Cost = t1Cost;
    }

    public void setTOEndTime(String TOEndTime) {
        this.TOEndTime = TOEndTime;
    }

    public void setTOStartTime(String TOStartTime) {
        this.TOStartTime = TOStartTime;
    }
}
