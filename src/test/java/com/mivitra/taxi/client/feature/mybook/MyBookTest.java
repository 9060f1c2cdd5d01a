/*
 * Tests the my-bookings list, the booking detail screen and the chat with the driver, all signed
 * in as p1 with the socket open. Bookings are created and changed through the server object's
 * booking calls and reach the device as socket pushes, so most steps await a stored status or a
 * list count instead of asserting at once. Helpers open the main activity on the My Bookings item,
 * find a tab's list by its fragment's position argument, render rows through the adapter and click
 * views while idling the main looper so posted work runs. Chat tests also read the notification
 * tagged direct_tag under the numeric booking id.
 */
package com.mivitra.taxi.client.feature.mybook;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivitra.mapprovider.model.BookingLocation;
import com.mivitra.taxi.AppTestSupport;
import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.QUpApplication;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.core.app.event.FragmentEvent;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.book.Book;
import com.mivitra.taxi.client.core.model.book.Message;
import com.mivitra.taxi.client.feature.location.SearchLocationActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My bookings, the booking detail and the chat, signed in as p1 with the socket open. */
public class MyBookTest extends AppTestSupport {

    /**
     * Assigned in connect before each test.
     */
    SqlPersistentStore store;

    @Before
    public void connect() throws Exception {
        signIn("mivitra");
        store = SqlPersistentStore.getInstance(app);
        QUpApplication.get(app).getSocketClient().connect("p1");
        // The ping is retried until the push succeeds, so each test starts with the socket able to
        // deliver booking updates.
        await(() -> server.push("p1", "ping", new JsonObject()));
    }

    String addBooking(boolean reservation, String address) {
        // Every booking gets the same destination, fleet and SAVE10 promo; reservation true puts
        // it in the second tab, as the first test shows.
        return server.bookings.addBooking("p1", new Gson().fromJson("{pickup: {address: '"
                + address + "'}, destination: {address: 'Airport'}, fleetId: 'mivitra', promoCode: 'SAVE10', reservation: "
                + reservation + "}", JsonObject.class));
    }

    /** Waits for the stand-in's push of the booking's status to reach the store. */
    String stored(String bookId, int status) throws Exception {
        // Checks for null before reading the status, so the method returns only once the push for
        // that status has been saved; the id is returned so calls can be chained into detail.
        await(() -> store.getBook(bookId) != null && store.getBook(bookId).getStatus() == status);
        return bookId;
    }

    static ListView tab(QUpMainActivity activity, int position) {
        // Tab pages are child fragments of the My Bookings fragment, each holding its tab index in
        // the "position" argument; null is returned until that page exists.
        for (Fragment page : activity.getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("position") == position) {
                return page.getView().findViewById(R.id.lvBook);
            }
        }
        return null;
    }

    static String row(ListView list, int index, int viewId) {
        // A fresh row view is built from the adapter instead of reading on-screen children, so
        // rows can be checked even when the list was never laid out.
        return ((TextView) list.getAdapter().getView(index, null, list).findViewById(viewId)).getText().toString();
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirm() {
        // Presses the positive button of the latest AlertDialog and runs the resulting main-looper
        // work; used for the cancel and note confirmations.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    ActivityController<QUpMainActivity> openMyBookings() throws Exception {
        ActivityController<QUpMainActivity> main = Robolectric.buildActivity(QUpMainActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(FragmentEvent.MY_BOOK);
        // Waiting for tab 1 to exist ensures both first pages are created before a test reads
        // either list.
        await(() -> tab(main.get(), 1) != null);
        return main;
    }

    MyBookDetailActivity detail(String bookId) {
        return details(bookId).get();
    }

    /**
     * Returns the controller so a test can drive pause, stop and destroy itself; detail only
     * returns the set-up instance.
     */
    ActivityController<MyBookDetailActivity> details(String bookId) {
        return Robolectric.buildActivity(MyBookDetailActivity.class,
                new Intent(app, MyBookDetailActivity.class).putExtra("bookId", bookId)).setup();
    }

    String acceptedBooking() throws Exception {
        String bookId = addBooking(false, "1 Main St");
        server.bookings.accept(bookId);
        // The accept push moves the stored booking to status 3; tests that need a driver or chat
        // start from this point.
        return stored(bookId, 3);
    }

    @Test
    public void tabsListTheirBookingsAndFollowThePushes() throws Exception {
        // Booking 555 exists only in the store, and the first await also checks that it is dropped
        // once the list loads from the server.
        store.addBook(new Gson().fromJson("{bookId: '555', status: 1, pickup: {address: 'Gone St'}}", Book.class));
        String first = addBooking(false, "1 Main St");
        String second = addBooking(false, "2 Oak Ave");
        addBooking(true, "3 Pine Rd");
        QUpMainActivity activity = openMyBookings().get();
        // The two plain bookings fill tab 0 and the reservation goes to tab 1; rows come newest
        // first, so the second booking is row 0.
        await(() -> tab(activity, 0).getCount() == 2 && store.getBook("555") == null);
        ListView now = tab(activity, 0);
        assertEquals("2 Oak Ave", row(now, 0, R.id.tvPickUp));
        assertEquals("Finding a driver \n USD 10.00", row(now, 1, R.id.tvStatusBook));

        TabLayout tabs = activity.findViewById(R.id.pagerTabStrip);
        tabs.getTabAt(1).select();
        await(() -> tab(activity, 1).getCount() == 1);
        assertEquals("3 Pine Rd", row(tab(activity, 1), 0, R.id.tvPickUp));
        tabs.getTabAt(0).select();

        // The accept push updates the open list, so the first booking's status in row 1 changes
        // without reopening the screen, and a new booking is added as row 0.
        server.bookings.accept(first);
        await(() -> row(now, 1, R.id.tvStatusBook).startsWith("Driver on the way"));
        String added = addBooking(false, "4 Elm St");
        await(() -> now.getCount() == 3);
        assertEquals(added, row(now, 0, R.id.bookId));
        tabs.getTabAt(1).select();
        // Switching tabs away and back reloads the list, and the order must stay the same
        // afterwards.
        tabs.getTabAt(0).select();
        assertEquals("2 Oak Ave", row(now, 1, R.id.tvPickUp));
        // Cancelling on the server removes both the row and the stored booking.
        server.bookings.cancel(second);
        await(() -> now.getCount() == 2);
        assertNull(store.getBook(second));
    }

    @Test
    public void detailShowsTheBookingAndCancelsIt() throws Exception {
        String bookId = addBooking(false, "1 Main St");
        ActivityController<QUpMainActivity> main = openMyBookings();
        await(() -> tab(main.get(), 0).getCount() == 1);
        tab(main.get(), 0).performItemClick(null, 0, 0);
        // The row click only starts the detail activity with the bookId extra; the test builds
        // that activity itself below.
        assertEquals(bookId, shadowOf(main.get()).getNextStartedActivity().getStringExtra("bookId"));
        // Main is paused and stopped so that resuming it later acts like returning from the detail
        // screen and reloads tab 0.
        main.pause().stop();

        MyBookDetailActivity detail = detail(bookId);
        assertEquals("1 Main St Airport Finding a driver SAVE10 USD 10.00", text(detail, R.id.tvPickUp) + " " + text(detail, R.id.tvDestination)
                + " " + text(detail, R.id.tvStatusBook) + " " + text(detail, R.id.tvDiscount));
        // mContentInfo stays hidden until the accept push arrives.
        assertEquals(View.GONE, detail.mContentInfo.getVisibility());
        server.bookings.accept(bookId);
        await(() -> detail.mContentInfo.getVisibility() == View.VISIBLE);
        click(detail.mBtnCancel);
        confirm();
        await(detail::isFinishing);
        // A confirmed cancel finishes the detail activity and deletes the stored booking, and the
        // resumed list then has no rows.
        assertNull(store.getBook(bookId));
        main.start().resume();
        assertEquals(0, tab(main.get(), 0).getCount());
    }

    @Test
    public void acceptedBookingActions() throws Exception {
        String bookId = acceptedBooking();
        MyBookDetailActivity detail = detail(bookId);
        assertEquals("Sam", text(detail, R.id.tvDriver));
        click(detail.mBtnMessage);
        ShadowActivity.IntentForResult chat = shadowOf(detail).getNextStartedActivityForResult();
        // The chat is started for result with request code 0 and the booking id in the "book"
        // extra.
        assertEquals(bookId + " 0", chat.intent.getStringExtra("book") + " " + chat.requestCode);
        click(detail.mBtnCall);
        // Without CALL_PHONE the call button opens the dialer; once the permission is granted it
        // places the call directly.
        assertEquals(Intent.ACTION_DIAL, shadowOf(detail).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(detail.mBtnCall);
        assertEquals("tel:+15550199", shadowOf(detail).getNextStartedActivity().getDataString());
        click(detail.btnLinkTrack);
        // The track link goes through a chooser, so the shared text is read from the wrapped
        // intent and ends with the booking id.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.mivitra.com/track/" + bookId, share.getStringExtra(Intent.EXTRA_TEXT));

        click(detail.tvEditToBook);
        Intent search = shadowOf(detail).getNextStartedActivity();
        assertEquals(SearchLocationActivity.SearchType.to, search.getSerializableExtra("searchType"));
        BookingLocation harbor = new BookingLocation();
        harbor.setAddress("9 Harbor Rd");
        // Delivering a RESULT_OK with a location back to the detail activity updates the shown
        // destination and the server's booking.
        shadowOf(detail).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("location", harbor));
        await(() -> text(detail, R.id.tvDestination).equals("9 Harbor Rd"));
        assertEquals("9 Harbor Rd", server.bookings.booking(bookId).getAsJsonObject("destination").get("address").getAsString());

        click(detail.findViewById(R.id.tvEditNote));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText("Blue door");
        confirm();
        await(() -> text(detail, R.id.tvNote).equals("Blue door"));
        assertEquals("Blue door", server.bookings.booking(bookId).get("note").getAsString());
        assertEquals("Blue door", store.getBook(bookId).getNote());
        ActivityController<MyBookDetailActivity> left = details(bookId);
        click(left.get().findViewById(R.id.tvEditNote));
        ((EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0)).setText("Red door");
        // With the io scheduler replaced by a TestScheduler, the note update waits until
        // triggerActions, so it runs only after that second detail activity is destroyed; the
        // store must still get the note and no toast may appear. The handler must be set before
        // confirm and is reset right after so later code gets normal schedulers.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        confirm();
        RxJavaPlugins.reset();
        left.pause().stop().destroy();
        io.triggerActions();
        await(() -> "Red door".equals(store.getBook(bookId).getNote()));
        assertNull(ShadowToast.getTextOfLatestToast());

        server.bookings.start(bookId);
        // After the start push the booking is stored with status 5; the cancel button is then
        // hidden and the wrong-passenger button reaches the server.
        MyBookDetailActivity started = detail(stored(bookId, 5));
        assertEquals(View.GONE, started.mBtnCancel.getVisibility());
        click(started.findViewById(R.id.btnWrongPsg));
        await(() -> server.bookings.booking(bookId).has("wrongPassenger"));
    }

    @Test
    public void missingBookingAndRefusedCancel() throws Exception {
        // An id missing from the store makes the detail activity finish at once with a toast.
        assertTrue(detail("999").isFinishing());
        assertEquals("This booking is no longer on this device", ShadowToast.getTextOfLatestToast());

        String bookId = addBooking(false, "1 Main St");
        MyBookDetailActivity detail = detail(stored(bookId, 1));
        // The server starts the booking after the detail opened at status 1, so the cancel is
        // refused; the activity stays open and the store takes status 5.
        server.bookings.start(bookId);
        click(detail.mBtnCancel);
        confirm();
        await(() -> "This booking can no longer be cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
        assertEquals(5, store.getBook(bookId).getStatus());
    }

    ActivityController<MessagesActivity> chat(String bookId) {
        return Robolectric.buildActivity(MessagesActivity.class, new Intent(app, MessagesActivity.class).putExtra("book", bookId));
    }

    static String info(ListView list, int index) {
        return row(list, index, R.id.tvMessageInfo);
    }

    static int icon(MessagesActivity chat) {
        // Reads the resource id the send button's drawable was created from, which tells the send
        // and un-send icons apart.
        return shadowOf(chat.btnSendMessage.getDrawable()).getCreatedFromResId();
    }

    Notification notification(String bookId) {
        // The booking id is parsed as an int for the notification id, so ids used with this helper
        // must be numeric.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("direct_tag", Integer.parseInt(bookId));
    }

    @Test
    public void chatWithTheDriverOfAnAcceptedBooking() throws Exception {
        String bookId = acceptedBooking();
        server.bookings.driverSays(bookId, "I am outside");
        // The driver's line arrives before any chat is open, so a notification is posted; opening
        // the chat must cancel it.
        await(() -> notification(bookId) != null);

        MyBookDetailActivity detail = detail(bookId);
        click(detail.mBtnMessage);
        ActivityController<MessagesActivity> opened = Robolectric.buildActivity(MessagesActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        MessagesActivity chat = opened.get();
        assertNull(notification(bookId));
        ListView list = chat.mListViewMessage;
        assertEquals("I am outside", row(list, 0, R.id.tvMessage));

        assertEquals(R.drawable.ic_action_un_send, icon(chat));
        // With empty input the button shows the un-send icon and a click adds no line.
        click(chat.btnSendMessage);
        assertEquals(1, list.getCount());
        chat.edtContentMessage.setText("Coming");
        assertEquals(R.drawable.ic_action_send, icon(chat));
        chat.btnSendMessage.performClick();
        // Clicking without idling shows the line's "sending" state before the server's reply turns
        // it into "sent".
        assertTrue(info(list, 1).endsWith("sending"));
        await(() -> info(list, 1).endsWith("sent"));
        chat.edtContentMessage.setText("Blue coat");
        click(chat.btnSendMessage);
        await(() -> list.getCount() == 3 && info(list, 2).endsWith("sent"));
        assertEquals(Message.STATUS_SENT, store.getMessages(bookId).get(2).getStatus());

        server.bookings.driverSays(bookId, "See you");
        await(() -> list.getCount() == 4);
        // A line for another booking notifies for that booking only and leaves this chat's list
        // and notification alone.
        String other = acceptedBooking();
        server.bookings.driverSays(other, "Wrong chat");
        await(() -> notification(other) != null);
        assertEquals(4, list.getCount());
        assertNull(notification(bookId));

        chat.edtContentMessage.setText("Back soon");
        chat.btnSendMessage.performClick();
        // While paused, the pending send completes and two driver lines arrive; the store reaches
        // seven messages with index 4 sent, and after resume the list shows them and no
        // notification remains for this booking.
        opened.pause();
        server.bookings.driverSays(bookId, "Where are you?");
        server.bookings.driverSays(bookId, "Waiting");
        await(() -> store.getMessages(bookId).size() == 7 && store.getMessages(bookId).get(4).getStatus() == Message.STATUS_SENT);
        opened.resume();
        assertNull(notification(bookId));
        assertEquals("Waiting", row(list, 6, R.id.tvMessage));
        assertTrue(info(list, 4).endsWith("sent"));
    }

    @Test
    public void failedLineIsResentWithItsId() throws Exception {
        MessagesActivity chat = chat(acceptedBooking()).setup().get();
        ListView list = chat.mListViewMessage;
        // The server rejects the next chat line, so the row shows failed and nothing is recorded
        // on the server.
        server.bookings.failNextChat();
        chat.edtContentMessage.setText("Where are you?");
        click(chat.btnSendMessage);
        await(() -> info(list, 0).contains("failed"));
        assertTrue(server.bookings.chat().isEmpty());

        // Clicking the failed row resends it, and the server receives the same message id the
        // local row holds.
        list.getAdapter().getView(0, null, list).performClick();
        await(() -> info(list, 0).endsWith("sent"));
        assertEquals(((Message) list.getAdapter().getItem(0)).getId(), server.bookings.chat().get(0).get("messageId").getAsString());
    }

    @Test
    public void backOpensTheMainScreenUnlessStartedForAResult() throws Exception {
        MessagesActivity missing = chat("999").setup().get();
        // An unknown booking finishes and starts another activity, and a plain back also starts
        // one.
        assertTrue(missing.isFinishing());
        assertNotNull(shadowOf(missing).getNextStartedActivity());

        MessagesActivity open = chat(acceptedBooking()).setup().get();
        open.onBackPressed();
        assertNotNull(shadowOf(open).getNextStartedActivity());

        ActivityController<MessagesActivity> forResult = chat(acceptedBooking());
        // The calling activity is set before setup; with it, back only finishes and starts
        // nothing.
        shadowOf(forResult.get()).setCallingActivity(new ComponentName(app, MyBookDetailActivity.class));
        forResult.setup().get().onBackPressed();
        assertTrue(forResult.get().isFinishing());
        assertNull(shadowOf(forResult.get()).getNextStartedActivity());
    }
}
