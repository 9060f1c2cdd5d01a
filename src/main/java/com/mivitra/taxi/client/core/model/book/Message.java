/*
 * Holds one chat line of a booking. The store keeps it under its id, with the booking as parent,
 * and lists a booking's lines oldest first.
 */
package com.mivitra.taxi.client.core.model.book;

/**
 * One chat line of a booking, the passenger's own (sender) or the driver's. Equal by id.
 */
public class Message {

    /**
     * updateMessageStatus copies only this value onto the stored line.
     */
    public static final int STATUS_FAILED = 0;
    public static final int STATUS_SENT = 1;
    public static final int STATUS_SENDING = 2;

    private String id;
    private boolean sender;
    private String message;
    private String time;
    private int status;
    /**
     * The constructor leaves this null; the store files the line under its booking through the
     * parent column, not this field.
     */
    private String bookId;

    public Message(String id, boolean sender, String message, String time, int status) {
        this.id = id;
        this.sender = sender;
        this.message = message;
        this.time = time;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public boolean isSender() {
        return sender;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBookId() {
        return bookId;
    }

    @Override
    public boolean equals(Object other) {
        // A null id equals nothing; otherwise two lines with the same id are one line whatever
        // their text or status.
        return other instanceof Message && id != null && id.equals(((Message) other).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
