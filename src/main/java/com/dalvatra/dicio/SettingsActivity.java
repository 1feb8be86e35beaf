/*
 * Builds the app's settings screen from a preference XML resource and wires each entry to a click
 * or change listener that acts on it. The entries start or stop the clipboard and heads service,
 * schedule a daily notification, move the dictionary database between internal and external
 * storage, and back up favorites to Firebase. They also buy ad removal through the Play in-app
 * billing service. Billing, sign-in and permission screens are launched with request codes that
 * onActivityResult and onRequestPermissionsResult route back here. Ad removal is recorded in
 * PreferencesHelper and in MainApplication, and its preference row is updated at the same time.
 */
package com.dalvatra.dicio;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.widget.TimePicker;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.dalvatra.dicio.analytics.Analytics;
import com.dalvatra.dicio.base.AppCompatPreferenceActivity;
import com.dalvatra.dicio.data.model.WordEntry;
import com.dalvatra.dicio.prefs.PreferenceStore;
import com.dalvatra.dicio.prefs.PreferencesHelper;
import com.dalvatra.dicio.services.DicioClipboardAndHeadsService;
import com.dalvatra.dicio.utils.BillingKey;
import com.dalvatra.dicio.utils.ChangelogDialog;
import com.dalvatra.dicio.utils.CloudFavorites;
import com.dalvatra.dicio.utils.DatabaseFiles;
import com.dalvatra.dicio.utils.DensityUtils;
import com.dalvatra.dicio.utils.DeviceIdentifier;
import com.dalvatra.dicio.utils.DeviceInfo;
import com.dalvatra.dicio.utils.PurchaseVerifier;
import com.dalvatra.dicio.utils.RealmManager;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The billing service is bound in onCreate and unbound in onDestroy, so every purchase path must
 * tolerate billingService still being null while the bind is pending.
 */
public class SettingsActivity extends AppCompatPreferenceActivity {
    // Store when the user last tapped the version string in settings.
    private long lastVersionTapTime = 0;
    // An approximate count of how many time in row the user tapped the version string in settings.
    private int versionTapCount = 0;
    /**
     * Kept so onDestroy can pass the same connection object to unbindService that
     * bindBillingService passed to bindService.
     */
    private android.content.ServiceConnection billingConnection;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; each billing method checks
     * it for null before calling it.
     */
    private com.android.vending.billing.IInAppBillingService billingService;
    /**
     * Held in a field because onActivityResult re-syncs its checked state after the user returns
     * from the overlay permission screen (request code 2002).
     */
    private SwitchPreference dicioHeadsPreference;

    /**
     * Shared by every clickable preference; it tells them apart by comparing the preference key,
     * ignoring case, with each key string resource in turn.
     */
    private Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Only the first matching key acts, and a key that matches none of these resources is
            // ignored.
            if (preference.getKey().equalsIgnoreCase(getString(R.string.email_pref_key))) {
                sendFeedbackEmail(SettingsActivity.this);
                Analytics.logFeedbackEmail();
            } else if (preference.getKey().equalsIgnoreCase(getString(R.string.recomend_pref_key))) {
                DensityUtils.recommendApp(SettingsActivity.this, null);
                Analytics.logRecommendApp();
            } else if (preference.getKey().equalsIgnoreCase(getString(R.string.playstore_pref_key))) {
                openPlayStoreListing(SettingsActivity.this);
                Analytics.logOpenPlayStore();
            } else if (preference.getKey().equalsIgnoreCase(getString(R.string.removeads_pref_key))) {
                purchaseProduct("dalvatra.removeads");
                Analytics.logRemoveAdsClicked();
            } else if (preference.getKey().equalsIgnoreCase(getString(R.string.ttssettings_pref_key))) {
                openTtsSettings();
                Analytics.logTtsSettings();
            } else if (preference.getKey().equalsIgnoreCase(getString(R.string.changelog_pref_key))) {
                ChangelogDialog.create(SettingsActivity.this, null).show();
                Analytics.logChangelog();
            } else if (preference.getKey().equalsIgnoreCase(getString(R.string.version_pref_key))) {
                onVersionTapped();
            }
            // Returning false for every key leaves the click unconsumed, so the preference's
            // default click handling still runs after these actions.
            return false;
        }
    };

    /**
     * Runs before the switch's new value is saved: returning true keeps the new value, and
     * returning false leaves the switch as it was.
     */
    private Preference.OnPreferenceChangeListener dicioHeadsChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Boolean enabled = (Boolean) newValue;
            if (enabled) {
                // The service is started before the overlay check, so it runs even when the
                // permission is missing.
                DicioClipboardAndHeadsService.start(SettingsActivity.this);
                Analytics.logDicioHeadsEnabled();

                // Check if the overlay permission has been granted
                if (!canDrawOverlays(SettingsActivity.this)) {
                    // Show alert dialog to the user saying a separate permission is needed
                    // Launch the settings activity if the user prefers
                    showOverlayPermissionDialog();
                    // Returning false keeps the switch off until onActivityResult for request 2002
                    // sets it from canDrawOverlays.
                    return false;
                }
            } else {
                DicioClipboardAndHeadsService.stop(SettingsActivity.this);
                Analytics.logDicioHeadsDisabled();
            }

            return true;
        }
    };

    /**
     * Turning the switch on marks notifications enabled at once and opens a time picker; turning
     * it off only stores the disabled flag. Both paths broadcast UPDATE_ALARM_ACTION so the alarm
     * receiver can reschedule.
     */
    private Preference.OnPreferenceChangeListener notificationChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            final SwitchPreference switchPreference = (SwitchPreference) preference;
            final PreferenceStore preferenceStore = PreferencesHelper.getInstance();

            Boolean enabledNotificaiton = (Boolean) newValue;
            if (enabledNotificaiton) {
                TimePickerDialog mTimePicker;
                // The picker opens at the previously stored time, so reopening it shows the last
                // chosen hour and minute.
                int hour = preferenceStore.getNotificationHour(SettingsActivity.this);
                int minute = preferenceStore.getNotificationMinute(SettingsActivity.this);
                // The final true argument shows the picker in 24-hour mode, which matches the hour
                // values 0 to 23 that get stored.
                mTimePicker = new TimePickerDialog(SettingsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        preferenceStore.setNotificationHour(SettingsActivity.this, selectedHour);
                        preferenceStore.setNotificationMinute(SettingsActivity.this, selectedMinute);
                        // Minutes are zero-padded and hours are not: 7 and 5 become "7:05", and 14
                        // and 30 become "14:30".
                        String notifSummary = getString(R.string.notification_pref_summary) +
                                String.format("%d:%02d", selectedHour, selectedMinute);
                        switchPreference.setSummaryOn(notifSummary);
                        sendBroadcast(new Intent().setAction("com.dalvatra.dicio.UPDATE_ALARM_ACTION"));
                    }
                }, hour, minute, true);
                // The picker is dismissed both after a time is set and on cancel, so the summary
                // and checked state are rebuilt from the store in either case.
                mTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        updateNotificationSummary(switchPreference);
                    }
                });
                mTimePicker.show();
                // The enabled flag is written before the user picks a time, so cancelling the
                // picker keeps notifications on at the stored time.
                preferenceStore.setNotificationEnabled(SettingsActivity.this, true);
            } else {
                switchPreference.setSummaryOff(R.string.notification_pref_disabled_summary);
                preferenceStore.setNotificationEnabled(SettingsActivity.this, false);
            }

            // This broadcast runs as soon as the switch changes; onTimeSet sends a second one once
            // a time is picked.
            sendBroadcast(new Intent().setAction("com.dalvatra.dicio.UPDATE_ALARM_ACTION"));
            return true;
        }
    };

    /**
     * A true value means move the database to external storage and false means move it back.
     * Either move may first wait on a permission request and then runs as an AsyncTask.
     */
    private Preference.OnPreferenceChangeListener locationStorageChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Boolean moveToSD = (Boolean) newValue;
            if (moveToSD) {
                requestMoveToExternal();
            } else {
                requestMoveToInternal();
            }
            return true;
        }
    };

    /**
     * Enabling backup starts sign-in only when no Firebase user exists; the sign-in result is
     * handled under request code 111. Disabling with a signed-in user calls c() on the auth
     * instance and clears the stored cloud client id.
     */
    private Preference.OnPreferenceChangeListener backupCloudChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Boolean backupCloud = (Boolean) newValue;
            if (backupCloud) {
                // If a user is already signed in, turning the switch on only stores the new value;
                // no restore or backup runs from here.
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    startFirebaseSignIn();
                }
            } else {
                FirebaseAuth auth = FirebaseAuth.getInstance();
                if (auth.getCurrentUser() != null) {
                    auth.c();
                    PreferencesHelper.getInstance().clearCloudClientId(SettingsActivity.this);
                }
            }
            return true;
        }
    };

    /**
     * Each preference looked up with findPreference below must exist in R.xml.activity_settings,
     * because the result is used without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The toolbar is inflated before the preferences are added, and the list then gets
        // horizontal padding from the margin dimension plus a 50 dp top padding converted to
        // pixels.
        setupToolbar();

        addPreferencesFromResource(R.xml.activity_settings);
        int paddingInPx = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        int topPaddingInPx = DensityUtils.dpToPx(50);
        getListView().setPadding(paddingInPx, topPaddingInPx, paddingInPx, 0);

        // If the overlay permission was revoked since the switch was last saved, the switch is
        // turned off before its listener is attached.
        dicioHeadsPreference = (SwitchPreference) findPreference(getString(R.string.dicioheads_pref_key));
        // confirm that permissions for SYSTEM_ALERT_WINDOW have not been revoked
        if (!canDrawOverlays(this)) {
            dicioHeadsPreference.setChecked(false);
        }
        dicioHeadsPreference.setOnPreferenceChangeListener(dicioHeadsChangeListener);

        findPreference(getString(R.string.removeads_pref_key)).setOnPreferenceClickListener(preferenceClickListener);
        findPreference(getString(R.string.recomend_pref_key)).setOnPreferenceClickListener(preferenceClickListener);
        findPreference(getString(R.string.email_pref_key)).setOnPreferenceClickListener(preferenceClickListener);
        findPreference(getString(R.string.playstore_pref_key)).setOnPreferenceClickListener(preferenceClickListener);
        findPreference(getString(R.string.locationstorage_pref_key)).setOnPreferenceChangeListener(locationStorageChangeListener);
        findPreference(getString(R.string.ttssettings_pref_key)).setOnPreferenceClickListener(preferenceClickListener);
        findPreference(getString(R.string.changelog_pref_key)).setOnPreferenceClickListener(preferenceClickListener);
        findPreference(getString(R.string.version_pref_key)).setOnPreferenceClickListener(preferenceClickListener);
        findPreference(getString(R.string.version_pref_key)).setSummary("1.13.7 - 10076");
        initNotificationPreference();
        updateRemoveAdsPreference();
        updateBackupCloudSummary();
        // Binding is asynchronous, so billingService stays null until onServiceConnected runs.
        bindBillingService();
        // Must follow bindBillingService, because the purchase it schedules needs the bound
        // service.
        handleRemoveAdsIntent();

        // The storage and history rows look up their buttons with findViewById and only log when a
        // button is missing. They run 500 ms later on the list view's queue instead of inside
        // onCreate.
        getListView().postDelayed(new Runnable() {
            @Override
            public void run() {
                SettingsActivity.this.initStoragePreference();
                initSearchHistoryPreference();
            }
        }, 500);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Binds to the Play Store's billing service by explicit package; the connection callbacks only
     * set or clear billingService.
     */
    private void bindBillingService() {
        billingConnection = new android.content.ServiceConnection() {
            @Override
            public void onServiceDisconnected(android.content.ComponentName name) {
                billingService = null;
            }

            @Override
            public void onServiceConnected(android.content.ComponentName name, android.os.IBinder service) {
                billingService = com.android.vending.billing.IInAppBillingService.Stub.asInterface(service);
            }
        };

        android.content.Intent serviceIntent = new android.content.Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // BIND_AUTO_CREATE creates the service if needed; the bind's return value is not checked,
        // so a failed bind leaves billingService null.
        bindService(serviceIntent, billingConnection, android.content.Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only when a service is connected, so a bind that never connected, or has
        // disconnected, is not unbound here.
        if (billingService != null) {
            unbindService(billingConnection);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final android.content.Intent data) {
        // Request codes: 1001 comes from the purchase intent, 2002 from the overlay permission
        // screen, and 111 from Firebase sign-in.
        if (requestCode == 1001) {
            handlePurchaseResult(resultCode, data);
        } else if (requestCode == 2002) {
            // check if permission is enabled or not
            dicioHeadsPreference.setChecked(canDrawOverlays(this));

        } else if (requestCode == 111) {
            // On success the user id from a() is used both as the database path segment and as the
            // stored cloud client id.
            if (resultCode == android.app.Activity.RESULT_OK) {
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                FirebaseDatabase.getInstance().getReference().child("favorites").child(currentUser.a()).child("favorites").a();
                PreferencesHelper.getInstance().setCloudClientId(SettingsActivity.this, currentUser.a());
                // The restore is registered first and reads asynchronously, then every local
                // favorite key is backed up. Favorites restored later are not part of this backup
                // pass.
                restoreFavoritesFromCloud();
                backupFavoritesToCloud();
            } else {
                Toast.makeText(SettingsActivity.this, R.string.error_signin_googlecloud, Toast.LENGTH_LONG).show();
                ((SwitchPreference) findPreference(getString(R.string.backup_cloud_pref_key))).setChecked(false);
            }
        }
    }

    /**
     * Uploads each local favorite key under the signed-in user through CloudFavorites, one call
     * per key; an empty list uploads nothing.
     */
    private void backupFavoritesToCloud() {
        List<String> allFavoriteKeys = RealmManager.getInstance(this).getFavoriteKeys();
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        for (String key: allFavoriteKeys) {
            CloudFavorites.backupFavorite(currentUser.a(), key);
        }
    }

    /**
     * Reads the user's favorites node once through a ValueEventListener and marks each matching
     * local word as a favorite.
     */
    private void restoreFavoritesFromCloud() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        database.getReference().child("favorites").child(currentUser.a()).child("favorites").a(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // For every backed up favorite key found in the local database, mark the word as favorite
                // then show toast
                int foundFavorites = 0;
                // A node that is empty or missing gives a null map, which leaves foundFavorites at
                // 0 and shows no toast.
                Map<String, Object> map = dataSnapshot.getValue(new com.google.firebase.database.GenericTypeIndicator<Map<String, Object>>() {});
                if (map != null) {
                    for (String key : map.keySet()) {
                        WordEntry wordEntry = RealmManager.getInstance(SettingsActivity.this).findWordByKey(key);
                        if (wordEntry != null) {
                            RealmManager.getInstance(SettingsActivity.this).setFavorite(wordEntry, true);
                        }
                    }
                    // Counts every remote key, including keys with no matching local word. For
                    // example, 10 remote keys with 8 found locally still report 10.
                    foundFavorites = map.size();
                }

                if (foundFavorites > 0) {
                    Toast.makeText(SettingsActivity.this, getString(R.string.restore_favorites_backup, foundFavorites), Toast.LENGTH_LONG).show();
                }
            }

            // Database errors are ignored, so a failed read shows nothing and marks no favorites.
            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }
        });
    }

    /**
     * Always attaches the backup switch listener. When a cloud client id is stored, it also reads
     * that id's favorites node and puts the key count into the switch's on-summary.
     */
    private void updateBackupCloudSummary() {

        final SwitchPreference backupPreference = (SwitchPreference) findPreference(getString(R.string.backup_cloud_pref_key));
        backupPreference.setOnPreferenceChangeListener(backupCloudChangeListener);

        // With no stored client id there is no read, and the summary keeps its XML value.
        if (PreferencesHelper.getInstance().getCloudClientId(this) != null) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            String localClientId = PreferencesHelper.getInstance().getCloudClientId(this);
            database.getReference().child("favorites").child(localClientId).child("favorites").a(new com.google.firebase.database.ValueEventListener() {
                @Override
                public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                    int numFavoritesFound = 0;
                    Map<String, Object> map = dataSnapshot.getValue(new com.google.firebase.database.GenericTypeIndicator<Map<String, Object>>() {});
                    if (map != null) {
                        numFavoritesFound = map.size();
                    }
                    // A missing node shows a count of 0 in the summary rather than leaving the old
                    // text.
                    backupPreference.setSummaryOn(getString(R.string.backup_favorites_cloud, numFavoritesFound));
                }

                @Override
                public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Shows the row as already bought and disabled when the stored flag is set, otherwise as an
     * enabled purchase row. unlockRemoveAds applies the same disabled state.
     */
    private void updateRemoveAdsPreference() {
        Preference removeAdsPref = findPreference(getString(R.string.removeads_pref_key));
        if (PreferencesHelper.getInstance().isAdsRemoved(this)) {
            removeAdsPref.setTitle(R.string.removeads_pref_disabled_title);
            removeAdsPref.setSummary("");
            removeAdsPref.setEnabled(false);
        } else {
            removeAdsPref.setSummary(R.string.removeads_pref_enabled_summary);
            removeAdsPref.setEnabled(true);
        }
    }

    /**
     * The summary is synced from the store before the listener is attached, so the initial
     * setChecked does not run through notificationChangeListener.
     */
    private void initNotificationPreference() {


        SwitchPreference notificationPref = (SwitchPreference) findPreference(getString(R.string.notification_pref_key));
        updateNotificationSummary(notificationPref);
        notificationPref.setOnPreferenceChangeListener(notificationChangeListener);
    }

    /**
     * Rebuilds the checked state and the summary from PreferenceStore alone, so it also undoes any
     * switch state that was never stored.
     */
    private void updateNotificationSummary(SwitchPreference notificationPref) {

        PreferenceStore preferenceStore = PreferencesHelper.getInstance();
        boolean isNotificationSet = preferenceStore.isNotificationEnabled(this);
        notificationPref.setChecked(isNotificationSet);
        if (isNotificationSet) {
            int hour = preferenceStore.getNotificationHour(this);
            int minute = preferenceStore.getNotificationMinute(this);
            String notifSummary = getString(R.string.notification_pref_summary) +
                    String.format("%d:%02d", hour, minute);
            notificationPref.setSummaryOn(notifSummary);
        } else {
            notificationPref.setSummaryOff(R.string.notification_pref_disabled_summary);
        }
    }

    /**
     * Shows the clean button only in offline mode. Confirming wipes the database, turns offline
     * mode off and calls itself again, so the button is then hidden.
     */
    private void initStoragePreference() {

        Preference storagePref = findPreference(getString(R.string.storage_pref_key));

        boolean isOfflineModeEnabled = PreferencesHelper.getInstance().isOfflineModeEnabled(this);
        android.view.View buttonCleanDb = findViewById(R.id.button_cleanstorage_settings);
        // If either the preference or the button is missing, nothing is updated and only an
        // exception is logged.
        if (storagePref != null && buttonCleanDb != null) {
            if (isOfflineModeEnabled) {
                storagePref.setSummary(R.string.storage_pref_offline_summary);
                buttonCleanDb.setVisibility(android.view.View.VISIBLE);
                buttonCleanDb.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        new android.support.v7.app.AlertDialog.Builder(SettingsActivity.this, R.style.AppCompatAlertDialogStyle)
                                .a(R.string.question_before_clean)
                                .b(android.R.string.cancel, null)
                                .a(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(android.content.DialogInterface dialog, int whichButton) {
                                        // Show snackbar
                                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.snackbar_success_wipingdatabase_text), Snackbar.LENGTH_SHORT).a();

                                        // Disable offline mode
                                        PreferencesHelper.getInstance().setOfflineModeEnabled(SettingsActivity.this, false);
                                        // Delete files and realm library
                                        RealmManager.deleteDatabase();
                                        // Re-running after offline mode is turned off takes the
                                        // online branch, which switches the summary and hides the
                                        // button.
                                        SettingsActivity.this.initStoragePreference();
                                    }
                                }).b().show();
                    }
                });
            } else {
                storagePref.setSummary(R.string.storage_pref_online_summary);
                findViewById(R.id.button_cleanstorage_settings).setVisibility(android.view.View.GONE);
            }
        } else {
            Crashlytics.logException(new Exception("initStoragePrefLayout- buttonCleanDb is null"));
        }
    }

    /**
     * Same pattern as initStoragePreference, but keyed on whether any search history is stored;
     * clearing the history and re-running hides the button.
     */
    private void initSearchHistoryPreference() {

        Preference clearHistoryPreference = findPreference(getString(R.string.history_pref_key));
        final android.view.View buttonCleanHistory = findViewById(R.id.button_cleanhistory_settings);
        // The history is read before the null checks, so it is queried even when the layout views
        // are missing.
        boolean storedHistoryPresent = RealmManager.getInstance(this).getSearchHistory().size() > 0;
        if (buttonCleanHistory != null && clearHistoryPreference != null) {
            if (storedHistoryPresent) {
                clearHistoryPreference.setSummary(R.string.history_pref_wipeit_summary);
                buttonCleanHistory.setVisibility(android.view.View.VISIBLE);
                buttonCleanHistory.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        new android.support.v7.app.AlertDialog.Builder(SettingsActivity.this, R.style.AppCompatAlertDialogStyle)
                                .a(R.string.question_before_clean)
                                .b(android.R.string.cancel, null)
                                .a(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(android.content.DialogInterface dialog, int whichButton) {
                                        // delete the history and reset the history layout
                                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.snackbar_success_wipingsearchhistory_text), Snackbar.LENGTH_SHORT).a();
                                        RealmManager.getInstance(SettingsActivity.this).clearSearchHistory();
                                        // Re-running with an empty history takes the else branch
                                        // and hides the button.
                                        initSearchHistoryPreference();
                                    }
                                }).b().show();
                    }
                });
            } else {
                clearHistoryPreference.setSummary(R.string.history_pref_clean_summary);
                buttonCleanHistory.setVisibility(android.view.View.GONE);
            }
        } else {
            Crashlytics.logException(new Exception("initSearchHistoryPrefLayout- buttonCleanHistory is null"));
        }
    }

    /**
     * Request code 3 comes from requestMoveToExternal and 4 from requestMoveToInternal. Only the
     * first permission in the request is checked for being granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the first permission was denied or the request was cancelled with an empty array, no
        // move runs, and the storage switch keeps its new value.
        if (permissions.length > 0 && android.support.v4.app.ActivityCompat.checkSelfPermission(this, permissions[0]) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 3:
                    moveFilesToExternal();
                    break;
                case 4:
                    moveFilesToInternal();
                    break;
            }
        }
    }

    /**
     * Asks for permissions only when neither read nor write storage is granted. If either one is
     * granted, the copy starts directly.
     */
    private void requestMoveToExternal() {
        int hasWritePermission = android.support.v4.content.ContextCompat
                .checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasReadPermission = android.support.v4.content.ContextCompat
                .checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);

        // For example, write denied and read granted fails the && test, so the move runs without a
        // request.
        if (hasWritePermission != android.content.pm.PackageManager.PERMISSION_GRANTED &&
                hasReadPermission != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            // request permissions and handle the result in onRequestPermissionsResult()
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    3);
        } else {
            moveFilesToExternal();
        }
    }

    /**
     * Mirrors requestMoveToExternal with request code 4. Below Jelly Bean the permission check is
     * skipped and the move runs directly.
     */
    private void requestMoveToInternal() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            int hasWritePermission = android.support.v4.content.ContextCompat
                    .checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadPermission = android.support.v4.content.ContextCompat
                    .checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);

            if (hasWritePermission != android.content.pm.PackageManager.PERMISSION_GRANTED &&
                    hasReadPermission != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                // request permissions and handle the result in onRequestPermissionsResult()
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        4);
            } else {
                moveFilesToInternal();
            }
        } else {
            moveFilesToInternal();
        }
    }

    /**
     * Each call starts a new AsyncTask. Its progress dialog stays up until the copy finishes and
     * Realm is reinitialized.
     */
    private void moveFilesToInternal() {
        new MoveToInternalTask().execute();
    }

    private void moveFilesToExternal() {
        new MoveToExternalTask().execute();
    }

    /**
     * Opens the system text-to-speech settings by action string, in a new task.
     */
    private void openTtsSettings() {
        android.content.Intent intent = new android.content.Intent();
        intent.setAction("com.android.settings.TTS_SETTINGS");
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /******************************************************************************************
     * InApppBilling methods
     *******************************************************************************************/


    private void onVersionTapped() {
        // If the user took more than 1 second between taps, reset the count
        if (lastVersionTapTime + 1000 > System.currentTimeMillis()) {
            // lastVersionTapTime starts at 0, so the first tap always resets the count to 0. Each
            // later tap within 1000 ms of the previous one adds 1.
            versionTapCount++;
        } else {
            versionTapCount = 0;
        }
        // Stored after the check, so each gap is measured from the tap just before it rather than
        // from the first tap.
        lastVersionTapTime = System.currentTimeMillis();

        // If the user taps more than five times in a row, ask for a voucher code
        if (versionTapCount > 5) {
            // Count > 5 is first reached on the seventh quick tap (counts 0, 1, … 6). Resetting it
            // makes the next dialog need another full run of taps.
            versionTapCount = 0;

            final android.widget.EditText input = new android.widget.EditText(this);
            new android.support.v7.app.AlertDialog.Builder(SettingsActivity.this, R.style.AppCompatAlertDialogStyle)
                    .a(R.string.introduce_inappbillingvouchercode_text)
                    .b(input)
                    .a(false)
                    .b(android.R.string.cancel, null)
                    .a(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                public void onClick(android.content.DialogInterface dialog, int whichButton) {
                    String unlockCode = input.getText().toString();
                    // The typed code, trimmed and compared ignoring case, must equal the decimal
                    // string of the device identifier's hashCode. A match unlocks ad removal
                    // without a purchase.
                    if (unlockCode.trim().equalsIgnoreCase(String.valueOf(DeviceIdentifier.getId(SettingsActivity.this).hashCode()))) {
                        unlockRemoveAds();
                    } else {
                        Toast.makeText(SettingsActivity.this, R.string.toast_problembuying_inappbilling_text, Toast.LENGTH_LONG).show();
                    }
                }
            }).b().show();
        }
    }

    /**
     * Checks for billing support, then scans owned purchases and unlocks directly if a signed
     * ad-removal purchase is found. Otherwise it launches the buy flow, whose result returns as
     * request 1001 to handlePurchaseResult.
     */
    private void purchaseProduct(String productId) {
        if (billingService != null) {

            try {
                // The first argument 3 is the billing API version passed to every billing call in
                // this class.
                int response = billingService.isBillingSupported(3, getPackageName(), "inapp");

                if (response == 0) {

                    try {
                        // A RemoteException here is logged and shown as a toast, but execution
                        // still falls through to the buy-intent request below.
                        android.os.Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", null);
                        int response2 = ownedItems.getInt("RESPONSE_CODE");
                        if (response2 == 0) {
                            java.util.ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                            java.util.ArrayList<String> ownedSignatures = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                            // Check if REMOVE_ADS is present, and if not, buy it

                            for (int i = 0; i < ownedSkus.size(); ++i) {

                                String inappPurchaseData = ownedSkus.get(i);
                                // Signatures pair with purchases by index; a missing or short
                                // signature list gives null, which isSignedPurchase rejects.
                                String signature = ownedSignatures != null && i < ownedSignatures.size() ? ownedSignatures.get(i) : null;
                                if (!isSignedPurchase(inappPurchaseData, signature)) {
                                    continue;
                                }
                                try {
                                    org.json.JSONObject jo = new org.json.JSONObject(inappPurchaseData);
                                    String sku = jo.getString("productId");
                                    int purchaseState = jo.getInt("purchaseState");
                                    // Either the regular or the promo product counts as owned,
                                    // regardless of which productId was requested, so an earlier
                                    // promo purchase also unlocks.
                                    if ((sku.equalsIgnoreCase("dalvatra.removeads") ||
                                            sku.equalsIgnoreCase("dalvatra.removeadspromo")) &&
                                            purchaseState == 0) {
                                        unlockRemoveAds();
                                        // Returning here skips the buy intent, so an owned product
                                        // is never bought again.
                                        return;
                                    }

                                } catch (org.json.JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } catch (android.os.RemoteException e) {
                        Crashlytics.logException(new Exception("INAPP: RemoteException checking for isBillingSupported"));
                        Toast.makeText(this, R.string.toast_no_inappbilling_text, Toast.LENGTH_LONG).show();
                    }


                    try {
                        // The developer payload sent here must equal the literal that
                        // handlePurchaseResult checks, or a completed purchase is rejected.
                        android.app.PendingIntent pendingIntent = billingService.getBuyIntent(3, getPackageName(),
                                productId, "inapp", "EK8yC+DQ3WQOlUi6nfoffBtvZW4UqMmAY6I").getParcelable("BUY_INTENT");
                        if (pendingIntent != null) {
                            // The buy flow reports back through onActivityResult with request code
                            // 1001.
                            startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new android.content.Intent(), 0, 0, 0);
                        } else {
                            Toast.makeText(this, R.string.toast_problem_inappbilling_text, Toast.LENGTH_LONG).show();
                        }
                    } catch (android.content.IntentSender.SendIntentException | android.os.RemoteException e) {
                        Crashlytics.logException(e);

                        Toast.makeText(this, R.string.toast_problem_inappbilling_text, Toast.LENGTH_LONG).show();
                    }

                } else {
                    Crashlytics.logException(new Exception("INAPP: in-app purchases aren't supported"));
                    Toast.makeText(this, R.string.toast_problem_inappbilling_text, Toast.LENGTH_LONG).show();
                }

            } catch (android.os.RemoteException e) {
                Crashlytics.logException(new Exception("INAPP: RemoteException checking for isBillingSupported"));
                Toast.makeText(this, R.string.toast_no_inappbilling_text, Toast.LENGTH_LONG).show();
            }


        } else {
            Crashlytics.logException(new Exception("INAPP: mService null"));
            Toast.makeText(this, R.string.toast_serviceproblem_inappbilling_text, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * A null result Intent is ignored. A missing RESPONSE_CODE extra reads as 0, so a RESULT_OK
     * intent without it takes the signature-check path.
     */
    private void handlePurchaseResult(int resultCode, android.content.Intent data) {
        if (data != null) {

            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            // For code 7 the owned purchases are queried again, and ad removal unlocks only if a
            // signed matching purchase is present.
            if (responseCode == 7) {
                // User previously bought the product
                if (hasSignedRemoveAdsPurchase()) {
                    unlockRemoveAds();
                } else {
                    Toast.makeText(this, R.string.toast_problembuying_inappbilling_text, Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == android.app.Activity.RESULT_OK && responseCode == 0) {


                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                // Verify the signature of the purchase data
                if (PurchaseVerifier.verifyPurchase(BillingKey.getPublicKey(), purchaseData, dataSignature)) {
                    try {
                        JSONObject jo = new JSONObject(purchaseData);

                        // Check that developerPayload matches what we sent and exists
                        String developerPayload = jo.getString("developerPayload");
                        // getString throws JSONException when developerPayload is absent, which
                        // lands in the catch and shows the failure toast.
                        if (developerPayload.equals("EK8yC+DQ3WQOlUi6nfoffBtvZW4UqMmAY6I")) {
                            unlockRemoveAds();
                            Analytics.logPurchaseCompleted();
                        } else {
                            Toast.makeText(this, R.string.toast_problembuying_inappbilling_text, Toast.LENGTH_LONG).show();
                        }

                    } catch (org.json.JSONException e) {
                        Crashlytics.logException(e);
                        Toast.makeText(this, R.string.toast_problembuying_inappbilling_text, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.toast_problembuying_inappbilling_text, Toast.LENGTH_LONG).show();
                }
            } else {
                // Reached for every other combination of resultCode and responseCode, including
                // cancellation, so no toast is shown in those cases.
                Crashlytics.logException(new Exception("INAPP: resultCode = -1 && responseCode =0"));
            }


        }
    }

    /**
     * Null data or a null signature fails before the verifier runs; otherwise the result comes
     * from PurchaseVerifier with the key from BillingKey.
     */
    private boolean isSignedPurchase(String purchaseData, String signature) {
        return purchaseData != null && signature != null
                && PurchaseVerifier.verifyPurchase(BillingKey.getPublicKey(), purchaseData, signature);
    }

    /**
     * Returns true only if some owned purchase has a valid signature, one of the two ad-removal
     * product ids and a purchaseState of 0. A missing service or list, an error code or an
     * exception gives false.
     */
    private boolean hasSignedRemoveAdsPurchase() {
        if (billingService == null) {
            return false;
        }
        try {
            android.os.Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", null);
            if (ownedItems == null || ownedItems.getInt("RESPONSE_CODE") != 0) {
                return false;
            }
            java.util.ArrayList<String> purchases = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            java.util.ArrayList<String> signatures = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (purchases == null || signatures == null) {
                return false;
            }
            // Stops at the shorter of the two lists, so a purchase without a signature at its
            // index is never checked.
            for (int i = 0; i < purchases.size() && i < signatures.size(); ++i) {
                if (!isSignedPurchase(purchases.get(i), signatures.get(i))) {
                    continue;
                }
                JSONObject jo = new JSONObject(purchases.get(i));
                String sku = jo.getString("productId");
                if ((sku.equalsIgnoreCase("dalvatra.removeads") ||
                        sku.equalsIgnoreCase("dalvatra.removeadspromo")) &&
                        jo.getInt("purchaseState") == 0) {
                    return true;
                }
            }
        } catch (android.os.RemoteException | org.json.JSONException e) {
            Crashlytics.logException(e);
        }
        // A JSONException on any entry ends the whole scan, so entries after it are never checked.
        return false;
    }

    /**
     * Writes the flag both to stored preferences and to the running MainApplication. Both are
     * needed: updateRemoveAdsPreference reads the stored value, and the app instance holds the
     * live copy.
     */
    private void unlockRemoveAds() {
        PreferencesHelper.getInstance().setAdsRemoved(this, true);
        MainApplication.getInstance().setAdsRemoved(true);

        // Null-checked because this also runs from the voucher dialog and the purchase result, not
        // only while the screen's preferences are known to be loaded.
        Preference removeAdsPref = findPreference(getString(R.string.removeads_pref_key));
        if (removeAdsPref != null) {
            removeAdsPref.setEnabled(false);
            removeAdsPref.setTitle(R.string.removeads_pref_disabled_title);
            removeAdsPref.setSummary("");
        }
        Toast.makeText(this, R.string.toast_successbuying_inappbilling_text, Toast.LENGTH_LONG).show();
    }

    private void setupToolbar() {

        // The toolbar layout is attached to the activity's content root, and R.id.toolbar is then
        // looked up from it.
        getLayoutInflater().inflate(R.layout.toolbar, (android.view.ViewGroup) findViewById(android.R.id.content));
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // Called only when a support action bar exists; the navigation click listener below
            // maps the arrow to onBackPressed.
            supportActionBar.a(true);
        }
        // Handle tapping the back arrow in the Toolbar
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Reads the boolean extras set by openSettingsWithExtra. If both are true, only the regular
     * product is bought.
     */
    private void handleRemoveAdsIntent() {
        if (getIntent().getBooleanExtra("remove_ads", false)) {
            // The 500 ms delay gives the billing bind time to connect. If it still hasn't,
            // purchaseProduct shows the service-problem toast.
            getListView().postDelayed(this::purchaseRemoveAds, 500);
        } else if (getIntent().getBooleanExtra("remove_ads_promo", false)) {
            getListView().postDelayed(this::purchaseRemoveAdsPromo, 500);
        }
    }

    private void purchaseRemoveAds() {
        purchaseProduct("dalvatra.removeads");
    }

    private void purchaseRemoveAdsPromo() {
        purchaseProduct("dalvatra.removeadspromo");
    }

    /**
     * Offers to open the system overlay permission screen; its result comes back as request 2002.
     */
    private void showOverlayPermissionDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.b(R.string.overlay_permission_description)
                .a(R.string.permission_allow, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int id) {
                        requestOverlayPermission(SettingsActivity.this, 2002);
                    }
                }).b(android.R.string.cancel, null);
        android.app.Dialog dialog = builder.b();
        dialog.show();
    }

    /**
     * Copies the database file from internal files to the app's external files dir. The source is
     * deleted only after a successful copy, and Realm is reinitialized once the task finishes.
     */
    private class MoveToExternalTask extends android.os.AsyncTask<Void, Void, Void> {
        private android.app.ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = android.app.ProgressDialog.show(SettingsActivity.this,
                    getString(R.string.moving_file), null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            java.io.File srcDir= MainApplication.getInstance().getFilesDir();
            java.io.File dstDir = MainApplication.getInstance().getExternalFilesDir(null);
            try {
                // The file name must match the one the delete below removes and the one Realm
                // opens after reinitialize.
                DatabaseFiles.copyFile(srcDir, dstDir, "dicioandroid");
            } catch (java.io.IOException e) {
                e.printStackTrace();
                // On a failed copy the source file is kept, but onPostExecute still reinitializes
                // Realm and closes the dialog.
                return null;
            }

            new File(MainApplication.getInstance().getFilesDir(), "dicioandroid").delete();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Realm is reinitialized whether or not the copy succeeded, and before the dialog is
            // dismissed on the main thread.
            RealmManager.reinitialize();
            progressDialog.dismiss();
        }

    }

    /**
     * The reverse of MoveToExternalTask: copies the database file from external storage back to
     * internal files, then deletes the external copy after a successful copy.
     */
    class MoveToInternalTask extends android.os.AsyncTask<Void, Void, Void> {
        private android.app.ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = android.app.ProgressDialog.show(SettingsActivity.this,
                    getString(R.string.moving_file), null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            java.io.File srcDir = MainApplication.getInstance().getExternalFilesDir(null);
            java.io.File dstDir = MainApplication.getInstance().getFilesDir();
            try {
                DatabaseFiles.copyFile(srcDir, dstDir, "dicioandroid");
            } catch (java.io.IOException e) {
                e.printStackTrace();
                return null;
            }

            // Skipped when the copy throws, so a failed move leaves the external file in place.
            new File(MainApplication.getInstance().getExternalFilesDir(null), "dicioandroid").delete();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            RealmManager.reinitialize();
            progressDialog.dismiss();
        }
    }

    /**
     * Launches the FirebaseUI sign-in flow with one identity provider config. The result returns
     * to onActivityResult as request code 111.
     */
    private void startFirebaseSignIn() {
        startActivityForResult(
                // Get an instance of AuthUI based on the default app
                ((com.firebase.ui.auth.AuthUI.SignInIntentBuilder) com.firebase.ui.auth.AuthUI.getInstance().createSignInIntentBuilder()
                        .a(false))
                        .a(java.util.Arrays.asList(
                                new com.firebase.ui.auth.AuthUI.IdpConfig.c_2().build()
                        )).build(),
                111);
    }

    /**
     * The mailto: data with ACTION_SENDTO limits the chooser to email apps. The recipient comes
     * from the email_pref_summary string, and the body is the device report.
     */
    public static void sendFeedbackEmail(android.content.Context context) {
        try {
            android.content.Intent sendIntent = new android.content.Intent(android.content.Intent.ACTION_SENDTO);
            // With no email app installed, startActivity throws ActivityNotFoundException, which
            // is logged and shown as a short toast.
            sendIntent.setData(android.net.Uri.parse("mailto:"));
            sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.email_pref_summary)});
            sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback - " + context.getString(R.string.app_name));
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, DeviceInfo.getDeviceReport(context));
            context.startActivity(sendIntent);
        } catch (android.content.ActivityNotFoundException e) {
            Crashlytics.logException(e);
            Toast.makeText(context, R.string.toast_no_app_suitable_action_text,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void openPlayStoreListing(android.content.Context context) {
        try {
            String appPackageName = context.getPackageName();
            // The market: scheme needs a store app; without one the exception is logged and a
            // toast is shown.
            context.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                    android.net.Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException e) {
            Crashlytics.logException(e);
            Toast.makeText(context, R.string.toast_no_app_suitable_action_text,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens this screen with no extras, so handleRemoveAdsIntent starts no purchase.
     */
    public static void openSettings(android.content.Context context) {
        android.content.Intent intent = new android.content.Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Replaces any existing Intent flags with the given value.
     */
    public static void openSettingsWithFlags(android.content.Context context, int flags) {
        android.content.Intent intent = new android.content.Intent(context, SettingsActivity.class);
        intent.setFlags(flags);
        context.startActivity(intent);
    }

    /**
     * The extra is stored as boolean true. Passing "remove_ads" or "remove_ads_promo" makes
     * handleRemoveAdsIntent start that purchase.
     */
    public static void openSettingsWithExtra(android.content.Context context, String extra) {
        android.content.Intent intent = new android.content.Intent(context, SettingsActivity.class);
        intent.putExtra(extra, true);
        context.startActivity(intent);
    }

    public static boolean canDrawOverlays(android.content.Context context) {
        // confirm that permissions for SYSTEM_ALERT_WINDOW have not been revoked
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // From API 23 the overlay grant can be revoked at runtime, so it is queried each time.
            return android.provider.Settings.canDrawOverlays(context);
        }
        // Below API 23 there is no runtime overlay check, so this always reports the permission as
        // granted.
        return true;
    }

    /**
     * Does nothing below API 23, so no result returns to the caller on those versions.
     */
    public static void requestOverlayPermission(android.app.Activity activity, int requestCode) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            String packageName = activity.getPackageName();
            android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    android.net.Uri.parse("package:" + packageName));
            // The package URI opens the overlay settings for this app; the result arrives in the
            // caller's onActivityResult with requestCode.
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
