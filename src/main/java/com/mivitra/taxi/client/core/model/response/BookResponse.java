package com.mivitra.taxi.client.core.model.response;

import com.mivitra.taxi.client.core.model.book.Book;

/**
 * The server's answer to a booking request: the booking it took, or why it did not.
 */
public class BookResponse extends AppResponse {

    private Book book;

    public Book getBook() {
        return book;
    }
}
