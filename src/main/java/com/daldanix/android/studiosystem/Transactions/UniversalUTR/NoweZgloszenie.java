/*
 * Runs a form screen for recording a new incident. At start it fills three spinners from three
 * background SQL queries sent through WebService, and one of those tasks also fetches the
 * reference number `refno`. That number goes into photo file names, every photo upload and the
 * final save call, so it is shared state filled on a worker thread. Camera photos are written to a
 * temp file, scaled to 1200 px wide, sent as Base64 PNG, and all pictures in the app's picture
 * folder are deleted when the screen is destroyed. Saving needs the spinner lists to be loaded,
 * because choices are looked up by spinner position.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalUTR;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldanix.android.studiosystem.Helpers.Classes.Standard.SsKeyValue;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class NoweZgloszenie extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Request code for the camera intent; onActivityResult handles only results carrying this
     * value.
     */
    private int REQUEST_IMAGE_CAPTURE = 666;
    String fileNameLocal, mCurrentPhotoPath;
    /**
     * Holds "0" until pobierzRodzaj has fetched a real value, so a photo taken before then is
     * named and uploaded with "0".
     */
    String refno = "0";

    DateFormat timeFormatter, dateFormatter;
    /**
     * newDate collects the picked date and time in one Calendar: onDateSet changes only the date
     * part and onTimeSet only the hour and minute, so each keeps what the other set.
     */
    Calendar newDate, now;
    DatePickerDialog dataZdarzeniaPicker;
    TimePickerDialog godzinaZdarzeniaPicker;

    /**
     * Filled by the background tasks in the same order as their spinner items, so the item at
     * spinner position p is list entry p-1.
     */
    List<SsKeyValue> listObiekty,listOsoby,listRodzaj;
    View parentLayout;

    private ImageView nView ;



    @BindView(R.id.spinnerOsoba)    MaterialSpinner spinnerOsoba;
    @BindView(R.id.inputDzialania)  MaterialEditText inputDzialania;
    @BindView(R.id.inputPrzyczyna)  MaterialEditText inputPrzyczyna;
    @BindView(R.id.inputOpis)       MaterialEditText inputOpis;
    @BindView(R.id.inputGodzinaZdarzenia) MaterialEditText inputGodzinaZdarzenia;
    @BindView(R.id.inputDataZdarzenia)    MaterialEditText inputDataZdarzenia;
    @BindView(R.id.spinnerObiekt)         MaterialSpinner spinnerObiekt;
    @BindView(R.id.spinnerRodzaj)         MaterialSpinner spinnerRodzaj;
    @BindView(R.id.buttonZapisz)          Button buttonZapisz;
    @BindView(R.id.buttonFoto)            Button buttonFoto;

    @BindView(R.id.checkBoxZatrzymanie)   CheckBox checkBoxZatrzymanie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mms_nowe_zgloszenie);
        ButterKnife.bind(this);
        // Restores the photo path after the activity is recreated, so onActivityResult can still
        // find the file the camera app wrote.
        if (savedInstanceState != null) mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");

        parentLayout = findViewById(R.id.layoutNowaAwaria);

        dateFormatter  = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        timeFormatter  = new SimpleDateFormat("HH:mm", Locale.getDefault());


        // Starts at the current moment; the pickers overwrite its fields.
        newDate = Calendar.getInstance();

        przygotujPickery();


        // The three loads run as separate tasks, so they may finish in any order; an empty result
        // only shows a Snackbar.
        new pobierzObiekty().execute();
        new pobierzOsoby ().execute();
        new pobierzRodzaj().execute();

        buttonFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFromCameraIntent();
            }
        });

        buttonZapisz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation happens in the task's onPreExecute; an incomplete form only shows a
                // Toast and sends nothing.
                new zapiszAwarie().execute();
            }
        });

    }

    private void przygotujPickery () {


        // All three calendars read the current time once, so the date picker allows from one month
        // ago up to today, counted from when the screen was created.
        final Calendar c1 = Calendar.getInstance();
        final Calendar minDate = Calendar.getInstance();
        final Calendar maxData = Calendar.getInstance();
        minDate.add(Calendar.MONTH,-1);

        dataZdarzeniaPicker = DatePickerDialog.newInstance(this,
                c1.get(Calendar.YEAR),c1.get(Calendar.MONTH),c1.get(Calendar.DAY_OF_MONTH));
        dataZdarzeniaPicker.setMinDate(minDate);
        dataZdarzeniaPicker.setMaxDate(maxData);
        dataZdarzeniaPicker.setTitle("Data wystąpienia");

        // Not focusable, so a tap opens the picker instead of the keyboard and the field can only
        // hold formatted picker output.
        inputDataZdarzenia.setFocusable(false);
        inputDataZdarzenia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dataZdarzeniaPicker.show(getFragmentManager(), "Data wystąpienia");

            }
        });


        // Opens at the current hour and minute in 24-hour mode, which matches the HH:mm formatter.
        godzinaZdarzeniaPicker = TimePickerDialog.newInstance(this,
                c1.get(Calendar.HOUR_OF_DAY), c1.get(Calendar.MINUTE),  true);
        godzinaZdarzeniaPicker.setTitle("Godzina wystąpienia");

        inputGodzinaZdarzenia.setFocusable(false);
        inputGodzinaZdarzenia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                godzinaZdarzeniaPicker.show(getFragmentManager(), "Godzina zdarzenia");
            }
        });

    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // Example: picking a day shows it as yyyy.MM.dd; the save reads this text, not newDate.
        newDate.set(year, monthOfYear, dayOfMonth);
        inputDataZdarzenia.setText(dateFormatter.format(newDate.getTime()));
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Picking 14 and 5 shows "14:05" in the field.
        newDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
        newDate.set(Calendar.MINUTE, minute);
        inputGodzinaZdarzenia.setText(timeFormatter.format(newDate.getTime()));
    }



    private void getFromCameraIntent() {



        // If permission is missing and no rationale is due, the system request (code 663) is
        // shown; the capture intent is then dispatched in every case, and any exception is logged
        // under ERR_PHOTO.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {


            } else {


                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        663);
            }
        }



        try {
            dispatchTakePictureIntent();
        }
        catch (Exception err)
        {
            Log.e("ERR_PHOTO",err.getMessage());
        }
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // An IOException leaves photoFile null, so no camera activity is started.
            try {
                photoFile = createImageFile();
            } catch (IOException ignored) {

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string has to match a FileProvider declared for the app; the
                // camera app writes the full-size image through this content URI.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.daldanix.android.studiosystem.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // No image data comes back in the result; the picture is read later from
                // mCurrentPhotoPath.
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }


    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // With refno "0", the prefix looks like PROTO_0_yyyyMMdd_HHmmss.
        fileNameLocal = "PROTO_" + refno + "_" + timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // createTempFile puts a generated string between prefix and ".jpg", so two photos in
            // the same second still get distinct files.
            File image = File.createTempFile(
                fileNameLocal,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */

        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures and other request codes are ignored.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {


            try {


                BitmapFactory.Options bmpFactoryOpts = new BitmapFactory.Options();

                // Decodes the full-size file. If decoding yields null, the next call throws and
                // the catch prints the trace.
                Bitmap bmp = BitmapFactory.decodeFile(mCurrentPhotoPath,bmpFactoryOpts);

                putInFirstEmpty(bmp);
                bmp.recycle();

            } catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }
    }

    private Bitmap resize (Bitmap bmp)
    {
        int size = 1200;
        // The width is fixed at 1200 and the height keeps the aspect ratio: 4000x3000 gives 1.333
        // and a height of 900, while 3000x4000 gives 0.75 and 1600. Smaller images such as 800x600
        // are scaled up to 1200x900.
        float bmpSpectrum = (float)bmp.getWidth() / (float)bmp.getHeight();
        int bmpHeight = Math.round(size / bmpSpectrum);
        Bitmap imageToSend = Bitmap.createScaledBitmap(bmp, size, bmpHeight, false );

        return  imageToSend;
    }

    private boolean putInFirstEmpty (Bitmap bmpToSave)
    {
        Bitmap imageToSend = resize(bmpToSave);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        imageToSend.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte [] b=baos.toByteArray();
        // Base64.DEFAULT adds line breaks to the encoded text.
        String image_str = Base64.encodeToString(b, Base64.DEFAULT);

        // The upload runs in the background with the refno current at this moment; the result is
        // shown by a Toast.
        new sendPicture().execute(image_str,refno);

        //přidej náhled fotky
        nView = new ImageView(this);
        nView.setImageBitmap(imageToSend);
        nView.setPadding(5, 5, 5, 5);


        return true;
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        // recreated, e.g. rotated, while the camera app is open: the photo it writes stays for the new screen
        if (isChangingConfigurations()) return;

        try {
        // Deletes every file in the app's external pictures folder, not only photos from this
        // screen. If the folder is unavailable, the resulting exception is caught and logged.
        String [] soubory = getExternalFilesDir(Environment.DIRECTORY_PICTURES).list();

            for (int i = 0; i < soubory.length; i++) {

                File myFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), soubory[i]);

                myFile.delete();
            }
        } catch (Exception err) {
            Log.e("ERR_DEL",err.getMessage());
        }
    }



    private class zapiszAwarie extends AsyncTask<String, Void, String> {
        boolean ready = false;
        String iData, iGodzina, iPrzyczyna, iDzialania, iOpis, iOsoba, iOddzial, iRodzaj, iZatrzymanie, komunikat, status;
        @Override
        protected void onPreExecute() {


            // Position 0 counts as no choice, so all three spinners need a real item and date and
            // time must be picked. The three text fields and the checkbox are optional.
            if (spinnerObiekt.getSelectedItemPosition()>0 && spinnerRodzaj.getSelectedItemPosition()>0
                    && spinnerOsoba.getSelectedItemPosition()>0 && inputDataZdarzenia.getText().length()>0
                    && inputGodzinaZdarzenia.getText().length()>0)
            {
                iData       = inputDataZdarzenia.getText().toString();
                iGodzina    = inputGodzinaZdarzenia.getText().toString();
                // Reads the list filled by pobierzObiekty. Position 3, for example, maps to
                // listObiekty.get(2), and the key sent is that entry's KOD.
                iOddzial    = listObiekty.get(spinnerObiekt.getSelectedItemPosition()-1).getKey();
                iRodzaj     = listRodzaj.get(spinnerRodzaj.getSelectedItemPosition()-1).getKey();
                iOsoba      = listOsoby.get(spinnerOsoba.getSelectedItemPosition()-1).getKey();
                iOpis       = inputOpis.getText().toString();
                iPrzyczyna  = inputPrzyczyna.getText().toString();
                iDzialania  = inputDzialania.getText().toString();
                // Sent as the text "true" or "false".
                iZatrzymanie= String.valueOf(checkBoxZatrzymanie.isChecked());

                ready=true;
            } else {
                Toast.makeText(NoweZgloszenie.this, "Uzupełnij formularz.", Toast.LENGTH_SHORT).show();
            }
        }

        // Doubles single quotes so free text cannot break out of the SQL string literal
        private String escapeSql(String value) {
            return value == null ? null : value.replace("'", "''");
        }

        @Override
        protected String doInBackground(String... voids) {
            if (ready)
            {
                // The ten %s slots take, in order, refno, date, time, object key, the three
                // free-text fields interleaved with kind and person keys, and the checkbox.
                final  String code = "EXECUTE sp_mobile_dpmms_awaria_dopisz '@USERNAME','@ODDZIAL','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s'";
                // Only the three free-text fields are escaped. For example, don't becomes don''t,
                // and a null value is formatted as the word null.
                String query = String.format(code,refno,iData,iGodzina,iOddzial,escapeSql(iPrzyczyna),escapeSql(iOpis),iRodzaj,escapeSql(iDzialania),iOsoba,iZatrzymanie);

                JSONArray data = WebService.getQuery(query);
                try {
                    // Only the first row is read. A null or empty response throws, and the catch
                    // turns it into status ERROR with a retry message.
                    status   = data.getJSONObject(0).optString("STATUS");
                    komunikat= data.getJSONObject(0).optString("KOMUNIKAT");

                } catch (Exception err)
                {
                    status   = "ERROR";
                    komunikat= "Błąd obebrania odpowiedzi, spróbuj ponownie.";
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            if (ready)
            {
                Toast.makeText(NoweZgloszenie.this, komunikat, Toast.LENGTH_SHORT).show();

                // Only "OK" closes the screen through onBackPressed; any other status leaves the
                // form filled for another try.
                if (status.equals("OK")) {
                    NoweZgloszenie.this.onBackPressed();
                }
            }
        }
    }

    private class pobierzObiekty  extends AsyncTask<String, Void, List<SsKeyValue>> {

        @Override
        protected List<SsKeyValue> doInBackground(String... voids) {
            // KOD becomes the key sent on save, and OPIS becomes the text shown in the spinner.
            final String query = "SELECT NRIDASM AS KOD, (INDEKS + ' ' + NAZWA) AS OPIS FROM kmaso WHERE (ACH <> 'X') AND (AKTYWNE = 1) AND ODDZIAL ='ODD' ORDER BY INDEKS";
            JSONArray data = WebService.getQuery(query);

            // Assigned on the worker thread and read later by zapiszAwarie through spinner
            // positions.
            listObiekty = new ArrayList<>();
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    try {
                        // A row missing KOD or OPIS is skipped without notice, which shifts later
                        // rows up by one.
                        listObiekty.add(new SsKeyValue(data.getJSONObject(i).getString("KOD"), data.getJSONObject(i).getString("OPIS")));

                    } catch (Exception err) {
                    }
                }
            }
            return listObiekty;
        }

        @Override
        protected void onPostExecute(List<SsKeyValue> obiekty) {

            try {


                // A null list would throw here, and the empty catch hides it.
                if (obiekty.size() > 0) {

                    List<String> items = new ArrayList<>();

                    for (SsKeyValue line : obiekty) {
                        items.add(line.getValue());
                    }

                    // Items are added in list order, so spinner positions stay aligned with
                    // listObiekty.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.custom_spinner, items);
                    adapter.setDropDownViewResource(R.layout.custom_spinner);

                    spinnerObiekt.setAdapter(adapter);

                }
                else {
                    Snackbar.make(parentLayout, "Nie znaleziono obiektów.", Snackbar.LENGTH_SHORT).show();
                }
            }
            catch (Exception err)
            {

            }

        }
    }
    private class pobierzOsoby  extends AsyncTask<String, Void, List<SsKeyValue>> {

        @Override
        protected List<SsKeyValue> doInBackground(String... voids) {

            final String query = "SELECT NRIDODN AS KOD, (NAZWA + ' '  + IMIE) AS OPIS  FROM knkon WHERE (PRX = 'PRA') AND AKTYWNE = 1 AND ACH != 'X' AND ODDZIAL = 'ODD'  ORDER BY NAZWA";
            JSONArray data = WebService.getQuery(query);

            listOsoby = new ArrayList<>();
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    try {
                        listOsoby.add(new SsKeyValue(data.getJSONObject(i).getString("KOD"), data.getJSONObject(i).getString("OPIS")));

                    } catch (Exception err) {
                    }
                }
            }
            return listOsoby;
        }

        @Override
        protected void onPostExecute(List<SsKeyValue> osoby) {

            try {


                if (osoby.size() > 0) {

                    List<String> items = new ArrayList<>();

                    for (SsKeyValue line : osoby) {
                        items.add(line.getValue());
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.custom_spinner, items);
                    adapter.setDropDownViewResource(R.layout.custom_spinner);

                    spinnerOsoba.setAdapter(adapter);

                }
                else {
                    Snackbar.make(parentLayout, "Nie znaleziono osób.", Snackbar.LENGTH_SHORT).show();
                }
            }
            catch (Exception err)
            {

            }
            super.onPostExecute(osoby);
        }
    }
    private class pobierzRodzaj  extends AsyncTask<String, Void, List<SsKeyValue>> {

        @Override
        protected List<SsKeyValue> doInBackground(String... voids) {
            // KOD and OPIS are the same column, so the kind saved is its description text.
            final String query = "SELECT OPIS AS KOD, OPIS FROM x_skorowidze WHERE (PRX = 'MAW') AND AKTYWNE = 1 ORDER BY KOLEJNOSC, OPIS";

            JSONArray data = WebService.getQuery(query);
            // Fetched right after the query; refno is not set until this call returns, so photos
            // and saves made earlier still use "0".
            refno = WebService.getRefno();

            listRodzaj = new ArrayList<>();
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    try {
                        listRodzaj.add(new SsKeyValue(data.getJSONObject(i).getString("KOD"), data.getJSONObject(i).getString("OPIS")));

                    } catch (Exception err) {
                    }
                }
            }
            return listRodzaj;
        }

        @Override
        protected void onPostExecute(List<SsKeyValue> rodzaje) {

            try {

                if (rodzaje.size() > 0) {

                    List<String> items = new ArrayList<>();

                    for (SsKeyValue line : rodzaje) {
                        items.add(line.getValue());
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.custom_spinner, items);
                    adapter.setDropDownViewResource(R.layout.custom_spinner);

                    spinnerRodzaj.setAdapter(adapter);

                }
                else {
                    Snackbar.make(parentLayout, "Nie znaleziono skorowidza rozdzajów awarii.", Snackbar.LENGTH_SHORT).show();
                }
            }
            catch (Exception err)
            {

            }

        }
    }


    private class sendPicture extends AsyncTask<String, Void, Boolean> {

        String uploadResponse;

        @Override
        protected Boolean doInBackground(String... voids) {

            // Parameters are the Base64 image and refno; refno is passed twice, along with a fixed
            // label.
            uploadResponse = WebService.uploadImage(voids[0], voids[1],voids[1],"Nowe zgłoszenie");

            return true;
        }

        @Override
        protected void onPostExecute (Boolean signal)
        {
            // The upload counts as successful only when the response text begins with "App"; any
            // other text shows the failure Toast.
            if (uploadResponse.startsWith("App"))
            {
                Toast.makeText(NoweZgloszenie.this, "Zdjęcie zostało przesłane na serwer.", Toast.LENGTH_LONG).show();
            }
            else {

                Toast.makeText(NoweZgloszenie.this, "Zapis zdjęcia na serwerze nieudany! Spróbuj ponownie.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
