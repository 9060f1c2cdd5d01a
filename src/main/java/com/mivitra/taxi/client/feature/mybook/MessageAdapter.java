/*
 * Builds each chat row in getView, which redraws recycled rows in full for the message at that
 * position. A row's gravity, text, info line, click listener and clickable flag all come from the
 * current Message. A tap on a failed line of the passenger sets the line to sending, redraws the
 * list and passes the line to the hosting MessagesActivity.
 */
package com.mivitra.taxi.client.feature.mybook;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.model.book.Message;
import com.mivitra.taxi.client.core.util.DateUtils;

/**
 * One row per chat line: the passenger's own on the right with its status, the driver's on the
 * left. Tapping a failed line of the passenger sends it again.
 */
public class MessageAdapter extends ArrayAdapter<Message> {

    /**
     * Indexed directly by Message.getStatus(), so the status numbers must run 0, 1 and 2 in the
     * order failed, sent, sending. Any other value throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] STATUS_TEXT = {R.string.message_failed, R.string.message_sent, R.string.message_sending};

    public MessageAdapter(Context context) {
        // Resource id 0 is passed because getView inflates R.layout.message_item itself and never
        // asks ArrayAdapter for a row.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the previous message's gravity, texts and listener, so
        // every one of them is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_item, parent, false);
        }
        final Message message = getItem(position);
        ((LinearLayout) convertView).setGravity(message.isSender() ? Gravity.END : Gravity.START);
        ((TextView) convertView.findViewById(R.id.tvMessage)).setText(message.getMessage());
        String time = DateUtils.formatDate(message.getTime(), getContext());
        ((TextView) convertView.findViewById(R.id.tvMessageInfo)).setText(message.isSender()
                ? time + " · " + getContext().getString(STATUS_TEXT[message.getStatus()]) : time);
        boolean failed = message.isSender() && message.getStatus() == Message.STATUS_FAILED;
        // Rows that are not failed get a null listener, so a recycled row that once held a failed
        // line cannot resend a different message.
        convertView.setOnClickListener(failed ? row -> {
            // The status changes before notifyDataSetChanged so that the redraw already shows the
            // sending text. The cast needs the adapter's context to be a MessagesActivity.
            message.setStatus(Message.STATUS_SENDING);
            notifyDataSetChanged();
            ((MessagesActivity) getContext()).reSendMessage(message);
        } : null);
        // setOnClickListener turns clickable on even when the listener is null, so clickable must
        // be set afterwards to switch it off again for other rows.
        convertView.setClickable(failed);
        return convertView;
    }
}
