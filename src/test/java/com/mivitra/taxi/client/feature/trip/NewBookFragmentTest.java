/*
 * Checks the booking fragment inside the main activity, signed in to fleet "mivitra" with a
 * simulated GPS fix. Each test opens the screen with open, then sets places by answering the
 * search activity's intent with an entry from places.json. Dialogs are handled by fetching the
 * latest one from ShadowDialog and idling the main looper after each tap. Server results arrive
 * asynchronously, so tests poll with await, and the server can be told to fail the next call of a
 * named method. Bookings are checked both in the local store and in what the server received.
 */
package com.mivitra.taxi.client.feature.trip;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivitra.mapprovider.model.BookingLocation;
import com.mivitra.stub.StubServer;
import com.mivitra.taxi.AppTestSupport;
import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.QUpApplication;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.book.Book;
import com.mivitra.taxi.client.core.util.DateUtils;
import com.mivitra.taxi.client.feature.trip.event.ResetRequestEvent;
import com.mivitra.taxi.client.feature.trip.event.UpdateBookEvent;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The booking screen, opened signed in to "mivitra" at a place, against the stand-in. */
public class NewBookFragmentTest extends AppTestSupport {

    /**
     * Each pair is latitude then longitude, as locate reads index 0 and index 1.
     */
    private static final double[] UNION_MALL = {37.790, -122.400};
    private static final double[] AIRPORT = {37.621, -122.379};

    /**
     * Kept so that a test can pause and resume the activity around a request.
     */
    private ActivityController<QUpMainActivity> controller;
    private QUpMainActivity activity;
    private NewBookFragment book;

    /** Opens the screen at a place, or with no location yet when here is null. */
    private void open(double[] here) throws InterruptedException {
        // Sign-in, permission and the simulated fix all come before the activity is built, so the
        // fragment finds them when it starts.
        signIn("mivitra");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (here != null) {
            locate(here);
        }
        controller = Robolectric.buildActivity(QUpMainActivity.class).setup();
        activity = controller.get();
        book = (NewBookFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // With a place, this waits until the address lookup fills the pick-up field. With null it
        // passes at once, because no fix exists to fill it.
        await(() -> here == null || book.mTextViewPickUpLocation.length() > 0);
    }

    private void locate(double[] here) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(here[0]);
        location.setLongitude(here[1]);
        // Feeds the fix through the shadow location manager as if it came from GPS.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private void chooseDestination(String name) {
        choose(R.id.tvAddToPickUp, name);
    }

    /** Taps the pick-up or the destination and answers the search with the place of that name. */
    private void choose(int view, String name) {
        // The tap starts a search activity. Its intent is taken and answered with RESULT_OK and a
        // "location" extra parsed from places.json.
        click(view);
        Intent search = shadowOf(activity).getNextStartedActivity();
        // Every entry with that name is sent back, and an unknown name sends nothing.
        for (JsonElement place : StubServer.readData("places.json").getAsJsonArray()) {
            if (place.getAsJsonObject().get("name").getAsString().equals(name)) {
                Intent result = new Intent().putExtra("location", new Gson().fromJson(place, BookingLocation.class));
                shadowOf(activity).receiveResult(search, Activity.RESULT_OK, result);
            }
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the dialog shown last, so the helpers below assume that the preceding tap opened it.
     */
    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps each position in order on the latest dialog's list, then confirms with the positive
     * button. Passing several positions suits multi-choice lists.
     */
    private void pick(int... positions) {
        ListView list = dialog().getListView();
        for (int position : positions) {
            list.performItemClick(null, position, position);
        }
        press(AlertDialog.BUTTON_POSITIVE);
    }

    private void choosePayment(int position) {
        click(R.id.tvCreditCard);
        pick(position);
    }

    /** Requests (or pre-books), confirms, and waits for the stored booking. */
    private Book requestAndConfirm(int button) throws InterruptedException {
        click(button);
        press(AlertDialog.BUTTON_POSITIVE);
        SqlPersistentStore store = SqlPersistentStore.getInstance(app);
        // Returns entry 0, so callers assume the store held no booking before this request.
        await(() -> !store.getBooks().isEmpty());
        return store.getBooks().get(0);
    }

    @Test
    public void opensWithThePickUpHereAndTheNearestCar() throws Exception {
        open(UNION_MALL);
        assertEquals("333 Market Street", book.mTextViewPickUpLocation.getText().toString());
        assertEquals(View.GONE, book.tvNoSupArea.getVisibility());
        // The nearest-car text arrives after the address, so it is awaited.
        await(() -> book.mPinView.getText().toString().equals("Nearest car: 1 min"));
    }

    @Test
    public void lateLocationKeepsTheChosenPickUp() throws Exception {
        // The screen opens with no fix, so the pick-up is set by hand first.
        open(null);
        choose(R.id.tvAddFromPickUp, "Harbor Hotel");
        locate(UNION_MALL);
        // Gives the late fix time to be handled. The pick-up must stay the chosen hotel rather
        // than switch to the address at the fix.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("55 Harbor Street", book.mTextViewPickUpLocation.getText().toString());
    }

    @Test
    public void destinationShowsItsFareUntilCleared() throws Exception {
        open(UNION_MALL);
        chooseDestination("Harbor Hotel");
        // Once the fare shows a dollar amount, the progress view must be hidden.
        await(() -> book.mETAView.getText().toString().startsWith("$"));
        assertEquals(View.GONE, book.mETAProgressView.getVisibility());
        click(R.id.tvETAFare);
        // The fare breakdown starts with the base fare and the distance and ends with the same
        // total that is shown on screen.
        assertTrue(message().startsWith("Base fare: $3.00\nDistance (0.8 km)"));
        assertTrue(message().endsWith("Total: " + book.mETAView.getText()));

        chooseDestination("City Airport");
        // A new destination replaces the old one, and the airport fare is $45.00.
        await(() -> book.mETAView.getText().toString().equals("$45.00"));
        click(R.id.imClearDestination);
        // Joining the two texts checks in one assertion that both the destination and the fare are
        // cleared.
        assertEquals("", book.mTextViewDestination.getText().toString() + book.mETAView.getText());
    }

    @Test
    public void fareErrorsLeaveTheScreenUsable() throws Exception {
        open(UNION_MALL);
        // failNext fails only the next call of the named method. A failed directions call shows
        // "Fare unavailable".
        server.trip.failNext("getDirections");
        chooseDestination("Harbor Hotel");
        await(() -> book.mETAView.getText().toString().equals("Fare unavailable"));

        // If only the flat rate fails, a metered fare still shows, together with a toast saying
        // so.
        server.trip.failNext("getFlatRate");
        chooseDestination("City Airport");
        await(() -> book.mETAView.getText().toString().startsWith("$"));
        assertEquals("No flat rate: the metered fare applies.", ShadowToast.getTextOfLatestToast());

        // A failed car price call also shows "Fare unavailable".
        server.trip.failNext("getCarPrice");
        chooseDestination("Golden Park");
        await(() -> book.mETAView.getText().toString().equals("Fare unavailable"));
    }

    @Test
    public void confirmedRequestIsTakenAndStored() throws Exception {
        List<Book> posted = new ArrayList<>();
        // An anonymous subscriber is registered on the app's Otto bus before opening, so it
        // captures every UpdateBookEvent posted once the booking is taken.
        QUpApplication.get(app).getBus().register(new Object() {
            @Subscribe
            public void onUpdateBook(UpdateBookEvent event) {
                posted.add(event.getBook());
            }
        });
        open(UNION_MALL);
        chooseDestination("Harbor Hotel");
        click(R.id.btnRequestCab);
        // A first request with no payment chosen asks for one. Confirming opens the payment list,
        // and row 0 is picked, which the assertions below show is "Cash".
        assertEquals("Choose how you will pay.", message());
        press(AlertDialog.BUTTON_POSITIVE);
        pick(0);

        // The request is made while the activity is paused, and after resume the fragment still
        // shows the booking's status.
        controller.pause();
        Book taken = requestAndConfirm(R.id.btnRequestCab);
        controller.resume();
        assertEquals("100", taken.getBookId());
        assertEquals("55 Harbor Street", taken.getDestination().getAddress());
        assertEquals("Cash", taken.getPaymentType());
        assertEquals("Booking 100: Finding a driver", book.mRequestView.getText().toString());
        assertEquals(Book.UPDATE_NEW, posted.get(0).getUpdateStatus());
        // Posting a reset for the same booking id hides the request view.
        QUpApplication.get(app).getBus().post(new ResetRequestEvent("100"));
        assertEquals(View.GONE, book.mRequestView.getVisibility());
    }

    @Test
    public void requestOutsideTheAreaIsRefused() throws Exception {
        // A point outside the service area shows the no-service banner.
        open(new double[]{34.009, -118.497});
        assertEquals(View.VISIBLE, book.tvNoSupArea.getVisibility());
        await(() -> book.mPinView.getText().toString().equals("No car nearby"));
        click(R.id.btnRequestCab);
        assertEquals("We do not serve this area yet.", ShadowToast.getTextOfLatestToast());
        // The refused request never reaches the server.
        assertTrue(server.trip.getBookings().isEmpty());
    }

    private void failRequest() throws InterruptedException {
        // Fails the next requestBook call, then requests and confirms. The failure text appears
        // both in the request view and in a dialog.
        server.trip.failNext("requestBook");
        click(R.id.btnRequestCab);
        press(AlertDialog.BUTTON_POSITIVE);
        await(() -> book.mRequestView.getText().toString().equals("Your request could not be sent."));
        assertEquals("Your request could not be sent.", message());
    }

    @Test
    public void failedRequestCanBeRetriedOrDropped() throws Exception {
        open(UNION_MALL);
        choosePayment(1);
        failRequest();
        // Cancelling the error dialog returns to the confirm header.
        dialog().cancel();
        assertEquals(View.VISIBLE, book.mHeaderConfirm.getVisibility());
        failRequest();
        // The negative button drops the request.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.GONE, book.mRequestView.getVisibility());

        failRequest();
        // The positive button retries, and the retry succeeds because failNext covers only one
        // call.
        press(AlertDialog.BUTTON_POSITIVE);
        await(() -> !SqlPersistentStore.getInstance(app).getBooks().isEmpty());
        // The server received four bookings, three failed attempts and the retry, and the retry
        // sent the same body as the third attempt.
        assertEquals(4, server.trip.getBookings().size());
        assertEquals(server.trip.getBookings().get(2), server.trip.getBookings().get(3));
    }

    private void pickTime(int daysFromToday) {
        // Sets the date to today plus the offset and confirms it, then sets the time dialog that
        // follows to 10:30 and confirms it. Idling after each step makes the next dialog exist
        // before it is fetched.
        click(R.id.tvTimePickup);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void laterTimeBooksAReservationAndAPastOneIsRefused() throws Exception {
        open(UNION_MALL);
        choosePayment(1);
        pickTime(-1);
        // A past time raises a toast and leaves the pre-book button hidden.
        assertEquals("That time has passed: choose a later one.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, book.btnPreBook.getVisibility());

        pickTime(1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Keeps the first 11 characters of DateUtils' pick-up format for tomorrow and appends
        // "10:30", so the expected value follows that format.
        String time = DateUtils.formatDatePickUpTime(tomorrow.getTime()).substring(0, 11) + "10:30";
        assertEquals(DateUtils.formatDate(time, activity), book.mTextViewTimePickup.getText().toString());
        // With a future time, the request button hides and booking goes through pre-book.
        assertEquals(View.GONE, book.mButtonRequestCab.getVisibility());
        Book reservation = requestAndConfirm(R.id.btnPreBook);
        assertTrue(reservation.isReservation());
        assertEquals(time, reservation.getPickUpTime());
        // A reservation shows "Waiting for confirmation" instead of "Finding a driver".
        assertEquals("Booking 100: Waiting for confirmation", book.mRequestView.getText().toString());
    }

    private void applyPromo(String code) {
        click(R.id.containPromo);
        ((EditText) ((ViewGroup) dialog().findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText(code);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void validPromoGoesWithTheBookingAndAnInvalidOneIsRefused() throws Exception {
        open(UNION_MALL);
        choosePayment(0);
        applyPromo("NOPE");
        // An invalid promo raises a toast and leaves the promo text empty.
        await(() -> "This promo code is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", book.mTextViewPromo.getText().toString());

        // The leading space is dropped: " SAVE10" is accepted and sent to the server as "SAVE10".
        applyPromo(" SAVE10");
        await(() -> book.mTextViewPromo.getText().toString().equals("SAVE10: USD 10.00 off"));
        assertEquals("USD 10.00", requestAndConfirm(R.id.btnRequestCab).getPromoValue());
        assertEquals("SAVE10", server.trip.getBookings().get(0).get("promoCode").getAsString());
        // When the server finishes booking 100, the request view hides and the stored receipt
        // shows cash payment, from row 0.
        server.receipts.finishBooking("p1", server.bookings.booking("100"));
        await(() -> book.mRequestView.getVisibility() == View.GONE);
        assertEquals(R.string.you_get_paid_by_cash, SqlPersistentStore.getInstance(app).getReceipt("100").getPaiByString());
    }

    @Test
    public void chosenOptionsGoWithTheBooking() throws Exception {
        open(AIRPORT);
        // Starting at the airport shows the flight section.
        assertEquals(View.VISIBLE, book.mContainFlight.getVisibility());
        chooseDestination("City Airport");
        // This flight is applied while the destination is the airport. After the destination moves
        // away, flightNumberTo is not sent.
        book.edtFlightToAirport.setText("aa 2");
        click(R.id.btnApplyAirline);
        chooseDestination("Union Mall");
        await(() -> book.mETAView.getText().toString().equals("$45.00"));
        book.mCbRoundTrip.setChecked(true);
        // Round trip raises $45.00 to $81.00, and the hourly package at spinner row 1 then gives
        // $270.00.
        await(() -> book.mETAView.getText().toString().equals("$81.00"));
        book.mCbHourly.setChecked(true);
        book.mSpinnerHourly.setSelection(1);
        await(() -> book.mETAView.getText().toString().equals("$270.00"));
        click(R.id.btnIntroPk);
        assertEquals("4 hours: 4 hours, up to 80 km, $150.00", message());

        book.mCbRideSharing.setChecked(true);
        book.mSpinnerMeetGreet.setSelection(1);
        click(R.id.llAddServices);
        pick(0);
        // Reopening the services list and tapping row 2 adds it, and cancelling the dialog still
        // keeps both choices.
        click(R.id.llAddServices);
        dialog().getListView().performItemClick(null, 2, 2);
        dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Child seat, Wheelchair", book.tvAddServices.getText().toString());
        // The flight number is sent uppercased, as "UA 123".
        book.edtFlight.setText("ua 123");
        click(R.id.btnApplyAirline);
        book.edtNote.setText("Blue suitcase");
        // The travel type tap first shows a dialog to accept, then a list where row 1 is
        // "Business".
        click(R.id.btnIntroType);
        press(AlertDialog.BUTTON_POSITIVE);
        pick(1);
        choosePayment(1);
        requestAndConfirm(R.id.btnRequestCab);

        JsonObject sent = server.trip.getBookings().get(0);
        assertEquals("Personal card", sent.get("paymentType").getAsString());
        assertEquals("h4", sent.get("packageId").getAsString());
        assertTrue(sent.get("roundTrip").getAsBoolean());
        assertTrue(sent.get("dispatchRideSharing").getAsBoolean());
        assertEquals("Name sign and help with the luggage", sent.get("meetGreet").getAsString());
        assertEquals("[\"Child seat\",\"Wheelchair\"]", sent.get("services").toString());
        assertEquals("UA 123", sent.get("flightNumber").getAsString());
        assertFalse(sent.has("flightNumberTo"));
        assertEquals("Blue suitcase", sent.get("note").getAsString());
        assertEquals("Business", sent.get("travelType").getAsString());
    }
}
