/*
 * Shows one stored booking and offers actions on it: messaging or calling the driver, cancelling,
 * sharing the tracking link, reporting a wrong passenger, and editing the destination or note.
 * showBook fills every field and switches views on or off by comparing the status number with
 * STATUS_ENGAGED and STATUS_COMPLETED. Every server action goes through send, which runs its
 * follow-up only on return code "200". Edits then write the changed booking back to
 * SqlPersistentStore through saveAndShow. UpdateBookEvents for the same booking either redraw the
 * screen or close it.
 */
package com.mivitra.taxi.client.feature.mybook;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivitra.mapprovider.model.BookingLocation;
import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.PsgActivity;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.book.Book;
import com.mivitra.taxi.client.core.model.response.AppResponse;
import com.mivitra.taxi.client.core.network.QUpWebServiceApi;
import com.mivitra.taxi.client.core.util.DateUtils;
import com.mivitra.taxi.client.core.util.Messages;
import com.mivitra.taxi.client.core.util.Observables;
import com.mivitra.taxi.client.feature.location.SearchLocationActivity;
import com.mivitra.taxi.client.feature.trip.event.UpdateBookEvent;
import com.mivitra.taxi.library.network.QUpRestAdapter;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * One booking, read from the store by the "bookId" extra, with the actions its state allows.
 */
public class MyBookDetailActivity extends PsgActivity {

    /**
     * These view fields are never assigned in this class. They must be set before showBook runs,
     * because showBook uses them directly.
     */
    LinearLayout mContentButton;
    LinearLayout mScrollView;
    LinearLayout mContentInfo;
    Button mBtnMessage;
    Button mBtnCall;
    Button mBtnCancel;
    Button btnLinkTrack;
    TextView tvDestination;
    ImageButton tvEditToBook;
    TextView tvDiscount;

    private Book book;

    @Override
    protected int getLayoutId() {
        return R.layout.mybook_detail_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        book = SqlPersistentStore.getInstance(this).getBook(getIntent().getStringExtra("bookId"));
        // When the store has no booking for the extra's id, a toast is shown and the screen closes
        // without drawing. Every other method here assumes book is non-null.
        if (book == null) {
            Messages.showToast(this, R.string.book_not_found, true);
            finish();
        } else {
            showBook();
        }
    }

    private void showBook() {
        int status = book.getStatus();
        setText(R.id.tvPickUp, book.getPickup().getAddress());
        // The destination is optional; a booking without one shows an empty text.
        tvDestination.setText(book.getDestination() == null ? "" : book.getDestination().getAddress());
        // The pick-up time is formatted in the pick-up place's own timezone rather than the
        // device's.
        setText(R.id.tvTimeBook, DateUtils.formatDate(book.getPickUpTime(), book.getPickup().getTimezone(), this));
        String waiting = SqlPersistentStore.getInstance(this).getTextWaitingStatus();
        // A pending booking shows the waiting text from the store. When that text is null or
        // empty, it falls back to the confirm-reservation string. Any other status shows the
        // booking's own status string.
        setText(R.id.tvStatusBook, status != Book.STATUS_PENDING ? getString(book.getStatusString())
                : TextUtils.isEmpty(waiting) ? getString(R.string.status_confirm_reservation) : waiting);
        setText(R.id.tvDriver, book.getDriverFirstName());
        setText(R.id.tvNote, book.getNote());
        // This text is set even with no promo; when the promo value is null the next line hides
        // the view, so the text is never seen.
        tvDiscount.setText(book.getPromoCode() + " " + book.getPromoValue());
        show(tvDiscount, SqlPersistentStore.getInstance(this).isShowPromo() && book.getPromoValue() != null);
        // The info block needs an assigned driver and a status below STATUS_COMPLETED; the
        // tracking link needs a URL and the same status bound.
        show(mContentInfo, book.getDriverUserId() != null && status < Book.STATUS_COMPLETED);
        show(btnLinkTrack, book.getTrackUrl() != null && status < Book.STATUS_COMPLETED);
        // Cancelling is offered only before STATUS_ENGAGED, and reporting a wrong passenger only
        // at exactly STATUS_ENGAGED, so at most one of the two is visible.
        show(mBtnCancel, status < Book.STATUS_ENGAGED);
        show(findById(R.id.btnWrongPsg), status == Book.STATUS_ENGAGED);
        show(tvEditToBook, status < Book.STATUS_COMPLETED);
        show(findById(R.id.tvEditNote), status < Book.STATUS_ENGAGED);
    }

    @Subscribe
    public void onUpdateBook(UpdateBookEvent event) {
        // The match uses Book.equals, not identity. Events for any other booking are ignored, and
        // a matching event's object replaces the one held here.
        if (event.getBook().equals(book)) {
            if (event.getBook().getUpdateStatus() == Book.UPDATE_REMOVED) {
                finish();
            } else {
                book = event.getBook();
                showBook();
            }
        }
    }

    private void setText(int viewId, String text) {
        ((TextView) findById(viewId)).setText(text);
    }

    private static void show(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void onMessageClick() {
        // Request code 0 falls outside the only branch in onActivityResult, which handles code 1,
        // so the chat screen's result is ignored.
        startActivityForResult(new Intent(this, MessagesActivity.class).putExtra("book", book.getBookId()), 0);
    }

    void onCallClick() {
        // Without the CALL_PHONE permission, ACTION_DIAL opens the dialer with the number filled
        // in instead of calling straight away.
        boolean mayCall = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        startActivity(new Intent(mayCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + book.getDriverPhone())));
    }

    void onCancelClick() {
        Messages.getBuilder(this).setMessage(R.string.cancel_confirm)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> send(api().cancelBook(params()), R.string.cancel_refused, () -> {
                    // The booking is deleted from the local store and the screen closed only after
                    // the server accepts. A refusal shows cancel_refused and leaves everything as
                    // it was.
                    SqlPersistentStore.getInstance(this).deleteBook(book.getBookId());
                    finish();
                }))
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    void onLinkTrackClick() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, book.getTrackUrl());
        startActivity(Intent.createChooser(share, getString(R.string.share_track)));
    }

    void onEditDestinationClick() {
        startActivityForResult(new Intent(this, SearchLocationActivity.class)
                .putExtra("searchType", SearchLocationActivity.SearchType.to), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the destination search uses code 1. With RESULT_OK, the result intent is expected
        // to carry a "location" extra.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            BookingLocation destination = (BookingLocation) data.getSerializableExtra("location");
            Map<String, Object> params = params();
            params.put("destination", destination);
            // The local booking is changed only after the server accepts the new destination, so a
            // refusal leaves the shown destination as it was.
            send(api().editDestination(params), R.string.request_failed, () -> {
                book.setDestination(destination);
                saveAndShow();
            });
        }
    }

    void onWrongPsgClick() {
        send(api().wrongPassenger(params()), R.string.request_failed,
                () -> Messages.showToast(this, R.string.wrong_passenger_sent, true));
    }

    void onEditNoteClick() {
        // The dialog's field starts with the current note, and the whole text replaces the note on
        // OK; an empty field clears it.
        EditText note = new EditText(this);
        note.setText(book.getNote());
        Messages.getBuilder(this).setTitle(R.string.edit_note).setView(note)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Map<String, Object> params = params();
                    params.put("note", note.getText().toString());
                    send(api().editNote(params), R.string.request_failed, () -> {
                        book.setNote(note.getText().toString());
                        saveAndShow();
                    });
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The store is written even if the activity was destroyed while the request was in flight.
     * Only the redraw is skipped, since its views are gone.
     */
    private void saveAndShow() {
        SqlPersistentStore.getInstance(this).addBook(book);
        if (!isDestroyed()) {
            showBook();
        }
    }

    private QUpWebServiceApi api() {
        // Each call creates a new API instance.
        return QUpRestAdapter.createApi(this, QUpWebServiceApi.class);
    }

    private Map<String, Object> params() {
        // Every action request carries the booking id; callers add their own extra keys to the
        // returned map.
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", book.getBookId());
        return params;
    }

    /** Runs done on the server's "200", else shows the refusal. */
    private void send(Observable<AppResponse> request, int refusal, Runnable done) {
        // Server refusals and transport errors are kept apart. A non-"200" code shows the caller's
        // refusal string, while an exception is logged through AppResponse.error and shows
        // request_failed.
        request.compose(Observables.apply()).subscribe(response -> {
            if ("200".equals(response.getReturnCode())) {
                done.run();
            } else {
                Messages.showToast(this, refusal, true);
            }
        }, error -> {
            AppResponse.error(error);
            Messages.showToast(this, R.string.request_failed, true);
        });
    }
}
