/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.LocationMessage): a position (latitude,
 * longitude and place name).
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:LBSMsg")
public class LocationMessage extends MessageContent {

    private double lat;
    private double lng;
    private String poi;

    /**
     * The SDK's obtain also takes a map-image Uri as a fourth argument; this stub has none.
     */
    public static LocationMessage obtain(double lat, double lng, String poi) {
        LocationMessage message = new LocationMessage();
        message.lat = lat;
        message.lng = lng;
        message.poi = poi;
        return message;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPoi() {
        return poi;
    }
}
