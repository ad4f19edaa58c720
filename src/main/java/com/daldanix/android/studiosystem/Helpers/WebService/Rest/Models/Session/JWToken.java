package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session;

import com.google.gson.annotations.SerializedName;

/**
 * Claims of a JWT payload (filled by Gson); the raw token and the error reason are set by code.
 */
public class JWToken {

	@SerializedName("unique_name")
	private String uniqueName;

	@SerializedName("iat")
	private long issuedAt;

	/**
	 * exp minus iat gives the token lifetime: iat 1000 and exp 4600 mean 3600 seconds.
	 */
	@SerializedName("exp")
	private long expires;

	/**
	 * Gson skips transient fields, so these are never read from or written to JSON.
	 */
	private transient String rawToken;
	private transient String errorReason;

	/**
	 * Lifetime of the token, in seconds, as the server issued it.
	 */
	public long getSecondsToDie() { return expires - issuedAt; }

	public String getRawToken() { return rawToken; }

	public void setRawToken(String rawToken) { this.rawToken = rawToken; }

	public String getErrorReason() { return errorReason; }

	public void setErrorReason(String errorReason) { this.errorReason = errorReason; }
}
