/*
 * An immutable pair of strings: both lines are fixed in the constructor and have getters only.
 */
package com.daldanix.android.studiosystem.Helpers.Classes.Standard;

/**
 * A two-line list row shown by StandardLine2Adapter.
 */
public class Line2Item {
    private String line1;
    private String line2;

    public Line2Item(String line1, String line2) {
        this.line1 = line1;
        this.line2 = line2;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }
}
