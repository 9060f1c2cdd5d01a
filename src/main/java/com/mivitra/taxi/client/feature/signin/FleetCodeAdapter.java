/*
 * Shows each AvisFleetCode by its show name. ArrayAdapter inflates or recycles the row from the
 * given layout, whose root must be a TextView. getView then replaces the toString() text the
 * superclass set.
 */
package com.mivitra.taxi.client.feature.signin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivitra.taxi.client.core.model.AvisFleetCode;

import java.util.List;

/** The fleet picker's rows: one TextView per fleet. */
public class FleetCodeAdapter extends ArrayAdapter<AvisFleetCode> {

    public FleetCodeAdapter(Context context, int layout, List<AvisFleetCode> fleets) {
        super(context, layout, fleets);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getShowName());
        return row;
    }
}
