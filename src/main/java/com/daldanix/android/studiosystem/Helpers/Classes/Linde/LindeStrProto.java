/*
 * Immutable holder of three text values given to the constructor and read back through getters,
 * with no setters, defaults or checks; null arguments are stored and returned as they are.
 */
package com.daldanix.android.studiosystem.Helpers.Classes.Linde;

public class LindeStrProto {
    private String numerZlecenia;
    private String nazwaWozka;
    private String refnoDokumentu;

    public LindeStrProto(String numerZlecenia, String nazwaWozka, String refnoDokumentu) {
        this.numerZlecenia = numerZlecenia;
        this.nazwaWozka = nazwaWozka;
        this.refnoDokumentu = refnoDokumentu;
    }

    public String getNumerZlecenia() {
        return numerZlecenia;
    }

    public String getNazwaWozka() {
        return nazwaWozka;
    }

    public String getRefnoDokumentu() {
        return refnoDokumentu;
    }
}
