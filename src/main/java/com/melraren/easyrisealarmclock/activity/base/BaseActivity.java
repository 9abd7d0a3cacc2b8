/*
 * Supplies behaviour shared by the app's screens: starting other activities with matching slide or
 * fade transitions, a single onClick that dispatches taps by view id for the menu, support, music
 * and improve screens, and helpers for reviews, sharing, support mail and web pages. Subclasses
 * call setup methods such as setMenuActions or setSupportActions to register this class as the
 * listener on views in their own layouts, so those ids must exist there. onCreate shows the info
 * screen once on the very first launch, and initSnackBars must run before showErrorSnackBar can
 * display anything.
 */
package com.melraren.easyrisealarmclock.activity.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.melraren.easyrisealarmclock.R;
import com.melraren.easyrisealarmclock.activity.AlarmSetupActivity;
import com.melraren.easyrisealarmclock.activity.CreditsActivity;
import com.melraren.easyrisealarmclock.activity.FAQActivity;
import com.melraren.easyrisealarmclock.activity.ImproveActivity;
import com.melraren.easyrisealarmclock.activity.InfoActivity;
import com.melraren.easyrisealarmclock.activity.MenuActivity;
import com.melraren.easyrisealarmclock.activity.MusicActivity;
import com.melraren.easyrisealarmclock.activity.OtherAppsActivity;
import com.melraren.easyrisealarmclock.activity.ProActivity;
import com.melraren.easyrisealarmclock.activity.SupportActivity;
import com.melraren.easyrisealarmclock.activity.SurveyActivity;
import com.melraren.easyrisealarmclock.models.Affirmation;
import com.melraren.easyrisealarmclock.models.Meditation;
import com.melraren.easyrisealarmclock.utils.AppUtils;
import com.melraren.easyrisealarmclock.utils.Constants;
import com.melraren.easyrisealarmclock.utils.ImageLoaderUtil;
import com.melraren.easyrisealarmclock.utils.ItemsUnLocker;
import com.melraren.easyrisealarmclock.utils.LocaleResolver;
import com.melraren.easyrisealarmclock.utils.Preference;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The base class for the other Activities; has methods common to all
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created lazily by initSnackBars and then reused; while it is still null, showErrorSnackBar
     * does nothing.
     */
    private Snackbar mErrorSnackBar;
    public enum UpdateUnlock {
        CALL,
    }

    /**
     * Alarm values kept for subclasses; this class only sets these defaults and never reads them.
     */
    protected int hoursValue = 0;
    protected int minutesValue = 0;
    protected int masterPosition = 0;
    protected int affirmationPosition = 0;
    protected int volumeStream = 0;
    protected String affirmation = null;

    /**
     * Only the first call binds the snackbar to a container view; later calls with another view
     * keep the original.
     */
    protected void initSnackBars(View containerView) {
        if (mErrorSnackBar == null) {
            mErrorSnackBar = Snackbar.make(containerView, R.string.google_play_error, Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Returns without change while the snackbar is shown or queued, so repeated errors do not
     * stack. A null message shows the last text set, which starts as the default error string.
     */
    public void showErrorSnackBar(String message) {
        if (mErrorSnackBar != null && mErrorSnackBar.isShownOrQueued()) {
            return;
        }

        if (mErrorSnackBar != null) {
            if (message != null) {
                mErrorSnackBar.setText(message);
            }
            mErrorSnackBar.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is saved before the info screen starts, so later onCreate calls skip this
        // branch and the info screen opens only once.
        if (!Preference.isInfoFirst()) {
            Preference.saveInfoFirst(true);
            startInfo();
        }
    }

    protected void setStatusBarColor(){
        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        }
    }

    private String shareAppLink = "http://play.google.com/store/apps/details?id=com.example.easyrisealarmclock";

    /**
     * Opens the store listing with ACTION_VIEW. If no activity handles it, openPlayStore retries
     * with the same link and drops any exception; other exceptions are only printed.
     */
    protected void writeReview() {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shareAppLink)));
        }
        catch (ActivityNotFoundException n) {
            openPlayStore(shareAppLink);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openPlayStore(String link) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
        catch (Exception ex) {

        }
    }



    /**
     * Positions are mapped through ItemsUnLocker to list indices, and the pair counts as free only
     * when both the meditation and the affirmation are unlocked. A converted index outside either
     * list throws IndexOutOfBoundsException.
     */
    protected boolean freeChecker (List<Meditation> meds, List<Affirmation> affs, int medPosition, int afPosition) {
        int row = ItemsUnLocker.positionConverterMeditation(medPosition);
        int col = ItemsUnLocker.positionConverterAffirmation(afPosition);

        if (meds.get(row).isUnlocked() && affs.get(col).isUnlocked()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule for items already looked up: true only when both are unlocked.
     */
    protected boolean freeChecker(Meditation med, Affirmation aff) {
        if (med.isUnlocked() && aff.isUnlocked()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Request code 0 is also used by startSurvey, startMusicSessionWithResult and the pro menu
     * item, so the request code alone does not tell these results apart.
     */
    protected void loadPurchaseActivity() {
        Intent intent = new Intent(this, ProActivity.class);
        startActivityForResult(intent, 0);
        makeSlideIn();
    }

    protected void startInfo() {
        Intent intent = new Intent(this, InfoActivity.class);
        startActivity(intent);
        makeSlideInTop();
    }

    public void startSurvey() {
        Intent intent = new Intent(this, SurveyActivity.class);
        startActivityForResult(intent, 0);
        makeSlideIn();
    }

    /**
     * CLEAR_TOP returns to an existing alarm setup screen by finishing the activities stacked
     * above it instead of adding another copy.
     */
    public void restartAlarmSetup() {
        Intent intent = new Intent(this, AlarmSetupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        makeSlideIn();
    }

    protected void startMenu() {
        Intent intent = new Intent(this, MenuActivity.class);
        startActivity(intent);
        makeSlideInTop();
    }

    public void startMusicSessionWithResult() {
        Intent intent = new Intent(this, MusicActivity.class);
        // The SURVEY_RESULT extra marks this launch; the close handler from setCloseAction checks
        // for it and then returns Constants.SURVEY_FEEDBACK.
        intent.putExtra(Constants.SURVEY_RESULT, Constants.SURVEY_FEEDBACK);
        startActivityForResult(intent, 0);
        makeSlideIn();
    }

    protected void setMenuActions() {
        findViewById(R.id.menu_music).setOnClickListener(this);
        findViewById(R.id.menu_faq).setOnClickListener(this);
        findViewById(R.id.menu_improve).setOnClickListener(this);
        findViewById(R.id.menu_support).setOnClickListener(this);
        findViewById(R.id.menu_credits).setOnClickListener(this);
        findViewById(R.id.menu_other_apps).setOnClickListener(this);

        // After a purchase the pro item loses its listener and is dimmed to 30% opacity, so
        // tapping it does nothing.
        if (!Preference.isPurchase()) {
            findViewById(R.id.menu_pro_version).setOnClickListener(this);
        }
        else {
            findViewById(R.id.menu_pro_version).setOnClickListener(null);
            findViewById(R.id.menu_pro_version).setAlpha(.3f);
        }

    }

    /**
     * Takes a String, so it overloads Activity's setTitle methods rather than overriding them. It
     * writes into the layout's R.id.title view, so the caller's layout needs that view or the call
     * throws NullPointerException.
     */
    protected void setTitle(String text) {
        TextView title =  findViewById(R.id.title);
        title.setText(text);
    }

    protected void setCloseAction() {
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A screen opened with the SURVEY_RESULT extra reports SURVEY_FEEDBACK to its
                // caller; others finish with the default result.
                if (getIntent() != null && getIntent().hasExtra(Constants.SURVEY_RESULT)) {
                    setResult(Constants.SURVEY_FEEDBACK);
                }
                // overridePendingTransition sets the exit animation only when it follows finish,
                // so makeSlideOut has to come after it.
                finish();
                makeSlideOut();
            }
        });
    }

    protected void setMusicActions() {
        findViewById(R.id.music_select_song).setOnClickListener(this);
    }

    protected void setSupportActions() {
        findViewById(R.id.support_email).setOnClickListener(this);
        findViewById(R.id.support_policy).setOnClickListener(this);
    }

    protected void setupImproveListeners() {
        findViewById(R.id.improve_join_beta).setOnClickListener(this);
        findViewById(R.id.improve_spread).setOnClickListener(this);
        findViewById(R.id.improve_write_review).setOnClickListener(this);
    }

    protected void setupImage(ImageView image) {
        // nextInt(4) yields 0 to 3, so Constants.BACKGROUNDS needs at least four entries.
        int index = new Random().nextInt(4); // 4 photos available
        ImageLoaderUtil.getInstance().loadSimpleDraw(Constants.BACKGROUNDS[index], image);
    }

    /**
     * A subclass override replaces this dispatch entirely; UnlockSessionActivity handles its own
     * clicks without calling it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.menu_music:
                startActivity(new Intent(this, MusicActivity.class));
                break;
            case R.id.menu_faq:
                startActivity(new Intent(this, FAQActivity.class));
                break;
            case R.id.menu_improve:
                startActivity(new Intent(this, ImproveActivity.class));
                break;
            case R.id.menu_support:
                startActivity(new Intent(this, SupportActivity.class));
                break;
            case R.id.menu_credits:
                startActivity(new Intent(this, CreditsActivity.class));
                break;
            case R.id.menu_other_apps:
                startActivity(new Intent(this, OtherAppsActivity.class));
                break;
            case R.id.menu_pro_version:
                startActivityForResult(new Intent(this, ProActivity.class), 0);
                break;

            case R.id.support_email:
                sendSupportMail();
                break;
            case R.id.support_policy:
                startPolicy();
                break;

            // Without read permission the request is made and the method returns before
            // makeSlideIn; the picker opens only on a tap made while permission is held.
            case R.id.music_select_song:
                if (!AppUtils.allowReadPermissions(this)) {
                    AppUtils.requestPermission(this);
                    return;
                } else {
                    pickAudio();
                }
                break;

            case R.id.improve_join_beta:
                joinTheBeta();
                break;
            case R.id.improve_spread:
                spreadTheWord();
                break;
            case R.id.improve_write_review:
                writeReview();
                break;
        }

        // Every branch except the permission request reaches this, so browser, mail and share
        // launches also get the slide-in transition.
        makeSlideIn();
    }

    private void sendSupportMail() {
        // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email addresses;
        // if none exists, nothing opens.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_subject));
        emailIntent.setData(Uri.parse("mailto:help@alarmclock.example"));
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            //cannot send email
        }
    }

    /**
     * The chosen track comes back to onActivityResult under Constants.PICK_SOUND_RESULT.
     */
    protected void pickAudio() throws ActivityNotFoundException {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        Intent intent = Intent.createChooser(pickIntent, "Select music");
        startActivityForResult(intent, Constants.PICK_SOUND_RESULT);
    }

    protected void spreadTheWord() {
        // Collects one share intent for each target that getShareIntent finds by substring among
        // installed apps.
        List<Intent> targetedShareIntents = new ArrayList<>();

        Intent intent = getShareIntent("com.facebook.katana", shareAppLink);
        if (intent != null){
            targetedShareIntents.add(intent);
        }
        intent = getShareIntent("twitter", shareAppLink);
        if (intent != null){
            targetedShareIntents.add(intent);
        }
        intent = getShareIntent("plus", shareAppLink);
        if (intent != null){
            targetedShareIntents.add(intent);
        }

        // With no matching app, the link is opened in a web sharer page instead.
        if (targetedShareIntents.size() == 0) {
            String link = "https://www.facebook.com/sharer/sharer.php?u=" + shareAppLink;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            return;
        }
        // The first intent found becomes the chooser's main target and the rest go in
        // EXTRA_INITIAL_INTENTS. For example, with two matches the chooser lists the second as an
        // extra entry beside the first.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Spread the word");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));

        try {
            startActivity(chooserIntent);
        } catch (ActivityNotFoundException e) {
            //cannot start the chooser
        }
    }

    /**
     * Targets an installed app whose package or activity name contains the given string; otherwise
     * it opens the web sharer link in a browser.
     */
    protected void shareOnFacebook() {
        Intent intent = getShareIntent("com.facebook.katana", shareAppLink);
        if (intent == null) {
            String link = "https://www.facebook.com/sharer/sharer.php?u=" + shareAppLink;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //cannot start Facebook
        }
    }

    protected void shareOnTwitter() {
        // Same pattern as shareOnFacebook, matching a different substring and falling back to a
        // web status link.
        Intent intent = getShareIntent("com.twitter", shareAppLink);
        if (intent == null) {
            String link = "http://m.twitter.com/?status=" + shareAppLink;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //cannot start Twitter
        }
    }

    /**
     * Lists every activity that accepts ACTION_SEND with text/plain and picks the first whose
     * package or class name, lowercased, contains type. Since type itself is not lowercased, it
     * has to be passed in lower case. On a match the intent gets the app name as subject, message
     * as text and that package as its target. Otherwise null is returned, which also happens when
     * nothing handles the action.
     */
    private Intent getShareIntent(String type, String message){
        boolean found = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);

        System.out.println("resinfo: " + resInfo);

        if (!resInfo.isEmpty()){
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type) ) {
                    share.putExtra(Intent.EXTRA_SUBJECT,  getString(R.string.app_name));
                    share.putExtra(Intent.EXTRA_TEXT, message);
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found)
                return null;

            return share;
        }
        return null;
    }



    protected void joinTheBeta() {
        // The current locale from LocaleResolver is appended as the lang query parameter.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.alarmclock.example/subscribe.html?lang=" + LocaleResolver.getLocale()));
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            //cannot start the browser
        }
    }

    protected void startPolicy() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.alarmclock.example/PrivacyPolicyWeb.html"));
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            //cannot start the browser
        }
    }

    /**
     * These wrap overridePendingTransition, which only takes effect when called right after
     * startActivity or finish. The In variants slide the new screen in while the old one fades,
     * and the Out variants fade the screen below back in while the closing one slides away.
     */
    protected void makeSlideIn() {
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }

    protected void makeSlideInTop() {
        overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_fade_out);
    }

    protected void makeSlideOutTop() {
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_top);
    }

    protected void makeSlideOut() {
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom);
    }
}
