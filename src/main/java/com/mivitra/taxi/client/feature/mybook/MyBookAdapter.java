/*
 * Draws one row per booking with pickup time, address, id, status text and a ride-sharing mark. It
 * also applies incoming booking changes to the shown list in place, and the status text and promo
 * display depend on settings read from the local store for each row.
 */
package com.mivitra.taxi.client.feature.mybook;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.book.Book;
import com.mivitra.taxi.client.core.util.DateUtils;

import java.util.List;

public class MyBookAdapter extends ArrayAdapter<Book> {

    private Context context;

    /**
     * The context must be an Activity, because getView casts it to inflate rows.
     */
    public MyBookAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    private class ViewHolder {
        private TextView timeView;
        private TextView pickUpView;
        private TextView bookIdView;
        private TextView statusView;
        private ImageView rideSharingView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated once and their child views are cached in a holder on the tag;
        // recycled rows reuse that holder.
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.mybook_item, parent,
                    false);
            holder.timeView = convertView.findViewById(R.id.tvTimeBook);
            holder.pickUpView = convertView.findViewById(R.id.tvPickUp);
            holder.bookIdView = convertView.findViewById(R.id.bookId);
            holder.statusView = convertView.findViewById(R.id.tvStatusBook);
            holder.rideSharingView = convertView.findViewById(R.id.draw_ride_sharing);


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Book book = getItem(position);

        if(book.isDispatchRideSharing()){
            holder.rideSharingView.setVisibility(View.VISIBLE);
        }else{
            holder.rideSharingView.setVisibility(View.GONE);
        }
        holder.bookIdView.setText(book.getBookId());
        holder.timeView.setText(DateUtils.formatDate(book.getPickUpTime(), book.getPickup().getTimezone(), context));
        holder.pickUpView.setText(book.getPickup().getAddress());

        // The value is used as a string resource id, and 0 means a waiting booking.
        int status = book.getStatusString();

        // When promos are shown and the booking has a promo value, the value goes on its own line
        // after the status; otherwise nothing is appended.
        String discount = SqlPersistentStore.getInstance(context).isShowPromo() && book.getPromoValue() != null ? " \n " + book.getPromoValue() : "";

        if (status == 0) {
            // A stored waiting text takes the place of the default reservation-confirmed string.
            String value = SqlPersistentStore.getInstance(context).getTextWaitingStatus();
            if(!TextUtils.isEmpty(value)) {
                holder.statusView.setText(value + discount);
            }else {
                holder.statusView.setText(context.getString(R.string.status_confirm_reservation) + discount);
            }
        } else {
            holder.statusView.setText(context.getString(status) + discount);
        }
        return convertView;
    }

    /**
     * Finds the booking by equality and removes it. A new booking not yet listed goes to the top.
     * Any other update puts a listed booking back at the same index unless its status is removed,
     * and an unlisted booking that is not new is ignored.
     */
    public void updateBook(Book book) {
        int index = getPosition(book);
        remove(book);
        if (book.getUpdateStatus() == Book.UPDATE_NEW) {
            if (index == -1) {
                insert(book, 0);
            }
        } else {
            if(book.getUpdateStatus() != Book.UPDATE_REMOVED && index > -1) {
                insert(book, index);
            }
        }
    }

    /**
     * Applies only bookings whose status changed: for list [A status 1, B status 2] and incoming B
     * status 3, B is replaced at index 1.
     */
    public void updateBook(List<Book> books) {
        for(Book b: books) {
            for(int i=0;i<getCount();i++) {
                Book item = getItem(i);
                if(b.equals(item) && b.getStatus() != item.getStatus()) {
                    updateBook(b);
                }
            }

        }

    }
}
