/*
 * Gson serializes this request body as a single refreshToken JSON field, holding the value given
 * to the constructor.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Session;

import com.google.gson.annotations.SerializedName;

public class RefreshTokenRequest
{
	@SerializedName("refreshToken")
	private String refreshToken;

	public RefreshTokenRequest(String refreshToken) {
		this.refreshToken = refreshToken;
	}
}
