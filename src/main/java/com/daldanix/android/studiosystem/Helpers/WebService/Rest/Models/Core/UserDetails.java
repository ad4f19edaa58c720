/*
 * Carries the user record returned by the REST API, with each public field tied to a JSON key by
 * SerializedName and marked with Expose. Expose has an effect only on a Gson instance built with
 * excludeFieldsWithoutExposeAnnotation, which would skip any field without it. Gson matches keys
 * case-sensitively, so names such as xKrk must match the server's spelling exactly.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model wynikowy uzytkownika zwrocony przez REST API
 */
public class UserDetails {
	//@SerializedName("") koniecznie musi mieć takie mapowanie
	//@Expose		     annotacja  EXPOSE musi tu potencjalnie być

	@Expose
	@SerializedName("idUser")
	public int idUser;
	@Expose
	@SerializedName("imie")
	public String imie;
	@Expose
	@SerializedName("nazwisko")
	public String nazwisko;
	@Expose
	@SerializedName("username")
	public String username;
	@Expose
	@SerializedName("stanowisko")
	public String stanowisko;
	@Expose
	@SerializedName("rolasys")
	public String rolasys;
	@Expose
	@SerializedName("firma")
	public String firma;
	@Expose
	@SerializedName("magazyn")
	public String magazyn;
	/**
	 * Boolean flags are wrappers and stay null when the key is absent. Using one directly in an if
	 * unboxes it and throws NullPointerException.
	 */
	@Expose
	@SerializedName("drukujacy")
	public Boolean drukujacy;
	@Expose
	@SerializedName("supervisor")
	public String supervisor;
	@Expose
	@SerializedName("kierownik")
	public Boolean kierownik;
	@Expose
	@SerializedName("koordynator")
	public Boolean koordynator;
	@Expose
	@SerializedName("oddzial")
	public String oddzial;
	@Expose
	@SerializedName("mpk")
	public String mpk;
	/**
	 * Login and logoff times, like datawaznosci, are kept as raw strings; this class does no date
	 * parsing.
	 */
	@Expose
	@SerializedName("lastlogintime")
	public String lastlogintime;
	@Expose
	@SerializedName("lastlogofftime")
	public String lastlogofftime;
	@Expose
	@SerializedName("lastfailedlogin")
	public String lastfailedlogin;
	/**
	 * Primitive fields such as this one, idUser, nriduser, terminalW and terminalH become 0 when
	 * the key is missing, so a real 0 cannot be told apart from an absent value.
	 */
	@Expose
	@SerializedName("failedloginattempt")
	public int failedloginattempt;
	@Expose
	@SerializedName("nriduser")
	public long nriduser;
	@Expose
	@SerializedName("datawaznosci")
	public String datawaznosci;
	@Expose
	@SerializedName("folder")
	public String folder;
	@Expose
	@SerializedName("mail")
	public String mail;
	@Expose
	@SerializedName("telefon")
	public String telefon;
	@Expose
	@SerializedName("szukaj")
	public Boolean szukaj;
	@Expose
	@SerializedName("ribbon")
	public Boolean ribbon;
	@Expose
	@SerializedName("menukontekstowe")
	public Boolean menukontekstowe;
	@Expose
	@SerializedName("grupowanie")
	public Boolean grupowanie;
	@Expose
	@SerializedName("xKrk")
	public String xKrk;
	@Expose
	@SerializedName("aktywne")
	public Boolean aktywne;
	@Expose
	@SerializedName("skanerid")
	public String skanerid;
	@Expose
	@SerializedName("userguid")
	public String userguid;
	@Expose
	@SerializedName("startsite")
	public String startsite;
	@Expose
	@SerializedName("language")
	public String language;
	@Expose
	@SerializedName("przegladajacy")
	public Boolean przegladajacy;
	@Expose
	@SerializedName("interfejs")
	public String interfejs;
	@Expose
	@SerializedName("prx")
	public String prx;
	@Expose
	@SerializedName("prxterminal")
	public String prxterminal;
	@Expose
	@SerializedName("rola")
	public String rola;
	@Expose
	@SerializedName("ktrhid")
	public String ktrhid;
	@Expose
	@SerializedName("menu")
	public String menu;
	@Expose
	@SerializedName("rdpremoteaccess")
	public Boolean rdpremoteaccess;
	/**
	 * The address lists are kept as single strings, not as lists.
	 */
	@Expose
	@SerializedName("rdpadresses")
	public String rdpadresses;
	@Expose
	@SerializedName("eksport")
	public Boolean eksport;
	@Expose
	@SerializedName("httpadresses")
	public String httpadresses;
	@Expose
	@SerializedName("xModulyStartowe")
	public String xModulyStartowe;
	@Expose
	@SerializedName("terminalW")
	public long terminalW;
	@Expose
	@SerializedName("terminalH")
	public long terminalH;
	@Expose
	@SerializedName("terminalMax")
	public Boolean terminalMax;
	@Expose
	@SerializedName("xSkorowidze")
	public String xSkorowidze;
	@Expose
	@SerializedName("favorite")
	public Boolean favorite;
	@Expose
	@SerializedName("rcpkd")
	public String rcpkd;
	@Expose
	@SerializedName("sfid")
	public String sfid;
	@Expose
	@SerializedName("privatePath")
	public String privatePath;
	@Expose
	@SerializedName("publicPath")
	public String publicPath;

}
