/*
 * Backs a list view of detected beacons, with one row per IBeaconDevice. The caller changes its
 * own list and then calls notifyDataSetChanged, which reorders that same list by signal strength
 * before the view redraws, so row positions follow the sorted order. getView fills each row with
 * the device's unique id, its distance to two decimals, and its major and minor numbers.
 */
package com.daldanix.android.studiosystem.Helpers.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.daldanix.android.studiosystem.R;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LindeBeaconAdapter extends BaseAdapter {
    /**
     * This is the caller's list, not a copy, so sorting in notifyDataSetChanged reorders it for
     * the caller too.
     */
    private List<IBeaconDevice> items;
    private Context context;

    public LindeBeaconAdapter(Context aContext, List<IBeaconDevice> aItems){
        context = aContext;
        items = aItems;
    }

    public void notifyDataSetChanged() {
        // Sortowanie po sile sygnału, najsilniejszy na początku
        Collections.sort(items, new Comparator<IBeaconDevice>() {
            @Override
            public int compare(IBeaconDevice d1, IBeaconDevice d2) {
                // Higher RSSI sorts first, so -50 comes before -70. Equal values return 0 and keep
                // their relative order, since Collections.sort is stable.
                if (d1.getRssi() > d2.getRssi())
                    return -1;
                else if (d1.getRssi() < d2.getRssi())
                    return 1;
                else
                    return 0;
            }
        });
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.elements_ss_list_beacon_item, parent, false);
        }
        IBeaconDevice singleItem = (IBeaconDevice) getItem(position);
        // Distance gets at least one integer digit and exactly two decimals, so 0.5 becomes 0.50.
        // The decimal separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat( "####0.00" );
        TextView item1 = (TextView) convertView.findViewById(R.id.text_view_item_name);
        TextView item2 = (TextView) convertView.findViewById(R.id.text_view_item_description);
        TextView major = (TextView) convertView.findViewById(R.id.text_group_id);
        TextView minor = (TextView) convertView.findViewById(R.id.text_group_part_id);
        item1.setText(singleItem.getUniqueId());
        item2.setText(decimalFormat.format(singleItem.getDistance()));
        major.setText(String.valueOf(singleItem.getMajor()));
        minor.setText(String.valueOf(singleItem.getMinor()));
        return convertView;
    }
}
