/*
 * Stand-in for com.iflytek.speech.Version (iFlytek speech SDK), which no registry here serves.
 * A small local replacement: reports the version string of this stand-in SDK.
 */
package com.iflytek.speech;

public class Version {
    private static final String VERSION_NAME = "1.0";

    public static String getVersionName() {
        return VERSION_NAME;
    }
}
