package com.mivitra.taxi.client.feature.trip.request;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.model.book.Book;

/**
 * Shows the booking request in progress, then its outcome: the booking taken, or a failure.
 */
public class RequestView extends TextView {

    private String bookId;

    public RequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(int textId) {
        bookId = null;
        setText(textId);
        setVisibility(VISIBLE);
    }

    public void showBook(Book book) {
        bookId = book.getBookId();
        int status = book.getStatusString();
        setText(getContext().getString(R.string.request_booked, bookId,
                getContext().getString(status == 0 ? R.string.status_confirm_reservation : status)));
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** The booking shown, or null while no booking is. */
    public String getBookId() {
        return bookId;
    }
}
