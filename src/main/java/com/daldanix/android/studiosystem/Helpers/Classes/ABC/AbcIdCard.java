/*
 * Carries twelve independent text values in a mutable bean with an implicit no-argument
 * constructor and one getter and setter per field. Nothing is derived, checked or normalised: each
 * setter stores its argument as given and each getter returns the stored reference. The fields
 * share no state, so they can be filled in any order and left partly unset.
 */
package com.daldanix.android.studiosystem.Helpers.Classes.ABC;

public class AbcIdCard {

    /**
     * No field has an initializer and no constructor assigns them, so every getter returns null
     * until its setter has run, unlike AbcOrder and AbcTruck in this package, which start from a
     * placeholder text.
     */
    private String cImie;
    private String cNazwisko;
    private String cTelefon;
    private String cTelefonKier;
    private String cTelefonWew;
    private String cTelefonKom;
    private String cTelefonKomKier;
    private String cEmail;
    private String cStanowisko;
    private String cDzial;
    private String cFirma;
    private String cJezyki;

    public String getcImie() {
        return cImie;
    }

    public void setcImie(String cImie) {
        this.cImie = cImie;
    }

    public String getcNazwisko() {
        return cNazwisko;
    }

    public void setcNazwisko(String cNazwisko) {
        this.cNazwisko = cNazwisko;
    }

    public String getcTelefon() {
        return cTelefon;
    }

    public void setcTelefon(String cTelefon) {
        this.cTelefon = cTelefon;
    }

    public String getcTelefonKier() {
        return cTelefonKier;
    }

    public void setcTelefonKier(String cTelefonKier) {
        this.cTelefonKier = cTelefonKier;
    }

    public String getcTelefonWew() {
        return cTelefonWew;
    }

    public void setcTelefonWew(String cTelefonWew) {
        this.cTelefonWew = cTelefonWew;
    }

    public String getcTelefonKom() {
        return cTelefonKom;
    }

    public void setcTelefonKom(String cTelefonKom) {
        this.cTelefonKom = cTelefonKom;
    }

    public String getcTelefonKomKier() {
        return cTelefonKomKier;
    }

    public void setcTelefonKomKier(String cTelefonKomKier) {
        this.cTelefonKomKier = cTelefonKomKier;
    }

    public String getcEmail() {
        return cEmail;
    }

    public void setcEmail(String cEmail) {
        this.cEmail = cEmail;
    }

    public String getcStanowisko() {
        return cStanowisko;
    }

    public void setcStanowisko(String cStanowisko) {
        this.cStanowisko = cStanowisko;
    }

    public String getcDzial() {
        return cDzial;
    }

    public void setcDzial(String cDzial) {
        this.cDzial = cDzial;
    }

    public String getcFirma() {
        return cFirma;
    }

    public void setcFirma(String cFirma) {
        this.cFirma = cFirma;
    }

    public String getcJezyki() {
        return cJezyki;
    }

    /**
     * Like every setter here it accepts null, which puts the field back in its initial state.
     */
    public void setcJezyki(String cJezyki) {
        this.cJezyki = cJezyki;
    }

}
