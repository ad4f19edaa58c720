/*
 * Holds two values from a JSON reply: the key licenseKey fills id and the key description fills
 * info.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewDeviceResponse
{
	@SerializedName("licenseKey")
	@Expose
	public String id;

	@SerializedName("description")
	@Expose
	public String info;
}
