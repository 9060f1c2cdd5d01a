/*
 * Connects AboutFragment's view fields to views in the inflated layout and wires three click
 * listeners to its handlers. The constructor looks up each required view by id, which fails if a
 * view is missing or has the wrong type, and keeps the clickable views so that unbind can detach
 * their listeners. unbind nulls the fragment's fields and listeners and can run only once.
 */
package com.mivitra.taxi.client.feature.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.taxi.R;

public class AboutFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private AboutFragment target;

  private View tvIfYouView;
  private View emailSupport2View;
  private View hotlineView;

  @UiThread
  public AboutFragment_ViewBinding(final AboutFragment fragment, View source) {
    this.target = fragment;

    fragment.mTermsOfUser = Utils.findRequiredViewAsType(source, R.id.txtTermsOfUser,
        "field 'mTermsOfUser'", TextView.class);
    fragment.mAppVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'mAppVersion'",
        TextView.class);
    View ifYou = Utils.findRequiredView(source, R.id.tvIfYou, "field 'tvIfYou' and method 'onEmailSupportClick'");
    fragment.tvIfYou = Utils.castView(ifYou, R.id.tvIfYou, "field 'tvIfYou'", TextView.class);
    tvIfYouView = ifYou;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap runs the handler once.
    ifYou.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onEmailSupportClick();
      }
    });
    View emailSupport2 = Utils.findRequiredView(source, R.id.txtEmailSupport2, "field 'txtEmailSupport2' and method 'onEmailSupport2Click'");
    fragment.txtEmailSupport2 = Utils.castView(emailSupport2, R.id.txtEmailSupport2, "field 'txtEmailSupport2'", TextView.class);
    emailSupport2View = emailSupport2;
    emailSupport2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onEmailSupport2Click();
      }
    });
    View hotline = Utils.findRequiredView(source, R.id.txtHotlineAbout, "field 'txtHotlineAbout' and method 'onHotlineClick'");
    fragment.txtHotlineAbout = Utils.castView(hotline, R.id.txtHotlineAbout, "field 'txtHotlineAbout'", TextView.class);
    hotlineView= hotline;
    hotline.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onHotlineClick();
      }
    });
    fragment.txtWebsite = Utils.findRequiredViewAsType(source, R.id.txtWebsite, "field 'txtWebsite'",
        TextView.class);
    fragment.tvTextIF = Utils.findRequiredViewAsType(source, R.id.tvTextIF, "field 'tvTextIF'", TextView.class);
    fragment.wvAbout = Utils.findRequiredViewAsType(source, R.id.wvAbout, "field 'wvAbout'", WebView.class);
    fragment.rlOldFlow = Utils.findRequiredViewAsType(source, R.id.rlOldFlow, "field 'rlOldFlow'",
        RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutFragment target = this.target;
    // A second unbind throws because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTermsOfUser = null;
    target.mAppVersion = null;
    target.tvIfYou = null;
    target.txtEmailSupport2 = null;
    target.txtHotlineAbout = null;
    target.txtWebsite = null;
    target.tvTextIF = null;
    target.wvAbout = null;
    target.rlOldFlow = null;

    // Each listener captures the fragment, so the listeners are removed to release it along with
    // the views.
    tvIfYouView.setOnClickListener(null);
    tvIfYouView = null;
    emailSupport2View.setOnClickListener(null);
    emailSupport2View = null;
    hotlineView.setOnClickListener(null);
    hotlineView = null;
  }
}
