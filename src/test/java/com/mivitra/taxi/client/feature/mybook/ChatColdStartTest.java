/*
 * Opens the chat activity straight from an intent for an accepted booking, with no main screen
 * built first, and checks that a line the driver sends afterwards reaches the chat list. The ping
 * push is retried with await until it goes through, so the socket is up before the driver's line
 * is sent.
 */
package com.mivitra.taxi.client.feature.mybook;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivitra.taxi.AppTestSupport;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.book.Book;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The chat opened from its notification in a fresh start of the app, before any other screen. */
public class ChatColdStartTest extends AppTestSupport {

    @Test
    public void chatOpenedFirstGetsTheDriversLines() throws Exception {
        signIn("mivitra");
        String bookId = server.bookings.addBooking("p1", new JsonObject());
        server.bookings.accept(bookId);
        SqlPersistentStore.getInstance(app).addBook(new Gson().fromJson(server.bookings.booking(bookId), Book.class));
        MessagesActivity chat = Robolectric.buildActivity(MessagesActivity.class,
                new Intent(app, MessagesActivity.class).putExtra("book", bookId)).setup().get();
        await(() -> server.push("p1", "ping", new JsonObject()));
        server.bookings.driverSays(bookId, "I am outside");
        await(() -> chat.mListViewMessage.getCount() == 1);
    }
}
