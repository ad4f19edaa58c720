/*
 * Polls a web service every two minutes for up to ten pending SMS tasks, sends each one as a
 * multipart text message, and writes send and delivery outcomes back as task statuses. onCreate
 * loads the server address and contact number from default shared preferences and wires the two
 * save buttons. It also registers receivers for the sent and delivered broadcasts and starts
 * polling once both SEND_SMS and READ_SMS are granted. Each poll runs askAndSend, which first
 * replays statuses queued in pendingUpdates, then fills the shared messages list on a background
 * thread and sends it on the UI thread. The receivers turn each broadcast, keyed by its REFNO
 * extra, into an updateStatus task.
 */
package com.daldanix.android.studiosystem.Transactions.UniversalWMS;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daldanix.android.studiosystem.Helpers.Classes.MySmsMessage;
import com.daldanix.android.studiosystem.Helpers.WebService.WebService;
import com.daldanix.android.studiosystem.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class SmsSenderActivity extends AppCompatActivity {
    @BindView(R.id.startTime)
    TextView startTime;
    @BindView(R.id.messageCount)
    TextView messageCount;
    @BindView(R.id.errorConnectionCount)
    TextView errorConnectionCount;
    @BindView(R.id.serverAddress)
    TextView serverAddress;
    @BindView(R.id.buttonZmienAdres)
    Button buttonZmienAdres;
    @BindView(R.id.errorContactNumber)
    TextView errorContactNumber;
    @BindView(R.id.buttonZmienNumer)
    Button buttonZmienNumer;
    private Handler mHandler;
    private int mInterval = 2 * 60 * 1000; // uruchamiaj co 2 minuty
    /**
     * Key for the server address in default shared preferences; the value is shown and edited in
     * serverAddress.
     */
    private static final String PREFERENCES_URL = "save_url";
    private String adresSerwera;
    /**
     * Key for the phone number that gets the alert text after repeated failed polls; an empty
     * value turns the alert off.
     */
    private static final String NUMER_KONTAKTOWY = "NUMER_KONTAKTOWY";
    private String numerKontaktowy;

    @SuppressLint("StaticFieldLeak")
    private static List<MySmsMessage> messages;
    /**
     * Counts only sent broadcasts that reported RESULT_OK, and is shown in messageCount.
     */
    private int sendCounter = 0;
    SharedPreferences preferences;
    /**
     * These action strings link the PendingIntents built in askAndSend to the two receivers
     * registered in onCreate.
     */
    private String SENT = "SMS_SENT";
    private String DELIVERED = "SMS_DELIVERED";
    BroadcastReceiver sendReciever;
    BroadcastReceiver reciveReciever;
    /**
     * Consecutive failed polls: reset to 0 by a successful poll, raised by each failure up to 15,
     * and reset again when the alert text is sent.
     */
    private int errorCount = 0;
    /**
     * Each entry is the {status, id} argument array of an updateStatus call that failed; it is
     * always accessed while holding the list's own lock.
     */
    private final List<String[]> pendingUpdates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_sms_sender);
        ButterKnife.bind(this);
        mHandler = new Handler();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        adresSerwera = preferences.getString(PREFERENCES_URL, "http://10.21.32.14/App_WebService/StudioSystemWebService.asmx");
        numerKontaktowy = preferences.getString(NUMER_KONTAKTOWY, "");
        serverAddress.setText(adresSerwera);
        errorContactNumber.setText(numerKontaktowy);
        // Writes the loaded or default address back, so the preference exists from the first
        // start.
        preferences.edit().putString(PREFERENCES_URL, serverAddress.getText().toString()).apply();
        buttonZmienAdres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences.edit().putString(PREFERENCES_URL, serverAddress.getText().toString()).apply();
                Toast.makeText(getBaseContext(), "Adres serwera został zapamiętany.", Toast.LENGTH_SHORT).show();
            }
        });
        buttonZmienNumer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // numerKontaktowy is updated along with the preference, so the next alert uses the
                // new number without a restart.
                preferences.edit().putString(NUMER_KONTAKTOWY, errorContactNumber.getText().toString()).apply();
                numerKontaktowy = errorContactNumber.getText().toString();
                Toast.makeText(getBaseContext(), "Numer kontaktowy został zapamiętany.", Toast.LENGTH_SHORT).show();
            }
        });
        sendReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // RESULT_OK stores status "1" and raises the counter; each listed error code
                // stores a readable reason as the status instead; any other code is ignored.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        new updateStatus().execute("1",intent.getStringExtra("REFNO"));
                        sendCounter++;
                        Log.e("SMS", "Wykonana wysyłka SMS: "+intent.getStringExtra("REFNO"));
                        messageCount.setText(String.valueOf(sendCounter));
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        new updateStatus().execute("Generic failure",intent.getStringExtra("REFNO"));
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        new updateStatus().execute("No service",intent.getStringExtra("REFNO"));
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        new updateStatus().execute("Null PDU",intent.getStringExtra("REFNO"));
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        new updateStatus().execute("Radio off",intent.getStringExtra("REFNO"));
                        break;
                }
            }
        };
        // The receivers are registered before polling can start further down, so the broadcasts
        // from the first sends have a listener.
        registerReceiver(sendReciever,new IntentFilter(SENT));
        reciveReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Delivery reports store status "2" on RESULT_OK and "Canceled" on
                // RESULT_CANCELED; other codes are ignored.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        new updateStatus().execute("2",intent.getStringExtra("REFNO"));
                        break;
                    case Activity.RESULT_CANCELED:
                        new updateStatus().execute("Canceled",intent.getStringExtra("REFNO"));
                        break;
                }
            }
        };
        registerReceiver(reciveReciever,new IntentFilter(DELIVERED));
        // SEND_SMS is requested first, then READ_SMS. Both requests use code 3, so
        // onRequestPermissionsResult re-checks and continues the chain; polling and the start-time
        // display begin only when both are granted.
        if (ContextCompat.checkSelfPermission(SmsSenderActivity.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SmsSenderActivity.this, new String[]{Manifest.permission.SEND_SMS}, 3);
        }else{
            if (ContextCompat.checkSelfPermission(SmsSenderActivity.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SmsSenderActivity.this, new String[]{Manifest.permission.READ_SMS}, 3);
            }else {
                startRepeatingTask();
                ustawczas();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the handler callbacks stops any further poll from being scheduled after the
        // activity is destroyed.
        unregisterReceiver(sendReciever);
        unregisterReceiver(reciveReciever);
        stopRepeatingTask();
        super.onDestroy();
    }

    private void ustawczas() {
        // Shows when polling started, in local time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = Calendar.getInstance().getTime();
        String dateAsString = sdf.format(date);
        startTime.setText(dateAsString);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 3: {
                // An empty result or a denial closes the activity; a grant re-runs the same two
                // checks, so the second permission is requested next or polling starts.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(SmsSenderActivity.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SmsSenderActivity.this, new String[]{Manifest.permission.SEND_SMS}, 3);
                    }else{
                        if (ContextCompat.checkSelfPermission(SmsSenderActivity.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(SmsSenderActivity.this, new String[]{Manifest.permission.READ_SMS}, 3);
                        }else {
                            startRepeatingTask();
                            ustawczas();
                        }
                    }
                } else {
                    finish();
                }
                return;
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class updateStatus extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
        }

        protected String doInBackground(String... strings) {
            try {
                // For example ("1", "42") sets STATUS to 1 on the task whose ID_TASK is 42.
                zapiszStatus(strings[0], strings[1]);
                return "OK";
            } catch (Exception ex) {
                synchronized (pendingUpdates) {
                    pendingUpdates.add(strings);
                }
                return "ERROR";
            }
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * A null result from the web service is treated as a lost connection and thrown, so callers
     * can queue the update. String.valueOf turns a null argument into the text "null".
     */
    private void zapiszStatus(String statusValue, String idValue) throws Exception {
        // apostrofy podwajane, aby wartości nie zmieniały zapytania SQL
        String status = String.valueOf(statusValue).replace("'", "''");
        String idTask = String.valueOf(idValue).replace("'", "''");
        if (WebService.getQueryNoReplace(getBaseContext(), "UPDATE _TASK SET STATUS='"+status+"' WHERE ID_TASK='"+idTask+"'") == null)
            throw new Exception("Brak połączenia z serwerem.");
    }

    @SuppressLint("StaticFieldLeak")
    private class askAndSend extends AsyncTask<String, Void, String> {

        /**
         * These hold the values of the row being read and are overwritten for each row.
         */
        String refno;
        String numer;
        String tresc;
        String status;

        protected String doInBackground(String... strings) {
            try {
                // najpierw zapis statusów, których nie udało się zapisać wcześniej
                synchronized (pendingUpdates) {
                    while (!pendingUpdates.isEmpty()) {
                        String[] p = pendingUpdates.get(0);
                        zapiszStatus(p[0], p[1]);
                        pendingUpdates.remove(0);
                    }
                }
                messages = new ArrayList<>();
                //Sprawdzenie zmian
                JSONArray infoTable = WebService.getQueryNoReplace(getBaseContext(), "SELECT TOP(10) * FROM _task WHERE STATUS='0' AND PRX='SMS'");
                if (infoTable == null) throw new Exception("Brak połączenia z serwerem.");
                // An empty result still returns "OK", with zero messages.
                if (infoTable != null && infoTable.length() > 0) {
                    Log.e("SMS Count","Liczba smsów do wysyłki:"+String.valueOf(infoTable.length()));
                    for (int num = 0; num < infoTable.length(); num++) {
                        refno=infoTable.getJSONObject(num).optString("ID_TASK");
                        numer=infoTable.getJSONObject(num).optString("EMAIL");
                        tresc=infoTable.getJSONObject(num).optString("TRESC");
                        status=infoTable.getJSONObject(num).optString("STATUS");
                        MySmsMessage smsMessage = new MySmsMessage(refno,numer,tresc,status);
                        messages.add(smsMessage);
                    }
                }
                errorCount = 0;
                return "OK";
            } catch (Exception ex) {
                // Logs the message plus the first stack frame.
                Log.e("SMS Sender",ex.getMessage()+ex.getStackTrace()[0]);
                // Trace: after 15 failures errorCount is 15, so the 16th consecutive failure,
                // about 30 minutes after the first at the default interval, sends the alert and
                // restarts the count.
                if (errorCount > 14) {
                    SmsManager smgr = SmsManager.getDefault();
                    // With no contact number the alert is skipped, but the counter is still reset.
                    if (numerKontaktowy.length() > 0)
                        smgr.sendTextMessage(numerKontaktowy,null,"Wysyłka SMS niemożliwa - brak połączenia do serwera.",null,null);
                    errorCount = 0;
                } else errorCount++;
                return "err";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Any failed poll returns "err" and shows the "no new orders" toast; a successful poll
            // with no rows shows a count of 0.
            if (result.equals("OK")) {
                Toast.makeText(getBaseContext(), "Pobrane sms:"+String.valueOf(messages.size()),Toast.LENGTH_SHORT).show();
                for (MySmsMessage mysms : messages) {
                    String refno = "";
                    try {
                        refno = mysms.getREFNO();
                        Intent sent = new Intent(SENT);
                        sent.putExtra("REFNO",mysms.getREFNO());
                        Intent deliver = new Intent(DELIVERED);
                        deliver.putExtra("REFNO",mysms.getREFNO());
                        // The task id, parsed as an int, is the request code, which keeps the
                        // PendingIntents of different tasks apart. A non-numeric id throws, and
                        // the catch below stores the exception message as that task's status.
                        PendingIntent sentPI = PendingIntent.getBroadcast(getBaseContext(),Integer.parseInt(mysms.getREFNO()), sent,PendingIntent.FLAG_ONE_SHOT);
                        PendingIntent deliverPI = PendingIntent.getBroadcast(getBaseContext(),Integer.parseInt(mysms.getREFNO()), deliver,PendingIntent.FLAG_ONE_SHOT);
                        SmsManager smgr = SmsManager.getDefault();
                        // divideMessage splits text too long for one SMS. Each PendingIntent list
                        // passed with the parts holds a single intent.
                        ArrayList<String> parts = smgr.divideMessage(mysms.getTresc());
                        ArrayList<PendingIntent> deliverPIList = new ArrayList<PendingIntent>();
                        deliverPIList.add(deliverPI);
                        ArrayList<PendingIntent> sentPIList = new ArrayList<PendingIntent>();
                        sentPIList.add(sentPI);
                        smgr.sendMultipartTextMessage(mysms.getNumer(), null, parts, sentPIList, deliverPIList);
                    } catch (Exception ex) {
                        // If getREFNO itself threw, refno is still "", and the status write
                        // targets that empty id.
                        new updateStatus().execute(ex.getMessage(),refno);
                        Toast.makeText(getBaseContext(), "Błąd wysyłki:"+ex.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
            } else Toast.makeText(getBaseContext(), "Brak nowych zleceń do realizacji.",Toast.LENGTH_SHORT).show();
            // Refreshed after every poll, showing consecutive failures so far.
            errorConnectionCount.setText(String.valueOf(errorCount));
        }
    }

    /**
     * Each run starts a poll and schedules the next one mInterval later, without waiting for the
     * current poll to finish.
     */
    Runnable runSmsSynchro = new Runnable() {
        @Override
        public void run() {
            new askAndSend().execute();
            mHandler.postDelayed(runSmsSynchro, mInterval);
        }
    };

    void startRepeatingTask() {
        // The first poll starts at once on the calling thread instead of after a delay.
        runSmsSynchro.run();
    }

    void stopRepeatingTask() {
        // Removes only scheduled future runs; a poll already executing still completes.
        mHandler.removeCallbacks(runSmsSynchro);
    }
}
