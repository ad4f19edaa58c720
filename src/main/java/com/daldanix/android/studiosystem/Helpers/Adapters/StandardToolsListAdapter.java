/*
 * Shows tools held as JSONObject rows, reading named fields with optString so that missing keys
 * show as empty text. The adapter keeps its own reference to the list given to the constructor,
 * reads rows from it in getView, and removeTool deletes from it by position.
 */
package com.daldanix.android.studiosystem.Helpers.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldanix.android.studiosystem.R;

import java.util.List;

import org.json.JSONObject;

public class StandardToolsListAdapter extends ArrayAdapter<JSONObject> {

    /**
     * These two fields hold the views of whichever row was bound last, because every getView call
     * overwrites them.
     */
    ImageView imageIco1;
    LinearLayout layout;
    private List<JSONObject> listOfTools;

    public List<JSONObject> getTools() {
        return listOfTools;
    }


    public StandardToolsListAdapter(Context context, List<JSONObject> tasks) {
        super(context, 0, tasks);
        listOfTools = tasks;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final JSONObject task = listOfTools.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.elements_tcs_tool_list_item, parent, false);
        }
        TextView txtL1 = (TextView) convertView.findViewById(R.id.listL1);
        TextView txtL2 = (TextView) convertView.findViewById(R.id.listL2);
        TextView txtL3 = (TextView) convertView.findViewById(R.id.listL3);
        imageIco1 = (ImageView) convertView.findViewById(R.id.listIco1);
        ImageView imageIco2 = (ImageView) convertView.findViewById(R.id.listIco2);
        layout = (LinearLayout) convertView.findViewById(R.id.listPositioin);
        txtL1.setText(task.optString("NAZWAAS"));
        txtL2.setText(task.optString("NRSERII"));
        // An ILOSC of "-1" hides the quantity: ILOSC "5" with ADRES "A1" shows "5A1", while ILOSC
        // "-1" shows only "A1". A missing ILOSC reads as "", so it shows only the address too.
        if (!task.optString("ILOSC").equals("-1")) {
            txtL3.setText(String.format("%s%s", task.optString("ILOSC"), task.optString("ADRES")));
        } else {
            txtL3.setText(task.optString("ADRES"));
        }
        return convertView;
    }

    /**
     * Only the list changes here. The caller must call notifyDataSetChanged afterwards for the
     * view to redraw, and position must be in range.
     */
    public void removeTool(int position) {
        listOfTools.remove(position);
    }

    private void showTip(String message) {
        try {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {

        }
    }
}
