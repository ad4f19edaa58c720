/*
 * Obtains and refreshes JWT access and refresh tokens through the app's REST API and keeps the
 * latest pair in two fields. Each token's payload is decoded from URL-safe Base64 and parsed with
 * Gson into a JWToken. getNewTokenPair and both refreshAccessToken overloads enqueue calls whose
 * replies all come back to this object's onResponse or onFailure. Every outcome, success or error,
 * is posted on the default EventBus as a JWToken, with failures marked through setErrorReason. A
 * successfully parsed access token also starts a Timer that calls refreshAccessToken after the
 * token's getSecondsToDie seconds.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Controllers;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.JWToken;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.NewTokenRequest;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.NewTokenResponse;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Session.RefreshTokenRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Kontroler sluzacy do obslugi autentykacji przez REST API wedlug protokolu JWT
 */
public class TokenController implements Callback<NewTokenResponse>
{
	public static final String TAG = "TokenController";
	
	/**
	 * Used only to reach the application object, which is cast to StudioSystemApp to obtain the
	 * API.
	 */
	private Context mContext;
	
	public TokenController(Context context) {
		this.mContext = context;
	}
	
	/**
	 * The reply never comes back as a return value; it arrives later in onResponse.
	 */
	public void getNewTokenPair(NewTokenRequest requestData) {
		((StudioSystemApp)mContext.getApplicationContext())
   		.getAPI(false).getToken(requestData).enqueue(TokenController.this);
	}
	
	public void refreshAccessToken(RefreshTokenRequest requestData) {
		((StudioSystemApp)mContext.getApplicationContext())
      	.getAPI(false).refreshToken(requestData).enqueue(TokenController.this);
	}
	
	/**
	 * Requires refreshToken to be set first, by setMyRefreshToken or a successful onResponse;
	 * otherwise dereferencing it throws NullPointerException.
	 */
	public void refreshAccessToken() {
		((StudioSystemApp)mContext.getApplicationContext())
  	.getAPI(false).refreshToken(new RefreshTokenRequest(this.refreshToken.getRawToken())).enqueue(TokenController.this);
	}
	
	private JWToken accessToken;
	public JWToken getMyAccessToken() { return this.accessToken; }
	
	private JWToken refreshToken;
	public JWToken getMyRefreshToken () { return this.refreshToken; }
	

	/**
	 * Null input is ignored and the previous token stays. The text between the first and last dot
	 * is decoded as URL-safe Base64 and UTF-8, parsed into a JWToken, and the full string is kept
	 * as its raw token. Failures are only logged; unlike onResponse, no refresh is scheduled.
	 */
	public void setMyRefreshToken(String myRefreshTokenData) {
		if (myRefreshTokenData == null) return;

		Gson gson = new Gson();
		try {
			byte[] dekodowanaPayload = Base64.decode(myRefreshTokenData.substring(myRefreshTokenData.indexOf("."),myRefreshTokenData.lastIndexOf(".")), Base64.URL_SAFE);
			String jsonData = new String(dekodowanaPayload, "UTF-8");   // dekodujemy
			refreshToken = gson.fromJson(jsonData, JWToken.class);
			refreshToken.setRawToken(myRefreshTokenData);
		} catch (Exception e) {
			Log.e("TOKEN", e.getMessage());
		}
	}
	
	public void setMyAccessToken(String myAccessTokenData) {
		if (myAccessTokenData == null) return;

		Gson gson = new Gson();
		try {
			byte[] dekodowanaPayload = Base64.decode(myAccessTokenData.substring(myAccessTokenData.indexOf("."),myAccessTokenData.lastIndexOf(".")), Base64.URL_SAFE);
			String jsonData = new String(dekodowanaPayload, "UTF-8");   // dekodujemy
			accessToken = gson.fromJson(jsonData, JWToken.class);
			accessToken.setRawToken(myAccessTokenData);
		} catch (Exception e) {
			Log.e("TOKEN", e.getMessage());
		}
	}
	
	/**
	 * If the raw token is shorter than 10 characters, a refresh is only enqueued. This call still
	 * returns the current raw token after the bearer prefix, and the new token arrives later
	 * through onResponse.
	 */
	public String getAuthorizationString() {	
		if (getMyAccessToken().getRawToken().length() < 10)
			refreshAccessToken();			// gdy nie mamy tokenu dostępu, to odśwież go
		return "bearer "+getMyAccessToken().getRawToken();
	}

	// Metody obsługujące wywołanie REST API

	@Override
	public void onResponse(Call<NewTokenResponse> call, Response<NewTokenResponse> response)
	{
		// Every reply replaces the stored token with a new object, so the error branches mark and
		// post a fresh JWToken rather than the last good one.
		accessToken = new JWToken();
		if (response.isSuccessful()) {
			// zarejestrowało

			NewTokenResponse body = response.body();
			if (body != null) {

				String tempString = body.getAccessToken();
				String refToken = body.getRefreshToken();

				// A successful body without an access token is reported as WRONG_DATA, and no
				// refresh is scheduled.
				if (tempString == null)
				{
					this.accessToken.setErrorReason("WRONG_DATA");
				}
				else
				{
					Gson gson = new Gson();

					try {
						byte[] dekodowanaPayload = Base64.decode(tempString.substring(tempString.indexOf("."), tempString.lastIndexOf(".")), Base64.URL_SAFE);
						String jsonData = new String(dekodowanaPayload, "UTF-8");   // dekodujemy
						this.accessToken = gson.fromJson(jsonData, JWToken.class);
						this.accessToken.setRawToken(tempString);

						// schedule a refresh action
						new Timer().schedule(new TimerTask() {
							@Override
							public void run()
							{
								// Runs on the Timer's background thread; for example, 300 seconds
								// to die fires after 300 * 1000L = 300000 ms. The refresh reply
								// goes through onResponse again, which schedules the next Timer.
								refreshAccessToken();
							}
						}, accessToken.getSecondsToDie() * 1000L);

					} catch (Exception e) {
						Log.e("TOKEN", e.getMessage());
						this.accessToken.setErrorReason("WRONG_TOKEN");
					}
				}


				// The refresh token is parsed independently of the access token, but a failure
				// here is recorded on the access token, because that is the object that gets
				// posted.
				if (refToken != null)
				{
					Gson gson = new Gson();
					try {
						byte[] dekodowanaPayload = Base64.decode(refToken.substring(refToken.indexOf("."), refToken.lastIndexOf(".")), Base64.URL_SAFE);
						String jsonData = new String(dekodowanaPayload, "UTF-8");   // dekodujemy
						this.refreshToken = gson.fromJson(jsonData, JWToken.class);
						this.refreshToken.setRawToken(refToken);

					} catch (Exception e) {
						Log.e("TOKEN", e.getMessage());
						this.accessToken.setErrorReason("WRONG_TOKEN");
					}
				}

			}

			// tutaj aktualizacji strony dokonaj z poziomu głównej aktywności przez EventBus
			// jakim obsłużysz zdarzenie przekazania obiektu JWToken
			EventBus.getDefault().post(accessToken);
		}

		else if (response.code() == 401)
		{
			// HTTP 401 maps to WRONG_DATA and 429 to TOO_MANY_REQUESTS; any other status carries
			// the error body text, or the read exception's message, after ERROR.
			this.accessToken.setErrorReason("WRONG_DATA");
			EventBus.getDefault().post(accessToken);
		}
		else if (response.code() == 429)
		{
			this.accessToken.setErrorReason("TOO_MANY_REQUESTS");
			EventBus.getDefault().post(accessToken);
		}
		else {
			try {
				String errorText = response.errorBody().string();
				Log.e(TAG, errorText);
				this.accessToken.setErrorReason("ERROR " + errorText);
			}catch (Exception ex)
			{
				this.accessToken.setErrorReason("ERROR " +ex.getMessage());
			}
			// error:
			EventBus.getDefault().post(accessToken);
		}
	}

	@Override
	public void onFailure(Call<NewTokenResponse> call,Throwable t) {
		// Network and conversion failures arrive here instead of onResponse.
		t.printStackTrace();
		Log.e(TAG, t.getMessage());
		this.accessToken = new JWToken();
		this.accessToken.setErrorReason("ERROR "+t.getMessage());
		EventBus.getDefault().post(accessToken);
	}
}
