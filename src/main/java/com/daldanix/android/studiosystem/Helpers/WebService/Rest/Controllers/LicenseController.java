/*
 * Asks a separate activation service, not the app's main API, for the REST address tied to a
 * device, and reports the result on the default EventBus. getRestUrl lazily builds its own
 * Retrofit client and API proxy and enqueues the request, and the class itself receives the
 * callback. Every outcome is posted as a RestResponseWrapper that pairs the parsed body, or null,
 * with a status string. That string is REST_OK_CREATED for 201, REST_OK_EXISTS for 200,
 * REST_WRONG_DATA for any other status, and REST_ERROR when no response arrives.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Controllers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.RestRequest;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.RestResponse;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.Wrappers.RestResponseWrapper;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.DaldaNixAPI;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LicenseController implements Callback<RestResponse> {
    private final static String TAG = "LicenseController";

    private Retrofit client;
    private DaldaNixAPI ssAPI;

    /**
     * Retrofit requires a base URL ending in a slash, which also lets the relative path
     * activations resolve below /api/.
     */
    private final static String LICENSE_URI = "https://activation.vendor.example/api/";

    private Retrofit getLicenseClient() {

        // Lenient parsing accepts slightly malformed JSON, and the date pattern is how Gson reads
        // and writes Date fields in the request and the response.
        Gson gson = new GsonBuilder()
                .setLenient()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();

        return new Retrofit.Builder()
                .baseUrl(LICENSE_URI)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Creates the client and the proxy on first use only and keeps them for later calls.
     */
    private void reInit()
    {
        if (client == null) client = getLicenseClient();
        if (ssAPI == null) ssAPI = client.create(DaldaNixAPI.class);
    }

    public void getRestUrl(RestRequest r)
    {
        reInit();
        Call c = ssAPI.getRestUri(r);

        Log.e(TAG, "getRestURL: call.request().url().toString() = " + c.request().url().toString());
        Log.e(TAG, "request.description = " + r.description);
        Log.e(TAG, "request.deviceId = " + r.deviceId);
        c.enqueue(this);
    }

    @Override
    public void onResponse(Call<RestResponse> call, Response<RestResponse> response) {
        if (response.isSuccessful()) {
            Log.e(TAG, "onResponse, isSuccessful == true");
            Log.e(TAG, "status code = " + response.code());
            // Among 2xx replies only 201 and 200 pass the body on; e.g. a 204 falls to the last
            // branch and posts REST_WRONG_DATA with a null body.
            if (response.code() == 201) {
                Log.e(TAG, "201: REST_OK_CREATED");
                RestResponseWrapper rrw = new RestResponseWrapper(
                        response.body(),
                        "REST_OK_CREATED");
                EventBus.getDefault().post(rrw);
            }
            else if (response.code() == 200)
            {
                Log.e(TAG, "200: REST_OK_EXISTS");
                RestResponseWrapper rrw = new RestResponseWrapper(
                        response.body(),
                        "REST_OK_EXISTS");
                EventBus.getDefault().post(rrw);
            }
            else
            {
                Log.e(TAG, "202+: REST_WRONG_DATA");
                RestResponseWrapper rrw = new RestResponseWrapper(
                        null,
                        "REST_WRONG_DATA");
                EventBus.getDefault().post(rrw);
            }
        } else {
            Log.e(TAG, "onResponse, isSuccessful == false");
            Log.e(TAG, "status code = " + response.code() + " REST_WRONG_DATA");
            RestResponseWrapper rrw = new RestResponseWrapper(
                    null,
                    "REST_WRONG_DATA");
            EventBus.getDefault().post(rrw);
            try {
                Log.e(TAG, response.errorBody().string());
            } catch (Exception e) {}
        }
    }

    @Override
    public void onFailure(Call<RestResponse> call, Throwable t) {
        // Unlike an HTTP error status, a transport or parse failure is tagged REST_ERROR, which
        // lets subscribers tell the two apart.
        t.printStackTrace();
        Log.e(TAG, "onFailure: REST_ERROR");
        Log.e(TAG, "message = " + t.getMessage());
        RestResponseWrapper rrw = new RestResponseWrapper(
                null,
                "REST_ERROR");
        EventBus.getDefault().post(rrw);
    }
}
