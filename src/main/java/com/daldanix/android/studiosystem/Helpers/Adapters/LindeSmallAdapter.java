/*
 * Lists LindeStrProto entries in the platform's two-line row layout and reuses recycled rows.
 */
package com.daldanix.android.studiosystem.Helpers.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daldanix.android.studiosystem.Helpers.Classes.Linde.LindeStrProto;

import java.util.List;

/**
 * Protocol list adapter: order number over the forklift name.
 */
public class LindeSmallAdapter extends ArrayAdapter<LindeStrProto> {

    public LindeSmallAdapter(Context c, List<LindeStrProto> protocols) {
        // Resource 0 is passed because getView inflates its own layout and never uses the one in
        // the base class.
        super(c, 0, protocols);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LindeStrProto proto = getItem(position);
        if (convertView == null) {
            // Only new rows are inflated. Recycled rows get both texts overwritten below, so no
            // stale text remains.
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(proto.getNumerZlecenia());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(proto.getNazwaWozka());
        return convertView;
    }
}
