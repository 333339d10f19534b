/*
 * Holds one help-document entry as ten string fields exposed only through getters. There are no
 * setters, so the values can be filled only by code in the same package or by reflection.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GetHelpDocListBean implements Serializable{
    String cateid;
    String click;
    String contents;
    String createdate;
    String describe;
    String id;
    String pic;
    /**
     * Unlike its neighbours, this field name begins with a capital letter, while its getter is
     * named getThumbnail.
     */
    String Thumbnail;
    String title;
    String typeid;

    public String getCateid() {
        return cateid;
    }

    public String getClick() {
        return click;
    }

    public String getContents() {
        return contents;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getDescribe() {
        return describe;
    }

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeid() {
        return typeid;
    }



}
