/*
 * Background task that copies a file into a mail folder under the app cache and then, back on the
 * main thread, opens a chooser for sending it by e-mail. doInBackground returns the copy, or null
 * on failure. onPostExecute attaches the copy through a FileProvider URI only when it exists.
 */
package com.daldanix.android.studiosystem.Helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wysyła plik e-mailem: kopiuje go do katalogu cache i otwiera wybór programu pocztowego
 * z adresatami (oddzielonymi ';'), tematem, treścią i załącznikiem.
 */
public class MailHelper extends AsyncTask<Void, Void, File> {

    private Context mContext;
    private String recipients;
    private String subject;
    private String body;
    private File attachment;

    public MailHelper(Context context, String recipients, String subject, String body, File attachment) {
        // The application context is kept so that the task holds no reference to a screen that may
        // close before the task finishes.
        this.mContext = context.getApplicationContext();
        this.recipients = recipients;
        this.subject = subject;
        this.body = body;
        this.attachment = attachment;
    }

    @Override
    protected File doInBackground(Void... voids) {
        File dir = new File(mContext.getCacheDir(), "mail");
        File copy = new File(dir, attachment.getName());
        // The folder must exist before the output stream opens, because FileOutputStream fails
        // when the parent directory is missing.
        dir.mkdirs();
        try (InputStream in = new FileInputStream(attachment); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, which ends the loop, and each pass writes only the n
            // bytes just read.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return copy;
        } catch (Exception e) {
            Log.AddLog("MailHelper -> " + e.getMessage());
            // On null the mail still opens, only without an attachment.
            return null;
        }
    }

    @Override
    protected void onPostExecute(File copy) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Example: "a;b" gives two addresses, and because split drops trailing empty parts, "a;"
        // gives just a.
        intent.putExtra(Intent.EXTRA_EMAIL, recipients.split(";"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (copy != null) {
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // cache/mail, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", copy);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Starting an activity from an application context requires FLAG_ACTIVITY_NEW_TASK.
        mContext.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
