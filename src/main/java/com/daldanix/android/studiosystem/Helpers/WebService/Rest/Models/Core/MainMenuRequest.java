/*
 * Request body with a fixed uid and a parameters object whose only field is placeHolder, which
 * Gson writes as an empty string.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core;

import com.google.gson.annotations.SerializedName;

/**
 * Model zapytania wysylanego do pierwszego zapytania
 */
public class MainMenuRequest {

	@SerializedName("uid")
	private String UID = "0B7A4697-B338-4E50-BED9-8F6F0F1C9125";

	@SerializedName("parameters")
	private Parameters parameters;
	
	public MainMenuRequest() {
		this.parameters = new Parameters();
	}
	
	private class Parameters {
		private String placeHolder = "";
	}
}
