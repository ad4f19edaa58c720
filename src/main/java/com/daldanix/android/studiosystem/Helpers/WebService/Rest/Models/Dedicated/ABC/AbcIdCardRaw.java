/*
 * Holds one server record about a contractor card as Gson fills it from JSON, each field bound to
 * a fixed response key by its @SerializedName. @Expose marks every field, so the mapping stays the
 * same even when Gson is set to skip fields lacking it, and Serializable lets the whole object be
 * passed through Java serialization.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Dedicated.ABC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Klasa reprezentująca oryginalną odpowiedź serwera, odnoszącą się do kontrahenta (tzw. karty przewoźnika).
 */
public class AbcIdCardRaw implements Serializable {
    /**
     * Key matching is exact and case-sensitive, so this lowercase key and the uppercase keys below
     * must match the response letter for letter; an absent key leaves a long at 0.
     */
    @SerializedName(value = "nridcrm")
    @Expose
    public long nridcrm;

    @SerializedName(value = "NAZWISKO")
    @Expose
    public String nazwisko;

    @SerializedName(value = "IMIE")
    @Expose
    public String imie;

    @SerializedName(value = "STANOWISKO")
    @Expose
    public String stanowisko;

    @SerializedName(value = "OPIEKUN_HANDLOWY_NAME")
    @Expose
    public String opiekunHandlowyName;

    @SerializedName(value = "OP_HANDLOWY")
    @Expose
    public String opHandlowy;

    @SerializedName(value = "OPIEKUN_SPEDYCYJNY_NAME")
    @Expose
    public String opiekunSpedycyjnyName;

    /**
     * Unlike the text fields around it, this is a long: a quoted or bare integer parses, while a
     * fractional value or non-numeric text makes the whole parse fail.
     */
    @SerializedName(value = "OPIEKUN_SPEDYCYJNY")
    @Expose
    public long opiekunSpedycyjny;

    @SerializedName(value = "DZIAL")
    @Expose
    public String dzial;

    @SerializedName(value = "STATUS")
    @Expose
    public String status;

    @SerializedName(value = "STATUS_OPIS")
    @Expose
    public String statusOpis;

    @SerializedName(value = "TELEFON")
    @Expose
    public String telefon;

    @SerializedName(value = "TELEFON_K")
    @Expose
    public String telefonK;

    @SerializedName(value = "TELEFON_W")
    @Expose
    public String telefonW;

    @SerializedName(value = "TELEFONKOM")
    @Expose
    public String telefonkom;

    @SerializedName(value = "TELEFONKOM_K")
    @Expose
    public String telefonkomK;

    @SerializedName(value = "MAIL")
    @Expose
    public String mail;

    @SerializedName(value = "ZRODLO_KONTAKTU")
    @Expose
    public String zrodloKontaktu;

    @SerializedName(value = "JEZYKI")
    @Expose
    public String jezyki;

    @SerializedName(value = "KNKON_SKROCO")
    @Expose
    public String knownSkroco;

    @SerializedName(value = "nridodn")
    @Expose
    public long nridodn;

    @SerializedName(value = "ZGODA")
    @Expose
    public boolean zgoda;
}
