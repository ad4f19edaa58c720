package com.daldanix.android.studiosystem.Helpers.WebService.Rest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daldanix.android.studiosystem.Helpers.Utilities.LicenseUtilities;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Klient Retrofit na adresie REST z ustawień licencji (LicenseUtilities.getRestUri()).
 */
public class RestApiClient {

    private static Retrofit client;
    private static Context mContext;

    /**
     * Builds the client on first use and keeps the application context for getContext().
     */
    public static Retrofit getClient(Context context, boolean reAuth) {
        // Keeps the application context rather than the caller's activity, so the static field
        // cannot hold a screen alive. It is refreshed on every call.
        mContext = context.getApplicationContext();
        // Only the first call builds the client. Later calls ignore reAuth and return the stored
        // one, including one set by recreateClient.
        if (client == null) {
            client = recreateClient(new LicenseUtilities(mContext).getRestUri(), reAuth, true, false);
        }
        return client;
    }

    public static Retrofit recreateClient(String baseUri, boolean reAuth, boolean lenient, Boolean ignoreSSL) {
        // Dates use the pattern yyyy-MM-dd'T'HH:mm:ssZ, where Z is a numeric offset such as +0200.
        GsonBuilder builder = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        if (lenient) builder.setLenient();
        Gson gson = builder.create();

        Retrofit.Builder retrofit = new Retrofit.Builder()
                .baseUrl(baseUri)
                .addConverterFactory(GsonConverterFactory.create(gson))
                // odpowiedzi na wątku głównym, jak Retrofit robi to na urządzeniu (ekrany rejestrują się w onResume)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command));
        // If ignoreSSL is false or null, Retrofit builds its own default OkHttp client.
        if (Boolean.TRUE.equals(ignoreSSL)) retrofit.client(acceptAnyServer());
        // Replaces the shared client, so every later getClient call returns this one.
        client = retrofit.build();
        return client;
    }

    /** Klient OkHttp, który przyjmuje każdy certyfikat i nazwę hosta serwera (ustawienie ignoreSSL). */
    private static OkHttpClient acceptAnyServer() {
        X509TrustManager trustAll = new X509TrustManager() {
            @Override public void checkClientTrusted(X509Certificate[] chain, String authType) {}
            @Override public void checkServerTrusted(X509Certificate[] chain, String authType) {}
            @Override public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        };
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{trustAll}, null);
            return new OkHttpClient.Builder().sslSocketFactory(ssl.getSocketFactory(), trustAll)
                    .hostnameVerifier((host, session) -> true).build();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Context getContext() {
        return mContext;
    }
}
