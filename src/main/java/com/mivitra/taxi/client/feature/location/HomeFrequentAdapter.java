/*
 * Lists BookingLocation items as one-line rows, each showing only its address.
 */
package com.mivitra.taxi.client.feature.location;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivitra.mapprovider.model.BookingLocation;

/**
 * Rows of saved and recent places: their addresses.
 */
public class HomeFrequentAdapter extends ArrayAdapter<BookingLocation> {

    public HomeFrequentAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of simple_list_item_1 is a TextView, so the cast holds; the address then
        // replaces the toString text the base class put there.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getAddress());
        return row;
    }
}
