/*
 * Downloads the dictionary database as a gzip file, unpacks it and installs it under the database
 * directory, reporting progress through broadcast intents and a notification. onHandleIntent loads
 * the notification strings and posts the initial notification. It then runs fetchDatabase, which
 * requests the file with a byte range continuing any partial db.gz and hands the body to
 * saveDatabase. The broadcast helpers send an "update" code on action_intent (1 progress, 2
 * success, 3 no connection, 4 error) and refresh the single notification with id 1. The progress
 * and failed fields are shared by these helpers, so an error notification is not overwritten and
 * progress is re-posted only when it changes.
 */
package com.dalvatra.dicio.services;

import a.ad;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.a.ac;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.a_2;
import com.dalvatra.dicio.MainApplication;
import com.dalvatra.dicio.R;
import com.dalvatra.dicio.SearchActivity;
import com.dalvatra.dicio.api.RestClient;
import com.dalvatra.dicio.preferences.PreferencesHelper;
import com.dalvatra.dicio.utils.DatabaseFiles;
import com.dalvatra.dicio.fragments.DownloadDicioFragment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Work runs on the IntentService worker thread, so the blocking call.execute and the file I/O stay
 * off the main thread; queued intents are handled one after another.
 */
public class DownloadDicioIntentService extends IntentService {

    private NotificationManager notificationManager;
    private ac.c_2 notificationBuilder;
    private String successText, downloadingLabel, notificationTitle, errorText;
    /**
     * progress holds the last whole-megabyte count posted to the notification, and failed stops
     * progress updates once an error is shown. Both are reset in setupNotification because the
     * fields persist across intents handled by the same instance.
     */
    private double progress = 0;
    private boolean failed = false;

    public DownloadDicioIntentService() {
        super("DownloadDicioIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The strings must be loaded before setupNotification, which formats downloadingLabel with
        // two zeros, and before any progress update.
        successText = getString(R.string.snackbar_success_downloading_text);
        downloadingLabel = getString(R.string.welcomesetup_downloading_label);
        notificationTitle = getString(R.string.notification_downloading_title);
        errorText = getString(R.string.notification_error_downloading_text);

        setupNotification();

        fetchDatabase();
    }


    /**
     * Works in two stages: the body is appended to db.gz, then db.gz is gunzipped into db.tmp,
     * which is renamed to dicioandroid. The method returns the rename result, so a failed rename
     * also counts as failure.
     */
    private boolean saveDatabase(ad body) {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;

        /*
         * Use a temp file (db.gz) to avoid damage the current database file (DicioAndroid) with a possible corrupted download
         */
        try {
            File gzFile = new File(MainApplication.getInstance().getDatabaseDir(), "db.gz");

            byte data[] = new byte[2048];

            long fileSize = 0;
            long total = 0;
            // A null body, as Retrofit gives for the 416 response, skips the download and only
            // unpacks the db.gz already on disk.
            if (body != null) {
                fileSize = body.contentLength();

                input = new BufferedInputStream(body.byteStream());
                // Append mode lets a range response extend the partial file from an earlier
                // attempt; fetchDatabase deletes the file first when the server sends the whole
                // file.
                output = new BufferedOutputStream(new FileOutputStream(gzFile, true));

                int count;
                while ((count = input.read(data)) > 0) {
                    total += count;
                    output.write(data, 0, count);
                    // fileSize is this body's length, which for a range response is only the
                    // remaining bytes; total counts only the bytes read in this run.
                    broadcastProgress(fileSize, total);
                }

                output.flush();
                output.close();
                input.close();
            }


            File tmpFile = new File(MainApplication.getInstance().getDatabaseDir(), "db.tmp");
            input = new BufferedInputStream(new GZIPInputStream(new FileInputStream(gzFile)));
            output = new BufferedOutputStream(new FileOutputStream(tmpFile));

            int count;
            while ((count = input.read(data)) > 0) {
                output.write(data, 0, count);
            }

            output.flush();
            output.close();

            boolean success = tmpFile.renameTo(new File(MainApplication.getInstance().getDatabaseDir(), "dicioandroid"));

            return success;

        } catch (InterruptedIOException exception) {
            // This catch must stay ahead of the IOException one because InterruptedIOException is
            // a subclass. It leaves db.gz in place, so a later attempt can continue it with a
            // range request.
            a_2.a("DICIO_DOWN_PROB InterruptedIOException");
            a_2.a(exception);
            return false;
        } catch(IOException e) {
            if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) { // No space on ROM
                Toast.makeText(MainApplication.getInstance(), R.string.notification_errornospace_downloading_text, Toast.LENGTH_LONG).show();
                a_2.a(new Exception("DICIO_DOWN_PROB ENOSPC"));
            }

            // Other I/O errors, including failing to unpack a corrupt db.gz, delete both temporary
            // files so the next attempt starts from byte zero.
            DatabaseFiles.deleteFiles("db.tmp", "db.gz");
            a_2.a("DICIO_DOWN_PROB IOException");
            a_2.a(e);
            return false;
        } finally {
            // A failing close here makes the method return false, replacing any earlier return
            // value, including a successful rename.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                a_2.a("DICIO_DOWN_PROB finally");
                a_2.a(e);
                return false;
            }
        }
    }


    private void fetchDatabase() {
        // The range starts at the offset DatabaseFiles.getFileSize gives for db.gz, so a leftover
        // partial file is continued rather than fetched again.
        String range = "bytes=" + DatabaseFiles.getFileSize("db.gz") + "-";

        Call<ad> call = RestClient.getClient().getDatabase("https://static.dictionary.example/assets/dictionary/dictionary_v2.gz", range);

        try {
            Response<ad> response = call.execute();

            if (response.isSuccessful() || response.code() == 416) { // 416: the file was already downloaded, only the ungzip step is missing
                if (response.code() == 200) { // the whole file came, not the requested range
                    // The server ignored the range, so the stale partial file is removed;
                    // otherwise the full body would be appended after it.
                    new File(MainApplication.getInstance().getDatabaseDir(), "db.gz").delete();
                }
                // Success broadcasts code 2 and clears the temporary files; a false result
                // broadcasts code 4.
                if (saveDatabase(response.body())) {
                    broadcastSuccess();
                } else {
                    broadcastError();
                }

                if (response.code() == 416) {
                    a_2.a(Log.VERBOSE, "DICIO_DOWN_PROB 416 REQUESTED RANGE NOT SATISFIABLE", "file was already downloaded but it's missing the ungzip operation");
                }
            } else {
                broadcastError();
                Log.e("TAG", "onResponse " + response.message() + " err:" + response.errorBody());

                a_2.a(Log.ERROR, "DICIO_DOWN_PROB ONRESPONSE NOT SUCCESSFULL",
                        "Response.message(): " + response.message() + "  - Response.errorBody(): " + response.errorBody());
            }
        } catch (IOException e) {
            e.printStackTrace();

            // An unknown host is reported as no connection (code 3); any other request failure is
            // a generic error (code 4). Both paths also show the error notification.
            if (e instanceof UnknownHostException) {
                a_2.a("DICIO_DOWN_PROB UnknownHostException");

                broadcastNoConnection();
            } else {
                a_2.a("DICIO_DOWN_PROB onFailure");
                broadcastError();
            }
            a_2.a(e);
        }
    }

    private void broadcastError() {
        Intent intent = new Intent("action_intent");
        intent.putExtra("update", 4);
        android.support.v4.content.d.a(this).a(intent);

        showErrorNotification();
    }

    private void broadcastNoConnection() {
        Intent intent = new Intent("action_intent");
        intent.putExtra("update", 3);
        android.support.v4.content.d.a(this).a(intent);

        showErrorNotification();
    }

    private void broadcastProgress(long total, long progress) {
        // Byte counts are turned into whole megabytes by long division before becoming doubles,
        // and the total is floored at 1 so the division below cannot divide by zero. Example:
        // 5,500,000 total and 2,750,000 read bytes give 5.0 and 2.0, so the percentage is 40.
        double fileSize = Math.max(total / 1000000, 1);
        double downloadProgress = progress / 1000000;
        int percentage = (int) (100.0 * downloadProgress / fileSize);

        Intent intent = new Intent("action_intent");
        intent.putExtra("update", 1);
        intent.putExtra(DownloadDicioFragment.EXTRA_TOTAL_SIZE, fileSize);
        intent.putExtra(DownloadDicioFragment.EXTRA_SIZE_DOWNLOADED, downloadProgress);
        intent.putExtra(DownloadDicioFragment.EXTRA_PROGRESS, percentage);

        android.support.v4.content.d.a(this).a(intent);

        updateProgressNotification(fileSize, downloadProgress, percentage);
    }

    private void broadcastSuccess() {
        // Files are removed and both preferences set before code 2 goes out, so a receiver
        // reacting to it finds the database already marked as downloaded and installed.
        DatabaseFiles.deleteFiles("db.tmp", "db.gz");
        PreferencesHelper.getPreferences().setDatabaseDownloaded(MainApplication.getInstance(), true);
        PreferencesHelper.getPreferences().setDatabaseInstalled(MainApplication.getInstance(), true);

        Intent intent = new Intent("action_intent");
        intent.putExtra("update", 2);
        android.support.v4.content.d.a(this).a(intent);

        showCompleteNotification();
    }


    private void setupNotification() {
        // Resets the shared state, registers the channel on Android O and later, and posts the
        // first progress notification under id 1. Its tap target opens SearchActivity with
        // FLAG_ACTIVITY_SINGLE_TOP. Every later notification reuses this builder and id, so each
        // one replaces the last.
        failed = false;
        progress = 0;

        String NOTIFICATION_ID = "channel_id_01";
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(MainApplication.getInstance(), SearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.getInstance(), 0, intent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Dicio Notifications";
            String description = "Download Dicio";

            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(false);
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationBuilder = new ac.c_2(this, "channel_id_01");
        notificationBuilder.a((CharSequence) notificationTitle).
                b(String.format(downloadingLabel, 0, 0)).
                a(android.R.drawable.stat_sys_download).
                a(pendingIntent).a(100, 0, false).
                b(false).a(true);

        notificationManager.notify(1, notificationBuilder.a());
    }

    private void showCompleteNotification() {
        notificationBuilder.b(successText).a(0, 0, false).b(true).a(false).a(android.R.drawable.stat_sys_download_done);
        notificationManager.notify(1, notificationBuilder.a());
    }

    private void showErrorNotification() {
        // Set first so that later progress callbacks no longer overwrite the error text.
        failed = true;
        notificationBuilder.b(errorText).a(0, 0, false).b(true).a(false).a(android.R.drawable.stat_sys_warning);
        notificationManager.notify(1, notificationBuilder.a());
    }

    private void updateProgressNotification(double total, double progress, int percentage) {
        // Posts only when the whole-megabyte count changes, so the many 2048-byte reads that leave
        // it at 2.0 cause a single update rather than one per chunk.
        if (!failed && this.progress != progress) {
            notificationBuilder.b(String.format(downloadingLabel, (int) progress, (int) total)).
                    a(100, percentage, false).b(false).a(new long[]{0}).a(true);

            notificationManager.notify(1, notificationBuilder.a());

            this.progress = progress;
        }
    }
}
