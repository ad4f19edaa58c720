/*
 * Loads the main menu through the app's API with the current authorization string and posts either
 * the list of MainMenuItem or the string MENU_ERROR on the default EventBus. The context is given
 * once at construction, and getMenu may be called repeatedly; the instance itself is the callback
 * for every request.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Controllers;

import android.content.Context;

import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.MainMenuItem;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.MainMenuRequest;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainMenuController implements Callback<ArrayList<MainMenuItem>> {

    private Context mContext;

    public MainMenuController(Context context) {
        mContext = context;
    }

    public void getMenu() {
        // The application object must be a StudioSystemApp, or the cast throws before any request
        // is sent.
        StudioSystemApp mApplication = (StudioSystemApp)mContext.getApplicationContext();
        mApplication.getAPI(true)
                .getMainMenu(mApplication.getTokenController().getAuthorizationString(), new MainMenuRequest())
                .enqueue(this);
    }

    @Override
    public void onResponse(Call<ArrayList<MainMenuItem>> call, Response<ArrayList<MainMenuItem>> response) {
        // A successful response with an empty body has no menu to post, so it is told as an error.
        if (response.isSuccessful() && response.body() != null) {
            EventBus.getDefault().post(response.body());
        } else {
            EventBus.getDefault().post("MENU_ERROR");
        }
    }

    @Override
    public void onFailure(Call<ArrayList<MainMenuItem>> call, Throwable t) {
        t.printStackTrace();
        EventBus.getDefault().post("MENU_ERROR");
    }
}
