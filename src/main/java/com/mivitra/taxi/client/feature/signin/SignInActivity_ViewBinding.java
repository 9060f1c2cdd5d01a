/*
 * Wires SignInActivity to its layout. It finds the country flag and code labels, the phone and
 * verify-code fields, the country list and the terms checkbox, and assigns them to the activity's
 * fields. It also attaches click, editor-action and text-change listeners that forward to the
 * activity's handlers. Views used only for a listener are not stored on the activity; they are
 * kept here, along with the text watcher, so unbind can detach every listener and null every field
 * it set.
 */
package com.mivitra.taxi.client.feature.signin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.taxi.R;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  private View view2131690104;

  private View view2131690105;

  private View view2131690106;

  private View view2131690116;

  private TextWatcher view2131690116TextWatcher;

  private View view2131690110;

  private View view2131690111;

  private View view2131690112;

  private View view2131690107;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    // Binds against the window's decor view, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // The flag and the code label share onClickCountry, so tapping either runs the same handler.
    view = Utils.findRequiredView(source, R.id.tvCountryFlag, "field 'tvCountryFlag' and method 'onClickCountry'");
    target.tvCountryFlag = Utils.castView(view, R.id.tvCountryFlag, "field 'tvCountryFlag'", TextView.class);
    view2131690104 = view;
    // The debouncing listener ignores a click that arrives before clicks are re-enabled on the
    // main thread, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCountry();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCountryCode, "field 'tvCountryCode' and method 'onClickCountry'");
    target.tvCountryCode = Utils.castView(view, R.id.tvCountryCode, "field 'tvCountryCode'", TextView.class);
    view2131690105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCountry();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone, "field 'mPhoneEdit' and method 'onEditorActionPhone'");
    target.mPhoneEdit = Utils.castView(view, R.id.phone, "field 'mPhoneEdit'", EditText.class);
    view2131690106 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id is forwarded. The handler's boolean is returned so the editor knows
        // whether the action was consumed.
        return target.onEditorActionPhone(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.edtVerifyCode, "field 'mCodeVerify' and method 'onTextChangeVerifyCode'");
    target.mCodeVerify = Utils.castView(view, R.id.edtVerifyCode, "field 'mCodeVerify'", EditText.class);
    view2131690116 = view;
    // Only onTextChanged forwards anything, passing the full current text; the before and after
    // callbacks do nothing.
    view2131690116TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChangeVerifyCode(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131690116TextWatcher);
    // The list and the checkbox get fields only, with no listener.
    target.listCountryView = Utils.findRequiredViewAsType(source, R.id.listCountryView, "field 'listCountryView'", ListView.class);
    target.cbTerm = Utils.findRequiredViewAsType(source, R.id.cb_tou, "field 'cbTerm'", CheckBox.class);
    // The terms, privacy, send and checkbox-row views are bound only for clicks; no activity field
    // receives them.
    view = Utils.findRequiredView(source, R.id.tvTermOfUseSignup, "method 'onClickTermOfUse'");
    view2131690110 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTermOfUse();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPrivacy, "method 'onClickPrivacy'");
    view2131690111 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivacy();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onClickSend'");
    view2131690112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSend();
      }
    });
    // The row around the checkbox takes the click, not cbTerm itself.
    view = Utils.findRequiredView(source, R.id.llCheckbox, "method 'onCheckBoxClick'");
    view2131690107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckBoxClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    // Throws on a second unbind, since target is cleared before any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCountryFlag = null;
    target.tvCountryCode = null;
    target.mPhoneEdit = null;
    target.mCodeVerify = null;
    target.listCountryView = null;
    // Listeners are detached below so the views no longer hold callbacks that reference the
    // activity.
    target.cbTerm = null;

    view2131690104.setOnClickListener(null);
    view2131690104 = null;
    view2131690105.setOnClickListener(null);
    view2131690105 = null;
    ((TextView) view2131690106).setOnEditorActionListener(null);
    view2131690106 = null;
    ((TextView) view2131690116).removeTextChangedListener(view2131690116TextWatcher);
    view2131690116TextWatcher = null;
    view2131690116 = null;
    view2131690110.setOnClickListener(null);
    view2131690110 = null;
    view2131690111.setOnClickListener(null);
    view2131690111 = null;
    view2131690112.setOnClickListener(null);
    view2131690112 = null;
    view2131690107.setOnClickListener(null);
    view2131690107 = null;
  }
}
