/*
 * Credentials that Gson writes under the JSON keys username and password; both are fixed at
 * construction.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session;

import com.google.gson.annotations.SerializedName;

public class NewTokenRequest
{
	@SerializedName("username")
	private String login;

	@SerializedName("password")
	private String password;

	public NewTokenRequest(String login, String password) {
		this.login = login;
		this.password = password;
	}
}
