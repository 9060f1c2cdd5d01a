/*
 * Connects a NewBookFragment to the views of an already inflated layout. The constructor looks up
 * each view by resource id inside source, stores it in a fragment field cast to the expected
 * widget type, and attaches click listeners that forward taps to the fragment's handler methods.
 * Each view that gets a listener is also kept in a field of this object so that unbind can detach
 * it later. The constructor must run before the fragment reads any bound field, and unbind may run
 * only once, after which those fragment fields are null again.
 */
package com.mivitra.taxi.client.feature.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.taxi.R;
import com.mivitra.taxi.client.feature.trip.request.RequestView;

/**
 * Implementing butterknife's Unbinder lets the owner release every view reference and listener
 * with a single unbind call.
 */
public class NewBookFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value here is how a second unbind is
   * detected.
   */
  private NewBookFragment target;

  /**
   * These fields each hold a view that received a click listener in the constructor, so unbind can
   * remove it; views bound without a listener need no such field.
   */
  private View view2131689651;

  private View view2131689659;

  private View view2131689665;

  private View view2131689704;

  private View view2131689703;

  private View view2131689660;

  private View view2131689690;

  private View view2131689655;

  private View view2131689663;

  private View view2131689675;

  private View view2131689670;

  private View view2131689689;

  private View view2131689692;

  private View view2131689684;

  /**
   * Every findRequired lookup throws if source has no view with that id, and the cast variants
   * also throw on a type mismatch. The description string only feeds that error message, so a
   * layout missing any of these ids fails here rather than leaving a null field.
   */
  @UiThread
  public NewBookFragment_ViewBinding(final NewBookFragment target, View source) {
    this.target = target;

    // Reused as scratch for each clickable view: it is looked up once, cast into the fragment
    // field, kept in a holder field, and then given its listener.
    View view;
    target.tvNoSupArea = Utils.findRequiredViewAsType(source, R.id.tvNoSupArea, "field 'tvNoSupArea'", TextView.class);
    target.mRequestView = Utils.findRequiredViewAsType(source, R.id.requestView, "field 'mRequestView'", RequestView.class);
    target.mHeaderConfirm = Utils.findRequiredViewAsType(source, R.id.headerConfirm, "field 'mHeaderConfirm'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvAddFromPickUp, "field 'mTextViewPickUpLocation' and method 'onSearchFromClick'");
    target.mTextViewPickUpLocation = Utils.castView(view, R.id.tvAddFromPickUp, "field 'mTextViewPickUpLocation'", TextView.class);
    view2131689651 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // calls onSearchFromClick once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchFromClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAddToPickUp, "field 'mTextViewDestination' and method 'onSearchToClick'");
    target.mTextViewDestination = Utils.castView(view, R.id.tvAddToPickUp, "field 'mTextViewDestination'", TextView.class);
    view2131689659 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchToClick();
      }
    });
    // mTextViewPromo gets no listener; taps for promo codes are bound on containPromo further
    // down.
    target.mTextViewPromo = Utils.findRequiredViewAsType(source, R.id.tvPromoCode, "field 'mTextViewPromo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvTimePickup, "field 'mTextViewTimePickup' and method 'onTimePickupClick'");
    target.mTextViewTimePickup = Utils.castView(view, R.id.tvTimePickup, "field 'mTextViewTimePickup'", TextView.class);
    view2131689665 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimePickupClick();
      }
    });
    target.edtNote = Utils.findRequiredViewAsType(source, R.id.edtNote, "field 'edtNote'", EditText.class);
    target.mContainTimePickup = Utils.findRequiredViewAsType(source, R.id.llTime, "field 'mContainTimePickup'", RelativeLayout.class);
    target.mContainHourly = Utils.findRequiredViewAsType(source, R.id.llHour, "field 'mContainHourly'", RelativeLayout.class);
    target.mContainRoundTrip = Utils.findRequiredViewAsType(source, R.id.llRoundTrip, "field 'mContainRoundTrip'", RelativeLayout.class);
    target.edtFlight = Utils.findRequiredViewAsType(source, R.id.edtFlight, "field 'edtFlight'", EditText.class);
    target.llDestination = Utils.findRequiredViewAsType(source, R.id.llDestination, "field 'llDestination'", LinearLayout.class);
    // Bound as a plain View with no cast, so any widget type under this id is accepted; the same
    // holds for mETAProgressView, mViewHourly, mViewRideSharing and viewBelowAddServices.
    target.viewEta = Utils.findRequiredView(source, R.id.viewEta, "field 'viewEta'");
    target.edtFlightToAirport = Utils.findRequiredViewAsType(source, R.id.edtFlightToAirport, "field 'edtFlightToAirport'", EditText.class);
    // btnPreBook and btnRequestCab are separate buttons with separate handlers, onPreBookClick and
    // onRequestCabClick.
    view = Utils.findRequiredView(source, R.id.btnPreBook, "field 'btnPreBook' and method 'onPreBookClick'");
    target.btnPreBook = Utils.castView(view, R.id.btnPreBook, "field 'btnPreBook'", Button.class);
    view2131689704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreBookClick();
      }
    });
    target.mContainFlight = Utils.findRequiredViewAsType(source, R.id.llFlightInfo, "field 'mContainFlight'", LinearLayout.class);
    target.mContainFlightToAirport = Utils.findRequiredViewAsType(source, R.id.llFlightInfoToAirport, "field 'mContainFlightToAirport'", LinearLayout.class);
    target.containMeetGreet = Utils.findRequiredViewAsType(source, R.id.containMeetGreet, "field 'containMeetGreet'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnRequestCab, "field 'mButtonRequestCab' and method 'onRequestCabClick'");
    target.mButtonRequestCab = Utils.castView(view, R.id.btnRequestCab, "field 'mButtonRequestCab'", Button.class);
    view2131689703 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRequestCabClick();
      }
    });
    // The view under imClearDestination must be an ImageButton, or castView throws.
    view = Utils.findRequiredView(source, R.id.imClearDestination, "field 'mIMCLearDestination' and method 'onClearDestinationClick'");
    target.mIMCLearDestination = Utils.castView(view, R.id.imClearDestination, "field 'mIMCLearDestination'", ImageButton.class);
    view2131689660 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearDestinationClick();
      }
    });
    target.mPinView = Utils.findRequiredViewAsType(source, R.id.pinView, "field 'mPinView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvETAFare, "field 'mETAView' and method 'onETAFareClick'");
    target.mETAView = Utils.castView(view, R.id.tvETAFare, "field 'mETAView'", TextView.class);
    view2131689690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onETAFareClick();
      }
    });
    // mApplyAirline and mApplyAirlineTo both call onApplyAirlineClick with no arguments, so that
    // handler cannot tell which of the two buttons was tapped.
    view = Utils.findRequiredView(source, R.id.btnApplyAirline, "field 'mApplyAirline' and method 'onApplyAirlineClick'");
    target.mApplyAirline = Utils.castView(view, R.id.btnApplyAirline, "field 'mApplyAirline'", TextView.class);
    view2131689655 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyAirlineClick();
      }
    });
    // This is a second view with the same handler, and it still needs its own holder field so that
    // unbind clears its listener too.
    view = Utils.findRequiredView(source, R.id.btnApplyAirlineTo, "field 'mApplyAirlineTo' and method 'onApplyAirlineClick'");
    target.mApplyAirlineTo = Utils.castView(view, R.id.btnApplyAirlineTo, "field 'mApplyAirlineTo'", TextView.class);
    view2131689663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyAirlineClick();
      }
    });
    target.mETAProgressView = Utils.findRequiredView(source, R.id.progressETA, "field 'mETAProgressView'");
    target.mSpinnerMeetGreet = Utils.findRequiredViewAsType(source, R.id.spnMeetGreet, "field 'mSpinnerMeetGreet'", Spinner.class);
    target.mSpinnerHourly = Utils.findRequiredViewAsType(source, R.id.spnHourly, "field 'mSpinnerHourly'", Spinner.class);
    target.mCbHourly = Utils.findRequiredViewAsType(source, R.id.cbHourly, "field 'mCbHourly'", CheckBox.class);
    target.mCbRoundTrip = Utils.findRequiredViewAsType(source, R.id.cbRoundTrip, "field 'mCbRoundTrip'", CheckBox.class);
    target.mCbRideSharing = Utils.findRequiredViewAsType(source, R.id.cbRideSharing, "field 'mCbRideSharing'", CheckBox.class);
    target.mViewHourly = Utils.findRequiredView(source, R.id.containHourly, "field 'mViewHourly'");
    target.mViewRideSharing = Utils.findRequiredView(source, R.id.llRideSharing, "field 'mViewRideSharing'");
    // llAddServices is a LinearLayout, and setting a click listener makes it clickable, so the
    // whole row responds to taps.
    view = Utils.findRequiredView(source, R.id.llAddServices, "field 'llAddServices' and method 'addlServiceClick'");
    target.llAddServices = Utils.castView(view, R.id.llAddServices, "field 'llAddServices'", LinearLayout.class);
    view2131689675 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addlServiceClick();
      }
    });
    target.tvAddServices = Utils.findRequiredViewAsType(source, R.id.tvAddServices, "field 'tvAddServices'", TextView.class);
    target.viewBelowAddServices = Utils.findRequiredView(source, R.id.viewBelowAddServices, "field 'viewBelowAddServices'");
    // btnIntroPk, tvCreditCard, containPromo and btnIntroType are bound for clicks only; the
    // fragment has no field for them, so the holder fields are their only references here.
    view = Utils.findRequiredView(source, R.id.btnIntroPk, "method 'onPackageInfoClick'");
    view2131689670 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPackageInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCreditCard, "method 'onCreditCardClick'");
    view2131689689 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreditCardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.containPromo, "method 'onPromoCodeClick'");
    view2131689692 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPromoCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnIntroType, "method 'onTypeTravelClick'");
    view2131689684 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeTravelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied into a local and this.target is cleared before any other work. As a
    // result, a second call throws IllegalStateException at the null check and never reaches the
    // holder fields below.
    NewBookFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field drops the fragment's references to the view tree, so after this
    // point the fragment reads null from these fields rather than stale views.
    target.tvNoSupArea = null;
    target.mRequestView = null;
    target.mHeaderConfirm = null;
    target.mTextViewPickUpLocation = null;
    target.mTextViewDestination = null;
    target.mTextViewPromo = null;
    target.mTextViewTimePickup = null;
    target.edtNote = null;
    target.mContainTimePickup = null;
    target.mContainHourly = null;
    target.mContainRoundTrip = null;
    target.edtFlight = null;
    target.llDestination = null;
    target.viewEta = null;
    target.edtFlightToAirport = null;
    target.btnPreBook = null;
    target.mContainFlight = null;
    target.mContainFlightToAirport = null;
    target.containMeetGreet = null;
    target.mButtonRequestCab = null;
    target.mIMCLearDestination = null;
    target.mPinView = null;
    target.mETAView = null;
    target.mApplyAirline = null;
    target.mApplyAirlineTo = null;
    target.mETAProgressView = null;
    target.mSpinnerMeetGreet = null;
    target.mSpinnerHourly = null;
    target.mCbHourly = null;
    target.mCbRoundTrip = null;
    target.mCbRideSharing = null;
    target.mViewHourly = null;
    target.mViewRideSharing = null;
    target.llAddServices = null;
    target.tvAddServices = null;
    target.viewBelowAddServices = null;

    // Each anonymous listener captures target, so a listener left on a view would keep the
    // fragment reachable from that view. Each listener is removed before its holder field is
    // nulled because the holder field is the only handle to the view for the click-only bindings.
    view2131689651.setOnClickListener(null);
    view2131689651 = null;
    view2131689659.setOnClickListener(null);
    view2131689659 = null;
    view2131689665.setOnClickListener(null);
    view2131689665 = null;
    view2131689704.setOnClickListener(null);
    view2131689704 = null;
    view2131689703.setOnClickListener(null);
    view2131689703 = null;
    view2131689660.setOnClickListener(null);
    view2131689660 = null;
    view2131689690.setOnClickListener(null);
    view2131689690 = null;
    view2131689655.setOnClickListener(null);
    view2131689655 = null;
    view2131689663.setOnClickListener(null);
    view2131689663 = null;
    // llAddServices and the four click-only views are cleared in the same way. Any view added to
    // the constructor with a listener needs a matching pair of lines here.
    view2131689675.setOnClickListener(null);
    view2131689675 = null;
    view2131689670.setOnClickListener(null);
    view2131689670 = null;
    view2131689689.setOnClickListener(null);
    view2131689689 = null;
    view2131689692.setOnClickListener(null);
    view2131689692 = null;
    view2131689684.setOnClickListener(null);
    view2131689684 = null;
  }
}
