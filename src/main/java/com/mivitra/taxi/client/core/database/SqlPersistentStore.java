/*
 * Stores the app's records in one SQLite table, item, keyed by kind and id. Gson turns each value
 * into JSON and reads it back into the class the caller names. put, get, list and delete are the
 * generic steps, and the public methods fix the kind and id. For example, the passenger is stored
 * under setting/passenger, bookings and receipts under their booking id, and messages under their
 * own id with the booking as parent. Order comes from rowid: an update keeps a row's place and an
 * insert goes after the rest, so list can return newest or oldest first.
 */
package com.mivitra.taxi.client.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.mivitra.mapprovider.model.BookingLocation;
import com.mivitra.taxi.client.core.model.Passenger;
import com.mivitra.taxi.client.core.model.Receipt;
import com.mivitra.taxi.client.core.model.book.Book;
import com.mivitra.taxi.client.core.model.book.Message;
import com.mivitra.taxi.client.core.model.fleet.FleetInfo;

import java.util.ArrayList;

/**
 * The app's own store: every record is kept as JSON under its kind and id, with the id of the
 * record it belongs to (a message's booking, say).
 */
public class SqlPersistentStore extends SQLiteOpenHelper {

    private static final String SETTING = "setting";
    private static final String BOOK = "book";
    private static final String PLACE = "place";
    private static final String RECENT = "recent";
    private static final String RECEIPT = "receipt";
    private static final String MESSAGE = "message";

    private static SqlPersistentStore instance;

    private final Context context;
    private final Gson gson = new Gson();

    private SqlPersistentStore(Context context) {
        super(context, "mivitra.db", null, 1);
        this.context = context;
    }

    public static synchronized SqlPersistentStore getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A new helper is built when none exists or the application context differs; otherwise all
        // callers share one.
        if (instance == null || instance.context != application) {
            instance = new SqlPersistentStore(application);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Kind and id together form the primary key, so a second insert of the same pair would
        // fail; put avoids this by updating first.
        db.execSQL("CREATE TABLE item (kind TEXT NOT NULL, id TEXT NOT NULL, parent TEXT, json TEXT NOT NULL, PRIMARY KEY (kind, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Changes a record in place, so that it keeps its order, or adds it as the newest. */
    void put(String kind, String id, String parent, Object value) {
        ContentValues values = new ContentValues();
        values.put("json", gson.toJson(value));
        // Only json changes on update, so the row keeps its rowid, its place in the order and its
        // parent; a new row is inserted only when nothing matched.
        if (getWritableDatabase().update("item", values, "kind = ? AND id = ?", new String[]{kind, id}) == 0) {
            values.put("kind", kind);
            values.put("id", id);
            // Parent is written only on insert and updates ignore it, so updateMessageStatus can
            // pass null without detaching the message from its booking.
            values.put("parent", parent);
            getWritableDatabase().insert("item", null, values);
        }
    }

    <T> T get(String kind, String id, Class<T> type) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT json FROM item WHERE kind = ? AND id = ?", new String[]{kind, id})) {
            // No row gives null; getPassenger before any savePassenger, for example, returns null.
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), type) : null;
        }
    }

    /** The records of a kind (of one parent, unless parent is null), newest first or oldest first. */
    <T> ArrayList<T> list(String kind, String parent, Class<T> type, boolean newestFirst) {
        ArrayList<T> items = new ArrayList<>();
        // With parent null and newestFirst true, the query is "SELECT json FROM item WHERE kind =
        // ? ORDER BY rowid DESC" with args {kind}. A parent of "b1" adds " AND parent = ?" and the
        // args {kind, "b1"}.
        String sql = "SELECT json FROM item WHERE kind = ?" + (parent == null ? "" : " AND parent = ?")
                + " ORDER BY rowid " + (newestFirst ? "DESC" : "ASC");
        String[] args = parent == null ? new String[]{kind} : new String[]{kind, parent};
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                items.add(gson.fromJson(cursor.getString(0), type));
            }
        }
        return items;
    }

    void delete(String kind, String id) {
        getWritableDatabase().delete("item", "kind = ? AND id = ?", new String[]{kind, id});
    }

    public void saveFleetInfo(FleetInfo fleetInfo) {
        put(SETTING, "fleet", null, fleetInfo);
    }

    public FleetInfo getFleetInfo() {
        FleetInfo fleetInfo = get(SETTING, "fleet", FleetInfo.class);
        // A missing record gives a fresh FleetInfo, so the derived getters below never call
        // through null.
        return fleetInfo == null ? new FleetInfo() : fleetInfo;
    }

    public void savePassenger(Passenger passenger) {
        put(SETTING, "passenger", null, passenger);
    }

    public Passenger getPassenger() {
        return get(SETTING, "passenger", Passenger.class);
    }

    public FleetInfo.AboutSetting getAboutSetting() {
        return getFleetInfo().getAboutSetting();
    }

    public int getDriverRating() {
        return getFleetInfo().getDriverRating();
    }

    public boolean isShowVehicleRating() {
        return getFleetInfo().isShowVehicleRating();
    }

    public boolean isTipActive() {
        return getFleetInfo().isTipActive();
    }

    public boolean isShowPromo() {
        return getFleetInfo().isShowPromo();
    }

    public String getTextWaitingStatus() {
        return getFleetInfo().getTextWaitingStatus();
    }

    public void addBook(Book book) {
        put(BOOK, book.getBookId(), null, book);
    }

    public Book getBook(String bookId) {
        // A null id returns null without a query.
        return bookId == null ? null : get(BOOK, bookId, Book.class);
    }

    public ArrayList<Book> getBooks() {
        return list(BOOK, null, Book.class, true);
    }

    public void deleteBook(String bookId) {
        delete(BOOK, bookId);
    }

    public BookingLocation getHome() {
        return get(PLACE, "0", BookingLocation.class);
    }

    public BookingLocation getFrequent() {
        return get(PLACE, "1", BookingLocation.class);
    }

    /** Saves the home (type 0) or frequent (type 1) address, or forgets it when location is null. */
    public void saveAddress(int type, BookingLocation location) {
        if (location == null) {
            // Type 0 is kept under id "0" and type 1 under "1", the same ids getHome and
            // getFrequent read.
            delete(PLACE, String.valueOf(type));
        } else {
            put(PLACE, String.valueOf(type), null, location);
        }
    }

    /** The places picked before, newest first; picking one again moves it to the top. */
    public ArrayList<BookingLocation> getRecentLocation() {
        return list(RECENT, null, BookingLocation.class, true);
    }

    public void addRecentLocation(BookingLocation location) {
        // Deleting first makes put insert a fresh row with a higher rowid, so the place rises to
        // the top of the newest-first list; a plain put would update in place and leave it where
        // it was.
        delete(RECENT, location.getAddress());
        put(RECENT, location.getAddress(), null, location);
    }

    public void saveReceipt(Receipt receipt) {
        put(RECEIPT, receipt.getBookId(), null, receipt);
    }

    public Receipt getReceipt(String bookId) {
        return get(RECEIPT, bookId, Receipt.class);
    }

    /** The newest receipt, or null when there is none. */
    public Receipt getReceiptOnTop() {
        ArrayList<Receipt> receipts = getReceipts();
        // The list is newest first, so index 0 is the latest receipt inserted; saving again for
        // the same booking updates it in place and does not move it up.
        return receipts.isEmpty() ? null : receipts.get(0);
    }

    public ArrayList<Receipt> getReceipts() {
        return list(RECEIPT, null, Receipt.class, true);
    }

    public void deleteReceipt(String bookId) {
        delete(RECEIPT, bookId);
    }

    public ArrayList<Message> getMessages(String bookId) {
        // Oldest first, the order of a chat, and only the lines filed under this booking.
        return list(MESSAGE, bookId, Message.class, false);
    }

    public void addMessageSend(Message message, String bookId) {
        // Keyed by message id alone, so storing an id that already exists replaces its json and
        // keeps its old place and booking.
        put(MESSAGE, message.getId(), bookId, message);
    }

    /** Changes a stored message's status in place, so that it keeps its order in the chat. */
    public void updateMessageStatus(Message update) {
        // Only the status is copied from update; a message that is not stored yet is ignored.
        Message message = get(MESSAGE, update.getId(), Message.class);
        if (message != null) {
            message.setStatus(update.getStatus());
            put(MESSAGE, message.getId(), null, message);
        }
    }
}
