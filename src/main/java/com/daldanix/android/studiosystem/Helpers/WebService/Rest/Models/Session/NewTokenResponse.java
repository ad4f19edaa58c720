/*
 * Gson maps the accessToken and refreshToken JSON fields into this body. Either field stays null
 * when the response lacks it, and the class only offers getters.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session;

import com.google.gson.annotations.SerializedName;

/**
 * Both tokens are raw JWT strings (header.payload.signature).
 */
public class NewTokenResponse
{
	@SerializedName("accessToken")
	private String accessToken;

	@SerializedName("refreshToken")
	private String refreshToken;

	public String getAccessToken() { return accessToken; }

	public String getRefreshToken() { return refreshToken; }
}
