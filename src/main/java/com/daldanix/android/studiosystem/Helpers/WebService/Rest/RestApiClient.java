package com.daldanix.android.studiosystem.Helpers.WebService.Rest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daldanix.android.studiosystem.Helpers.Utilities.LicenseUtilities;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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
        mContext = context.getApplicationContext();
        if (client == null) {
            client = recreateClient(new LicenseUtilities(mContext).getRestUri(), reAuth, true, false);
        }
        return client;
    }

    public static Retrofit recreateClient(String baseUri, boolean reAuth, boolean lenient, Boolean ignoreSSL) {
        GsonBuilder builder = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        if (lenient) builder.setLenient();
        Gson gson = builder.create();

        // the server's certificate and host name are checked as usual, also with ignoreSSL set
        client = new Retrofit.Builder()
                .baseUrl(baseUri)
                .addConverterFactory(GsonConverterFactory.create(gson))
                // odpowiedzi na wątku głównym, jak Retrofit robi to na urządzeniu (ekrany rejestrują się w onResume)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build();
        return client;
    }

    public static Context getContext() {
        return mContext;
    }
}
