/*
 * Stand-in for the RongCloud IM SDK (io.rong.imkit.RongExtension): the conversation's input bar.
 * An EditText (its TextWatcher calls the fragment's onTextChanged/afterTextChanged), a "+" toggle
 * that opens the plugin panel (plugins of every registered extension module, asked again at each
 * opening; a tap calls plugin.onClick(fragment, this)) and a send button (calls the fragment's
 * onSendToggleClick with the text, then empties the input). A notice line replaces the bar while
 * the fragment hides it (setKeyBoardStatus).
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {

    private final LinearLayout inputBar;
    private final EditText editText;
    private final Button pluginToggle;
    private final Button sendButton;
    private final TextView notice;
    private final GridLayout pluginPanel;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private ConversationFragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public RongExtension(Context context) {
        this(context, null);
    }

    /**
     * Builds only the "+" toggle, the text field and the send button, whereas the SDK's input bar
     * also has voice and emoticon toggles, so the fragment's onEmoticonToggleClick is never called
     * from here.
     */
    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        inputBar = new LinearLayout(context);
        inputBar.setOrientation(HORIZONTAL);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        pluginToggle = new Button(context);
        pluginToggle.setText("+");
        editText = new EditText(context);
        sendButton = new Button(context);
        sendButton.setText("发送");
        inputBar.addView(pluginToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        inputBar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        inputBar.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(inputBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        notice = new TextView(context);
        notice.setGravity(Gravity.CENTER);
        notice.setVisibility(GONE);
        addView(notice, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        pluginPanel = new GridLayout(context);
        pluginPanel.setColumnCount(4);
        pluginPanel.setVisibility(GONE);
        addView(pluginPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (fragment != null) {
                    fragment.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (fragment != null) {
                    fragment.afterTextChanged(s);
                }
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null) {
                    fragment.onSendToggleClick(v, editText.getText().toString());
                }
                editText.setText("");
            }
        });
        pluginToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null) {
                    fragment.onPluginToggleClick(v, RongExtension.this);
                }
                if (isExtensionExpanded()) {
                    collapseExtension();
                } else {
                    showPlugins();
                }
            }
        });
    }

    /** Called by the conversation screen once it knows its conversation. */
    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public void setFragment(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public EditText getInputEditText() {
        return editText;
    }

    public boolean isExtensionExpanded() {
        return pluginPanel.getVisibility() == VISIBLE;
    }

    public void collapseExtension() {
        pluginPanel.setVisibility(GONE);
    }

    /** Shows the input bar (VISIBLE) or replaces it with the hint as a notice line. */
    public void setInputBarStatus(int visibility, String hint) {
        inputBar.setVisibility(visibility);
        notice.setText(hint);
        notice.setVisibility(visibility != VISIBLE && hint != null && hint.length() > 0 ? VISIBLE : GONE);
        if (visibility != VISIBLE) {
            collapseExtension();
        }
    }

    /** Hands an activity result to the plugins now in the panel. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        for (IPluginModule plugin : new ArrayList<>(plugins)) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showPlugins() {
        pluginPanel.removeAllViews();
        plugins.clear();
        if (conversationType != null) {
            for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
                List<IPluginModule> list = module.getPluginModules(conversationType);
                if (list != null) {
                    plugins.addAll(list);
                }
            }
        }
        Context context = getContext();
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        for (final IPluginModule plugin : plugins) {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setText(plugin.obtainTitle(context));
            Drawable icon = plugin.obtainDrawable(context);
            if (icon != null) {
                item.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    plugin.onClick(fragment, RongExtension.this);
                }
            });
            pluginPanel.addView(item);
        }
        pluginPanel.setVisibility(VISIBLE);
    }
}
