package com.mivitra.mapprovider.model;

/**
 * The places service's detail of one place, as a booking uses it.
 */
public class PlaceDetailResponse {

    private BookingLocation searchDetail;

    public BookingLocation getSearchDetail() {
        return searchDetail;
    }

    public void setSearchDetail(BookingLocation searchDetail) {
        this.searchDetail = searchDetail;
    }
}
