/*
 * Runs the login screen: it fills a license spinner, restores or fixes the form fields, and sends
 * the credentials down one of two paths. On the REST path the app's token controller is asked for
 * a token. The reply comes back as a JWToken event on EventBus, which leads to a UserDetails
 * request and then to a main-menu activity. On the SOAP path an AsyncTask calls
 * WebService.loginToSS and opens the menu itself. Both paths share state through default
 * SharedPreferences keys (menu type, service URL, license owner, remembered credentials) and
 * through the menuBuildType field. Events only reach the fragment between onResume and onPause.
 */
package com.daldanix.android.studiosystem.Core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.kontakt.sdk.android.common.KontaktSDK;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Classes.LoginResult;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.Helpers.Extenders.StudioUserData;
import com.daldanix.android.studiosystem.Helpers.Utilities.AppVersion;
import com.daldanix.android.studiosystem.Helpers.Utilities.LicenseUtilities;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Controllers.LicenseController;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Controllers.UserDetailsController;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.UserDetails;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.JWToken;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.NewTokenRequest;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.RestRequest;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.RestResponse;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.Wrappers.RestResponseWrapper;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.Helpers.utilities.LicenseManager;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.UniversalWMS.SmsSenderActivity;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fragment holding the login form. Most of its work is reacting to button presses and to EventBus
 * replies rather than returning values.
 */
public class LoginFragment extends Fragment {
    /**
     * Log tag used by the Log.e calls on the REST and license paths.
     */
    public static final String TAG = "LoginFragment";

    // Parameters
    private static final String APP_DESCRIPTION = "description";
    /**
     * Bundle keys written by the two factory methods and read back in onCreate. Keeping the values
     * in the arguments bundle lets them survive the fragment being recreated by the system.
     */
    private static final String ARG_DEVICE_ID = "deviceID";
    private static final String ARG_APP_VERSION = "appVersion";
    private static final String ARG_LOGGED_IN = "loggedIn";
    /**
     * Default shared preferences. Both login paths and the main-menu launchers read and write keys
     * here, so values left by one login stay for the next one unless overwritten.
     */
    private SharedPreferences preferences;
    /**
     * Application object, set in onCreate and used by authorizeUserREST to reach the token
     * controller.
     */
    private StudioSystemApp mApp;
    private String deviceName;
    private String versionCode;
    private String deviceID;
    /**
     * Decides which main screen opens after login. It is set to "REST" by authorizeUserREST and by
     * the logged-in factory path, and to "ZAPYTANIE" or "FUNKCJA" in the SOAP task's onPreExecute.
     */
    private String menuBuildType;

    // Komponenty GUI
    @BindView(R.id.removeLicenseFab)
    FloatingActionButton removeLicenseFab;
    /**
     * Item layout built by setUpSpinner: position 0 is the default login, then one entry per saved
     * license, then the "add new license" item, then any entries stored under the LICENSES key.
     */
    @BindView(R.id.spinnerLicense)
    MaterialSpinner spinnerLicense;
    @BindView(R.id.autoLoginInfo)
    TextView autoLoginInfo;
    @BindView(R.id.viewVersion)
    TextView versionCodeInfo;
    @BindView(R.id.login_input_name)
    MaterialEditText inputLogin;
    @BindView(R.id.login_input_password)
    MaterialEditText inputPassword;
    @BindView(R.id.checkBox)
    AppCompatCheckBox checkSave;
    @BindView(R.id.buttonLogin)
    Button buttonLogin;
    @BindView(R.id.gridLayout)
    GridLayout loginForm;
    /**
     * Used only by the SOAP task to copy error details when a login fails with a connection or
     * internal error.
     */
    private  ClipboardManager clipboard ;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the bound view
     * fields must not be touched after that.
     */
    private Unbinder unbinder;

    public LoginFragment() {
        // Wymagany pusty konstruktor
    }

    /**
     * Creates the fragment for a normal login with the form shown. ARG_LOGGED_IN is left out, so
     * onCreate reads it as false.
     */
    public static LoginFragment newInstance(String _deviceName, String _appVersion, String _deviceID) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(APP_DESCRIPTION, _deviceName);
        args.putString(ARG_APP_VERSION, _appVersion);
        args.putString(ARG_DEVICE_ID, _deviceID);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance but also sets ARG_LOGGED_IN. onCreate then requests the user details at
     * once without waiting for the form, and onLoadUserDetails opens the main menu.
     */
    static LoginFragment newInstanceAsAlreadLoggedIn(String _deviceName, String _appVersion, String _deviceID) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(APP_DESCRIPTION, _deviceName);
        args.putString(ARG_APP_VERSION, _appVersion);
        args.putString(ARG_DEVICE_ID, _deviceID);
        args.putBoolean(ARG_LOGGED_IN, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mApp is taken from the hosting activity's application. The clipboard lookup on the next
        // lines goes through it, so the fragment is expected to be attached when onCreate runs.
        if (getActivity() != null) mApp = (StudioSystemApp) getActivity().getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        clipboard = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        boolean isLogged = false;
            if (getArguments() != null){
                deviceName = getArguments().getString(APP_DESCRIPTION);
                versionCode = getArguments().getString(ARG_APP_VERSION);
                deviceID = getArguments().getString(ARG_DEVICE_ID);
                isLogged = getArguments().getBoolean(ARG_LOGGED_IN, false);
            }
            // With the logged-in flag set, the token from the earlier session is reused.
            // loadUserDetailsData asks for the details, and their arrival drives
            // openMainMenuAfterLogin with menuBuildType "REST".
            if (isLogged) {
                menuBuildType = "REST"; // the user's details come from the REST session, as after authorizeUserREST
                loadUserDetailsData();
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ss_login, container, false);
        // Binds the annotated view fields to this layout. Every later access to buttonLogin, the
        // inputs or the spinner depends on this having run.
        unbinder = ButterKnife.bind(this, view);

        // Shows the version and device description passed in the arguments, for example "2.1 -
        // Scanner 5" as "2.1 - Scanner 5".
        versionCodeInfo.setText(String.format("%s - %s", versionCode, deviceName));

        // Outside demo builds the form is restored from the remembered values; a key that was
        // never written gives an empty field or an unticked box.
        if (AppVersion.isDemo() == false) {
            inputLogin.setText(preferences.getString("PREFERENCES_LOGIN", ""));
            inputPassword.setText(preferences.getString("PREFERENCES_PASS", ""));
            checkSave.setChecked(preferences.getBoolean("PREFERENCES_REMEMBER", false));
        } else {
            // Demo builds always use the fixed credentials from resources and lock the fields.
            // Turning PREFERENCES_AUTO_LOGIN off here means checkForAutoLogin never fires in demo.
            inputLogin.setText(getString(R.string.config_default_rest_user));
            inputPassword.setText(getString(R.string.config_default_rest_pass));
            checkSave.setChecked(false);

            inputLogin.setEnabled(false);
            inputPassword.setEnabled(false);
            checkSave.setEnabled(false);

            preferences.edit().putBoolean("PREFERENCES_AUTO_LOGIN", false).apply();
        }

        // The adapter must exist before the saved selection is applied a few lines below,
        // otherwise setSelection has no items to pick from.
        setUpSpinner();

        buttonLogin.setOnClickListener(v -> buttonLoginAction());

        // Obsługa naciśnięcia Enter dla pola hasło
        inputPassword.setOnKeyListener((v, keyCode, event) -> {
            // Reacts only on ACTION_UP, so one Enter press starts one login instead of two (down
            // and up). Returning false leaves the key event to the field's own handling.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                buttonLoginAction();
            }
            return false;
        });

        if (!AppVersion.isDemo()) {
            // Restores the spinner position that buttonLoginAction stored during the previous
            // login.
            LicenseUtilities licenseUtilities = new LicenseUtilities(getContext());
            if (licenseUtilities.hasLicenseSelection()) {
                spinnerLicense.setSelection(licenseUtilities.getSelectionId());
            }
            removeLicenseFab.setOnClickListener(view1 -> showRemoveLicenseQueryDialog());
        } else {
            spinnerLicense.setEnabled(false);
        }

        // Sprawdzamy czy auto-logowanie dla danych uzytkownika ma sie wykonac (po ustawieniu licencji, ktore spinner wykonuje w post)
        spinnerLicense.post(this::checkForAutoLogin);
        // Runs after the selection has been restored, so the remove button matches the license
        // that is shown.
        updateRemoveLicenseButtonVisibility();
        return view;
    }

    /**
     * Asks for confirmation before deleting a saved license. The negative button only closes the
     * dialog. requireNonNull throws if the fragment is no longer attached.
     */
    private void showRemoveLicenseQueryDialog() {
        final Context context = Objects.requireNonNull(getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.remove_license_message).setTitle(R.string.remove_license_title)
                .setPositiveButton(R.string.remove_license_yes_button, (dialog, which) -> {
                    removeLicense();
                })
                .setNegativeButton(R.string.remove_license_no_button, (dialog, which) -> {
                    // nothing happens
                });
        builder.show();
    }

    /**
     * The delete button is shown only while a saved license is selected, and never in demo builds.
     */
    private void updateRemoveLicenseButtonVisibility() {
        if (isSelectedCustomLicense() && !AppVersion.isDemo()) {
            removeLicenseFab.setVisibility(View.VISIBLE);
        } else {
            removeLicenseFab.setVisibility(View.GONE);
        }
    }

    /**
     * Spinner positions are one ahead of LicenseManager indices because position 0 is the default
     * login. For example, spinner position 2 removes license index 1. The spinner is then rebuilt
     * so the deleted entry disappears.
     */
    private void removeLicense() {
        if (isSelectedCustomLicense()) {
            LicenseManager licenseManager = new LicenseManager(getContext());
            licenseManager.removeLicenseAtIndex(spinnerLicense.getSelectedItemPosition() - 1);
            setUpSpinner();
        }
    }

    /**
     * Builds the labels for saved licenses in LicenseManager order. Each label is the description
     * when one is set, otherwise the license number. Null entries are skipped. Returns null
     * instead of an empty list when no license is stored.
     */
    private ArrayList<String> getSavedLicenses() {
        LicenseManager licenseManager = new LicenseManager(getContext());
        int licensesCount = licenseManager.getLicensesCount();
        if (licensesCount == 0)
            return null;

        ArrayList<String> licenseArrayList = new ArrayList<>();
        for (int i=0; i < licensesCount; i++) {
            RestResponse restResponse = licenseManager.getLicenseAtIndex(i);
            if (restResponse != null) {
                String licenseDescription = restResponse.licenseNumber;
                if (restResponse.licenseDescription != null) {
                    licenseDescription = restResponse.licenseDescription;
                }
                licenseArrayList.add(licenseDescription);
            }
        }
        return licenseArrayList;
    }

    //dodawanie licencji metoda REST
    private void showInputDialog() {
        // Opens a single-field dialog for a license key. Save sends the key together with deviceID
        // and deviceName through LicenseController.getRestUrl, and the answer comes back later as
        // a RestResponseWrapper event handled by onLicense. setCancelable(false) with only a
        // positive button means the dialog closes only through Save.
        LayoutInflater li = LayoutInflater.from(getActivity());
        final View dialogView = li.inflate(R.layout.dialog_input_1, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        alertDialogBuilder.setView(dialogView);

        final MaterialEditText inputLic = (MaterialEditText) dialogView.findViewById(R.id.uiInputFiled);
        inputLic.setHint("Podaj klucz");
        inputLic.setFloatingLabelText("Klucz licencji");

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Zapisz", (dialog, id) -> {
                    LicenseController licenseController = new LicenseController();
                    String licenseKey = Objects.requireNonNull(inputLic.getText()).toString();
                    licenseController.getRestUrl(new RestRequest(licenseKey, deviceID, deviceName));
                })

                .setTitle("Licencja");
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Reads an extra license list kept as a JSON array string under LICENSES. For example,
     * ["A","B"] gives [A, B]. matches with a pattern that has no special characters is an exact
     * comparison, so only the sentinel itself counts as "not saved". A parse error returns null,
     * and the spinner then adds nothing from this key.
     */
    private ArrayList<String> getLicenses() {
        ArrayList<String> licenses = new ArrayList<>();
        String prefString = preferences.getString("LICENSES", "NOPREFSAVED");
        if (prefString.matches("NOPREFSAVED"))
            return null;
        else {
            try {
                JSONArray jsonarr = new JSONArray(prefString);
                for (int i = 0; i < jsonarr.length(); i++) {
                    licenses.add(jsonarr.getString(i));
                }
                return licenses;
            } catch (JSONException e) {
                return null;
            }
        }

    }

    /**
     * Counts as a saved license only for positions 1 through count minus 2; a count of 2 or less
     * means no saved license exists. Example with one saved license and nothing under LICENSES:
     * the items are [default, license, add], so the count is 3. Position 1 gives true, while 0
     * (default) and 2 (add) give false.
     */
    private boolean isSelectedCustomLicense() {
        int licensesCount = spinnerLicense.getAdapter().getCount();
        int spinnerId = spinnerLicense.getSelectedItemPosition();
        if (licensesCount <= 2) {
            return false;
        } else if (spinnerId <= 0) {
            return false;
        } else if (spinnerId >= licensesCount - 1) {
            return false;
        }
        return true;
    }


    /**
     * Akcja wykonywana po wciśnięciu przycisku 'buttonLogin'
     */

    private void buttonLoginAction() {
        // Switches the button to its outlined look while the login runs. onTokenEvent and the SOAP
        // task's onPostExecute switch it back to the filled look.
        buttonLogin.setBackground(getResources().getDrawable(R.drawable.bg_card_blue_empty));
        buttonLogin.setTextColor(getResources().getColor(R.color.colorPrimary));
        if (AppVersion.isDemo() == false) {
            // Stores the chosen position and title so onCreateView can restore them the next time
            // the screen opens.
            LicenseUtilities licenseUtilities = new LicenseUtilities(getContext());
            licenseUtilities.setSelectionId(spinnerLicense.getSelectedItemPosition());
            if (spinnerLicense.getSelectedItem() != null) {
                licenseUtilities.setSelectionTitle(spinnerLicense.getSelectedItem().toString());
            }
        }

        // A saved license supplies its own service address. The stored applicationUrl becomes the
        // REST URI before authorizeUserREST runs, because the controllers are re-initialised there
        // after the URI is set.
        if (isSelectedCustomLicense() && !(AppVersion.isDemo())) { // use REST method with saved license
            Log.e(TAG, "Logowanie użytkownika na podstawie wskazanej licencji...");

            // Same off-by-one mapping as in removeLicense: spinner position 1 is license index 0.
            int licenseIndex = spinnerLicense.getSelectedItemPosition() - 1;
            LicenseManager licenseManager = new LicenseManager(getContext());
            RestResponse licenseResponse = licenseManager.getLicenseAtIndex(licenseIndex);
            String restUri = licenseResponse.applicationUrl; // get REST URI from saved license

            Log.e(TAG, "REST URL = " + restUri);

            LicenseUtilities licenseUtilities = new LicenseUtilities(getContext()); // set REST URI
            licenseUtilities.setRestUri(restUri);

            preferences.edit().putString("PREFERENCES_MENU_TYPE", "REST").apply(); // build version of application

            String loginUser = Objects.requireNonNull(inputLogin.getText()).toString();
            String loginPassword = Objects.requireNonNull(inputPassword.getText()).toString();
            authorizeUserREST(loginUser, loginPassword); // LOG IN
        }
        else { // logowanie z przedrostkami lub w abc
            Log.e(TAG, "logowanie z przedrostkami lub w ABC (nowe API)");
            // New-API builds always log in over REST. ABC builds force the drawer menu and demo
            // builds the standard menu. In any other build PREFERENCES_MENU_TYPE keeps whatever an
            // earlier login stored.
            if (AppVersion.supportsNewApi() == true) {
                if (AppVersion.isAbc() == true) {
                    preferences.edit().putString("PREFERENCES_MENU_TYPE", "DRAWER").apply();
                }
                if (AppVersion.isDemo() == true) {
                    preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                }
                String loginUser = Objects.requireNonNull(inputLogin.getText()).toString();
                String loginPassword = Objects.requireNonNull(inputPassword.getText()).toString();
                authorizeUserREST(loginUser, loginPassword);
            } else {
                // This fixed login and password pair does not log in at all. It remembers itself
                // and opens the SMS sender activity instead.
                if (Objects.requireNonNull(inputLogin.getText()).toString().equals("komputronik") && Objects.requireNonNull(inputPassword.getText()).toString().equals("sms")) {
                    startKomputronikSMS();
                    return;
                }

                // Each prefix branch below stores the REST base URI, the legacy web-service
                // address under save_url, the license owner and the REST menu type, then removes
                // "prefix." and logs in over REST. replace removes every occurrence, so "root.jan"
                // becomes "jan", while "rootjan" matches this branch but is sent unchanged.
                if (inputLogin.getText().toString().startsWith("root")) {
                    LicenseUtilities licenseUtilities = new LicenseUtilities(getContext());
                    licenseUtilities.setRestUri("https://api1.example/api/");
                    preferences.edit().putString("save_url", "https://ws1.example/App_Webservice/StudioSystemWebService.asmx").apply();
                    preferences.edit().putString("license_owner", "Client A").apply();
                    preferences.edit().putString("PREFERENCES_MENU_TYPE", "REST").apply();
                    String loginUser = inputLogin.getText().toString().replace("root.", "");
                    String loginPassword = Objects.requireNonNull(inputPassword.getText()).toString();
                    authorizeUserREST(loginUser, loginPassword);
                } else if (inputLogin.getText().toString().startsWith("aro")) {
                    LicenseUtilities licenseUtilities = new LicenseUtilities(getContext());
                    licenseUtilities.setRestUri("https://api2.example:8442/api/");
                    preferences.edit().putString("save_url", "https://ws2.example:8443/App_Webservice/StudioSystemWebService.asmx").apply();
                    preferences.edit().putString("license_owner", "Client B").apply();
                    preferences.edit().putString("PREFERENCES_MENU_TYPE", "REST").apply();
                    String loginUser = inputLogin.getText().toString().replace("aro.", "");
                    String loginPassword = Objects.requireNonNull(inputPassword.getText()).toString();
                    authorizeUserREST(loginUser, loginPassword);
                } else if (inputLogin.getText().toString().startsWith("mexem")) {
                    LicenseUtilities licenseUtilities = new LicenseUtilities(getContext());
                    licenseUtilities.setRestUri("http://172.16.140.81:8444/api/");
                    preferences.edit().putString("save_url", "http://172.16.140.81/App_Webservice/StudioSystemWebService.asmx").apply();
                    preferences.edit().putString("license_owner", "Client C").apply();
                    preferences.edit().putString("PREFERENCES_MENU_TYPE", "REST").apply();
                    String loginUser = inputLogin.getText().toString().replace("mexem.", "");
                    String loginPassword = Objects.requireNonNull(inputPassword.getText()).toString();
                    authorizeUserREST(loginUser, loginPassword);
                } else if (inputLogin.getText().toString().startsWith("omexem")) {
                    LicenseUtilities licenseUtilities = new LicenseUtilities(getContext());
                    licenseUtilities.setRestUri("http://203.0.113.10:8444/api/");
                    preferences.edit().putString("save_url", "http://203.0.113.10:8088/App_Webservice/StudioSystemWebService.asmx").apply();
                    preferences.edit().putString("license_owner", "Client C").apply();
                    preferences.edit().putString("PREFERENCES_MENU_TYPE", "REST").apply();
                    String loginUser = inputLogin.getText().toString().replace("omexem.", "");
                    String loginPassword = Objects.requireNonNull(inputPassword.getText()).toString();
                    authorizeUserREST(loginUser, loginPassword);
                } else if (inputLogin.getText().toString().startsWith("tmh")) {
                    LicenseUtilities licenseUtilities = new LicenseUtilities(getContext());
                    licenseUtilities.setRestUri("https://api3.example/api/");
                    preferences.edit().putString("save_url", "https://ws3.example/App_Webservice/StudioSystemWebService.asmx").apply();
                    preferences.edit().putString("license_owner", "Client D").apply();
                    preferences.edit().putString("PREFERENCES_MENU_TYPE", "REST").apply();
                    String loginUser = inputLogin.getText().toString().replace("tmh.", "");
                    String loginPassword = Objects.requireNonNull(inputPassword.getText()).toString();
                    authorizeUserREST(loginUser, loginPassword);
                } else if (inputLogin.getText().toString().startsWith("dedal")) {
                    LicenseUtilities licenseUtilities = new LicenseUtilities(getContext());
                    licenseUtilities.setRestUri("https://10.0.0.28:8444/api/");
                    // This branch is the only one in the chain that calls setIgnoreSSL on
                    // LicenseUtilities.
                    licenseUtilities.setIgnoreSSL(true);
                    preferences.edit().putString("save_url", "https://10.0.0.28:8443/App_Webservice/StudioSystemWebService.asmx").apply();
                    preferences.edit().putString("license_owner", "Client E").apply();
                    preferences.edit().putString("PREFERENCES_MENU_TYPE", "REST").apply();
                    String loginUser = inputLogin.getText().toString().replace("dedal.", "");
                    String loginPassword = Objects.requireNonNull(inputPassword.getText()).toString();
                    authorizeUserREST(loginUser, loginPassword);
                } else if (inputLogin.getText().toString().startsWith("dtmh")) {
                    LicenseUtilities licenseUtilities = new LicenseUtilities(getContext());
                    licenseUtilities.setRestUri("https://api4.example/api/");
                    preferences.edit().putString("save_url", "https://ws4.example/App_Webservice/StudioSystemWebService.asmx").apply();
                    preferences.edit().putString("license_owner", "Client F").apply();
                    preferences.edit().putString("PREFERENCES_MENU_TYPE", "REST").apply();
                    String loginUser = inputLogin.getText().toString().replace("dtmh.", "");
                    String loginPassword = Objects.requireNonNull(inputPassword.getText()).toString();
                    authorizeUserREST(loginUser, loginPassword);
                } else if (inputLogin.getText().toString().startsWith("demo")) {
                    LicenseUtilities licenseUtilities = new LicenseUtilities(getContext());
                    licenseUtilities.setRestUri("https://api5.example/api/");
                    // Unlike the neighbouring branches, the SOAP-side address here comes from a
                    // string resource rather than a literal.
                    preferences.edit().putString("save_url", getString(R.string.config_url_demo)).apply();
                    preferences.edit().putString("license_owner", "Demo SS").apply();
                    preferences.edit().putString("PREFERENCES_MENU_TYPE", "REST").apply();
                    String loginUser = inputLogin.getText().toString().replace("demo.", "");
                    String loginPassword = Objects.requireNonNull(inputPassword.getText()).toString();
                    authorizeUserREST(loginUser, loginPassword);
                } else if (inputLogin.getText().toString().startsWith("ika")) {
                    LicenseUtilities licenseUtilities = new LicenseUtilities(getContext());
                    licenseUtilities.setRestUri("https://api6.example/api/");
                    preferences.edit().putString("save_url", "https://ws6.example/App_Webservice/StudioSystemWebService.asmx").apply();
                    preferences.edit().putString("license_owner", "Client G").apply();
                    preferences.edit().putString("PREFERENCES_MENU_TYPE", "REST").apply();
                    String loginUser = inputLogin.getText().toString().replace("ika.", "");
                    String loginPassword = Objects.requireNonNull(inputPassword.getText()).toString();
                    authorizeUserREST(loginUser, loginPassword);
                } else if (inputLogin.getText().toString().startsWith("tmm")) {
                    LicenseUtilities licenseUtilities = new LicenseUtilities(getContext());
                    licenseUtilities.setRestUri("https://api7.example/api/");
                    preferences.edit().putString("save_url", "https://ws7.example/App_Webservice/StudioSystemWebService.asmx").apply();
                    preferences.edit().putString("license_owner", "Client G").apply();
                    preferences.edit().putString("PREFERENCES_MENU_TYPE", "REST").apply();
                    String loginUser = inputLogin.getText().toString().replace("tmm.", "");
                    String loginPassword = Objects.requireNonNull(inputPassword.getText()).toString();
                    authorizeUserREST(loginUser, loginPassword);
                }  else if (inputLogin.getText().toString().startsWith("dawstar")) {
                    LicenseUtilities licenseUtilities = new LicenseUtilities(getContext());
                    licenseUtilities.setRestUri("https://api8.example/api/");
                    preferences.edit().putString("save_url", "https://ws8.example/App_Webservice/StudioSystemWebService.asmx").apply();
                    preferences.edit().putString("license_owner", "Client H").apply();
                    preferences.edit().putString("PREFERENCES_MENU_TYPE", "REST").apply();
                    String loginUser = inputLogin.getText().toString().replace("dawstar.", "");
                    String loginPassword = Objects.requireNonNull(inputPassword.getText()).toString();
                    authorizeUserREST(loginUser, loginPassword);
                } else if (inputLogin.getText().toString().startsWith("lech")) {
                    LicenseUtilities licenseUtilities = new LicenseUtilities(getContext());
                    licenseUtilities.setRestUri("http://192.168.66.201:84/api/");
                    preferences.edit().putString("save_url", "http://192.168.66.201:83/App_Webservice/StudioSystemWebService.asmx").apply();
                    preferences.edit().putString("license_owner", "Client I").apply();
                    preferences.edit().putString("PREFERENCES_MENU_TYPE", "REST").apply();
                    String loginUser = inputLogin.getText().toString().replace("lech.", "");
                    String loginPassword = Objects.requireNonNull(inputPassword.getText()).toString();
                    authorizeUserREST(loginUser, loginPassword);
                } else {
                    // No REST prefix matched, so the SOAP task takes over. Its onPreExecute reads
                    // and rewrites the form on the UI thread before doInBackground calls the web
                    // service.
                    new authorizeUserSOAP().execute("");
                }
            }

        }
    }

    /**
     * Runs once, posted from onCreateView after the spinner selection is in place. It reuses the
     * normal button path, so an automatic login goes through the same branch choice as a manual
     * one.
     */
    private void checkForAutoLogin() {
        // Sprawdz czy jest zapamietane logowanie
        boolean autoLoginActive = preferences.getBoolean("PREFERENCES_AUTO_LOGIN", false);

        // Jeżeli wczesniej wybrano opcje 'Zapamietaj' i 'Zaloguj automatycznie przy starcie'
        // Oraz pola User i Password sa wypelnione to zaloguj automatycznie
        if (autoLoginActive
                && Objects.requireNonNull(inputLogin.getText()).length() > 0
                && Objects.requireNonNull(inputPassword.getText()).length() > 0) {
            try {
                // ustaw komponenty interfejsu
                autoLoginInfo.setVisibility(View.VISIBLE);
                // The form is hidden and the info text shown until a reply event or the SOAP task
                // restores them.
                loginForm.setVisibility(View.INVISIBLE);

                buttonLogin.callOnClick();
            } catch (Exception e) {
                // If starting the login throws, the form comes back and auto-login is switched
                // off, so the next start shows the form instead of failing the same way again.
                autoLoginInfo.setVisibility(View.INVISIBLE);
                loginForm.setVisibility(View.VISIBLE);
                preferences.edit().putBoolean("PREFERENCES_AUTO_LOGIN", false).apply();
            }
        }

    }

    /**
     * The login text is always stored with any domain prefix, so the next auto-login picks the
     * same branch. The password, remember flag and auto-login flag are kept only when the box is
     * ticked; otherwise the stored password is cleared.
     */
    private void saveFormSettings(String psw) {
        // Zapamietanie ustawien z formularza
        if (checkSave.isChecked()) {
            preferences.edit().putString("PREFERENCES_LOGIN", Objects.requireNonNull(inputLogin.getText()).toString()).apply();
            preferences.edit().putString("PREFERENCES_PASS", psw).apply();
            preferences.edit().putBoolean("PREFERENCES_REMEMBER", true).apply();
            preferences.edit().putBoolean("PREFERENCES_AUTO_LOGIN", true).apply();
        } else {
            preferences.edit().putString("PREFERENCES_LOGIN", Objects.requireNonNull(inputLogin.getText()).toString()).apply();
            preferences.edit().putString("PREFERENCES_PASS", "").apply();
            preferences.edit().putBoolean("PREFERENCES_REMEMBER", false).apply();
            preferences.edit().putBoolean("PREFERENCES_AUTO_LOGIN", false).apply();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscriptions are active only while the fragment is resumed. These events are not
        // sticky, so a reply posted while it is paused is not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; any callback that runs after this must not use the
        // bound views.
        unbinder.unbind();
    }

    /**
     * TOKEN event response
     * @param newTokenPair model with tokens data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenEvent(JWToken newTokenPair) {
        // Handles the reply to authorizeUserREST. The UI is restored first whatever the outcome. A
        // non-null raw token counts as success; otherwise the error reason is shown by
        // onLoginFailed.
        Log.e(TAG, "onTokenEvent");
        // ustaw komponenty interfejsu
        autoLoginInfo.setVisibility(View.INVISIBLE);
        loginForm.setVisibility(View.VISIBLE);

        buttonLogin.setText(getString(R.string.login_button));
        buttonLogin.setEnabled(true);
        buttonLogin.setBackground(getResources().getDrawable(R.drawable.bg_card_blue_full));
        buttonLogin.setTextColor(getResources().getColor(R.color.White));

        if (newTokenPair.getRawToken() != null) {
            Snackbar.make(Objects.requireNonNull(getActivity()).findViewById(R.id.loginFrame), getString(R.string.login_ok), Snackbar.LENGTH_LONG).show();

            // Demo builds keep the fixed password in the locked field, so it is cleared only for
            // real accounts.
            if (!AppVersion.isDemo()) {
                inputPassword.setText("");
            }
            Log.e("authorizeUserSOAP", "autoryzacja");
            // Stores the username from the field for now. After a prefixed login this still has
            // the prefix in it, and updateUserDataWithDetails later replaces it with the server's
            // username.
            StudioUserData.setuUsername(Objects.requireNonNull(inputLogin.getText()).toString());
            loadUserDetailsData();
        } else {
            onLoginFailed(newTokenPair.getErrorReason());
        }
    }

    /**
     * Asks for the logged-in user's details with the app's token controller. The answer arrives as
     * a UserDetails event in onLoadUserDetails. Throws if the fragment is detached.
     */
    private void loadUserDetailsData() {

        StudioSystemApp app = (StudioSystemApp) Objects.requireNonNull(getActivity()).getApplication();
        new UserDetailsController(app.getTokenController(), getActivity().getApplicationContext()).getUserDetails();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadUserDetails(UserDetails userDetails) {

        // A null result skips the copy into StudioUserData, but the web service is still
        // initialised and the main menu still opens.
        if (userDetails != null) {
            updateUserDataWithDetails(userDetails);
        }
        WebService.initWs(Objects.requireNonNull(getActivity()).getApplicationContext());
        Log.e(TAG, "onLoadUserDetails");
        Log.e(TAG, "menuBuildType = " + menuBuildType);
        // menuBuildType is "REST" on this path, set either by authorizeUserREST or by onCreate for
        // the logged-in start.
        openMainMenuAfterLogin(menuBuildType);

        autoLoginInfo.setVisibility(View.INVISIBLE);
        loginForm.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicense(RestResponseWrapper rest) {
        // Demo builds cannot store licenses, so replies are ignored.
        if (AppVersion.isDemo()) {
            return;
        }

        if (rest != null) {
            RestResponse restResponse = rest.response;
            String restResponseError = rest.error;
            // Both "created" and "already exists" count as success. The key check stops a license
            // already held on the device from being stored twice.
            if (restResponseError != null && (restResponseError.equals("REST_OK_CREATED") || restResponseError.equals("REST_OK_EXISTS"))) {
                Log.e(TAG, "dodawanie kolejnej licencji - OK");
                Log.e(TAG, "status = " + restResponseError);
                Log.e(TAG, "rest url = " + LicenseUtilities.getValidUri(restResponse.applicationUrl));
                LicenseManager licenseManager = new LicenseManager(getContext());
                if (licenseManager.containsLicenseByKey(restResponse.licenseKey) == false) {
                    Log.e(TAG, "LicenseManager nie posiada licencji: licenseKey = " + restResponse.licenseKey);
                    Log.e(TAG, "Licencja dodana zostanie do ustawień");
                    licenseManager.addLicense(restResponse);
                    setUpSpinner();
                    // Selects the newly added license, which sits just before the "add" item.
                    // Example: with two saved licenses the items are [default, L1, L2, add], the
                    // count is 4, and position 2 is L2.
                    spinnerLicense.setSelection(spinnerLicense.getAdapter().getCount() - 2);
                }
            } else {
                Log.e(TAG, "dodawanie kokejnej licencji - błąd: " + restResponseError);
            }
        } else {
            Log.e(TAG, "dodawanie kolejnej licencji - błąd (otrzymany obiekt == null)");
        }
    }

    /**
     * Rebuilds the spinner list in the fixed order default, saved licenses, add item, LICENSES
     * entries. A new adapter is set each time, so the list reflects the current LicenseManager
     * contents.
     */
    private void setUpSpinner() {
        // Spinner licencyjny
        ArrayList<String> arrayProducent = new ArrayList<>();
        arrayProducent.add("Logowanie domyślne");
        // Dodanie zapisanych licencji, jeżeli wersja nie jest demo
        if (!AppVersion.isDemo() && getSavedLicenses() != null) {
            arrayProducent.addAll(getSavedLicenses());
        }
        // dodanie pozycji umozliwiajacej dodanie licencji
        arrayProducent.add("Dodaj nową licencję...");
        // Dodanie licencji zapisanych pod kluczem LICENSES
        if (getLicenses() != null)
            arrayProducent.addAll(getLicenses());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(Objects.requireNonNull(getContext()), R.layout.custom_spinner, arrayProducent);
        adapter.setDropDownViewResource(R.layout.custom_spinner);
        spinnerLicense.setAdapter(adapter);
        // A long press only shows a short toast; returning false leaves the event unconsumed.
        spinnerLicense.setOnItemLongClickListener((parent, view, position, id) -> {
            Toast.makeText(getContext(), "USUŃ", Toast.LENGTH_SHORT).show();
            return false;
        });
        spinnerLicense.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the last item opens the key dialog and jumps back to the default entry,
                // so "add" is never left selected. When nothing is stored under LICENSES, the last
                // item is the "add" item.
                if (position == arrayProducent.size() - 1) {
                    showInputDialog();
                    spinnerLicense.setSelection(0);
                }
                updateRemoveLicenseButtonVisibility();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Copies the server's user record into the static StudioUserData fields that the rest of the
     * app reads. A missing MPK becomes "0", and the numeric user IDs are stored as strings, with
     * idUser serving as the session ID.
     */
    private void updateUserDataWithDetails(UserDetails userDetails) {
        if (userDetails == null)
            return;
        StudioUserData.setuUsername(userDetails.username);
        StudioUserData.setuMagazyn(userDetails.magazyn);
        StudioUserData.setuOddzial(userDetails.oddzial);
        StudioUserData.setuRolasys(userDetails.rolasys);
        StudioUserData.setuImie(userDetails.imie);
        StudioUserData.setuNazwisko(userDetails.nazwisko);
        StudioUserData.setuStanowisko(userDetails.stanowisko);
        StudioUserData.setuEmail(userDetails.mail);
        StudioUserData.setuNridodn(String.valueOf(userDetails.nriduser));
        if (userDetails.mpk != null) {
            StudioUserData.setuMPK(userDetails.mpk);
        } else {
            StudioUserData.setuMPK("0");
        }
        StudioUserData.setcSessionID(String.valueOf(userDetails.idUser));
    }

    /**
     * Three known error codes map to translated messages; any other reason text is shown to the
     * user as received.
     */
    private void onLoginFailed(String errorReason) {
        // ustaw komponenty interfejsu
        autoLoginInfo.setVisibility(View.INVISIBLE);
        loginForm.setVisibility(View.VISIBLE);

        switch (errorReason) {
            case ("TOO_MANY_REQUESTS"):
                Snackbar.make(Objects.requireNonNull(getActivity()).findViewById(R.id.loginFrame),
                        getString(R.string.user_credentials_error_too_many_wrong_requests),
                        Snackbar.LENGTH_LONG).show();
                break;
            case ("WRONG_TOKEN"):
                Snackbar.make(Objects.requireNonNull(getActivity()).findViewById(R.id.loginFrame),
                        getString(R.string.user_credentials_error_other), Snackbar.LENGTH_LONG).show();
                break;
            case ("WRONG_DATA"):
                Snackbar.make(Objects.requireNonNull(getActivity()).findViewById(R.id.loginFrame),
                        getString(R.string.user_credentials_error_wrong_username_or_password),
                        Snackbar.LENGTH_LONG).show();
                break;
            default:
                Snackbar.make(Objects.requireNonNull(getActivity()).findViewById(R.id.loginFrame), errorReason, Snackbar.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Shared final step of every REST login. The menu type is fixed to "REST" and the REST
     * controllers are re-initialised after the caller has stored the URI. The form is saved before
     * the request, so remembered credentials are kept even if the token request then fails. The
     * answer arrives as a JWToken event.
     */
    private void authorizeUserREST(String login, String password) {
        menuBuildType = "REST";
        mApp.reInitRestControllers();

        buttonLogin.setText(getString(R.string.login_button_wait));
        buttonLogin.setEnabled(false);

        saveFormSettings(password);

        NewTokenRequest requestTokenData = new NewTokenRequest(login, password);
        mApp.getTokenController().getNewTokenPair(requestTokenData);
    }

    /**
     * Remembers the fixed pair with auto-login on, so the next start repeats the same shortcut.
     * Activity.startActivityForResult sends the result to the hosting activity with request code
     * 75.
     */
    private void startKomputronikSMS() {
        preferences.edit().putString("PREFERENCES_LOGIN", "komputronik").apply();
        preferences.edit().putString("PREFERENCES_PASS", "sms").apply();
        preferences.edit().putBoolean("PREFERENCES_REMEMBER", true).apply();
        preferences.edit().putBoolean("PREFERENCES_AUTO_LOGIN", true).apply();

        Intent intent = new Intent(getActivity(), SmsSenderActivity.class);
        Objects.requireNonNull(getActivity()).startActivityForResult(intent, 75);
    }

    /**
     * The stored DRAWER menu type wins over menuBuild. Otherwise REST opens MainRestActivity, and
     * any other build type opens MainActivity with the type as the BUILDTYPE extra. Each target
     * uses its own request code on the hosting activity.
     */
    private void openMainMenuAfterLogin(String menuBuild) {
        if (preferences.getString("PREFERENCES_MENU_TYPE", "STANDARD").equals("DRAWER")) {
            Intent intent = new Intent(getActivity(), DrawerActivity.class);
            Objects.requireNonNull(getActivity()).startActivityForResult(intent, 1002);
        } else {
            if (menuBuild.equals("REST")) {
                Objects.requireNonNull(getActivity()).startActivityForResult(new Intent(getActivity(), MainRestActivity.class), 1001);
            } else {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("BUILDTYPE", menuBuild);
                Objects.requireNonNull(getActivity()).startActivityForResult(intent, 1003);
            }
        }
    }


    // metoda logowania metoda SOAP
    private class authorizeUserSOAP extends AsyncTask<String, Void, LoginResult> {

        /**
         * Filled in onPreExecute on the UI thread and read in doInBackground on the worker thread.
         * They hold the form values as they were when the task started.
         */
        String fieldLogin;
        String fieldPassword;

        /**
         * Login mode passed to loginToSS. It starts as "ZAPYTANIE" and some prefixes change it to
         * "WS" or "PROCEDURA".
         */
        String typLogowania = "ZAPYTANIE";

        @Override
        protected LoginResult doInBackground(String... params) {
            // Runs off the UI thread and uses only values captured earlier. The params passed to
            // execute are not read here.
            return WebService.loginToSS(fieldLogin, fieldPassword, deviceName, versionCode, deviceID, getContext(), typLogowania);
        }

        @Override
        protected void onPreExecute() {
            // Disables the button so a second press cannot start another task while this one runs.
            buttonLogin.setText(getString(R.string.login_button_wait));
            buttonLogin.setEnabled(false);

            fieldLogin = Objects.requireNonNull(inputLogin.getText()).toString();
            fieldPassword = Objects.requireNonNull(inputPassword.getText()).toString();

            // Reset on every run; the prefix branches below may change it to "FUNKCJA".
            menuBuildType = "ZAPYTANIE";

            // Every prefix in this chain ends with a dot, so no prefix is the start of another
            // (for example "dct.jan" does not start with "d."). At most one branch can match,
            // whatever the order. Each branch stores the menu type, the service URL and the
            // license owner that loginToSS and the menu screens use.
            if (fieldLogin.startsWith("abc.")) {
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "DRAWER").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_abc)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_abc)).apply();
                typLogowania = "WS";
            } else if (fieldLogin.startsWith("linde.")) {
                // These branches initialise the Kontakt SDK with the activity before logging in.
                KontaktSDK.initialize(Objects.requireNonNull(getActivity()));
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_linde)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_linde)).apply();
                menuBuildType = "FUNKCJA";
            } else if (fieldLogin.startsWith("dlinde.")) {
                KontaktSDK.initialize(Objects.requireNonNull(getActivity()));
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", "https://ws9.example:8443/App_Webservice/StudioSystemWebService.asmx").apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_linde)).apply();
                menuBuildType = "FUNKCJA";
            } else if (fieldLogin.startsWith("d.")) { // demo
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_demo)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_demo)).apply();
            } else if (fieldLogin.startsWith("m2t.")) {
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_m2t)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_m2t)).apply();
            } else if (fieldLogin.startsWith("inters2.")) {
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_inters)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_inters)).apply();
                typLogowania = "PROCEDURA";
            } else if (fieldLogin.startsWith("nowa.")) {
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_nowa)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_nowa)).apply();
                typLogowania = "PROCEDURA";
            } else if (fieldLogin.startsWith("wabar.")) {
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", "http://10.13.101.26/App_Webservice/StudioSystemWebService.asmx").apply();
                preferences.edit().putString("license_owner", "client j").apply();
                typLogowania = "PROCEDURA";
            } else if (fieldLogin.startsWith("wabarss.")) {
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", "http://203.0.113.20:888/App_Webservice/StudioSystemWebService.asmx").apply();
                preferences.edit().putString("license_owner", "client j").apply();
                typLogowania = "PROCEDURA";
            } else if (fieldLogin.startsWith("wabart.")) {
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", "http://10.13.101.27/App_Webservice/StudioSystemWebService.asmx").apply();
                preferences.edit().putString("license_owner", "client j").apply();
                typLogowania = "PROCEDURA";
            } else if (fieldLogin.startsWith("rofood.")) {
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", "http://203.0.113.30:888/App_Webservice/StudioSystemWebService.asmx").apply();
                preferences.edit().putString("license_owner", "client k").apply();
                typLogowania = "PROCEDURA";
            } else if (fieldLogin.startsWith("rofoodt.")) {
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", "http://203.0.113.30:777/App_Webservice/StudioSystemWebService.asmx").apply();
                preferences.edit().putString("license_owner", "client l").apply();
                typLogowania = "PROCEDURA";
            } else if (fieldLogin.startsWith("duotes.")) {
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", "http://203.0.113.40:888/App_Webservice/StudioSystemWebService.asmx").apply();
                preferences.edit().putString("license_owner", "client m").apply();
                typLogowania = "PROCEDURA";
            } else if (fieldLogin.startsWith("inters.")) { // sieć wewnętrzna
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_inters_internal)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_inters_internal)).apply();
                typLogowania = "PROCEDURA";
            } else if (fieldLogin.startsWith("pie.")) {
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_pieprzyk)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_pieprzyk)).apply();
                typLogowania = "PROCEDURA";
            } else if (fieldLogin.startsWith("dct.")) {
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_dct)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_dct)).apply();
                typLogowania = "PROCEDURA";

            } else if (fieldLogin.startsWith("jes.")) {
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_jes)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_jes)).apply();
                typLogowania = "PROCEDURA";

            } else if (fieldLogin.startsWith("ceva.")) {
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_ceva)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_ceva)).apply();
                typLogowania = "WS";
                menuBuildType = "FUNKCJA";
            } else if (fieldLogin.startsWith("doh.")) {
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_dohler)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_dohler)).apply();
                typLogowania = "WS";
                menuBuildType = "FUNKCJA";
            } else if (fieldLogin.startsWith("cat.")) { // catering
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_cat)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_cat)).apply();
                menuBuildType = "FUNKCJA";
                typLogowania = "PROCEDURA";

            } else if (fieldLogin.startsWith("catp.")) { // catering
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_catp)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_catp)).apply();
                menuBuildType = "FUNKCJA";
                typLogowania = "PROCEDURA";

            } else if (fieldLogin.startsWith("cath.")) { // catering
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_cath)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_cath)).apply();
                menuBuildType = "FUNKCJA";
                typLogowania = "PROCEDURA";
            } else if (fieldLogin.startsWith("catj.")) { // catering
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_cath)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_cath)).apply();
                menuBuildType = "FUNKCJA";
                typLogowania = "PROCEDURA";
            } else if (fieldLogin.startsWith("catht.")) { // catering
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_catht)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_catht)).apply();
                menuBuildType = "FUNKCJA";
                typLogowania = "PROCEDURA";

            } else if (fieldLogin.startsWith("test.")) {
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_test)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_test)).apply();
                typLogowania = "WS";
                menuBuildType = "WS";
                menuBuildType = "ZAPYTANIE";

            } else if (fieldLogin.startsWith("solaris.")) {
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", "https://ws10.example/App_Webservice/StudioSystemWebService.asmx").apply();
                preferences.edit().putString("license_owner", "Client N").apply();
                typLogowania = "WS";
            } else if (fieldLogin.startsWith("ninters.")) { // sieć wewnętrzna
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_ninters_internal)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_ninters_internal)).apply();
                typLogowania = "PROCEDURA";
            } else if (fieldLogin.startsWith("N_inters.")) { // sieć wewnętrzna
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_ninters_internal)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_ninters_internal)).apply();
                typLogowania = "PROCEDURA";
            } else { //brak domeny
                preferences.edit().putString("PREFERENCES_MENU_TYPE", "STANDARD").apply();
                preferences.edit().putString("save_url", getString(R.string.config_url_demo)).apply();
                preferences.edit().putString("license_owner", getString(R.string.config_name_demo)).apply();
                Snackbar.make(Objects.requireNonNull(getActivity()).findViewById(R.id.loginFrame), getString(R.string.uni_no_domain), Snackbar.LENGTH_SHORT).show();
            }
            // MECHANIKA PAMIETANIA USERA I HASLA

            if (checkSave.isChecked()) {   // Zaznaczony checkbox 'zapamietaj'
                // Zapisz praktycznie wszystko do zmiennych globalnych
                preferences.edit().putString("PREFERENCES_LOGIN", Objects.requireNonNull(inputLogin.getText()).toString()).apply();
                preferences.edit().putString("PREFERENCES_PASS", fieldPassword).apply();
                preferences.edit().putBoolean("PREFERENCES_REMEMBER", true).apply();
                preferences.edit().putBoolean("PREFERENCES_AUTO_LOGIN", true).apply();
            } else {
                // Zapisz praktycznie wszystko do zmiennych globalnych
                preferences.edit().putString("PREFERENCES_LOGIN", Objects.requireNonNull(inputLogin.getText()).toString()).apply();
                preferences.edit().putString("PREFERENCES_PASS", "").apply();
                preferences.edit().putBoolean("PREFERENCES_REMEMBER", false).apply();
                preferences.edit().putBoolean("PREFERENCES_AUTO_LOGIN", false).apply();
            }

            // Zapamietaj ustawienia z formularza
            saveFormSettings(fieldPassword);

            // Usun przedrostek domeny z loginu
            fieldLogin = fieldLogin.substring(fieldLogin.indexOf('.') + 1);
        }

        @Override
        protected void onPostExecute(LoginResult result) {
            if (getActivity() == null) return; // the login screen was left before the answer came
            // Restores the button and form that onPreExecute and checkForAutoLogin changed,
            // whatever the result.
            buttonLogin.setText(getString(R.string.login_button));
            buttonLogin.setEnabled(true);
            buttonLogin.setBackground(getResources().getDrawable(R.drawable.bg_card_blue_full));
            buttonLogin.setTextColor(getResources().getColor(R.color.White));
            loginForm.setVisibility(View.VISIBLE);
            autoLoginInfo.setVisibility(View.INVISIBLE);

            String toastMsg;
            // Status codes: -2 means connection error, -1 wrong credentials, 0 inactive account, 1
            // success. Any other value is treated as an internal error.
            int statusInfo = result.getMyStatus();
            switch (statusInfo) {
                case -2:
                    toastMsg = getString(R.string.login_connection_error);
                    //copy message to clipboard
                    ClipData clip = ClipData.newPlainText("Błąd SS", result.getHttpMessage() + " " + result.getMyMessage());
                    // For connection and internal errors the HTTP message and the service message
                    // are copied to the clipboard so they can be pasted elsewhere.
                    clipboard.setPrimaryClip(clip);
                    break;

                case -1:
                    toastMsg = getString(R.string.login_wrong);
                    // wyczysc wpisane haslo
                    inputPassword.setText("");
                    // A wrong login clears the password and marks the field with the same message
                    // shown in the snackbar.
                    inputPassword.setError(toastMsg);
                    break;

                case 0:
                    toastMsg = getString(R.string.login_unactive);
                    break;

                case 1:
                    toastMsg = getString(R.string.login_ok);
                    break;

                default:
                    toastMsg = getString(R.string.login_internal_error);
                    //copy message to clipboard
                    clip = ClipData.newPlainText("Błąd SS", result.getHttpMessage() + " " + result.getMyMessage());
                    clipboard.setPrimaryClip(clip);
                    break;
            }

            // Wyswietl wiadomosc
            if (getActivity() != null)
                Snackbar.make(getActivity().findViewById(R.id.loginFrame), toastMsg, Snackbar.LENGTH_LONG).show();

            // Jesli logowanie zakonczone pomyslnie otworz menu glowne
            if (result.getMyStatus() == 1) {
                // The password is cleared only after success, so the main menu opens with an empty
                // field behind it.
                inputPassword.setText(""); // zniszcz haslo uzytkownika
                openMainMenu(menuBuildType);
            }
        }

        /**
         * SOAP-side version of openMainMenuAfterLogin, with no REST branch and request code 1 for
         * both targets. Since onPreExecute sets DRAWER only for the "abc." prefix, that is the
         * only SOAP login that opens DrawerActivity.
         */
        private void openMainMenu(String menuBuild) {
            if (getActivity() != null) {
                if (preferences.getString("PREFERENCES_MENU_TYPE", "STANDARD").equals("DRAWER")) {
                    Intent intent = new Intent(getActivity(), DrawerActivity.class);
                    getActivity().startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("BUILDTYPE", menuBuild);
                    getActivity().startActivityForResult(intent, 1);
                }
            }

        }

    }
}
