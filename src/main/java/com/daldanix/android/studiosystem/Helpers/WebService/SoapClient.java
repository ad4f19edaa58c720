/*
 * Sends SOAP 1.1 calls to one web service address and turns the replies into tables or strings.
 * All settings live in static fields shared by every instance, so init must run first: it adds the
 * service login/password pairs and loads the address and optional HTTP Basic credentials from the
 * default shared preferences. Select and getRefno try each pair in order and store the first that
 * succeeds in serviceLogin and servicePassword. UploadImage, checkConnection and getNumerDokumentu
 * send only that stored pair, so until one of those two calls succeeds they send empty strings.
 * Each call builds a request object, wraps it in a .NET-style envelope, posts it with the matching
 * SOAP action and reads a single primitive reply, mapping failures to "ERR" or similar values.
 */
package com.daldanix.android.studiosystem.Helpers.WebService;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsDataTable;
import com.daldanix.android.studiosystem.Helpers.Diagnostics;

import java.util.ArrayList;
import java.util.List;

import org.kobjects.base64.Base64;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Obsługa połączeń z webservisem
 */

class SoapClient {

    /**
     * Serves as the namespace of every request element and, joined with a slash and a method name,
     * as the SOAP action of every call.
     */
    private static String NAMESPACE = "www.vendor.example";
    /**
     * Default service address; init replaces it with the value saved under save_url when that key
     * exists.
     */
    private static String URL = "https://webservice.example/App_Webservice/StudioSystemWebService.asmx";
    private static final String PREFERENCES_URL = "save_url";
    private static final String PREFERENCES_URL_LOGIN = "save_url_login";
    private static final String PREFERENCES_URL_PASS = "save_url_pass";
    /**
     * Set to true in init when a non-empty login is saved, and init never sets it back to false.
     * While it is true, every call adds an Authorization header.
     */
    private static boolean isSecured = false;

    private static String authLogin = "";
    private static String authPass = "";

    /**
     * Parallel lists: entry i of the login list pairs with entry i of the password list. Select
     * and getRefno read both lists with the same index, so they must stay the same length.
     */
    private static ArrayList<String> serviceLoginList = new ArrayList<String>();
    private static ArrayList<String> servicePasswordList = new ArrayList<String>();

    /**
     * The pair that last succeeded in Select or getRefno; it stays empty until one of them
     * succeeds.
     */
    private static String serviceLogin = "";
    private static String servicePassword = "";
    /**
     * Sent as UserName by Select, getRefno and getNumerDokumentu; nothing here assigns it another
     * value.
     */
    private static String serviceUserName = "Unknown_Client";

    /**
     * Each method name is the request element name and the last part of its SOAP action.
     */
    private static String METHOD_SESSION = "SessionOnJson";
    private static String METHOD_SELECT = "GetDataTableJSON";
    private static String METHOD_FUNCTION = "GetDataFunctionJSON";

    private static String METHOD_TEST = "TestujPolaczenieJSON";
    private static String METHOD_UPLOAD = "UploadImageWithInformationJSON";
    private static String METHOD_REFNO = "Refno";
    private static String METHOD_LICZNIK = "Licznik";

    private static String SOAP_SESSION = NAMESPACE + "/" + METHOD_SESSION;
    private static String SOAP_FUNCTION = NAMESPACE + "/" + METHOD_FUNCTION;
    private static String SOAP_SELECT = NAMESPACE + "/" + METHOD_SELECT;

    private static String SOAP_TEST = NAMESPACE + "/" + METHOD_TEST;
    private static String SOAP_UPLOAD = NAMESPACE + "/" + METHOD_UPLOAD;
    private static String SOAP_REFNO = NAMESPACE + "/" + METHOD_REFNO;
    private static String SOAP_LICZNIK = NAMESPACE + "/" + METHOD_LICZNIK;

    //region METODY POŁĄCZEŃ------------------------------------------------------------------------

    void init(Context context) {

        // lista danych logowania, próbowanych po kolei
        serviceLoginList.add("SERVICE_LOGIN_1");
        serviceLoginList.add("SERVICE_LOGIN_2");

        servicePasswordList.add("SERVICE_PASSWORD_1");
        servicePasswordList.add("SERVICE_PASSWORD_2");

        // The address and Basic credentials come from the app's default preferences, not from the
        // settings_rest file. The current URL is passed as the fallback, so a missing key keeps
        // the built-in address.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        URL = preferences.getString(PREFERENCES_URL, URL);
        String tempAuthLogin = preferences.getString(PREFERENCES_URL_LOGIN, "");
        String tempAuthPass = preferences.getString(PREFERENCES_URL_PASS, "");

        // Only a non-empty saved login turns on Basic authentication; the password is used as
        // saved, even if it is empty.
        if (!tempAuthLogin.equals("")) {
            authLogin = tempAuthLogin;
            authPass = tempAuthPass;
            isSecured = true;
        }
    }

    /**
     * Opens a session with the user's credentials and device details and uses no service login
     * pair. A transport error, or a reply that is not a primitive, is caught and replaced by the
     * string ERR, which is still passed to SsDataTable.create, so the caller gets a table rather
     * than an exception.
     */
    SsDataTable login(String cUserName, String cHaslo, String cNazwaUrzadzenia, String cIdUrzadzenia, String cWersjaAplikacji) {
        Log.d("WebSerwis", "Logowanie z użyciem metody WS SessionOn: Użytkownik:" + cUserName + " Nazwa:" + cNazwaUrzadzenia + " ID:" + cIdUrzadzenia + " Wersja:" + cWersjaAplikacji);
        // Each value becomes a child element whose name is the string given to setName, in the
        // order added.
        SoapObject request = new SoapObject(NAMESPACE, METHOD_SESSION);
        PropertyInfo pi = new PropertyInfo();
        pi.setName("cUserName");
        pi.setValue(cUserName);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("cHaslo");
        pi.setValue(cHaslo);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("cNazwaUrzadzenia");
        pi.setValue(cNazwaUrzadzenia);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("cIdUrzadzenia");
        pi.setValue(cIdUrzadzenia);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("cWersjaAplikacji");
        pi.setValue(cWersjaAplikacji);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes ksoap2 format the body the way .NET ASMX services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        String result = "";

        // A new transport is created for each call, so a URL loaded by init is used from the next
        // call onward.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            if (isSecured) {
                List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
                // The header value is "Basic " followed by the base64 form of login:password in
                // the platform default charset. For example, login a and password b encode the
                // text "a:b".
                headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((authLogin + ":" + authPass).getBytes())));
                androidHttpTransport.call(SOAP_SESSION, envelope, headerList);
            } else {
                androidHttpTransport.call(SOAP_SESSION, envelope);
            }
            // The cast needs a single primitive reply; any other reply type throws
            // ClassCastException, which the catch below turns into ERR.
            result = ((SoapPrimitive) envelope.getResponse()).toString();
        } catch (Exception e) {
            Diagnostics.error("SOAP_SESSION", e.getMessage());
            result = "ERR";
        }

        return SsDataTable.create(result);
    }

    /**
     * Runs a server-side function under an existing session id and sends no service login pair.
     * Failures are written to both the app log and Diagnostics before ERR is wrapped into a table.
     */
    SsDataTable SelectFunction(String cSessionId, String UserName, String cFunkcja, String cParametry, String cConnectionString) {
        Log.d("WebSerwis", "SELECT * FROM " + cFunkcja + " (" + cParametry + ") | " + cConnectionString);
        SoapObject request = new SoapObject(NAMESPACE, METHOD_FUNCTION);
        PropertyInfo pi = new PropertyInfo();
        pi.setName("cSessionId");
        pi.setValue(cSessionId);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("UserName");
        pi.setValue(UserName);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("cFunkcja");
        pi.setValue(cFunkcja);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("cParametry");
        pi.setValue(cParametry);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("cConnectionString");
        pi.setValue(cConnectionString);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        String result = "";

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            if (isSecured) {
                List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
                headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((authLogin + ":" + authPass).getBytes())));
                androidHttpTransport.call(SOAP_FUNCTION, envelope, headerList);
            } else {
                androidHttpTransport.call(SOAP_FUNCTION, envelope);
            }
            result = ((SoapPrimitive) envelope.getResponse()).toString();
        } catch (Exception e) {
            com.daldanix.android.studiosystem.Helpers.Log.AddLog("SoapClient - SelectFunction() -> " + e.getMessage());
            Diagnostics.error("SOAP_FUNCTION", e.getMessage());
            result = "ERR";
        }

        return SsDataTable.create(result);
    }

    /**
     * Runs a query, trying each service login/password pair in list order until SsDataTable
     * reports success. Example with two pairs: if the first reply fails isSuccess and the second
     * passes, the second pair is stored and its table returned. If both fail, the second reply's
     * table is returned and the stored pair is left unchanged. With empty lists no request is sent
     * and a new empty SsDataTable is returned.
     */
    SsDataTable Select(String cZapytanie, String cConnectionString) {
        Log.d("SELECT", cZapytanie);

        SsDataTable table = new SsDataTable();

        // The password list is read with the same index, so it needs at least as many entries as
        // the login list.
        for (int i = 0; i < serviceLoginList.size(); i++) {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_SELECT);
            PropertyInfo pi = new PropertyInfo();
            pi.setName("cUser");
            pi.setValue(serviceLoginList.get(i));
            request.addProperty(pi);
            pi = new PropertyInfo();
            pi.setName("cPassword");
            pi.setValue(servicePasswordList.get(i));
            request.addProperty(pi);
            pi = new PropertyInfo();
            pi.setName("UserName");
            pi.setValue(serviceUserName);
            request.addProperty(pi);
            pi = new PropertyInfo();
            pi.setName("cZapytanie");
            pi.setValue(cZapytanie);
            request.addProperty(pi);
            pi = new PropertyInfo();
            pi.setName("cConnectionString");
            pi.setValue(cConnectionString);
            request.addProperty(pi);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            String result = "";

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                if (isSecured) {
                    List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
                    headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((authLogin + ":" + authPass).getBytes())));
                    androidHttpTransport.call(SOAP_SELECT, envelope, headerList);
                } else {
                    androidHttpTransport.call(SOAP_SELECT, envelope);
                }
                result = ((SoapPrimitive) envelope.getResponse()).toString();
            } catch (Exception e) {
                com.daldanix.android.studiosystem.Helpers.Log.AddLog("SoapClient - Select() -> " + e.getMessage());
                Diagnostics.error("SOAP_SELECT", e.getMessage());
                // Unlike the other methods, the exception message itself, not ERR, is passed to
                // SsDataTable.create.
                result = e.getMessage();
            }

            // Each attempt overwrites table, so after the loop it holds the reply of the last pair
            // tried.
            table = SsDataTable.create(result);

            if (table.isSuccess()) {
                // Keeping the working pair lets the single-pair methods reuse it without retrying.
                serviceLogin = serviceLoginList.get(i);
                servicePassword = servicePasswordList.get(i);
                break;
            }

        }

        return table;
    }

    /**
     * Differs from SelectCustom only in the connection string name sent to the service.
     */
    SsDataTable SelectRoot(String cZapytanie) {
        SsDataTable result;
        result = Select(cZapytanie, "daldanixConnectionString");
        return result;
    }

    SsDataTable SelectCustom(String cZapytanie) {
        SsDataTable result;
        result = Select(cZapytanie, "customConnectionString");
        return result;
    }

    //endregion

    String UploadImage(String cImage, String cInnerFolderName, String cRefno, String cDescription, String cUsername) {
        // Sends only the stored pair from the last successful Select or getRefno and does not
        // retry other pairs. cImage is sent exactly as passed, as a string parameter.
        SoapObject request = new SoapObject(NAMESPACE, METHOD_UPLOAD);
        PropertyInfo pi = new PropertyInfo();
        pi.setName("cUser");
        pi.setValue(serviceLogin);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("cPassword");
        pi.setValue(servicePassword);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("cImage");
        pi.setValue(cImage);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("cInnerFolderName");
        pi.setValue(cInnerFolderName);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("cUsername");
        pi.setValue(cUsername);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("cRefno");
        pi.setValue(cRefno);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("cDescription");
        pi.setValue(cDescription);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        String result = "";

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            if (isSecured) {
                List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
                headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((authLogin + ":" + authPass).getBytes())));
                androidHttpTransport.call(SOAP_UPLOAD, envelope, headerList);
            } else {
                androidHttpTransport.call(SOAP_UPLOAD, envelope);
            }

            // The raw reply is returned as text, unlike the select methods, which wrap it in a
            // table; ERR stands for any failure.
            result = ((SoapPrimitive) envelope.getResponse()).toString();

        } catch (Exception e) {
            Diagnostics.error("SOAP_IMAGE", e.getMessage());
            result = "ERR";
        }

        return result;
    }

    /**
     * Reports whether the test method answers with more than one character. An exception becomes
     * an empty string, so a failed call returns false. Example: a reply of "1" has length 1 and
     * gives false, while "OK" gives true.
     */
    Boolean checkConnection() {

        SoapObject request = new SoapObject(NAMESPACE, METHOD_TEST);
        PropertyInfo pi = new PropertyInfo();
        pi.setName("cUser");
        pi.setValue(serviceLogin);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("cPassword");
        pi.setValue(servicePassword);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        String result = "";

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            if (isSecured) {
                List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
                headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((authLogin + ":" + authPass).getBytes())));
                androidHttpTransport.call(SOAP_TEST, envelope, headerList);
            } else {
                androidHttpTransport.call(SOAP_TEST, envelope);
            }
            result = ((SoapPrimitive) envelope.getResponse()).toString();
        } catch (Exception e) {
            Diagnostics.error("SOAP_CHECK", e.getMessage());
            result = "";
        }

        return result.length() > 1;
    }


    /**
     * Fetches a reference number, trying the pairs in order like Select but judging success by
     * text. A reply containing neither ERR nor Błąd is accepted, and its pair is stored.
     */
    String getRefno() {
        // Starts as ERR, so an empty list, or an exception on the first pair, yields a rejected
        // value. On a later exception the previous pair's rejected reply is kept, so the loop
        // still moves on. If every pair fails, the last rejected reply is returned.
        String result = "ERR";

        for (int i = 0; i < serviceLoginList.size(); i++) {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_REFNO);
            PropertyInfo pi = new PropertyInfo();
            pi.setName("cUser");
            pi.setValue(serviceLoginList.get(i));
            request.addProperty(pi);
            pi = new PropertyInfo();
            pi.setName("cPassword");
            pi.setValue(servicePasswordList.get(i));
            request.addProperty(pi);
            pi = new PropertyInfo();
            pi.setName("UserName");
            pi.setValue(serviceUserName);
            request.addProperty(pi);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                if (isSecured) {
                    List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
                    headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((authLogin + ":" + authPass).getBytes())));
                    androidHttpTransport.call(SOAP_REFNO, envelope, headerList);
                } else {
                    androidHttpTransport.call(SOAP_REFNO, envelope);
                }
                result = ((SoapPrimitive) envelope.getResponse()).toString();
            } catch (Exception e) {
                Diagnostics.error("SOAP_REFNO", e.getMessage());
            }

            if (!result.contains("ERR") && !result.contains("Błąd")) {
                serviceLogin = serviceLoginList.get(i);
                servicePassword = servicePasswordList.get(i);
                break;
            }

        }
        return result;
    }

    /**
     * Pobiera numer dokumentu z metody Licznik webserwisu.
     *
     * @return odpowiedź webserwisu lub "ERR" przy błędzie
     */
    String getNumerDokumentu(String cPrzed, String cTyp, String cFormat) {

        // Like UploadImage, sends only the stored pair, so its result depends on an earlier
        // successful Select or getRefno.
        SoapObject request = new SoapObject(NAMESPACE, METHOD_LICZNIK);
        PropertyInfo pi = new PropertyInfo();
        pi.setName("cUser");
        pi.setValue(serviceLogin);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("cPassword");
        pi.setValue(servicePassword);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("UserName");
        pi.setValue(serviceUserName);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("cPrzed");
        pi.setValue(cPrzed);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("cTyp");
        pi.setValue(cTyp);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("cFormat");
        pi.setValue(cFormat);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        String result = "";

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            if (isSecured) {
                List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
                headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode((authLogin + ":" + authPass).getBytes())));
                androidHttpTransport.call(SOAP_LICZNIK, envelope, headerList);
            } else {
                androidHttpTransport.call(SOAP_LICZNIK, envelope);
            }
            result = ((SoapPrimitive) envelope.getResponse()).toString();

        } catch (Exception e) {
            // Unlike the other calls, this method prints the stack trace instead of reporting to
            // Diagnostics; the caller still receives ERR.
            e.printStackTrace();
            result = "ERR";
        }
        return result;
    }
}
