/*
 * Models a region list response: an integer code and a list of Region entries. Each entry pairs a
 * region string with a Locale holding a Chinese and an English name.
 */
package cn.rongcloud.im.server.response;

import java.util.List;

public class GetRegionListResponse {

    private int code;
    /**
     * locale : {"zh":"中国","en":"China"}
     * region : 86
     */

    private List<Region> result;

    public int getCode() {
        return code;
    }

    public List<Region> getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResult(List<Region> result) {
        this.result = result;
    }

    public static class Region {
        /**
         * zh : 中国
         * en : China
         */

        public Locale locale;
        /**
         * Region and Locale expose public fields with no accessors, unlike the outer class, so
         * callers read and write them directly.
         */
        public String region;

        public static class Locale {
            public String zh;
            public String en;
        }
    }
}
