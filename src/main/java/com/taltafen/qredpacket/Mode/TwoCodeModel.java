/*
 * Pairs a type string with a user payload of any type.
 */
package com.taltafen.qredpacket.Mode;

public class TwoCodeModel<T> {

    public String type;
    public T user;

    public TwoCodeModel(String type , T user){
        this.type = type;
        this.user = user;
    }
}
