/*
 * Pairs a RestResponse with an error string in public fields. The no-argument constructor leaves
 * both null.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.Wrappers;

import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.RestResponse;

public class RestResponseWrapper
{
	public RestResponse response;
	public String error;

	public RestResponseWrapper() {
		this(null, null);
	}

	public RestResponseWrapper(RestResponse response, String error) {
		this.response = response;
		this.error = error;
	}
}
