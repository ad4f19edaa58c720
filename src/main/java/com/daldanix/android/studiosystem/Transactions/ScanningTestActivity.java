/*
 * Shows the last code a hardware scanner typed into the input field. The key listener takes the
 * field's text when ENTER is released, copies it to the text view and empties the field for the
 * next scan. The title comes from the menu entry passed as MENU_ITEM, when there is one.
 */
package com.daldanix.android.studiosystem.Transactions;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daldanix.android.studiosystem.Helpers.Classes.Standard.BigMenuPosition;
import com.daldanix.android.studiosystem.R;

/**
 * Test skanera: pokazuje kod odczytany przez skaner (tekst zakończony ENTER).
 */
public class ScanningTestActivity extends AppCompatActivity {

    private EditText uiInputSkan;
    private TextView uiTextSkan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanning_test);
        BigMenuPosition item = (BigMenuPosition) getIntent().getSerializableExtra("MENU_ITEM");
        if (item != null) setTitle(item.getName());

        uiInputSkan = findViewById(R.id.uiInputSkan);
        uiTextSkan = findViewById(R.id.uiTextSkan);

        // obsluga skanera
        uiInputSkan.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the release of ENTER is acted on; its key-down returns false, so the
                // field's own handling still receives it.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
                    // An empty field changes nothing on screen, but the ENTER release is still
                    // consumed by the true below.
                    if (uiInputSkan.getText().length() > 0) {
                        uiTextSkan.setText(uiInputSkan.getText().toString());
                        uiInputSkan.setText("");
                    }
                    return true;
                }
                return false;
            }
        });
        // Focus goes to the field at start so the scanner's keystrokes land in it without a tap.
        uiInputSkan.requestFocus();
    }
}
