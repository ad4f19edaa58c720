/*
 * Drives a two-level expandable menu in which each MainMenuParent is a group with a header and its
 * BigMenuPosition entries are the children. addItem places an entry under a group, first appending
 * the group if the list holds no equal group. The list view then reads groups and children by
 * position. Child rows use the same layout and styling as the flat menu: name, description, a
 * drawable looked up by name with a blue tint, and a greyscale icon with grey text for disabled
 * entries.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldanix.android.studiosystem.Helpers.Classes.Standard.BigMenuPosition;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.MainMenuParent;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;

public class StandardExpandMenuAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * The caller's list is held directly, so groups added through addItem also appear in it, and
     * changes the caller makes show here.
     */
    private ArrayList<MainMenuParent> groupList;

    public StandardExpandMenuAdapter(Context aContext, ArrayList<MainMenuParent> aGroupList){
        context = aContext;
        groupList = aGroupList;
    }

    /**
     * Group identity goes by contains and indexOf, which use equals. A group equal to one already
     * held gets the item added to the held instance, not to the one passed. The group's item list
     * must be non-null, and callers must notify the view after adding.
     */
    public void addItem(BigMenuPosition item, MainMenuParent group) {
        if (!groupList.contains(group)) {
            groupList.add(group);
        }
        int index = groupList.indexOf(group);
        ArrayList<BigMenuPosition> ch = groupList.get(index).getItems();
        ch.add(item);
        groupList.get(index).setItems(ch);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<BigMenuPosition> items = groupList.get(groupPosition).getItems();
        return items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group and group ids are group positions, so the
        // same child id appears in different groups.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        BigMenuPosition childElement = (BigMenuPosition) getChild(groupPosition, childPosition);
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.elements_ss_big_menu_item, parent, false);
        }
        TextView menuTitle = (TextView) convertView.findViewById(R.id.menuTitle);
        TextView menuDescription = (TextView) convertView.findViewById(R.id.menuDescription);
        ImageView iconView = (ImageView)convertView.findViewById(R.id.menuIconView);
        // The layout's own text colours are kept on first use so enabled rows can restore them.
        if(menuTitle.getTag() == null){
            menuTitle.setTag(menuTitle.getTextColors());
            menuDescription.setTag(menuDescription.getTextColors());
        }
        // The tint is reset on each bind so a recycled row loses the greyscale filter of a
        // disabled entry.
        iconView.setColorFilter(Color.parseColor("#3f51b5"));
        if(groupList.get(groupPosition).getItems() != null){
            BigMenuPosition item = groupList.get(groupPosition).getItems().get(childPosition);
            menuTitle.setText(item.getName());
            menuDescription.setText(item.getDescription());
            try{
                // The drawable is found by name in this package; getIdentifier returns 0 when no
                // drawable has that name. Any exception from the lookup or the load is only
                // logged.
                iconView.setImageResource(context.getResources().getIdentifier(item.getIconName() , "drawable", context.getPackageName()));
            }
            catch(Exception e){
                Diagnostics.error("MAIN_MENU", "Brak pliku ikony: " + item.getIconName());
            }
            // A disabled child gets a zero-saturation filter and grey text; enabled rows get
            // the layout's text colours back.
            if(!item.isEnabled()){
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                iconView.setColorFilter(filter);
                menuTitle.setTextColor(context.getResources().getColor(R.color.Gray));
                menuDescription.setTextColor(context.getResources().getColor(R.color.Gray));
            }
            else{
                menuTitle.setTextColor((ColorStateList) menuTitle.getTag());
                menuDescription.setTextColor((ColorStateList) menuDescription.getTag());
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group needs a non-null item list here; an empty list gives a group with no
        // children.
        return groupList.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MainMenuParent groupElement = (MainMenuParent) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater =  LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.elements_ss_list_view_parent, parent, false);
        }
        TextView textDate = (TextView) convertView.findViewById(R.id.textDate);
        textDate.setText(groupElement.getHeader());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
