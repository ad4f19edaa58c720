/*
 * Fills one grid row per ModelPZB with a label of index and name plus two MaterialEditText fields
 * set from getNrSerii and getIlosc, reusing recycled row views.
 */
package com.daldanix.android.studiosystem.Helpers.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Classes.ModelPZB;
import com.daldanix.android.studiosystem.R;

import java.util.List;

public class GridViewPZBAdapter extends BaseAdapter {
    Context context;
    private final List<ModelPZB> list;

    public GridViewPZBAdapter(Context context, List<ModelPZB> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int paramInt) {
        // Returns null for an index at or past the end instead of throwing.
        if (list != null && list.size() > paramInt) {
            return list.get(paramInt);
        }
        return null;
    }

    @Override
    public long getItemId(int paramInt) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int paramInt, View pView, ViewGroup paramViewGroup) {
        final View grid;
        // A recycled view is reused as is; all three fields are set on every call, so no text from
        // an earlier row remains.
        if (pView == null) {
            grid = LayoutInflater.from(context).inflate(R.layout.fragment_gridview_pzb, paramViewGroup, false);
        } else {
            grid = pView;
        }

        TextView tv = grid.findViewById(R.id.uiTextIndeksNazwa);
        // For example, index 3 and name "Box" give "3. Box".
        tv.setText(list.get(paramInt).getIndeks() + ". " + list.get(paramInt).getNazwa());
        MaterialEditText tvPartia = grid.findViewById(R.id.uiInputNumerPartii);
        tvPartia.setText(list.get(paramInt).getNrSerii());
        MaterialEditText tvIlosc = grid.findViewById(R.id.uiInputIlosc);
        tvIlosc.setText(list.get(paramInt).getIlosc());
        return grid;
    }
}
