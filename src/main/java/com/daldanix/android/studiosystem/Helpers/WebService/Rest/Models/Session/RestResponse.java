/*
 * Eight String fields read from a JSON reply, each mapped to a camelCase key. licenseKey and
 * description are the same keys that NewDeviceResponse maps to id and info. Any key missing from
 * the JSON leaves its field null.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RestResponse
{
	@SerializedName("description")
	@Expose
	public String description;

	@SerializedName("licenseKey")
	@Expose
	public String licenseKey;

	@SerializedName("applicationUrl")
	@Expose
	public String applicationUrl;

	@SerializedName("applicationType")
	@Expose
	public String applicationType;

	@SerializedName("licenseDescription")
	@Expose
	public String licenseDescription;

	@SerializedName("deviceId")
	@Expose
	public String deviceId;

	@SerializedName("licenseNumber")
	@Expose
	public String licenseNumber;

	@SerializedName("licenseType")
	@Expose
	public String licenseType;
}
