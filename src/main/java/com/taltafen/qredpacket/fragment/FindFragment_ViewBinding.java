/*
 * Generated view binding for FindFragment. The constructor looks up the web view, error view and
 * retry text by id and assigns them to the fragment's fields, and unbind clears them again.
 * Utils.findRequiredViewAsType fails when a view is missing or has the wrong type.
 */
package com.taltafen.qredpacket.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;
import com.tencent.smtt.sdk.WebView;

public class FindFragment_ViewBinding<T extends FindFragment> implements Unbinder {
  protected T target;

  public FindFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mErrorView'", RelativeLayout.class);
    target.load_tv = Utils.findRequiredViewAsType(source, R.id.load_tv, "field 'load_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.mErrorView = null;
    target.load_tv = null;
  }
}
