/*
 * Holds one order record from the server as Gson maps it from JSON, each field bound to a response
 * key by @SerializedName and marked @Expose. Text fields stay null when their key is absent, while
 * the long and float fields fall back to 0, so a zero amount cannot be told apart from a missing
 * one. Dates such as KIEDY, DATA_PODJECIA and DATA_DOSTARCZENIA stay raw strings, untouched by any
 * Gson date format.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Dedicated.ABC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AbcOrderRaw implements Serializable {

    /**
     * The only long field; a fractional value or non-numeric text under this key makes the whole
     * parse fail.
     */
    @SerializedName(value = "REFNO")
    @Expose
    public long refno;

    /**
     * Kept as text, so a document number sent as a JSON number is stored as its literal digits and
     * any leading zeros in a quoted value survive.
     */
    @SerializedName(value = "NRDOKUMENTU")
    @Expose
    public String nrDokumentu;

    @SerializedName(value = "LOGIN")
    @Expose
    public String login;

    @SerializedName(value = "PRZEW_SKROCO")
    @Expose
    public String przewSkroco;

    /**
     * Held as float, which keeps about seven significant digits: a value of 123456.78 is stored as
     * 123456.78125. Its currency is carried separately in WALUTA_PRZEWOZNE.
     */
    @SerializedName(value = "PRZEWOZNE")
    @Expose
    public float przewozne;

    @SerializedName(value = "ROZ_NAZWA")
    @Expose
    public String rozNazwa;

    @SerializedName(value = "ROZ_ADRES")
    @Expose
    public String rozAdres;

    @SerializedName(value = "ROZ_MIASTO")
    @Expose
    public String rozMiasto;

    @SerializedName(value = "ROZ_KOD")
    @Expose
    public String rozKod;

    @SerializedName(value = "ZAL_NAZWA")
    @Expose
    public String zalNazwa;

    @SerializedName(value = "ZAL_ADRES")
    @Expose
    public String zalAdres;

    @SerializedName(value = "ZAL_MIASTO")
    @Expose
    public String zalMiasto;

    @SerializedName(value = "ZAL_KOD")
    @Expose
    public String zalKod;

    /**
     * KM, FRACHT, MARZA and LDM are floats as well; a JSON null or missing key leaves them at 0
     * rather than failing the parse.
     */
    @SerializedName(value = "KM")
    @Expose
    public float km;

    @SerializedName(value = "FRACHT")
    @Expose
    public float fracht;

    @SerializedName(value = "KIEDY")
    @Expose
    public String kiedy;

    @SerializedName(value = "MARZA")
    @Expose
    public float marza;

    @SerializedName(value = "STATUS")
    @Expose
    public String status;

    @SerializedName(value = "LDM")
    @Expose
    public float ldm;

    @SerializedName(value = "DDOWOD")
    @Expose
    public String ddowod;

    @SerializedName(value = "ZLEC_UWAGI")
    @Expose
    public String zlecUwagi;

    @SerializedName(value = "PRZEW_TELEFON")
    @Expose
    public String przewTelefon;

    @SerializedName(value = "PRZEW_MAIL")
    @Expose
    public String przewMail;

    @SerializedName(value = "ZLEC_TELEFON")
    @Expose
    public String zlecTelefon;

    @SerializedName(value = "ZLEC_MAIL")
    @Expose
    public String zlecMail;

    /**
     * IKONA and IKONA_PRX are kept as plain strings; nothing here loads or checks what they refer
     * to.
     */
    @SerializedName(value = "IKONA")
    @Expose
    public String ikona;

    @SerializedName(value = "IKONA_PRX")
    @Expose
    public String ikonaPrx;

    @SerializedName(value = "ZLEC_SKROCO")
    @Expose
    public String zlecSkroco;

    @SerializedName(value = "ILOSC")
    @Expose
    public float ilosc;

    @SerializedName(value = "ODD_OPIEKUN")
    @Expose
    public String oddOpiekun;

    @SerializedName(value = "ODD_SPEDYTOR")
    @Expose
    public String oddSpedytor;

    @SerializedName(value = "OPIEKUN")
    @Expose
    public String opiekun;

    @SerializedName(value = "PRZEW_OSOBA")
    @Expose
    public String przewOsoba;

    @SerializedName(value = "ZLEC_OSOBA")
    @Expose
    public String zlecOsoba;

    @SerializedName(value = "LOGIN_SIECIOWY")
    @Expose
    public String loginSieciowy;

    @SerializedName(value = "NR_FAKTURY_KOSZTOWEJ")
    @Expose
    public String nrFakturyKosztowej;

    @SerializedName(value = "NR_FAKTURY_FRACHTOWEJ")
    @Expose
    public String nrFakturyFrachtowej;

    @SerializedName(value = "TYP")
    @Expose
    public String typ;

    @SerializedName(value = "ZDARZENIE_OD_ROZ")
    @Expose
    public String zdarzenieOdRoz;

    @SerializedName(value = "ZDARZENIE_OD_ZAL")
    @Expose
    public String zdarzenieOdZal;

    @SerializedName(value = "ZDARZENIE_DO_ROZ")
    @Expose
    public String zdarzenieDoRoz;

    @SerializedName(value = "ZDARZENIE_DO_ZAL")
    @Expose
    public String zdarzenieDoZal;

    /**
     * From here the annotations give the key directly instead of as value =, which binds the key
     * in the same way.
     */
    @SerializedName("CIAGNIK_NR")
    @Expose
    public String ciagnikNr;

    @SerializedName("NACZEPA_NR")
    @Expose
    public String naczepaNr;

    @SerializedName("KIEROWCA_NAZWISKO")
    @Expose
    public String kierowcaNazwisko;

    @SerializedName("KIEROWCA_TELEFON")
    @Expose
    public String kierowcaTelefon;

    @SerializedName("UWAGI_SAMOCHOD")
    @Expose
    public String uwagiSamochod;

    @SerializedName("DATA_PODJECIA")
    @Expose
    public String dataPodjecia;

    @SerializedName("DATA_DOSTARCZENIA")
    @Expose
    public String dataDostarczenia;

    @SerializedName("KRAJ_ROZ")
    @Expose
    public String krajRoz;

    @SerializedName("KRAJ_ZAL")
    @Expose
    public String krajZal;

    @SerializedName("WALUTA")
    @Expose
    public String waluta;

    @SerializedName("WALUTA_PRZEWOZNE")
    @Expose
    public String walutaPrzewozne;

    @SerializedName("REFERENCJA_ZLECENIODAWCY")
    @Expose
    public String referencjaZleceniodawcy;

    @SerializedName("ROZ_NUMER")
    @Expose
    public String rozNumer;

    @SerializedName("ZAL_NUMER")
    @Expose
    public String zalNumer;

    /**
     * ZAL_ILOSC is a float separate from ILOSC, so each is parsed and defaulted to 0 on its own.
     */
    @SerializedName("ZAL_ILOSC")
    @Expose
    public float zalIlosc;

}
