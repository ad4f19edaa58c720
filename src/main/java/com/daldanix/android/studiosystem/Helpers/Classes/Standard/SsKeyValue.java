package com.daldanix.android.studiosystem.Helpers.Classes.Standard;

/**
 * Para (kod, opis) dla spinnerów i dialogów: opis jest pokazywany, kod odczytywany po pozycji.
 */
public class SsKeyValue {
    private String key;
    private String value;

    public SsKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Spinner and list adapters display items through toString, which is why the value is
        // returned here.
        return value;
    }
}
