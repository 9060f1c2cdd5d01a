/*
 * Holds one booking as Gson reads it, and the store keys each booking by its bookId. status holds
 * the trip's progress as one of the STATUS constants, and getStatusString turns it into a string
 * resource. updateStatus is a separate field whose constants mark a booking as new or removed.
 * Identity is the bookId alone, so equals and hashCode ignore every other field.
 */
package com.mivitra.taxi.client.core.model.book;

import com.mivitra.mapprovider.model.BookingLocation;
import com.mivitra.taxi.R;

/**
 * One booking of the passenger. Two bookings are the same booking when their ids are equal.
 */
public class Book {

    /**
     * Received and stored as plain numbers, so changing a value changes the meaning of bookings
     * already stored.
     */
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_QUEUE = 1;
    public static final int STATUS_CONFIRMED = 2;
    public static final int STATUS_ACCEPTED = 3;
    public static final int STATUS_ARRIVED = 4;
    public static final int STATUS_ENGAGED = 5;
    public static final int STATUS_COMPLETED = 6;
    public static final int STATUS_CANCELED = 7;

    /** Values of updateStatus: a booking new to the list, or one to take out of it. */
    public static final int UPDATE_NEW = -2;
    /**
     * Both are below 0, apart from the STATUS range of 0 to 7.
     */
    public static final int UPDATE_REMOVED = -1;

    /**
     * The store key and the only field equals looks at; field names are the JSON keys.
     */
    private String bookId;
    private String fleetId;
    private int status;
    private int updateStatus;
    private boolean reservation;
    private String pickUpTime;
    private BookingLocation pickup;
    private BookingLocation destination;
    private String note;
    private String paymentType;
    private String promoCode;
    private String promoValue;
    private boolean dispatchRideSharing;
    private String driverFirstName;
    private String driverUserId;
    private String driverPhone;
    private String trackUrl;

    public String getBookId() {
        return bookId;
    }

    public String getFleetId() {
        return fleetId;
    }

    public int getStatus() {
        return status;
    }

    /** The text of the status, or 0 for a reservation that waits for the fleet. */
    public int getStatusString() {
        // STATUS_PENDING and any value outside 1 to 7 give 0, which is no string resource, so a
        // caller must check for 0 before using the result.
        switch (status) {
            case STATUS_QUEUE:
                return R.string.status_queue;
            case STATUS_CONFIRMED:
                return R.string.status_confirmed;
            case STATUS_ACCEPTED:
                return R.string.status_accepted;
            case STATUS_ARRIVED:
                return R.string.status_arrived;
            case STATUS_ENGAGED:
                return R.string.status_engaged;
            case STATUS_COMPLETED:
                return R.string.status_completed;
            case STATUS_CANCELED:
                return R.string.status_canceled;
            default:
                return 0;
        }
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public boolean isReservation() {
        return reservation;
    }

    public String getPickUpTime() {
        return pickUpTime;
    }

    public BookingLocation getPickup() {
        return pickup;
    }

    public BookingLocation getDestination() {
        return destination;
    }

    public void setDestination(BookingLocation destination) {
        this.destination = destination;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getPromoValue() {
        return promoValue;
    }

    public boolean isDispatchRideSharing() {
        return dispatchRideSharing;
    }

    public String getDriverFirstName() {
        return driverFirstName;
    }

    public String getDriverUserId() {
        return driverUserId;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    @Override
    public boolean equals(Object other) {
        // A book whose bookId is null equals no book. Two books with the same id are equal
        // whatever their status, so a list can find an updated copy of a booking by its id.
        return other instanceof Book && bookId != null && bookId.equals(((Book) other).bookId);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal books share an id and so a hash, and a null id hashes to 0.
        return bookId == null ? 0 : bookId.hashCode();
    }
}
