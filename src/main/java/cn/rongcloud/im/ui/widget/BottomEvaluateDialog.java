/*
 * Builds a rating sheet entirely in code and reports the user's choices through
 * OnEvaluateDialogBehaviorListener. The constructor builds the views, pins the window to the
 * bottom at full width, then calls selectScore(5) so stars, description and tags start filled.
 * Each star tap runs selectScore again, swapping in the description and tag boxes of the matching
 * SealCSEvaluateItem. Submit gathers ticked tags, solve status and suggestion, dismisses and calls
 * onSubmit; cancel dismisses and calls onCancel.
 */
package cn.rongcloud.im.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.im.model.SealCSEvaluateItem;
import io.rong.imlib.CustomServiceConfig;

/**
 * The customer-service rating sheet at the bottom of the screen: a score of 1 to 5 (the server's
 * options, else plain stars), the tags of the chosen score, "solved or not", a suggestion, then
 * submit or cancel.
 */
public class BottomEvaluateDialog extends Dialog {

    /**
     * Never null: a null argument becomes an empty list, which leaves every score without
     * description or tags.
     */
    private final List<SealCSEvaluateItem> evaluateList;
    private OnEvaluateDialogBehaviorListener listener;

    /**
     * Star count from 1 to 5, starting at 5; this is the score onSubmit reports.
     */
    private int score = 5;
    /**
     * Boxes for the current score's tags only; selectScore rebuilds them, so ticks made before
     * changing the score are lost.
     */
    private final List<CheckBox> tagBoxes = new ArrayList<>();
    private LinearLayout tagLayout;
    private TextView scoreText;
    private RadioGroup resolveGroup;
    private EditText suggestEdit;
    /**
     * Generated id of the resolved radio button, kept so submit can tell which button is checked.
     */
    private int resolvedId;
    /**
     * The five star views in order: index i stands for score i + 1.
     */
    private final List<TextView> stars = new ArrayList<>();

    public BottomEvaluateDialog(Context context, List<SealCSEvaluateItem> evaluateList) {
        super(context);
        this.evaluateList = evaluateList != null ? evaluateList : new ArrayList<SealCSEvaluateItem>();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must come before selectScore below, which writes into the star, score-text and tag views
        // that buildView creates.
        setContentView(buildView(context));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Touches outside are ignored, so the sheet closes through its buttons; the back key can
        // still cancel it without onCancel being called.
        setCanceledOnTouchOutside(false);
        selectScore(score);
    }

    public void setEvaluateDialogBehaviorListener(OnEvaluateDialogBehaviorListener listener) {
        this.listener = listener;
    }

    private View buildView(Context context) {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("请对本次服务进行评价");
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        LinearLayout starRow = new LinearLayout(context);
        starRow.setGravity(Gravity.CENTER);
        for (int i = 1; i <= 5; i++) {
            final int value = i;
            TextView star = new TextView(context);
            star.setTextSize(28);
            // A quarter of the 16 dp padding on each side, so about 8 dp between neighbouring
            // stars.
            star.setPadding(pad / 4, 0, pad / 4, 0);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectScore(value);
                }
            });
            stars.add(star);
            starRow.addView(star);
        }
        root.addView(starRow);

        scoreText = new TextView(context);
        scoreText.setGravity(Gravity.CENTER);
        root.addView(scoreText);

        tagLayout = new LinearLayout(context);
        tagLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(tagLayout);

        resolveGroup = new RadioGroup(context);
        resolveGroup.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton resolved = new RadioButton(context);
        resolved.setText("已解决");
        resolved.setId(View.generateViewId());
        RadioButton unresolved = new RadioButton(context);
        unresolved.setText("未解决");
        unresolved.setId(View.generateViewId());
        resolveGroup.addView(resolved);
        resolveGroup.addView(unresolved);
        // Resolved starts checked, so submit reports RESOLVED unless the user picks the other
        // button.
        resolveGroup.check(resolved.getId());
        root.addView(resolveGroup);

        suggestEdit = new EditText(context);
        suggestEdit.setHint("其他意见或建议");
        root.addView(suggestEdit);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        Button submit = new Button(context);
        submit.setText("提交评价");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Zero width with weight 1 each splits the row evenly between cancel and submit.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        this.resolvedId = resolved.getId();
        return root;
    }

    /**
     * Fills the first value stars and hollows the rest, so value 3 gives ★★★☆☆. It then shows the
     * matching item's description and one check box per label. With no matching item the text is
     * cleared and no boxes appear.
     */
    private void selectScore(int value) {
        score = value;
        for (int i = 0; i < stars.size(); i++) {
            stars.get(i).setText(i < value ? "★" : "☆");
        }
        SealCSEvaluateItem item = itemFor(value);
        scoreText.setText(item != null && item.getDescription() != null ? item.getDescription() : "");
        // Old boxes leave both the layout and tagBoxes, so submit only reads boxes that are on
        // screen.
        tagLayout.removeAllViews();
        tagBoxes.clear();
        if (item != null) {
            for (String label : item.getLabelList()) {
                CheckBox box = new CheckBox(getContext());
                box.setText(label);
                tagBoxes.add(box);
                tagLayout.addView(box);
            }
        }
    }

    /**
     * Linear search returning the first item whose value equals the score, or null; later
     * duplicates are never reached.
     */
    private SealCSEvaluateItem itemFor(int value) {
        for (SealCSEvaluateItem item : evaluateList) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return null;
    }

    private void submit() {
        // Ticked tag texts are joined by commas in display order: ticking the first and third of
        // labels A, B, C gives "A,C"; none ticked gives an empty string.
        StringBuilder tags = new StringBuilder();
        for (CheckBox box : tagBoxes) {
            if (box.isChecked()) {
                if (tags.length() > 0) {
                    tags.append(",");
                }
                tags.append(box.getText());
            }
        }
        // Any checked id other than resolvedId, including none, counts as UNRESOLVED.
        CustomServiceConfig.CSEvaSolveStatus status = resolveGroup.getCheckedRadioButtonId() == resolvedId
                ? CustomServiceConfig.CSEvaSolveStatus.RESOLVED : CustomServiceConfig.CSEvaSolveStatus.UNRESOLVED;
        dismiss();
        if (listener != null) {
            listener.onSubmit(score, tags.toString(), status, suggestEdit.getText().toString());
        }
    }

    /**
     * onSubmit fires only from the submit button and onCancel only from the cancel button; neither
     * is heard when no listener is set.
     */
    public interface OnEvaluateDialogBehaviorListener {
        void onSubmit(int evaluateScore, String evaluateTag, CustomServiceConfig.CSEvaSolveStatus evaluateResolve, String evaluateSuggest);

        void onCancel();
    }
}
