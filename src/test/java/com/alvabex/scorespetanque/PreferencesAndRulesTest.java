/*
 * Robolectric tests for the preferences screen, which is opened from drawer entry 5 of the main
 * screen, and for the rules screens, which are opened from entry 6. Each preferences test changes
 * values on screen or in the Preferences table. It then checks the stored row, the in-memory
 * model.Settings, toasts and whether the screen is finishing. restartApp drops the singletons and
 * runs SPApplication.onCreate again, so values must come back from the database alone. The
 * database reached through sql and one, ShadowToast and the static
 * ReglesDuJeuSommaire.articleCount carry state between steps, so the order of steps inside each
 * test matters.
 */
package com.alvabex.scorespetanque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;


/** Preferences (limit, toggles, language, delete all scores) and the rules. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesAndRulesTest extends AppTest {

    /** The next started intent aimed at the given screen (other screens started on the way are skipped). */
    private Intent started(Activity from, Class<?> screen) {
        // Every intent this loop reads is taken off the activity's queue, so screens skipped on
        // the way are gone for later calls. An empty queue ends the search with an AssertionError.
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (screen.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    /** Opens a drawer entry of the main screen and returns the screen it starts. */
    private <T extends Activity> T fromDrawer(MainActivity main, int entry, Class<T> screen) {
        ListView menu = main.findViewById(R.id.menu_elements);
        // The clicked view is null, and both the position and the id are the entry index. Entry 5
        // opens the preferences and entry 6 opens the rules.
        menu.performItemClick(null, entry, entry);
        // The screen is built from the intent the drawer really started, so its extras are the
        // ones the app set. setup runs create, start and resume.
        return Robolectric.buildActivity(screen, started(main, screen)).setup().get();
    }

    private ActivityPreferences openPreferences() {
        // A new main screen is started on each call, so a second call in one test opens a fresh
        // preferences screen.
        return fromDrawer(startMain().get(), 5, ActivityPreferences.class);
    }

    private void clickMenu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        // Draining the main looper lets work posted by the menu handler run before the assertions,
        // such as toasts and finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long count(String query) {
        // The query must yield one integer value, otherwise parseLong throws.
        return Long.parseLong(one(query));
    }

    /**
     * The screen reacts to each text change at once. limitIsKeptBetween1And99WithItsMessages shows
     * that out-of-range text is rewritten as soon as it is set.
     */
    private void setText(ActivityPreferences prefs, String text) {
        ((EditText) prefs.findViewById(R.id.edittext_preferences_pointsmax)).setText(text);
    }

    private CompoundButton toggle(Activity a, int id) {
        // CompoundButton is enough to read and set the checked state, whatever toggle widget the
        // layout uses.
        return (CompoundButton) a.findViewById(id);
    }

    /** A new process: the singletons are empty again and SPApplication starts first. */
    private void restartApp() throws Exception {
        // Cached singletons such as model.Settings are dropped, so the next reads come from the
        // Preferences table.
        resetSingletons();
        Resources res = context().getResources();
        Configuration config = res.getConfiguration();
        // The locale is reset to English before the application starts. Only a stored language
        // choice can then make the strings French.
        config.locale = Locale.ENGLISH;
        res.updateConfiguration(config, res.getDisplayMetrics());
        ((SPApplication) context()).onCreate();
    }

    @Test
    public void preferencesOpenWithStoredValuesAndOkSavesThem() throws Exception {
        startMain();
        // The values are written straight to the table and the singletons are reset, so the screen
        // can only show them by reading the row.
        sql("UPDATE Preferences SET ptsPourUneManche = 15, lockVeille = 0, racMultiEquipes = 0");
        resetSingletons();
        ActivityPreferences prefs = openPreferences();
        assertEquals("15", ((EditText) prefs.findViewById(R.id.edittext_preferences_pointsmax)).getText().toString());
        // Score saving and full brightness were not changed by the update above, so these toggles
        // show their stored "on" values.
        assertTrue(toggle(prefs, R.id.toggleButton_activerSauvegardeScores).isChecked());
        assertFalse(toggle(prefs, R.id.toggleButton_bloquerveille).isChecked());
        assertTrue(toggle(prefs, R.id.toggleButton_forcerluminosite).isChecked());
        assertFalse(toggle(prefs, R.id.toggleButton_icRaccourci).isChecked());
        // Spinner position 0 is the phone's language.
        assertEquals(0, ((Spinner) prefs.findViewById(R.id.spinner_choix_langue)).getSelectedItemPosition());

        setText(prefs, "11");
        toggle(prefs, R.id.toggleButton_activerSauvegardeScores).setChecked(false);
        toggle(prefs, R.id.toggleButton_bloquerveille).setChecked(true);
        toggle(prefs, R.id.toggleButton_forcerluminosite).setChecked(false);
        toggle(prefs, R.id.toggleButton_icRaccourci).setChecked(true);
        clickMenu(prefs, R.id.action_valider);
        assertEquals(prefs.getString(R.string.preferences_modifs_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.isFinishing());
        // One row must hold all five edits together: limit 11, save off, keep-awake on, brightness
        // off, shortcut on.
        assertEquals(1, count("SELECT COUNT(*) FROM Preferences WHERE ptsPourUneManche = 11 AND sauvegarde = 0"
                + " AND lockVeille = 1 AND brillanceMax = 0 AND racMultiEquipes = 1"));

        // After a restart the main screen plays to 11, hides the save box and shows the shortcut.
        restartApp();
        MainActivity main = startMain().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_rac_multiequipes).getVisibility());
        // Eleven clicks for team 1 reach the new limit of 11, which brings up the victory dialog.
        for (int i = 0; i < 11; i++) {
            main.findViewById(R.id.button_plus_eq1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("11", ((TextView) main.findViewById(R.id.textView_score_eq1)).getText().toString());
        AlertDialog victory = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(victory.isShowing());
        // Score saving was turned off, so the dialog hides its save checkbox.
        assertEquals(View.GONE, victory.findViewById(R.id.checkBox_svg).getVisibility());
    }

    @Test
    public void limitIsKeptBetween1And99WithItsMessages() {
        ActivityPreferences prefs = openPreferences();
        EditText limit = prefs.findViewById(R.id.edittext_preferences_pointsmax);
        // 150 is above the range and is rewritten to 99 together with the "max" message. The next
        // step, 0, becomes 1 with the "min" message.
        setText(prefs, "150");
        assertEquals("99", limit.getText().toString());
        assertEquals(prefs.getString(R.string.preferences_erreur_pointsmax), ShadowToast.getTextOfLatestToast());
        setText(prefs, "0");
        assertEquals("1", limit.getText().toString());
        assertEquals(prefs.getString(R.string.preferences_erreur_pointsmin), ShadowToast.getTextOfLatestToast());
        // The toasts are cleared here, so the null below proves that a valid value such as 11
        // raises no message.
        ShadowToast.reset();
        setText(prefs, "11");
        assertEquals("11", limit.getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        setText(prefs, "150");
        // The clamped 99 is the value OK stores, not the typed 150.
        clickMenu(prefs, R.id.action_valider);
        assertEquals(1, count("SELECT COUNT(*) FROM Preferences WHERE ptsPourUneManche = 99"));
    }

    @Test
    public void okSavesOnlyWhenSomethingChangedAndCancelKeepsAll() {
        ActivityPreferences prefs = openPreferences();
        // A value written behind the screen's back shows whether OK writes the row.
        sql("UPDATE Preferences SET iconeFE = 0");
        // Nothing was changed on screen, so OK must close without a toast and must not rewrite the
        // row. Otherwise iconeFE would be overwritten with the screen's value.
        clickMenu(prefs, R.id.action_valider);
        assertTrue(prefs.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("SELECT COUNT(*) FROM Preferences WHERE iconeFE = 0"));

        prefs = openPreferences();
        toggle(prefs, R.id.toggleButton_bloquerveille).setChecked(false);
        setText(prefs, "20");
        // Cancel drops both edits. The row keeps its defaults of keep-awake on and limit 13, and
        // so does the cached Settings below.
        clickMenu(prefs, R.id.action_annuler);
        assertTrue(prefs.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("SELECT COUNT(*) FROM Preferences WHERE lockVeille = 1 AND ptsPourUneManche = 13"));
        assertEquals(13, model.Settings.getInstance(prefs).getScoreLimit());
        assertTrue(model.Settings.getInstance(prefs).isKeepScreenOn());
    }

    @Test
    public void languageAppliesAtOnceAndIsKeptAcrossARestart() throws Exception {
        ActivityPreferences prefs = openPreferences();
        ((Spinner) prefs.findViewById(R.id.spinner_choix_langue)).setSelection(1);
        clickMenu(prefs, R.id.action_valider);
        assertEquals("Préférences enregistrées", context().getString(R.string.preferences_modifs_ok));
        assertEquals(1, count("SELECT COUNT(*) FROM Preferences WHERE langueApp = 1"));

        restartApp();
        prefs = openPreferences();
        assertEquals(1, ((Spinner) prefs.findViewById(R.id.spinner_choix_langue)).getSelectedItemPosition());
        // After the restart the stored choice alone puts the button text in French.
        assertEquals("Supprimer tous les scores", ((Button) prefs.findViewById(R.id.button_resetscores)).getText().toString());

        // And back to the phone's language.
        ((Spinner) prefs.findViewById(R.id.spinner_choix_langue)).setSelection(0);
        clickMenu(prefs, R.id.action_valider);
        restartApp();
        prefs = openPreferences();
        assertEquals(0, ((Spinner) prefs.findViewById(R.id.spinner_choix_langue)).getSelectedItemPosition());
        assertEquals("Delete all scores", ((Button) prefs.findViewById(R.id.button_resetscores)).getText().toString());
    }

    @Test
    public void deleteAllScoresAfterConfirmation() {
        ActivityPreferences prefs = openPreferences();
        // One game, one round and one shot all share date 1000, so each delete step can be seen in
        // the counts.
        sql("INSERT INTO Score (idEquipe1, idEquipe2, scoreEquipe1, scoreEquipe2, date) VALUES (1, 2, 13, 5, 1000)");
        sql("INSERT INTO Mene (scoreId, equipeId, nbPoints, meneDate) VALUES (1, 1, 3, 1000)");
        sql("INSERT INTO Tir (idEq, idJoueur, idScore, idMene, dateTir, resTir) VALUES (1, 1, 1, 1, 1000, 1)");

        prefs.findViewById(R.id.button_resetscores).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button leaves the data in place.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("SELECT COUNT(*) FROM Score WHERE date = 1000"));

        // The dialog opens again after a cancel; confirming empties games, rounds and shots.
        prefs.findViewById(R.id.button_resetscores).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A second click builds a new dialog instead of reusing the cancelled one.
        assertTrue(again != dialog && again.isShowing());
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(prefs.getString(R.string.bd_suppscores_confirm), ShadowToast.getTextOfLatestToast());
        // The three counts are added, so the total is 0 only when the Score, Mene and Tir tables
        // are all empty.
        assertEquals(0, count("SELECT (SELECT COUNT(*) FROM Score) + (SELECT COUNT(*) FROM Mene) + (SELECT COUNT(*) FROM Tir)"));
    }

    @Test
    public void rulesListTheArticlesAndWrapAround() {
        ReglesDuJeuSommaire summary = fromDrawer(startMain().get(), 6, ReglesDuJeuSommaire.class);
        ListView list = summary.findViewById(R.id.listView_article);
        // The summary lists six articles in order, with article1 first.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(summary.getString(R.string.article1), list.getAdapter().getItem(0));
        // Keep screen on and full brightness (both on by default) reach the window.
        assertTrue((summary.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, summary.getWindow().getAttributes().screenBrightness, 0f);

        // Position 5 is the last of the six entries, so the article screen opens on article 6.
        list.performItemClick(null, 5, 5);
        Intent opened = started(summary, ReglesDuJeuArticle.class);
        ReglesDuJeuArticle article = Robolectric.buildActivity(ReglesDuJeuArticle.class, opened).setup().get();
        TextView title = article.findViewById(R.id.textview_article);
        TextView text = article.findViewById(R.id.textview_regles_du_jeu);
        assertEquals(summary.getString(R.string.article6), title.getText().toString());
        assertEquals(summary.getString(R.string.regle6), text.getText().toString());

        // "Next" from article 6 wraps round to article 1. Two "previous" steps then go 1 → 6 → 5.
        article.findViewById(R.id.ll_suivant).performClick();
        assertEquals(summary.getString(R.string.article1), title.getText().toString());
        assertEquals(summary.getString(R.string.regle1), text.getText().toString());
        article.findViewById(R.id.ll_precedent).performClick();
        article.findViewById(R.id.ll_precedent).performClick();
        assertEquals(summary.getString(R.string.article5), title.getText().toString());

        // The summary button closes the article screen and does not start a new one.
        article.findViewById(R.id.ll_sommaire).performClick();
        assertTrue(article.isFinishing());

        // In a new process the article comes back from its intent alone, before any summary.
        ReglesDuJeuSommaire.articleCount = 0;
        // The same intent is replayed after the count was set back to 0. Next then previous must
        // still land on article 6, so the wrap works without the summary having run.
        article = Robolectric.buildActivity(ReglesDuJeuArticle.class, opened).setup().get();
        article.findViewById(R.id.ll_suivant).performClick();
        article.findViewById(R.id.ll_precedent).performClick();
        assertEquals(summary.getString(R.string.article6),
                ((TextView) article.findViewById(R.id.textview_article)).getText().toString());
    }
}
