/*
 * Three-field request body that Gson writes under the keys LicenseNumber, Description and
 * DeviceId.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RestRequest
{
	@SerializedName("LicenseNumber")
	@Expose
	public String licenseNumber;

	@SerializedName("Description")
	@Expose
	public String description;

	@SerializedName("DeviceId")
	@Expose
	public String deviceId;

	public RestRequest() {
		this(null, null, null);
	}

	/**
	 * The argument order differs from the field order: companyCode fills licenseNumber and
	 * deviceName fills description, so swapped arguments swap the JSON values.
	 */
	public RestRequest(String companyCode, String deviceId, String deviceName) {
		licenseNumber = companyCode;
		this.deviceId = deviceId;
		description = deviceName;
	}
}
