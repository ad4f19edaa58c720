/*
 * Immutable holder of four text values, where the constructor shortens the second argument to its
 * first ten characters when it is longer than ten and starts with "20"; otherwise that value is
 * stored unchanged.
 */
package com.daldanix.android.studiosystem.Helpers.Classes.Linde;

public class LindeStrTask {

    private String numerZlecenia;
    private String dataZlecenia;
    private String ikona1;
    private String ikona2;

    public LindeStrTask(String numerZlecenia, String dataZlecenia, String ikona1, String ikona2) {

        this.numerZlecenia = numerZlecenia;

        // A 19-character value starting with "20" keeps characters 0 to 9, while an 11-character
        // value starting with anything else is kept whole; a null argument fails here on length().
        if(dataZlecenia.length()>10){
            if (dataZlecenia.startsWith("20")){
                this.dataZlecenia = dataZlecenia.substring(0,10);
            }else {
                this.dataZlecenia = dataZlecenia;
            }
        }else {
            this.dataZlecenia = dataZlecenia;
        }

        this.ikona1 = ikona1;
        this.ikona2 = ikona2;
    }

    public String getNumerZlecenia() {
        return numerZlecenia;
    }

    public String getDataZlecenia() {
        return dataZlecenia;
    }

    public String getIkona1() {
        return ikona1;
    }

    public String getIkona2() {
        return ikona2;
    }
}
