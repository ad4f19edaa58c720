/*
 * Holds a feedback message returned by the API, together with the control tag it refers to, a
 * clear flag and a document reference. Each value is read from the upper-case key named in its
 * SerializedName.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core;

import com.google.gson.annotations.SerializedName;

/**
 * Model przechowywujący uwagi zwrotne przesyłane przez API
 */
public class ResponseComment {
	@SerializedName("UWAGI")
	private String testUwagi;
	@SerializedName("KONTROLKA")
	private String tagKontrolka;
	@SerializedName("CZYSC")
	private String actionClear;
	@SerializedName("REFNODOKUMENTU")
	private String refnoDokumentu;

	public ResponseComment() {
	}


	// Gettery i settery

	public String getTestUwagi() {
		return testUwagi;
	}

	public void setTestUwagi(String testUwagi) {
		this.testUwagi = testUwagi;
	}

	public String getTagKontrolka() {
		return tagKontrolka;
	}

	public void setTagKontrolka(String tagKontrolka) {
		this.tagKontrolka = tagKontrolka;
	}

	/**
	 * Only the exact lowercase string true gives true; null, TRUE or any other text gives false.
	 */
	public boolean getActionClear() {
		return "true".equals(actionClear) ? true : false;
	}

	public void setActionClear(String actionClear) {
		this.actionClear = actionClear;
	}

	public String getRefnoDokumentu() {
		return refnoDokumentu;
	}

	public void setRefnoDokumentu(String refnoDokuemntu) {
		this.refnoDokumentu = refnoDokuemntu;
	}
}
