/*
 * Model contract with one method that cancels all pending requests.
 */
package com.taltafen.qredpacket.base;

public interface BaseModel {


    /**
     * 关闭所有请求
     */
    void cancel();
}
