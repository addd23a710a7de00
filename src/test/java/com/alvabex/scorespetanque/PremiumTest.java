/*
 * Tests the purchase check run when SPApplication starts, and the DevenezPremium screen reached
 * from the main screen's button. The static IabHelper.ownedPurchases map sets which product keys
 * are owned and with which payload. The outcome is read from the isPremium column of Preferences
 * and from the main screen's lock icon. At start an owned product with any payload turns premium
 * on. A purchase made on the premium screen counts only when its payload equals this install's
 * UUID from DeviceIdProvider.
 */
package com.alvabex.scorespetanque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvabex.scorespetanque.inapppurchase.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import device.DeviceIdProvider;

/** The purchase check at start and the premium screen, on the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest extends AppTest {

    /**
     * Set by startMain or openPremiumScreen. premiumShown reads this field, so one of them must
     * run first.
     */
    private MainActivity main;

    @Before
    @After
    public void nothingOwned() {
        // The map is static and outlives a single test, so it is emptied both before and after
        // each one.
        IabHelper.ownedPurchases.clear();
    }

    private int storedPremium() {
        // isPremium is stored as 1 for on and 0 for off.
        return Integer.parseInt(one("SELECT isPremium FROM Preferences"));
    }

    /** The application's start again, as a new launch of the app runs it. */
    private void restartApp() throws Exception {
        resetSingletons();
        ((SPApplication) context()).onCreate();
    }

    private boolean premiumShown() {
        // Premium is shown by hiding the lock icon, so any state other than VISIBLE counts as
        // premium.
        return main.findViewById(R.id.ic_cadenas).getVisibility() != View.VISIBLE;
    }

    /** The premium screen, opened from the main screen's button. */
    private ActivityController<DevenezPremium> openPremiumScreen() {
        main = startMain().get();
        main.findViewById(R.id.bt_devenez_premium).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The button has to start DevenezPremium, and the screen is built from that very intent.
        assertEquals(DevenezPremium.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DevenezPremium.class, intent).setup();
    }

    @Test
    public void startCheckTurnsPremiumOffWhenNothingIsOwned() throws Exception {
        // The stored flag is on, but nothing is owned, so the start check must clear it to 0.
        setPremium();
        restartApp();

        assertEquals(0, storedPremium());
        main = startMain().get();
        assertFalse(premiumShown());
    }

    @Test
    public void ownedProductAtStartTurnsPremiumOn() throws Exception {
        // The payload here differs from the install's UUID, yet the start check still turns
        // premium on.
        IabHelper.ownedPurchases.put("sp_premium_4", "payload");
        restartApp();

        assertEquals(1, storedPremium());
        main = startMain().get();
        assertTrue(premiumShown());
    }

    @Test
    public void premiumScreenShowsThePrices() {
        DevenezPremium premium = openPremiumScreen().get();

        assertEquals(context().getString(R.string.devenezpremium_explications),
                ((TextView) premium.findViewById(R.id.tv_description_aide)).getText().toString());
        assertEquals(View.GONE, premium.findViewById(R.id.ll_devenezpremium_chargement).getVisibility());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.ll_bouton_premium).getVisibility());
        // Each button in this order shows its own price inside the devenezpremium_prix text, and
        // every button is enabled.
        String[] prices = { "1,99 €", "3,99 €", "5,99 €" };
        int[] buttons = { R.id.button_premium_prix, R.id.button_premium_prix_4, R.id.button_premium_prix_6 };
        for (int i = 0; i < buttons.length; i++) {
            Button button = premium.findViewById(buttons[i]);
            assertTrue(button.isEnabled());
            assertEquals(context().getString(R.string.devenezpremium_prix, prices[i]), button.getText().toString());
        }
    }

    @Test
    public void unpaidPurchaseClosesTheScreenWithTheError() throws Exception {
        // With nothing owned, each of the three buttons gives the error toast, closes the screen
        // and leaves isPremium at 0.
        for (int id : new int[] { R.id.button_premium_prix, R.id.button_premium_prix_4, R.id.button_premium_prix_6 }) {
            DevenezPremium premium = openPremiumScreen().get();
            premium.findViewById(id).performClick();

            assertEquals(context().getString(R.string.devenezpremium_erreurdurantachat), ShadowToast.getTextOfLatestToast());
            assertTrue(premium.isFinishing());
            assertEquals(0, storedPremium());
        }
    }

    @Test
    public void paidPurchaseWithThisInstallPayloadTurnsPremiumOn() {
        // The payload equals this install's UUID, so the purchase of that product is accepted.
        IabHelper.ownedPurchases.put("sp_premium_6", new DeviceIdProvider(context()).getUuid().toString());
        DevenezPremium premium = openPremiumScreen().get();
        premium.findViewById(R.id.button_premium_prix_6).performClick();
        // The looper is drained so the posted results reach the toast, the database and the
        // still-running main screen.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(context().getString(R.string.devenezpremium_merci), ShadowToast.getTextOfLatestToast());
        assertTrue(premium.isFinishing());
        assertEquals(1, storedPremium());
        assertTrue(premiumShown());
    }

    @Test
    public void paidPurchaseWithAnotherPayloadIsNotPremium() {
        // A payload from another install is refused. There is no thanks toast, the screen stays
        // open and the flag stays 0.
        IabHelper.ownedPurchases.put("sp_premium", "payload of another install");
        DevenezPremium premium = openPremiumScreen().get();
        premium.findViewById(R.id.button_premium_prix).performClick();

        assertNotEquals(context().getString(R.string.devenezpremium_merci), ShadowToast.getTextOfLatestToast());
        assertFalse(premium.isFinishing());
        assertEquals(0, storedPremium());
    }

    @Test
    public void billingIsDisposedWhenTheScreenCloses() {
        ActivityController<DevenezPremium> controller = openPremiumScreen();
        // The helper is read directly from the activity before it is destroyed, so it can still be
        // used afterwards.
        IabHelper billing = controller.get().billingHelper;
        controller.pause().stop().destroy();

        // startSetup throws IllegalStateException after destroy, which shows that closing the
        // screen disposed the helper.
        assertThrows(IllegalStateException.class, () -> billing.startSetup(result -> { }));
    }
}
