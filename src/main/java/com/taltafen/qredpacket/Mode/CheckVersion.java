/*
 * Holds the version-check reply. It has getters only, so its values come from parsing the reply,
 * and every field, the forced-update flag included, is kept as a string.
 */
package com.taltafen.qredpacket.Mode;

/**
 * Reply of CheckVersion: status "1" when a newer version exists, its notes, whether the update is forced, and the download page.
 */
public class CheckVersion {
    private String status;
    private String note;
    private String forceUp;
    private String otherUrl;

    public String getStatus() {
        return status;
    }

    public String getNote() {
        return note;
    }

    public String getForceUp() {
        return forceUp;
    }

    public String getOtherUrl() {
        return otherUrl;
    }
}
