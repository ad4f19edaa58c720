/*
 * Feeds a list of SsListParent groups, each with its child rows, to an ExpandableListView. Counts
 * and items are read from the constructor's list on every call, so the view shows that list's
 * current contents after it is told to refresh. Group rows show the header; child rows fill six
 * text views from one SsListChild.
 */
package com.daldanix.android.studiosystem.Helpers.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListChild;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsListParent;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;

/**
 * Expandable list of SsListParent groups; each child row shows three values on the left and three
 * on the right.
 */
public class StandardExpandListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Held by reference, not copied: after changing it, call notifyDataSetChanged so the view
     * reads the counts again.
     */
    private ArrayList<SsListParent> groupList;

    public StandardExpandListAdapter(Context aContext, ArrayList<SsListParent> aGroupList) {
        context = aContext;
        groupList = aGroupList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes straight into the lists, so a group or child position outside its range throws
        // IndexOutOfBoundsException.
        return groupList.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, so child 2 of every group has id 2, and ids are unique only within
        // one group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SsListChild child = (SsListChild) getChild(groupPosition, childPosition);
        if (convertView == null) {
            // A recycled row is reused as it is; all six texts are set below on every call, so
            // none keeps a previous child's value.
            convertView = LayoutInflater.from(context).inflate(R.layout.elements_ss_list_view_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.listLeft1)).setText(child.getFieldLeft1());
        ((TextView) convertView.findViewById(R.id.listLeft2)).setText(child.getFieldLeft2());
        ((TextView) convertView.findViewById(R.id.listLeft3)).setText(child.getFieldLeft3());
        ((TextView) convertView.findViewById(R.id.listRight1)).setText(child.getFieldRight1());
        ((TextView) convertView.findViewById(R.id.listRight2)).setText(child.getFieldRight2());
        ((TextView) convertView.findViewById(R.id.listRight3)).setText(child.getFieldRight3());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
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
        // The group id is its position; for example, the third group has id 2.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The header text goes into the view with id textDate, whatever the header holds.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.elements_ss_list_view_parent, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textDate)).setText(((SsListParent) getGroup(groupPosition)).getHeader());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets ExpandableListView pass child clicks on to its listener.
        return true;
    }
}
