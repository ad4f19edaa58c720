/*
 * Connects the app's screens to a SoapClient that runs SQL text and stored-procedure calls on the
 * backend. Each static method fills an SQL template or EXEC string with its arguments and with the
 * logged-in user's fields from StudioUserData. It then sends the string through one of the
 * client's Select variants and returns the JSON rows, the SsDataTable wrapper, a map or a flag.
 * All methods share one static client: initWs creates it once, while loginToSS and the two
 * NoReplace helpers replace it, and nothing else checks it for null. loginToSS also fills the user
 * fields that most templates substitute, so it has to succeed before those calls give meaningful
 * results.
 */
package com.daldanix.android.studiosystem.Helpers.WebService;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.daldanix.android.studiosystem.Helpers.Classes.LoginResult;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.BigMenuPosition;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioUserData;
import com.daldanix.android.studiosystem.Helpers.Utilities.AppVersion;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.RestApiClient;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends Application but keeps no instance state. Every member is static, so screens call
 * WebService methods directly, and all of them see the same client and the same user data.
 */
public class WebService extends Application {

    /**
     * The one SoapClient shared by every method below. initWs creates it only when it is absent.
     * loginToSS, getQueryNoReplace and getCustomQueryNoReplace build a fresh initialised instance
     * on every call and overwrite it. Any other method called before one of these throws
     * NullPointerException at its first StudioSystemWS access.
     */
    static SoapClient StudioSystemWS;

    /**
     * The Log.e calls further down type the literal "WebService" themselves, so changing TAG does
     * not change the tag of those log lines.
     */
    public static final String TAG = "WebService";

    /**
     * Prepares the network stack and then the shared client. installIfNeeded asks Play services to
     * update the device's security provider, and a TLSv1.2 SSLContext is then built. Any of the
     * four caught exceptions ends the try block early and is dropped, so client creation below
     * runs either way. Calling this again leaves an existing client untouched.
     */
    public static void initWs(Context context) {

        try {
            ProviderInstaller.installIfNeeded(context);
            SSLContext sslContext = null;
            sslContext = SSLContext.getInstance("TLSv1.2");
            // Passing null for the key managers, trust managers and random source makes init use
            // the platform defaults for each.
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
        }

        // The null check keeps a client that loginToSS or a NoReplace helper has already set up,
        // along with the context it was initialised with.
        if (StudioSystemWS == null) {
            StudioSystemWS = new SoapClient();
            StudioSystemWS.init(context);
        }

    }

    // region LOGOWANIE

    public static LoginResult loginToSS(
            String cUserName,
            String cUserPassword,
            String cDeviceName,
            String cAppVersionCode,
            String cDeviceID,
            Context appContext,
            String typLogowania
    ) {

        // Status values set below: 1 when an active user was copied into StudioUserData, 0 when
        // the first row's AKTYWNE is not "true", -1 when the call succeeded with no rows, -2 when
        // the call failed (HTTP and error text copied), and -3 when reading a row threw.
        LoginResult resp = new LoginResult();

        // A new client is built on every login, replacing whatever initWs stored, so the login and
        // every later call use a client initialised with appContext. It has to exist before the
        // PROCEDURA branch calls getRefno, which goes through this client.
        StudioSystemWS = new SoapClient();
        StudioSystemWS.init(appContext);


        // skompiluj zapytanie do bazy

        SsDataTable ds = new SsDataTable();

        // typLogowania picks how the credentials are checked: a direct SELECT through SelectRoot,
        // the client's own login call, or a stored procedure through SelectCustom. A value outside
        // these three cases leaves ds as the empty table made above. A null value makes the string
        // switch throw NullPointerException.
        switch (typLogowania) {
            case "ZAPYTANIE":
                // Username and password are quote-doubled, so O'Neil is sent as O''Neil and stays
                // inside its literal. The subquery adds NRIDODN from KNKON for the matching user.
                // SESSIONID is not among the selected columns.
                ds = StudioSystemWS.SelectRoot("SELECT TOP 1 AKTYWNE, USERNAME, IMIE, NAZWISKO, MAGAZYN,MAIL,ROLA, ODDZIAL, ROLASYS,MPK," +
                        "PRXTERMINAL, (SELECT TOP(1) NRIDODN FROM KNKON WHERE KNKON.SKROCO=_USERS.USERNAME) AS NRIDODN FROM _USERS WHERE " +
                        "USERNAME = '" + escapeSqlLiteral(cUserName) + "' AND PRIVATE_PATH='" + escapeSqlLiteral(cUserPassword) + "'");
                break;
            case "WS":
                // Only this branch forwards the device id; device name and version code go with
                // it. The result has the same SsDataTable type as the SQL paths, so the checks
                // below treat all three branches alike.
                ds = StudioSystemWS.login(cUserName, cUserPassword, cDeviceName, cDeviceID, cAppVersionCode);
                break;
            case "PROCEDURA":
                // getRefno draws its value from the client created just above and fills the
                // procedure's fifth argument. Username, password and device name are quote-doubled
                // before they are placed between the single quotes.
                ds = StudioSystemWS.SelectCustom("EXECUTE [dbo].[droid_logowanie] '" + escapeSqlLiteral(cUserName) + "','" + escapeSqlLiteral(cUserPassword) + "','" + escapeSqlLiteral(cDeviceName) + "','" + cAppVersionCode + "','" + getRefno() + "'");
                break;
        }
        // pobierz wynik WS
        if (ds.isSuccess()) {
            // Only a successful call with at least one row reaches the profile copy. Otherwise
            // StudioUserData is left exactly as it was before this login.
            if (ds.rowsCount() > 0) {
                try {
                    // Only the first row is read. AKTYWNE is compared with "true" ignoring case,
                    // so "TRUE" or "True" also log in. Any other value, including "1", gives
                    // status 0.
                    if (ds.Table().getJSONObject(0).getString("AKTYWNE").equalsIgnoreCase("true")) {
                        // zapisz dane użytkownika do wewnętrznej zmiennej
                        StudioUserData.setuUsername(ds.Table().getJSONObject(0).getString("USERNAME"));
                        // Each getString throws JSONException when its column is absent, which
                        // jumps to the -3 handler. Setters that already ran keep their new values,
                        // so a failed read can leave StudioUserData with a mix of old and new
                        // fields.
                        StudioUserData.setuMagazyn(ds.Table().getJSONObject(0).getString("MAGAZYN"));
                        StudioUserData.setuOddzial(ds.Table().getJSONObject(0).getString("ODDZIAL"));
                        StudioUserData.setuRolasys(ds.Table().getJSONObject(0).getString("ROLASYS"));
                        StudioUserData.setuImie(ds.Table().getJSONObject(0).getString("IMIE"));
                        StudioUserData.setuNazwisko(ds.Table().getJSONObject(0).getString("NAZWISKO"));
                        StudioUserData.setuStanowisko(ds.Table().getJSONObject(0).getString("ROLA"));
                        StudioUserData.setuEmail(ds.Table().getJSONObject(0).getString("MAIL"));
                        StudioUserData.setuNridodn(ds.Table().getJSONObject(0).getString("NRIDODN"));

                        // MPK is optional: a missing column stores "0". ssPobierzAwizacje later
                        // substitutes this stored value when it is called with kod "MPK".
                        try {
                            StudioUserData.setuMPK(ds.Table().getJSONObject(0).getString("MPK"));
                        } catch (Exception ex) {
                            StudioUserData.setuMPK("0");
                        }

                        // SESSIONID is optional as well and falls back to "0". getMenu in WS mode
                        // passes the stored value on to SelectFunction.
                        try {
                            StudioUserData.setcSessionID(ds.Table().getJSONObject(0).getString("SESSIONID"));
                        } catch (Exception ex) {
                            StudioUserData.setcSessionID("0");
                        }
                        // Status 1 is set only after every required column has been read and
                        // stored.
                        resp.setMyStatus(1);
                    } else {
                        resp.setMyStatus(0);
                    }

                } catch (Exception ex) {
                    // The exception text is logged to Diagnostics under the LOGIN tag and also
                    // placed in the result, so the caller can show it.
                    Diagnostics.error("LOGIN", ex.getMessage());
                    resp.setMyStatus(-3);
                    resp.setMyMessage(ex.getMessage());
                }
            } else {
                // A successful call with zero rows is reported with a fixed English message.
                // StudioUserData is not touched.
                resp.setMyStatus(-1);
                resp.setMyMessage("Wrong data! No rows returned.");
            }
        } else {
            // Call failure: both the HTTP-level message and the error text from ds are passed
            // through, and no user data is stored.
            resp.setMyStatus(-2);
            resp.setHttpMessage(ds.getRespMessage());
            resp.setMyMessage(ds.getErrorMessage());
        }

        return resp;

    }

    // podwaja apostrofy, aby wartosc nie mogla zamknac literalu SQL
    private static String escapeSqlLiteral(String value) {
        // Null passes through as null. A caller that feeds this into String.replace then gets
        // NullPointerException, while string concatenation turns it into the text null. Example:
        // "it's" becomes "it''s".
        return value == null ? null : value.replace("'", "''");
    }

    // endregion

    public static String uploadImage(String bytes, String fileName, String refno, String description) {
        // The current username is added as the last argument, so the upload is attributed to
        // whoever logged in most recently.
        return StudioSystemWS.UploadImage(bytes, fileName, refno, description, StudioUserData.getuUsername());
    }

    /**
     * Builds menu entries from rows aliased to TITLE, ICON, TAG and the other keys read below.
     * Returns null when the call fails, an empty list when it succeeds with no rows, and otherwise
     * one entry per readable row.
     */
    public static ArrayList<BigMenuPosition> getMenu(String menuBuildType) {

        ArrayList<BigMenuPosition> menu = new ArrayList<>();

        SsDataTable ds = new SsDataTable();

        // menuBuildType works like typLogowania in loginToSS. An unknown value keeps the empty
        // table built above, and null throws NullPointerException.
        switch (menuBuildType) {
            case "ZAPYTANIE":
                // Filters on ROLA LIKE '%role%' with the stored ROLASYS, so role MAG matches a
                // ROLA of "MAG,ADM" and also one containing "MAGX". Entries come back ordered by
                // KOLEJNOSC.
                ds = StudioSystemWS.SelectRoot("SELECT GRUPA, NAME AS TAG, TEKST AS TITLE, IMAGE AS ICON, TOOLTIP AS BUTTON, KOLEJNOSC, AKTYWNE AS ENABLED, GOVIEW AS DESCRIPTION, BACKCOLOR, GOVIEW, ZAPYTANIESQL, WARUNEKWIDOCZNOSCI, ZAPYTANIECONNECTION, ZAPYTANIETEKST, DLAKOGO AS LANGUAGE FROM dbo._menu WHERE (ACH = '1') AND (TYPDOK = 'men') AND (WIDOCZNE = 'true') AND (PRX = 'TRM') AND (ROLA LIKE '%" +
                        StudioUserData.getuRolasys() + "%') ORDER BY KOLEJNOSC");
                break;
            case "WS":
                // Passes the session id and username stored at login, the function name, its
                // single quoted username argument and a connection-string name.
                ds = StudioSystemWS.SelectFunction(StudioUserData.getcSessionID(), StudioUserData.getuUsername(),
                        "[dbo].[droid_menu]", "'" + StudioUserData.getuUsername() + "'",
                        "daldanixConnectionString");
                break;
            case "FUNKCJA":
                // The username is spliced into the function call by replacing the @USERNAME token,
                // and rows are ordered by KOLEJNOSC.
                ds = StudioSystemWS.SelectCustom("SELECT * FROM [dbo].[droid_menu]('@USERNAME') ORDER BY KOLEJNOSC"
                        .replace("@USERNAME", StudioUserData.getuUsername()));
                break;
        }

        if (ds.isSuccess()) {
            if (ds.rowsCount() > 0) {
                // The loop stops at rowsCount, and each row is read by index from the same Table
                // array.
                for (int i = 0; i < ds.rowsCount(); i++) {
                    try {
                        // A row with a missing column is logged under BUILD_MENU and skipped, so
                        // the list can be shorter than rowsCount while later rows still load.
                        // ENABLED is parsed with Boolean.parseBoolean, so only "true" in any case
                        // gives true, and "1" gives false.
                        menu.add(new BigMenuPosition(
                                ds.Table().getJSONObject(i).getString("TITLE"),
                                ds.Table().getJSONObject(i).getString("ICON"),
                                ds.Table().getJSONObject(i).getString("TAG"),
                                ds.Table().getJSONObject(i).getString("DESCRIPTION"),
                                ds.Table().getJSONObject(i).getString("BUTTON"),
                                ds.Table().getJSONObject(i).getString("GRUPA"),
                                Boolean.parseBoolean(ds.Table().getJSONObject(i).getString("ENABLED")),
                                ds.Table().getJSONObject(i).getString("GOVIEW"),
                                ds.Table().getJSONObject(i).getString("ZAPYTANIESQL"),
                                ds.Table().getJSONObject(i).getString("WARUNEKWIDOCZNOSCI"),
                                ds.Table().getJSONObject(i).getString("ZAPYTANIECONNECTION"),
                                ds.Table().getJSONObject(i).getString("ZAPYTANIETEKST")));
                    } catch (Exception ex) {
                        Diagnostics.error("BUILD_MENU", ex.getMessage());
                    }
                }
            }
            // Success returns the list even when it is empty, so callers tell failure (null) from
            // an empty menu.
            return menu;
        }

        return null;
    }

    // region POBIERANIE

    public static JSONArray selectFunction(String fnctioName) {

        // Returns null on a failed call and the raw row array otherwise.
        JSONArray Result = null;

        // .replace binds only to the literal " ('@USERNAME')", so the substitution touches the
        // argument list and never fnctioName. Example: fnctioName "[dbo].[f_x]" with user "user1"
        // yields SELECT * FROM [dbo].[f_x] ('user1').
        String cSQLCode = "SELECT * FROM " + fnctioName + " ('@USERNAME')"
                .replace("@USERNAME", StudioUserData.getuUsername())
                ;

        // wywolaj zdefiniowana w SQL funkcje do pobrania danych
        SsDataTable dataSet = StudioSystemWS.SelectRoot(cSQLCode);

        if (dataSet.isSuccess())
            Result = dataSet.Table();

        return Result;
    }
    /**
     * Builds the statement the same way as selectFunction but sends it through SelectCustom
     * instead of SelectRoot.
     */
    public static JSONArray selectFunctionCustom(String fnctioName) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM " + fnctioName + " ('@USERNAME')"
                .replace("@USERNAME", StudioUserData.getuUsername())
                ;

        // wywolaj zdefiniowana w SQL funkcje do pobrania danych
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if (dataSet.isSuccess())
            Result = dataSet.Table();

        return Result;
    }
    public static JSONArray selectCustomFunction(String cSQLfunctionToExecute) {

        JSONArray Result = null;

        String cSQLCode = cSQLfunctionToExecute
                .replace("@MAGAZYN", StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if (dataSet.isSuccess())
            Result = dataSet.Table();

        return Result;
    }
    /**
     * Same four-token substitution, but the query goes through Select together with the caller's
     * dbConnection name.
     */
    public static JSONArray selectCustomFunction(String cSQLfunctionToExecute, String dbConnection) {

        JSONArray Result = null;

        String cSQLCode = cSQLfunctionToExecute
                .replace("@MAGAZYN", StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.Select(cSQLCode, dbConnection);

        if (dataSet.isSuccess())
            Result = dataSet.Table();

        return Result;
    }

    /**
     * Same four-token substitution as selectCustomFunction, sent through SelectRoot.
     */
    public static JSONArray getQuery(String cSQLQuery){

        JSONArray Result= null;

        String cSQLCode =
                cSQLQuery
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectRoot(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }
    /**
     * Four-token substitution, then Select with the named connection. It sends the same thing as
     * the two-argument selectCustomFunction.
     */
    public static JSONArray getQuery(String cSQLQuery, String dbConnection) {

        JSONArray Result = null;

        String cSQLCode =
                cSQLQuery
                        .replace("@MAGAZYN", StudioUserData.getuMagazyn())
                        .replace("@ODDZIAL", StudioUserData.getuOddzial())
                        .replace("@USERNAME", StudioUserData.getuUsername())
                        .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.Select(cSQLCode, dbConnection);

        if (dataSet.isSuccess()) {
            Result = dataSet.Table();
        }

        return Result;
    }

    /**
     * Sends cSQLCode exactly as given, with no token replacement, so it works before
     * StudioUserData is filled. It first replaces the shared client with one initialised from
     * appContext, and every later call then uses that client.
     */
    public static JSONArray getQueryNoReplace(Context appContext, String cSQLCode) {

        StudioSystemWS = new SoapClient();
        StudioSystemWS.init(appContext);

        JSONArray Result = null;

        SsDataTable dataSet = StudioSystemWS.SelectRoot(cSQLCode);

        if (dataSet.isSuccess())
            Result = dataSet.Table();

        return Result;
    }

    /**
     * Four-token substitution sent through SelectCustom; getQuery(String) is its SelectRoot
     * counterpart.
     */
    public static JSONArray getCustomQuery(String cSQLQuery){

        JSONArray Result= null;

        String cSQLCode =
                cSQLQuery
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * SelectCustom counterpart of getQueryNoReplace: it rebuilds the shared client from
     * appContext, then sends cSQLCode unchanged.
     */
    public static JSONArray getCustomQueryNoReplace(Context appContext, String cSQLCode) {

        StudioSystemWS = new SoapClient();
        StudioSystemWS.init(appContext);

        JSONArray Result = null;

        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if (dataSet.isSuccess())
            Result = dataSet.Table();

        return Result;
    }

    public static JSONArray intersGetPZZ() {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[dpzle_pz_terminal] ('@USERNAME')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Same as intersGetPZZ() except that the function name ends in _rf.
     */
    public static JSONArray intersGetPZZ_rf() {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[dpzle_pz_terminal_rf] ('@USERNAME')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Sends exactly the same statement as intersGetPZZ(), so both return the same rows for the
     * same user at the same moment.
     */
    public static JSONArray intersGetPZZList() {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[dpzle_pz_terminal] ('@USERNAME')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Sends the same statement as intersGetPZZ_rf().
     */
    public static JSONArray intersGetPZZList_rf() {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[dpzle_pz_terminal_rf] ('@USERNAME')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    public static JSONArray intersGetPZZ(String cNumerZlecenia) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[dpzle_pz_terminal_search] ('@USERNAME','@NUMBER')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@NUMBER", escapeSqlLiteral(cNumerZlecenia))
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Search overload for the _rf function, with the same escaping as intersGetPZZ(String).
     */
    public static JSONArray intersGetPZZ_rf(String cNumerZlecenia) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[dpzle_pz_terminal_search_rf] ('@USERNAME','@NUMBER')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@NUMBER", escapeSqlLiteral(cNumerZlecenia))
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    public static JSONArray inters_get_WZZ() {

        JSONArray Result = null;

        String cSQLCode = "EXEC [dbo].[SP_dpzle_wz_terminal] '@USERNAME'"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * EXEC search variant. The order number is escaped as in the other search overloads and is the
     * second procedure argument.
     */
    public static JSONArray inters_get_WZZ(String cNumerZlecenia) {

        JSONArray Result = null;

        String cSQLCode = "EXEC [dbo].[SP_dpzle_wz_terminal_search] '@USERNAME','@NUMBER'"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@NUMBER", escapeSqlLiteral(cNumerZlecenia))
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * This function takes the order refno first and the username second, the reverse of the list
     * functions above.
     */
    public static JSONArray inters_get_WZZ_positions(String cRefnoZlecenia) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[dpzle_wz_pozycje2] ('@NUMBER','@USERNAME')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@NUMBER", cRefnoZlecenia)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Procedure returning the list for the current user; inters_get_KPLZ(String) is its search
     * counterpart.
     */
    public static JSONArray inters_get_KPLZ() {

        JSONArray Result = null;

        String cSQLCode = "EXEC [dbo].[SP_dpzle_kl_terminal] '@USERNAME'"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Search variant that passes the escaped order number as the second EXEC argument, after the
     * username.
     */
    public static JSONArray inters_get_KPLZ(String cNumerZlecenia) {

        JSONArray Result = null;

        String cSQLCode = "EXEC [dbo].[SP_dpzle_kl_terminal_search] '@USERNAME','@NUMBER'"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@NUMBER", escapeSqlLiteral(cNumerZlecenia))
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Positions of one order, passed as refno then username to the procedure whose name ends in
     * _row.
     */
    public static JSONArray wabar_get_ROKPLZW_positions(String cRefnoZlecenia) {

        JSONArray Result = null;

        String cSQLCode = "EXEC [dbo].[SP_dpzle_zkl_pozycje2_row] '@NUMBER','@USERNAME'"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@NUMBER", cRefnoZlecenia)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * List procedure whose name ends in _ro, called with the username only.
     */
    public static JSONArray inters_get_ROKPLZ() {

        JSONArray Result = null;

        String cSQLCode = "EXEC [dbo].[SP_dpzle_kl_terminal_ro] '@USERNAME'"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Search variant of the _ro list; the escaped order number follows the username.
     */
    public static JSONArray inters_get_ROKPLZ(String cNumerZlecenia) {

        JSONArray Result = null;

        String cSQLCode = "EXEC [dbo].[SP_dpzle_kl_terminal_search_ro] '@USERNAME','@NUMBER'"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@NUMBER", escapeSqlLiteral(cNumerZlecenia))
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Like inters_get_ROKPLZ(String) but calls the _zb procedure.
     */
    public static JSONArray inters_get_ROKPLZ_ZB(String cNumerZlecenia) {

        JSONArray Result = null;

        String cSQLCode = "EXEC [dbo].[SP_dpzle_kl_terminal_search_ro_zb] '@USERNAME','@NUMBER'"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@NUMBER", cNumerZlecenia)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Positions for the _ro flow, with the refno first and the username second.
     */
    public static JSONArray wabar_get_ROKPLZ_positions(String cRefnoZlecenia) {

        JSONArray Result = null;

        String cSQLCode = "EXEC [dbo].[SP_dpzle_zkl_pozycje2_ro] '@NUMBER','@USERNAME'"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@NUMBER", cRefnoZlecenia)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * _zb counterpart of wabar_get_ROKPLZ_positions, with the same argument order.
     */
    public static JSONArray wabar_get_ROKPLZ_positions_ZB(String cRefnoZlecenia) {

        JSONArray Result = null;

        String cSQLCode = "EXEC [dbo].[SP_dpzle_zkl_pozycje2_ro_zb] '@NUMBER','@USERNAME'"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@NUMBER", cRefnoZlecenia)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    public static JSONArray wabar_execute_Close_Docs(String Refno) {

        JSONArray Result = null;

        String cSQLCode = "EXEC [dbo].[sp_imag_zamykanie_zamowienia] '@REFNO', '@USERNAME'"
                .replace("@REFNO", Refno)
                .replace("@USERNAME", StudioUserData.getuUsername())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Write pattern shared by the save methods that follow. A fresh refno from the client becomes
     * the first procedure argument, and the procedure's own result is discarded. The method then
     * returns SelectRoot's lookup of _HISTORIA for that refno, so an empty table means no history
     * row carries it. A failed lookup is returned as is, for the caller to check isSuccess.
     */
    public static SsDataTable inters_save_ROKPLZ(String dataInputLokalizacja, String dataInputDocelowa, String dataInputIlosc, String dataInputEan, String cRefnoZlecenia, String cRefno, String cLicznik, String cSeria, String cTermin) {

        String tempRefno = StudioSystemWS.getRefno();

        // Argument order the procedure receives: tempRefno, cRefnoZlecenia, dataInputEan,
        // dataInputIlosc, dataInputLokalizacja, dataInputDocelowa, cLicznik, cRefno, username,
        // cSeria, cTermin. Every value is quoted, including the quantity.
        String cSQLCode = "EXEC [dbo].[dpzle_dopisz_terminal_kpl2_ro]  '" + tempRefno + "','" + cRefnoZlecenia + "','" + dataInputEan + "','" + dataInputIlosc + "','" + dataInputLokalizacja + "','" + dataInputDocelowa + "','" + cLicznik + "','" + cRefno + "','" + StudioUserData.getuUsername() + "','" + cSeria + "','" + cTermin + "'";

        // wywolaj przygotowane zapytanie
        StudioSystemWS.SelectCustom(cSQLCode);

        // The _HISTORIA read must come after the procedure call, because its filter is the refno
        // that was just passed in.
        return StudioSystemWS.SelectRoot("SELECT TOP(1) * FROM  _HISTORIA WHERE REFNO = '" + tempRefno + "'");
    }

    /**
     * Same write pattern and argument order as inters_save_ROKPLZ, calling the _row procedure.
     */
    public static SsDataTable inters_save_ROKWKPLZ(String dataInputLokalizacja, String dataInputDocelowa, String dataInputIlosc, String dataInputEan, String cRefnoZlecenia, String cRefno, String cLicznik, String cSeria, String cTermin) {

        String tempRefno = StudioSystemWS.getRefno();

        String cSQLCode = "EXEC [dbo].[dpzle_dopisz_terminal_kpl2_row]  '" + tempRefno + "','" + cRefnoZlecenia + "','" + dataInputEan + "','" + dataInputIlosc + "','" + dataInputLokalizacja + "','" + dataInputDocelowa + "','" + cLicznik + "','" + cRefno + "','" + StudioUserData.getuUsername() + "','" + cSeria + "','" + cTermin + "'";

        // wywolaj przygotowane zapytanie
        StudioSystemWS.SelectCustom(cSQLCode);

        return StudioSystemWS.SelectRoot("SELECT TOP(1) * FROM  _HISTORIA WHERE REFNO = '" + tempRefno + "'");
    }

    /**
     * _row_zb variant of the same write; the arguments and the _HISTORIA read-back are unchanged.
     */
    public static SsDataTable inters_save_ROKWKPLZ_ZB(String dataInputLokalizacja, String dataInputDocelowa, String dataInputIlosc, String dataInputEan, String cRefnoZlecenia, String cRefno, String cLicznik, String cSeria, String cTermin) {

        String tempRefno = StudioSystemWS.getRefno();

        String cSQLCode = "EXEC [dbo].[dpzle_dopisz_terminal_kpl2_row_zb]  '" + tempRefno + "','" + cRefnoZlecenia + "','" + dataInputEan + "','" + dataInputIlosc + "','" + dataInputLokalizacja + "','" + dataInputDocelowa + "','" + cLicznik + "','" + cRefno + "','" + StudioUserData.getuUsername() + "','" + cSeria + "','" + cTermin + "'";

        // wywolaj przygotowane zapytanie
        StudioSystemWS.SelectCustom(cSQLCode);

        return StudioSystemWS.SelectRoot("SELECT TOP(1) * FROM  _HISTORIA WHERE REFNO = '" + tempRefno + "'");
    }

    /**
     * Returns NRIDWMS from the procedure's first row. It returns null when the call fails, when no
     * rows come back, when STATUS contains ERR, or when reading throws. optString gives "" for a
     * missing key, so a row without STATUS passes the check, and a row without NRIDWMS returns "".
     */
    public static String setLocationDocKplRO(String adres, String refno) {

        // @USERNAME is replaced before @ADRES and @REFNO, so text put in by those later tokens is
        // never scanned for @USERNAME. Reordering these calls would change that.
        String cSQLCode = "EXEC DBO.dpzle_update_terminal_kpl_op '@ADRES', '@REFNO', '@USERNAME'"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ADRES", adres)
                .replace("@REFNO", refno)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        try {
            if (dataSet.isSuccess() && dataSet.Table().length() > 0) {
                JSONObject row = dataSet.Table().getJSONObject(0);
                if (row.optString("STATUS").contains("ERR")) {
                    return null;
                }
                return row.optString("NRIDWMS");
            }
        } catch (Exception ex) {}

        return null;
    }

    /**
     * Keeps only the part before the first dot: "1234.5" becomes "1234", "A.B.C" becomes "A", and
     * a value with no dot is used whole. A null refno throws NullPointerException at contains.
     */
    public static JSONArray inters_get_KPLZ_positions(String cRefnoZlecenia) {

        JSONArray Result = null;

        // numer zlecenia bez czesci po kropce
        String cNumer = cRefnoZlecenia.contains(".") ? cRefnoZlecenia.substring(0, cRefnoZlecenia.indexOf(".")) : cRefnoZlecenia;

        // Only @USERNAME and @NUMBER occur here, and the trimmed number is the first function
        // argument.
        String cSQLCode = "SELECT * FROM [dbo].[dpzle_zkl_pozycje2] ('@NUMBER','@USERNAME')"
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@NUMBER", cNumer)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Same dot trimming as inters_get_KPLZ_positions, but the positions come from an EXEC of a
     * procedure instead of a table function.
     */
    public static JSONArray wabar_get_KPLZ_positions(String cRefnoZlecenia) {

        JSONArray Result = null;

        // numer zlecenia bez czesci po kropce
        String cNumer = cRefnoZlecenia.contains(".") ? cRefnoZlecenia.substring(0, cRefnoZlecenia.indexOf(".")) : cRefnoZlecenia;

        String cSQLCode = "EXEC [dbo].[SP_dpzle_zkl_pozycje2] '@NUMBER','@USERNAME'"
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@NUMBER", cNumer)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    public static JSONArray inters_verify_PZZ(String cOrderRefno, String cEanAsn) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[dpzle_pz_verify_aso]('@REFNO','@EANASN')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@REFNO", cOrderRefno)
                .replace("@EANASN", cEanAsn)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Looks up by the scanned code alone; no user field appears in the template.
     */
    public static JSONArray inters_verify_PZB_WZB(String cEanAsn) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[knaso_EAN] ('@EANASN')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@EANASN", cEanAsn)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    public static JSONArray rofood_verify_ASO_WAG(String cEanAsn, String cLok, String cTermin, String cSeria) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[knaso_EAN_WAG_TERMIN] ('@EANASN','@LOKALIZACJA','@TERMIN','@SERIA')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@EANASN", cEanAsn)
                .replace("@TERMIN", cTermin)
                .replace("@SERIA", cSeria)
                .replace("@LOKALIZACJA", cLok)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    public static JSONArray inters_verify_Kontra(String cEanAsn) {

        JSONArray Result = null;

        String cSQLCode = "select NAZWA, ULICA, KODPOCZTOWY, MIEJSCOWOSC, NRIDODN from [dbo].[knkon_nridodn]('@NRIDODN')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@NRIDODN", cEanAsn)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Returns the NRIDWMS of one location whose ADRES matches and which is active, not blocked and
     * has STREFAKOMPLETACJI '1'. It returns null when nothing matches, the call fails or reading
     * throws, and it goes through SelectRoot.
     */
    public static String checkLocationDocKpl(String adres) {

        String cSQLCode = "select top(1) NRIDWMS, ADRES from dbo.knwms where AKTYWNE='1' and BLOKADA='0' and STREFAKOMPLETACJI='1' and ADRES='@ADRES'"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ADRES", adres)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectRoot(cSQLCode);

        try {
            if (dataSet.isSuccess() && dataSet.Table().length() > 0) {
                return dataSet.Table().getJSONObject(0).optString("NRIDWMS");
            }
        } catch (Exception ex) {}

        return null;
    }

    /**
     * Writes the location through a procedure and returns NRIDWMS from its first row. Unlike
     * setLocationDocKplRO there is no STATUS check, so any returned row counts as a result.
     */
    public static String setLocationDocKpl(String adres, String refno) {

        String cSQLCode = "EXEC DBO.DPZLE_UPDATE_TERMINAL_KPL2 '@ADRES', '@REFNO', '@USERNAME'"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ADRES", adres)
                .replace("@REFNO", refno)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        try {
            if (dataSet.isSuccess() && dataSet.Table().length() > 0) {
                return dataSet.Table().getJSONObject(0).optString("NRIDWMS");
            }
        } catch (Exception ex) {}

        return null;
    }

    /**
     * The first five values are spliced in without quotes, so each must already be a valid SQL
     * token. cQuantity prints through Double.toString: 12.0 as 12.0, ten million as 1.0E7, and a
     * null Double as null.
     */
    public static SsDataTable inters_save_PZZ(String cDocRefno, String cOrderRefno, String cNridasn, Double cQuantity, String cDestination, String cRefnoPoz, String cTermin, String cSeria, String cLicznik) {

        String tempRefno = StudioSystemWS.getRefno();

        String cSQLCode = "EXEC [dbo].[dpzle_dopisz_terminal]  " + tempRefno + "," + cDocRefno + "," + cOrderRefno + "," + cNridasn + "," + cQuantity + ",'" + cDestination + "','" + StudioUserData.getuUsername() + "','" + cRefnoPoz + "','" + cLicznik + "','" + cTermin + "','" + cSeria + "'";

        // wywolaj przygotowane zapytanie
        StudioSystemWS.SelectCustom(cSQLCode);

        return StudioSystemWS.SelectRoot("SELECT TOP(1) * FROM  _HISTORIA WHERE REFNO = '" + tempRefno + "'");
    }

    /**
     * Same unquoted leading values and _HISTORIA read-back as inters_save_PZZ, calling the _rf
     * procedure.
     */
    public static SsDataTable inters_save_PZZ_RF(String cDocRefno, String cOrderRefno, String cNridasn, Double cQuantity, String cDestination, String cRefnoPoz, String cTermin, String cSeria, String cLicznik) {

        String tempRefno = StudioSystemWS.getRefno();

        String cSQLCode = "EXEC [dbo].[dpzle_dopisz_terminal_rf]  " + tempRefno + "," + cDocRefno + "," + cOrderRefno + "," + cNridasn + "," + cQuantity + ",'" + cDestination + "','" + StudioUserData.getuUsername() + "','" + cRefnoPoz + "','" + cLicznik + "','" + cTermin + "','" + cSeria + "'";

        // wywolaj przygotowane zapytanie
        StudioSystemWS.SelectCustom(cSQLCode);

        return StudioSystemWS.SelectRoot("SELECT TOP(1) * FROM  _HISTORIA WHERE REFNO = '" + tempRefno + "'");
    }

    /**
     * Overload that adds cKarton, cInner and cKolor as quoted trailing arguments of the _extra
     * procedure; otherwise it matches the nine-argument version.
     */
    public static SsDataTable inters_save_PZZ(String cDocRefno, String cOrderRefno, String cNridasn, Double cQuantity, String cDestination, String cRefnoPoz, String cTermin, String cSeria, String cLicznik, String cKarton, String cInner, String cKolor) {

        String tempRefno = StudioSystemWS.getRefno();

        String cSQLCode = "EXEC [dbo].[dpzle_dopisz_terminal_extra]  " + tempRefno + "," + cDocRefno + "," + cOrderRefno + "," + cNridasn + "," + cQuantity + ",'" + cDestination + "','" + StudioUserData.getuUsername() + "','" + cRefnoPoz + "','" + cLicznik + "','" + cTermin + "','" + cSeria + "','" + cKarton + "','" + cInner + "','" + cKolor + "'";

        // wywolaj przygotowane zapytanie
        StudioSystemWS.SelectCustom(cSQLCode);

        return StudioSystemWS.SelectRoot("SELECT TOP(1) * FROM  _HISTORIA WHERE REFNO = '" + tempRefno + "'");
    }

    /**
     * No refno is generated here: the caller's transaction value is the first argument. The
     * procedure's own result is returned directly, with no _HISTORIA lookup.
     */
    public static SsDataTable nowa_save_uni(String transaction, String cDocRefno, String cNridodn, String cNridasn, String cQuantity, String cDestination, String cSeria, String cTermin) {

        String cSQLCode = "EXEC [dbo].[dpzle_dopisz_terminal_bezp]  '" + transaction + "','" + cDocRefno + "','" + cNridodn + "','" + cNridasn + "','" + cQuantity + "','" + cDestination + "','" + cSeria + "','" + cTermin + "','" + StudioUserData.getuUsername() + "'";

        // wywolaj przygotowane zapytanie
        return StudioSystemWS.SelectCustom(cSQLCode);
    }

    /**
     * Procedure arguments: tempRefno, cRefnoZlecenia, dataInputEan, dataInputIlosc,
     * dataInputLokalizacja, cLicznik, cRefno, username, cSeria, cTermin. The result is the
     * _HISTORIA row for tempRefno.
     */
    public static SsDataTable inters_save_WZZ(String dataInputLokalizacja, String dataInputIlosc, String dataInputEan, String cRefnoZlecenia, String cRefno, String cLicznik, String cSeria, String cTermin) {

        String tempRefno = StudioSystemWS.getRefno();

        String cSQLCode = "EXEC [dbo].[dpzle_dopisz_terminal_wz2]  '" + tempRefno + "','" + cRefnoZlecenia + "','" + dataInputEan + "','" + dataInputIlosc + "','" + dataInputLokalizacja + "','" + cLicznik + "','" + cRefno + "','" + StudioUserData.getuUsername() + "','" + cSeria + "','" + cTermin + "'";

        // wywolaj przygotowane zapytanie
        StudioSystemWS.SelectCustom(cSQLCode);

        return StudioSystemWS.SelectRoot("SELECT TOP(1) * FROM  _HISTORIA WHERE REFNO = '" + tempRefno + "'");
    }

    /**
     * Shortest save: refno, location, username and cLicznik, followed by the same _HISTORIA
     * read-back.
     */
    public static SsDataTable inters_save_WZK(String dataInputLokalizacja, String cLicznik) {

        String tempRefno = StudioSystemWS.getRefno();

        String cSQLCode = "EXEC [dbo].[dpzle_dopisz_terminal_wzk]  '" + tempRefno + "','" + dataInputLokalizacja + "','" + StudioUserData.getuUsername() + "','" + cLicznik + "'";

        // wywolaj przygotowane zapytanie
        StudioSystemWS.SelectCustom(cSQLCode);

        return StudioSystemWS.SelectRoot("SELECT TOP(1) * FROM  _HISTORIA WHERE REFNO = '" + tempRefno + "'");
    }

    /**
     * Same eleven-argument layout as inters_save_ROKPLZ, sent to the kpl2 procedure.
     */
    public static SsDataTable inters_save_KPLZ(String dataInputLokalizacja, String dataInputDocelowa, String dataInputIlosc, String dataInputEan, String cRefnoZlecenia, String cRefno, String cLicznik, String cSeria, String cTermin) {

        String tempRefno = StudioSystemWS.getRefno();

        String cSQLCode = "EXEC [dbo].[dpzle_dopisz_terminal_kpl2]  '" + tempRefno + "','" + cRefnoZlecenia + "','" + dataInputEan + "','" + dataInputIlosc + "','" + dataInputLokalizacja + "','" + dataInputDocelowa + "','" + cLicznik + "','" + cRefno + "','" + StudioUserData.getuUsername() + "','" + cSeria + "','" + cTermin + "'";

        // wywolaj przygotowane zapytanie
        StudioSystemWS.SelectCustom(cSQLCode);

        return StudioSystemWS.SelectRoot("SELECT TOP(1) * FROM  _HISTORIA WHERE REFNO = '" + tempRefno + "'");
    }

    /**
     * cQuantity is wrapped in quotes here, unlike in inters_save_PZZ, so 3.5 reaches the procedure
     * as the string literal '3.5'.
     */
    public static SsDataTable inters_save_ZL(String cDocRefno, String cEanAsn, Double cQuantity, String cSource, String cDestination) {

        String tempRefno = StudioSystemWS.getRefno();

        String cSQLCode = "EXEC [dbo].[dpmag_zl_dopisz_terminal]  '" + tempRefno + "','" + cDocRefno + "','" + cEanAsn + "','" + cQuantity + "','" + cSource + "','" + cDestination + "','" + StudioUserData.getuUsername() + "'";

        // wywolaj przygotowane zapytanie
        StudioSystemWS.SelectCustom(cSQLCode);

        return StudioSystemWS.SelectRoot("SELECT TOP(1) * FROM  _HISTORIA WHERE REFNO = '" + tempRefno + "'");
    }

    /**
     * Sends the position refno and the username, and returns the raw result whether or not the
     * call succeeded.
     */
    public static SsDataTable inters_sp_terminal_pomin_poz(String REFNO_DPZLE) {

        String cSQLCode = "EXEC [dbo].[sp_terminal_pomin_poz]  '" + REFNO_DPZLE + "', '" + StudioUserData.getuUsername() + "'";

        // wywolaj przygotowane zapytanie
        return StudioSystemWS.SelectCustom(cSQLCode);
    }

    /**
     * Thin delegates to the shared client; both throw NullPointerException if no client has been
     * created yet.
     */
    public static String getRefno() {
        return StudioSystemWS.getRefno();
    }

    public static String getNumerDokumentu(String cPrzed, String cTyp, String cFormat) {
        return StudioSystemWS.getNumerDokumentu(cPrzed, cTyp, cFormat);
    }

    /**
     * Builds a KOD-to-OPIS map from the dictionary function for prefix PRX. LinkedHashMap keeps
     * the ORDER BY OPIS order. A repeated KOD overwrites the earlier description but keeps the
     * position where the key was first inserted. A read error stops the loop and is logged under
     * LOGIN, and entries already added are kept.
     */
    public static LinkedHashMap<String, String> getSkorowidz(String PRX) {

        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();

        String cSQLCode = "SELECT * FROM [dbo].[skorowidze] ('" + PRX + "') ORDER BY OPIS";

        // wywolaj przygotowane zapytanie
        SsDataTable ds = StudioSystemWS.SelectCustom(cSQLCode);

        if (ds.isSuccess() && ds.rowsCount() > 0) {
            try {
                for (int i = 0; i < ds.rowsCount(); i++) {
                    result.put(ds.Table().getJSONObject(i).getString("KOD"), ds.Table().getJSONObject(i).getString("OPIS"));
                }
            } catch (Exception ex) {
                Diagnostics.error("LOGIN", ex.getMessage());
            }
        }

        return result;
    }

    /**
     * Filtered variant: filtr is the function's second argument, and the map behaves as in
     * getSkorowidz(String).
     */
    public static LinkedHashMap<String, String> getSkorowidz(String PRX, String filtr) {

        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();

        String cSQLCode = "SELECT * FROM [dbo].[skorowidze_filtr] ('" + PRX + "','" + filtr + "') ORDER BY OPIS";

        // wywolaj przygotowane zapytanie
        SsDataTable ds = StudioSystemWS.SelectCustom(cSQLCode);

        if (ds.isSuccess() && ds.rowsCount() > 0) {
            try {
                for (int i = 0; i < ds.rowsCount(); i++) {
                    result.put(ds.Table().getJSONObject(i).getString("KOD"), ds.Table().getJSONObject(i).getString("OPIS"));
                }
            } catch (Exception ex) {
                Diagnostics.error("LOGIN", ex.getMessage());
            }
        }

        return result;
    }

    /**
     * Rows come ordered by KOD, KOD1, OPIS, but only KOD keys the map. Rows sharing a KOD with
     * different KOD1 values therefore collapse to the last OPIS read.
     */
    public static LinkedHashMap<String, String> getSkorowidz1(String PRX) {

        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();

        String cSQLCode = "SELECT * FROM [dbo].[skorowidze1] ('" + PRX + "') ORDER BY KOD, KOD1, OPIS";

        // wywolaj przygotowane zapytanie
        SsDataTable ds = StudioSystemWS.SelectCustom(cSQLCode);

        if (ds.isSuccess() && ds.rowsCount() > 0) {
            try {
                for (int i = 0; i < ds.Table().length(); i++) {
                    result.put(ds.Table().getJSONObject(i).getString("KOD"), ds.Table().getJSONObject(i).getString("OPIS"));
                }
            } catch (Exception ex) {
                Diagnostics.error("LOGIN", ex.getMessage());
            }
        }

        return result;
    }

    /**
     * Inserts an entry, then confirms it by selecting a row with the same four values from
     * X_SKOROWIDZE. It returns true only when such a row exists, so an identical entry that
     * existed before the call also gives true. KOD and OPIS are quote-doubled in both statements,
     * so the lookup matches the text that was inserted.
     */
    public static boolean insertSkorowidz(String ROLASYS, String PRX, String KOD, String OPIS) {

        String cSQLCode = "EXEC [dbo].[x_skorowidze_dopisz]  '" + ROLASYS + "','" + PRX + "','" + escapeSqlLiteral(KOD) + "','" + escapeSqlLiteral(OPIS) + "'";

        // wywolaj przygotowane zapytanie
        StudioSystemWS.SelectCustom(cSQLCode);

        SsDataTable ds = StudioSystemWS.SelectRoot("SELECT TOP(1) * FROM X_SKOROWIDZE WHERE ROLASYS = '" + ROLASYS + "' AND PRX='" + PRX + "' AND KOD = '" + escapeSqlLiteral(KOD) + "' AND OPIS='" + escapeSqlLiteral(OPIS) + "'");

        return ds != null && ds.Table().length() > 0;
    }

    /**
     * Same insert-and-confirm flow as insertSkorowidz, with all four values placed into both
     * statements directly.
     */
    public static boolean insertSkorowidzCustom(String ROLASYS, String PRX, String KOD, String OPIS) {

        String cSQLCode = "EXEC [dbo].[x_skorowidze_dopisz]  '" + ROLASYS + "','" + PRX + "','" + KOD + "','" + OPIS + "'";

        // wywolaj przygotowane zapytanie
        StudioSystemWS.SelectCustom(cSQLCode);

        SsDataTable ds = StudioSystemWS.SelectRoot("SELECT TOP(1) * FROM X_SKOROWIDZE WHERE ROLASYS = '" + ROLASYS + "' AND PRX='" + PRX + "' AND KOD = '" + KOD + "' AND OPIS='" + OPIS + "'");

        return ds != null && ds.Table().length() > 0;
    }

    /**
     * True when no KNASO row has PALETAKOD equal to uid. A null table also yields true.
     */
    public static boolean beaconIsFree(String uid) {

        String cSQLCode = "SELECT TOP(1) * FROM KNASO WHERE PALETAKOD='" + uid + "'";

        // wywolaj przygotowane zapytanie
        SsDataTable ds = StudioSystemWS.SelectRoot(cSQLCode);

        return ds.Table() == null || ds.Table().length() <= 0;
    }

    /**
     * Returns the raw table from the lookup function, whether or not the call succeeded.
     */
    public static SsDataTable getForkliftInfo(String serialNumber) {

        String cSQLCode = "SELECT * FROM [dbo].[wozekWgNumeruSeryjnego] ('" + serialNumber + "')";

        // wywolaj przygotowane zapytanie
        return StudioSystemWS.SelectCustom(cSQLCode);
    }

    /**
     * getRefno is called twice: the first value keys the _HISTORIA read-back, and the second is
     * passed as the procedure's second argument.
     */
    public static SsDataTable insertWozekBO(String BEACON, String KOD, String MOTOGODZINY, String SERIALNUMBER, String TYP, String MODEL, String NAPED, String MASZT, String PRODUKCJA, String MIEJSCE, String ADRES) {

        String refno = getRefno();

        String cSQLCode = "EXEC [dbo].[bo_wozek_dopisz2] '" + refno + "','" + getRefno() + "','" + BEACON + "','" + KOD + "','" + SERIALNUMBER + "','" + MOTOGODZINY + "','" + TYP + "','" + MODEL + "','" + NAPED + "','" + MASZT + "','" + PRODUKCJA + "','" + MIEJSCE + "','" + ADRES + "','" + StudioUserData.getuUsername() + "'";

        // wywolaj przygotowane zapytanie
        StudioSystemWS.SelectCustom(cSQLCode);

        return StudioSystemWS.SelectRoot("SELECT TOP(1) * FROM _HISTORIA WHERE REFNO = '" + refno + "'");
    }

    /**
     * Here SERIAL comes second and the second getRefno value third, a different order from
     * insertWozekBO. Keep it aligned with this procedure's parameters.
     */
    public static SsDataTable insertBateriaBO(String BEACON, String SERIAL, String TYP, String PRODUCENT, String POJEMNOSC, String MIEJSCE, String ADRES) {

        String refno = getRefno();

        String cSQLCode = "EXEC [dbo].[bo_bateria_dopisz] '" + refno + "','" + SERIAL + "','" + getRefno() + "','" + BEACON + "','" + TYP + "','" + PRODUCENT + "','" + POJEMNOSC + "','" + MIEJSCE + "','" + ADRES + "','" + StudioUserData.getuUsername() + "'";

        // wywolaj przygotowane zapytanie
        StudioSystemWS.SelectCustom(cSQLCode);

        return StudioSystemWS.SelectRoot("SELECT TOP(1) * FROM _HISTORIA WHERE REFNO = '" + refno + "'");
    }

    /**
     * Argument order: refno, SERIAL, second refno, BEACON, TYP, PRODUCENT, NAPIECIE, PRAD,
     * MIEJSCE, ADRES, username.
     */
    public static SsDataTable insertProstownikBO(String BEACON, String TYP, String SERIAL, String PRODUCENT, String NAPIECIE, String PRAD, String MIEJSCE, String ADRES) {

        String refno = getRefno();

        String cSQLCode = "EXEC [dbo].[bo_prostownik_dopisz] '" + refno + "','" + SERIAL + "','" + getRefno() + "','" + BEACON + "','" + TYP + "','" + PRODUCENT + "','" + NAPIECIE + "','" + PRAD + "','" + MIEJSCE + "','" + ADRES + "','" + StudioUserData.getuUsername() + "'";

        // wywolaj przygotowane zapytanie
        StudioSystemWS.SelectCustom(cSQLCode);

        return StudioSystemWS.SelectRoot("SELECT TOP(1) * FROM _HISTORIA WHERE REFNO = '" + refno + "'");
    }

    /**
     * Argument order: refno, second refno, BEACON, SERIAL, TYP, PRODUCENT, MODEL, ROZMIAR,
     * MIEJSCE, ADRES, username. MODEL is sent after TYP and PRODUCENT even though it is this
     * method's second parameter.
     */
    public static SsDataTable insertOsprzetBO(String BEACON, String SERIAL, String MODEL, String PRODUCENT, String TYP, String ROZMIAR, String MIEJSCE, String ADRES) {

        String refno = getRefno();

        String cSQLCode = "EXEC [dbo].[bo_osprzet_dopisz] '" + refno + "','" + getRefno() + "','" + BEACON + "','" + SERIAL + "','" + TYP + "','" + PRODUCENT + "','" + MODEL + "','" + ROZMIAR + "','" + MIEJSCE + "','" + ADRES + "','" + StudioUserData.getuUsername() + "'";

        // wywolaj przygotowane zapytanie
        StudioSystemWS.SelectCustom(cSQLCode);

        return StudioSystemWS.SelectRoot("SELECT TOP(1) * FROM _HISTORIA WHERE REFNO = '" + refno + "'");
    }

    /**
     * Header list for the current user from f_droid_zpz_nagl. The same statement is sent again by
     * a later list method in this class.
     */
    public static JSONArray get_PZZ_List() {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[f_droid_zpz_nagl] ('@USERNAME')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Spaces in the filter become % and the term is wrapped in %...%. Example: "north 12" is sent
     * as '%north%12%', which matches both words in that order with anything between them. Quote
     * doubling runs after the space replacement, and a null filter throws NullPointerException.
     */
    public static JSONArray abc_get_zlecenia(String cSearchFilter) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[sf_dptms_wtoku_user] ('@USERNAME','%@SEARCH%')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@SEARCH",escapeSqlLiteral(cSearchFilter.replace(" ","%")))
        ;

        // The call and the final SQL are both written at error level, so they appear even in
        // filtered release logs.
        Log.e("WebService","abc_get_zlecenia("+cSearchFilter+")");
        Log.e("WebService",cSQLCode);

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    public static JSONArray abc_get_historia_kpi(String cRefnoZlecenia) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[sf_dptms_kpi_historia] ('@REFNO')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@REFNO", cRefnoZlecenia)
        ;

        Log.e("WebService","abc_get_historia_kpi("+cRefnoZlecenia+")");
        Log.e("WebService",cSQLCode);

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Returns null straight away when AppVersion.supportsNewApi() is true. Only the other branch
     * queries the report function, which lives in another database named in the statement and runs
     * through SelectRoot.
     */
    public static JSONArray abc_get_raport_zlecenia() {

        if(AppVersion.supportsNewApi()){
            return null;
        }else {
            JSONArray Result = null;

            String cSQLCode = "SELECT * FROM [HURTOWNIA_DANYCH].[dbo].[sf_reports_zegar_spedytora_sr_ilosc_zlecen] ('@USERNAME')"
                    .replace("@MAGAZYN", StudioUserData.getuMagazyn())
                    .replace("@ODDZIAL", StudioUserData.getuOddzial())
                    .replace("@USERNAME", StudioUserData.getuUsername())
                    .replace("@ROLASYS", StudioUserData.getuRolasys())
            ;

            Log.e("WebService","abc_get_raport_zlecenia()");
            Log.e("WebService",cSQLCode);

            // wywolaj przygotowane zapytanie
            SsDataTable dataSet = StudioSystemWS.SelectRoot(cSQLCode);
            if(dataSet.isSuccess()){
                Result=dataSet.Table();
            }

            return Result;
        }
    }

    /**
     * Report function in the same external database, called with the current username through
     * SelectRoot after logging.
     */
    public static JSONArray abc_get_raport_klienci() {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [HURTOWNIA_DANYCH].[dbo].[sf_reports_zegar_spedytora_aktywni_klienci] ('@USERNAME')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
        ;

        Log.e("WebService","abc_get_raport_klienci()");
        Log.e("WebService",cSQLCode);

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectRoot(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Another report from the same external database, same call shape.
     */
    public static JSONArray abc_get_raport_kpi() {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [HURTOWNIA_DANYCH].[dbo].[sf_reports_zegar_spedytora_kpi] ('@USERNAME')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
        ;

        Log.e("WebService","abc_get_raport_kpi()");
        Log.e("WebService",cSQLCode);

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectRoot(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Same report call shape, for the function ending in _zalaczniki.
     */
    public static JSONArray abc_get_raport_zal() {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [HURTOWNIA_DANYCH].[dbo].[sf_reports_zegar_spedytora_zalaczniki] ('@USERNAME')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
        ;

        Log.e("WebService","abc_get_raport_zal()");
        Log.e("WebService",cSQLCode);

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectRoot(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Same report call shape, for the function ending in _rcp.
     */
    public static JSONArray abc_get_raport_rcp() {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [HURTOWNIA_DANYCH].[dbo].[sf_reports_zegar_spedytora_rcp] ('@USERNAME')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
        ;

        Log.e("WebService","abc_get_raport_rcp()");
        Log.e("WebService",cSQLCode);

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectRoot(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }


    /**
     * Uses the same space-to-% conversion and %-wrapping of the filter as abc_get_zlecenia.
     */
    public static JSONArray abc_get_wizytowki(String cSearchFilter) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[sf_pobierz_wizytowki] ('@USERNAME','%@SEARCH%')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@SEARCH",escapeSqlLiteral(cSearchFilter.replace(" ","%")))
        ;

        Log.e("WebService","abc_get_wizytowki("+cSearchFilter+")");
        Log.e("WebService",cSQLCode);

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    public static JSONArray get_PZZ(String cZlecenieNumer) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[f_droid_zpz_poz] ('@USERNAME','@NRDOKUMENTU')"
                .replace("@NRDOKUMENTU",cZlecenieNumer)
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * The document number and scanned code are replaced before the user tokens. The function
     * receives username, document number and code, in that order.
     */
    public static JSONArray verify_PZZ(String cZlecenieNumer, String eanInputValue) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[f_droid_zpz_poz_ean] ('@USERNAME','@NRDOKUMENTU','@EANASN')"
                .replace("@NRDOKUMENTU",cZlecenieNumer)
                .replace("@EANASN",eanInputValue)
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    public static JSONArray pobierzPierwszyRcp(String ean) {

        JSONArray Result = null;

        String cSQLCode = "EXECUTE [dbo].[droid_rcp_pobierz_start] '@USERNAME'"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
        ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * A fresh refno from getRefno is the procedure's second argument, after the username.
     */
    public static JSONArray zapiszZakonczenie(String ean) {

        JSONArray Result = null;

        String cSQLCode = "EXECUTE [dbo].[droid_rcp_zapisz_koniec] '@USERNAME','@REFNO'"
                .replace("@REFNO", getRefno())
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
        ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * A fresh refno is generated for the entry. The procedure receives refno, NRIDASN, code,
     * quantity and username, in that order.
     */
    public static JSONArray pieprzykWpiszEAN(String _NRIDASN, String _EAN, String _ILOSC) {

        JSONArray Result = null;

        String tempRefno = StudioSystemWS.getRefno();

        String cSQLCode = "EXECUTE [dbo].[droid_dopisz_EAN2] '@REFNO','@NRIDASN','@EAN','@ILOSC','@USERNAME'"
                .replace("@REFNO",tempRefno)
                .replace("@NRIDASN",_NRIDASN)
                .replace("@EAN",_EAN)
                .replace("@ILOSC",_ILOSC)
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
        ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Looks up an item by code for the current user; the next method sends the same statement.
     */
    public static JSONArray pobierzAsortyment(String ean) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[f_droid_asortyment] ('@EAN','@USERNAME')"
                .replace("@EAN",ean)
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Identical statement to pobierzAsortyment.
     */
    public static JSONArray pieprzyk_pobierzAsortyment(String ean) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[f_droid_asortyment] ('@EAN','@USERNAME')"
                .replace("@EAN",ean)
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Takes the first ADRES and NRIDWMS pair for the item id from the view. TOP(1) without ORDER
     * BY lets the database pick which row comes first.
     */
    public static JSONArray pieprzyk_pobierzLokalizacjeDlaAsorymentu(String ean) {

        JSONArray Result = null;

        String cSQLCode = "SELECT TOP(1) ADRES, NRIDWMS FROM pie_lokalizacja_ilosc_6 where nridasn = '@EAN'"
                .replace("@EAN",ean)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Item lookup narrowed to one location; the function receives code, username and address.
     */
    public static JSONArray pieprzyk_pobierzAsortymentLok(String ean, String adres) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[f_droid_asortyment_adres] ('@EAN','@USERNAME','@ADRES')"
                .replace("@ADRES",adres)
                .replace("@EAN",ean)
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }


    public static JSONArray pieprzyk_PZW(String refnoZlecenia, String refnoZleciaNumer, String _cNRIDODN, String _NRIDASN, String _NRIDWMS, Double _ILOSC, String _SERIA, String _TERMIN, String _CENA) {

        JSONArray Result = null;

        String refnoPoz = getRefno();

        String cSQLCode = "EXECUTE [dbo].[droid_dopisz_dpmag_pw] '@REFNO','@REFNOPOZ','@NUMERDOK','@NRIDODN','@NRIDASN','@NRIDWMS','@ILOSC','@TERMIN','@SERIA','@CENA','@USERNAME'"
                .replace("@NRIDODN",_cNRIDODN)
                .replace("@NRIDASN",_NRIDASN)
                .replace("@CENA",_CENA)
                .replace("@NRIDWMS",_NRIDWMS)
                .replace("@ILOSC",_ILOSC.toString().replace(",","."))
                .replace("@SERIA",_SERIA)
                .replace("@TERMIN",_TERMIN)
                .replace("@REFNOPOZ",refnoPoz)
                .replace("@NUMERDOK",refnoZleciaNumer)
                .replace("@REFNO",refnoZlecenia)
                .replace("@USERNAME", StudioUserData.getuUsername())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    public static JSONArray pieprzyk_PZB(String refnoZlecenia, String refnoZleciaNumer,String _NRIDCRM, String _cNRIDODN, String _NRIDASN, String _NRIDWMS, Double _ILOSC, String _SERIA, String _TERMIN, String _CENA) {

        JSONArray Result = null;

        String refnoPoz = getRefno();

        String cSQLCode = "EXECUTE [dbo].[droid_dopisz_dpmag_pb2] '@REFNO','@REFNOPOZ','@NUMERDOK','@NRIDCRM','@NRIDODN','@NRIDASN','@NRIDWMS','@ILOSC','@TERMIN','@SERIA','@CENA','@USERNAME'"
                .replace("@NRIDCRM",_NRIDCRM)
                .replace("@NRIDODN",_cNRIDODN)
                .replace("@CENA",_CENA)
                .replace("@NRIDASN",_NRIDASN)
                .replace("@NRIDWMS",_NRIDWMS)
                .replace("@ILOSC",_ILOSC.toString().replace(",","."))
                .replace("@SERIA",_SERIA)
                .replace("@TERMIN",_TERMIN)
                .replace("@REFNOPOZ",refnoPoz)
                .replace("@NUMERDOK",refnoZleciaNumer)
                .replace("@REFNO",refnoZlecenia)
                .replace("@USERNAME", StudioUserData.getuUsername())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Generates a new refno for the entry and passes RODZAJ, refno, NRIDASN, OPAKOWANIE, ILOSC and
     * username to the procedure.
     */
    public static JSONArray pieprzykPunktNoweZam(String RODZAJ, String NRIDASN, String OPAKOWANIE, String ILOSC) {

        JSONArray Result = null;

        String refnoPoz = getRefno();

        String cSQLCode = "EXECUTE [dbo].[droid_dopisz_dpzle] '@RODZAJ','@REFNO','@NRIDASN','@OPAKOWANIE','@ILOSC','@USERNAME'"
                .replace("@RODZAJ",RODZAJ)
                .replace("@REFNO",refnoPoz)
                .replace("@NRIDASN",NRIDASN)
                .replace("@OPAKOWANIE",OPAKOWANIE)
                .replace("@NRIDASN",NRIDASN)
                .replace("@ILOSC",ILOSC)
                .replace("@USERNAME", StudioUserData.getuUsername())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }


    /**
     * Sends the same statement as get_PZZ_List.
     */
    public static JSONArray pieprzyk_get_PZZ_List() {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[f_droid_zpz_nagl] ('@USERNAME')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Same statement as get_PZZ for the given document number.
     */
    public static JSONArray pieprzyk_get_PZZ(String cZlecenieNumer) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[f_droid_zpz_poz] ('@USERNAME','@NRDOKUMENTU')"
                .replace("@NRDOKUMENTU",cZlecenieNumer)
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Same statement as verify_PZZ, checking a scanned code against a document.
     */
    public static JSONArray pieprzyk_verify_PZZ(String cZlecenieNumer, String eanInputValue) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[f_droid_zpz_poz_ean] ('@USERNAME','@NRDOKUMENTU','@EANASN')"
                .replace("@NRDOKUMENTU",cZlecenieNumer)
                .replace("@EANASN",eanInputValue)
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    public static JSONArray pieprzyk_save_PZZ(String docREFNO, String orderRefno, String cNRIDASN, Double cIlosc, String cNRIDWMS, String cTermin, String cSeria, String cLicznik, String cREFNOPOZDPZLE, String cena) {

        JSONArray Result = null;

        String refnoPoz = getRefno();

        String cSQLCode = "EXECUTE [dbo].[droid_dopisz_dpmag_pzz2] '@REFNODPPOZ','@REFNO','@REFNOPOZ','@NUMERDOK','@NRIDASN','@NRIDWMS','@ILOSC','@TERMIN','@SERIA','@USERNAME','@CENA'"
                .replace("@REFNODPPOZ",cREFNOPOZDPZLE)
                .replace("@NRIDASN",cNRIDASN)
                .replace("@NRIDWMS",cNRIDWMS)
                .replace("@ILOSC",cIlosc.toString().replace(",","."))
                .replace("@SERIA",cSeria)
                .replace("@TERMIN",cTermin)
                .replace("@CENA",cena)
                .replace("@REFNOPOZ",refnoPoz)
                .replace("@NUMERDOK",cLicznik)
                .replace("@REFNO",docREFNO)
                .replace("@USERNAME", StudioUserData.getuUsername())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * List function for the current user; its search counterpart follows.
     */
    public static JSONArray pieprzyk_get_WZZ() {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[f_droid_dpzle_wz] ('@USERNAME')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Search variant: the number is quote-doubled and follows the username.
     */
    public static JSONArray pieprzyk_get_WZZ(String cNumerZlecenia) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[f_droid_dpzle_wz_search] ('@USERNAME','@NUMBER')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@NUMBER", escapeSqlLiteral(cNumerZlecenia))
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }
    /**
     * This positions function takes the username first and the order refno second, the opposite
     * order to the function used by inters_get_WZZ_positions.
     */
    public static JSONArray pieprzyk_get_WZZ_positions(String cRefnoZlecenia) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[f_droid_dpzle_wz_poz] ('@USERNAME','@NUMBER')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@NUMBER", cRefnoZlecenia)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Returns the whole SsDataTable on success and null otherwise, with no _HISTORIA lookup.
     */
    public static SsDataTable pieprzyk_save_WZZ(String dataInputLokalizacja, String dataInputIlosc, String dataInputEan, String cRefnoZlecenia, String cRefnoDpzle, String cRefno, String cLicznik) {


        SsDataTable Result = null;

        String tempRefno = StudioSystemWS.getRefno();

        String cSQLCode = "EXEC [dbo].[droid_dopisz_dpmag_wzz2]  '" + tempRefno + "','" + cRefnoZlecenia + "','"+cRefnoDpzle+"','" + dataInputEan + "','" + dataInputIlosc + "','" + dataInputLokalizacja + "','" + cLicznik + "','" + cRefno + "','" + StudioUserData.getuUsername() + "'";

        // A null cRefnoDpzle is concatenated above as the quoted text 'null'. This branch rebuilds
        // the statement with an unquoted SQL NULL in that slot instead.
        if(cRefnoDpzle==null){
            cSQLCode="EXEC [dbo].[droid_dopisz_dpmag_wzz2]  '" + tempRefno + "','" + cRefnoZlecenia + "',null,'" + dataInputEan + "','" + dataInputIlosc + "','" + dataInputLokalizacja + "','" + cLicznik + "','" + cRefno + "','" + StudioUserData.getuUsername() + "'";
        }

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet;
        }

        return Result;
    }

    public static SsDataTable pieprzyk_save_ZL(String cDocRefno, String cEanAsn, Double cQuantity, String cSource, String cDestination, String cLicznik) {

        SsDataTable Result = null;

        // wywolaj przygotowane zapytanie

        String cSQLCode = "EXECUTE [dbo].[droid_dopisz_dpmag_zl5] '@REFNO','@EANASN','@ILOSC','@ADRES_POB','@ADRES_DOC','@USER','@LICZNIK'"
                .replace("@REFNO", cDocRefno)
                .replace("@EANASN", cEanAsn)
                .replace("@ILOSC", cQuantity.toString())
                .replace("@ADRES_POB", cSource)
                .replace("@ADRES_DOC", cDestination)
                .replace("@USER", StudioUserData.getuUsername())
                .replace("@LICZNIK", cLicznik);

        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet;
        }

        return Result;
    }

    public static SsDataTable pieprzyk_save_RW(String cDocRefno, String cEanAsn, Double cQuantity,String cSource, String cNridodn, String cLicznik) {

        SsDataTable Result = null;

        // wywolaj przygotowane zapytanie
        String cSQLCode = "EXECUTE [dbo].[droid_dopisz_dpmag_rw5] '@REFNO','@EANASN','@ILOSC','@ADRES_POB','@USER','@NRIDODN','@LICZNIK'"
                .replace("@REFNO", cDocRefno)
                .replace("@EANASN", cEanAsn)
                .replace("@ILOSC", cQuantity.toString())
                .replace("@ADRES_POB", cSource)
                .replace("@USER", StudioUserData.getuUsername())
                .replace("@NRIDODN",cNridodn)
                .replace("@LICZNIK",cLicznik);

        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);
        if(dataSet.isSuccess()){
            Result=dataSet;
        }

        return Result;
    }

    public static SsDataTable pieprzyk_save_WZB(String cDocRefno, String cEanAsn, Double cQuantity,String cSource, String cNridcrm, String cNridodn,String cLicznik) {

        SsDataTable Result = null;

        // wywolaj przygotowane zapytanie
        String cSQLCode = "EXECUTE [dbo].[droid_dopisz_dpmag_wzb6] '@REFNO','@EANASN','@ILOSC','@ADRES_POB','@USER','@NRIDCRM','@NRIDODN','@LICZNIK'"
                .replace("@REFNO", cDocRefno)
                .replace("@EANASN", cEanAsn)
                .replace("@ILOSC", cQuantity.toString())
                .replace("@ADRES_POB", cSource)
                .replace("@USER", StudioUserData.getuUsername())
                .replace("@NRIDODN",cNridodn)
                .replace("@NRIDCRM",cNridcrm)
                .replace("@LICZNIK",cLicznik);

        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);
        if(dataSet.isSuccess()){
            Result=dataSet;
        }

        return Result;
    }


    public static SsDataTable pieprzyk_save_RW2(String cDocRefno, String cEanAsn, Double cQuantity,String cSource, String cNridcrm,String cLicznik) {

        SsDataTable Result = null;

        // wywolaj przygotowane zapytanie
        String cSQLCode = "EXECUTE [dbo].[droid_dopisz_dpmag_rw_2] '@REFNO','@EANASN','@ILOSC','@ADRES_POB','@USER','@NRIDCRM','@LICZNIK'"
                .replace("@REFNO", cDocRefno)
                .replace("@EANASN", cEanAsn)
                .replace("@ILOSC", cQuantity.toString())
                .replace("@ADRES_POB", cSource)
                .replace("@USER", StudioUserData.getuUsername())
                .replace("@NRIDCRM",cNridcrm)
                .replace("@LICZNIK",cLicznik);

        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);
        if(dataSet.isSuccess()){
            Result=dataSet;
        }

        return Result;
    }

    public static SsDataTable pieprzyk_save_WZ_PALETA(String refnoZlec, String refnoDpZle, String eanasn, Double ilosc, String adresPob, String nrDokumentu, String refno) {

        SsDataTable Result = null;

        // wywolaj przygotowane zapytanie
        String cSQLCode = "EXECUTE [dbo].[droid_dopisz_dpmag_wz_paleta] '@REFNOZLEC','@REFNODPZLE','@EANASN','@ILOSC','@ADRES_POB',' @NRDOKUMENTU','@REFNO','@USER'"
                .replace("@REFNOZLEC", refnoZlec)
                .replace("@REFNODPZLE", refnoDpZle)
                .replace("@EANASN", eanasn)
                .replace("@ILOSC", ilosc.toString())
                .replace("@ADRES_POB", adresPob)
                .replace("@NRDOKUMENTU", nrDokumentu)
                .replace("@REFNO", refno)
                .replace("@USER", StudioUserData.getuUsername());

        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);
        if(dataSet.isSuccess()){
            Result=dataSet;
        }

        return Result;
    }

    /**
     * Returns the function's rows for the order refno; the caller reads them as the outcome of the
     * check.
     */
    public static JSONArray pieprzyk_WZ_WeryfikacjaTenSamOdbiorca(String refnoZlec) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[f_droid_wz_weryfikacja_odbiorca]('@REFNOZLEC')"
                .replace("@REFNOZLEC",refnoZlec)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Same call shape as the previous method, for the function ending in _ilosc_palet.
     */
    public static JSONArray pieprzyk_WZ_IloscPalet(String refnoZlec) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[f_droid_wz_ilosc_palet]('@REFNOZLEC')"
                .replace("@REFNOZLEC",refnoZlec)
        ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    public static JSONArray save_PZZ(String docREFNO, String orderRefno, String cNRIDASN, Double cIlosc, String cNRIDWMS, String cTermin, String cSeria, String cLicznik, String cREFNOPOZDPZLE) {

        JSONArray Result = null;

        String refnoPoz = getRefno();

        String cSQLCode = "EXECUTE [dbo].[droid_dopisz_dpmag_pzz] '@REFNODPPOZ','@REFNO','@REFNOPOZ','@NUMERDOK','@NRIDASN','@NRIDWMS','@ILOSC','@TERMIN','@SERIA','@USERNAME'"
                .replace("@REFNODPPOZ",cREFNOPOZDPZLE)
                .replace("@NRIDASN",cNRIDASN)
                .replace("@NRIDWMS",cNRIDWMS)
                .replace("@ILOSC",cIlosc.toString().replace(",","."))
                .replace("@SERIA",cSeria)
                .replace("@TERMIN",cTermin)
                .replace("@REFNOPOZ",refnoPoz)
                .replace("@NUMERDOK",cLicznik)
                .replace("@REFNO",docREFNO)
                .replace("@USERNAME", StudioUserData.getuUsername())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    public static JSONArray PZB(String _REFNO, String _NRDOK, String _NRIDASN, String _NRIDWMS, Double _ILOSC, String _SERIA, String _TERMINPRZYDATNOSCI) {

        JSONArray Result = null;

        String refnoPoz = getRefno();

        String cSQLCode = "EXECUTE [dbo].[droid_dopisz_dpmag_pb] '@REFNO','@REFNOPOZ','@NUMERDOK','@NRIDASN','@NRIDWMS','@ILOSC','@TERMIN','@SERIA','@USERNAME'"
                .replace("@NRIDASN",_NRIDASN)
                .replace("@NRIDWMS",_NRIDWMS)
                .replace("@ILOSC",_ILOSC.toString().replace(",","."))
                .replace("@SERIA",_SERIA)
                .replace("@TERMIN",_TERMINPRZYDATNOSCI)
                .replace("@REFNOPOZ",refnoPoz)
                .replace("@NUMERDOK",_NRDOK)
                .replace("@REFNO",_REFNO)
                .replace("@USERNAME", StudioUserData.getuUsername())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);
        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * The special kod "MPK" is swapped for the user's stored MPK ("0" when login found none)
     * before substitution. Any other kod is passed through as given.
     */
    public static JSONArray ssPobierzAwizacje(String data, String kod){

        if(kod.equals("MPK")){
            kod=StudioUserData.getuMPK();
        }

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[droid_awizo_uni] ('@USERNAME','@DATA','@KOD')"
                .replace("@KOD",kod)
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@DATA",data);

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()) Result=dataSet.Table();

        return Result;
    }

    /**
     * Function called with the username only; the overload below adds a location.
     */
    public static JSONArray ssAwizoMagazyn() {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[droid_awizo_mag] ('@USERNAME')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    public static JSONArray ssAwizoMagazyn(String cMag) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[droid_awizo_mag_wsk] ('@USERNAME','@LOK')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@LOK", cMag)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Runs caller SQL unchanged through SelectCustom, returning null on failure.
     */
    public static  JSONArray ssSelectSpinnerCustom(String cSelectStatement){

        JSONArray Result = null;

        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSelectStatement);

        if(dataSet.isSuccess()) Result=dataSet.Table();

        return Result;
    }

    /**
     * SelectRoot counterpart of ssSelectSpinnerCustom.
     */
    public static  JSONArray ssSelectSpinnerRoot(String cSelectStatement) {

        JSONArray Result = null;
        SsDataTable dataSet = StudioSystemWS.SelectRoot(cSelectStatement);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * The function receives username, location, date and time in that order, while this method
     * takes them as location, time, date.
     */
    public static JSONArray ssAwizoSloty(String magazyn, String czas, String data) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[droid_wolne_sloty] ('@USERNAME','@LOK','@DATA','@CZAS')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@LOK", magazyn)
                .replace("@CZAS", czas)
                .replace("@DATA", data)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * People for a location: username first, then the location.
     */
    public static JSONArray ssAwizoOsoby(String magazyn) {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[droid_awizo_osob] ('@USERNAME','@LOK')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@LOK", magazyn)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * UWAGI is quote-doubled before substitution, so free text like don't fits inside its literal.
     * A fresh refno is the first argument.
     */
    public static JSONArray ssAwizoSave(String MAGAZYN, String SLOT, String ODBIORCA, String DOKUMENT, String DATA, String GODZINA, String KONIEC, String UWAGI) {

        JSONArray Result = null;

        String refno = getRefno();

        String cSQLCode = "EXECUTE [dbo].[droid_awizo_dopisz] '@REFNO','@MAGAZYN','@SLOT','@ODBIORCA','@DOKUMENT','@DATA','@GODZINA','@KONIEC','@UWAGI','@USERNAME'"
                .replace("@REFNO",refno)
                .replace("@MAGAZYN",MAGAZYN)
                .replace("@SLOT",SLOT)
                .replace("@ODBIORCA",ODBIORCA)
                .replace("@DOKUMENT",DOKUMENT)
                .replace("@DATA",DATA)
                .replace("@GODZINA",GODZINA)
                .replace("@KONIEC",KONIEC)
                .replace("@UWAGI",escapeSqlLiteral(UWAGI))
                .replace("@USERNAME", StudioUserData.getuUsername())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    // endregion

    // region RejestracjaPracySektory

    public static JSONArray linde_pobierzAsortyment(String EAN) {

        // Item lookup by code for the current user; the function receives code then username.
        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[linde_android_asortyment] ('@EAN','@USERNAME')"
                .replace("@EAN",EAN)
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
        ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * The template has no tokens, so the replace chain returns it unchanged, though a null user
     * field still makes it throw.
     */
    public static JSONArray linde_ListaFirm() {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[linde_android_firmy]"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
        ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    public static JSONArray linde_PZB(String _REFNO, String cNRIDASN, String cLokalizacja, String cKlient) {

        JSONArray ds = null;

        String refnoPoz = getRefno();

        // wywolaj przygotowane zapytanie
        String cSQLCode = "EXECUTE [dbo].[linde_android_pzb_zapisz] '@REFNO','@NRIDASN','@LOKALIZACJA','@KLIENT','@USERNAME'"
                .replace("@REFNO",_REFNO)
                .replace("@KLIENT",cKlient)
                .replace("@NRIDASN",cNRIDASN)
                .replace("@LOKALIZACJA",cLokalizacja)
                .replace("@USERNAME", StudioUserData.getuUsername())
                ;

        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);
        if(dataSet.isSuccess()){
            ds=dataSet.Table();
        }

        return ds;
    }

    // endregion

    // region Listy kontrahentow

    public static JSONArray pieprzyk_ListaFirm() {

        // Reads a view with no arguments; the replace chain leaves the statement as written.
        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[v_droid_firmy]"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
        ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Same call shape as the previous method, for the view ending in _dostawcy.
     */
    public static JSONArray pieprzyk_ListaDostawcy() {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[v_droid_dostawcy]"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
        ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Same call shape, for the view ending in _odbiorcy.
     */
    public static JSONArray pieprzyk_ListaOdbiorcy() {

        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[v_droid_odbiorcy]"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
        ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    // endregion

    // region ss awizacja

    public static JSONArray ssPobierzAwizacjeDoh(String data, String zak, String mag, String mpk) {

        // @MPK, @ZAK and @MAG are replaced before @MAGAZYN. The template contains only @MAG, so
        // this is harmless now. Adding @MAGAZYN to it later would turn that token into the mag
        // value followed by AZYN.
        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[droid_awizo_uni_doh_mpk] ('@USERNAME','@DATA','@ZAK','@MAG','@MPK')"
                .replace("@MPK",mpk)
                .replace("@ZAK",zak)
                .replace("@MAG",mag)
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@DATA",data);

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    public static JSONArray ssAwizoSaveDoehler(
            String MAGAZYN,
            String ODDZIAL,
            String MPK,
            String NRIDODN,
            String RODZAJAWI,
            String RODZAJTRANS,
            String KONTENER,
            String ASORTYMENT,
            String WALUTA,
            String MIARA,
            String PALETA,
            String PRZEWOZNIK,
            String AUTO,
            String KIEROWCA,
            String DATAOD,
            String DATADO,
            String UWAGI,
            String ILOSC_PALET,
            String NRNACZEPY,
            String AWIZO_CENA,
            String KIEROWCA_TEL,
            String NRZAMOWIENIA,
            String TYPDOK
    ) {

        JSONArray Result = null;

        String refno = getRefno();

        // Each token occurs once and none is a prefix of another, so the replace order below does
        // not change the result for token-free values.
        String cSQLCode = "EXECUTE [dbo].[doh_droid_calendar_insert] '@REFNO', '@LOCATION',  '@DATE_FROM', '@DATE_TO', '@RESOURCEID', '@TYPDOK', '@TABELA', '@DOKREFNO', '@NRIDODN', '@NRIDASN', '@MAGAZYN', '@ODDZIAL', '@MPK', '@LOGIN', '@AWIZO_PALETY', '@KONTENER', '@UWAGI', '@NRIDPAL_IN', '@NRAUTA', '@NRNACZEPY', '@KIEROWCA', '@AWIZO_CENA', '@JM', '@WALUTA', '@TELKIEROWCA', '@NRZAMOWIENIA', '@RODZAJTRANS', '@NRIDCRM'"
                .replace("@REFNO",refno)
                .replace("@DOKREFNO",refno)
                .replace("@MAGAZYN",MAGAZYN)
                .replace("@RESOURCEID",MAGAZYN)
                .replace("@ODDZIAL",ODDZIAL)
                .replace("@MPK",MPK)
                .replace("@LOCATION",MPK)
                .replace("@NRIDODN",NRIDODN)
                .replace("@TABELA",RODZAJAWI)
                .replace("@TYPDOK",TYPDOK)
                .replace("@KONTENER",KONTENER)
                .replace("@NRIDASN",ASORTYMENT)
                .replace("@WALUTA",WALUTA)
                .replace("@JM",MIARA)
                .replace("@NRIDPAL_IN",PALETA)
                .replace("@NRIDCRM",PRZEWOZNIK)
                .replace("@NRAUTA",AUTO)
                .replace("@KIEROWCA",KIEROWCA)
                .replace("@DATE_FROM",DATAOD)
                .replace("@DATE_TO",DATADO)
                .replace("@UWAGI",escapeSqlLiteral(UWAGI))
                .replace("@LOGIN", StudioUserData.getuUsername())
                .replace("@AWIZO_PALETY", ILOSC_PALET)
                .replace("@NRNACZEPY",NRNACZEPY)
                .replace("@AWIZO_CENA",AWIZO_CENA)
                .replace("@TELKIEROWCA",KIEROWCA_TEL)
                .replace("@NRZAMOWIENIA",NRZAMOWIENIA)
                .replace("@RODZAJTRANS",RODZAJTRANS)
        ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Sends the contractor id, from and to dates and the username to the mail procedure; returns
     * its rows on success.
     */
    public static  JSONArray ssEmailSaveDoehler(String nridodn,String data, String data2) {

        JSONArray Result = null;

        String cSQLCode = "EXECUTE [dbo].[droid_awizo_mail] '@NRIDODN', '@DATE_FROM','@DATE_TO','@LOGIN'"
                .replace("@NRIDODN", nridodn)
                .replace("@DATE_FROM", data)
                .replace("@DATE_TO", data2)
                .replace("@LOGIN", StudioUserData.getuUsername());

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if (dataSet.isSuccess()) {
            Result = dataSet.Table();
        }

        return Result;
    }

    // endregion

    // region DEMO WMS

    public static JSONArray ssDemoWmsKontrahenci() {

        // Fixed query listing only contractors with at least one active item in branch CEN,
        // warehouse 01. Each appears as KOD and an OPIS of short name plus upper-cased town in
        // brackets. The template has no @USERNAME, so the replace leaves it as is.
        JSONArray Result = null;

        String cSQLCode = "SELECT NRIDODN AS KOD, SKROCO + ' (' + upper(MIEJSCOWOSC) + ')' AS OPIS FROM knkon WHERE ROLASYS='WMS' AND AKTYWNE=1 AND PRX='KON' AND ACH='1' AND AKTYWNE=1 AND ODDZIAL='CEN' AND EXISTS (SELECT TOP(1) NRIDASN FROM knaso WHERE NRIDODN=knkon.NRIDODN and AKTYWNE=1 AND ACH='1' AND ODDZIAL='CEN' AND MAGAZYN='01' ) ORDER BY SKROCO"
                .replace("@USERNAME", StudioUserData.getuUsername())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectRoot(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Sends the same fixed statement as ssDemoWmsKontrahenci.
     */
    public static JSONArray ssDemoWmsAsortyment(String NRIDODN, String EANASN) {

        JSONArray Result = null;

        String cSQLCode = "SELECT NRIDODN AS KOD, SKROCO + ' (' + upper(MIEJSCOWOSC) + ')' AS OPIS FROM knkon WHERE ROLASYS='WMS' AND AKTYWNE=1 AND PRX='KON' AND ACH='1' AND AKTYWNE=1 AND ODDZIAL='CEN' AND EXISTS (SELECT TOP(1) NRIDASN FROM knaso WHERE NRIDODN=knkon.NRIDODN and AKTYWNE=1 AND ACH='1' AND ODDZIAL='CEN' AND MAGAZYN='01' ) ORDER BY SKROCO"
                .replace("@USERNAME", StudioUserData.getuUsername())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectRoot(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    // endregion

    public static JSONArray mexem_pobierzPalete(String param) {

        // The pallet number fills @NUMER_PALETY and comes before the username.
        JSONArray Result = null;

        String cSQLCode = "SELECT * FROM [dbo].[mex_terminal_pzb_pozycja]('@NUMER_PALETY', '@USERNAME')"
                .replace("@NUMER_PALETY", param)
                .replace("@USERNAME", StudioUserData.getuUsername())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * A scan matches either the location's ADRES or its NRIDWMS as text, so "105" finds address
     * '105' or id 105. The location must be active, not blocked and in the user's branch. Goes
     * through SelectRoot.
     */
    public static JSONArray mexem_weryfikacjaLokalizacji(String param) {

        JSONArray Result = null;

        String cSQLCode = "SELECT TOP 1 NRIDWMS FROM [dbo].[knwms] WHERE (ADRES = '@ADRES' OR CONVERT(VARCHAR(20), NRIDWMS) = '@ADRES') AND AKTYWNE = 1 AND BLOKADA = 0 AND ODDZIAL = '@ODDZIAL'"
                .replace("@ADRES", param)
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectRoot(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Procedure arguments in order: paramNRAPRTII, paramILOSC, paramRODZAJNOSNIKA, paramNRPALETY,
     * username, paramNRIDWMS. All are sent as quoted strings.
     */
    public static JSONArray mexem_zapiszPZB_J(String paramNRAPRTII, String paramILOSC, String paramRODZAJNOSNIKA, String paramNRPALETY, String paramNRIDWMS) {

        JSONArray Result = null;

        String cSQLCode = "EXECUTE [dbo].[sp_mex_terminal_zapisz_pzb_j] '@NRAPRTII', '@ILOSC', '@RODZAJNOSNIKA', '@NRPALETY', '@USERNAME', '@NRIDWMS'"
                .replace("@NRAPRTII", paramNRAPRTII)
                .replace("@ILOSC", paramILOSC)
                .replace("@RODZAJNOSNIKA", paramRODZAJNOSNIKA)
                .replace("@NRPALETY", paramNRPALETY)
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@NRIDWMS", paramNRIDWMS)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Shorter variant without NRAPRTII and quantity; the remaining arguments keep the same
     * relative order.
     */
    public static JSONArray mexem_zapiszPZB_M(String paramRODZAJNOSNIKA, String paramNRPALETY, String paramNRIDWMS) {

        JSONArray Result = null;

        String cSQLCode = "EXECUTE [dbo].[sp_mex_terminal_zapisz_pzb_m] '@RODZAJNOSNIKA', '@NRPALETY', '@USERNAME', '@NRIDWMS'"
                .replace("@RODZAJNOSNIKA", paramRODZAJNOSNIKA)
                .replace("@NRPALETY", paramNRPALETY)
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@NRIDWMS", paramNRIDWMS)
                ;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectCustom(cSQLCode);

        if(dataSet.isSuccess()){
            Result=dataSet.Table();
        }

        return Result;
    }

    /**
     * Two-step call. SelectRoot fetches the SQL text stored under UID in _code_sql. Placeholders
     * {0}, {1}, … are then replaced by the quoted, quote-doubled parameters, and the result runs
     * through SelectRoot. Example: "WHERE A={0} AND B={1}" with ["x'y","7"] becomes "WHERE
     * A='x''y' AND B='7'". No stored row or any exception leaves null.
     */
    public static JSONArray getByUID_ROOT(String UID, List<String> PARAMETERS){

        JSONArray Result= null;

        String cSql =  "SELECT TOP(1) ZAPYTANIE FROM _code_sql WHERE UID = '"+UID+"'";

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectRoot(cSql);

        try{

            if(dataSet.isSuccess()){

                String zapytanie = dataSet.Table().getJSONObject(0).getString("ZAPYTANIE");

                // The braces keep {1} from matching inside {10}. A placeholder with no parameter
                // stays in the text, and a null parameter becomes 'null'.
                for(int i=0;i<PARAMETERS.size();i++)
                    zapytanie = zapytanie.replace("{"+i+"}", "'"+escapeSqlLiteral(PARAMETERS.get(i))+"'");

                // wywolaj przygotowane zapytanie
                SsDataTable dataSet2 = StudioSystemWS.SelectRoot(zapytanie);

                if(dataSet2.isSuccess()){
                    Result=dataSet2.Table();
                }
            }
        }catch (Exception ex){}

        return Result;
    }

    /**
     * Same UID lookup through SelectRoot, but the expanded statement runs through SelectCustom.
     */
    public static JSONArray getByUID_CUSTOM(String UID, List<String> PARAMETERS){

        JSONArray Result= null;

        String cSql =  "SELECT TOP(1) ZAPYTANIE FROM _code_sql WHERE UID = '"+UID+"'";

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS.SelectRoot(cSql);

        try {

            if (dataSet.isSuccess()) {

                String zapytanie = dataSet.Table().getJSONObject(0).getString("ZAPYTANIE");

                for (int i = 0; i < PARAMETERS.size(); i++)
                    zapytanie = zapytanie.replace("{" + i + "}", "'" + escapeSqlLiteral(PARAMETERS.get(i)) + "'");

                // wywolaj przygotowane zapytanie
                SsDataTable dataSet2 = StudioSystemWS.SelectCustom(zapytanie);

                if (dataSet2.isSuccess()) {
                    Result = dataSet2.Table();
                }
            }
        }catch (Exception ex){}

        return Result;
    }

    // region KPI

    public static LinkedHashMap<String, String> abc_get_kpi_typ(String cRefnoZlec) {

        // Reads the active KPI type entries from x_skorowidze, in KOLEJNOSC order, into an
        // insertion-ordered KOD-to-OPIS map.
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();

        String cSQLCode = "SELECT KOD, OPIS FROM x_skorowidze WHERE PRX='KPI' AND AKTYWNE='1' AND KOD1='KPI' ORDER BY KOLEJNOSC"
                .replace("@REFNO", cRefnoZlec)
        ;

        Log.e("WebService","abc_get_kpi_typ("+cRefnoZlec+")");
        Log.e("WebService",cSQLCode);

        // wywolaj przygotowane zapytanie

        SsDataTable ds = StudioSystemWS.SelectRoot(cSQLCode);

        // Returns an empty map when the call fails or yields no rows. Read errors are logged under
        // the LOGIN tag, and entries added earlier are kept.
        if (ds.isSuccess()) {
            if (ds.rowsCount() > 0) {
                try {
                    for (int i = 0; i < ds.Table().length(); i++) {
                        result.put(ds.Table().getJSONObject(i).getString("KOD"), ds.Table().getJSONObject(i).getString("OPIS"));
                    }

                } catch (Exception ex) {
                    Diagnostics.error("LOGIN", ex.getMessage());
                }
            }
        }

        return result;
    }

    public static LinkedHashMap<String, String> abc_get_kpi_dotyczy(String cRefnoZlec, String cTyp) {

        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();

        // Stays empty when cTyp matches none of the four codes, and the empty string is then sent
        // as the statement. A null cTyp throws NullPointerException at the first equals.
        String cSQLQuery="";

        if(cTyp.equals("PODJAZD_ZALADUNEK"))
            cSQLQuery = "SELECT REFNO_POZ AS KOD, ISNULL((SELECT TOP(1) NAZWA FROM [StudioSystem].[dbo].kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM) + ' - ' + isnull((SELECT TOP(1) ULICA FROM [StudioSystem].[dbo].kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM),'') + ' - ' + isnull((SELECT TOP(1) KRAJ FROM[StudioSystem].[dbo]. kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM),'') + ' ' + isnull((SELECT TOP(1) KODPOCZTOWY FROM [StudioSystem].[dbo].kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM),'') + ' ' + isnull((SELECT TOP(1) MIEJSCOWOSC FROM [StudioSystem].[dbo].kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM),'') + '', 'Rekord nie zosta\u0142 jeszcze zreplikowany z nawigatora.') AS OPIS from [StudioSystem].[dbo].dptms_t WHERE REFNO='@REFNO' AND ACH='1' AND TYP='Z' AND NOT EXISTS (SELECT TOP(1) REFNO_POZ FROM [StudioSystem].[dbo].dptms_kpi WHERE ACH='1' AND KOD_PZZ='PODJAZD_ZALADUNEK' AND KOD_PZZ2='PODJAZD_ZALADUNEK_1' AND dptms_kpi.REFNO_DPTMS_T=dptms_t.REFNO_POZ) order by LP";

        if(cTyp.equals("ZALADUNEK"))
            cSQLQuery = "SELECT REFNO_POZ AS KOD, ISNULL((SELECT TOP(1) NAZWA FROM [StudioSystem].[dbo].kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM) + ' - ' + isnull((SELECT TOP(1) ULICA FROM [StudioSystem].[dbo].kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM),'') + ' - ' + isnull((SELECT TOP(1) KRAJ FROM [StudioSystem].[dbo].kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM),'') + ' ' + isnull((SELECT TOP(1) KODPOCZTOWY FROM [StudioSystem].[dbo].kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM),'') + ' ' + isnull((SELECT TOP(1) MIEJSCOWOSC FROM [StudioSystem].[dbo].kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM),'') + '', 'Rekord nie zosta\u0142 jeszcze zreplikowany z nawigatora.') AS OPIS from [StudioSystem].[dbo].dptms_t WHERE REFNO='@REFNO' AND ACH='1' AND TYP='Z' AND NOT EXISTS (SELECT TOP(1) REFNO_POZ FROM [StudioSystem].[dbo].dptms_kpi WHERE ACH='1' AND KOD_PZZ='ZALADUNEK' AND KOD_PZZ2='ZALADUNEK_1' AND dptms_kpi.REFNO_DPTMS_T=dptms_t.REFNO_POZ) order by LP";

        if(cTyp.equals("PODJAZD_ROZLADUNEK"))
            cSQLQuery = "SELECT REFNO_POZ AS KOD, ISNULL((SELECT TOP(1) NAZWA FROM [StudioSystem].[dbo].kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM) + ' - ' + isnull((SELECT TOP(1) ULICA FROM [StudioSystem].[dbo].kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM),'') + ' - ' + isnull((SELECT TOP(1) KRAJ FROM [StudioSystem].[dbo].kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM),'') + ' ' + isnull((SELECT TOP(1) KODPOCZTOWY FROM [StudioSystem].[dbo].kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM),'') + ' ' + isnull((SELECT TOP(1) MIEJSCOWOSC FROM [StudioSystem].[dbo].kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM),'') + '', 'Rekord nie zosta\u0142 jeszcze zreplikowany z nawigatora.') AS OPIS from [StudioSystem].[dbo].dptms_t WHERE REFNO='@REFNO' AND ACH='1' AND TYP='R' AND NOT EXISTS (SELECT TOP(1) REFNO_POZ FROM [StudioSystem].[dbo].dptms_kpi WHERE ACH='1' AND KOD_PZZ='PODJAZD_ROZLADUNEK' AND KOD_PZZ2='PODJAZD_ROZLADUNEK_1' AND dptms_kpi.REFNO_DPTMS_T=dptms_t.REFNO_POZ) order by LP";

        if(cTyp.equals("ROZLADUNEK"))
            cSQLQuery = "SELECT REFNO_POZ AS KOD, ISNULL((SELECT TOP(1) NAZWA FROM [StudioSystem].[dbo].kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM) +  ' - ' + isnull((SELECT TOP(1) ULICA FROM [StudioSystem].[dbo].kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM),'') + ' - ' + isnull((SELECT TOP(1) KRAJ FROM [StudioSystem].[dbo].kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM),'') + ' ' + isnull((SELECT TOP(1) KODPOCZTOWY FROM [StudioSystem].[dbo].kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM),'') + ' ' + isnull((SELECT TOP(1) MIEJSCOWOSC FROM [StudioSystem].[dbo].kncrm WHERE kncrm.NRIDCRM=dptms_t.NRIDKNCRM),'') + '', 'Rekord nie zosta\u0142 jeszcze zreplikowany z nawigatora.') AS OPIS from [StudioSystem].[dbo].dptms_t WHERE REFNO='@REFNO' AND ACH='1' AND TYP='R' AND NOT EXISTS (SELECT TOP(1) REFNO_POZ FROM [StudioSystem].[dbo].dptms_kpi WHERE ACH='1' AND KOD_PZZ='ROZLADUNEK' AND KOD_PZZ2='ROZLADUNEK_1' AND dptms_kpi.REFNO_DPTMS_T=dptms_t.REFNO_POZ) order by LP";

        // The single @REFNO token is filled after the query is chosen; none of the four queries
        // uses a user token.
        String cSQLCode = cSQLQuery.replace("@REFNO", cRefnoZlec);

        Log.e("WebService","abc_get_kpi_dotyczy("+cRefnoZlec+","+cTyp+")");
        Log.e("WebService",cSQLCode);

        // wywolaj przygotowane zapytanie

        SsDataTable ds = StudioSystemWS.SelectRoot(cSQLCode);

        if (ds.isSuccess()) {
            if (ds.rowsCount() > 0) {
                try {
                    for (int i = 0; i < ds.Table().length(); i++) {
                        result.put(ds.Table().getJSONObject(i).getString("KOD"), ds.Table().getJSONObject(i).getString("OPIS"));
                    }

                } catch (Exception ex) {
                    Diagnostics.error("LOGIN", ex.getMessage());
                }
            }
        }

        return result;
    }

    /**
     * Lists entries whose KOD1 equals cTyp. <b> and </b> are stripped from OPIS, so "<b>Late</b>
     * arrival" becomes "Late arrival". The map follows the same rules as abc_get_kpi_typ.
     */
    public static LinkedHashMap<String, String> abc_get_kpi_wpis(String cRefnoZlec, String cTyp) {

        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();

        String cSQLCode = "SELECT KOD, OPIS FROM [StudioSystem].[dbo].x_skorowidze WHERE PRX='KPI' AND AKTYWNE='1' AND KOD1='@TYP' ORDER BY KOLEJNOSC"
                .replace("@REFNO", cRefnoZlec)
                .replace("@TYP", cTyp)
                ;

        Log.e("WebService","abc_get_kpi_wpis("+cRefnoZlec+","+cTyp+")");
        Log.e("WebService",cSQLCode);

        // wywolaj przygotowane zapytanie

        SsDataTable ds = StudioSystemWS.SelectRoot(cSQLCode);

        if (ds.isSuccess()) {
            if (ds.rowsCount() > 0) {
                try {
                    for (int i = 0; i < ds.Table().length(); i++) {
                        result.put(ds.Table().getJSONObject(i).getString("KOD"), ds.Table().getJSONObject(i).getString("OPIS").replace("<b>", "").replace("</b>", ""));
                    }

                } catch (Exception ex) {
                    Diagnostics.error("LOGIN", ex.getMessage());
                }
            }
        }

        return result;
    }

    /**
     * True when the call returns a table with at least one row. A result with no rows gives false.
     */
    public static boolean abc_usun_kpi(String cRefno) {

        String cSQLCode = "EXEC [CLIENTS_ABC_CUSTOM].[dbo].dptms_kpi_usun '@REFNO'"
                .replace("@REFNO", cRefno)
                ;

        Log.e("WebService","abc_usun_kpi("+cRefno+")");
        Log.e("WebService",cSQLCode);

        // wywolaj przygotowane zapytanie

        SsDataTable ds = StudioSystemWS.SelectCustom(cSQLCode);

        if (ds != null) {
            if (ds.Table().length() > 0) {
                return true;
            }
        }

        return false;
    }

    public static boolean abc_raport_potwierdz() {

        String cSQLCode = "EXEC [CLIENTS_ABC_CUSTOM].[dbo].sp_potwierdz_raporty '@REFNO'"
                .replace("@REFNO", StudioUserData.getuUsername())
                ;

        Log.e("WebService","abc_raport_potwierdz()");
        Log.e("WebService",cSQLCode);

        // wywolaj przygotowane zapytanie

        SsDataTable ds = StudioSystemWS.SelectCustom(cSQLCode);

        if (ds != null) {
            if (ds.Table().length() > 0) {
                return true;
            }
        }

        return false;
    }

    public static boolean abc_dodaj_kpi(
            String REFNO_ZLE,
            String TYP_PZZ,
            String WPIS,
            String DOTYCZY,
            String DATA,
            String UWAGI,
            String USERNAME
    ) {

        String refno = getRefno();

        String cSQLCode = "EXEC [CLIENTS_ABC_CUSTOM].[dbo].dptms_kpi_nowy '@REFNO_ZLE', '@REFNO_POZ' , '@KODOG', '@KODSZCZ','@DATA','@UWAGI','@DOTYCZY','@LOGIN'"
                .replace("@REFNO_ZLE", REFNO_ZLE)
                .replace("@REFNO_POZ", refno)
                .replace("@KODOG", TYP_PZZ)
                .replace("@KODSZCZ", WPIS)
                .replace("@DOTYCZY", DOTYCZY)
                .replace("@DATA", DATA)
                .replace("@UWAGI", escapeSqlLiteral(UWAGI))
                .replace("@LOGIN", USERNAME)
                ;

        Log.e("WebService","abc_dodaj_kpi(...)");
        Log.e("WebService",cSQLCode);

        // wywolaj przygotowane zapytanie

        SsDataTable ds = StudioSystemWS.SelectCustom(cSQLCode);

        if (ds != null) {
            if (ds.Table().length() > 0) {
                return true;
            }
        }

        return false;
    }

    // endregion

    // region Kompletacja

    public static JSONArray linde_str_pobierz_pozycje(String nrdokumentu) {


        // TOP(1) keeps only the first row the function returns for the document, but the result is
        // still an array.
        JSONArray Result = null;


        // wywolaj przygotowane zapytanie
        SsDataTable ds = StudioSystemWS.SelectCustom("SELECT TOP(1) * FROM [dbo].[linde_pobierz_wozek_str_kpl] ('@REFNO')"
                .replace("@REFNO",nrdokumentu)
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
        );


        if(ds.isSuccess()){
            Result=ds.Table();
        }

        return Result;
    }

    public static JSONArray linde_str_kompl_b(String cRefno) {


        JSONArray Result = null;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS
                .SelectCustom("SELECT * FROM [dbo].[linde_pobierz_baterie_str_kpl] ('@REFNO')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
                .replace("@REFNO",cRefno)
        );

        if(dataSet.isSuccess()) Result=dataSet.Table();

        return Result;
    }

    /**
     * Same call shape as linde_str_kompl_b, for the function ending in _prostowniki_str_kpl.
     */
    public static JSONArray linde_str_kompl_p(String cRefno) {


        JSONArray Result = null;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS
                .SelectCustom("SELECT * FROM [dbo].[linde_pobierz_prostowniki_str_kpl] ('@REFNO')"
                        .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                        .replace("@ODDZIAL", StudioUserData.getuOddzial())
                        .replace("@USERNAME", StudioUserData.getuUsername())
                        .replace("@ROLASYS", StudioUserData.getuRolasys())
                        .replace("@REFNO",cRefno)
        );

        if(dataSet.isSuccess()) Result=dataSet.Table();

        return Result;
    }

    /**
     * Same call shape, for the function ending in _osprzet_str_kpl.
     */
    public static JSONArray linde_str_kompl_o(String cRefno) {


        JSONArray Result = null;

        // wywolaj przygotowane zapytanie
        SsDataTable dataSet = StudioSystemWS
                .SelectCustom("SELECT * FROM [dbo].[linde_pobierz_osprzet_str_kpl] ('@REFNO')"
                        .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                        .replace("@ODDZIAL", StudioUserData.getuOddzial())
                        .replace("@USERNAME", StudioUserData.getuUsername())
                        .replace("@ROLASYS", StudioUserData.getuRolasys())
                        .replace("@REFNO",cRefno)
        );

        if(dataSet.isSuccess()) Result=dataSet.Table();

        return Result;
    }

    /**
     * List function called with the current username only.
     */
    public static JSONArray linde_str_kompl_list() {


        JSONArray Result = null;

        // wywolaj przygotowane zapytanie
        SsDataTable ds = StudioSystemWS.SelectCustom("SELECT  * FROM [dbo].[linde_str_zlecenia] ('@USERNAME')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
        );


        if(ds.isSuccess()){
            Result=ds.Table();
        }

        return Result;
    }

    /**
     * _mm counterpart of linde_str_kompl_list, with the same single username argument.
     */
    public static JSONArray linde_str_kompl_list_mm() {

        JSONArray Result = null;

        // wywolaj przygotowane zapytanie
        SsDataTable ds = StudioSystemWS.SelectCustom("SELECT  * FROM [dbo].[linde_str_zlecenia_mm] ('@USERNAME')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
        );

        if(ds.isSuccess()){
            Result=ds.Table();
        }

        return Result;
    }

    public static JSONArray linde_str_kompl_zestawy(String nrdokumentu) {


        JSONArray Result = null;

        // wywolaj przygotowane zapytanie
        SsDataTable ds = StudioSystemWS.SelectCustom("SELECT  * FROM [dbo].[linde_str_zlecenie_pozycje] ('@REFNO')"
                .replace("@MAGAZYN",StudioUserData.getuMagazyn())
                .replace("@REFNO",nrdokumentu)
                .replace("@ODDZIAL", StudioUserData.getuOddzial())
                .replace("@USERNAME", StudioUserData.getuUsername())
                .replace("@ROLASYS", StudioUserData.getuRolasys())
        );

        if(ds.isSuccess()){
            Result=ds.Table();

        }

        return Result;
    }

    /**
     * Same refno-and-_HISTORIA pattern as the save methods, but the generated refno is the
     * procedure's last argument, after position refno, beacon, location and username.
     */
    public static SsDataTable linde_str_realziuj_poz(String cBeacon, String cRefnoPoz, String cLok) {

        String refno = getRefno();

        String cSQLCode = "EXEC [dbo].[linde_dpzle_kompletacja] '" + cRefnoPoz + "','" + cBeacon + "','" + cLok + "','" + StudioUserData.getuUsername() + "','" + refno + "'";

        // wywolaj przygotowane zapytanie
        StudioSystemWS.SelectCustom(cSQLCode);

        return StudioSystemWS.SelectRoot("SELECT TOP(1) * FROM _HISTORIA WHERE REFNO = '"+refno+"'");
    }

    /**
     * Returns the raw result of the check procedure without looking at isSuccess, so callers have
     * to inspect it themselves.
     */
    public static SsDataTable linde_str_sprawdz_kod(String cRefnoPoz, String cEan) {

        SsDataTable Result = null;

        String cSQLCode = "EXEC  [dbo].[linde_dpzle_poz_sprawdz] '" + cRefnoPoz + "','" + cEan + "'";

        Result = StudioSystemWS.SelectCustom(cSQLCode);

        return Result;
    }

    // endregion

}
