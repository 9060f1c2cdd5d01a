/*
 * Holds a finished trip's charges as Gson reads them, and the store keys each receipt by its
 * bookId. Amounts are plain doubles. The is...Active methods tell a screen which optional lines to
 * show, each true only for an amount above zero. getPaiByString maps the payment method name to a
 * string resource.
 */
package com.mivitra.taxi.client.core.model;

import com.mivitra.taxi.R;

/**
 * What a finished trip cost and how it was paid, as the server pushes it at the trip's end.
 */
public class Receipt {

    /**
     * Field names are the JSON keys, so renaming one leaves it empty in receipts already stored.
     */
    private String bookId;
    private String bookFrom;
    private String paidBy;
    private String currencyISO;
    private String currencyISOCharged;
    private double subTotal;
    private double tip;
    private double tax;
    private double techFee;
    private double partnerCommission;
    private double promoAmount;
    private double total;
    private double totalCharged;
    private boolean rating;
    private boolean rideSharing;
    private String completedTime;
    private String timeZoneDestination;

    public String getBookId() {
        return bookId;
    }

    public String getBookFrom() {
        return bookFrom;
    }

    public String getPaidBy() {
        return paidBy;
    }

    /** The text of the payment method, as a string resource id. */
    public int getPaiByString() {
        // paidBy must not be null, since a switch on a null string throws NullPointerException.
        // Names match exactly, case included, so "cash" gets the generic card text.
        switch (paidBy) {
            case "Cash": return R.string.you_get_paid_by_cash;
            case "Fleet card": case "External card": case "B2BTerminal": return R.string.you_get_paid_by_fleetcard;
            case "Direct invoicing": return R.string.you_get_paid_by_direct_billing;
            case "Corporate card": return R.string.you_get_paid_by_corporate_card;
            case "mDispatcher card": return R.string.you_get_paid_by_dispatcher_card;
            case "Personal card": case "Credit": return R.string.you_get_paid_by_personal_card;
            case "Prepaid": case "Corporate prepaid": return R.string.you_get_paid_by_pre_paid;
            case "QR Code": return R.string.you_get_paid_by_qr_code;
            case "Apple pay": return R.string.pay_apple_pay;
            // Any name not listed above falls back to the generic card text.
            default: return R.string.you_get_paid_by_card;
        }
    }

    public String getCurrencyISO() {
        return currencyISO;
    }

    public String getCurrencyISOCharged() {
        return currencyISOCharged;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public double getTip() {
        return tip;
    }

    public double getTax() {
        return tax;
    }

    public double getTechFee() {
        return techFee;
    }

    public double getPartnerCommission() {
        return partnerCommission;
    }

    public double getPromoAmount() {
        return promoAmount;
    }

    public double getTotal() {
        return total;
    }

    public double getTotalCharged() {
        return totalCharged;
    }

    public boolean isTipActive() {
        // Zero or a negative amount hides the line: 0.0 gives false, 0.5 gives true.
        return tip > 0;
    }

    public boolean isTaxActive() {
        return tax > 0;
    }

    public boolean isTechFeeActive() {
        return techFee > 0;
    }

    public boolean isBookingFeeActive() {
        // The booking fee line is driven by partnerCommission.
        return partnerCommission > 0;
    }

    public boolean isRating() {
        return rating;
    }

    public boolean isRideSharing() {
        return rideSharing;
    }

    public String getCompletedTime() {
        return completedTime;
    }

    public String getTimeZoneDestination() {
        return timeZoneDestination;
    }
}
