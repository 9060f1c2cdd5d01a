package com.mivitra.taxi.client.feature.receipt;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.QUpApplication;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.Receipt;
import com.mivitra.taxi.client.core.model.book.Book;
import com.mivitra.taxi.client.core.util.NumberUtils;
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
        if (book != null) {
            store.deleteBook(book.getBookId());
            book.setUpdateStatus(Book.UPDATE_REMOVED);
            app.getBus().post(new UpdateBookEvent(book));
        }
        Intent intent = new Intent(app, PaymentCompletedActivity.class)
                .putExtra(PaymentCompletedActivity.RECEIPT_BOOK_ID, receipt.getBookId())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (app.isInFront()) {
            app.startActivity(intent);
            return;
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("receipt", app.getString(R.string.menu_receipt), NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = Integer.parseInt(receipt.getBookId());
        PendingIntent open = PendingIntent.getActivity(app, id, intent.putExtra("is_from_notification", true),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify("direct_tag", id, new NotificationCompat.Builder(app, "receipt")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(app.getString(R.string.completed_header))
                .setContentText(NumberUtils.roundNumber(receipt.getCurrencyISO(), receipt.getTotal()))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
