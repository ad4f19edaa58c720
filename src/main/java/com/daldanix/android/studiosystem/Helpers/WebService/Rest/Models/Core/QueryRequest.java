/*
 * Request body pairing a uid with a map of named string parameters, which Gson writes as a JSON
 * object.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class QueryRequest {

	@SerializedName("uid")
	private String UID;

	@SerializedName("parameters")
	private Map<String,String> parameters;
	
	public QueryRequest(String UID) {
		this.UID = UID;
		this.parameters = new HashMap<>();
	}
	
	/**
	 * Returns this so calls can be chained; a repeated name overwrites the earlier value.
	 */
	public QueryRequest addParameter(String paramName, String paramValue) {
		parameters.put(paramName, paramValue);
		return this;
	}

	/**
	 * Replaces the whole map, so a null argument makes a later addParameter throw.
	 */
	public void setParameters(Map<String, String> myParams) {
		this.parameters = myParams;
	}
}
