/*
 * Takes protocol photos with the system camera and uploads each one as it arrives, while showing
 * it as a preview below the earlier ones. Each tap of the photo button checks the camera
 * permission; if it is missing, the request result comes back to this fragment and starts the
 * camera when granted. The camera result is JPEG-compressed, Base64-encoded and sent by a
 * background task together with the REFNO read from the host lindeStrProtokol, so that REFNO must
 * already be set. The upload reply is judged only on the main thread in onPostExecute.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS.Linde.Protokol;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.io.ByteArrayOutputStream;

/**
 * Protokół: zdjęcia. Każde zdjęcie z aparatu jest od razu przesyłane na serwer
 * (WebService.uploadImage, folder i nazwa = REFNO protokołu) i pokazywane jako podgląd.
 */
public class lindeStrProtokolZdjeciaF extends Fragment {

    /**
     * Request codes that tell apart the camera result and the permission result arriving at this
     * fragment.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 666;
    private static final int REQUEST_CAMERA_PERMISSION = 663;

    @BindView(R.id.buttonFoto)
    Button buttonFoto;
    @BindView(R.id.buttonDalej)
    Button buttonDalej;
    @BindView(R.id.layoutZdjecia)
    LinearLayout layoutZdjecia;
    Unbinder unbinder;

    public static lindeStrProtokolZdjeciaF newInstance() {
        Bundle args = new Bundle();
        lindeStrProtokolZdjeciaF fragment = new lindeStrProtokolZdjeciaF();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_linde_str_protokol_zdjecia, container, false);
        unbinder = ButterKnife.bind(this, view);

        buttonFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // The fragment's own requestPermissions is used so the answer comes to this
                    // fragment's onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                } else {
                    zrobZdjecie();
                }
            }
        });

        // Ostatni krok: powrót do menu protokołu
        buttonDalej.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    private void zrobZdjecie() {
        try {
            // Without EXTRA_OUTPUT the camera app returns only a small thumbnail bitmap in the
            // "data" extra, which onActivityResult reads.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
        } catch (Exception err) {
            Log.e("ERR_PHOTO", err.getMessage());
            Toast.makeText(getContext(), getString(R.string.uni_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, or an empty result from a cancelled dialog, does nothing; the user has to tap
        // the button again.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            zrobZdjecie();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a result without extras is ignored and nothing is uploaded.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap bmp = (Bitmap) data.getExtras().get("data");
            if (bmp == null) return;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 90 of 100 trades a little image detail for a smaller upload.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            // Base64.DEFAULT wraps the text with line breaks every 76 characters.
            String image_str = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

            // Arguments are the image text first and the protocol REFNO second, as sendPicture
            // reads them.
            new sendPicture().execute(image_str, ((lindeStrProtokol) getActivity()).getRefnoProt());

            // podgląd zdjęcia
            ImageView nView = new ImageView(getContext());
            // The preview is added at once, whatever the outcome of the upload, and each new photo
            // appends another view.
            nView.setImageBitmap(bmp);
            nView.setPadding(5, 5, 5, 5);
            layoutZdjecia.addView(nView);
        }
    }

    private class sendPicture extends AsyncTask<String, Void, Boolean> {

        String uploadResponse;

        @Override
        protected Boolean doInBackground(String... voids) {
            // The REFNO is passed twice, as both the second and third arguments.
            uploadResponse = WebService.uploadImage(voids[0], voids[1], voids[1], "Protokół");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean signal) {
            // With no context left, a Toast could not be shown.
            if (getContext() == null) return; // the protocol was left before the answer came
            // Only a reply starting with "App" counts as success; null or any other text shows the
            // failure message.
            if (uploadResponse != null && uploadResponse.startsWith("App")) {
                Toast.makeText(getContext(), "Zdjęcie zostało przesłane na serwer.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), "Zapis zdjęcia na serwerze nieudany! Spróbuj ponownie.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
