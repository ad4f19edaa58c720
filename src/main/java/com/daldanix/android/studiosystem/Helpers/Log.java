/*
 * Appends timestamped lines to one log file per calendar day in a Logs folder, and deletes files
 * from older days. Both append methods get today's file from GetPathToFile, which creates the
 * folders and the file when they are missing. They then open the file for appending and write one
 * line built by GetTextLog. Day file names come from getFileByAddDays, which RemoveOlgLog also
 * uses to decide what to keep. IOExceptions are printed and swallowed rather than passed to
 * callers.
 */
package com.daldanix.android.studiosystem.Helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Log {

    /**
     * The path has no leading slash, so it is resolved against the process's working directory.
     */
    private static File pathToStudioSystem = new File("data/data/com.daldanix.android.studiosystem");
    private static File pathToLogs = new File(pathToStudioSystem + File.separator + "Logs");

    public static void AddLog(String data){
        File fileLog = Log.GetPathToFile();
        FileOutputStream outputStream = null;
        OutputStreamWriter writer = null;

        try {
            // Passing true opens the file in append mode, so each call adds to the end of the file
            // instead of replacing it.
            outputStream = new FileOutputStream(fileLog, true);
            writer = new OutputStreamWriter(outputStream);
            writer.append(Log.GetTextLog(data));
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to the same daily file in the same line format as AddLog.
     */
    public static void AddVerificationLog(String data){
        File fileLog = Log.GetPathToFile();
        FileOutputStream outputStream = null;
        OutputStreamWriter writer = null;

        try {
            outputStream = new FileOutputStream(fileLog, true);
            writer = new OutputStreamWriter(outputStream);
            writer.append(Log.GetTextLog(data));
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String GetTextLog(String data){
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Round-tripping through Calendar gives the same instant as date, so the timestamp is the
        // current local time.
        Date dateText = calendar.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String currentDate = simpleDateFormat.format(dateText);

        // Ten spaces separate the yyyy-MM-dd HH:mm:ss timestamp from the data, and the CRLF ending
        // makes each call add exactly one line.
        return currentDate + "          " + data + "\r\n";
    }

    public static File GetPathToFile(){

        // The result of mkdirs is ignored. If it fails, createNewFile below throws an IOException,
        // which is caught, and the returned File points to a file that does not exist.
        if (!pathToStudioSystem.exists()) {
            pathToStudioSystem.mkdirs();
        }

        if (!pathToLogs.exists()) {
            pathToLogs.mkdirs();
        }

        // Offset 0 gives today's name, so the first call on a new day starts a new file.
        File fileLog = getFileByAddDays(0);

        if (!fileLog.exists()) {
            try {
                fileLog.createNewFile();
                fileLog.setExecutable(true);
                fileLog.setReadable(true);
                fileLog.setWritable(true);
                FileOutputStream stream = new FileOutputStream(fileLog, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return fileLog;
    }

    // Deletes every log file except those of today and the two previous days
    public static void RemoveOlgLog(){
        // These three names (today, one day back, two days back) are the only ones that protect a
        // file from deletion.
        File fileLog = getFileByAddDays(0);
        File filePrevLog = getFileByAddDays(-1);
        File filePrevPrevLog = getFileByAddDays(-2);


        if (!pathToStudioSystem.exists()) {
            pathToStudioSystem.mkdirs();
        }

        if (!pathToLogs.exists()) {
            pathToLogs.mkdirs();
        }

        File directory = new File(pathToLogs.getPath());
        File[] files = directory.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++){
                // Matching uses contains rather than equality, so any entry whose name includes a
                // kept name survives. Every other entry in the folder is deleted, log or not, and
                // a failed delete is ignored.
                if (!files[i].getName().contains(fileLog.getName()) && !files[i].getName().contains(filePrevLog.getName()) && !files[i].getName().contains(filePrevPrevLog.getName())) {
                   files[i].delete();
                }
            }
        }
    }

    private static File getFileByAddDays(int days) {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DATE rolls over month and year boundaries, so -1 on the first of a month gives
        // the last day of the previous month.
        calendar.add(Calendar.DATE, days);
        Date dateText = calendar.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = simpleDateFormat.format(dateText);

        // The result has the form logs_yyyy-MM-dd.log inside the Logs folder.
        return new File(pathToLogs + File.separator + "logs_" + currentDate + ".log");
    }
}
