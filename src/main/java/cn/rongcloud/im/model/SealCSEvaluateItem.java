/*
 * Value and description are fixed by the constructor and have no setters, so only the label list
 * can change afterwards.
 */
package cn.rongcloud.im.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One rating option of the customer-service evaluation: its score, the text shown for it and the
 * tags the user may pick with it.
 */
public class SealCSEvaluateItem {

    private int value;
    private String description;
    private List<String> labelList = new ArrayList<>();

    public SealCSEvaluateItem(int value, String description, List<String> labelList) {
        this.value = value;
        this.description = description;
        // A null list keeps the empty default, so getLabelList never returns null; a list that is
        // passed in is kept, not copied.
        if (labelList != null) {
            this.labelList = labelList;
        }
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getLabelList() {
        return labelList;
    }
}
