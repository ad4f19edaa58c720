/*
 * Wraps a list of DokumentDPZLE items. The constructor and setter store the given reference
 * itself, so changes made through the caller's list or through getListaZlecen show up here.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS;

import java.util.ArrayList;

public class ListaDPZLE {

    private ArrayList<DokumentDPZLE> listaZlecen;

    public ListaDPZLE(ArrayList<DokumentDPZLE> listaZlecen) {
        this.listaZlecen = listaZlecen;
    }

    public ArrayList<DokumentDPZLE> getListaZlecen() {
        return listaZlecen;
    }

    public void setListaZlecen(ArrayList<DokumentDPZLE> listaZlecen) {
        this.listaZlecen = listaZlecen;
    }
}
