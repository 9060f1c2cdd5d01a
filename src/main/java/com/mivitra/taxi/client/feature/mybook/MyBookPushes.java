/*
 * Mirrors server pushes into SqlPersistentStore regardless of which screen is shown. A full
 * booking list replaces the stored set, a single update adds or deletes one booking, and chat
 * lines are stored. The constructor registers for activity lifecycle callbacks, and the resume and
 * pause of MessagesActivity keep openChat set to the booking whose chat is in front. The
 * @Subscribe methods receive events only once an instance is registered on an Otto bus.
 */
package com.mivitra.taxi.client.feature.mybook;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.book.Book;
import com.mivitra.taxi.client.core.model.book.Message;
import com.mivitra.taxi.client.core.model.response.ListBookResponse;
import com.mivitra.taxi.client.core.util.Messages;
import com.mivitra.taxi.client.feature.trip.event.UpdateBookEvent;
import com.squareup.otto.Subscribe;

/**
 * App-wide: stores the bookings and chat lines that the server sends, and shows a notification
 * for a driver's line unless that booking's chat is open.
 */
public class MyBookPushes implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    /**
     * Booking id of the MessagesActivity currently resumed, or null when none is in front.
     */
    private String openChat;

    public MyBookPushes(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Subscribe
    public void onListBook(ListBookResponse response) {
        SqlPersistentStore store = SqlPersistentStore.getInstance(application);
        // Stored bookings missing from the response are deleted first, matched with Book.equals.
        // Then addBook is called for every received booking, whether it was stored before or not.
        for (Book stored : store.getBooks()) {
            if (!response.getBooks().contains(stored)) {
                store.deleteBook(stored.getBookId());
            }
        }
        for (Book book : response.getBooks()) {
            store.addBook(book);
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
        // The passenger's own line coming back only updates the status of its stored copy. Nothing
        // is added and no notification is shown.
        if (message.isSender()) {
            store.updateMessageStatus(message);
            return;
        }
        store.addMessageSend(message, message.getBookId());
        // A line for the open chat is still stored above; only the notification is skipped. A null
        // openChat never equals the booking id, so with no chat open every driver line notifies.
        if (!message.getBookId().equals(openChat)) {
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // Application context rather than from an activity.
            Messages.notify(application, "chat", R.string.chat_title, message.getMessage(), message.getBookId(),
                    new Intent(application, MessagesActivity.class).putExtra("book", message.getBookId()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof MessagesActivity) {
            // Reads the same "book" extra that the notification intent and the detail screen put.
            openChat = activity.getIntent().getStringExtra("book");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof MessagesActivity) {
            // Pause clears the id, so a chat that is no longer in front gets notifications again.
            openChat = null;
        }
    }

    /**
     * The remaining lifecycle callbacks are required by the interface and do nothing.
     */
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
