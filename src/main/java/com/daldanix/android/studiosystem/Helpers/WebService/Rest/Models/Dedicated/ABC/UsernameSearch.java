/*
 * Carries a username and a search text as JSON under the keys username and search; the no-argument
 * constructor leaves both null, and Gson omits null fields by default.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Dedicated.ABC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UsernameSearch implements Serializable {

    @SerializedName("username")
    @Expose
    public String username;

    @SerializedName("search")
    @Expose
    public String search;

    public UsernameSearch() {
        this(null, null);
    }

    public UsernameSearch(String username, String search) {
        this.username   = username;
        this.search     = search;
    }
}
