/*
 * Drives the main screen through the drawer, the action bar menu and the start-up screens (news,
 * what's new, the promoted app) and checks which screens, dialogs, toasts and links each action
 * gives. Helpers start the main screen from the launcher, tap a drawer row or menu item, run the
 * looper's queued work and pop the next started intent. Results between screens are passed by
 * hand, and restart() imitates a new process so that once-per-start behaviour can be checked.
 */
package com.alvabex.scorespetanque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Drawer, action bar (help, about, share, what's new), news and other applications. */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndMenusTest extends AppTest {

    /**
     * Set by openMain(), so after restart() it points to the newly built main screen.
     */
    private MainActivity main;

    private String str(int id) {
        return context().getString(id);
    }

    /**
     * Pops the oldest intent recorded by startActivity(); null once the queue is empty.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The main screen from the launcher; the first screen it starts (news, what's new) is returned. */
    private Intent openMain() {
        main = startMain().get();
        // The first start-up screen is kept and the rest are drained, so later calls see only
        // intents from the action under test.
        Intent news = nextStarted();
        while (nextStarted() != null) { }
        return news;
    }

    /** A new start of the application process (SPApplication runs again), then the launcher. */
    private Intent restart() throws Exception {
        ((SPApplication) context()).onCreate();
        // Singletons are emptied after onCreate(), so Settings and GameSession reload from the
        // database as they would in a new process.
        resetSingletons();
        return openMain();
    }

    private ListView drawer() {
        return (ListView) main.findViewById(R.id.menu_elements);
    }

    private Intent tapDrawer(int position) {
        ListView list = drawer();
        // A fresh row view is built for the click because the list is never laid out; the return
        // value is null when the tap started nothing.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        return nextStarted();
    }

    private AlertDialog menu(Activity activity, int actionId) {
        // The dialog returned is the latest one shown, so it is meaningful only when the action
        // opens a dialog.
        shadowOf(activity).clickMenuItem(actionId);
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checks the target first, so a misordered drawer fails with both class names rather than
        // with a wrong screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** No store app: only a browser takes the web page, and other links find no activity. */
    private void onlyABrowserFor(Uri web) {
        // Only the web address resolves, and checkActivities(true) makes any other startActivity()
        // throw ActivityNotFoundException, which sends the store link to its web fallback.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void drawerEntriesOpenTheirScreensUnlessLocked() {
        openMain();
        // The index is the drawer position. The null entry is help, which opens a dialog instead
        // of a screen.
        Class<?>[] screens = { GestionEquipes.class, GestionJoueurs.class, HistoriqueScores.class,
                ActivityStatistiquesJoueur.class, PartiesSauvegardees.class, ActivityPreferences.class,
                ReglesDuJeuSommaire.class, ActivityMultiEquipeNouvellePartie.class, null, ActivityNews.class, PlusDApp.class };
        assertEquals(screens.length, drawer().getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            Intent intent = tapDrawer(i);
            if (screens[i] == null) {
                // Help: the main screen's first page
                AlertDialog help = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
                assertTrue(help.isShowing());
                assertEquals(str(R.string.mainactivity_aide_corps1), ((TextView) help.findViewById(R.id.textview_aide_corps)).getText().toString());
                help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle();
                continue;
            }
            open((Class<? extends Activity>) screens[i], intent);
        }

        ((CompoundButton) main.findViewById(R.id.bouton_lock)).setChecked(true);
        // Once the lock is checked, the first entry starts nothing and shows the locked toast.
        assertNull(tapDrawer(0));
        assertEquals(str(R.string.interfacelockee), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void preferencesRestartMainAndSavedGameLoadsThere() {
        openMain();
        main.findViewById(R.id.button_plus_eq1).performClick();
        main.findViewById(R.id.button_plus_eq1).performClick();
        // Two taps on plus give 2; saving and confirming resets the display to 0.
        main.findViewById(R.id.button_sauver).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0", ((TextView) main.findViewById(R.id.textView_score_eq1)).getText().toString());

        Intent toSaved = tapDrawer(4);
        PartiesSauvegardees saved = open(PartiesSauvegardees.class, toSaved);
        ListView list = (ListView) saved.findViewById(R.id.listView_scores_sauvegardes);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.textView_charger).performClick();
        assertTrue(saved.isFinishing());
        // The loaded game reaches main only through this hand-passed result, which restores the
        // score of 2.
        shadowOf(main).receiveResult(toSaved, shadowOf(saved).getResultCode(), shadowOf(saved).getResultIntent());
        assertEquals("2", ((TextView) main.findViewById(R.id.textView_score_eq1)).getText().toString());

        Intent toPrefs = tapDrawer(5);
        // A RESULT_OK from preferences makes main start a new MainActivity and finish itself.
        shadowOf(main).receiveResult(toPrefs, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpPagesStopAtBothEndsAndOtherScreensSayNoHelp() {
        openMain();
        AlertDialog help = menu(main, R.id.action_aide);
        Button previous = (Button) help.findViewById(R.id.aide_bouton_precedent);
        Button next = (Button) help.findViewById(R.id.aide_bouton_suivant);
        TextView body = (TextView) help.findViewById(R.id.textview_aide_corps);
        // The main help has three pages: two taps on next from page 1 reach page 3, where only
        // previous is enabled.
        assertFalse(previous.isEnabled());
        assertTrue(next.isEnabled());
        next.performClick();
        next.performClick();
        assertFalse(next.isEnabled());
        assertTrue(previous.isEnabled());
        assertEquals(str(R.string.mainactivity_aide_corps3), body.getText().toString());
        assertTrue(shadowOf(help).getTitle().toString().endsWith(str(R.string.mainactivity_aide_titre3)));
        previous.performClick();
        previous.performClick();
        assertFalse(previous.isEnabled());
        assertEquals(str(R.string.mainactivity_aide_corps1), body.getText().toString());
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // One page: no previous / next
        HistoriqueScores history = open(HistoriqueScores.class, tapDrawer(2));
        help = menu(history, R.id.action_aide);
        assertEquals(str(R.string.historiquescores_aide_corps1), ((TextView) help.findViewById(R.id.textview_aide_corps)).getText().toString());
        // A one-page help hides its previous/next row.
        assertEquals(View.GONE, help.findViewById(R.id.layout_aide_boutons).getVisibility());

        // No section
        GestionEquipes teams = open(GestionEquipes.class, tapDrawer(0));
        // The teams screen has no help section, so a toast replaces the dialog.
        menu(teams, R.id.action_aide);
        assertEquals(str(R.string.bd_aide_pasdaide), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeOpensTheDrawerOnMainAndGoesBackElsewhere() {
        openMain();
        // A one-element array, so the anonymous listener can record the last drawer state.
        final int[] drawerState = { DrawerLayout.STATE_IDLE };
        ((DrawerLayout) main.findViewById(R.id.menu_layout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerState[0] = newState;
            }
        });
        shadowOf(main).clickMenuItem(android.R.id.home);
        // The drawer starts sliding open; the main screen stays
        assertEquals(DrawerLayout.STATE_SETTLING, drawerState[0]);
        assertFalse(main.isFinishing());

        GestionJoueurs players = open(GestionJoueurs.class, tapDrawer(1));
        shadowOf(players).clickMenuItem(android.R.id.home);
        // On other screens, home finishes the screen.
        assertTrue(players.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionName() {
        openMain();
        AlertDialog about = menu(main, R.id.action_apropos);
        // The version shown comes from the app's version name.
        assertEquals("3.5", ((TextView) about.findViewById(R.id.boitedialogue_apropos_textview_version)).getText().toString());
    }

    @Test
    public void shareOffersRateWithWebFallbackAndShare() throws Exception {
        openMain();
        AlertDialog share = menu(main, R.id.action_partager);
        assertTrue(((TextView) share.findViewById(R.id.boitedialogue_partager_textview2)).getText().toString().contains(str(R.string.bd_partager_enlanotant)));
        // The negative button shares. The chooser wraps the text intent under EXTRA_INTENT, and
        // the English link carries lang=en.
        share.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent message = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I keep my pétanque scores with this app: http://www.app-site.example/googleplay.php?lang=en",
                message.getStringExtra(Intent.EXTRA_TEXT));

        // In French, the message and the link keep their space too
        Locale before = Locale.getDefault();
        // Changing the default locale needs restart() to take effect. The finally block restores
        // it so later tests keep their locale.
        Locale.setDefault(Locale.FRANCE);
        try {
            restart();
            menu(main, R.id.action_partager).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            message = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("Je compte mes scores de pétanque avec cette application : http://www.app-site.example/googleplay.php",
                    message.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            Locale.setDefault(before);
        }

        // The positive button rates the app, and the store link uses the app's own package.
        menu(main, R.id.action_partager_from_menu).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Uri.parse("market://details?id=com.alvabex.scorespetanque"), nextStarted().getData());

        // No store app: the web page
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.alvabex.scorespetanque");
        onlyABrowserFor(web);
        menu(main, R.id.action_partager).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // With no store app, rating falls back to the web page.
        assertEquals(web, nextStarted().getData());
    }

    @Test
    public void whatsNewArrowsGoBetweenVersionsWithNotes() {
        openMain();
        menu(main, R.id.action_nouveautes);
        ActivityNouveautesVersion notes = open(ActivityNouveautesVersion.class, nextStarted());
        TextView title = (TextView) notes.findViewById(R.id.tv_nouveaute_titre);
        View previous = notes.findViewById(R.id.iv_fleche_gche);
        View next = notes.findViewById(R.id.iv_fleche_drte);
        assertTrue(title.getText().toString().contains("3.5"));
        // The newest notes hide the next arrow with INVISIBLE, so the arrow keeps its place in the
        // layout.
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());

        previous.performClick();
        // Previous steps back to the older version's notes, which have no older page.
        assertTrue(title.getText().toString().contains("3.4"));
        assertTrue(((TextView) notes.findViewById(R.id.tv_nouveaute)).getText().toString().contains("Player statistics"));
        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertTrue(title.getText().toString().contains("3.5"));
    }

    @Test
    public void whatsNewOpensOnceAfterAnUpdate() throws Exception {
        // Turning news off makes what's new the first started screen. The stored last presented
        // version of 34 is below the current 35.
        context().getSharedPreferences("news_pref", 0).edit().putBoolean("voir_les_news", false).commit();
        sql("UPDATE Preferences SET dernVersionPres = 34");
        resetSingletons();
        Intent started = openMain();
        assertEquals(ActivityNouveautesVersion.class.getName(), started.getComponent().getClassName());
        assertEquals(35, started.getIntExtra("versionCode", 0));
        // After one showing the stored version is current, so a new start opens nothing.
        assertNull(restart());
    }

    @Test
    public void newsLaterComesBackAtNextStartAndJoinHidesItForGood() throws Exception {
        ActivityNews news = open(ActivityNews.class, openMain());
        String text = ((TextView) news.findViewById(R.id.tv_news)).getText().toString();
        assertTrue(text.startsWith("Tell us what you think!"));
        news.findViewById(R.id.bt_news_plus_tard).performClick();
        assertTrue(news.isFinishing());
        // A second launch in the same process starts no news after "later".
        assertNull(openMain());

        news = open(ActivityNews.class, restart());
        news.findViewById(R.id.bt_news_je_participe).performClick();
        // Joining opens the form link, and no later start shows the news again.
        assertEquals(Uri.parse("https://forms.example/news-en"), nextStarted().getData());
        assertTrue(news.isFinishing());
        assertNull(restart());
    }

    @Test
    public void newsNeverHidesItForGood() throws Exception {
        ActivityNews news = open(ActivityNews.class, openMain());
        news.findViewById(R.id.bt_news_ne_plus_voir).performClick();
        assertTrue(news.isFinishing());
        // "Never again" opens no link and also hides the news for good.
        assertNull(nextStarted());
        assertNull(restart());
    }

    @Test
    public void otherApplicationsOpensTheStoreAndIsMarkedSeen() throws Exception {
        openMain();
        // Row 10 shows its "new" label until PlusDApp marks the promotion seen, which takes effect
        // at the next start.
        assertEquals(str(R.string.menu_toggle_plus_d_app_nouveau), drawer().getAdapter().getItem(10));
        PlusDApp other = open(PlusDApp.class, tapDrawer(10));
        other.findViewById(R.id.bt_plusdapp_store).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.franceexplorer"), nextStarted().getData());

        // No store app: the web page
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.example.franceexplorer");
        onlyABrowserFor(web);
        other.findViewById(R.id.bt_plusdapp_store).performClick();
        assertEquals(web, nextStarted().getData());

        restart();
        assertEquals(str(R.string.menu_toggle_plus_d_app), drawer().getAdapter().getItem(10));
    }

    @Test
    public void premiumBroadcastReachesAnOpenScreen() {
        openMain();
        View premiumButton = main.findViewById(R.id.bt_devenez_premium);
        assertEquals(View.VISIBLE, premiumButton.getVisibility());
        ((SPApplication) context()).setPremium(true);
        // The premium change reaches the open screen only after the looper runs, and then the
        // premium button is hidden.
        idle();
        assertEquals(View.GONE, premiumButton.getVisibility());
    }
}
