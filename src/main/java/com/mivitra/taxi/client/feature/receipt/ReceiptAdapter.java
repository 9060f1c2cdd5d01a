/*
 * Supplies list rows for stored receipts, each showing the booking id, the completion time in the
 * destination time zone, the charged total, the payment label and a ride-sharing marker. getView
 * reuses recycled rows through a ViewHolder kept in the row's tag. It inflates rows with the
 * Activity's layout inflater, so the adapter must be built with an Activity context.
 */
package com.mivitra.taxi.client.feature.receipt;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.model.Receipt;
import com.mivitra.taxi.client.core.util.DateUtils;
import com.mivitra.taxi.client.core.util.NumberUtils;

public class ReceiptAdapter extends ArrayAdapter<Receipt> {

    private Context context;

    public ReceiptAdapter(Context context) {
        // Resource id 0 is passed because getView inflates receipt_item itself instead of using
        // ArrayAdapter's default row.
        super(context, 0);
        this.context = context;
    }

    @NonNull
	@Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The context is cast to Activity here; any other context type throws
            // ClassCastException when the first row is built.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.receipt_item, parent, false);

            holder.bookIdView = convertView.findViewById(R.id.tvBookIdReceipt);
            holder.timeView = convertView.findViewById(R.id.tvTimeReceipt);
            holder.totalView = convertView.findViewById(R.id.tvTotalReceipt);
            holder.statusView = convertView.findViewById(R.id.tvStatusReceipt);
			holder.rideSharingView = convertView.findViewById(R.id.draw_ride_sharing);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Receipt item = getItem(position);
        assert item != null;
        holder.bookIdView.setText(item.getBookId());
        holder.timeView.setText(DateUtils.formatDate(item.getCompletedTime(), item.getTimeZoneDestination(), context));
        // Rows show the charged currency and amount, which differ from the receipt currency on
        // cross-zone payments.
        holder.totalView.setText(NumberUtils.roundNumber(item.getCurrencyISOCharged(),item.getTotalCharged()));
        holder.statusView.setText(item.getPaiByString());
		// Both branches set the visibility because a recycled row keeps the marker state of the
		// receipt it showed before.
		if(item.isRideSharing()) {
			holder.rideSharingView.setVisibility(View.VISIBLE);
		}else{
			holder.rideSharingView.setVisibility(View.GONE);
		}
        return convertView;
    }

    private class ViewHolder {
        private TextView bookIdView;
        private TextView timeView;
        private TextView totalView;
        private TextView statusView;
		private ImageView rideSharingView;
    }
}
