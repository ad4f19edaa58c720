/*
 * Fetches four kinds of list from the REST API and reports each outcome on the default EventBus
 * instead of returning it. Each public method stores the caller's context and its application
 * object. It then builds the call with the authorization string from the application's token
 * controller and enqueues a callback. The callback posts the list itself when it has items, a
 * fixed NO_DATA string when the body is null or empty, and a fixed ERROR string on a non-2xx
 * status or a transport failure. Subscribers therefore receive either an ArrayList or a String and
 * must handle both.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Controllers;

import android.content.Context;
import android.util.Log;

import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Dedicated.ABC.AbcIdCardRaw;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Dedicated.ABC.AbcKpiHistoriaRaw;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Dedicated.ABC.AbcOrderRaw;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Dedicated.ABC.KpiNewTypRaw;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Dedicated.ABC.UsernameSearch;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps no per-request state beyond the last context and application; each call overwrites both
 * fields, so one instance can serve several requests.
 */
public class AbcController{

    public final static String TAG = "AbcController";

    private StudioSystemApp mApplication;
    private Context mContext;

    /**
     * Packs the user name and the search text into the body object that the card and order
     * requests share.
     */
    private UsernameSearch getUsernameSearch (String un, String s)
    {
        return new UsernameSearch(un, s);
    }

    public AbcController(){}

    /**
     * Requests the cards matching searchString for username; the result arrives later as an
     * ArrayList of AbcIdCardRaw or as one of the REST_ABC_ID_CARDS_* strings.
     */
    public void getIdCards (Context context, String username, String searchString)
    {
        mContext = context;
        // The cast requires the application class to be StudioSystemApp; any other application
        // object throws ClassCastException here, before a request is made.
        mApplication = (StudioSystemApp)context.getApplicationContext();

        mApplication.getAPI(true)
                .abcIdCards(mApplication.getTokenController().getAuthorizationString(), getUsernameSearch(username, searchString))
                .enqueue(new Callback<ArrayList<AbcIdCardRaw>>() {
                    @Override
                    public void onResponse(Call<ArrayList<AbcIdCardRaw>> call, Response<ArrayList<AbcIdCardRaw>> response) {
                        if (response.isSuccessful()) {
                            // Null and empty bodies are both reported as no data, so a subscriber
                            // only ever gets a list with at least one element; e.g. a 200 reply of
                            // [] posts REST_ABC_ID_CARDS_NO_DATA.
                            if (response.body() == null || response.body().isEmpty()) {
                                EventBus.getDefault().post("REST_ABC_ID_CARDS_NO_DATA");
                            } else{
                                // EventBus matches subscribers by runtime class, and type
                                // arguments are erased, so every ArrayList posted by this class
                                // reaches any ArrayList subscriber, whichever endpoint it came
                                // from.
                                EventBus.getDefault().post(response.body());
                            }
                        } else {
                            // The error event is posted before the error body is read, so a
                            // failure while reading or logging that body cannot stop subscribers
                            // from hearing about it.
                            EventBus.getDefault().post("REST_ABC_ID_CARDS_ERROR");
                            try {
                                Log.e(TAG, response.errorBody().string());
                            } catch (Exception e) {}
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<AbcIdCardRaw>> call, Throwable t) {
                        // Runs for connection errors and for bodies the converter cannot parse;
                        // both end in the same ERROR string as an HTTP error status.
                        t.printStackTrace();
                        EventBus.getDefault().post("REST_ABC_ID_CARDS_ERROR");
                    }
                });
    }

    /**
     * Sends refno as the whole request body rather than inside an object, and reports under the
     * REST_ABC_KPI_HISTORIA_* strings.
     */
    public void loadKpiHistoria(Context context, String refno)
    {
        mContext = context;
        mApplication = (StudioSystemApp)context.getApplicationContext();

        mApplication.getAPI(true)
                .abcKpiHistoria(mApplication.getTokenController().getAuthorizationString(), refno)
                .enqueue(new Callback<ArrayList<AbcKpiHistoriaRaw>>() {
                    @Override
                    public void onResponse(Call<ArrayList<AbcKpiHistoriaRaw>> call, Response<ArrayList<AbcKpiHistoriaRaw>> response) {
                        if (response.isSuccessful()) {
                            if (response.body() == null || response.body().isEmpty()) {
                                EventBus.getDefault().post("REST_ABC_KPI_HISTORIA_NO_DATA");
                            } else{
                                EventBus.getDefault().post(response.body());
                            }
                        } else {
                            EventBus.getDefault().post("REST_ABC_KPI_HISTORIA_ERROR");
                            try {
                                Log.e(TAG, response.errorBody().string());
                            } catch (Exception e) {}
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<AbcKpiHistoriaRaw>> call, Throwable t) {
                        t.printStackTrace();
                        EventBus.getDefault().post("REST_ABC_KPI_HISTORIA_ERROR");
                    }
                });
    }

    /**
     * Same flow as getIdCards, with value as the search text, against the orders endpoint and the
     * REST_ABC_ORDERS_* strings.
     */
    public void getOrders(Context context, String username, String value)
    {
        mContext = context;
        mApplication = (StudioSystemApp)context.getApplicationContext();
        mApplication.getAPI(true)
                .abcKpiOrders(mApplication.getTokenController().getAuthorizationString(), getUsernameSearch(username, value))
                .enqueue(new Callback<ArrayList<AbcOrderRaw>>() {
                    @Override
                    public void onResponse(Call<ArrayList<AbcOrderRaw>> call, Response<ArrayList<AbcOrderRaw>> response) {
                        if (response.isSuccessful()) {
                            if (response.body() == null || response.body().isEmpty()) {
                                EventBus.getDefault().post("REST_ABC_ORDERS_NO_DATA");
                            } else{
                                EventBus.getDefault().post(response.body());
                            }
                        } else {
                            EventBus.getDefault().post("REST_ABC_ORDERS_ERROR");
                            try {
                                Log.e(TAG, response.errorBody().string());
                            } catch (Exception e) {}
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<AbcOrderRaw>> call, Throwable t) {
                        t.printStackTrace();
                        EventBus.getDefault().post("REST_ABC_ORDERS_ERROR");
                    }
                });
    }


    /**
     * Like loadKpiHistoria, sends refno as the bare body; its strings use the REST_ABC_KPI_TYP_*
     * prefix.
     */
    public void loadKpiNewTyp(Context context, String refno)
    {
        mContext = context;
        mApplication = (StudioSystemApp)context.getApplicationContext();
        mApplication.getAPI(true)
                .kpiNewTyp(mApplication.getTokenController().getAuthorizationString(), refno)
                .enqueue(new Callback<ArrayList<KpiNewTypRaw>>() {
                    @Override
                    public void onResponse(Call<ArrayList<KpiNewTypRaw>> call, Response<ArrayList<KpiNewTypRaw>> response) {
                        if (response.isSuccessful()) {
                            if (response.body() == null || response.body().isEmpty()) {
                                EventBus.getDefault().post("REST_ABC_KPI_TYP_NO_DATA");
                            } else{
                                EventBus.getDefault().post(response.body());
                            }
                        } else {
                            EventBus.getDefault().post("REST_ABC_KPI_TYP_ERROR");
                            try {
                                Log.e(TAG, response.errorBody().string());
                            } catch (Exception e) {}
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<KpiNewTypRaw>> call, Throwable t) {
                        t.printStackTrace();
                        EventBus.getDefault().post("REST_ABC_KPI_TYP_ERROR");
                    }
                });
    }
}
