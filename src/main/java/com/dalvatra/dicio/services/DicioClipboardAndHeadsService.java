/*
 * Watches the system clipboard while running as a sticky foreground service, and when short
 * searchable text is copied it shows a word-definition card as an overlay window at the top of the
 * screen. The clipboard listener registered in onCreate filters each copy and passes the trimmed
 * text to processClipText. That method looks the word up locally and falls back to remote requests
 * in searchWord; both paths end in showHeadWindow. The card's buttons open search or settings and
 * then call hideHeadWindow, which slides the card away and detaches it. The last accepted clip is
 * kept in static fields so other code can read it through getRecentClip for 30 seconds.
 */
package com.dalvatra.dicio.services;

import android.animation.Animator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.a.ac;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import c.d_2;
import c.e_2;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.dalvatra.dicio.MainApplication;
import com.dalvatra.dicio.R;
import com.dalvatra.dicio.SearchActivity;
import com.dalvatra.dicio.SettingsActivity;
import com.dalvatra.dicio.api.RestClient;
import com.dalvatra.dicio.api.Word;
import com.dalvatra.dicio.data.model.WordEntry;
import com.dalvatra.dicio.preferences.PreferenceStore;
import com.dalvatra.dicio.preferences.PreferencesHelper;
import com.dalvatra.dicio.utils.DensityUtils;
import com.dalvatra.dicio.utils.RealmManager;
import com.dalvatra.dicio.utils.TextFormatter;
import com.dalvatra.dicio.utils.WordOfDayFormatter;
import com.dalvatra.dicio.receivers.AlarmReceiver;

import java.util.Arrays;

public class DicioClipboardAndHeadsService extends Service {

    /**
     * Handed to bound clients in onBind; LocalBinder returns this service instance directly, so
     * callers in the same process can invoke its public methods such as processClipText.
     */
    private final IBinder binder = new LocalBinder();

    /**
     * Null until the first card is shown, and still referenced after the card is removed, so
     * showHeadWindow checks getParent to tell whether it is attached to the window manager.
     */
    private View headView;
    private WindowManager windowManager;
    private ClipboardManager clipboardManager;

    /**
     * Static so the value outlives any service instance and can be read through getRecentClip
     * without binding; only setLastClip writes these two fields.
     */
    private static String lastClipText = "";
    private static long lastClipTime = 0L;


    /**
     * Plain start; on API 26 and later onCreate still calls startForeground, so the service
     * promotes itself either way.
     */
    public static void start(Context mContext) {
        mContext.startService(new Intent(mContext, DicioClipboardAndHeadsService.class));
    }

    /**
     * After startForegroundService the platform expects startForeground to be called soon;
     * onCreate does that through startForegroundNotification.
     */
    public static void startInForeground(Context mContext) {
        Log.d("COPYDICIO2", "startForegroundService");
        mContext.startForegroundService(new Intent(mContext, DicioClipboardAndHeadsService.class));
    }

    public static void stop(Context mContext) {
        mContext.stopService(new Intent(mContext, DicioClipboardAndHeadsService.class));
    }


    private static void setLastClip(String clipText) {
        lastClipText = clipText;
        lastClipTime = System.currentTimeMillis();
    }

    /**
     * Example: a clip stored at time T is returned for calls made until T + 30000 ms. After that,
     * or when nothing was ever stored (time 0), the empty string comes back.
     */
    public static String getRecentClip() {
        if(lastClipTime > System.currentTimeMillis() - 30 * 1000) { //only return clip if it was taken less than 30 seconds ago
            return lastClipText;
        }
        return "";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification();
        return Service.START_STICKY;
    }

    /**
     * Only API 26 and later get a channel and foreground status; on older versions this does
     * nothing. The notification carries a stop action that broadcasts a fixed action string to
     * AlarmReceiver. Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent across
     * calls.
     */
    public void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId2 = "channel_id_02";
            CharSequence name2 = getString(R.string.foreground_title);
            String description2 = getString(R.string.foreground_title);
            int importance2 = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel2 = new NotificationChannel(channelId2, name2, importance2);
            notificationChannel2.setDescription(description2);
            notificationChannel2.enableLights(true);
            notificationChannel2.setLightColor(Color.RED);
            notificationChannel2.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel2);

            Intent stopIntent = new Intent(getApplicationContext(), AlarmReceiver.class).setAction("com.dalvatra.dicio.STOP_NOTIFICATION");
            PendingIntent stopPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Spanned styledText = Html.fromHtml(getString(R.string.foreground_big_description));

            Notification notification2 = new ac.c_2(getApplicationContext())
                    .a(channelId2)
                    .a(R.drawable.ic_stat_launcher)
                    .b(true)
                    .a((CharSequence) getString(R.string.foreground_title))
                    .b(getString(R.string.foreground_description))
                    .b(Notification.PRIORITY_LOW)
                    .a(new ac.b_2().a(styledText))
                    .a(R.drawable.fui_done_check_mark, getString(R.string.foreground_stop), stopPendingIntent)
                    .a();

            // Id 2 keeps this notification apart from the download service, which posts under id
            // 1.
            startForeground(2, notification2);
        }
    }

    @Override
    public void onCreate() {
        // The clipboard listener added here is removed in onDestroy, so the two calls must stay
        // paired.
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
        // Called here as well as in onStartCommand, so startForeground runs as early as possible
        // after a startForegroundService request.
        startForegroundNotification();
    }


    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The word comes from the clicked view's tag, which showHeadWindow sets.
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is launched from a service
            // context.
            SearchActivity.start(DicioClipboardAndHeadsService.this, (String) v.getTag(), "android.intent.action.VIEW", Intent.FLAG_ACTIVITY_NEW_TASK);

            hideHeadWindow();
        }
    };

    private View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SettingsActivity.start(DicioClipboardAndHeadsService.this, Intent.FLAG_ACTIVITY_NEW_TASK);

            hideHeadWindow();
        }
    };


    /**
     * Runs on every primary clip change, including copies made inside this app. Those copies carry
     * the label DICIO-TEXT-COPIED and are skipped, so copying in the app does not pop up a card.
     * Only the first item is used, and coerceToText turns non-plain content into text before
     * trimming.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clipData = clipboardManager.getPrimaryClip();

            if(clipData != null && clipData.getItemCount() > 0) {
                android.content.ClipDescription clipDesc = clipData.getDescription();

                //Ignore if not text
                if((clipDesc.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
                        || clipDesc.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {

                    //Ignore if copied from Dicio
                    if(clipDesc.getLabel() == null || !clipDesc.getLabel().equals("DICIO-TEXT-COPIED")) {

                        Log.d("showHeadsWindow", clipData.toString());
                        String clipText = clipData.getItemAt(0).coerceToText(DicioClipboardAndHeadsService.this).toString().trim();
                        Log.d("showHeadsWindow", clipText);
                        processClipText(clipText);

                    }
                }
            }
        }


    };

    /**
     * Text passes only when it is non-empty, at most two words and searchable according to
     * WordOfDayFormatter. The card appears only when both head-bubble preferences are on. The clip
     * is recorded for getRecentClip whenever it passes the text checks, whatever the preferences.
     * A NullPointerException anywhere on this path is reported as a no-result toast for the text.
     */
    public void processClipText(String clipText) {
        PreferenceStore mPrefs = PreferencesHelper.getPreferences();
        boolean headBubbleClipChecked = mPrefs.isHeadBubbleClipChecked(DicioClipboardAndHeadsService.this);
        boolean headBubbleEnabled = mPrefs.isHeadBubbleEnabled(DicioClipboardAndHeadsService.this);

        try {
            if (clipText.length() > 0 &&
                    WordOfDayFormatter.countWords(clipText) <= 2 &&
                    WordOfDayFormatter.isSearchable(clipText)) {

                if (headBubbleEnabled && headBubbleClipChecked) {
                    // The local lookup comes first; only a miss triggers the network requests in
                    // searchWord, whose result reaches showHeadWindow asynchronously.
                    WordEntry w = RealmManager.getInstance(DicioClipboardAndHeadsService.this).findWord(clipText);

                    if (w != null) {
                        showHeadWindow(w);
                    } else {
                        searchWord(clipText, false);
                    }

                }
                setLastClip(clipText);
            }
        } catch (NullPointerException e) {
            Log.e("showHeadsWindow2", String.valueOf(e.getMessage()));
            Toast.makeText(getBaseContext(), getString(R.string.toast_noresultfor_head, clipText), Toast.LENGTH_LONG).show();
        }
    }


    private void searchWord(final String query, final boolean fromaddcard) {
        Log.d("Search-0", query);

        // Issues a word request and a synonyms request; the function below merges their results by
        // attaching the synonym array to the Word. The merged word goes through onNext to
        // showResult. Errors are only logged, so a failed request shows neither a card nor a
        // toast.
        d_2.a(RestClient.getClient().getPalavra(query), RestClient.getClient().getSinonimosForPalavra("https://synonyms.example/api/?method=getSynonyms", query),
                new c.c.d<Word, String[], Word>() {
                    @Override
                    public Word a(Word w, String[] sb) {
                        w.setSinonimosBr(sb);
                        return w;
                    }
                }).b(c.g.a_2.a()).a(c.a.b.a_2.a()).a(new e_2<Word>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                com.crashlytics.android.a_2.a(e);
            }

            @Override
            public void onNext(Word w) {
                showResult(w);
            }

            public void showResult(Word w) {
                // A null Word produces the no-result toast with the original query instead of a
                // card.
                if (w != null) {
                    WordEntry word = createWordEntry(w);

                    showHeadWindow(word);

                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.toast_noresultfor_head, query), Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    /**
     * Copies the remote Word into the WordEntry shape that showHeadWindow expects, using the word
     * itself as the key. The synonym array is stored as Arrays.toString text: {"lar","moradia"}
     * becomes "[lar, moradia]", and null stays null.
     */
    private WordEntry createWordEntry(Word w) {
        final WordEntry newEntry = new WordEntry();

        newEntry.setWord(w.getPalavra());
        newEntry.setSyllables(w.getSilabas());
        newEntry.setSynonyms(w.getSinonimos());
        newEntry.setSynonymsBr(w.getSinonimosBr() != null ? Arrays.toString(w.getSinonimosBr()) : null);
        newEntry.setAntonyms(w.getAntonimos());
        newEntry.setPhrase(w.getFrase());
        newEntry.setKey(w.getPalavra());
        // Only the first meaning's descriptions are kept: {"a","b"} becomes "[a, b]", and the two
        // replace calls turn that into "a, b<br>". When there are no meanings, the definition
        // stays unset.
        if (w.getDefinicao().getMeanings().size() > 0) {
            newEntry.setDefinition(Arrays.toString(w.getDefinicao().getMeanings().get(0).getDescriptions()).replace("[", "").replace("]", "<br>"));
        }

        return newEntry;

    }


    /**
     * Reuses the card if it is still attached and only refreshes its contents. Otherwise it
     * inflates a new card, adds it as a full-width overlay pinned to the top, and wires its
     * buttons once. FLAG_NOT_FOCUSABLE lets key input keep going to the app underneath.
     */
    private void showHeadWindow(WordEntry w) {
        if (headView == null || headView.getParent() == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            headView = inflater.inflate(R.layout.layout_dicio_head, null);

            // TYPE_APPLICATION_OVERLAY is the overlay window type from Android O on; earlier
            // releases use TYPE_PHONE.
            int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

            WindowManager.LayoutParams headParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    windowType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            headParams.gravity = Gravity.TOP;
            headParams.x = 0;
            headParams.y = 0;
            try {
                // The view is added only when overlay permission is granted. A BadTokenException
                // from addView is caught and printed, so a refused window does not crash the
                // service.
                if (SettingsActivity.canDrawOverlays(this)) {
                    windowManager.addView(headView, headParams);
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }


            headView.findViewById(R.id.icon_close_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideHeadWindow();
                }
            });
            headView.findViewById(R.id.button_check_head).setOnClickListener(searchClickListener);
            headView.findViewById(R.id.button_configure_head).setOnClickListener(settingsClickListener);

        }

        TextView headPalavra = (TextView) headView.findViewById(R.id.textview_palavra_head);
        TextView headWorddef = (TextView) headView.findViewById(R.id.textview_worddef_head);
        View headCheck = headView.findViewById(R.id.button_check_head);

        headPalavra.setText(w.getWord());
        headWorddef.setText(Html.fromHtml(TextFormatter.format(w.getDescription())));

        headPalavra.setOnClickListener(searchClickListener);
        headWorddef.setOnClickListener(searchClickListener);


        // searchClickListener reads these tags, so every refresh must set them to the word being
        // shown.
        headCheck.setTag(w.getWord());
        headPalavra.setTag(w.getWord());
        headWorddef.setTag(w.getWord());

        loadPopupAd();


        // The card starts 200 dp above its place and slides down by the same amount with a slight
        // overshoot after 100 ms; hideHeadWindow reverses this with a 200 dp move up.
        headView.setY(-DensityUtils.dpToPx(200));
        headView.animate().translationYBy(DensityUtils.dpToPx(200)).setInterpolator(new OvershootInterpolator(1f)).setDuration(500).setStartDelay(100).start();


    }

    private void hideHeadWindow() {
        // Uses headView directly, so it must only run after showHeadWindow has created the card.
        // When the slide-up ends, the card is hidden and detached, so the next showHeadWindow
        // finds no parent and inflates a fresh view.
        headView.animate().translationYBy(-DensityUtils.dpToPx(200)).setDuration(500).setStartDelay(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                headView.setVisibility(View.GONE);
                if (headView.getParent() != null) {
                    windowManager.removeView(headView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the card without animation because the service is going away, then unregisters
        // the clipboard listener added in onCreate.
        if (headView != null && headView.getParent() != null) {
            windowManager.removeView(headView);
        }
        clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
    }

    public class LocalBinder extends Binder {
        public DicioClipboardAndHeadsService getService() {
            return DicioClipboardAndHeadsService.this;
        }
    }

    /**
     * Skipped for ad-free users. Otherwise the ad container is made visible, and a new default
     * request is loaded on every card show or refresh.
     */
    private void loadPopupAd() {
        if (!MainApplication.getInstance().isAdFree()) {
            LinearLayout linearAds = (LinearLayout) headView.findViewById(R.id.linear_popup_ads);
            PublisherAdView adView = (PublisherAdView) headView.findViewById(R.id.popup_ads);

            linearAds.setVisibility(View.VISIBLE);

            PublisherAdRequest adRequest;

            adRequest = new PublisherAdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);
        }
    }
}
