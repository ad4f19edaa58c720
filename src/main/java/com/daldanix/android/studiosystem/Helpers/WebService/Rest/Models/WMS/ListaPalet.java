/*
 * Holds a list of Paleta items in a package-private field. The constructor and setter keep the
 * given reference and do not copy it.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS;

import java.util.ArrayList;

public class ListaPalet {

    ArrayList<Paleta> lista;

    public ArrayList<Paleta> getLista() {
        return lista;
    }

    public void setLista(ArrayList<Paleta> lista) {
        this.lista = lista;
    }

    public ListaPalet(ArrayList<Paleta> lista) {
        this.lista = lista;
    }
}
