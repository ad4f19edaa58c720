/*
 * Shows the test layout. Its close button starts the wabar_Close_Docs task and then leaves the
 * screen at once, without waiting for the task.
 */
package com.daldanix.android.studiosystem.Transactions.DedicatedWMS;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.daldanix.android.studiosystem.R;

import org.json.JSONArray;

public class TestActivity extends AppCompatActivity {

    private Button uiButtonEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        ButterKnife.bind(this);

        // The button is looked up by hand with findViewById rather than through ButterKnife.
        uiButtonEnd = findViewById(R.id.button_test_clsoe);

        uiButtonEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The task is started before going back, so it keeps running while the activity
                // finishes, and its result is not read.
                new wabar_Close_Docs().execute();
                // The TestActivity.super qualifier is needed inside the anonymous listener to
                // reach the activity superclass's onBackPressed.
                TestActivity.super.onBackPressed();
            }
        });
    }

    private class wabar_Close_Docs extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... urls) {


            return null;
        }
    }

}
