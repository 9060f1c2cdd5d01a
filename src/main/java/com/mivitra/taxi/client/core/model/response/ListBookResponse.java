package com.mivitra.taxi.client.core.model.response;

import com.mivitra.taxi.client.core.model.book.Book;

import java.util.List;

/**
 * The passenger's current bookings and reservations, oldest first.
 */
public class ListBookResponse extends AppResponse {

    private List<Book> books;

    public List<Book> getBooks() {
        return books;
    }
}
