/*
 * Maps one row of the ActiveAndroid table "PhoneBookEntry" to an object. Each of the seven public
 * String fields is stored in the column named in its @Column annotation, and the getters and
 * setters only read and write those same fields. Saving and querying come from the inherited
 * Model, so a field added without @Column would not be persisted.
 */
package com.taltafen.qredpacket.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * id = "_id" names the primary key column that Model manages _id.
 */
@Table(name = "PhoneBookEntry",id = "_id")
public class PhoneBookEntry extends Model {
    @Column(name = "U_zh")
    public String u_zh;
    @Column(name = "U_sj")
    public String u_sj;
    @Column(name = "U_headimgurl")
    public String u_headimgurl;
    @Column(name = "U_name")
    public String u_name;
    @Column(name = "Avatar")
    public String avatar;
    @Column(name = "pname")
    public String pname;
    @Column(name = "friend")
    public String friend;

    /**
     * Leaves every column null, so the fields can be filled one by one, or by the framework when
     * it loads a row.
     */
    public PhoneBookEntry() {
    }

    public PhoneBookEntry(String u_zh, String u_sj, String u_headimgurl, String u_name, String avatar, String pname, String friend) {
        this.u_zh = u_zh;
        this.u_sj = u_sj;
        this.u_headimgurl = u_headimgurl;
        this.u_name = u_name;
        this.avatar = avatar;
        this.pname = pname;
        this.friend = friend;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getU_sj() {
        return u_sj;
    }

    public void setU_sj(String u_sj) {
        this.u_sj = u_sj;
    }

    public String getU_zh() {
        return u_zh;
    }

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }
}
