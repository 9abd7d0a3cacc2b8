/*
 * Tests of the upgrade screen and the purchase state it stores. With nothing offered, the screen
 * lists meditation and affirmation titles in two columns each, shows N/A as the price and leaves
 * the app unpaid. With a product offered through BillingClient's testing hook, it shows and saves
 * the price, completes a purchase on a tap, and the next start of the screen finds the owned
 * product and records it, after which the menu dims its upgrade entry and ignores taps. Navigation
 * reuses the static helpers of ScreenJobsTest.
 */
package com.melraren.easyrisealarmclock;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.melraren.easyrisealarmclock.activity.AlarmSetupActivity;
import com.melraren.easyrisealarmclock.activity.MenuActivity;
import com.melraren.easyrisealarmclock.activity.ProActivity;
import com.melraren.easyrisealarmclock.database.DatabaseAccess;
import com.melraren.easyrisealarmclock.utils.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.melraren.easyrisealarmclock.ScreenJobsTest.open;
import static com.melraren.easyrisealarmclock.ScreenJobsTest.openSetup;
import static com.melraren.easyrisealarmclock.ScreenJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseJobsTest extends AppTestBase {

    /**
     * Product id offered to BillingClient before the screen opens.
     */
    private static final String FULL = "com.example.apps.easyrisealarmclock.full";

    private static String text(ProActivity pro, int id) {
        return ((TextView) pro.findViewById(id)).getText().toString();
    }

    private static int lines(ProActivity pro, int id) {
        // Java's split drops trailing empty strings, so text ending in a newline counts only its
        // filled lines: "a\nb\n" gives 2.
        return text(pro, id).split("\n").length;
    }

    @Test
    public void upgradeScreenListsTitlesInTwoColumnsAndStaysUnpaidWithNothingOffered() throws Exception {
        ProActivity pro = open(openSetup().get(), R.id.setup_alarm_upgrade, ProActivity.class);
        // Gives posted work 100 ms of looper time before the texts are read.
        advance(100);
        DatabaseAccess data = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(text(pro, R.id.pro_meditation_first).startsWith(data.getMeditations().get(0).getTitle()));
        // The second column ends with the tenth meditation's title and a newline.
        assertTrue(text(pro, R.id.pro_meditation_second).endsWith(data.getMeditations().get(9).getTitle() + "\n"));
        // Ten meditations split five and five; five affirmations split two and three.
        assertEquals(5, lines(pro, R.id.pro_meditation_first));
        assertEquals(5, lines(pro, R.id.pro_meditation_second));
        assertEquals(2, lines(pro, R.id.pro_affirmation_first));
        assertEquals(3, lines(pro, R.id.pro_affirmation_second));
        assertTrue(text(pro, R.id.pro_affirmation_first).startsWith(data.getAffirmations().get(0).getTitle()));
        // With nothing offered the price reads N/A and no purchase is stored.
        assertEquals(pro.getString(R.string.upgrade_now_for) + " N/A", text(pro, R.id.pro_buy));
        assertFalse(Preference.isPurchase());
    }

    @Test
    public void offeredUpgradeShowsItsPriceIsBoughtAndDimsTheMenuEntry() throws Exception {
        BillingClient.offerProductForTesting(FULL, "$2.99");
        AlarmSetupActivity setup = openSetup().get();
        Intent proIntent = tap(setup, R.id.setup_alarm_upgrade, ProActivity.class);
        // setup() runs the screen through create, start, postCreate, resume and visible.
        ProActivity pro = Robolectric.buildActivity(ProActivity.class, proIntent).setup().get();
        advance(100);
        // The offered price is both saved as the last price and shown on the buy button.
        assertEquals("$2.99", Preference.getLastPrice());
        assertEquals(pro.getString(R.string.upgrade_now_for) + " $2.99", text(pro, R.id.pro_buy));

        pro.findViewById(R.id.pro_buy).performClick();
        // The success view and the unlock title appear within 1.1 s of the tap.
        advance(1100);
        assertEquals(View.VISIBLE, pro.findViewById(R.id.pro_success).getVisibility());
        assertEquals(pro.getString(R.string.unlock_successful), text(pro, R.id.title));

        // The next start of a purchase screen finds the owned upgrade and stores it.
        Robolectric.buildActivity(ProActivity.class, proIntent).setup();
        advance(100);
        assertTrue(Preference.isPurchase());
        MenuActivity menu = open(setup, R.id.alarm_setup_menu, MenuActivity.class);
        View proEntry = menu.findViewById(R.id.menu_pro_version);
        // Once purchased, the menu entry is drawn at 0.3 alpha and a tap on it starts no screen.
        assertEquals(0.3f, proEntry.getAlpha(), 0.001f);
        proEntry.performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
