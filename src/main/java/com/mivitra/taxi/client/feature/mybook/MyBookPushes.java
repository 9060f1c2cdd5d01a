package com.mivitra.taxi.client.feature.mybook;

import android.app.Application;

import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.book.Book;
import com.mivitra.taxi.client.core.model.response.ListBookResponse;
import com.mivitra.taxi.client.feature.trip.event.UpdateBookEvent;
import com.squareup.otto.Subscribe;

/**
 * App-wide: stores the bookings that the server sends.
 */
public class MyBookPushes {

    private final Application application;

    public MyBookPushes(Application application) {
        this.application = application;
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
}
