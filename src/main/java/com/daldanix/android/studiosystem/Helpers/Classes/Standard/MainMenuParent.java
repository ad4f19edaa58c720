/*
 * Groups menu entries under a header; both constructors create the item list so addItem works
 * right after construction.
 */
package com.daldanix.android.studiosystem.Helpers.Classes.Standard;

import java.io.Serializable;
import java.util.ArrayList;

public class MainMenuParent implements Serializable {
    String header;
    ArrayList<BigMenuPosition> Items;

    public MainMenuParent(String header) {
        this.header = header;
        Items = new ArrayList<>();
    }

    public MainMenuParent() {
        Items = new ArrayList<>();
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Returns the live list, so a caller's changes show up in this object.
     */
    public ArrayList<BigMenuPosition> getItems() {
        return Items;
    }

    /**
     * A null argument makes later addItem calls throw NullPointerException.
     */
    public void setItems(ArrayList<BigMenuPosition> items) {
        Items = items;
    }

    public void addItem(BigMenuPosition item) {
        Items.add(item);
    }
}
