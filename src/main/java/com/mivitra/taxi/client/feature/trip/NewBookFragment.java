/*
 * Drives the booking form up to the server's answer. onViewCreated reads the fleet info once,
 * shows the options it allows and starts locating. Setting the pick-up starts a 15-second vehicle
 * poll, and having both ends starts a fare chain: directions, then a flat rate, or the car price
 * when no flat rate applies. Each replaceable task sits in its own SerialDisposable, so a newer
 * one cancels the older, and all are disposed with the view. request validates, onMessageConfirmed
 * builds the "requestBook" JSON, and a timeout or refusal offers a retry.
 */
package com.mivitra.taxi.client.feature.trip;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.google.common.primitives.Booleans;
import com.google.gson.Gson;
import com.mivitra.mapprovider.model.BookingLocation;
import com.mivitra.mapprovider.model.DirectionResponse;
import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.PsgFragment;
import com.mivitra.taxi.client.core.app.event.RequestEvent;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.book.Book;
import com.mivitra.taxi.client.core.model.book.FlatRateResponse;
import com.mivitra.taxi.client.core.model.fleet.FleetInfo;
import com.mivitra.taxi.client.core.model.response.AppResponse;
import com.mivitra.taxi.client.core.model.response.BookResponse;
import com.mivitra.taxi.client.core.model.response.CarPriceResponse;
import com.mivitra.taxi.client.core.model.vehicle.VehicleMarker;
import com.mivitra.taxi.client.core.network.QUpWebServiceApi;
import com.mivitra.taxi.client.core.util.DateUtils;
import com.mivitra.taxi.client.core.util.Messages;
import com.mivitra.taxi.client.core.util.NumberUtils;
import com.mivitra.taxi.client.core.util.Observables;
import com.mivitra.taxi.client.feature.location.SearchLocationActivity;
import com.mivitra.taxi.client.feature.trip.event.ResetRequestEvent;
import com.mivitra.taxi.client.feature.trip.event.UpdateBookEvent;
import com.mivitra.taxi.client.feature.trip.request.RequestView;
import com.mivitra.taxi.library.app.LocationUtils;
import com.mivitra.taxi.library.network.QUpRestAdapter;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.functions.Predicate;

/**
 * The booking screen: pick-up, destination and its fare, nearby vehicles, the pick-up time, the
 * fleet's options, promo and payment, then the request sent over the socket.
 */
public class NewBookFragment extends PsgFragment {

    /**
     * onActivityResult treats every code other than REQUEST_FROM as the destination search.
     */
    static final int REQUEST_FROM = 1;
    static final int REQUEST_TO = 2;
    /**
     * In seconds; used as the wait for a BookResponse before the request counts as failed.
     */
    private static final long REQUEST_TIMEOUT = 60;
    /**
     * Used only by json() to turn model objects into org.json values.
     */
    private static final Gson GSON = new Gson();

    TextView tvNoSupArea, mTextViewPickUpLocation, mTextViewDestination, mTextViewPromo, mTextViewTimePickup;
    TextView mPinView, mETAView, mApplyAirline, mApplyAirlineTo, tvAddServices;
    RequestView mRequestView;
    LinearLayout mHeaderConfirm, llDestination, mContainFlight, mContainFlightToAirport, containMeetGreet, llAddServices;
    RelativeLayout mContainTimePickup, mContainHourly, mContainRoundTrip;
    EditText edtNote, edtFlight, edtFlightToAirport;
    View viewEta, mETAProgressView, mViewHourly, mViewRideSharing, viewBelowAddServices;
    Button btnPreBook, mButtonRequestCab;
    ImageButton mIMCLearDestination;
    Spinner mSpinnerMeetGreet, mSpinnerHourly;
    CheckBox mCbHourly, mCbRoundTrip, mCbRideSharing;

    /**
     * Holds every serial slot plus one-off requests such as promo checks and nearest-place
     * lookups. Once disposed in onDestroyView, anything added afterwards is disposed at once.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * One slot for the whole fare chain. Directions, flat rate and car price each replace the
     * previous step, so a changed location or option cancels whatever fare is still loading.
     */
    private final SerialDisposable mFareRequest = new SerialDisposable();
    /**
     * The 15-second poll, restarted for each new pick-up.
     */
    private final SerialDisposable mVehicleTimer = new SerialDisposable();
    /**
     * The vehicle request of the latest tick, replaced on every tick.
     */
    private final SerialDisposable mVehicleRequest = new SerialDisposable();
    /**
     * Ticks every 30 seconds to refresh the pick-up time label.
     */
    private final SerialDisposable mPickupTimer = new SerialDisposable();
    /**
     * Holds the request timeout; setting null cancels it.
     */
    private final SerialDisposable mRequestTimeout = new SerialDisposable();
    /**
     * Vehicles currently known near the pick-up, merged by vehicle id on every poll.
     */
    private final List<VehicleMarker> mMarkers = new ArrayList<>();
    private QUpWebServiceApi mApi;
    private FleetInfo mFleet;
    private LocationUtils mLocation;
    private BookingLocation mPickup;
    private BookingLocation mDestination;
    private DirectionResponse mDirection;
    /**
     * The formatted fare shown, or null while loading or when none is available.
     */
    private String mFare;
    private String mFareDetail;
    /** The pick-up time in milliseconds, or null for now. */
    private Long mPickupTime;
    private String mPromoCode;
    private final List<String> mPaymentTypes = new ArrayList<>();
    /**
     * Check flags parallel to mPaymentTypes. onPaymentSelected reads the first true index.
     */
    private boolean[] mPaymentChecked = new boolean[0];
    private String mPayment;
    /**
     * One flag per fleet service, in the order of mFleet.getServices().
     */
    private boolean[] mServices;
    /**
     * One flag per travel_types entry. The first is preset true, and onMessageConfirmed sends the
     * first flagged entry.
     */
    private boolean[] mTravelType;
    private String mFlight;
    private String mFlightTo;
    /**
     * The last built request, kept so that a retry resends exactly the same data.
     */
    private JSONObject mRequestData;
    /**
     * Id of the last accepted booking, matched against ResetRequestEvent.
     */
    private String mBookId;

    @Override
    protected int getLayoutId() {
        return R.layout.new_book_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle(R.string.menu_book);
        mApi = QUpRestAdapter.createApi(getActivity(), QUpWebServiceApi.class);
        mFleet = SqlPersistentStore.getInstance(getActivity()).getFleetInfo();
        mLocation = new LocationUtils(getActivity());
        // Grouping the serial slots here lets one dispose in onDestroyView stop all of them.
        mDisposables.addAll(mFareRequest, mVehicleTimer, mVehicleRequest, mPickupTimer, mRequestTimeout);
        showOptions();
        // Starts the pick-up clock in "now" mode, which also shows the request-cab button rather
        // than pre-book.
        setPickupTime(null);
        locate();
        // Registered for the life of the view and unregistered in onDestroyView before the
        // disposables go.
        bus.register(mResetListener);
        onViewReady();
    }

    @Override
    public void onDestroyView() {
        bus.unregister(mResetListener);
        mDisposables.dispose();
        super.onDestroyView();
    }

    /** Kept on the bus while the screen exists, behind others too: takes a request's answer; a finished trip clears its request. */
    private final Object mResetListener = new Object() {
        @Subscribe
        public void onResetRequest(ResetRequestEvent event) {
            // Called on the event's id, so while mBookId is still null no reset ever matches.
            if (event.getBookId().equals(mBookId)) {
                hideDialog(NewBookFragment.this);
            }
        }

        @Subscribe
        public void onBookResponse(BookResponse response) {
            NewBookFragment.this.onBookResponse(response);
        }
    };

    /**
     * mServices and mTravelType are sized here, so pickedServices and onMessageConfirmed depend on
     * this having run first.
     */
    private void showOptions() {
        show(mContainHourly, !mFleet.getPackages().isEmpty());
        show(mContainRoundTrip, mFleet.isRoundTrip());
        show(mViewRideSharing, mFleet.isRideSharing());
        show(llAddServices, !mFleet.getServices().isEmpty());
        show(viewBelowAddServices, !mFleet.getServices().isEmpty());
        mServices = new boolean[mFleet.getServices().size()];
        mTravelType = new boolean[getResources().getStringArray(R.array.travel_types).length];
        // travel_types must have at least one entry, or this index throws.
        mTravelType[0] = true;
        mSpinnerHourly.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mFleet.getPackages()));
        mSpinnerMeetGreet.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mFleet.getMeetGreet()));
        // Hourly and round trip both feed fareParams, so toggling either asks for a new price. The
        // hourly package row shows only while hourly is checked.
        CompoundButton.OnCheckedChangeListener priceChange = (button, checked) -> {
            show(mViewHourly, mCbHourly.isChecked());
            requestPrice();
        };
        mCbHourly.setOnCheckedChangeListener(priceChange);
        mCbRoundTrip.setOnCheckedChangeListener(priceChange);
        // A different hourly package changes packageId in fareParams, so the price is asked again.
        mSpinnerHourly.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                requestPrice();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private static void show(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Always adds fleetId, then takes alternating name and value pairs; params("geo", g) gives
     * {fleetId, geo}. An odd count or a non-String name throws.
     */
    private Map<String, Object> params(Object... namesAndValues) {
        Map<String, Object> params = new HashMap<>();
        params.put("fleetId", mFleet.getFleetId());
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    /**
     * Formats an amount in the fleet's currency.
     */
    private String money(double amount) {
        return NumberUtils.roundNumber(mFleet.getCurrencyISO(), amount);
    }


    /**
     * When the permission is missing it is requested, and onRequestPermissionsResult calls locate
     * again on a grant. After a denial the pick-up can only be set by search.
     */
    private void locate() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocation.request(NewBookFragmentLocationListener.lambdaFactory(this));
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults can be empty when the permission request is interrupted, so the length is
        // checked first.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locate();
        }
    }

    /**
     * Takes the fragment as a parameter rather than using this. It looks up the nearest place for
     * the current fix and assumes getLocation() is non-null.
     */
    static void onLocationSuccess(NewBookFragment fragment) {
        Location location = fragment.mLocation.getLocation();
        // The filter drops the answer when a pick-up was set in the meantime, so a searched
        // pick-up is never overwritten.
        fragment.mDisposables.add(fragment.mApi.nearestPlace(fragment.params("geo", new double[]{location.getLatitude(), location.getLongitude()}))
                .compose(Observables.apply())
                .filter(place -> fragment.mPickup == null)
                .subscribe(fragment::setPickup, AppResponse::error));
    }

    void onSearchFromClick() {
        search(SearchLocationActivity.SearchType.from, REQUEST_FROM);
    }

    void onSearchToClick() {
        search(SearchLocationActivity.SearchType.to, REQUEST_TO);
    }

    private void search(SearchLocationActivity.SearchType type, int requestCode) {
        startActivityForResult(new Intent(getActivity(), SearchLocationActivity.class).putExtra("searchType", type), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled search changes nothing. With RESULT_OK the intent must carry a "location"
        // extra.
        if (resultCode == Activity.RESULT_OK) {
            BookingLocation place = (BookingLocation) data.getSerializableExtra("location");
            if (requestCode == REQUEST_FROM) {
                setPickup(place);
            } else {
                setDestination(place);
            }
        }
    }

    private void setPickup(BookingLocation place) {
        mPickup = place;
        mTextViewPickUpLocation.setText(place.getAddress());
        // Being outside the fleet's area only shows a warning here; request is what refuses the
        // booking.
        show(tvNoSupArea, !inArea(place));
        show(mContainFlight, place.isAirport());
        show(containMeetGreet, place.isAirport() && !mFleet.getMeetGreet().isEmpty());
        // Replacing the slot cancels the poll for the previous pick-up. interval(0, 15) ticks at
        // once, so vehicles load immediately and then every 15 seconds.
        mVehicleTimer.set(Observable.interval(0, 15, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(NewBookFragmentTimerConsumer.lambdaFactory(this), NewBookFragmentTimerErrorConsumer.lambdaFactory()));
        loadFare();
    }

    private void setDestination(BookingLocation place) {
        mDestination = place;
        // null clears the destination, which also hides the clear button and the flight field and
        // cancels the fare.
        mTextViewDestination.setText(place == null ? null : place.getAddress());
        show(mIMCLearDestination, place != null);
        show(mContainFlightToAirport, place != null && place.isAirport());
        loadFare();
    }

    void onClearDestinationClick() {
        setDestination(null);
    }

    private boolean inArea(BookingLocation place) {
        double[] center = mFleet.getAreaCenter();
        // With no configured center, every place counts as inside the area.
        if (center == null) {
            return true;
        }
        float[] distance = new float[1];
        Location.distanceBetween(center[0], center[1], place.getGeo()[0], place.getGeo()[1], distance);
        // The radius is multiplied by 1000 to compare with metres from distanceBetween; a radius
        // of 5 accepts places up to 5000 m from the center.
        return distance[0] <= mFleet.getAreaRadius() * 1000;
    }


    private void loadFare() {
        // The old route and fare are cleared first so a stale fare never shows for new ends.
        mDirection = null;
        mFare = null;
        mFareDetail = null;
        mETAView.setText(null);
        // Without both ends, setting null disposes any fare request in flight and hides the
        // progress, leaving the fare view empty.
        boolean route = mPickup != null && mDestination != null;
        show(mETAProgressView, route);
        mFareRequest.set(route ? mApi.getDirections(params("origin", mPickup.getGeo(), "destination", mDestination.getGeo()))
                .compose(Observables.apply())
                .subscribe(NewBookFragmentDirectionConsumer.lambdaFactory(this), NewBookFragmentDirectionErrorConsumer.lambdaFactory(this)) : null);
    }

    static void onDirectionLoaded(NewBookFragment fragment, DirectionResponse direction) {
        fragment.mDirection = direction;
        fragment.requestPrice();
    }

    static void onDirectionError(NewBookFragment fragment, Throwable error) {
        AppResponse.error(error);
        // mFare was cleared in loadFare, so showFare shows fare_unavailable.
        fragment.showFare();
    }

    /**
     * Also runs on every option change. Without a route it only clears the fare values and sends
     * nothing.
     */
    private void requestPrice() {
        mFare = null;
        mFareDetail = null;
        if (mDirection != null) {
            show(mETAProgressView, true);
            mFareRequest.set(mApi.getFlatRate(fareParams()).compose(Observables.apply()).subscribe(
                    NewBookFragmentFlatRateConsumer.lambdaFactory(this, getActivity()),
                    NewBookFragmentFlatRateErrorConsumer.lambdaFactory(this, getActivity())));
        }
    }

    /**
     * Needs mPickup, mDestination and mDirection all set. requestPrice calls it only with a route,
     * and loadFare loads a route only with both ends.
     */
    private Map<String, Object> fareParams() {
        return params("origin", mPickup.getGeo(), "destination", mDestination.getGeo(),
                "distance", mDirection.getDistance(), "duration", mDirection.getDuration(),
                "packageId", packageId(), "roundTrip", mCbRoundTrip.isChecked());
    }

    private String packageId() {
        // null when hourly is off. The cast requires the spinner items to be
        // FleetInfo.HourlyPackage.
        return mCbHourly.isChecked() ? ((FleetInfo.HourlyPackage) mSpinnerHourly.getSelectedItem()).getPackageId() : null;
    }

    static void onFlatRateLoaded(NewBookFragment fragment, Activity activity, FlatRateResponse flatRate) {
        // A null name means no flat rate covers the trip, so the car price is asked instead,
        // reusing the same slot.
        if (flatRate.getName() == null) {
            fragment.requestCarPrice();
        } else {
            fragment.mFare = fragment.money(flatRate.getFare());
            fragment.mFareDetail = activity.getString(R.string.flat_rate_detail, flatRate.getName(), fragment.mFare);
            fragment.showFare();
        }
    }

    static void onFlatRateError(NewBookFragment fragment, Activity activity, Throwable error) {
        AppResponse.error(error);
        // A flat-rate failure still falls back to the car price after the toast.
        Messages.showToast(activity, R.string.flat_rate_error, false);
        fragment.requestCarPrice();
    }

    private void requestCarPrice() {
        // doAfterTerminate runs showFare after success or error alike, so the progress always
        // hides. On an error mFare stays null and the view shows fare_unavailable.
        mFareRequest.set(mApi.getCarPrice(fareParams()).compose(Observables.apply()).doAfterTerminate(this::showFare)
                .subscribe(NewBookFragmentCarPriceConsumer.lambdaFactory(this), NewBookFragmentCarPriceErrorConsumer.lambdaFactory()));
    }

    static void onCarPriceLoaded(NewBookFragment fragment, CarPriceResponse price) {
        fragment.mFare = fragment.money(price.getFare());
        // The breakdown shows the distance divided by 1000 and the duration divided by 60 and
        // rounded, next to the base, distance and time fares.
        fragment.mFareDetail = fragment.getString(R.string.fare_breakdown, fragment.money(price.getBase()),
                fragment.mDirection.getDistance() / 1000, fragment.money(price.getDistanceFare()),
                Math.round(fragment.mDirection.getDuration() / 60), fragment.money(price.getTimeFare()), fragment.mFare);
    }

    static void onCarPriceError(Throwable error) {
        AppResponse.error(error);
    }

    private void showFare() {
        show(mETAProgressView, false);
        mETAView.setText(mFare == null ? getString(R.string.fare_unavailable) : mFare);
    }

    void onETAFareClick() {
        // Nothing to show until a flat rate or car price has filled the detail.
        if (mFareDetail != null) {
            Messages.showMessage(getActivity(), mFareDetail, android.R.string.ok, null, 0, null);
        }
    }


    static void onTimerTick(NewBookFragment fragment, Long tick) {
        // mPickup is non-null because the timer starts only in setPickup. Each tick replaces the
        // previous request, so a slow answer cannot overwrite a newer one.
        fragment.mVehicleRequest.set(fragment.mApi.getVehiclesNear(fragment.params("geo", fragment.mPickup.getGeo()))
                .compose(Observables.apply())
                .subscribe(fragment::updateVehicles, NewBookFragmentTimerErrorConsumer.lambdaFactory()));
    }

    static void onTimerError(Throwable error) {
        AppResponse.error(error);
    }

    private void updateVehicles(List<VehicleMarker> vehicles) {
        // Known markers get the new ETA and unknown vehicles are added. For example, markers A
        // (eta 5) and B (eta 3) with an answer A (eta 2) and C (eta 4) leave A at 2, add C and
        // drop B.
        List<String> ids = new ArrayList<>();
        for (VehicleMarker vehicle : vehicles) {
            ids.add(vehicle.getVehicleId());
            Optional<VehicleMarker> marker = Iterables.tryFind(mMarkers, NewBookFragmentVehicleIdPredicate.lambdaFactory(vehicle.getVehicleId()));
            if (marker.isPresent()) {
                marker.get().setEta(vehicle.getEta());
            } else {
                mMarkers.add(vehicle);
            }
        }
        VehicleMarker nearest = null;
        // The iterator's remove lets stale markers be dropped mid-loop without
        // ConcurrentModificationException. The lowest ETA among the kept markers wins, A at 2 in
        // the example above.
        for (Iterator<VehicleMarker> markers = mMarkers.iterator(); markers.hasNext(); ) {
            VehicleMarker marker = markers.next();
            Predicate<String> isMarker = NewBookFragmentMarkerIdPredicate.lambdaFactory(marker);
            // any(...).blockingGet() runs synchronously over the in-memory id list, so this is a
            // plain membership test.
            if (!Observable.fromIterable(ids).any(isMarker).blockingGet()) {
                markers.remove();
            } else if (nearest == null || marker.getEta() < nearest.getEta()) {
                nearest = marker;
            }
        }
        // An empty answer removes every marker, leaving nearest null and showing no_car_near.
        mPinView.setText(nearest == null ? getString(R.string.no_car_near) : getString(R.string.car_eta, nearest.getEta()));
    }

    /**
     * Compares by vehicle id; vehicleId must be non-null.
     */
    static boolean matchesVehicleId(String vehicleId, VehicleMarker marker) {
        return vehicleId.equals(marker.getVehicleId());
    }

    /**
     * Same match as matchesVehicleId with the arguments swapped; id must be non-null.
     */
    static boolean matchesMarkerId(VehicleMarker marker, String id) {
        return id.equals(marker.getVehicleId());
    }


    void onRequestCabClick() {
        request();
    }

    void onPreBookClick() {
        request();
    }

    /**
     * The checks run in order: a pick-up is chosen, it lies in the fleet's area, and a payment is
     * chosen. The first one that fails stops the request.
     */
    private void request() {
        if (mPickup == null) {
            Messages.showToast(getActivity(), R.string.choose_pickup, false);
        } else if (!inArea(mPickup)) {
            Messages.showToast(getActivity(), R.string.no_sup_area, false);
        } else if (mPayment == null) {
            Messages.showMessage(getActivity(), getString(R.string.choose_payment), android.R.string.ok,
                    NewBookFragmentCreditCardListener.lambdaFactory(this), 0, null);
        } else {
            Messages.showMessage(getActivity(), getString(R.string.confirm_booking, mPickup.getAddress(),
                    mTextViewTimePickup.getText(), paymentName(mPayment)),
                    R.string.book, NewBookFragmentDialogConfirmListener.lambdaFactory(this), R.string.change_payment,
                    NewBookFragmentCreditCardDialogListener.lambdaFactory(this, mFleet.isCashPayment(), mFleet.isCardPayment()));
        }
    }

    void onMessageConfirmed() {
        // A null pick-up time means now, and the request is then not a reservation.
        Date time = mPickupTime == null ? new Date() : new Date(mPickupTime);
        try {
            // org.json's put with a null value removes the name, so a missing destination, promo,
            // package, meet and greet or flight leaves its key out. Meet and greet and flight
            // numbers are sent only while their sections are visible.
            mRequestData = new JSONObject()
                    .put("fleetId", mFleet.getFleetId())
                    .put("pickup", json(mPickup))
                    .put("destination", json(mDestination))
                    .put("reservation", mPickupTime != null)
                    .put("pickUpTime", DateUtils.formatDatePickUpTime(time))
                    .put("note", edtNote.getText().toString().trim())
                    .put("paymentType", mPayment)
                    .put("promoCode", mPromoCode)
                    .put("packageId", packageId())
                    .put("roundTrip", mCbRoundTrip.isChecked())
                    .put("dispatchRideSharing", mCbRideSharing.isChecked())
                    .put("meetGreet", containMeetGreet.getVisibility() == View.VISIBLE ? mSpinnerMeetGreet.getSelectedItem() : null)
                    .put("services", new JSONArray(pickedServices()))
                    .put("travelType", getResources().getStringArray(R.array.travel_types)[Booleans.indexOf(mTravelType, true)])
                    .put("flightNumber", mContainFlight.getVisibility() == View.VISIBLE ? mFlight : null)
                    .put("flightNumberTo", mContainFlightToAirport.getVisibility() == View.VISIBLE ? mFlightTo : null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        send();
    }

    private static Object json(Object value) throws JSONException {
        // A round trip through Gson turns the model's fields into a JSONObject. null passes
        // straight through, so put omits the key.
        return value == null ? null : new JSONObject(GSON.toJson(value));
    }

    private void send() {
        // The confirm header stays hidden until an answer, a failure or a reset brings it back.
        mRequestView.show(R.string.request_sending);
        show(mHeaderConfirm, false);
        sendRequest(new RequestEvent(mRequestData, "requestBook"));
        // Observable.never() emits nothing, so after REQUEST_TIMEOUT seconds the timeout signals
        // an error on the main thread. onBookResponse sets the slot to null to stop it, and each
        // retry starts a fresh timer.
        mRequestTimeout.set(Observable.never().timeout(REQUEST_TIMEOUT, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(ignored -> { }, NewBookFragmentErrorConsumer.lambdaFactory(this)));
    }

    public void onBookResponse(BookResponse response) {
        // The timeout is stopped before anything else, for a refusal too.
        mRequestTimeout.set(null);
        if (!"200".equals(response.getReturnCode())) {
            // A refusal takes the same path as a timeout, carrying the server's message.
            onError(this, new IOException(response.getMessage()));
            return;
        }
        Book book = response.getBook();
        mBookId = book.getBookId();
        // Marked new and posted so that MyBookPushes stores the booking.
        book.setUpdateStatus(Book.UPDATE_NEW);
        bus.post(new UpdateBookEvent(book));
        mRequestView.showBook(book);
        show(mHeaderConfirm, true);
    }

    /**
     * Shared by timeouts and refusals: logs the error, shows the failure in the request view,
     * restores the header and opens a retry or cancel dialog.
     */
    static void onError(NewBookFragment fragment, Throwable error) {
        AppResponse.error(error);
        fragment.mRequestView.show(R.string.request_failed);
        show(fragment.mHeaderConfirm, true);
        Messages.showMessage(fragment.getActivity(), fragment.getString(R.string.request_failed), R.string.retry,
                NewBookFragmentRetryListener.lambdaFactory(fragment), android.R.string.cancel, NewBookFragmentDismissListener.lambdaFactory(fragment));
    }

    /**
     * Resends the stored mRequestData, so form changes made after the first send are not included.
     */
    static void retryAction(NewBookFragment fragment) {
        fragment.send();
    }

    static void hideDialog(NewBookFragment fragment) {
        fragment.mRequestView.hide();
        show(fragment.mHeaderConfirm, true);
    }


    void onTimePickupClick() {
        Calendar now = Calendar.getInstance();
        // The date picker opens on today. Its neutral button returns to now without asking for a
        // time.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (picker, year, month, day) -> pickTime(year, month, day),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.now), (d, which) -> setPickupTime(null));
        dialog.show();
    }

    private void pickTime(int year, int month, int day) {
        Calendar time = Calendar.getInstance();
        // month is 0-based in both DatePickerDialog and Calendar, and the seconds are zeroed. A
        // time before the current moment, such as today at an hour already gone, is refused and
        // the earlier choice stays.
        new TimePickerDialog(getActivity(), (picker, hour, minute) -> {
            time.set(year, month, day, hour, minute, 0);
            if (time.getTimeInMillis() < System.currentTimeMillis()) {
                Messages.showToast(getActivity(), R.string.time_past, false);
            } else {
                setPickupTime(time.getTimeInMillis());
            }
        }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity())).show();
    }

    private void setPickupTime(Long time) {
        mPickupTime = time;
        // A chosen time shows pre-book, and now shows request-cab.
        show(btnPreBook, time != null);
        show(mButtonRequestCab, time == null);
        // The new subscription replaces the old one, so only the latest time is ticked.
        // interval(0, ...) updates the label at once.
        mPickupTimer.set(Observable.interval(0, 30, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(NewBookFragmentPickupTimeConsumer.lambdaFactory(this, time)));
    }

    /** Keeps the shown time current: the clock for now, and back to now once a later time has passed. */
    static void onPickupTimeTick(NewBookFragment fragment, Long time, Long tick) {
        // Setting now restarts the timer in now mode, and this tick's subscription is disposed by
        // the replacement.
        if (time != null && time < System.currentTimeMillis()) {
            fragment.setPickupTime(null);
        } else {
            fragment.mTextViewTimePickup.setText(time == null
                    ? fragment.getString(R.string.now_at, DateFormat.getTimeFormat(fragment.getActivity()).format(new Date()))
                    : DateUtils.formatDate(DateUtils.formatDatePickUpTime(new Date(time)), fragment.getActivity()));
        }
    }


    void onPromoCodeClick() {
        EditText input = new EditText(getActivity());
        input.setText(mPromoCode);
        // Tapping the field selects all of its text.
        input.setOnClickListener(NewBookFragmentTextClickListener.lambdaFactory(input));
        Messages.showInput(getActivity(), R.string.promo_code, input, NewBookFragmentTextEditListener.lambdaFactory(this, input));
    }

    static void onTextClick(EditText editText, View view) {
        editText.selectAll();
    }

    static void onTextEditClick(NewBookFragment fragment, EditText editText) {
        String code = editText.getText().toString().trim();
        // The code is trimmed before the check. A transport error shows promo_invalid like a
        // refusal.
        fragment.mDisposables.add(fragment.mApi.checkPromo(fragment.params("promoCode", code))
                .compose(Observables.apply())
                .subscribe(answer -> fragment.onPromoChecked(code, answer), error -> {
                    AppResponse.error(error);
                    Messages.showToast(fragment.getActivity(), R.string.promo_invalid, false);
                }));
    }

    private void onPromoChecked(String code, AppResponse answer) {
        // Only a "200" answer stores the code and shows the server's message with it; otherwise
        // the previous code stays.
        if ("200".equals(answer.getReturnCode())) {
            mPromoCode = code;
            mTextViewPromo.setText(getString(R.string.promo_applied, code, answer.getMessage()));
        } else {
            Messages.showToast(getActivity(), R.string.promo_invalid, false);
        }
    }


    void onCreditCardClick() {
        showCreditCardDialog(this, mFleet.isCashPayment(), mFleet.isCardPayment());
    }

    /**
     * Rebuilds the type list from the fleet's flags each time, cash first. With both allowed and
     * mPayment "Personal card", the names are cash and card with checks [false, true]. With
     * neither allowed the list is empty.
     */
    static void showCreditCardDialog(NewBookFragment fragment, boolean cash, boolean card) {
        List<String> types = fragment.mPaymentTypes;
        types.clear();
        if (cash) {
            types.add("Cash");
        }
        if (card) {
            types.add("Personal card");
        }
        String[] names = new String[types.size()];
        fragment.mPaymentChecked = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = fragment.paymentName(types.get(i));
            fragment.mPaymentChecked[i] = types.get(i).equals(fragment.mPayment);
        }
        Messages.showChoice(fragment.getActivity(), R.string.payment, names, fragment.mPaymentChecked, false,
                NewBookFragmentPaymentListener.lambdaFactory(fragment));
    }

    private String paymentName(String type) {
        // Every type other than "Cash" is named as a card.
        return getString("Cash".equals(type) ? R.string.payment_cash : R.string.payment_card);
    }

    static void onPaymentSelected(NewBookFragment fragment) {
        // With nothing checked, mPayment and its label stay unchanged.
        int index = Booleans.indexOf(fragment.mPaymentChecked, true);
        if (index >= 0) {
            fragment.mPayment = fragment.mPaymentTypes.get(index);
            ((TextView) fragment.getView().findViewById(R.id.tvCreditCard)).setText(fragment.paymentName(fragment.mPayment));
        }
    }


    void onApplyAirlineClick() {
        // Both fields are read on either apply. Their values are sent only while their sections
        // are visible at booking time.
        mFlight = flightNumber(edtFlight);
        mFlightTo = flightNumber(edtFlightToAirport);
        Messages.showToast(getActivity(), R.string.flight_applied, false);
    }

    private static String flightNumber(EditText edit) {
        // A blank field gives null; otherwise the text is trimmed and upper-cased, so " ab12 "
        // becomes "AB12". Locale.US keeps the case mapping independent of the device language.
        String number = edit.getText().toString().trim().toUpperCase(Locale.US);
        return number.isEmpty() ? null : number;
    }

    void onPackageInfoClick() {
        // The package object itself is the first format argument, so its toString is what the
        // message shows. A package must be selected.
        FleetInfo.HourlyPackage hourly = (FleetInfo.HourlyPackage) mSpinnerHourly.getSelectedItem();
        Messages.showMessage(getActivity(), getString(R.string.package_detail, hourly, hourly.getHours(), hourly.getKm(),
                money(hourly.getPrice())), android.R.string.ok, null, 0, null);
    }

    void addlServiceClick() {
        // mServices is passed as the checked flags, and the label then lists the picked services
        // joined by commas.
        Messages.showChoice(getActivity(), R.string.add_services, mFleet.getServices().toArray(new String[0]), mServices, true,
                () -> tvAddServices.setText(TextUtils.join(", ", pickedServices())));
    }

    /**
     * Follows the fleet's order: flags [true, false, true] over services A, B, C give A and C.
     */
    private List<String> pickedServices() {
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < mServices.length; i++) {
            if (mServices[i]) {
                picked.add(mFleet.getServices().get(i));
            }
        }
        return picked;
    }

    void onTypeTravelClick() {
        Messages.showMessage(getActivity(), getString(R.string.type_travel_intro), R.string.choose,
                NewBookFragmentActivityDialogListener.lambdaFactory(this, getActivity()), android.R.string.cancel, null);
    }

    /**
     * Single choice over travel_types with mTravelType as the checked array.
     */
    static void showActivityDialog(NewBookFragment fragment, Activity activity) {
        Messages.showChoice(activity, R.string.type_travel, activity.getResources().getStringArray(R.array.travel_types),
                fragment.mTravelType, false, null);
    }
}
