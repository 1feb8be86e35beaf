/*
 * Offers the offline dictionary download, starts DownloadDicioIntentService and follows download
 * progress through broadcasts with the action "action_intent", whose integer "update" extra
 * selects progress, success, no-network or error handling. Tapping the action container starts a
 * download; when n() is a SearchActivity the storage permissions are checked first and saved words
 * may be backed up, to be restored after RealmManager.reset() once the download succeeds. The
 * receiver is registered in z() right after the views are reset and unregistered in a_(). Skipping
 * turns the offline dictionary preference off and deletes the partial download files.
 */
package com.dalvatra.dicio.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.a.i;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvatra.dicio.R;
import com.dalvatra.dicio.SearchActivity;
import com.dalvatra.dicio.WelcomeScreenActivity;
import com.dalvatra.dicio.preferences.PreferencesHelper;
import com.dalvatra.dicio.services.DownloadDicioIntentService;
import com.dalvatra.dicio.tracking.EventTracker;
import com.dalvatra.dicio.util.RealmManager;
import com.dalvatra.dicio.util.StorageHelper;

public class DownloadDicioFragment extends i {
    private TextView downloadingText;
    private TextView orText;
    private TextView skipWhileDownloadsText;
    private ProgressBar progressBar;
    private ViewGroup downloadingContainer;
    private ViewGroup downloadContainer;

    private View skipContainer;
    private View actionContainer;

    /**
     * Holds the last error or no-network snackbar so dismissSnackbar can hide it when a download
     * restarts or is skipped; the success snackbar in onDownloadSuccess is never stored here.
     */
    private Snackbar snackbar;

    /**
     * Static, so it is shared by every instance for the life of the process. Each download clears
     * it, and it is set only when that download took a backup of saved words; onDownloadSuccess
     * reads it to decide whether to restore that backup.
     */
    private static boolean savedWordsBackedUp;

    /**
     * Extra keys the progress broadcast must carry; the two sizes are read as doubles and a
     * missing key reads as 0.
     */
    public static String EXTRA_TOTAL_SIZE = "totalsize";
    public static String EXTRA_SIZE_DOWNLOADED = "sizedownloaded";
    public static String EXTRA_PROGRESS = "progress";
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an "update" extra reads as 0, which matches no case and is
            // ignored.
            int update = intent.getIntExtra("update", 0);

            // 1: progress, 2: finished, 3: no network, 4: error
            switch (update) {
                case 1:
                    // Sizes stay doubles here and are only cast to int for the label in
                    // updateProgress, so 12.7 of 40.2 is shown as 12 and 40.
                    double totalSize = intent.getDoubleExtra(EXTRA_TOTAL_SIZE, 0l);
                    double sizeDownloaded = intent.getDoubleExtra(EXTRA_SIZE_DOWNLOADED, 0l);
                    int progress = intent.getIntExtra(EXTRA_PROGRESS, 0);
                    updateProgress(totalSize, sizeDownloaded, progress);
                    break;

                case 2:
                    onDownloadSuccess();

                    break;

                case 3:
                    showNoNetworkSnackbar();
                    break;

                case 4:
                    showErrorSnackbar();
                    break;

            }
        }
    };

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloaddicio, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        initViews(view);
    }

    /**
     * The download offer is shown again before the receiver is registered; if a download is still
     * running, its next progress broadcast switches back to the downloading view through
     * updateProgress.
     */
    @Override
    public void z() {
        super.z();
        resetProgressUi();
        registerDownloadReceiver();
    }

    @Override
    public void a_() {
        super.a_();
        unregisterDownloadReceiver();
    }

    private void initViews(View view) {
        actionContainer = view.findViewById(R.id.container_actiondownload_download);
        skipContainer = view.findViewById(R.id.container_skipdownload_download);

        downloadContainer = view.findViewById(R.id.container_download_download);
        downloadingContainer = view.findViewById(R.id.container_downloading_download);

        orText = view.findViewById(R.id.textview_or_download);
        progressBar = view.findViewById(R.id.progressbar_download);
        skipWhileDownloadsText = view.findViewById(R.id.textview_skipwhiledownloads_download);
        downloadingText = view.findViewById(R.id.textview_downloading_download);
        // Starts at 0 of 0 until the first progress broadcast supplies real sizes.
        downloadingText.setText(a(R.string.welcomesetup_downloading_label, 0, 0));

        // Inside SearchActivity the "or" text and the skip option are hidden, so only the download
        // action remains.
        if (n() instanceof SearchActivity) {
            applySearchStyle();
        }

        actionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDownload();
                EventTracker.trackDownloadClicked();
            }
        });
        skipWhileDownloadsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearchActivity();
            }
        });

        // Skipping disables the offline dictionary, hides any snackbar, removes "db.tmp" and
        // "db.gz", and leaves the screen only when n() is not a SearchActivity.
        skipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesHelper.getInstance().setOfflineDictionaryEnabled(m(), false);
                dismissSnackbar();
                StorageHelper.deleteFiles("db.tmp", "db.gz");
                if (!(n() instanceof SearchActivity)) {
                    openSearchActivity();
                }
                EventTracker.trackSkipDownloadClicked();
            }
        });
    }

    @Override
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        super.a(requestCode, permissions, grantResults);
        // Only the result for permissions[0] is checked, so granting the first requested
        // permission is enough; an empty array, as when the request is cancelled, does nothing.
        // Request code 2 is the one sent by checkPermissionsAndDownload.
        if (permissions.length > 0
                && android.support.v4.a.a_2.b(m(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 2:
                    prepareDownload();
                    break;
            }
        }
    }

    private void startDownload() {
        // The toast appears before any permission check, so it shows even if the request is then
        // denied.
        Toast.makeText(m(), b(R.string.started_download), Toast.LENGTH_LONG).show();
        if (n() instanceof SearchActivity) {
            checkPermissionsAndDownload();
        } else {
            prepareDownload();
        }
    }

    private void checkPermissionsAndDownload() {
        // Permission is requested only when both are missing; if either write or read is already
        // granted, prepareDownload runs at once.
        if (android.support.v4.content.b_2.b(m(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && android.support.v4.content.b_2.b(m(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            a(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        } else {
            prepareDownload();
        }
    }

    private void prepareDownload() {
        // A backup is taken only when n() is a SearchActivity and there are saved words.
        // savedWordsBackedUp records this so the backup is restored after RealmManager.reset()
        // in onDownloadSuccess.
        savedWordsBackedUp = false;
        if (n() instanceof SearchActivity && !RealmManager.getInstance(n()).getSavedWords().isEmpty()) {
            StorageHelper.backup(n());
            savedWordsBackedUp = true;
        }
        startDownloadService();
    }

    /**
     * Restores the offer state and its label but leaves the progress bar at its last value.
     */
    private void resetProgressUi() {
        downloadContainer.setVisibility(View.VISIBLE);
        downloadingContainer.setVisibility(View.GONE);
        downloadingText.setText(a(com.dalvatra.dicio.R.string.welcomesetup_downloading_label, 0, 0));
    }

    private void applySearchStyle() {
        orText.setVisibility(View.GONE);
        skipContainer.setVisibility(View.GONE);
        downloadingContainer.setBackgroundColor(Color.parseColor("#1c6fa7"));
    }

    private void openSearchActivity() {
        n().finish();
        SearchActivity.start(m());
    }

    private void dismissSnackbar() {
        if (snackbar != null) {
            snackbar.b();
        }
    }

    /**
     * Also used by the retry action of the error snackbar; that path skips prepareDownload, so no
     * new backup is taken and savedWordsBackedUp keeps the value from the earlier attempt. The
     * skip-while-downloading link is shown only under WelcomeScreenActivity.
     */
    private void startDownloadService() {
        if (n() instanceof WelcomeScreenActivity) {
            skipWhileDownloadsText.setVisibility(View.VISIBLE);
        }

        dismissSnackbar();
        downloadContainer.setVisibility(View.GONE);
        downloadingContainer.setVisibility(View.VISIBLE);

        Intent downloadIntent = new Intent(m(), DownloadDicioIntentService.class);
        n().startService(downloadIntent);
    }

    private void updateProgress(double totalSize, double sizeDownloaded, int progress) {
        // Each progress broadcast also forces the downloading view visible, which undoes
        // resetProgressUi when the fragment comes back during a download.
        if (w() && !u()) {
            downloadContainer.setVisibility(View.GONE);
            downloadingContainer.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
            downloadingText.setText(a(R.string.welcomesetup_downloading_label, (int) sizeDownloaded, (int) totalSize));
        }
    }

    /**
     * Error and no-network both return to the offer view; only the error snackbar stays until
     * dismissed and carries a retry action.
     */
    private void showErrorSnackbar() {
        if (w() && !u()) {
            downloadContainer.setVisibility(View.VISIBLE);
            downloadingContainer.setVisibility(View.GONE);
            // Stored in the snackbar field so a later start or skip can dismiss it.
            snackbar = Snackbar.a(y(), b(R.string.snackbar_error_downloading_text), Snackbar.LENGTH_INDEFINITE)
                    .a(b(R.string.snackbar_error_downloadingaction_text), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDownloadService();
                        }
                    }).e(Color.parseColor("#1c6fa7"));
            snackbar.a();
        }
    }

    private void showNoNetworkSnackbar() {
        if (w() && !u()) {
            downloadContainer.setVisibility(View.VISIBLE);
            downloadingContainer.setVisibility(View.GONE);
            // No action here, so after a network failure the user must tap the download action
            // again.
            snackbar = Snackbar.a(y(), b(R.string.snackbar_nonetwork_downloading_text), Snackbar.LENGTH_LONG)
                    .e(Color.parseColor("#1c6fa7"));
            snackbar.a();
        }
    }

    private void onDownloadSuccess() {
        // Outside SearchActivity no restore is attempted, which matches prepareDownload taking a
        // backup only there.
        RealmManager.reset();

        if (n() instanceof SearchActivity && savedWordsBackedUp) {
            StorageHelper.restore(n());
        }

        if (!(n() instanceof SearchActivity)) {
            openSearchActivity();
        } else {
            // Inside SearchActivity the host stays open: its offline-dictionary container is
            // hidden and a success snackbar is shown.
            n().findViewById(R.id.container_diciooffline_search).setVisibility(View.GONE);
            Snackbar.a(y(), b(R.string.snackbar_success_downloading_text), Snackbar.LENGTH_LONG).a();
        }
    }

    private void registerDownloadReceiver() {
        android.support.v4.content.d.a(m()).a(downloadReceiver, new IntentFilter("action_intent"));
    }

    private void unregisterDownloadReceiver() {
        android.support.v4.content.d.a(m()).a(downloadReceiver);
    }
}
