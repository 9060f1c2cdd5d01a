package com.mivitra.taxi.client.feature.trip;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mivitra.mapprovider.model.BookingLocation;
import com.mivitra.stub.StubServer;
import com.mivitra.taxi.AppTestSupport;
import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.book.Book;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Opens the booking screen signed in to "mivitra" at a place, and works its dialogs. */
abstract class BookingTestSupport extends AppTestSupport {

    static final double[] UNION_MALL = {37.790, -122.400};
    static final double[] AIRPORT = {37.621, -122.379};

    QUpMainActivity activity;
    NewBookFragment book;

    void open(double[] here) throws InterruptedException {
        signIn("mivitra");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(here[0]);
        location.setLongitude(here[1]);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        activity = Robolectric.buildActivity(QUpMainActivity.class).setup().get();
        book = (NewBookFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        await(() -> book.mTextViewPickUpLocation.length() > 0);
    }

    /** Taps the destination and answers the search with the place of that name. */
    void chooseDestination(String name) {
        click(R.id.tvAddToPickUp);
        Intent search = shadowOf(activity).getNextStartedActivity();
        for (JsonElement place : StubServer.readData("places.json").getAsJsonArray()) {
            if (place.getAsJsonObject().get("name").getAsString().equals(name)) {
                Intent result = new Intent().putExtra("location", new Gson().fromJson(place, BookingLocation.class));
                shadowOf(activity).receiveResult(search, Activity.RESULT_OK, result);
            }
        }
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void pick(int... positions) {
        ListView list = dialog().getListView();
        for (int position : positions) {
            list.performItemClick(null, position, position);
        }
        press(AlertDialog.BUTTON_POSITIVE);
    }

    void choosePayment(int position) {
        click(R.id.tvCreditCard);
        pick(position);
    }

    /** Requests (or pre-books), confirms, and waits for the stored booking. */
    Book requestAndConfirm(int button) throws InterruptedException {
        click(button);
        press(AlertDialog.BUTTON_POSITIVE);
        SqlPersistentStore store = SqlPersistentStore.getInstance(app);
        await(() -> !store.getBooks().isEmpty());
        return store.getBooks().get(0);
    }

    ViewGroup custom() {
        return dialog().findViewById(android.support.v7.appcompat.R.id.custom);
    }
}
