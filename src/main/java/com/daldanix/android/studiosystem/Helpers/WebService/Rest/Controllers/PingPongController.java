/*
 * Checks that a server answers its ping endpoint with exactly the text pong, posting PING_OK or
 * PING_ERROR on the default EventBus. ping uses a client from RestApiClient that is kept after the
 * first call, while pingWithCustomBaseUrl builds a throwaway client for any base URL. Both route
 * the reply to this instance's callback, so a subscriber cannot tell which call an event came
 * from.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Controllers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.RestApiClient;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.DaldaNixAPI;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PingPongController implements Callback<String>{

    private final static String TAG = "Ping Pong Controller";

    private final static String PING_OK = "PING_OK";
    private final static String PING_ERROR = "PING_ERROR";
    private final static String VALID_RESPONSE = "pong";
    private Context mContext;

    private Retrofit client;
    private DaldaNixAPI ssAPI;

    public PingPongController(Context context)
    {
        mContext = context;
    }

    public void ping()
    {
        reInit();
        ssAPI.ping().enqueue(this);
    }

    /**
     * The local ssAPI shadows the field, so the cached client used by ping is left untouched;
     * baseURL must end in a slash or Retrofit rejects it.
     */
    public void pingWithCustomBaseUrl(String baseURL)
    {
        Gson gson = new GsonBuilder()
                .setLenient()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();

        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .baseUrl(baseURL)
                        .addConverterFactory(GsonConverterFactory.create(gson));
        Retrofit r = builder.build();
        DaldaNixAPI ssAPI = r.create(DaldaNixAPI.class);

        ssAPI.ping().enqueue(this);
    }

    /**
     * Creates the cached client and proxy once, on first use; it is public, so callers may set
     * them up before ping.
     */
    public void reInit()
    {
        if (client == null) client = RestApiClient.getClient(mContext, false);
        if (ssAPI == null) ssAPI = client.create(DaldaNixAPI.class);
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
            String state = response.body();
            // The match is exact and case-sensitive: Pong, pong followed by a newline, or an empty
            // body all post PING_ERROR.
            if (state != null && state.length() > 0)
            {
                if (state.equals(VALID_RESPONSE))
                {
                    EventBus.getDefault().post(PING_OK);
                }else{
                    EventBus.getDefault().post(PING_ERROR);
                }
            }else{
                EventBus.getDefault().post(PING_ERROR);
            }
        } else {
            EventBus.getDefault().post(PING_ERROR);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        t.printStackTrace();
        EventBus.getDefault().post(PING_ERROR);
    }
}
