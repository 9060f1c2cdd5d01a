package com.mivitra.taxi.client.feature.trip.event;

/**
 * Tells the booking screen that the request of this booking has ended.
 */
public class ResetRequestEvent {

    private final String bookId;

    public ResetRequestEvent(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }
}
