package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS;

import com.google.gson.annotations.SerializedName;

/**
 * Four String fields mapped to the JSON keys PALETANUMER, PALETANAZWA, PALETAKOD and PALETAOPIS.
 */
public class Paleta {

    @SerializedName("PALETANUMER")
    private String numer;

    @SerializedName("PALETANAZWA")
    private String typNazwa;

    @SerializedName("PALETAKOD")
    private String typKod;

    @SerializedName("PALETAOPIS")
    private String typOpis;

    /**
     * Leaves all fields null. DokumentDPMAG's constructor uses this form for its default paleta.
     */
    public Paleta() {
    }

    /**
     * Sets only numer. typNazwa, typKod and typOpis stay null until their setters run.
     */
    public Paleta(String _numer){
        numer = _numer;
    }

    public String getTypKod() {
        return typKod;
    }

    public void setTypKod(String typKod) {
        this.typKod = typKod;
    }

    public String getTypNazwa() {
        return typNazwa;
    }

    public void setTypNazwa(String typNazwa) {
        this.typNazwa = typNazwa;
    }

    public String getNumer() {
        return numer;
    }

    public void setNumer(String numer) {
        this.numer = numer;
    }

    public String getTypOpis() {
        return typOpis;
    }

    public void setTypOpis(String typOpis) {
        this.typOpis = typOpis;
    }
}
