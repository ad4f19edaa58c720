/*
 * Looks up each view of the login fragment by its id, checks its type and stores it in the
 * fragment's matching field. unbind clears those fields and can succeed only once per binding.
 */
package com.daldanix.android.studiosystem.Core;

import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daldanix.android.studiosystem.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;
import fr.ganfra.materialspinner.MaterialSpinner;

/**
 * Binds the views of LoginFragment by id and clears them again on unbind.
 */
public class LoginFragment_ViewBinding implements Unbinder {
    private LoginFragment target;

    /**
     * Each lookup throws if the id is missing from source or the view has another type, and the
     * quoted field name goes into that error message. The fields are written directly, so they
     * cannot be private in LoginFragment.
     */
    public LoginFragment_ViewBinding(LoginFragment target, View source) {
        this.target = target;

        target.removeLicenseFab = Utils.findRequiredViewAsType(source, R.id.removeLicenseFab, "field 'removeLicenseFab'", FloatingActionButton.class);
        target.spinnerLicense = Utils.findRequiredViewAsType(source, R.id.spinnerLicense, "field 'spinnerLicense'", MaterialSpinner.class);
        target.autoLoginInfo = Utils.findRequiredViewAsType(source, R.id.autoLoginInfo, "field 'autoLoginInfo'", TextView.class);
        target.versionCodeInfo = Utils.findRequiredViewAsType(source, R.id.viewVersion, "field 'versionCodeInfo'", TextView.class);
        target.inputLogin = Utils.findRequiredViewAsType(source, R.id.login_input_name, "field 'inputLogin'", MaterialEditText.class);
        target.inputPassword = Utils.findRequiredViewAsType(source, R.id.login_input_password, "field 'inputPassword'", MaterialEditText.class);
        target.checkSave = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkSave'", AppCompatCheckBox.class);
        target.buttonLogin = Utils.findRequiredViewAsType(source, R.id.buttonLogin, "field 'buttonLogin'", Button.class);
        target.loginForm = Utils.findRequiredViewAsType(source, R.id.gridLayout, "field 'loginForm'", GridLayout.class);
    }

    @Override
    public void unbind() {
        LoginFragment target = this.target;
        // A second unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before the fields are cleared, so after this the binding no longer
        // refers to the fragment.
        this.target = null;

        // Nulling every field frees the views for collection once the layout is gone while the
        // fragment object itself lives on.
        target.removeLicenseFab = null;
        target.spinnerLicense = null;
        target.autoLoginInfo = null;
        target.versionCodeInfo = null;
        target.inputLogin = null;
        target.inputPassword = null;
        target.checkSave = null;
        target.buttonLogin = null;
        target.loginForm = null;
    }
}
