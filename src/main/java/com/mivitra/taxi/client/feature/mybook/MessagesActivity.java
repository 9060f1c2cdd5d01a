/*
 * Runs the chat between the passenger and the driver of one booking. onCreate finds the booking
 * from the id in the saved state or in the launching intent, and closes the screen when the store
 * has no such booking. onResume clears that booking's notification and rebuilds the list from the
 * local store. Outgoing text is shown and stored with a sending status before it goes out over the
 * socket. Otto bus events then update the status of sent lines or append received ones, and every
 * step reads the shared book field.
 */
package com.mivitra.taxi.client.feature.mybook;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.mivitra.taxi.R;
import com.mivitra.taxi.client.core.app.PsgActivity;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.core.app.event.RequestEvent;
import com.mivitra.taxi.client.core.database.SqlPersistentStore;
import com.mivitra.taxi.client.core.model.book.Book;
import com.mivitra.taxi.client.core.model.book.Message;
import com.mivitra.taxi.client.core.util.DateUtils;
import com.mivitra.taxi.client.core.util.ServiceUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

import org.json.JSONObject;

public class MessagesActivity extends PsgActivity {

    @BindView(R.id.lvMessage)
    ListView mListViewMessage;
    @BindView(R.id.edtContentMessage)
    EditText edtContentMessage;
    @BindView(R.id.btnSendMessage)
    ImageButton btnSendMessage;

    @Inject
    ActionBar actionBar;
    @Inject
    NotificationManager notificationManager;

    /**
     * Booking whose conversation is shown; it is null only when the lookup failed and the screen
     * is already closing.
     */
    private Book book;
    private MessageAdapter messageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.messages_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        String bookId = "";
        if(savedInstanceState != null) {
            bookId = savedInstanceState.getString("book"); // restore book id if activity restarted
        }else {
            bookId = getIntent().getStringExtra("book");
        }

        // If the store has no booking for this id, book stays null and the back path below closes
        // the screen before any other method reads it.
        book = SqlPersistentStore.getInstance(this).getBook(bookId);
        if (book == null) {
            onBackPressed();
        } else {
            actionBar.setTitle(book.getDriverFirstName());
        }
    }

    /** Shows what is stored, lines that came while the chat was not in front included, and clears their notification. */
    @Override
    protected void onResume() {
        super.onResume();
        // The notification is keyed by the tag "direct_tag" plus the booking id read as an int, so
        // booking "1234" cancels notification 1234; the id must therefore be a decimal integer
        // string.
        if (book != null) {
            // cancel notification
            notificationManager.cancel("direct_tag",
                    Integer.parseInt(book.getBookId()));
            loadMessages();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Builds a new adapter instead of clearing the old one, so lines appended in memory are
     * dropped and the list shows exactly what the store holds. A null list leaves it empty, and
     * any failure is only printed.
     */
    private void loadMessages() {
        try {
            messageAdapter   = new MessageAdapter(this);
            ArrayList<Message> messages = SqlPersistentStore.getInstance(this).getMessages(book.getBookId());
            if(messages != null) {
                messageAdapter.addAll(messages);
            }
            mListViewMessage.setAdapter(messageAdapter);
            messageAdapter.notifyDataSetChanged();
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("book",book.getBookId());
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Otto handler for message events of any booking. A sent message is found by the adapter's
     * equality lookup and only its status is copied onto the shown item. If nothing matches, the
     * list is still redrawn.
     */
    @Subscribe
    public void updateMessage(Message message) {

        if(message.isSender()){ // update the status of a sent message
            if (messageAdapter.getPosition(message) != -1) {
                messageAdapter.getItem(messageAdapter.getPosition(message)).setStatus(message.getStatus());
            }
        }else { // update message when received
            if(message.getBookId().equals(book.getBookId())) { // check if correct book ID
                messageAdapter.add(message);
            }
        }
        messageAdapter.notifyDataSetChanged();
    }


    @OnTextChanged(R.id.edtContentMessage)
    void onTextChanged(CharSequence text) {
        btnSendMessage.setImageResource(TextUtils.isEmpty(text) ? R.drawable.ic_action_un_send : R.drawable.ic_action_send);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOptionItem = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // not started for a result, so return to the main screen
                if(getCallingActivity() == null)
                    openActivity(QUpMainActivity.class);
                finish();
                break;

            default:
                isOptionItem = super.onOptionsItemSelected(item);
                break;
        }
        return isOptionItem;
    }

    /**
     * Always finishes; when no activity waits for a result, the main screen is opened first.
     * onCreate also comes here when the booking is missing.
     */
    @Override
    public void onBackPressed() {
        if(getCallingActivity() == null)
            openActivity(QUpMainActivity.class);
        finish();
    }


    /**
     * Empty text does nothing. Otherwise the line is added to the list and stored before the
     * socket request, so it shows at once. Its id is "chat-", then the booking id, then a dash and
     * the current milliseconds, e.g. "chat-1234-" followed by that count, and the same id goes
     * into the request.
     */
    @OnClick(R.id.btnSendMessage)
    synchronized void onSendClick() {

        String content = edtContentMessage.getText().toString();
        if(!TextUtils.isEmpty(content)) {
            String time = DateUtils.formatDatePickUpTime(new Date());
            String formatDate = DateUtils.formatDate(time,this);

            String mId = "chat-" + book.getBookId() + "-" + System.currentTimeMillis();
            Message newMessage = new Message(mId, true, content, formatDate, Message.STATUS_SENDING);
            messageAdapter.add(newMessage);
            messageAdapter.notifyDataSetChanged();
            SqlPersistentStore.getInstance(this).addMessageSend(newMessage,book.getBookId());

            final JSONObject jsonSendMessage = ServiceUtils.getJSONSendMessage(book.getDriverUserId(), book.getFleetId(), book.getBookId(), book.getDriverPhone(), content,mId);
            RequestEvent requestEvent = new RequestEvent(jsonSendMessage,"chat");
            requestEvent.setMode(1);
            callSocket(requestEvent);

            // Clearing the field fires the text watcher, which sets the send icon back to
            // inactive.
            edtContentMessage.getText().clear();

        }
    }

    /**
     * Sends a message again with its existing id and text; unlike onSendClick it adds nothing to
     * the list or the store.
     */
    public void reSendMessage(Message message) {

        try {
            final JSONObject jsonSendMessage = ServiceUtils.getJSONSendMessage(book.getDriverUserId(), book.getFleetId(), book.getBookId(), book.getDriverPhone(), message.getMessage(), message.getId());
            RequestEvent requestEvent = new RequestEvent(jsonSendMessage, "chat");
            requestEvent.setMode(1);
            callSocket(requestEvent);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
