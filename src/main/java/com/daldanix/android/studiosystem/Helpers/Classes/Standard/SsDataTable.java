/*
 * Turns a web service response string into a success flag, a row count and a JSON array of rows
 * taken from the key TABELA. Text starting with _ERROR or Brak is treated as a plain message
 * instead of JSON, and the raw text is kept in respMessage in every case.
 */
package com.daldanix.android.studiosystem.Helpers.Classes.Standard;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class SsDataTable {
    private int rowsCount = 0;
    private boolean success = false;

    private String respMessage;
    private String errorMessage;

    /**
     * Starts empty and is only replaced by a non-null array, so Table() never returns null.
     */
    private JSONArray data = new JSONArray();

    public String getRespMessage() {
        return respMessage;
    }

    public void setRespMessage(String respMessage) {
        this.respMessage = respMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public static SsDataTable create(String JSON) {
        SsDataTable ssDataTable = new SsDataTable();
        ssDataTable.respMessage = JSON;
        // A null JSON argument throws NullPointerException here.
        if(JSON.startsWith("_ERROR") || JSON.startsWith("Brak")) {
            Log.e("WS RESPONSE", JSON);
            // an empty result is reported as text, not as an error
            if(JSON.equals("Brak danych! Zwrócona pusta tabela.")) {
                ssDataTable.success = true;
            } else {
                ssDataTable.success = false;
            }
        } else {
            try {
                JSONObject resp = new JSONObject(JSON);
                // optJSONArray gives null when TABELA is missing or not an array, which makes the
                // length call below throw.
                JSONArray items = resp.optJSONArray("TABELA");
                // success is set before length() runs; if that throws, the catch sets it back to
                // false and rowsCount stays 0.
                ssDataTable.success = true;
                ssDataTable.rowsCount = items.length();
                ssDataTable.data = items;
            } catch (Exception e) {
                Log.e("SOAP CATCH", e.getMessage());
                ssDataTable.errorMessage = e.getMessage();
                ssDataTable.success = false;
            }
        }

        return ssDataTable;
    }

    public int rowsCount() {
        return this.rowsCount;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public JSONArray Table() {
        return this.data;
    }
}
