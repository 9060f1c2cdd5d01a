/*
 * Shows the completion screen for one finished ride: it loads a stored receipt, fills in the
 * amounts and payment method, and lets the rider rate the trip before leaving. onCreate takes the
 * booking id from the launching intent or from saved state. It falls back to the receipt on top of
 * the local store, and sends the user back to the main screen when no receipt exists. The loaded
 * receipt's id is then used to cancel the notification in onStart, to send the rating request and
 * to delete the local receipt in onDoneClick. Flags read from SqlPersistentStore choose between a
 * like/dislike group and star bars, and isLowRating reads the same flags to decide whether a
 * comment is required.
 */
package com.mivitra.taxi.client.feature.receipt;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.PsgActivity;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.core.app.event.FragmentEvent;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.Receipt;
import com.mivitra.taxi.client.core.model.response.AppResponse;
import com.mivitra.taxi.client.core.network.QUpWebServiceApi;
import com.mivitra.taxi.client.core.util.Messages;
import com.mivitra.taxi.client.core.util.NumberUtils;
import com.mivitra.taxi.client.core.util.Observables;
import com.mivitra.taxi.client.feature.trip.event.ResetRequestEvent;
import com.mivitra.taxi.library.network.QUpRestAdapter;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class PaymentCompletedActivity extends PsgActivity {

	@BindView(R.id.tvPaymentMethod)
	TextView tvPaymentMethod;

	@BindView(R.id.tvTotalPaid)
	TextView tvTotal;

	@BindView(R.id.tvFareDetail)
	TextView tvFareDetail;

	@BindView(R.id.edtComment)
	EditText edtComment;

	@BindView(R.id.rgLike)
	RadioGroup mRadioGroup;

	@BindView(R.id.tvPaidDetailCompleted)
	TextView tvPaidDetailCompleted;

	@BindView(R.id.llRateDriver)
	LinearLayout llRateDriver;

	@BindView(R.id.llPaidDetail)
	LinearLayout llPaidDetail;

	@BindView(R.id.tvSubtotalAmount)
	TextView tvSubtotalAmount;

	@BindView(R.id.tvTechFeeAmount)
	TextView tvTechFeeAmount;

	@BindView(R.id.tvTaxAmount)
	TextView tvTaxAmount;

	@BindView(R.id.tvTipAmount)
	TextView tvTipAmount;

	@BindView(R.id.tvPromoAmount)
	TextView tvPromoAmount;

	@BindView(R.id.tvTotal)
	TextView tvTotalAmount;

	@BindView(R.id.tvBookingFee)
	TextView tvBookingFee;

	@BindView(R.id.rtVehicle)
	RatingBar rtVehicle;

	@BindView(R.id.rtDriver)
	RatingBar rtDriver;

	@BindView(R.id.llRateVehicle)
	LinearLayout llRateVehicle;

	@Inject
	ActionBar actionBar;
	
	/**
	 * Key used both for the intent extra that carries the booking id and for the saved-state
	 * entry, so a launch and a recreation read the id the same way.
	 */
	public static final String RECEIPT_BOOK_ID = "bookId";

	/**
	 * Set once in onCreate; the click handlers below assume it has been loaded.
	 */
	private Receipt receipt;
	/**
	 * Starts as the requested id but is overwritten with the loaded receipt's id, so it also
	 * covers the fallback to the top receipt.
	 */
	private String bookId;
	/**
	 * Defaults to the like button, so an untouched group counts as a like in both isLowRating and
	 * submitRating.
	 */
	int selectedLikeId = R.id.rbLike;
	/**
	 * True when the store's driver rating setting equals 1, which selects like/dislike instead of
	 * driver stars.
	 */
	boolean driverRatingEnabled;
	boolean vehicleRatingEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		initialize();
		driverRatingEnabled = SqlPersistentStore.getInstance(this).getDriverRating() == 1;
		vehicleRatingEnabled = SqlPersistentStore.getInstance(this).isShowVehicleRating();
		((LayerDrawable) rtVehicle.getProgressDrawable()).getDrawable(0).setColorFilter(getResources().getColor(R.color.colorDivider), PorterDuff.Mode.SRC_ATOP);
		((LayerDrawable) rtDriver.getProgressDrawable()).getDrawable(0).setColorFilter(getResources().getColor(R.color.colorDivider), PorterDuff.Mode.SRC_ATOP);
		// The vehicle row is only ever made visible here and never hidden, so when the setting is
		// off it keeps the visibility given in the layout.
		if(vehicleRatingEnabled){
			llRateVehicle.setVisibility(View.VISIBLE);
		}
		// Exactly one driver control is visible: the radio group when driverRatingEnabled is true,
		// the star bar otherwise; submitRating and isLowRating follow the same split.
		if(!driverRatingEnabled){
			mRadioGroup.setVisibility(View.GONE);
			rtDriver.setVisibility(View.VISIBLE);
		}else{
			mRadioGroup.setVisibility(View.VISIBLE);
			rtDriver.setVisibility(View.GONE);
		}
        // A fresh launch reads the intent; a recreation reads the id saved by onSaveInstanceState,
        // so the same receipt is loaded again.
        if(savedInstanceState == null) {
            Intent mIntent = getIntent();
            bookId = mIntent.getStringExtra(RECEIPT_BOOK_ID);
			//refresh request if come from notification
			boolean isFromNoti = mIntent.getBooleanExtra("is_from_notification", false);
			if(isFromNoti){
				bus.post(new ResetRequestEvent(bookId));
			}
        } else {
            bookId = savedInstanceState.getString(RECEIPT_BOOK_ID);
        }
        // An empty or null id, for example a launch without the extra, falls back to the top
        // receipt in the store.
        if(!TextUtils.isEmpty(bookId)){
			receipt = SqlPersistentStore.getInstance(this).getReceipt(bookId);
		} else {
			//or get receipt on top
			receipt = SqlPersistentStore.getInstance(this).getReceiptOnTop();
		}
		// With no stored receipt there is nothing to show, so the screen hands over to the main
		// receipts view and finishes; the else branch keeps the rest of onCreate from touching a
		// null receipt.
		if(receipt == null){
			returnToMain();
		} else {
			//take the book id from the loaded receipt
			bookId = receipt.getBookId();
			actionBar.setTitle(getString(R.string.completed_header));
			actionBar.setDisplayHomeAsUpEnabled(false);
			tvTotal.setText(NumberUtils.roundNumber(receipt.getCurrencyISO(),receipt.getTotal()));
			// The rating section is hidden once the receipt is marked as rated, and the same flag
			// makes onDoneClick skip validation and submission.
			findById(R.id.llRatingDetail).setVisibility(receipt.isRating() ? View.GONE : View.VISIBLE);
			//show payment method in template
			switch (receipt.getPaidBy()){
				case "Cash":
					tvPaymentMethod.setText(R.string.you_get_paid_by_cash);
					break;
				case "Fleet card":
				case "External card":
				case "B2BTerminal":
					tvPaymentMethod.setText(R.string.you_get_paid_by_fleetcard);
					break;
				case "Direct invoicing":
					tvPaymentMethod.setText(R.string.you_get_paid_by_direct_billing);
					break;
				case "Corporate card":
					tvPaymentMethod.setText(R.string.you_get_paid_by_corporate_card);
					break;
				case "mDispatcher card":
					tvPaymentMethod.setText(R.string.you_get_paid_by_dispatcher_card);
					break;
				case "Personal card":
				case "Credit":
					tvPaymentMethod.setText(R.string.you_get_paid_by_personal_card);
					break;
				case "Prepaid":
				case "Corporate prepaid":
					tvPaymentMethod.setText(R.string.you_get_paid_by_pre_paid);
					break;
				case "QR Code":
					tvPaymentMethod.setText(R.string.you_get_paid_by_qr_code);
					break;
				case "Apple pay":
					tvPaymentMethod.setText(R.string.pay_apple_pay);
					break;
				default:
					tvPaymentMethod.setText(String.format(getString(R.string.you_get_paid_by), getString(R.string.text_card)));
					break;
			}
			// The summary line follows the store-wide tip setting, while showReceipt shows or
			// hides the tip row by the receipt's own flag, so the two can differ.
			if(SqlPersistentStore.getInstance(this).isTipActive()) {
				tvFareDetail.setText(String.format(getString(R.string.fare_detail), NumberUtils.roundNumber(receipt.getCurrencyISO(), receipt.getSubTotal()), NumberUtils.roundNumber(receipt.getCurrencyISO(), receipt.getTip()), NumberUtils.roundNumber(receipt.getCurrencyISO(), receipt.getPromoAmount())));
			}else{
				tvFareDetail.setText(String.format(getString(R.string.fare_detail_no_tip), NumberUtils.roundNumber(receipt.getCurrencyISO(), receipt.getSubTotal()), NumberUtils.roundNumber(receipt.getCurrencyISO(), receipt.getPromoAmount())));
			}
			// Keeps selectedLikeId in step with the group, so the last checked button is what
			// isLowRating and submitRating read.
			mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> selectedLikeId = checkedId);
			showReceipt(receipt);
			setupAdds();
		}
	}

	/**
	 * Fills the detail panel in the receipt currency; each optional row (tax, tip, tech fee,
	 * booking fee) gets an amount only when its flag is on and is hidden otherwise.
	 */
	private void showReceipt(Receipt receipt){
		String currencyISO = receipt.getCurrencyISO();
		tvSubtotalAmount.setText(NumberUtils.roundNumber(currencyISO, receipt.getSubTotal()));
		tvPromoAmount.setText(NumberUtils.roundNumber(currencyISO, receipt.getPromoAmount()));
		tvTotalAmount.setText(NumberUtils.roundNumber(currencyISO, receipt.getTotal()));
		if(receipt.isTaxActive()){
			tvTaxAmount.setText(NumberUtils.roundNumber(currencyISO, receipt.getTax()));
		} else {
			findById(R.id.rlTax).setVisibility(View.GONE);
		}
		if(receipt.isTipActive()){
			tvTipAmount.setText(NumberUtils.roundNumber(currencyISO, receipt.getTip()));
		} else {
			findById(R.id.rlTip).setVisibility(View.GONE);
		}
		if(receipt.isTechFeeActive()){
			tvTechFeeAmount.setText(NumberUtils.roundNumber(currencyISO, receipt.getTechFee()));
		} else {
			findById(R.id.rlTechfee).setVisibility(View.GONE);
		}
		// The booking fee row also shows for Partner and mDispatcher bookings (compared
		// case-insensitively) even when the fee flag is off, and in every case it displays the
		// partner commission.
		if(receipt.isBookingFeeActive() || "Partner".equalsIgnoreCase(receipt.getBookFrom()) || "mDispatcher".equalsIgnoreCase(receipt.getBookFrom())){
			tvBookingFee.setText(NumberUtils.roundNumber(currencyISO, receipt.getPartnerCommission()));
		} else {
			findById(R.id.rlBookingFee).setVisibility(View.GONE);
		}
		//cross-zone payment: show the amount in the charged currency
		if(!currencyISO.equals(receipt.getCurrencyISOCharged())){
			// Example: a receipt priced in one currency but charged in another shows the charged
			// currency code and the charged total, formatted in that currency and coloured #000000
			// through the HTML template.
			String sAmount = NumberUtils.roundNumber(receipt.getCurrencyISOCharged(),receipt.getTotalCharged());
			tvPaidDetailCompleted.setText(Html.fromHtml(
					String.format(getString(R.string.paid_cross_zone),
							"#000000",
							receipt.getCurrencyISOCharged(),
							"#000000",
							sAmount)));
		} else {
			tvPaidDetailCompleted.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the loaded receipt's id rather than the original extra, so a recreated screen does
		// not fall back to the top receipt.
		outState.putString(RECEIPT_BOOK_ID, bookId);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Cancels the notification posted under the tag "direct_tag" with the numeric booking id;
		// a null or non-numeric id makes parseInt throw, which is caught and only logged, so the
		// screen still starts.
		try {
			NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			mNotificationManager.cancel("direct_tag", Integer.parseInt(bookId));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected int getLayoutId(){
		return R.layout.payment_completed_activity;
	}

	/**
	 * Each star bar is checked only when it is the control on screen. Example: with like/dislike
	 * on, like chosen and the vehicle bar at 4 stars, every clause is false; lowering the vehicle
	 * bar to 3.5 makes the result true.
	 */
	boolean isLowRating(){
		return	//driver rating is on, choice the thumb
				( driverRatingEnabled && selectedLikeId == R.id.rbDislike )
				//driver rating is off, choice less than 4 stars
				|| ( !driverRatingEnabled && rtDriver.getRating() < 4 )
				//show vehicle rating, choice less than 4 stars
				|| ( vehicleRatingEnabled && rtVehicle.getRating() < 4 );
	}

	@OnClick(R.id.btnNoThanksPayment)
	protected void onDoneClick(){
		// Receipts that are already rated skip validation and submission and go straight to
		// cleanup.
		if(!receipt.isRating()) {
			// A low rating needs a written comment; returning here keeps the receipt stored and
			// the screen open so the user can add one.
			if(isLowRating() && TextUtils.isEmpty(edtComment.getText())) {
				Messages.showToast(this, R.string.error_input_feed_back, true);
				return;
			}
			submitRating();
		}
		// The local receipt is removed right after the request is sent, without waiting for the
		// rating response.
		SqlPersistentStore.getInstance(this).deleteReceipt(bookId);

		//log analytics events.
		try {
			// The analytics calls sit inside one try block, so a failure in any of them is only
			// logged and the activity still closes.
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_ID, "topdrive_p");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "topdrive");
			params.putString(FirebaseAnalytics.Param.GROUP_ID, "android");
			params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Android - Complete ride");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
			AdWordsConversionReporter.reportWithConversionId(this.getApplicationContext(),
					"923055000", "7JEnCO-Q9GcQmOeSuAM", "0.00", true);
			AppEventsLogger logger = AppEventsLogger.newLogger(this);
			logger.logEvent("Android - Complete ride");
		} catch (Exception e){
			e.printStackTrace();
		}
		closeActivity(PaymentCompletedActivity.class);
	}

	/**
	 * Builds the request body: the bookId; a vehicle map with stars and the comment when vehicle
	 * rating is on; and a driver map holding either a like flag or stars, plus the same comment.
	 */
	protected void submitRating(){
		Map<String, Object> params = new HashMap<>();
		params.put("bookId", bookId);
		if(vehicleRatingEnabled){
			Map<String, Object> mVehicle = new HashMap<>();
			mVehicle.put("stars", rtVehicle.getRating());
			mVehicle.put("comment", edtComment.getText().toString());
			params.put("vehicle",mVehicle);
		}
		Map<String, Object> mDrive = new HashMap<>();
		if(driverRatingEnabled){
			mDrive.put("like", selectedLikeId != R.id.rbDislike);
		} else {
			// Driver stars are truncated, so 3.5 is sent as 3, while vehicle stars are sent as the
			// raw float.
			mDrive.put("stars", (int) rtDriver.getRating());
		}
		mDrive.put("comment", edtComment.getText().toString());
		params.put("driver", mDrive);
		// The progress message shown here is closed on both the success path and the error path,
		// and errors are also passed to AppResponse.error.
		Messages.showProgress(this);
		QUpRestAdapter.createApi(this, QUpWebServiceApi.class)
				.rating(params)
				.compose(Observables.apply())
				.subscribe(response -> {
					if (response != null){
						Messages.closeMessage();
					}
					else{
						Messages.closeMessage();
					}
				}, throwable -> {
					AppResponse.error(throwable);
					Messages.closeMessage();
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			// The up button leads to the main screen, the same as back.
			case android.R.id.home:
				returnToMain();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	/**
	 * Clears any activities above an existing main screen and passes a receipts FragmentEvent
	 * extra, then finishes so this screen leaves the back stack.
	 */
	private void returnToMain(){
		Intent intent = new Intent(this, QUpMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("event", new FragmentEvent(FragmentEvent.RECEIPTS));
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back never returns to the previous screen; it always opens the main receipts view.
		returnToMain();
	}

	@OnClick(R.id.imvShowDetail)
	void onShowClick(){
		// Swaps the rating panel for the payment detail panel; onCloseClick reverses the swap, so
		// after either click exactly one of the two panels is visible.
		llRateDriver.setVisibility(View.GONE);
		llPaidDetail.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.btn_close)
	void onCloseClick(){
		llRateDriver.setVisibility(View.VISIBLE);
		llPaidDetail.setVisibility(View.GONE);
	}

	/** Nothing left to prepare: PsgActivity has bound and injected the screen. */
	private void initialize(){
	}

	/** This build shows no ads on the receipt. */
	private void setupAdds(){
	}
}
