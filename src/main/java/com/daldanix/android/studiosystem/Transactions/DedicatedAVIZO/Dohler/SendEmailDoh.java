/*
 * Shows a three-field form for a contractor and a date range, pre-filled with the user's NRIDODN
 * and today's date as yyyy.MM.dd. The relabelled button sends the three texts unchanged to
 * WebService.ssEmailSaveDoehler on a background thread. The shared NowaAwizacja.pokazWynikZapisu
 * reports the outcome and closes the screen on any non-null answer.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO.Dohler;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.daldanix.android.studiosystem.Helpers.Extenders.StudioUserData;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedAVIZO.NowaAwizacja;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Zlecenie wysyłki e-mailem zestawienia awizacji kontrahenta z zakresu dat (procedura droid_awizo_mail).
 */
public class SendEmailDoh extends AppCompatActivity {

    MaterialEditText inputKontrahent, inputDataOd, inputDataDo;
    Button buttonZapisz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awizo_formularz);

        LinearLayout formularz = findViewById(R.id.layoutFormularz);
        // Both ends default to the same day, so an unchanged form asks for a single day. The
        // pattern matches the rrrr.mm.dd hint.
        String dzis = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date());
        inputKontrahent = pole(formularz, "Kontrahent (NRIDODN)", StudioUserData.getuNridodn());
        inputDataOd = pole(formularz, "Data od (rrrr.mm.dd)", dzis);
        inputDataDo = pole(formularz, "Data do (rrrr.mm.dd)", dzis);

        buttonZapisz = findViewById(R.id.buttonZapisz);
        // The layout is shared with the save form, so only the caption changes here.
        buttonZapisz.setText(R.string.awizo_wyslij);
        // No validation is done: empty or malformed dates are sent exactly as typed.
        buttonZapisz.setOnClickListener(v -> new wyslijEmail().execute());
    }

    /**
     * Creates a field, sets its hint and initial text, appends it to the form in call order and
     * returns it for later reads.
     */
    private MaterialEditText pole(LinearLayout formularz, String podpowiedz, String wartosc) {
        MaterialEditText input = new MaterialEditText(this);
        input.setHint(podpowiedz);
        input.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        input.setText(wartosc);
        formularz.addView(input);
        return input;
    }

    private class wyslijEmail extends AsyncTask<Void, Void, JSONArray> {
        @Override
        protected void onPreExecute() {
            // Stays disabled until the reply arrives, so repeated taps do not send duplicate
            // requests.
            buttonZapisz.setEnabled(false);
        }

        @Override
        protected JSONArray doInBackground(Void... voids) {
            return WebService.ssEmailSaveDoehler(inputKontrahent.getText().toString(), inputDataOd.getText().toString(),
                    inputDataDo.getText().toString());
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            buttonZapisz.setEnabled(true);
            NowaAwizacja.pokazWynikZapisu(SendEmailDoh.this, result);
        }
    }
}
