/*
 * Tests the receipt screen shown after a trip ends: how it is reached, the amounts and fee rows it
 * shows, the rating it posts and the receipts list. The finish helper signs in to a fleet,
 * connects p1, stores a booking and waits until the server's finishBooking succeeds and the
 * receipt reaches the store. The test registers itself on the app bus, and its two subscribers
 * append each UpdateBookEvent and ResetRequestEvent to posted. One string therefore records which
 * events fired and in what order. feeRows encodes four fee rows as a string of visibility digits.
 */
package com.mivitra.taxi.client.feature.receipt;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivitra.taxi.AppTestSupport;
import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.QUpApplication;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.core.app.event.FragmentEvent;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.book.Book;
import com.mivitra.taxi.client.feature.trip.event.ResetRequestEvent;
import com.mivitra.taxi.client.feature.trip.event.UpdateBookEvent;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentCompletedActivityTest extends AppTestSupport {

    /**
     * JUnit makes a new test instance per method, so this log starts empty in every test.
     */
    private final StringBuilder posted = new StringBuilder();
    private PaymentCompletedActivity activity;
    private SqlPersistentStore store;

    @Before
    public void listen() {
        // Otto delivers events only to registered objects, so without this the two @Subscribe
        // methods would never run.
        QUpApplication.get(app).getBus().register(this);
        store = SqlPersistentStore.getInstance(app);
    }

    @Subscribe
    public void on(UpdateBookEvent event) {
        // An update is logged as book id, update status and a space, so booking 101 with status -1
        // gives "101-1 ".
        posted.append(event.getBook().getBookId()).append(event.getBook().getUpdateStatus()).append(" ");
    }

    @Subscribe
    public void on(ResetRequestEvent event) {
        posted.append(event.getBookId());
    }

    /**
     * The fleet and book id go unquoted into the JSON, which the lenient parser accepts; the
     * payment is quoted because it can contain spaces.
     */
    private void finish(String fleet, String bookId, String payment) throws Exception {
        signIn(fleet);
        QUpApplication.get(app).getSocketClient().connect("p1");
        JsonObject booking = new JsonParser().parse("{bookId: " + bookId + ", fleetId: " + fleet + ", paymentType: '" + payment
                + "', promoCode: SAVE10, roundTrip: false, pickup: {geo: [40, -74]}, destination: {geo: [40.1, -74]}}").getAsJsonObject();
        store.addBook(new Gson().fromJson(booking, Book.class));
        // finishBooking is retried until it reports success, then the receipt is awaited in the
        // store, so both sides are ready when the helper returns.
        await(() -> server.receipts.finishBooking("p1", booking));
        await(() -> store.getReceipt(bookId) != null);
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(PaymentCompletedActivity.class, intent).setup().get();
    }

    private void open(String bookId) {
        open(new Intent(app, PaymentCompletedActivity.class).putExtra(PaymentCompletedActivity.RECEIPT_BOOK_ID, bookId));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private String feeRows() {
        String rows = "";
        // Digit order is tax, tip, tech fee, booking fee; "1111" means all four rows are shown,
        // and "1000" only the tax row.
        for (int id : new int[]{R.id.rlTax, R.id.rlTip, R.id.rlTechfee, R.id.rlBookingFee}) {
            rows += shown(id) ? "1" : "0";
        }
        return rows;
    }

    @Test
    public void tripEndInFrontOpensTheReceiptWithTheActiveFees() throws Exception {
        Robolectric.buildActivity(QUpMainActivity.class).setup();
        finish("mivitra", "101", "Cash");
        // Expects an update for 101 with status -1 and then a reset for 101, after which the
        // booking is gone from the store.
        assertEquals("101-1 101", posted.toString());
        assertNull(store.getBook("101"));

        // With the main screen built, the app itself starts the receipt activity, and that started
        // intent is replayed to open it.
        open(shadowOf(app).getNextStartedActivity());
        assertEquals("$24.44", text(view(R.id.tvTotalPaid)));
        assertEquals("You paid in cash", text(view(R.id.tvPaymentMethod)));
        assertEquals("Fare $26.35, tip $3.95, promo $10.00", text(view(R.id.tvFareDetail)));
        // The charged-amount line stays hidden for this cash receipt; it appears for the card
        // receipt in the next test.
        assertFalse(shown(R.id.tvPaidDetailCompleted));
        activity.onShowClick();
        assertTrue(shown(R.id.llPaidDetail));
        assertEquals("1111", feeRows());
        activity.onCloseClick();
        assertTrue(shown(R.id.llRateDriver));
    }

    @Test
    public void tripEndInBackgroundNotifiesAndShowsTheChargedAmount() throws Exception {
        finish("cityride", "102", "Personal card");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // In the background the receipt is reached through the notification's content
        // PendingIntent, whose saved intent opens the activity.
        open(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        assertEquals("102-1 102", posted.toString());
        assertEquals("Fare €35.14, promo €0.00", text(view(R.id.tvFareDetail)));
        assertEquals("Charged in GBP: £35.84", text(view(R.id.tvPaidDetailCompleted)));
        // This fleet shows euros for the fare, a separate charged amount in GBP and only the tax
        // row.
        assertEquals("1000", feeRows());
    }

    @Test
    public void lowRatingNeedsACommentAndRatingIsStoredForAKnownBooking() throws Exception {
        finish("mivitra", "103", "Cash");
        open("103");
        // This fleet's receipt hides the driver stars and uses like or dislike; a dislike without
        // a comment gives a toast, and with one the rating is posted, the activity finishes and
        // the receipt leaves the store.
        assertFalse(shown(R.id.rtDriver));
        ((RatingBar) view(R.id.rtVehicle)).setRating(5);
        view(R.id.rbDislike).performClick();
        activity.onDoneClick();
        assertEquals("Please tell us what went wrong", ShadowToast.getTextOfLatestToast());
        ((TextView) view(R.id.edtComment)).setText("Late");
        activity.onDoneClick();
        assertTrue(activity.isFinishing());
        assertNull(store.getReceipt("103"));
        await(() -> server.receipts.getRating("103") != null);
        // The one comment is sent for both driver and vehicle, with the vehicle stars as 5.0.
        assertEquals("{\"driver\":{\"like\":false,\"comment\":\"Late\"},\"bookId\":\"103\",\"vehicle\":{\"comment\":\"Late\",\"stars\":5.0}}", server.receipts.getRating("103").toString());

        finish("cityride", "104", "Cash");
        // A null book id opens the receipt the store holds; the rating later posted for 104 shows
        // which one that was.
        open((String) null);
        assertFalse(shown(R.id.rgLike));
        assertNull(((LayerDrawable) ((RatingBar) view(R.id.rtDriver)).getProgressDrawable()).getDrawable(2).getColorFilter());
        ((RatingBar) view(R.id.rtDriver)).setRating(3);
        activity.onDoneClick();
        // Three stars with no comment leave the activity open, while four stars are posted with an
        // empty comment.
        assertFalse(activity.isFinishing());
        ((RatingBar) view(R.id.rtDriver)).setRating(4);
        activity.onDoneClick();
        await(() -> server.receipts.getRating("104") != null);
        assertEquals("{\"driver\":{\"comment\":\"\",\"stars\":4},\"bookId\":\"104\"}", server.receipts.getRating("104").toString());

        // Receipt 9 is saved only to the store; Done shows a dialog that closes, and no rating for
        // 9 reaches the server.
        store.saveReceipt(new Gson().fromJson("{bookId: 9, paidBy: Cash, currencyISO: EUR, currencyISOCharged: EUR}",
                com.mivitra.taxi.client.core.model.Receipt.class));
        open((String) null);
        ((RatingBar) view(R.id.rtDriver)).setRating(5);
        activity.onDoneClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(server.receipts.getRating("9"));

        open((String) null);
        // With no receipt left to show, a null id makes the activity finish and start
        // QUpMainActivity.
        assertTrue(activity.isFinishing());
        assertEquals(QUpMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void receiptsListShowsNewestFirstAndBackLeavesWithoutRating() throws Exception {
        finish("mivitra", "105", "Cash");
        finish("mivitra", "106", "Apple pay");
        QUpMainActivity main = Robolectric.buildActivity(QUpMainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(FragmentEvent.RECEIPTS);
        main.getSupportFragmentManager().executePendingTransactions();
        // The receipts fragment's root view is the ListView itself, so the fragment's view is cast
        // directly.
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 holds booking 106, the later one, so the list is newest first.
        assertEquals("106", text(row.findViewById(R.id.tvBookIdReceipt)));
        assertEquals("You paid with Apple Pay", text(row.findViewById(R.id.tvStatusReceipt)));

        list.performItemClick(row, 0, 0);
        open(shadowOf(main).getNextStartedActivity());
        assertEquals("$24.44", text(view(R.id.tvTotalPaid)));
        activity.onBackPressed();
        // Back starts the main activity with the RECEIPTS event, posts no rating and leaves 106 on
        // top of the stored receipts.
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentEvent.RECEIPTS, ((FragmentEvent) back.getSerializableExtra("event")).getType());
        assertNull(server.receipts.getRating("106"));
        assertEquals("106", store.getReceiptOnTop().getBookId());
    }
}
