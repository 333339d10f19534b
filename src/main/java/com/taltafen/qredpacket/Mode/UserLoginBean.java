/*
 * Wraps a single User so the profile can be passed or serialized as one object; the User is null
 * until set.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class UserLoginBean implements Serializable{

    User m_UserInfo;


    public User getM_UserInfo() {
        return m_UserInfo;
    }

    public void setM_UserInfo(User m_UserInfo) {
        this.m_UserInfo = m_UserInfo;
    }
}
