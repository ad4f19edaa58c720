/*
 * Shows LindeStrTask entries in a list, one row per task with its order number, its date and up to
 * two flag icons taken from the task's icon fields.
 */
package com.daldanix.android.studiosystem.Helpers.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldanix.android.studiosystem.Helpers.Classes.Linde.LindeStrTask;
import com.daldanix.android.studiosystem.R;

import java.util.List;

public class LindeBigAdapter extends ArrayAdapter<LindeStrTask> {
    public LindeBigAdapter(Context c, java.util.List<LindeStrTask> tasks) {
        // Resource id 0 is passed because getView inflates its own row layout instead of a default
        // text view.
        super(c, 0, tasks);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       LindeStrTask task = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.elements_linde_tasks_list_item, parent, false);
        }
        TextView txtL1 = (TextView) convertView.findViewById(R.id.lindeStrKomplListTitle);
        TextView txtL2 = (TextView) convertView.findViewById(R.id.lindeStrKomplListDate);
        ImageView imageIco1 = (ImageView) convertView.findViewById(R.id.lindeStrKomplListIco1);
        ImageView imageIco2 = (ImageView) convertView.findViewById(R.id.lindeStrKomplListIco2);

        txtL1.setText(task.getNumerZlecenia());
        txtL2.setText(task.getDataZlecenia());
        // Row views are recycled, so an icon is cleared when the task has no flag and a reused row
        // does not keep the icon of an earlier task.
        if(task.getIkona1().equals("02"))
            imageIco1.setImageResource(R.drawable.ikona_ostrzezenie);
        else
            imageIco1.setImageDrawable(null);
        // The second field shows the user icon for any non-empty value, such as "x", and clears it
        // for "". A null value would throw here, as would a null first field in the "02" check
        // above.
        if(task.getIkona2().length()>0)
            imageIco2.setImageResource(R.drawable.n_ikona_user);
        else
            imageIco2.setImageDrawable(null);

        return convertView;
    }
}
