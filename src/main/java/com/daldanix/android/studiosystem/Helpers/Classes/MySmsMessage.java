/*
 * Immutable holder of four text values set once by the constructor and returned unchanged by its
 * getters; there are no setters, defaults or checks, so null arguments come back as null.
 */
package com.daldanix.android.studiosystem.Helpers.Classes;

public class MySmsMessage {

    private String REFNO;
    private String numer;
    private String tresc;
    private String status;

    public MySmsMessage(String REFNO, String numer, String tresc, String status) {
        this.REFNO = REFNO;
        this.numer = numer;
        this.tresc = tresc;
        this.status = status;
    }

    public String getREFNO() {
        return REFNO;
    }

    public String getNumer() {
        return numer;
    }

    public String getTresc() {
        return tresc;
    }

    public String getStatus() {
        return status;
    }
}
