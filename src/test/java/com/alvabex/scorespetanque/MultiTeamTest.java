/*
 * Robolectric tests of the multi-team game, reached from the main screen's multi-team shortcut.
 * openLaunch follows the intent from the shortcut to the launch screen, and openGame builds
 * ActivityMultiEquipes from the intent a launch button starts. Each team is one child of a
 * GridLayout, and the helpers find that team's views in child i, counted from 0. The stored state
 * is the MultiEquipes row, read one column at a time, where team columns count from 1, so table 0
 * is scoreEquipe1. The tests cover the team count, score limits, renaming and reloading, coloured
 * leaders, the victory dialog's three buttons, and the lock.
 */
package com.alvabex.scorespetanque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import model.Settings;

/** The multi-team game, from the main screen's shortcut. */
@RunWith(RobolectricTestRunner.class)
public class MultiTeamTest extends AppTest {

    /** The launch screen, reached through the main screen's multi-team shortcut. */
    private ActivityMultiEquipeNouvellePartie openLaunch() {
        // Each call starts a new main screen, so a test can come back to the launch screen after a
        // reset or after finishing a game.
        MainActivity main = startMain().get();
        main.findViewById(R.id.iv_rac_multiequipes).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityMultiEquipeNouvellePartie.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityMultiEquipeNouvellePartie.class, intent).setup().get();
    }

    /** The game screen, opened by the given launch-screen button. */
    private ActivityMultiEquipes openGame(Activity launch, int buttonId) {
        launch.findViewById(buttonId).performClick();
        idle();
        // Opening the game must finish the launch screen; the game is then built from the intent
        // it started.
        assertTrue(launch.isFinishing());
        Intent intent = shadowOf(launch).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityMultiEquipes.class, intent).setup().get();
    }

    /** A new game of n teams, the count picked in the spinner. */
    private ActivityMultiEquipes newGame(int n) {
        ActivityMultiEquipeNouvellePartie launch = openLaunch();
        // Spinner positions start at three teams, so position n - 3 is used (8 teams is position
        // 5); three teams is the default and needs no change.
        if (n != 3) {
            ((Spinner) launch.findViewById(R.id.sp_multi_equipes_nb_equipes)).setSelection(n - 3);
            idle();
        }
        return openGame(launch, R.id.bt_multi_equipes_start);
    }

    private View table(ActivityMultiEquipes game, int i) {
        // Child i of the grid is team i's table, counted from 0 in screen order.
        return ((GridLayout) game.findViewById(R.id.gl_tableaux_scores_multiequipes)).getChildAt(i);
    }

    private String name(ActivityMultiEquipes game, int i) {
        return ((TextView) table(game, i).findViewById(R.id.tv_tab_score_multieq_nom)).getText().toString();
    }

    private int score(ActivityMultiEquipes game, int i) {
        return Integer.parseInt(((TextView) table(game, i).findViewById(R.id.tv_tab_score_multieq_score)).getText().toString());
    }

    private void plus(ActivityMultiEquipes game, int i, int times) {
        for (int k = 0; k < times; k++)
            table(game, i).findViewById(R.id.bt_tab_score_multieq_plus).performClick();
    }

    /** Long press on [+] and pick n points in the list. */
    private void points(ActivityMultiEquipes game, int i, int n) {
        table(game, i).findViewById(R.id.bt_tab_score_multieq_plus).performLongClick();
        ListView lv = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView_plusieurs_points);
        // Choice n sits at position n - 1, and a real row view from the adapter is passed to the
        // click.
        lv.performItemClick(lv.getAdapter().getView(n - 1, null, lv), n - 1, n - 1);
        idle();
    }

    private void rename(ActivityMultiEquipes game, int i, String newName, int button) {
        ((TextView) table(game, i).findViewById(R.id.tv_tab_score_multieq_nom)).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.editText_nom_equipe)).setText(newName);
        d.getButton(button).performClick();
        idle();
    }

    private String column(String col) {
        return one("SELECT " + col + " FROM MultiEquipes");
    }

    private String defaultName(int i) {
        // The default name is looked up as a string resource by name; index 0 maps to nomEquipe1.
        return context().getString(context().getResources().getIdentifier("nomEquipe" + (i + 1), "string", context().getPackageName()));
    }

    private int limit() {
        // The limit comes from the Settings singleton, so the asserts follow whatever limit is
        // configured.
        return Settings.getInstance(context()).getScoreLimit();
    }

    @Test
    public void startsAGameOfThreeToEightTeamsFromTheSpinner() {
        // Both team counts run in the same test, each through a new main screen and launch screen.
        for (int n : new int[] { 3, 8 }) {
            ActivityMultiEquipes game = newGame(n);
            assertEquals(n, ((GridLayout) game.findViewById(R.id.gl_tableaux_scores_multiequipes)).getChildCount());
            for (int i = 0; i < n; i++) {
                assertEquals(defaultName(i), name(game, i));
                assertEquals(0, score(game, i));
            }
            assertEquals(String.valueOf(n), column("nbEquipes"));
            // the second team's table, once past the first column, lies within the screen
            idle();
            int[] at = new int[2];
            table(game, 1).getLocationOnScreen(at);
            // The table's left edge and right edge must both lie within the display width.
            assertTrue(at[0] >= 0 && at[0] + table(game, 1).getWidth() <= game.getResources().getDisplayMetrics().widthPixels);
        }
    }

    @Test
    public void scoresAreClampedStoredAndThePointsListAddsPoints() {
        ActivityMultiEquipes game = newGame(3);
        // A minus at 0 leaves 0; for team 1, two pluses and one minus leave 1, stored in
        // scoreEquipe2.
        table(game, 0).findViewById(R.id.bt_tab_score_multieq_moins).performClick();
        assertEquals(0, score(game, 0));
        plus(game, 1, 2);
        table(game, 1).findViewById(R.id.bt_tab_score_multieq_moins).performClick();
        assertEquals(1, score(game, 1));
        assertEquals("1", column("scoreEquipe2"));

        // [-] has no points list
        ShadowAlertDialog.reset();
        table(game, 1).findViewById(R.id.bt_tab_score_multieq_moins).performLongClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, score(game, 1));

        points(game, 2, 6);
        assertEquals(6, score(game, 2));
        // The toast joins the plus label and the six-points label with one space.
        assertEquals(context().getString(R.string.plus) + " " + context().getString(R.string.bd_plusieursPoints_6points),
                ShadowToast.getTextOfLatestToast());
        assertEquals("6", column("scoreEquipe3"));

        // past the limit the score stops at the limit and the victory dialog opens
        points(game, 2, 6);
        points(game, 2, 6);
        // Both the shown score and the stored column are clamped to the limit.
        assertEquals(limit(), score(game, 2));
        assertEquals(String.valueOf(limit()), column("scoreEquipe3"));
        AlertDialog victory = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(victory.isShowing());
        assertTrue(((TextView) victory.findViewById(R.id.textView_victoire)).getText().toString().contains(name(game, 2)));
    }

    @Test
    public void renameIsStoredOnThatTeamAndKeptAfterRestart() throws Exception {
        ActivityMultiEquipes game = newGame(5);
        // Tables 0 and 4 are stored in nomEquipe1 and nomEquipe5; the untouched team 2 keeps its
        // default name in the database.
        rename(game, 0, "Les Boulistes", AlertDialog.BUTTON_POSITIVE);
        rename(game, 4, "Les Pointeurs", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Les Boulistes", name(game, 0));
        assertEquals("Les Pointeurs", name(game, 4));
        assertEquals("Les Boulistes", column("nomEquipe1"));
        assertEquals("Les Pointeurs", column("nomEquipe5"));
        assertEquals(context().getString(R.string.nomEquipe2), column("nomEquipe2"));

        // empty name refused, cancel keeps the name
        rename(game, 1, "", AlertDialog.BUTTON_POSITIVE);
        assertEquals(context().getString(R.string.bd_saisieNomEquipe_nomVide), ShadowToast.getTextOfLatestToast());
        rename(game, 1, "Autre", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(context().getString(R.string.nomEquipe2), name(game, 1));
        // Two points for team 4 give a score to check after the restart; the renamed teams still
        // have 0 points, which the summary shows.
        plus(game, 3, 2);

        // restart of the app: the session reloads from the database
        resetSingletons();
        ActivityMultiEquipeNouvellePartie launch = openLaunch();
        // With a game stored, the launch screen shows the existing-game block and hides the
        // new-game block.
        assertEquals(View.VISIBLE, launch.findViewById(R.id.ll_multi_equipes_partie_existe).getVisibility());
        assertEquals(View.GONE, launch.findViewById(R.id.ll_multi_equipes_nouvelle_partie).getVisibility());
        String text = ((TextView) launch.findViewById(R.id.tv_lancement_multieq_partie_sauvee)).getText().toString();
        assertTrue(text, text.contains("Les Boulistes - 0 pts") && text.contains("Les Pointeurs - 0 pts"));
        game = openGame(launch, R.id.bt_multi_equipe_charger);
        assertEquals(5, ((GridLayout) game.findViewById(R.id.gl_tableaux_scores_multiequipes)).getChildCount());
        assertEquals("Les Boulistes", name(game, 0));
        assertEquals("Les Pointeurs", name(game, 4));
        assertEquals(2, score(game, 3));
    }

    @Test
    public void winnersListShowsTiedLeadersInGreen() throws Exception {
        startMain();
        // The stored row is rewritten by hand, with a tie at 7 between teams 2 and 3, and
        // singletons are reset so the launch summary matches the edited row.
        sql("UPDATE MultiEquipes SET partieEnCours = 1, nbEquipes = 4, scoreEquipe1 = 5, scoreEquipe2 = 7,"
                + " scoreEquipe3 = 7, scoreEquipe4 = 0, nomEquipe1 = ?", "Les Boulistes");
        resetSingletons();
        Spanned text = (Spanned) ((TextView) openLaunch().findViewById(R.id.tv_lancement_multieq_partie_sauvee)).getText();
        int green = context().getColor(R.color.texteVert), red = context().getColor(R.color.texteRouge);
        String s = text.toString();
        int[] expected = { red, green, green, red };
        String[] scores = { "5", "7", "7", "0" };
        String[] names = { "Les Boulistes", defaultName(1), defaultName(2), defaultName(3) };
        for (int i = 0; i < 4; i++) {
            // Each score is searched after its team's name, so the two "7 pts" entries are told
            // apart; the span on the score's first character gives its colour.
            int at = s.indexOf(scores[i] + " pts", s.indexOf(names[i]));
            ForegroundColorSpan[] spans = text.getSpans(at, at + 1, ForegroundColorSpan.class);
            assertEquals(1, spans.length);
            // Setting full alpha lets the span colour be compared with the resource colour; the
            // two leaders at 7 are green and the others red.
            assertEquals("team " + (i + 1), expected[i], spans[0].getForegroundColor() | 0xFF000000);
        }

        // A new game over the one under way: scores and names start again
        ActivityMultiEquipeNouvellePartie launch = openLaunch();
        // Starting again over the running game leaves the default of three teams, all at 0 and
        // with default names.
        launch.findViewById(R.id.bt_multi_equipe_recommencer).performClick();
        ActivityMultiEquipes game = openGame(launch, R.id.bt_multi_equipes_start);
        for (int i = 0; i < 3; i++)
            assertEquals(0, score(game, i));
        assertEquals(defaultName(0), name(game, 0));
    }

    @Test
    public void victoryCancelReplayAndFinish() {
        ActivityMultiEquipes game = newGame(4);
        rename(game, 1, "Les Tireurs", AlertDialog.BUTTON_POSITIVE);
        plus(game, 0, 3);
        // Team 2 goes to one below the limit with single pluses, and one point from the list then
        // reaches the limit and opens the victory dialog.
        plus(game, 1, limit() - 1);
        points(game, 1, 1);
        assertEquals(limit(), score(game, 1));

        // cancel takes the point back
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button takes back the winning point, both on screen and in scoreEquipe2.
        assertEquals(limit() - 1, score(game, 1));
        assertEquals(String.valueOf(limit() - 1), column("scoreEquipe2"));

        // replay: scores back to 0, names kept
        plus(game, 1, 1);
        AlertDialog victory = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) victory.findViewById(R.id.textView_victoire)).getText().toString().contains("Les Tireurs"));
        // The neutral button replays: every score returns to 0, and the renamed team keeps its
        // name in the view and in nomEquipe2.
        victory.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        for (int i = 0; i < 4; i++)
            assertEquals(0, score(game, i));
        assertEquals("Les Tireurs", name(game, 1));
        assertEquals("Les Tireurs", column("nomEquipe2"));
        assertEquals("0", column("scoreEquipe2"));

        // score again, win, finish: the launch screen offers a new game
        points(game, 2, 6);
        points(game, 2, 6);
        points(game, 2, 6);
        AlertDialog finish = ShadowAlertDialog.getLatestAlertDialog();
        // The new victory opens a new dialog, not the earlier one, and its positive button
        // finishes the game.
        assertNotSame(victory, finish);
        finish.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
        ActivityMultiEquipeNouvellePartie launch = openLaunch();
        // After finishing, the launch screen offers only a new game.
        assertEquals(View.GONE, launch.findViewById(R.id.ll_multi_equipes_partie_existe).getVisibility());
        assertEquals(View.VISIBLE, launch.findViewById(R.id.ll_multi_equipes_nouvelle_partie).getVisibility());
    }

    @Test
    public void lockRefusesEveryAction() {
        ActivityMultiEquipes game = newGame(3);
        ((ToggleButton) game.findViewById(R.id.bouton_lock)).performClick();
        // The lock toggle is clicked, and the dialog record is cleared so a dialog opened while
        // locked would show up in the final checks.
        String locked = context().getString(R.string.interfacelockee);
        ShadowAlertDialog.reset();

        View[] actions = { table(game, 0).findViewById(R.id.bt_tab_score_multieq_plus),
                table(game, 0).findViewById(R.id.bt_tab_score_multieq_moins),
                table(game, 0).findViewById(R.id.tv_tab_score_multieq_nom) };
        for (View v : actions) {
            ShadowToast.reset();
            v.performClick();
            assertEquals(locked, ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        actions[0].performLongClick();
        assertEquals(locked, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Back is also refused while locked: a toast shows and the activity keeps running.
        game.onBackPressed();
        assertEquals(locked, ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, score(game, 0));

        ((ToggleButton) game.findViewById(R.id.bouton_lock)).performClick();
        plus(game, 0, 1);
        assertEquals(1, score(game, 0));
    }
}
