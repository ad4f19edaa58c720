/*
 * Lists Line2Item entries, one row each with two text lines taken from getLine1 and getLine2.
 */
package com.daldanix.android.studiosystem.Helpers.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldanix.android.studiosystem.Helpers.Classes.Standard.Line2Item;
import com.daldanix.android.studiosystem.R;

import java.util.List;

public class StandardLine2Adapter extends ArrayAdapter<Line2Item> {
    public StandardLine2Adapter(Context c, java.util.List<Line2Item> tasks) {
        // Resource id 0 is passed because getView inflates the two-line layout itself.
        super(c, 0, tasks);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       // Recycled rows are reused as they are, and both texts are set on every bind, so no text
       // from an earlier item remains.
       Line2Item task = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.elements_standard_2list_item, parent, false);
        }
        TextView txtL1 = (TextView) convertView.findViewById(R.id.ListTitle);
        TextView txtL2 = (TextView) convertView.findViewById(R.id.ListDate);
        ImageView imageIco1 = (ImageView) convertView.findViewById(R.id.ListIco1);
        ImageView imageIco2 = (ImageView) convertView.findViewById(R.id.ListIco2);

        txtL1.setText(task.getLine1());
        txtL2.setText(task.getLine2());

        return convertView;
    }
}
