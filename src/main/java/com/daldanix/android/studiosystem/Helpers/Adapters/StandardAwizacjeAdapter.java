package com.daldanix.android.studiosystem.Helpers.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldanix.android.studiosystem.Helpers.Classes.Standard.Awizacja;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;

/**
 * RecyclerView adapter for Awizacja rows; it uses the list passed in, not the initial empty list.
 */
public class StandardAwizacjeAdapter extends RecyclerView.Adapter {
    private ArrayList<Awizacja> mAwiza = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private Context myContext;

    public StandardAwizacjeAdapter(ArrayList<Awizacja> pAwizacje, RecyclerView pRecyclerView, Context context){
        mAwiza = pAwizacje;
        mRecyclerView = pRecyclerView;
        myContext = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        // Tworzenie nowych widoków
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.elements_ss_awizacja, viewGroup, false);

        // Every view type gets the same holder, so onBindViewHolder can always cast to
        // MyViewHolder.
        return new MyViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The position indexes the caller's list directly; after changing that list, notify the
        // adapter before the next bind.
        Awizacja awizo = mAwiza.get(position);
        MyViewHolder v = (MyViewHolder) viewHolder;
        v.uiGodzinaPrzyjazd.setText(awizo.getGodzinaPrzyjazdu());
        v.uiGodzinaOdjazd.setText(awizo.getGodzinaOdjazdu());
        v.uiAwizoTytul.setText(awizo.getTytul());
        v.uiAwizoOpis.setText(awizo.getOpis());
        // The Awizacja ID is stored on the row layout as its tag so a click handler can read it
        // from the view.
        v.awizoLayout.setTag(awizo.getID());
        v.awizoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        // Only statuses "1" and "2" set a colour; any other status gets the layout's colour back,
        // so a recycled holder does not keep the colour of its earlier item.
        if(awizo.getStatus().equals("1"))
            v.colorBar.setBackgroundColor(Color.GRAY);
        else if(awizo.getStatus().equals("2"))
            v.colorBar.setBackgroundColor(Color.GREEN);
        else
            v.colorBar.setBackgroundResource(R.color.Gray);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mAwiza.size();
    }

    // Provide a reference to the views for each data item
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView uiGodzinaPrzyjazd;
        private TextView uiGodzinaOdjazd;
        private TextView uiAwizoTytul;
        private TextView uiAwizoOpis;
        private RelativeLayout awizoLayout;
        private View colorBar;

        public MyViewHolder(View pItem) {
            super(pItem);
            // Get references to the views of list item
            uiGodzinaPrzyjazd = (TextView) pItem.findViewById(R.id.godzinaPrzyjazd);
            uiGodzinaOdjazd = (TextView) pItem.findViewById(R.id.godzinaOdjazd);
            uiAwizoTytul = (TextView) pItem.findViewById(R.id.awizoTytul);
            uiAwizoOpis = (TextView) pItem.findViewById(R.id.awizoOpis);
            awizoLayout = (RelativeLayout) pItem.findViewById(R.id.awizoLayout);
            colorBar = (View) pItem.findViewById(R.id.colorBar);
        }
    }
}
