/*
 * Shows each PlaceAutocomplete suggestion as a two-line row: its name, then its address.
 */
package com.mivitra.taxi.client.feature.location;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivitra.mapprovider.model.PlaceAutocomplete;

/**
 * Rows of the places service's suggestions: name over address.
 */
public class PlaceAdapter extends ArrayAdapter<PlaceAutocomplete> {

    public PlaceAdapter(Context context) {
        // The base adapter fills only text1, with toString; getView overwrites it with the name
        // and sets text2 to the address itself.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getAddress());
        return row;
    }
}
