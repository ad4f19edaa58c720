/*
 * A group header plus its child rows. The row list starts empty, so getItems returns a live list
 * that callers can add to.
 */
package com.daldanix.android.studiosystem.Helpers.Classes.Standard;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A header with the list rows grouped under it.
 */
public class SsListParent implements Serializable {
    String header;
    ArrayList<SsListChild> Items = new ArrayList<>();

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public ArrayList<SsListChild> getItems() {
        return Items;
    }

    public void setItems(ArrayList<SsListChild> items) {
        // Stores the given list itself, so later changes to that list show through here.
        Items = items;
    }
}
