/*
 * A text view that each method leaves visible or gone: show and showBook set new text and make it
 * visible, and hide takes it out of the layout.
 */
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

    public RequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(int textId) {
        setText(textId);
        setVisibility(VISIBLE);
    }

    public void showBook(Book book) {
        // The status is a string resource id, and zero means the booking has none, so the
        // confirm-reservation text is shown in its place.
        int status = book.getStatusString();
        setText(getContext().getString(R.string.request_booked, book.getBookId(),
                getContext().getString(status == 0 ? R.string.status_confirm_reservation : status)));
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
