package com.mivitra.taxi.client.feature.trip;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.QUpApplication;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.book.Book;
import com.mivitra.taxi.client.feature.trip.event.UpdateBookEvent;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NewBookFragmentTest extends BookingTestSupport {

    @Test
    public void opensWithThePickUpHereAndTheNearestCar() throws Exception {
        open(UNION_MALL);
        assertEquals("333 Market Street", book.mTextViewPickUpLocation.getText().toString());
        assertEquals(View.GONE, book.tvNoSupArea.getVisibility());
        await(() -> book.mPinView.getText().toString().equals("Nearest car: 1 min"));
    }

    @Test
    public void destinationShowsItsFareUntilCleared() throws Exception {
        open(UNION_MALL);
        chooseDestination("Harbor Hotel");
        await(() -> book.mETAView.getText().toString().startsWith("USD "));
        assertEquals(View.GONE, book.mETAProgressView.getVisibility());
        click(R.id.tvETAFare);
        assertTrue(message().startsWith("Base fare: USD 3.00\nDistance (0.8 km)"));
        assertTrue(message().endsWith("Total: " + book.mETAView.getText()));

        chooseDestination("City Airport");
        await(() -> book.mETAView.getText().toString().equals("USD 45.00"));
        click(R.id.imClearDestination);
        assertEquals("", book.mTextViewDestination.getText().toString());
        assertEquals("", book.mETAView.getText().toString());
    }

    @Test
    public void fareErrorsLeaveTheScreenUsable() throws Exception {
        open(UNION_MALL);
        server.trip.failNext("getDirections");
        chooseDestination("Harbor Hotel");
        await(() -> book.mETAView.getText().toString().equals("Fare unavailable"));
        assertEquals(View.GONE, book.mETAProgressView.getVisibility());

        server.trip.failNext("getFlatRate");
        chooseDestination("City Airport");
        await(() -> book.mETAView.getText().toString().startsWith("USD "));
        assertEquals("No flat rate: the metered fare applies.", ShadowToast.getTextOfLatestToast());

        server.trip.failNext("getCarPrice");
        chooseDestination("Golden Park");
        await(() -> book.mETAView.getText().toString().equals("Fare unavailable"));
    }

    @Test
    public void confirmedRequestIsTakenAndStored() throws Exception {
        List<Book> posted = new ArrayList<>();
        QUpApplication.get(app).getBus().register(new Object() {
            @Subscribe
            public void onUpdateBook(UpdateBookEvent event) {
                posted.add(event.getBook());
            }
        });
        open(UNION_MALL);
        chooseDestination("Harbor Hotel");
        click(R.id.btnRequestCab);
        assertEquals("Choose how you will pay.", message());
        press(AlertDialog.BUTTON_POSITIVE);
        pick(0);

        Book taken = requestAndConfirm(R.id.btnRequestCab);
        assertEquals("1", taken.getBookId());
        assertEquals("55 Harbor Street", taken.getDestination().getAddress());
        assertEquals("cash", taken.getPaymentType());
        assertEquals("Booking 1: Finding a driver", book.mRequestView.getText().toString());
        assertEquals(Book.UPDATE_NEW, posted.get(0).getUpdateStatus());
        assertEquals("333 Market Street", server.trip.getBookings().get(0).getAsJsonObject("pickup").get("address").getAsString());
    }

    @Test
    public void requestOutsideTheAreaIsRefused() throws Exception {
        open(new double[]{34.009, -118.497});
        assertEquals(View.VISIBLE, book.tvNoSupArea.getVisibility());
        await(() -> book.mPinView.getText().toString().equals("No car nearby"));
        click(R.id.btnRequestCab);
        assertEquals("We do not serve this area yet.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.trip.getBookings().isEmpty());
    }

    @Test
    public void failedRequestCanBeRetriedOrDropped() throws Exception {
        open(UNION_MALL);
        choosePayment(1);
        server.trip.failNext("requestBook");
        click(R.id.btnRequestCab);
        press(AlertDialog.BUTTON_POSITIVE);
        await(() -> message().equals("Your request could not be sent."));
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.GONE, book.mRequestView.getVisibility());

        server.trip.failNext("requestBook");
        click(R.id.btnRequestCab);
        press(AlertDialog.BUTTON_POSITIVE);
        await(() -> server.trip.getBookings().size() == 2 && message().equals("Your request could not be sent."));
        press(AlertDialog.BUTTON_POSITIVE);
        await(() -> !SqlPersistentStore.getInstance(app).getBooks().isEmpty());
        assertEquals(3, server.trip.getBookings().size());
        assertEquals(server.trip.getBookings().get(1), server.trip.getBookings().get(2));
    }
}
