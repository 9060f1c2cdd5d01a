/*
 * Connects FleetCodeActivity to its layout: it finds the code field and the fleet label, assigns
 * them to the activity's fields, and sends clicks on the label and on the continue button to
 * onSelectFleetClick and OnContinueClick. unbind undoes all of it.
 */
package com.mivitra.taxi.client.feature.signin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.taxi.R;

public class FleetCodeActivity_ViewBinding implements Unbinder {
  private FleetCodeActivity target;

  private View view2131689823;

  private View view2131689824;

  @UiThread
  public FleetCodeActivity_ViewBinding(FleetCodeActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FleetCodeActivity_ViewBinding(final FleetCodeActivity target, View source) {
    this.target = target;

    View view;
    target.edtFleetCode = Utils.findRequiredViewAsType(source, R.id.edtFleetCode, "field 'edtFleetCode'", EditText.class);
    // A required lookup throws with the quoted field and method description when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.tvSelectFleet, "field 'tvSelectFleet' and method 'onSelectFleetClick'");
    target.tvSelectFleet = Utils.castView(view, R.id.tvSelectFleet, "field 'tvSelectFleet'", TextView.class);
    view2131689823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectFleetClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnContinueFleet, "method 'OnContinueClick'");
    view2131689824 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnContinueClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FleetCodeActivity target = this.target;
    // A second unbind throws, because target is cleared here first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtFleetCode = null;
    target.tvSelectFleet = null;

    // The views were kept so their click listeners can be removed, which drops the listeners'
    // references to the activity.
    view2131689823.setOnClickListener(null);
    view2131689823 = null;
    view2131689824.setOnClickListener(null);
    view2131689824 = null;
  }
}
