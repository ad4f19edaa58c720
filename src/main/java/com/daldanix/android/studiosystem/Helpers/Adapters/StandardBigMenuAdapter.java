/*
 * Feeds a menu list from one of two sources: a local list of BigMenuPosition entries or a list of
 * MainMenuItem objects from the REST models. Each constructor sets one list and leaves the other
 * null, and getCount, getItem and getView all branch on which one is set. Every row gets a title,
 * a description and a drawable looked up by name and tinted blue. Disabled entries get a greyscale
 * icon and grey text.
 */
package com.daldanix.android.studiosystem.Helpers.Adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldanix.android.studiosystem.Helpers.Classes.Standard.BigMenuPosition;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.MainMenuItem;
import com.daldanix.android.studiosystem.R;

import java.util.List;

public class StandardBigMenuAdapter extends BaseAdapter {
    /**
     * Each constructor sets one of items and restItems and leaves the other null. A non-null items
     * list selects the local mode in every method.
     */
    private List<BigMenuPosition> items = null;
    private Context context;
    private List<MainMenuItem> restItems = null;
    /**
     * These hold the text colours of the row layout. They are read when a row is first inflated
     * and put back on every bind, so grey from a disabled entry does not carry over to a recycled
     * row.
     */
    private ColorStateList defaultTitleColors = null;
    private ColorStateList defaultDescriptionColors = null;

    public StandardBigMenuAdapter(Context aContext, List<BigMenuPosition> aItems){
        context = aContext;
        items = aItems;
    }

    /**
     * The parameters are in the reverse order of the other constructor because both lists erase to
     * List, so two (Context, List) constructors would not compile.
     */
    public StandardBigMenuAdapter(List<MainMenuItem> aItems, Context aContext){
        context = aContext;
        restItems = aItems;
    }

    @Override
    public int getCount() {
        if(items != null)
            return items.size();
        else
            return restItems.size();
    }

    @Override
    public Object getItem(int position) {
        if(items != null)
            return items.get(position);
        else
            return restItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.elements_ss_big_menu_item, parent, false);
            defaultTitleColors = ((TextView) convertView.findViewById(R.id.menuTitle)).getTextColors();
            defaultDescriptionColors = ((TextView) convertView.findViewById(R.id.menuDescription)).getTextColors();
        }
        TextView menuTitle = (TextView) convertView.findViewById(R.id.menuTitle);
        TextView menuDescription = (TextView) convertView.findViewById(R.id.menuDescription);
        ImageView iconView = (ImageView)convertView.findViewById(R.id.menuIconView);
        // Every bind resets the icon to the blue tint, which replaces any greyscale filter a
        // reused row still has from a disabled entry.
        iconView.setColorFilter(Color.parseColor("#3f51b5"));
        menuTitle.setTextColor(defaultTitleColors);
        menuDescription.setTextColor(defaultDescriptionColors);
        if(items != null){
            BigMenuPosition singleItem = (BigMenuPosition) getItem(position);
            menuTitle.setText(singleItem.getName());
            menuDescription.setText(singleItem.getDescription());
            try{
                // The drawable is found by name in this package, so an icon name "menu_x" resolves
                // to the id of R.drawable.menu_x. getIdentifier returns 0 when no drawable has
                // that name.
                iconView.setImageResource(context.getResources().getIdentifier(singleItem.getIconName() , "drawable", context.getPackageName()));
            }
            catch(Exception e){
                // Any exception from the lookup or the image load is logged under MAIN_MENU with
                // the icon name, and the rest of the row is still bound.
                Diagnostics.error("MAIN_MENU", "Brak pliku ikony: " + singleItem.getIconName());
            }

            // Disabled entries are shown with a zero-saturation filter and grey text; the text colour
            // is reset above on every bind, so a reused row does not stay grey.
            if(!singleItem.isEnabled()){
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                iconView.setColorFilter(filter);
                menuTitle.setTextColor(context.getResources().getColor(R.color.Gray));
                menuDescription.setTextColor(context.getResources().getColor(R.color.Gray));
            }
        }
        else{
            MainMenuItem singleItem = (MainMenuItem) getItem(position);
            menuTitle.setText(singleItem.getTITLE());
            menuDescription.setText(singleItem.getDESCRIPTION());
            try{
                iconView.setImageResource(context.getResources().getIdentifier(singleItem.getICON() , "drawable", context.getPackageName()));
            }
            catch(Exception e){
                Diagnostics.error("MAIN_MENU", "Brak pliku ikony: " + singleItem.getICON());
            }

            if(!singleItem.getENABLED()){
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                iconView.setColorFilter(filter);
                menuTitle.setTextColor(context.getResources().getColor(R.color.Gray));
                menuDescription.setTextColor(context.getResources().getColor(R.color.Gray));
            }
        }
        return convertView;
    }
}
