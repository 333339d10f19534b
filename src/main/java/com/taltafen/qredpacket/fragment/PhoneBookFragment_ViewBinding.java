/*
 * Wires the fragment's go_pipei_layout view so that a debounced tap calls target.click with that
 * view; no fragment field is set. unbind() removes that listener and clears the target, throwing
 * if called a second time.
 */
package com.taltafen.qredpacket.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class PhoneBookFragment_ViewBinding<T extends PhoneBookFragment> implements Unbinder {
  protected T target;

  private View goPipeiView;

  public PhoneBookFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout under source has no go_pipei_layout.
    view = Utils.findRequiredView(source, R.id.go_pipei_layout, "method 'click'");
    goPipeiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    goPipeiView.setOnClickListener(null);
    goPipeiView = null;

    this.target = null;
  }
}
