/*
 * Holds a list of DokumentDPZLE items. There is no constructor, so the list is null until
 * setListaDokumentow supplies one.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS;

import java.util.ArrayList;

public class ListaDPMAG {

    private ArrayList<DokumentDPZLE> listaDokumentow;

    public ArrayList<DokumentDPZLE> getListaDokumentow() {
        return listaDokumentow;
    }

    public void setListaDokumentow(ArrayList<DokumentDPZLE> listaDokumentow) {
        this.listaDokumentow = listaDokumentow;
    }
}
