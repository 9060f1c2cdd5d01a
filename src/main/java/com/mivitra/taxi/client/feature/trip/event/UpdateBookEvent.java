package com.mivitra.taxi.client.feature.trip.event;

import com.mivitra.taxi.client.core.model.book.Book;

/**
 * A booking that is new, changed or gone, as the server pushes it.
 */
public class UpdateBookEvent {

    private Book book;

    public UpdateBookEvent(Book book) {
        this.book = book;
    }

    public Book getBook() {
        return book;
    }
}
