/*
 * Parses the rating options of a customer-service evaluation payload into SealCSEvaluateItem
 * objects, keeping array order. A null payload or a missing array leaves the list empty, and array
 * entries that are not objects are skipped.
 */
package cn.rongcloud.im;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.im.model.SealCSEvaluateItem;

/**
 * The rating options of a customer-service "human evaluate" payload:
 * {"evaluation":[{"value":5, "description":"...", "labels":["...", ...]}, ...]}.
 */
public class SealCSEvaluateInfo {

    private List<SealCSEvaluateItem> sealCSEvaluateInfoList = new ArrayList<>();

    public SealCSEvaluateInfo(JSONObject payload) {
        if (payload == null) {
            return;
        }
        JSONArray array = payload.optJSONArray("evaluation");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            List<String> labels = new ArrayList<>();
            JSONArray labelArray = item.optJSONArray("labels");
            if (labelArray != null) {
                for (int j = 0; j < labelArray.length(); j++) {
                    labels.add(labelArray.optString(j));
                }
            }
            // A missing value becomes 0 and a missing description "", as optInt and optString
            // return; labels keep their array order.
            sealCSEvaluateInfoList.add(new SealCSEvaluateItem(item.optInt("value"), item.optString("description"), labels));
        }
    }

    /**
     * Returns the field itself, so a caller's changes to the list show up here.
     */
    public List<SealCSEvaluateItem> getSealCSEvaluateInfoList() {
        return sealCSEvaluateInfoList;
    }
}
