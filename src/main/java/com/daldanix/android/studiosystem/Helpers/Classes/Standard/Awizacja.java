/*
 * Plain data holder for one notice entry: date, arrival and departure times, title, free time,
 * status, description and ID, each set through a setter.
 */
package com.daldanix.android.studiosystem.Helpers.Classes.Standard;

/**
 * Jedna awizacja (wpis kalendarza): godziny HH:mm, tytuł, opis, status ("1" szary, "2" zielony) i REFNO jako ID.
 */
public class Awizacja {
    /**
     * No field has an initial value, so each getter returns null until its setter has run, and
     * callers that format these values must allow for that.
     */
    private String data;
    private String godzinaPrzyjazdu;
    private String godzinaOdjazdu;
    private String tytul;
    private String wolnyCzas;
    private String status;
    private String opis;
    private String ID;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getGodzinaPrzyjazdu() {
        return godzinaPrzyjazdu;
    }

    public void setGodzinaPrzyjazdu(String godzinaPrzyjazdu) {
        this.godzinaPrzyjazdu = godzinaPrzyjazdu;
    }

    public String getGodzinaOdjazdu() {
        return godzinaOdjazdu;
    }

    public void setGodzinaOdjazdu(String godzinaOdjazdu) {
        this.godzinaOdjazdu = godzinaOdjazdu;
    }

    public String getTytul() {
        return tytul;
    }

    public void setTytul(String tytul) {
        this.tytul = tytul;
    }

    /**
     * Free time has a setter only; nothing in this class reads it back.
     */
    public void setWolnyCzas(String wolnyCzas) {
        this.wolnyCzas = wolnyCzas;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOpis() {
        return opis;
    }

    public void setOpis(String opis) {
        this.opis = opis;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
