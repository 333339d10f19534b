/*
 * Shows one help document passed in through the launching Intent. onCreate sets the layout, and
 * initView, once the two text views are bound, sets the action bar, reads the GetHelpDocListBean
 * stored under the "bean" extra and fills in the title and the HTML-rendered contents.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetHelpDocListBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;

public class QuestionInfoActivity extends KTBaseActivity {
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.content_tv)
    TextView content_tv;

    GetHelpDocListBean doc;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        // Returns 0; the layout is set in onCreate through setContentView instead.
        return 0;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setTitle("常见问题", R.mipmap.close_img);
        setNewActionBar();
        // The Intent must carry a GetHelpDocListBean under "bean"; without it doc is null and the
        // next line throws.
        doc = (GetHelpDocListBean) getIntent().getSerializableExtra("bean");
        title_tv.setText(doc.getTitle());
        content_tv.setText(Html.fromHtml(doc.getContents()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_info);
    }
}
