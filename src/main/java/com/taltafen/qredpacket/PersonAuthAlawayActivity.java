/*
 * Shows a real name and ID-card number, taken from the launching Intent's "RealName" and
 * "IdCardNum" extras, in two text views under a title with a back icon.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;

public class PersonAuthAlawayActivity extends KTBaseActivity {

    @BindView(R.id.name_edit_text)
    TextView name_edit_text;
    @BindView(R.id.card_edit_text)
    TextView card_edit_text;

    /**
     * Copies of the extras, read once in initView.
     */
    String  idCardNum,realName;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void initView() {
        setTitle("实名认证", R.mipmap.back_img);
        setNewActionBar();
        // A missing extra yields null, and TextView.setText(null) shows empty text rather than
        // failing.
        idCardNum = getIntent().getStringExtra("IdCardNum");
        realName = getIntent().getStringExtra("RealName");
        card_edit_text.setText(idCardNum);
        name_edit_text.setText(realName);
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        // The layout is set directly in onCreate instead.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_auth_alaway);
    }
}
