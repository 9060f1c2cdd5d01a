/*
 * Connects PaymentCompletedActivity to its layout: the constructor looks up each view under a
 * source view, stores it in the matching activity field, and wires three buttons to onDoneClick,
 * onShowClick and onCloseClick. unbind undoes all of this by clearing those fields and listeners.
 * It may be called only once per binding.
 */
package com.mivitra.taxi.client.feature.receipt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.taxi.R;

public class PaymentCompletedActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here marks a binding that has already been released.
   */
  private PaymentCompletedActivity target;

  /**
   * The three clickable views are kept only so that unbind can remove their listeners.
   */
  private View view2131689947;

  private View view2131689937;

  private View view2131689962;

  @UiThread
  public PaymentCompletedActivity_ViewBinding(PaymentCompletedActivity target) {
    // Without an explicit source the activity's decor view is searched, so every bound id must be
    // in the window's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentCompletedActivity_ViewBinding(final PaymentCompletedActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field when the id is absent or the view has
    // another type. Note that tvTotal is bound to tvTotalPaid, while tvTotalAmount is bound to
    // tvTotal.
    target.tvPaymentMethod = Utils.findRequiredViewAsType(source, R.id.tvPaymentMethod, "field 'tvPaymentMethod'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tvTotalPaid, "field 'tvTotal'", TextView.class);
    target.tvFareDetail = Utils.findRequiredViewAsType(source, R.id.tvFareDetail, "field 'tvFareDetail'", TextView.class);
    target.edtComment = Utils.findRequiredViewAsType(source, R.id.edtComment, "field 'edtComment'", EditText.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rgLike, "field 'mRadioGroup'", RadioGroup.class);
    target.tvPaidDetailCompleted = Utils.findRequiredViewAsType(source, R.id.tvPaidDetailCompleted, "field 'tvPaidDetailCompleted'", TextView.class);
    target.llRateDriver = Utils.findRequiredViewAsType(source, R.id.llRateDriver, "field 'llRateDriver'", LinearLayout.class);
    target.llPaidDetail = Utils.findRequiredViewAsType(source, R.id.llPaidDetail, "field 'llPaidDetail'", LinearLayout.class);
    target.tvSubtotalAmount = Utils.findRequiredViewAsType(source, R.id.tvSubtotalAmount, "field 'tvSubtotalAmount'", TextView.class);
    target.tvTechFeeAmount = Utils.findRequiredViewAsType(source, R.id.tvTechFeeAmount, "field 'tvTechFeeAmount'", TextView.class);
    target.tvTaxAmount = Utils.findRequiredViewAsType(source, R.id.tvTaxAmount, "field 'tvTaxAmount'", TextView.class);
    target.tvTipAmount = Utils.findRequiredViewAsType(source, R.id.tvTipAmount, "field 'tvTipAmount'", TextView.class);
    target.tvPromoAmount = Utils.findRequiredViewAsType(source, R.id.tvPromoAmount, "field 'tvPromoAmount'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotal, "field 'tvTotalAmount'", TextView.class);
    target.tvBookingFee = Utils.findRequiredViewAsType(source, R.id.tvBookingFee, "field 'tvBookingFee'", TextView.class);
    target.rtVehicle = Utils.findRequiredViewAsType(source, R.id.rtVehicle, "field 'rtVehicle'", RatingBar.class);
    target.rtDriver = Utils.findRequiredViewAsType(source, R.id.rtDriver, "field 'rtDriver'", RatingBar.class);
    target.llRateVehicle = Utils.findRequiredViewAsType(source, R.id.llRateVehicle, "field 'llRateVehicle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnNoThanksPayment, "method 'onDoneClick'");
    view2131689947 = view;
    // The debouncing listener drops a repeated tap that arrives before the first has been handled,
    // so a quick double tap does not run onDoneClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imvShowDetail, "method 'onShowClick'");
    view2131689937 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onCloseClick'");
    view2131689962 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentCompletedActivity target = this.target;
    // A second call throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer holds these views after unbinding.
    target.tvPaymentMethod = null;
    target.tvTotal = null;
    target.tvFareDetail = null;
    target.edtComment = null;
    target.mRadioGroup = null;
    target.tvPaidDetailCompleted = null;
    target.llRateDriver = null;
    target.llPaidDetail = null;
    target.tvSubtotalAmount = null;
    target.tvTechFeeAmount = null;
    target.tvTaxAmount = null;
    target.tvTipAmount = null;
    target.tvPromoAmount = null;
    target.tvTotalAmount = null;
    target.tvBookingFee = null;
    target.rtVehicle = null;
    target.rtDriver = null;
    target.llRateVehicle = null;

    // Removing the listeners drops the references they hold to target, which is the activity.
    view2131689947.setOnClickListener(null);
    view2131689947 = null;
    view2131689937.setOnClickListener(null);
    view2131689937 = null;
    view2131689962.setOnClickListener(null);
    view2131689962 = null;
  }
}
