/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.cs.CustomServiceManager): customer-service
 * session; only the listener for the human-agent evaluation request is used.
 */
package io.rong.imlib.cs;

import org.json.JSONObject;

public class CustomServiceManager {

    public interface OnHumanEvaluateListener {
        void onHumanEvaluate(JSONObject payload);
    }
}
