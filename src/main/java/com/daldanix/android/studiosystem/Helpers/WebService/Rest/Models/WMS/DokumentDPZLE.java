/*
 * Gson maps upper-case JSON keys into String fields of this row. Six getters (getNumerPalety,
 * getNumerPalety2, getNumerPartii, getNumerPartii2, getDataProdukcji and getTerminWaznosci) return
 * the text "Brak" when their field is null; the other getters return the raw field. Gson reads and
 * writes the fields directly, so serialized JSON never carries that "Brak". A null field is left
 * out under Gson's default settings.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS;

import com.google.gson.annotations.SerializedName;

public class DokumentDPZLE {


    /**
     * No constructor is declared, so the implicit no-argument one runs and every field starts
     * null.
     */
    @SerializedName("TYPDOK")
    private String typ;

    @SerializedName("PALETA")
    private String numerPalety;

    /**
     * numerPalety2 (NRPALETY2), numerPartii2 (NRSERII2) and lokalizacja2 (LOKALIZACJA2) sit beside
     * numerPalety, numerPartii and lokalizacja as a second set of values.
     */
    @SerializedName("NRPALETY2")
    private String numerPalety2;

    @SerializedName("NAZWAAS")
    private String asortymenNazwa;

    @SerializedName("INDEKS")
    private String asortymentIndeks;

    @SerializedName("EANASN")
    private String asortymentEan;

    @SerializedName("ILOSC")
    private String ilosc;

    @SerializedName("PARTIA")
    private String numerPartii;

    @SerializedName("NRSERII2")
    private String numerPartii2;

    @SerializedName("DATAPRODUKCJI")
    private String dataProdukcji;

    @SerializedName("TERMINWAZNOSCI")
    private String terminWaznosci;

    @SerializedName("LOKALIZACJA")
    private String lokalizacja;

    @SerializedName("LOKALIZACJA2")
    private String lokalizacja2;

    @SerializedName("REFNO")
    private String refno;

    @SerializedName("NRDOKUMENTU")
    private String nrDokumentu;

    /**
     * The JSON key NAZWA fills the field firma.
     */
    @SerializedName("NAZWA")
    private String firma;

    @SerializedName("PRIORYTET")
    private String priorytet;

    @SerializedName("REFNOPOZ")
    private String refnoPozycja;

    @SerializedName("NRIDASN")
    private String nridasn;

    /**
     * The JSON key NRIDWMS fills lokalizacjaNRIDWMS.
     */
    @SerializedName("NRIDWMS")
    private String lokalizacjaNRIDWMS;


    public String getLokalizacja2() {
        return lokalizacja2;
    }

    public void setLokalizacja2(String lokalizacja2) {
        this.lokalizacja2 = lokalizacja2;
    }

    public String getTyp() {
        return typ;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

    /**
     * Only null is replaced. For example, null returns "Brak", "P1" returns "P1" and an empty
     * string returns "". A caller testing for a missing value must therefore handle both "Brak"
     * and "".
     */
    public String getNumerPalety() {
        if (numerPalety == null){
            return "Brak";
        }else {
            return numerPalety;
        }
    }

    public void setNumerPalety(String numerPalety) {
        this.numerPalety = numerPalety;
    }

    public String getNumerPalety2() {
        if (numerPalety2 == null){
            return "Brak";
        }else {
            return numerPalety2;
        }
    }

    /**
     * The parameter is named numerPalety but only numerPalety2 is set; numerPalety is left
     * unchanged.
     */
    public void setNumerPalety2(String numerPalety) {
        this.numerPalety2 = numerPalety;
    }

    public String getAsortymenNazwa() {
        return asortymenNazwa;
    }

    public void setAsortymenNazwa(String asortymenNazwa) {
        this.asortymenNazwa = asortymenNazwa;
    }

    public String getAsortymentIndeks() {
        return asortymentIndeks;
    }

    public void setAsortymentIndeks(String asortymentIndeks) {
        this.asortymentIndeks = asortymentIndeks;
    }

    public String getIlosc() {
        return ilosc;
    }

    public void setIlosc(String ilosc) {
        this.ilosc = ilosc;
    }


    /**
     * Same null-to-"Brak" rule as the getNumerPalety getters, so a caller cannot tell a stored
     * "Brak" from a missing value.
     */
    public String getNumerPartii() {

        if(numerPartii == null){
            return "Brak";
        }else{
            return numerPartii;
        }
    }

    public void setNumerPartii(String numerPartii) {
        this.numerPartii = numerPartii;
    }

    public String getNumerPartii2() {

        if(numerPartii2 == null){
            return "Brak";
        }else{
            return numerPartii2;
        }
    }

    public void setNumerPartii2(String numerPartii) {
        this.numerPartii2 = numerPartii;
    }

    /**
     * Dates stay as the raw JSON strings and are not parsed; null becomes "Brak".
     */
    public String getDataProdukcji() {

        if(dataProdukcji == null){
            return "Brak";
        }else{
            return dataProdukcji;
        }
    }

    public void setDataProdukcji(String dataProdukcji) {
        this.dataProdukcji = dataProdukcji;
    }

    public String getTerminWaznosci() {
        if(terminWaznosci == null){
            return "Brak";
        }else{
            return terminWaznosci;
        }
    }

    public void setTerminWaznosci(String terminWaznosci) {
        this.terminWaznosci = terminWaznosci;
    }

    /**
     * This getter and the ones after it have no fallback and return null when the key was absent.
     */
    public String getLokalizacja() {
        return lokalizacja;
    }

    public void setLokalizacja(String lokalizacja) {
        this.lokalizacja = lokalizacja;
    }

    public String getRefno() {
        return refno;
    }

    public void setRefno(String refno) {
        this.refno = refno;
    }

    public String getNrDokumentu() {
        return nrDokumentu;
    }

    public void setNrDokumentu(String nrDokumentu) {
        this.nrDokumentu = nrDokumentu;
    }

    public String getFirma() {
        return firma;
    }

    public void setFirma(String firma) {
        this.firma = firma;
    }

    public String getPriorytet() {
        return priorytet;
    }

    public void setPriorytet(String priorytet) {
        this.priorytet = priorytet;
    }

    public String getRefnoPozycja() {
        return refnoPozycja;
    }

    public void setRefnoPozycja(String refnoPozycja) {
        this.refnoPozycja = refnoPozycja;
    }

    public String getNridasn() {
        return nridasn;
    }

    public void setNridasn(String nridasn) {
        this.nridasn = nridasn;
    }

    public String getAsortymentEan() {
        return asortymentEan;
    }

    public void setAsortymentEan(String asortymentEan) {
        this.asortymentEan = asortymentEan;
    }

    public String getLokalizacjaNRIDWMS() {
        return lokalizacjaNRIDWMS;
    }

    public void setLokalizacjaNRIDWMS(String lokalizacjaNRIDWMS) {
        this.lokalizacjaNRIDWMS = lokalizacjaNRIDWMS;
    }
}
