/*
 * Robolectric tests that drive MainActivity through its views and check two things: what the
 * screen shows, and what the app's SQLite database holds. Helpers click views by id, act on the
 * most recently created AlertDialog, and read the Score and Mene tables directly. In the Score
 * table the running game is the row with partieEnCours = 1, a finished game has 0 and a game saved
 * for later has 2; each Mene row is one closed round, stored as team and points. The field main is
 * set by start(), or directly in the reload test, and every helper reads it, so a test must start
 * the activity before calling them.
 */
package com.alvabex.scorespetanque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.database.BaseDatabase;

/** Main screen: scoring, rounds, victory, dialogs, team names and lock. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    /**
     * The activity under test, shared by all helpers; it is replaced whenever a test starts the
     * screen again.
     */
    private MainActivity main;

    private MainActivity start() {
        main = startMain().get();
        idle();
        return main;
    }

    /**
     * idle() follows each click so the asserts see what the click queued; timerEndSavesTheRound
     * shows that work handed to the main thread only lands after it.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /**
     * Each press is a separate click with its own idle(), so a score of 3 takes three calls, not
     * one with a larger step.
     */
    private void plus(int id, int times) {
        for (int i = 0; i < times; i++) click(id);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Only the last AlertDialog created is returned, so after a new dialog opens the earlier one
     * can no longer be reached through this helper.
     */
    private AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * button is an AlertDialog button constant such as BUTTON_POSITIVE; the click goes to
     * whichever dialog opened last.
     */
    private void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** Long press on + and pick n points in the list. */
    private void multiPoints(int plusId, int n) {
        // The long click must report itself as handled; the list offers six entries, and choice n
        // sits at position n - 1, so picking 6 clicks position 5.
        assertTrue(main.findViewById(plusId).performLongClick());
        ListView lv = dialog().findViewById(R.id.listView_plusieurs_points);
        assertEquals(6, lv.getAdapter().getCount());
        lv.performItemClick(null, n - 1, n - 1);
        idle();
    }

    /** The next started activity of the given class (the news screen also starts at launch). */
    private Intent next(Class<?> cls) {
        Intent i;
        // The queue of started activities is drained as it is searched: intents for other classes
        // are dropped, so a later call cannot find them.
        while ((i = shadowOf(main).getNextStartedActivity()) != null) {
            if (cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** Rows of a query, each as its columns joined by ':'. */
    private List<String> rows(String query, String... args) {
        // The database file is opened by its name and closed again after the query, so each call
        // reads what is committed at that moment.
        SQLiteDatabase db = context().openOrCreateDatabase(BaseDatabase.DATABASE_NAME, 0, null);
        Cursor c = db.rawQuery(query, args);
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) {
            // String.valueOf turns a null first column into the text "null"; later columns are
            // appended as they come, so a null there also prints as "null".
            StringBuilder row = new StringBuilder(String.valueOf(c.getString(0)));
            for (int i = 1; i < c.getColumnCount(); i++) row.append(':').append(c.getString(i));
            out.add(row.toString());
        }
        c.close();
        db.close();
        return out;
    }

    private String current(String column) {
        // Reads one column of the running game's Score row; the query assumes exactly one row has
        // partieEnCours = 1.
        return one("select " + column + " from Score where partieEnCours = 1");
    }

    /** Mene rows of a game as "team:points". */
    private List<String> menes(String scoreId) {
        // Ordering by id gives the rows in insertion order, which is the order the rounds were
        // closed in.
        return rows("select equipeId, nbPoints from Mene where scoreId = ? order by id", scoreId);
    }

    private List<String> currentMenes() {
        return menes(current("id"));
    }

    @Test
    public void plusMinusUpdateScoreAndRoundsFollowTheTeams() {
        // Three presses, one minus and one more press give 3; no Mene row exists yet, because team
        // 1's round is still open.
        start();
        plus(R.id.button_plus_eq1, 3);
        click(R.id.button_moins_eq1);
        plus(R.id.button_plus_eq1, 1);
        assertEquals("3", text(R.id.textView_score_eq1));
        assertEquals("3", current("scoreEquipe1"));
        assertTrue(currentMenes().isEmpty());
        // The other team scoring closes team 1's round
        click(R.id.button_plus_eq2);
        // Team 2's press closed team 1's open round, so the 3 points become one row, team 1 with
        // 3.
        assertEquals("[1:3]", currentMenes().toString());
        assertEquals("Round saved: Team 1 +3", ShadowToast.getTextOfLatestToast());
        // 8 points for team 2 in the same round: rows of 6 at most
        multiPoints(R.id.button_plus_eq2, 6);
        assertEquals("Added: 6 points", ShadowToast.getTextOfLatestToast());
        click(R.id.button_plus_eq2);
        assertEquals("8", text(R.id.textView_score_eq2));
        click(R.id.button_plus_eq1);
        // Team 2 scored 1 + 6 + 1 = 8 in one open round, which team 1's press then closes; the
        // expected rows are 6 and 2 for team 2.
        assertEquals("[1:3, 2:6, 2:2]", currentMenes().toString());
    }

    @Test
    public void timerEndSavesTheRound() throws Exception {
        start();
        plus(R.id.button_plus_eq2, 2);
        // Two points for team 2 are enough to show the round timer.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_timer_mene).getVisibility());
        // Robolectric records a view's animations in its shadow; getAnimation() stays null there
        List<Animation> bar = shadowOf((View) main.findViewById(R.id.view_timer_mene)).getAnimations();
        assertTrue(!bar.isEmpty() && bar.get(bar.size() - 1) instanceof animation.TimerAnimation);
        // The timer runs in real time, so the test really waits about ten and a half seconds;
        // right after the wait no row is written yet, because the save is still queued on the main
        // thread.
        Thread.sleep(10600);
        // The timer hands the save to the main thread, where points are added too.
        assertEquals("[]", currentMenes().toString());
        idle();
        assertEquals("[2:2]", currentMenes().toString());
        assertEquals("Round saved: Team 2 +2", ShadowToast.getTextOfLatestToast());
        // Once the round is saved the timer layout is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.layout_timer_mene).getVisibility());
    }

    @Test
    public void victoryReplaySavesCompetitionWithRounds() {
        start();
        // Team 1 gets 3, then team 2's point closes that round, then team 1 gets 6 + 3 = 9 more
        // for a total of 12, which does not open the victory dialog.
        plus(R.id.button_plus_eq1, 3);
        plus(R.id.button_plus_eq2, 1);
        multiPoints(R.id.button_plus_eq1, 6);
        plus(R.id.button_plus_eq1, 3);
        assertEquals("12", text(R.id.textView_score_eq1));
        assertFalse(dialog().isShowing());
        plus(R.id.button_plus_eq1, 1);
        // The 13th point opens the victory dialog; team 1's open round of 10 points is stored as 6
        // and 4.
        assertEquals("13", text(R.id.textView_score_eq1));
        assertTrue(dialog().isShowing());
        assertTrue(((TextView) dialog().findViewById(R.id.textView_victoire)).getText().toString()
                .startsWith("Team 1 wins!"));
        ((RadioButton) dialog().findViewById(R.id.radiobutton_compet)).setChecked(true);
        // With the competition radio checked, the positive button stores the game with typeMatch 1
        // and starts a fresh running game at 0 with no rounds.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("The game has been saved in the history", ShadowToast.getTextOfLatestToast());

        assertEquals("[13:1:1]", rows("select scoreEquipe1, scoreEquipe2, typeMatch from Score where partieEnCours = 0").toString());
        assertEquals("[1:3, 2:1, 1:6, 1:4]", menes(one("select id from Score where partieEnCours = 0")).toString());
        assertEquals("0", current("scoreEquipe1"));
        assertTrue(currentMenes().isEmpty());
        // The history (drawer entry 2) lists it
        ((ListView) main.findViewById(R.id.menu_elements)).performItemClick(null, 2, 2);
        // The history activity is built from the intent the drawer click started, so its list
        // reads the finished row written above.
        HistoriqueScores history = Robolectric.buildActivity(HistoriqueScores.class,
                next(HistoriqueScores.class)).setup().get();
        idle();
        assertEquals(1, ((ListView) history.findViewById(R.id.listView_historique_scores)).getAdapter().getCount());
    }

    @Test
    public void victoryWithoutSavingDropsRoundsAndCancelStepsBack() {
        // A limit of 5 and score saving switched off are written before the screen starts.
        sql("UPDATE Preferences SET ptsPourUneManche = 5, sauvegarde = 0");
        start();
        // 3 + 6 = 9 would pass the limit of 5, but the score stops at 5 and the victory dialog
        // opens.
        plus(R.id.button_plus_eq2, 3);
        multiPoints(R.id.button_plus_eq2, 6);
        // Capped at exactly the limit
        assertEquals("5", text(R.id.textView_score_eq2));
        assertTrue(dialog().isShowing());
        // Score saving off: no save box, so replay drops the rounds
        assertEquals(View.GONE, dialog().findViewById(R.id.checkBox_svg).getVisibility());
        // Replay with saving off writes no finished Score row and keeps no rounds.
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(one("select id from Score where partieEnCours = 0"));
        assertTrue(currentMenes().isEmpty());
        assertEquals("0", text(R.id.textView_score_eq2));

        multiPoints(R.id.button_plus_eq2, 5);
        assertTrue(dialog().isShowing());
        press(AlertDialog.BUTTON_NEGATIVE);
        // Cancelling the victory steps back one point, from 5 to 4, and that value is stored as
        // the running score and as a round for team 2.
        assertEquals("4", text(R.id.textView_score_eq2));
        assertEquals("4", current("scoreEquipe2"));
        assertEquals("[2:4]", currentMenes().toString());
    }

    @Test
    public void drawRoundSaveForLaterAndReset() {
        start();
        // The draw round asks for confirmation: the negative button leaves no row, the positive
        // one writes team 0 with 0 points.
        click(R.id.button_mene_nulle);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(currentMenes().isEmpty());
        click(R.id.button_mene_nulle);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("[0:0]", currentMenes().toString());

        plus(R.id.button_plus_eq1, 3);
        plus(R.id.button_plus_eq2, 1);
        // Saving for later moves the game, rounds included, to a Score row with partieEnCours = 2;
        // team 2's open point is kept as a closed round, and the new running game starts with no
        // rounds.
        click(R.id.button_sauver);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast("The game has been saved"));
        assertEquals("[3:1]", rows("select scoreEquipe1, scoreEquipe2 from Score where partieEnCours = 2").toString());
        assertEquals("[0:0, 1:3, 2:1]", menes(one("select id from Score where partieEnCours = 2")).toString());
        assertTrue(currentMenes().isEmpty());
        // Saved games (drawer entry 4) list it
        ((ListView) main.findViewById(R.id.menu_elements)).performItemClick(null, 4, 4);
        Intent request = next(PartiesSauvegardees.class);
        PartiesSauvegardees savedGames = Robolectric.buildActivity(PartiesSauvegardees.class, request).setup().get();
        ListView lv = savedGames.findViewById(R.id.listView_scores_sauvegardes);
        assertEquals(1, lv.getAdapter().getCount());
        // Reopening it loads it on the main screen with its rounds
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.textView_charger).performClick();
        // The saved-games screen is built on its own, so its result is handed back to main by hand
        // with receiveResult before the reload is checked.
        shadowOf(main).receiveResult(request, shadowOf(savedGames).getResultCode(), shadowOf(savedGames).getResultIntent());
        idle();
        assertEquals("3", text(R.id.textView_score_eq1));
        assertEquals("1", current("scoreEquipe2"));
        assertEquals("[0:0, 1:3, 2:1]", currentMenes().toString());
        // Reloading the game also removes it from the saved-for-later state; a dialog then shows,
        // and the test closes it with its positive button.
        assertNull(one("select id from Score where partieEnCours = 2"));
        assertTrue(dialog().isShowing());
        press(AlertDialog.BUTTON_POSITIVE);

        // Reset within a running round: the round is closed, the next one starts from 0
        plus(R.id.button_plus_eq1, 2);
        click(R.id.button_reinitialiser);
        press(AlertDialog.BUTTON_POSITIVE);
        // Team 1's 2 points from before the reset are not kept as a round; the next 2 points and
        // team 2's point give a single row, team 1 with 2.
        assertEquals("0", text(R.id.textView_score_eq1));
        assertEquals("0", current("scoreEquipe2"));
        assertTrue(currentMenes().isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.layout_timer_mene).getVisibility());
        plus(R.id.button_plus_eq1, 2);
        plus(R.id.button_plus_eq2, 1);
        assertEquals("[1:2]", currentMenes().toString());
    }

    private void typeTeamName(int nameId, String name) {
        // Clicking the name opens the naming dialog; the text is set directly and confirmed with
        // the positive button.
        click(nameId);
        ((EditText) dialog().findViewById(R.id.editText_nom_equipe)).setText(name);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void teamNameNewExistingAndRefused() {
        // A team inserted before start, used later as an existing team to pick.
        sql("INSERT INTO Equipe (nom, deBase) VALUES ('Tigers', 0)");
        start();
        plus(R.id.button_plus_eq1, 2);
        plus(R.id.button_plus_eq2, 1);
        // A Tir row for team 1 in the running game, so the test can check that the rename moves it
        // to the new team's id.
        sql("INSERT INTO Tir (idEq, idJoueur, idScore, idMene, dateTir) VALUES (1, 1, ?, 0, 0)", current("id"));
        typeTeamName(R.id.textView_nom_eq1, "Lions");
        assertEquals("Lions", text(R.id.textView_nom_eq1));
        String lions = one("select id from Equipe where nom = 'Lions'");
        assertNotNull(lions);
        assertEquals(lions, current("idEquipe1"));
        // The closed round of team 1 now carries the id of Lions, as does the Tir row checked
        // next.
        assertEquals("[" + lions + ":2]", currentMenes().toString());
        assertEquals(lions, one("select idEq from Tir"));

        // The other side's name and an empty name are refused
        typeTeamName(R.id.textView_nom_eq2, "Lions");
        assertEquals("This team already exists", ShadowToast.getTextOfLatestToast());
        typeTeamName(R.id.textView_nom_eq2, "");
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals("Team 2", text(R.id.textView_nom_eq2));
        // The refused names add no second Lions row, and side 2 keeps its default name.
        assertEquals(1, rows("select id from Equipe where nom = 'Lions'").size());

        // Pick an existing team: the list leaves out both sides
        click(R.id.textView_nom_eq2);
        ListView lv = dialog().findViewById(R.id.listView_equipeExistante);
        List<String> names = new ArrayList<>();
        // The list items are read as plain strings, and the list is checked to leave out both
        // names now in play.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) names.add((String) lv.getAdapter().getItem(i));
        assertFalse(names.contains("Lions"));
        assertFalse(names.contains("Team 2"));
        int pos = names.indexOf("Tigers");
        // A real row view from the adapter is passed to the item click, and position and id are
        // both the index of Tigers.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        idle();
        assertEquals("Tigers", text(R.id.textView_nom_eq2));
        String tigers = one("select id from Equipe where nom = 'Tigers'");
        assertEquals(tigers, current("idEquipe2"));
        // The running round of side 2 is saved under its new team
        plus(R.id.button_plus_eq1, 1);
        // Side 2 still has its 1 open point from earlier; team 1's press closes that round under
        // the id of Tigers.
        assertTrue(currentMenes().contains(tigers + ":1"));
    }

    @Test
    public void lockRefusesEveryAction() {
        start();
        // The lock is a toggle: this click locks, and the click on the same view near the end
        // unlocks.
        click(R.id.bouton_lock);
        int[] buttons = { R.id.button_plus_eq1, R.id.button_moins_eq2, R.id.button_mene_nulle,
                R.id.button_reinitialiser, R.id.button_sauver, R.id.textView_nom_eq1,
                R.id.button_ajouter_tir, R.id.tv_historique_menes, R.id.iv_rac_multiequipes };
        for (int id : buttons) {
            // The toast record is cleared before each click, so each assert checks the toast from
            // that button alone.
            ShadowToast.reset();
            click(id);
            assertEquals("The interface is locked", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        main.findViewById(R.id.button_plus_eq2).performLongClick();
        assertEquals("The interface is locked", ShadowToast.getTextOfLatestToast());
        // The locked long press opens no points dialog, and no score changed.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("0", text(R.id.textView_score_eq1));
        click(R.id.bouton_lock);
        click(R.id.button_plus_eq1);
        assertEquals("1", text(R.id.textView_score_eq1));
    }

    @Test
    public void gameInProgressIsReloadedWithItsDialog() throws Exception {
        ActivityController<MainActivity> first = startMain();
        main = first.get();
        idle();
        plus(R.id.button_plus_eq1, 2);
        plus(R.id.button_plus_eq2, 1);
        // The first activity goes through pause, stop and destroy, and singletons are reset,
        // before a new one starts from the stored state.
        first.pause().stop().destroy();
        idle();
        resetSingletons();
        start();
        assertEquals("2", text(R.id.textView_score_eq1));
        assertEquals("1", text(R.id.textView_score_eq2));
        // Team 2's open point from before the restart comes back as a closed round, and a dialog
        // reports the reload.
        assertEquals("[1:2, 2:1]", currentMenes().toString());
        assertTrue(dialog().isShowing());
        assertEquals("The game in progress has been reloaded. Team 2 has the jack.",
                ((TextView) dialog().findViewById(R.id.textView_partie_chargee)).getText().toString());
    }

    @Test
    public void buttonsFollowPremiumAndPreferences() throws Exception {
        start();
        // Without premium the padlock is shown, the round history text is red and the multi-team
        // shortcut is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ic_cadenas).getVisibility());
        assertEquals(main.getColor(R.color.texteRouge),
                ((TextView) main.findViewById(R.id.tv_historique_menes)).getCurrentTextColor());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_rac_multiequipes).getVisibility());
        click(R.id.bt_devenez_premium);
        next(DevenezPremium.class);
        click(R.id.button_ajouter_tir);
        // The default of -2 cannot match a real id, so a missing extra fails the assert instead of
        // passing by chance.
        assertEquals(Long.parseLong(current("id")),
                next(ActivityNouveauTir.class).getLongExtra("NouvTir_extra_idScore", -2));
        click(R.id.tv_historique_menes);
        assertEquals(Long.parseLong(current("id")),
                next(ActivityHistoriqueMenes.class).getLongExtra("idScore", -2));
        click(R.id.iv_rac_multiequipes);
        next(ActivityMultiEquipeNouvellePartie.class);

        setPremium();
        // With premium and the shortcut preference off, a fresh start hides the padlock, the
        // premium button and the shortcut.
        sql("UPDATE Preferences SET racMultiEquipes = 0");
        resetSingletons();
        start();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ic_cadenas).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bt_devenez_premium).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_rac_multiequipes).getVisibility());
    }

    @Test
    public void franceExplorateursIconDialog() throws Exception {
        Locale before = Locale.getDefault();
        // The French locale is set for this test only and restored in finally, so a failure does
        // not leave it for other tests.
        Locale.setDefault(Locale.FRANCE);
        try {
            setPremium();
            start();
            assertEquals(View.VISIBLE, main.findViewById(R.id.imageView_fe).getVisibility());
            click(R.id.imageView_fe);
            ((CheckBox) dialog().findViewById(R.id.checkBox_masquericone)).setChecked(true);
            press(AlertDialog.BUTTON_NEGATIVE);
            // Ticking the hide box and pressing the negative button stores iconeFE as 0.
            assertEquals("0", one("select iconeFE from Preferences"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
