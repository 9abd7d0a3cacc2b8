/*
 * Shows the upgrade offer: meditation and affirmation titles from DatabaseAccess, each split into
 * two columns, and a buy button labelled with the stored last price. Purchase handling comes from
 * PurchaseActivity: tapping buy calls makePurchase, and onInAppPurchaseFinished swaps the offer
 * container for the success view. The close button and the back key share onBackPressed, which
 * picks restartAlarmSetup or a plain finish according to the stored purchase flag.
 */
package com.melraren.easyrisealarmclock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melraren.easyrisealarmclock.R;
import com.melraren.easyrisealarmclock.activity.base.PurchaseActivity;
import com.melraren.easyrisealarmclock.animation.AnimationUtil;
import com.melraren.easyrisealarmclock.database.DatabaseAccess;
import com.melraren.easyrisealarmclock.models.Affirmation;
import com.melraren.easyrisealarmclock.models.Meditation;
import com.melraren.easyrisealarmclock.utils.Constants;
import com.melraren.easyrisealarmclock.utils.Preference;
import com.melraren.easyrisealarmclock.views.HardText;

import java.util.List;

public class ProActivity extends PurchaseActivity implements View.OnClickListener {
    private View mContainer;
    private View mSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.pro_activity);
        initSnackBars(findViewById(R.id.purchase_content));
        setTitle(getString(R.string.upgrade_to_pro));
        findViewById(R.id.pro_write_review).setOnClickListener(this);
        mContainer = findViewById(R.id.pro_container);
        mSuccess = findViewById(R.id.pro_success);
        findViewById(R.id.close).setOnClickListener(this);
        // fillData looks up views, so it must run after setContentView.
        fillData();
    }

    @Override
    protected void onInAppQueryFinished() {

    }

    @Override
    protected void onInAppPurchaseFinished(boolean result, String message) {
        // Sets the unlock title, then animates from the offer container to the success view with
        // no completion callback.
        setTitle(getString(R.string.unlock_successful));
        AnimationUtil.changeViews(mContainer, mSuccess, null);
    }

    private void fillData() {
        DatabaseAccess dbAccess = DatabaseAccess.getInstance(getApplicationContext());
        List<Meditation> meditations = dbAccess.getMeditations();
        List<Affirmation> affirmations = dbAccess.getAffirmations();
        StringBuilder firstMeditations = new StringBuilder();
        StringBuilder secondMeditations = new StringBuilder();
        for (int i = 0; i < meditations.size(); i++) {
            // An index below half the size goes to the first column. With 5 titles, 5 / 2 = 2, so
            // titles 0 and 1 go left and titles 2 to 4 go right; an odd count puts the extra title
            // in the second column. Each title ends with a newline.
            if (i < meditations.size() / 2) {
                firstMeditations.append(meditations.get(i).getTitle());
                firstMeditations.append("\n");
            } else {
                secondMeditations.append(meditations.get(i).getTitle());
                secondMeditations.append("\n");
            }
        }
        ((TextView) findViewById(R.id.pro_meditation_first)).setText(firstMeditations.toString());
        ((TextView) findViewById(R.id.pro_meditation_second)).setText(secondMeditations.toString());
        // Both builders are emptied so they can be reused for the affirmation columns, which use
        // the same split.
        firstMeditations.setLength(0);
        secondMeditations.setLength(0);
        for (int i = 0; i < affirmations.size(); i++) {
            if (i < affirmations.size() / 2) {
                firstMeditations.append(affirmations.get(i).getTitle());
                firstMeditations.append("\n");
            } else {
                secondMeditations.append(affirmations.get(i).getTitle());
                secondMeditations.append("\n");
            }
        }
        ((TextView) findViewById(R.id.pro_affirmation_first)).setText(firstMeditations.toString());
        ((TextView) findViewById(R.id.pro_affirmation_second)).setText(secondMeditations.toString());
        firstMeditations.setLength(0);
        secondMeditations.setLength(0);
        HardText proBuy = findViewById(R.id.pro_buy);
        YoYo.with(Techniques.FadeIn).playOn(proBuy);
        // The label is the upgrade string, a space and Preference.getLastPrice(), so the price
        // shown is whatever was last stored, not one queried here.
        proBuy.setText(getString(R.string.upgrade_now_for) + Constants.SPACE + Preference.getLastPrice());
        proBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pro_buy:
                // Hands this product id to makePurchase.
                makePurchase("com.example.apps.easyrisealarmclock.full");
                break;
            case R.id.pro_write_review:
                writeReview();
                break;
            case R.id.close:
                // Close routes through onBackPressed, so both exits go through the same purchase
                // check.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the purchase flag is set, the activity leaves through restartAlarmSetup instead of
        // finishing with the slide-out animation.
        if (Preference.isPurchase()) {
            restartAlarmSetup();
        } else {
            finish();
            makeSlideOut();
        }
    }
}
