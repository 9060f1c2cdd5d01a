/*
 * Handles a Receipt posted on the bus by saving it and, when the store still holds its booking,
 * marking that booking removed and posting an UpdateBookEvent. Subscribers such as MyBookPushes
 * then delete it, and an open MyBookDetailActivity for it closes. With the app in front, it resets
 * the booking screen's request and opens PaymentCompletedActivity at once. Otherwise it posts a
 * notification with the formatted total that opens the same screen.
 */
package com.mivitra.taxi.client.feature.receipt;

import android.content.Intent;

import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.QUpApplication;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.Receipt;
import com.mivitra.taxi.client.core.model.book.Book;
import com.mivitra.taxi.client.core.util.Messages;
import com.mivitra.taxi.client.core.util.NumberUtils;
import com.mivitra.taxi.client.feature.trip.event.ResetRequestEvent;
import com.mivitra.taxi.client.feature.trip.event.UpdateBookEvent;
import com.squareup.otto.Subscribe;

/**
 * Takes the receipt the server pushes at a trip's end: stores it, takes the booking out of the
 * current ones and shows the receipt, or notifies when the app is in the background.
 */
public class ReceiptHandler {

    private final QUpApplication app;

    public ReceiptHandler(QUpApplication app) {
        this.app = app;
    }

    @Subscribe
    public void onReceipt(Receipt receipt) {
        SqlPersistentStore store = SqlPersistentStore.getInstance(app);
        store.saveReceipt(receipt);
        Book book = store.getBook(receipt.getBookId());
        // A receipt whose booking is not in the store is still saved and shown; only the removal
        // event is skipped.
        if (book != null) {
            book.setUpdateStatus(Book.UPDATE_REMOVED);
            app.getBus().post(new UpdateBookEvent(book));
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        Intent intent = new Intent(app, PaymentCompletedActivity.class)
                .putExtra(PaymentCompletedActivity.RECEIPT_BOOK_ID, receipt.getBookId())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (app.isInFront()) {
            // NewBookFragment hides its request view when this booking id equals the id of its
            // last accepted request.
            app.getBus().post(new ResetRequestEvent(receipt.getBookId()));
            app.startActivity(intent);
            return;
        }
        // Only the notification path adds "is_from_notification"; the in-front path starts the
        // same intent without it.
        Messages.notify(app, "receipt", R.string.completed_header, NumberUtils.roundNumber(receipt.getCurrencyISO(), receipt.getTotal()),
                receipt.getBookId(), intent.putExtra("is_from_notification", true));
    }
}
