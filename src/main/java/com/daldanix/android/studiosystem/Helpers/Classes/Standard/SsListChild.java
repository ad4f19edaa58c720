/*
 * Carries six display strings for one list row, three for the left side and three for the right,
 * fixed at construction with no setters; being Serializable and made only of strings, it can go
 * through Java serialization.
 */
package com.daldanix.android.studiosystem.Helpers.Classes.Standard;

import java.io.Serializable;

public class SsListChild implements Serializable {
    private String fieldLeft1, fieldLeft2, fieldLeft3, fieldRight1, fieldRight2, fieldRight3;

    /**
     * Arguments are taken as the three left values, then the three right values.
     */
    public SsListChild(String fieldLeft1, String fieldLeft2, String fieldLeft3, String fieldRight1, String fieldRight2, String fieldRight3) {
        this.fieldLeft1 = fieldLeft1;
        this.fieldLeft2 = fieldLeft2;
        this.fieldLeft3 = fieldLeft3;
        this.fieldRight1 = fieldRight1;
        this.fieldRight2 = fieldRight2;
        this.fieldRight3 = fieldRight3;
    }

    public String getFieldLeft1() {
        return fieldLeft1;
    }

    public String getFieldLeft2() {
        return fieldLeft2;
    }

    public String getFieldLeft3() {
        return fieldLeft3;
    }

    public String getFieldRight1() {
        return fieldRight1;
    }

    public String getFieldRight2() {
        return fieldRight2;
    }

    public String getFieldRight3() {
        return fieldRight3;
    }
}
