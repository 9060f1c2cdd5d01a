package com.mivitra.taxi.client.feature.mybook;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.book.Book;
import com.mivitra.taxi.client.core.model.book.Message;
import com.mivitra.taxi.client.core.model.response.ListBookResponse;
import com.mivitra.taxi.client.feature.trip.event.UpdateBookEvent;
import com.squareup.otto.Subscribe;

/**
 * App-wide: stores the bookings and chat lines that the server sends, and shows a notification
 * for a driver's line unless that booking's chat is open.
 */
public class MyBookPushes implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    private String openChat;

    public MyBookPushes(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Subscribe
    public void onListBook(ListBookResponse response) {
        for (Book book : response.getBooks()) {
            SqlPersistentStore.getInstance(application).addBook(book);
        }
    }

    @Subscribe
    public void onUpdateBook(UpdateBookEvent event) {
        Book book = event.getBook();
        SqlPersistentStore store = SqlPersistentStore.getInstance(application);
        if (book.getUpdateStatus() == Book.UPDATE_REMOVED) {
            store.deleteBook(book.getBookId());
        } else {
            store.addBook(book);
        }
    }

    @Subscribe
    public void onMessage(Message message) {
        SqlPersistentStore store = SqlPersistentStore.getInstance(application);
        if (message.isSender()) {
            store.updateMessageStatus(message);
            return;
        }
        store.addMessageSend(message, message.getBookId());
        if (!message.getBookId().equals(openChat)) {
            NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel("chat", application.getString(R.string.chat_title),
                        NotificationManager.IMPORTANCE_HIGH));
            }
            int bookId = Integer.parseInt(message.getBookId());
            Intent chat = new Intent(application, MessagesActivity.class).putExtra("book", message.getBookId())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            manager.notify("direct_tag", bookId, new NotificationCompat.Builder(application, "chat")
                    .setSmallIcon(android.R.drawable.sym_action_chat)
                    .setContentTitle(application.getString(R.string.chat_title))
                    .setContentText(message.getMessage())
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(application, bookId, chat,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                    .build());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof MessagesActivity) {
            openChat = activity.getIntent().getStringExtra("book");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof MessagesActivity) {
            openChat = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
