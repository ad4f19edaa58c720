/*
 * Holds one code and its description from the server, mapped by Gson from the KOD and OPIS keys;
 * either stays null if absent.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Dedicated.ABC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KpiNewTypRaw implements Serializable {
    @SerializedName(value = "KOD")
    @Expose
    public String kod;

    @SerializedName(value = "OPIS")
    @Expose
    public String opis;

}
