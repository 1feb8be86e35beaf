/*
 * Drives the word-of-the-day alarm: one receiver handles boot or update, check, show, dismiss and
 * stop actions, chosen by the intent's action. On boot or update, or when a check finds no pending
 * alarm, it schedules a daily inexact alarm whose PendingIntent returns here with
 * SHOW_NOTIFICATION, using the hour, minute and enabled flag from PreferencesHelper. The show
 * action posts a notification for RealmManager's word of the day unless SearchActivity.resumed is
 * set, and dismissing it comes back here as NOTIFICATION_DISMISS for tracking.
 */
package com.dalvatra.dicio.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.a.ac;
import android.support.v4.a.as;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.dalvatra.dicio.MainApplication;
import com.dalvatra.dicio.R;
import com.dalvatra.dicio.SearchActivity;
import com.dalvatra.dicio.data.model.WordEntry;
import com.dalvatra.dicio.preferences.PreferenceStore;
import com.dalvatra.dicio.preferences.PreferencesHelper;
import com.dalvatra.dicio.services.DicioClipboardAndHeadsService;
import com.dalvatra.dicio.tracking.EventTracker;
import com.dalvatra.dicio.util.RealmManager;
import com.dalvatra.dicio.util.TextFormatter;
import com.dalvatra.dicio.util.WordOfDayFormatter;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(AlarmReceiver.class.getSimpleName(), "action-log: " + intent.getAction());

        PreferenceStore preferences = PreferencesHelper.getInstance();
        boolean alarmWordOfTheDayActivated = preferences.isWordOfDayAlarmEnabled(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Matched by request code 1 and this action, so each broadcast finds, schedules or cancels
        // the same alarm.
        Intent showNotificationIntent = new Intent(context, AlarmReceiver.class);
        showNotificationIntent.setAction("com.dalvatra.dicio.SHOW_NOTIFICATION");

        Intent toAlarmIntent = new Intent(context, AlarmReceiver.class);
        // Cancels any alarm set with an action-less intent and request code 0; the show alarm uses
        // code 1 and is unaffected by this call.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, toAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pi);

        int hourOfTheDay = preferences.getAlarmHour(context);
        int minutesOfTheHour = preferences.getAlarmMinute(context);
        Calendar alarmTime = Calendar.getInstance();
        // Today's date at the configured time; seconds are zeroed but milliseconds keep the
        // current value.
        alarmTime.set(Calendar.HOUR_OF_DAY, hourOfTheDay);
        alarmTime.set(Calendar.MINUTE, minutesOfTheHour);
        alarmTime.set(Calendar.SECOND, 0);

        final int ALARM_REQUEST_CODE = 1;
        // Looked up before the PendingIntent below is made, so it tells whether the alarm is set.
        boolean alarmUp = (PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, showNotificationIntent,
                PendingIntent.FLAG_NO_CREATE) != null);
        // Built on every broadcast, even for actions that neither schedule nor cancel.
        PendingIntent showNotificationPendingIntent
                = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, showNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Boot or update reschedules when enabled and cancels otherwise, so turning the preference
        // off takes effect on the next UPDATE_ALARM_ACTION broadcast.
        if (isBootOrUpdateAction(intent)) {
            if (alarmWordOfTheDayActivated) {
                scheduleRepeatingAlarm(alarmManager, alarmTime, showNotificationPendingIntent);
            } else {
                alarmManager.cancel(showNotificationPendingIntent);
            }
        } else if (isCheckAlarmAction(intent)) {
            // The check only adds a missing alarm; it never cancels one, even when the preference
            // is off.
            boolean alarmStopped = !alarmUp;
            if (alarmStopped && alarmWordOfTheDayActivated) {
                scheduleRepeatingAlarm(alarmManager, alarmTime, showNotificationPendingIntent);
            }
        } else if (isNotificationDismissAction(intent)) {
            WordEntry wordEntry = RealmManager.getInstance(context.getApplicationContext()).getWordOfDay();
            if (wordEntry != null) {
                EventTracker.trackNotificationDismissed(wordEntry.getWord());
            }
        } else if (isShowNotificationAction(intent)) {
            // While SearchActivity.resumed is true the notification is skipped for that firing;
            // the repeating alarm keeps running.
            if (!SearchActivity.resumed) {
                showWordOfDayNotification(context);
            }
        } else if (isStopNotificationAction(intent)) {
            DicioClipboardAndHeadsService.stopDicioService(context);
        }
    }

    private void scheduleRepeatingAlarm(AlarmManager alarmManager, Calendar alarmTime, PendingIntent showNotificationPendingIntent) {
        Calendar currentTime = Calendar.getInstance();
        Log.d(AlarmReceiver.class.getSimpleName(), "action: " + "SetRepeatingAlarm");

        // a time already passed today moves to the next day
        long triggerTime = alarmTime.getTimeInMillis();
        if (triggerTime <= currentTime.getTimeInMillis()) {
            // Example: alarm 08:00, now 09:30, so the trigger becomes 08:00 tomorrow plus 1 ms; a
            // time equal to now also counts as passed.
            triggerTime = triggerTime + AlarmManager.INTERVAL_DAY + 1;
        }

        // Inexact, so the system may shift delivery; RTC_WAKEUP fires on wall-clock time and wakes
        // the device.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerTime, AlarmManager.INTERVAL_DAY, showNotificationPendingIntent);
    }

    private void showWordOfDayNotification(Context context) {
        android.util.Log.d("NOTIFICACAO", "Notificacao Palavra");

        final String action = "com.dalvatra.dicio.OPEN_DICIO_NOTIFICATION";
        Intent intentSearch = new Intent(context, SearchActivity.class);
        intentSearch.setAction(action);

        as stackBuilder = as.a(context);
        stackBuilder.b(intentSearch);
        PendingIntent pendingStartIntent = stackBuilder.a(0, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent dismissIntent = new Intent(context, AlarmReceiver.class);
        dismissIntent.setAction("com.dalvatra.dicio.NOTIFICATION_DISMISS");

        // Also request code 1, but its action differs from the show intent's, so it is a separate
        // PendingIntent and does not replace the alarm's.
        PendingIntent pendingDismissIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 1, dismissIntent, 0);
        // Nothing is posted unless the application context is MainApplication; the else branch
        // only reports the mismatch.
        if (context.getApplicationContext() instanceof MainApplication) {
            try {
                WordEntry wordEntry = RealmManager.getInstance(context.getApplicationContext()).getWordOfDay();
                if (wordEntry != null) {
                    Spanned mDefinition = Html.fromHtml(TextFormatter.toHtml(wordEntry.getDefinition()));
                    // get an instance of the NotificationManager service
                    NotificationManager mNotifyMgr;
                    mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // Build the notification.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        // The id of the channel.
                        String id = "channel_id_01";

                        // The user-visible name of the channel.
                        CharSequence name = "Dicio Notifications";

                        // The user-visible description of the channel.
                        String description = "Alarm Dicio";

                        int importance = NotificationManager.IMPORTANCE_HIGH;

                        NotificationChannel mChannel = new NotificationChannel(id, name, importance);

                        // Configure the notification channel.
                        mChannel.setDescription(description);

                        mChannel.enableLights(true);
                        // Sets the notification light color for notifications posted to this
                        // channel, if the device supports this feature.
                        mChannel.setLightColor(Color.RED);

                        mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});

                        mChannel.enableVibration(false);

                        mNotifyMgr.createNotificationChannel(mChannel);
                    }

                    // The title is the notification_word_of_day_title string followed directly by
                    // WordOfDayFormatter's form of the word, with no separator added here; the
                    // parsed HTML definition is passed twice.
                    Notification notification = new ac.c_2(context).a("channel_id_01")
                            .a(R.drawable.ic_stat_launcher)
                            .b(true)
                            .a(pendingStartIntent)
                            .a((CharSequence) (context.getString(R.string.notification_word_of_day_title) + WordOfDayFormatter.format(wordEntry.getWord())))
                            .b(mDefinition)
                            .b(-1)
                            .a(new ac.b_2().a(mDefinition))
                            .b(pendingDismissIntent)
                            .c(context.getResources().getColor(R.color.colorPrimary))
                            .a();

                    // A fixed id of 1, so each new word-of-day notification replaces the previous
                    // one.
                    mNotifyMgr.notify(1, notification);
                }
            } catch (RuntimeException exception) {
                com.crashlytics.android.a_2.a(exception);
            }
        } else {
            com.crashlytics.android.a_2.a("ALARMRECEIVER: context.getApplicationContext() not instanceof MainApplication");
        }
    }

    /**
     * Each predicate checks for a null action first, so an action-less intent matches none and
     * onReceive only does the shared setup.
     */
    private boolean isBootOrUpdateAction(Intent intent) {
        return intent.getAction() != null &&
                (intent.getAction().equals("android.intent.action.BOOT_COMPLETED") ||
                        intent.getAction().equals("com.dalvatra.dicio.UPDATE_ALARM_ACTION"));
    }

    private boolean isCheckAlarmAction(Intent intent) {
        return intent.getAction() != null &&
                intent.getAction().equals("com.dalvatra.dicio.CHECK_SET_ALARM_ACTION");
    }

    private boolean isNotificationDismissAction(Intent intent) {
        return intent.getAction() != null &&
                intent.getAction().equals("com.dalvatra.dicio.NOTIFICATION_DISMISS");
    }

    private boolean isShowNotificationAction(Intent intent) {
        return intent.getAction() != null &&
                intent.getAction().equals("com.dalvatra.dicio.SHOW_NOTIFICATION");
    }

    private boolean isStopNotificationAction(Intent intent) {
        return intent.getAction() != null &&
                intent.getAction().equals("com.dalvatra.dicio.STOP_NOTIFICATION");
    }
}
