/*
 * Fetches the signed-in user's details using the access token held by a TokenController, and hands
 * the result to the rest of the app through the default EventBus. getUserDetails builds the
 * Retrofit client and API lazily through reInit, then sends the bearer header. The reply comes
 * back to this object's onResponse or onFailure.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Controllers;

import android.content.Context;
import android.util.Log;

import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.UserDetails;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.RestApiClient;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.DaldaNixAPI;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UserDetailsController implements Callback<UserDetails> {

	public static final String TAG = "UserDetailsController";

	public static final String REST_ERROR = "REST_ERROR";
	public static final String REST_NO_DATA = "REST_NO_DATA";

	private DaldaNixAPI ssAPI;
	private Retrofit client;
	public TokenController mTokenController;
	public Context mContext;

	/**
	 * Leaves both the token controller and the context null, so getUserDetails sends nothing until
	 * the public mTokenController field is assigned.
	 */
	public UserDetailsController() {
		this(null, null);
	}

	public UserDetailsController(TokenController tokenController, Context context) {
		this.mTokenController = tokenController;
		this.mContext = context;

	}

	/**
	 * Creates the client and the API once and reuses them afterwards, so changing mContext after
	 * the first call does not change the client.
	 */
	public void reInit() {
		if (this.client == null)
			this.client = RestApiClient.getClient(this.mContext, true);

		if (this.ssAPI == null)
			this.ssAPI = this.client.create(DaldaNixAPI.class);
	}
	
	/**
	 * When there is no controller, access token or raw token, nothing is sent and no event is
	 * posted.
	 */
	public void getUserDetails() {
		if (this.mTokenController != null
				&& this.mTokenController.getMyAccessToken() != null
				&& this.mTokenController.getMyAccessToken().getRawToken() != null) {
			reInit();

			String auth = "bearer " + this.mTokenController.getMyAccessToken().getRawToken();
			Call call = this.ssAPI.getUserDetails(auth);
			Log.e(TAG, "user details - REST URL = " + call.request().url().toString());
			call.enqueue(this);
		}
	}

	@Override
	public void onResponse(Call<UserDetails> call, Response<UserDetails> response) {

		// A successful reply posts its body. Errors and empty bodies post the plain string
		// "ERROR", so subscribers need to accept both types.
		if (response.isSuccessful()) {
			UserDetails tempUser = response.body();
			if (tempUser == null) {
				EventBus.getDefault().post("ERROR");
				return;
			}

			// tutaj aktualizacji strony dokonaj z poziomu głównej aktywności przez EventBus
			// jakim obsłużysz zdarzenie przekazania obiektu UserDetails
			EventBus.getDefault().post(tempUser);

		} else {
			// error:
			EventBus.getDefault().post("ERROR");
		}
	}

	/**
	 * Network failures post the same ERROR string as HTTP errors, so subscribers cannot tell the
	 * two apart.
	 */
	@Override
	public void onFailure(Call<UserDetails> call, Throwable t) {
		t.printStackTrace();
		EventBus.getDefault().post("ERROR");
	}
}
