/*
 * Receives text selected in another app through the process-text action, forwards it to
 * SearchActivity as a view request, and closes itself at once. It also reads from the preference
 * store whether heads and clipboard are enabled; these flags are consulted again only in
 * onDestroy, which logs when both are on. The service connection casts its binder to
 * DicioClipboardAndHeadsService.LocalBinder and, once connected, hands the stored text to
 * processClipText.
 */
package com.dalvatra.dicio;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.dalvatra.dicio.preferences.PreferenceStore;
import com.dalvatra.dicio.preferences.PreferencesHelper;
import com.dalvatra.dicio.services.DicioClipboardAndHeadsService;

public class ProcessSearchActivity extends Activity {

    private String selectedText;
    private DicioClipboardAndHeadsService service;
    private boolean headsEnabled, clipboardEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(Intent.EXTRA_PROCESS_TEXT)) {

            try {
                // The extra can be present yet null, in which case toString throws; the catch logs
                // this and leaves selectedText null, and that null is still forwarded.
                selectedText = getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT)
                        .toString();
            }
            catch (NullPointerException e) {
                Log.e("SelectedText", String.valueOf(e.getMessage()));
                selectedText = null;
            }
            Log.d("showHeadsWindow3", String.valueOf(selectedText));
            SearchActivity.startWithData(this, selectedText, Intent.ACTION_VIEW, 0);

            PreferenceStore preferenceStore = PreferencesHelper.getStore();
            headsEnabled = preferenceStore.isHeadsEnabled(this);
            clipboardEnabled =preferenceStore.isClipboardEnabled(this);
        }
        // Runs whether or not the extra was present, so the activity never stays on screen.
        finish();

    }
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DicioClipboardAndHeadsService.LocalBinder binder = (DicioClipboardAndHeadsService
                    .LocalBinder) iBinder;
            service = binder.getService();
            service.processClipText(selectedText);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (headsEnabled && clipboardEnabled && serviceConnection != null) {
            Log.d("showHead", "fechou");
        }
    }
}
