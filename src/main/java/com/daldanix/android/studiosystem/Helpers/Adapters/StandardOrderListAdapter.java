/*
 * Lists DokumentDPZLE documents using the same row layout as the Linde task list. The company goes
 * in the title line, the document number goes in the second line, and the first icon marks
 * priority.
 */
package com.daldanix.android.studiosystem.Helpers.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.DokumentDPZLE;
import com.daldanix.android.studiosystem.R;

import java.util.List;

/** Adapter listy zleceń */
public class StandardOrderListAdapter extends ArrayAdapter<DokumentDPZLE> {
    public StandardOrderListAdapter(Context c, java.util.List<DokumentDPZLE> tasks) {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(c, 0, tasks);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DokumentDPZLE task = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.elements_linde_tasks_list_item, parent, false);
        }
        TextView txtL1 = (TextView) convertView.findViewById(R.id.lindeStrKomplListTitle);
        TextView txtL2 = (TextView) convertView.findViewById(R.id.lindeStrKomplListDate);
        ImageView imageIco1 = (ImageView) convertView.findViewById(R.id.lindeStrKomplListIco1);
        ImageView imageIco2 = (ImageView) convertView.findViewById(R.id.lindeStrKomplListIco2);

        txtL1.setText(task.getFirma());
        // getPriorytet must be non-null because equals is called on it below. For example, "01"
        // shows the warning icon, while "1" or "02" does not.
        txtL2.setText(task.getNrDokumentu());
        // Priority "01" shows the warning icon; other priorities clear it, so recycled rows do
        // not keep it.
        if(task.getPriorytet().equals("01"))
            imageIco1.setImageResource(R.drawable.ikona_ostrzezenie);
        else
            imageIco1.setImageDrawable(null);

        return convertView;
    }
}
