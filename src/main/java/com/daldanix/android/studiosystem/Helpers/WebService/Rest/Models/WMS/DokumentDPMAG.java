/*
 * Mutable record built from two strings, utworzonoTransakcja and refnoDokumentu, then filled
 * through setters. It nests an Asortyment and a Paleta and keeps partia, dates and ilosc as
 * strings. Only four fields carry explicit JSON keys.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS;

import com.google.gson.annotations.SerializedName;

public class DokumentDPMAG {

    @SerializedName("REFNOPOZYCJA")
    private String refnoPozycji;


    private String utworzonoTransakcja;

    private String utworzonoOsoba;

    @SerializedName("REFNODOKUMENTU")
    private String refnoDokumentu;

    private String refnoZlecenia;

    private String refnoPozZlecenia;

    @SerializedName("UWAGI")
    private String uwagi;

    /**
     * Read and written under the key POLECENIE. Renaming the Java field keeps that key; changing
     * the annotation does not.
     */
    @SerializedName("POLECENIE")
    private String akcjaPoZapisie;

    /**
     * The accessors match the spelling typDokumnetu, and under Gson's default policy that spelling
     * is also the JSON key.
     */
    private String typDokumnetu;

    /**
     * Gson writes nested objects as JSON objects under their own keys; it does not flatten them
     * into this one.
     */
    private Asortyment asortyment;

    private Paleta paleta;

    private String lokalizacja;


    private String partia;

    private String terminWaznosci;

    private String dataProdukcji;

    private String ilosc;

    /**
     * Gives asortyment and paleta empty instances and gives partia, terminWaznosci and
     * dataProdukcji empty strings, so those getters return non-null until a setter passes null.
     * All other fields start null. There is no no-argument constructor, so by default Gson builds
     * instances from JSON without running this one; the defaults hold only for objects created in
     * code.
     */
    public DokumentDPMAG(String utworzonoTransakcja, String refnoDokumentu) {
        this.refnoDokumentu = refnoDokumentu;
        this.utworzonoTransakcja = utworzonoTransakcja;

        this.asortyment = new Asortyment();

        this.paleta = new Paleta();

        this.terminWaznosci = "";

        this.dataProdukcji = "";

        this.partia = "";
    }

    public String getUwagi() {
        return uwagi;
    }

    public void setUwagi(String uwagi) {
        this.uwagi = uwagi;
    }

    public String getAkcjaPoZapisie() {
        return akcjaPoZapisie;
    }

    public void setAkcjaPoZapisie(String akcjaPoZapisie) {
        this.akcjaPoZapisie = akcjaPoZapisie;
    }

    public String getTypDokumnetu() {
        return typDokumnetu;
    }

    public void setTypDokumnetu(String typDokumnetu) {
        this.typDokumnetu = typDokumnetu;
    }

    public String getRefnoPozycji() {
        return refnoPozycji;
    }

    public void setRefnoPozycji(String refnoPozycji) {
        this.refnoPozycji = refnoPozycji;
    }

    public Asortyment getAsortyment() {
        return asortyment;
    }

    /**
     * Replaces the whole nested object. Passing null undoes the constructor's non-null default.
     */
    public void setAsortyment(Asortyment asortyment) {
        this.asortyment = asortyment;
    }

    public Paleta getPaleta() {
        return paleta;
    }

    public void setPaleta(Paleta paleta) {
        this.paleta = paleta;
    }

    public String getPartia() {
        return partia;
    }

    public void setPartia(String partia) {
        this.partia = partia;
    }

    public String getTerminWaznosci() {
        return terminWaznosci;
    }

    public void setTerminWaznosci(String terminWaznosci) {
        this.terminWaznosci = terminWaznosci;
    }

    public String getDataProdukcji() {
        return dataProdukcji;
    }

    public void setDataProdukcji(String dataProdukcji) {
        this.dataProdukcji = dataProdukcji;
    }

    public String getIlosc() {
        return ilosc;
    }

    public void setIlosc(String ilosc) {
        this.ilosc = ilosc;
    }

    public String getLokalizacja() {
        return lokalizacja;
    }

    public void setLokalizacja(String lokalizacja) {
        this.lokalizacja = lokalizacja;
    }

    public String getRefnoDokumentu() {
        return refnoDokumentu;
    }

    public void setRefnoDokumentu(String refnoDokumentu) {
        this.refnoDokumentu = refnoDokumentu;
    }

    public String getUtworzonoTransakcja() {
        return utworzonoTransakcja;
    }

    public void setUtworzonoTransakcja(String utworzonoTransakcja) {
        this.utworzonoTransakcja = utworzonoTransakcja;
    }

    public String getUtworzonoOsoba() {
        return utworzonoOsoba;
    }

    public void setUtworzonoOsoba(String utworzonoOsoba) {
        this.utworzonoOsoba = utworzonoOsoba;
    }

    public String getRefnoZlecenia() {
        return refnoZlecenia;
    }

    public void setRefnoZlecenia(String refnoZlecenia) {
        this.refnoZlecenia = refnoZlecenia;
    }

    public String getRefnoPozZlecenia() {
        return refnoPozZlecenia;
    }

    public void setRefnoPozZlecenia(String refnoPozZlecenia) {
        this.refnoPozZlecenia = refnoPozZlecenia;
    }
}
