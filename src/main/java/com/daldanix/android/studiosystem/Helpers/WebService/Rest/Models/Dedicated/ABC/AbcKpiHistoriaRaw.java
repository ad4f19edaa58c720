/*
 * Holds one history entry from the server as Gson maps it from JSON, one field per response key.
 * The date-like fields DATA_ZDARZENIA and KIEDY stay raw strings, so no Gson date format is
 * applied and callers read them exactly as sent.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Dedicated.ABC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AbcKpiHistoriaRaw implements Serializable {
    @SerializedName(value = "REFNO")
    @Expose
    public long refno;

    @SerializedName(value = "KOD_PZZ")
    @Expose
    public String kodPzz;

    @SerializedName(value = "KOD_PZZ2")
    @Expose
    public String kodPzz2;

    @SerializedName(value = "UWAGI")
    @Expose
    public String uwagi;

    @SerializedName(value = "DATA_ZDARZENIA")
    @Expose
    public String dataZdarzenia;

    @SerializedName(value = "NRIDKNCRM_KRAJ")
    @Expose
    public String nridkncrmKraj;

    @SerializedName(value = "NRIDKNCRM_NAZWA")
    @Expose
    public String nridkncrmNazwa;

    @SerializedName(value = "NRIDKNCRM_ULICA")
    @Expose
    public String nridkncrmUlica;

    @SerializedName(value = "NRIDKNCRM_KODPOCZTOWY")
    @Expose
    public String nridkncrmKodpocztowy;

    @SerializedName(value = "NRIDKNCRM_MIEJSCOWOSC")
    @Expose
    public String nridkncrmMiejscowosc;

    @SerializedName(value = "LOGIN")
    @Expose
    public String login;

    @SerializedName(value = "KIEDY")
    @Expose
    public String kiedy;

    @SerializedName(value = "KOD_PZZ_OPIS")
    @Expose
    public String kodPzzOpis;

    @SerializedName(value = "KOD_PZZ2_OPIS")
    @Expose
    public String kodPzz2Opis;

    /**
     * REFNO and REFNO_POZ are the only numeric fields here; both are long and stay 0 when their
     * key is missing or null in the response.
     */
    @SerializedName(value = "REFNO_POZ")
    @Expose
    public long refnoPoz;
}
