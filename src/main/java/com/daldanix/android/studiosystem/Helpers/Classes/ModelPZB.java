/*
 * Mutable record of five text values, all supplied to the constructor and each replaceable
 * afterwards through its setter; nothing is parsed or validated.
 */
package com.daldanix.android.studiosystem.Helpers.Classes;

public class ModelPZB {
    private String indeks;
    private String nazwa;
    private String nrserii;
    /**
     * ilosc is stored as text, so any arithmetic on it needs parsing by the caller.
     */
    private String ilosc;
    private String paletaKod;

    public ModelPZB(String indeks, String nazwa, String nrserii, String ilosc, String paletaKod) {
        this.indeks = indeks;
        this.nazwa = nazwa;
        this.nrserii = nrserii;
        this.ilosc = ilosc;
        this.paletaKod = paletaKod;
    }

    public String getIndeks() {
        return indeks;
    }

    public void setIndeks(String indeks) {
        this.indeks = indeks;
    }

    public String getNazwa() {
        return nazwa;
    }

    public void setNazwa(String nazwa) {
        this.nazwa = nazwa;
    }

    /**
     * The accessors for nrserii are spelled getNrSerii and setNrSerii, so bean tools that derive
     * property names from accessors see nrSerii rather than the field's own spelling.
     */
    public String getNrSerii() {
        return nrserii;
    }

    public void setNrSerii(String nrSerii) {
        this.nrserii = nrSerii;
    }

    public String getIlosc() {
        return ilosc;
    }

    public void setIlosc(String ilosc) {
        this.ilosc = ilosc;
    }

    public String getPaletaKod() {
        return paletaKod;
    }

    public void setPaletaKod(String paletaKod) {
        this.paletaKod = paletaKod;
    }
}
