/*
 * Holds one access token string with no Gson annotations. The no-argument constructor passes null
 * on, so the token starts unset.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session;

public class RefreshTokenResponse
{
	private String mAccessToken;

	public RefreshTokenResponse() {
		this(null);
	}

	public RefreshTokenResponse(String accessToken) {
		this.mAccessToken = accessToken;
	}

	public void setToken(String token) {
		mAccessToken = token;
	}

	public String getToken() { return mAccessToken; }
}
