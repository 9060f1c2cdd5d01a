/*
 * Fills TermOfUseActivity's webView field from its layout and clears it again in unbind; the
 * one-argument constructor searches the window's whole decor view.
 */
package com.mivitra.taxi.client.feature.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivitra.taxi.R;

/**
 * Assigns TermOfUseActivity's web view, and clears it again in unbind.
 */
public class TermOfUseActivity_ViewBinding implements Unbinder {
  private TermOfUseActivity target;

  @UiThread
  public TermOfUseActivity_ViewBinding(TermOfUseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TermOfUseActivity_ViewBinding(TermOfUseActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when no view with id wvTermOfUse exists under source, or when
    // that view is not a WebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.wvTermOfUse, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TermOfUseActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
