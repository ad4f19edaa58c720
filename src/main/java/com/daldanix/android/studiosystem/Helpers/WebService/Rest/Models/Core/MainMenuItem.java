/*
 * Holds one tile entry of a menu result, filled by Gson from the upper-case JSON keys named in
 * each SerializedName. The fields declared as Object keep whatever type Gson produces for them: a
 * String, a Double for numbers, a map for objects or a list for arrays. The class implements
 * Serializable, so values stored in those Object fields must themselves be serializable when an
 * item is serialized.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Pojedyncza pozycja z listy kafelkow z modelu wynikowego zapytania
 */
public class MainMenuItem implements Serializable{
	
	@SerializedName("GRUPA")
	private String grupa;
	@SerializedName("TAG")
	private String tag;
	@SerializedName("TITLE")
	private String title;
	@SerializedName("ICON")
	private String icon;
	@SerializedName("BUTTON")
	private String button;
	/**
	 * Integer and Boolean wrappers stay null when the key is absent, so they need a null check
	 * before unboxing.
	 */
	@SerializedName("KOLEJNOSC")
	private Integer kolejnosc;
	@SerializedName("ENABLED")
	private Boolean enabled;
	@SerializedName("DESCRIPTION")
	private String description;
	@SerializedName("BACKCOLOR")
	private Object backcolor;
	@SerializedName("GOVIEW")
	private String goView;
	@SerializedName("ZAPYTANIESQL")
	private Object zapytanieSQL;
	@SerializedName("WARUNEKWIDOCZNOSCI")
	private Object warunekWidocznosci;
	@SerializedName("ZAPYTANIECONNECTION")
	private Object zapytanieCONNECTION;
	@SerializedName("ZAPYTANIETEKST")
	private Object zapytanieTEKST;
	/**
	 * The field is spelled labguage but maps to the LANGUAGE key, and it is reached through
	 * getLANGUAGE and setLANGUAGE.
	 */
	@SerializedName("LANGUAGE")
	private Object labguage;

	// Gettery a Settery
	
	public MainMenuItem() {}
	
	/**
	 * Copies every argument as given, nulls included.
	 */
	public MainMenuItem(String grupa, String tag, String title, String icon, String button,
			Integer kolejnosc, Boolean enabled, String description, Object backcolor,
			String goView, Object zapytanieSQL, Object warunekWidocznosci,
			Object zapytanieCONNECTION, Object zapytanieTEKST, Object labguage) {
		super();
		this.grupa = grupa;
		this.tag = tag;
		this.title = title;
		this.icon = icon;
		this.button = button;
		this.kolejnosc = kolejnosc;
		this.enabled = enabled;
		this.description = description;
		this.backcolor = backcolor;
		this.goView = goView;
		this.zapytanieSQL = zapytanieSQL;
		this.warunekWidocznosci = warunekWidocznosci;
		this.zapytanieCONNECTION = zapytanieCONNECTION;
		this.zapytanieTEKST = zapytanieTEKST;
		this.labguage = labguage;
	}

	/**
	 * Accessors are named after the upper-case JSON keys, not the fields; for example, goView is
	 * read through getGOVIEW.
	 */
	public String getGRUPA() {
		return grupa;
	}

	public void setGRUPA(String grupa) {
		this.grupa = grupa;
	}

	public String getTAG() {
		return tag;
	}

	public void setTAG(String tag) {
		this.tag = tag;
	}

	public String getTITLE() {
		return title;
	}

	public void setTITLE(String title) {
		this.title = title;
	}

	public String getICON() {
		return icon;
	}

	public void setICON(String icon) {
		this.icon = icon;
	}

	public String getBUTTON() {
		return button;
	}

	public void setBUTTON(String button) {
		this.button = button;
	}

	public Integer getKOLEJNOSC() {
		return kolejnosc;
	}

	public void setKOLEJNOSC(Integer kolejnosc) {
		this.kolejnosc = kolejnosc;
	}

	public Boolean getENABLED() {
		return enabled;
	}

	public void setENABLED(Boolean enabled) {
		this.enabled = enabled;
	}

	public String getDESCRIPTION() {
		return description;
	}

	public void setDESCRIPTION(String description) {
		this.description = description;
	}

	public Object getBACKCOLOR() {
		return backcolor;
	}

	public void setBACKCOLOR(Object backcolor) {
		this.backcolor = backcolor;
	}

	public String getGOVIEW() {
		return goView;
	}

	public void setGOVIEW(String gOVIEW) {
		this.goView = gOVIEW;
	}

	/**
	 * On first read, a null value is replaced in the field itself by an empty string. This getter
	 * therefore never returns null, and later reads see the stored empty string.
	 */
	public Object getZAPYTANIESQL() {
		if (this.zapytanieSQL == null)
			this.zapytanieSQL = "";
		return zapytanieSQL;
	}

	public void setZAPYTANIESQL(Object zapytanieSQL) {
		this.zapytanieSQL = zapytanieSQL;
	}

	/**
	 * Uses the same null-to-empty-string replacement as getZAPYTANIESQL; the other Object getters
	 * can still return null.
	 */
	public Object getWARUNEKWIDOCZNOSCI() {
		if (this.warunekWidocznosci == null)
			this.warunekWidocznosci = "";
		return warunekWidocznosci;
	}

	public void setWARUNEKWIDOCZNOSCI(Object warunekWidocznosci) {
		this.warunekWidocznosci = warunekWidocznosci;
	}

	public Object getZAPYTANIECONNECTION() {
		return zapytanieCONNECTION;
	}

	public void setZAPYTANIECONNECTION(Object zapytanieCONNECTION) {
		this.zapytanieCONNECTION = zapytanieCONNECTION;
	}

	public Object getZAPYTANIETEKST() {
		return zapytanieTEKST;
	}

	public void setZAPYTANIETEKST(Object zapytanieTEKST) {
		this.zapytanieTEKST = zapytanieTEKST;
	}

	public Object getLANGUAGE() {
		return labguage;
	}

	public void setLANGUAGE(Object labguage) {
		this.labguage = labguage;
	}
}
