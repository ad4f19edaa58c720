/*
 * Gson maps six upper-case JSON keys into private String fields, which plain getters and setters
 * expose. DokumentDPMAG creates an empty instance of this class, so every field stays null until
 * it is set.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS;

import com.google.gson.annotations.SerializedName;

public class Asortyment {

    @SerializedName("NAZWAAS")
    private String nazwa;

    @SerializedName("INDEKS")
    private String indeks;

    @SerializedName("EANASN")
    private String ean;

    @SerializedName("NRIDASN")
    private String nridasn;

    @SerializedName("PALETA")
    private String paleta;

    /**
     * ILOSC and PALETA are kept as raw strings here. This class does no parsing or checking; the
     * Paleta object with its own fields is a separate type.
     */
    @SerializedName("ILOSC")
    private String ilosc;

    public String getNazwa() {
        return nazwa;
    }

    public void setNazwa(String nazwa) {
        this.nazwa = nazwa;
    }

    public String getIndeks() {
        return indeks;
    }

    public void setIndeks(String indeks) {
        this.indeks = indeks;
    }

    public String getNridasn() {
        return nridasn;
    }

    public void setNridasn(String nridasn) {
        this.nridasn = nridasn;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public String getPaleta() {
        return paleta;
    }

    public void setPaleta(String paleta) {
        this.paleta = paleta;
    }

    public String getIlosc() {
        return ilosc;
    }

    public void setIlosc(String ilosc) {
        this.ilosc = ilosc;
    }
}
