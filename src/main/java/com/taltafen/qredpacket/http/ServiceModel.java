/*
 * Gson fills this envelope from the reply JSON. The callers here read status themselves and
 * decrypt data on their own.
 */
package com.taltafen.qredpacket.http;

/**
 * Reply envelope of WebApiByCloud.ashx: status "1" = ok (data = AES-encrypted JSON),
 * "99" = login expired, anything else = failure described by msg.
 */
public class ServiceModel<T> {
    private String status;
    private String msg;
    /**
     * When used raw, as ApiRequest does, Gson fills data with whatever JSON type arrived.
     * ApiRequest then casts it to String.
     */
    private T data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
