/*
 * Serves as the process-wide holder for shared services: a REST API client, several web service
 * controllers, and a mutable list of iBeacon devices. Each service getter builds its object on
 * first call and returns that same instance afterwards. The app registers with the default
 * EventBus in onCreate and unregisters in onTerminate, and while registered it passes the token
 * from each refresh-token response to the token controller, creating that controller if needed.
 */
package com.daldanix.android.studiosystem.Helpers.Extenders;

import androidx.multidex.MultiDexApplication;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.daldanix.android.studiosystem.Helpers.Utilities.LicenseUtilities;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Controllers.LicenseController;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Controllers.MainMenuController;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Controllers.PingPongController;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Controllers.TokenController;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Controllers.WMS.WarehouseController;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.RefreshTokenResponse;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.RestApiClient;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.DaldaNixAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudioSystemApp extends MultiDexApplication {
    public static final String TAG = "StudioSystemApp";

    /**
     * Built on the first getAPI call and replaced only by reInitRestControllers.
     */
    private DaldaNixAPI ssAPI;

    private TokenController tokenController;
    private PingPongController pingPongController;
    private LicenseController licenseController;
    private MainMenuController mainMenuController;
    private com.daldanix.android.studiosystem.Helpers.WebService.Rest.Controllers.WMS.WarehouseController warehouseController;

    @Override
    public void onCreate() {
        super.onCreate();
        // Without this registration the subscriber method below receives no events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    /**
     * Delivered on the main thread; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTokenResponse(RefreshTokenResponse refreshTokenResponse) {
        if (refreshTokenResponse == null) {
            return;
        }

        getTokenController().setMyAccessToken(refreshTokenResponse.getToken());
    }

    /**
     * BEACONS HANDLING
     */
    ArrayList<IBeaconDevice> available = new ArrayList<>();

    /**
     * Duplicates are allowed; removeBeacon drops only the first element equal to its argument.
     */
    public void addBeacon(IBeaconDevice newDevice) {
        available.add(newDevice);
    }

    public void removeBeacon(IBeaconDevice oldDevice) {
        available.remove(oldDevice);
    }

    public int getBeaconsCount() {
        if (available != null) {
            return available.size();
        }
        return 0;
    }

    /**
     * The list is cleared before copying, so a null newList throws NullPointerException after the
     * old entries are already gone.
     */
    public void updateBeaconList(List<IBeaconDevice> newList) {
        available.clear();
        available.addAll(newList);
    }

    /**
     * Linear search by unique id, returning the first match or null when none matches.
     */
    public IBeaconDevice getBeacon(String name) {
        for (IBeaconDevice iBeaconDevice : available) {
            if (iBeaconDevice.getUniqueId().equals(name)) {
                return iBeaconDevice;
            }
        }
        return null;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<IBeaconDevice> getAllBeacons() {
        return available;
    }

    /**
     * reAuth only matters on the first call; once ssAPI exists it is returned whatever reAuth is.
     */
    public DaldaNixAPI getAPI(boolean reAuth) {
        if (ssAPI == null) {
            ssAPI = RestApiClient.getClient(getApplicationContext(), reAuth).create(DaldaNixAPI.class);
        }
        return ssAPI;
    }

    public TokenController getTokenController() {
        if (tokenController == null) {
            tokenController = new TokenController(getApplicationContext());
        }
        return tokenController;
    }

    public PingPongController getPingPongController() {
        if (pingPongController == null) {
            pingPongController = new PingPongController(getApplicationContext());
        }
        return pingPongController;
    }

    public LicenseController getLicenseController() {
        if (licenseController == null) {
            // Unlike the other controllers, this one is built without a context.
            licenseController = new LicenseController();
        }
        return licenseController;
    }

    public MainMenuController getMainMenuController() {
        if (mainMenuController == null) {
            mainMenuController = new MainMenuController(getApplicationContext());
        }
        return mainMenuController;
    }

    public WarehouseController getWarehouseController() {
        if (warehouseController == null) {
            warehouseController = new WarehouseController(getApplicationContext());
        }
        return warehouseController;
    }

    /**
     * Rebuilds only the API client, from the REST address and SSL setting read through
     * LicenseUtilities; cached controllers are kept, and later getAPI calls return the new client.
     */
    public void reInitRestControllers() {
        LicenseUtilities licenseUtilities = new LicenseUtilities(getApplicationContext());
        ssAPI = RestApiClient.recreateClient(licenseUtilities.getRestUri(), true, true, licenseUtilities.getIgnoreSSL()).create(DaldaNixAPI.class);
    }
}
