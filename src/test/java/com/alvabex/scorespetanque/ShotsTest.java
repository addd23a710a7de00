/*
 * Tests the shot screens: ActivityNouveauTir records, edits and deletes a shot,
 * ActivityStatistiquesJoueur shows per-player statistics, and ActivityDetailsTirs lists a player's
 * shots. Each step follows the intent the app really started and builds that activity from it,
 * then drains the looper so posted work has run. Results are checked through Tir rows, read as
 * player, team, game, round and result. A game and round of -2 mean no game, and a round of -1
 * means a shot waiting in the current game. As traced by the assertions, result codes 0, 1 and 3
 * show as carreau, hit and missed. Codes 6 and 7 show as at the jack, hit and missed, code 2 as
 * hit with two balls touched, and code 4 as missed after hitting a friendly ball.
 */
package com.alvabex.scorespetanque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.database.BaseDatabase;

/** Record, edit and delete a shot; player statistics; a player's shot list. */
@RunWith(RobolectricTestRunner.class)
public class ShotsTest extends AppTest {

    /**
     * Kept across calls, so newShot reuses the main screen opened earlier in the same test.
     * openMain replaces it.
     */
    private MainActivity main;

    /** The activity the screen just started, built from the intent the app made. */
    private <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
        // The next queued intent must target the expected class, otherwise the test fails here
        // rather than on a wrong screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    private void openMain() {
        main = startMain().get();
        idle();
        // Intents already queued are dropped, so follow only sees what the action under test
        // starts.
        shadowOf(main).clearNextStartedActivities();
    }

    /** The add-shot button of the main screen. */
    private ActivityNouveauTir newShot() {
        // The main screen is opened lazily, so it is created only on the first call in a test.
        if (main == null) openMain();
        main.findViewById(R.id.button_ajouter_tir).performClick();
        return follow(main, ActivityNouveauTir.class).get();
    }

    /** Drawer entry 3: player statistics. */
    private ActivityStatistiquesJoueur stats() {
        openMain();
        ListView drawer = main.findViewById(R.id.menu_elements);
        // Entry 3 is the player statistics. A real row view is passed to the click here, while the
        // other file passes null.
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        return follow(main, ActivityStatistiquesJoueur.class).get();
    }

    private String text(Object root, int id) {
        // Accepts either an activity or a list row, so the same helper reads screen texts and row
        // texts.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Back on a screen from the one it started. */
    private void back(ActivityController<?> controller) {
        // This replays the lifecycle of coming back from another screen, so the screen's resume
        // step runs again and reloads its data.
        controller.pause().stop().restart().start().resume();
        idle();
    }

    private String selected(Activity a, int spinnerId) {
        return ((Spinner) a.findViewById(spinnerId)).getSelectedItem().toString();
    }

    private void select(Activity a, int spinnerId, String name) {
        Spinner spinner = a.findViewById(spinnerId);
        // Each matching item is selected, so with duplicates the last one wins. When no item
        // matches, the selection stays as it was.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(name)) spinner.setSelection(i);
        }
        idle();
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** The rows of a query, columns joined by ',' and rows by ' '. */
    private String rows(String query) {
        // The app's database file is opened by its name, so the rows the screens wrote can be read
        // without going through the app's code.
        SQLiteDatabase db = context().openOrCreateDatabase(BaseDatabase.DATABASE_NAME, 0, null);
        Cursor c = db.rawQuery(query, null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            // Each row starts with a space and its columns are joined by commas. Rows (1,2) and
            // (3,4) give " 1,2 3,4", which trim turns into "1,2 3,4". No rows give "".
            for (int i = 0; i < c.getColumnCount(); i++) rows.append(i == 0 ? " " : ",").append(c.getString(i));
        }
        c.close();
        db.close();
        return rows.toString().trim();
    }

    private String shots() {
        return rows("select idJoueur, idEq, idScore, idMene, resTir from Tir order by id");
    }

    private long id(String query) {
        // The query must return one row of one number.
        return Long.parseLong(rows(query));
    }

    private void shot(long player, long team, long score, long round, int result, long date) {
        // The parameters come as player then team, but the columns are idEq then idJoueur, so team
        // is bound first to match.
        sql("INSERT INTO Tir (idEq, idJoueur, idScore, idMene, dateTir, resTir) VALUES (?, ?, ?, ?, ?, ?)",
                team, player, score, round, date, result);
    }

    private void player(String name) {
        // New players get the ids after "Player 1". The tests count on "Bob" being id 2 and "Carl"
        // being id 3 when added in that order.
        sql("INSERT INTO Joueur (nom, dateCreation, deBase) VALUES (?, 0, 0)", name);
    }

    @Test
    public void newShotIsTiedToTheGameAndJoinsTheNextRound() throws Exception {
        // Favourite team 2 is stored and the singletons are reset, so the screen reads it when it
        // opens.
        sql("UPDATE Preferences SET idEqFav = 2");
        resetSingletons();
        ActivityNouveauTir screen = newShot();
        assertEquals("New shot", text(screen, R.id.tv_nouveautir_titre));
        assertEquals("Player 1", selected(screen, R.id.spJoueur));
        Spinner teams = screen.findViewById(R.id.spEquipe);
        assertEquals("[Team 1, Team 2]", "[" + teams.getItemAtPosition(0) + ", " + teams.getItemAtPosition(1) + "]");
        assertEquals(2, teams.getCount());
        assertEquals("Team 2", selected(screen, R.id.spEquipe));
        // A new shot starts with the "other" result checked and no delete button.
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_res_autre)).isChecked());
        assertEquals(View.GONE, visibility(screen, R.id.bouton_supprimer_tir));

        click(screen, R.id.rb_res_carreau);
        click(screen, R.id.bouton_enregistrer_tir);
        assertEquals("Shot saved", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        long game = id("select id from Score where partieEnCours = 1");
        // A carreau by player 1 for team 2 is tied to the current game, with round -1 because no
        // round is saved yet.
        assertEquals("1,2," + game + ",-1,0", shots());

        // Team 1 scores, then team 2: team 1's round is saved and takes the pending shot
        click(main, R.id.button_plus_eq1);
        click(main, R.id.button_plus_eq2);
        // The round saved for team 1 in this game is the id the waiting shot must now carry.
        String round = one("select id from Mene where scoreId = ? and equipeId = 1", String.valueOf(game));
        assertEquals("1,2," + game + "," + round + ",0", shots());
    }

    @Test
    public void pickingAPlayerMovesTheTeamToFavouriteOrMostPlayed() throws Exception {
        player("Bob");
        player("Carl");
        // Bob (id 2) has two shots for team 2 and one for team 1, so team 2 is his most played
        // team.
        shot(2, 2, -2, -2, 1, 1000);
        shot(2, 2, -2, -2, 1, 2000);
        shot(2, 1, -2, -2, 1, 3000);
        ActivityNouveauTir screen = newShot();
        // Nothing was picked yet, so the favourite player and the favourite team are preselected.
        assertEquals("Player 1", selected(screen, R.id.spJoueur));
        assertEquals("Team 1", selected(screen, R.id.spEquipe));
        // most played team
        select(screen, R.id.spJoueur, "Bob");
        assertEquals("Team 2", selected(screen, R.id.spEquipe));
        // no shot yet: the team stays
        select(screen, R.id.spJoueur, "Carl");
        assertEquals("Team 2", selected(screen, R.id.spEquipe));
        // the favourite player goes back to the favourite team
        select(screen, R.id.spJoueur, "Player 1");
        assertEquals("Team 1", selected(screen, R.id.spEquipe));
    }

    @Test
    public void shotOutsideTheGameIsEditedAndDeletedFromTheShotList() throws Exception {
        ActivityNouveauTir screen = newShot();
        select(screen, R.id.spEquipe, "Team 2");
        click(screen, R.id.rb_res_rate);
        // Clicking the checkbox saves the shot as missed, code 3, with game and round -2, so it is
        // not tied to the game.
        click(screen, R.id.cb_tir);
        click(screen, R.id.bouton_enregistrer_tir);
        assertEquals("1,2,-2,-2,3", shots());

        ActivityStatistiquesJoueur statistics = stats();
        click(statistics, R.id.bt_detailstirs);
        ActivityController<ActivityDetailsTirs> list = follow(statistics, ActivityDetailsTirs.class);
        // The new shot is the only row, and it has no game to link to.
        View row = ((ListView) list.get().findViewById(R.id.lv_details_tirs)).getChildAt(0);
        assertEquals("No game", text(row, R.id.tv_detailstircomplet_voirlapartie));
        row.findViewById(R.id.tv_detailstircomplet_modifier).performClick();
        ActivityNouveauTir editor = follow(list.get(), ActivityNouveauTir.class).get();
        assertEquals("Edit the shot", text(editor, R.id.tv_nouveautir_titre));
        assertEquals("Player 1", selected(editor, R.id.spJoueur));
        assertEquals("Team 2", selected(editor, R.id.spEquipe));
        assertTrue(((RadioButton) editor.findViewById(R.id.rb_res_rate)).isChecked());
        // The box for linking to the current game is hidden when an existing shot is edited.
        assertEquals(View.GONE, visibility(editor, R.id.ll_nouvtir_lierapartieencours));
        click(editor, R.id.rb_res_reussi);
        click(editor, R.id.bouton_enregistrer_tir);
        assertEquals("Shot updated", ShadowToast.getTextOfLatestToast());
        // The same row is updated in place, from missed (3) to hit (1).
        assertEquals("1,2,-2,-2,1", shots());

        // back on the list, the change shows
        back(list);
        row = ((ListView) list.get().findViewById(R.id.lv_details_tirs)).getChildAt(0);
        assertEquals("Hit", text(row, R.id.tv_detailstircomplet_resultat));

        row.findViewById(R.id.tv_detailstircomplet_modifier).performClick();
        editor = follow(list.get(), ActivityNouveauTir.class).get();
        click(editor, R.id.bouton_supprimer_tir);
        // The deletion only happens after the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Shot deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        assertEquals("", shots());
        back(list);
        // After returning, the reloaded list is empty like the table.
        assertEquals(0, ((ListView) list.get().findViewById(R.id.lv_details_tirs)).getCount());
    }

    @Test
    public void playerStatisticsShowTotalsChartsAndTappedSlice() throws Exception {
        player("Bob");
        player("Carl");
        // Player 1 gets three plain shots and two at the jack. Carl gets one plain hit and Bob
        // gets none.
        shot(1, 1, -2, -2, 0, 1000); // carreau
        shot(1, 1, -2, -2, 1, 2000); // hit
        shot(1, 1, -2, -2, 3, 3000); // missed
        shot(1, 1, -2, -2, 6, 4000); // at the jack, hit
        shot(1, 1, -2, -2, 7, 5000); // at the jack, missed
        shot(3, 1, -2, -2, 1, 6000); // Carl: hit
        ActivityStatistiquesJoueur screen = stats();
        assertEquals("Player 1", selected(screen, R.id.sp_statistiques_choix_joueur));
        // 1 of 3 each rounds to 33: the missing point goes to the first type, carreau
        assertEquals("Successes: 67.0 % (2 of 3)", text(screen, R.id.tv_details_reussitetotale));
        assertEquals("Misses: 33.0 % (1 of 3)", text(screen, R.id.tv_details_ratetotal));
        TextView stat = screen.findViewById(R.id.tv_details_stat);
        assertEquals("Carreau: 34.0%", stat.getText().toString());
        // The slice text takes the colour of the slice type shown, green for carreau.
        assertEquals(Color.rgb(10, 242, 20), stat.getCurrentTextColor());
        // At the jack one of two shots succeeded, so 50 %.
        assertEquals("Successes: 50.0 % (1 of 2)", text(screen, R.id.tv_details_aubouchon_reussitetotale));
        assertEquals("At the jack, hit: 50.0%", text(screen, R.id.tv_details_aubouchon_stat));
        assertEquals(View.GONE, visibility(screen, R.id.ll_statistiques_aucuntir));

        // tapping the missed slice, the last third: the left of the pie
        PieChart chart = screen.findViewById(R.id.piechart);
        // The x coordinate is a third of the height to the left of the centre and y is the centre.
        // That point lies inside the missed slice.
        tap(chart, chart.getWidth() / 2f - chart.getHeight() / 3f, chart.getHeight() / 2f);
        assertEquals("Missed: 33.0%", stat.getText().toString());
        // The tapped slice changes both the text and its colour, light red for missed.
        assertEquals(Color.rgb(255, 153, 153), stat.getCurrentTextColor());

        // no shot at the jack: only that block is hidden
        select(screen, R.id.sp_statistiques_choix_joueur, "Carl");
        assertEquals(View.VISIBLE, visibility(screen, R.id.ll_statistiques_tirs));
        assertEquals(View.GONE, visibility(screen, R.id.ll_statistiques_tiraubouchon));
        assertEquals(View.GONE, visibility(screen, R.id.ll_statistiques_aucuntir));

        // a player without shots
        select(screen, R.id.sp_statistiques_choix_joueur, "Bob");
        assertEquals(View.VISIBLE, visibility(screen, R.id.ll_statistiques_aucuntir));
        assertEquals(View.GONE, visibility(screen, R.id.ll_statistiques_tirs));
        assertEquals(View.GONE, visibility(screen, R.id.ll_statistiques_tiraubouchon));
        // Even with no shots, the details button opens the list for the selected player.
        click(screen, R.id.bt_detailstirs);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityDetailsTirs.class.getName(), details.getComponent().getClassName());
        // The intent carries Bob's id, 2, not the id of the player shown first.
        assertEquals(2L, details.getLongExtra(ActivityDetailsTirs.EXTRA_PLAYER_ID, -1));
    }

    private void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a single tap. The looper is then
        // drained so the chart's selection handler runs.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void shotListShowsEveryShotNewestFirstWithItsGameLink() throws Exception {
        openMain();
        // The running game, from the database, and a finished game with team 2 first, whose saved
        // round is scored by team 2.
        long game = id("select id from Score where partieEnCours = 1");
        sql("INSERT INTO Score (idEquipe1, idEquipe2, scoreEquipe1, scoreEquipe2, date) VALUES (2, 1, 13, 5, 0)");
        long finished = id("select max(id) from Score");
        sql("INSERT INTO Mene (scoreId, equipeId, nbPoints, meneDate) VALUES (?, 2, 3, 0)", finished);
        long round = id("select max(id) from Mene");
        long day = 24L * 3600 * 1000;
        // One shot for each case: a saved round of the finished game, a shot waiting in the
        // running game and a shot outside any game. They are dated days 10, 30 and 20.
        shot(1, 2, finished, round, 2, 10 * day);
        shot(1, 1, game, -1, 4, 30 * day);
        shot(1, 1, -2, -2, 7, 20 * day);

        ActivityStatistiquesJoueur statistics = stats();
        click(statistics, R.id.bt_detailstirs);
        ActivityDetailsTirs list = follow(statistics, ActivityDetailsTirs.class).get();
        ListView listView = list.findViewById(R.id.lv_details_tirs);
        assertEquals(3, listView.getCount());
        // Dates are expected in the dd/MM/yy pattern, built here with a French locale.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy", Locale.FRANCE);
        String[] expected = {
                "Player 1|Team 1|" + format.format(new Date(30 * day)) + "|Missed, hit a friendly ball|Round in progress",
                "Player 1|Team 1|" + format.format(new Date(20 * day)) + "|At the jack, missed|No game",
                "Player 1|Team 2|" + format.format(new Date(10 * day)) + "|Hit, two balls touched|See the game"};
        // The link colour follows the same order as the rows: or for a round in progress,
        // texteRouge for no game, lightGreen for a saved round.
        int[] linkColors = {R.color.or, R.color.texteRouge, R.color.lightGreen};
        for (int i = 0; i < 3; i++) {
            View row = listView.getChildAt(i);
            assertEquals(expected[i], String.join("|", text(row, R.id.tv_detailstircomplet_nomjoueur),
                    text(row, R.id.tv_detailstircomplet_nomequipe), text(row, R.id.tv_detailstircomplet_date),
                    text(row, R.id.tv_detailstircomplet_resultat), text(row, R.id.tv_detailstircomplet_voirlapartie)));
            assertEquals(list.getColor(linkColors[i]),
                    ((TextView) row.findViewById(R.id.tv_detailstircomplet_voirlapartie)).getCurrentTextColor());
        }
        // The newest row is a missed shot and its result is drawn in red.
        assertEquals(Color.rgb(255, 131, 131), ((TextView) listView.getChildAt(0)
                .findViewById(R.id.tv_detailstircomplet_resultat)).getCurrentTextColor());

        // only a saved round links to its game
        listView.getChildAt(0).findViewById(R.id.tv_detailstircomplet_voirlapartie).performClick();
        listView.getChildAt(1).findViewById(R.id.tv_detailstircomplet_voirlapartie).performClick();
        // The clicks on the in-progress link and on the no-game link start nothing.
        assertNull(shadowOf(list).getNextStartedActivity());
        listView.getChildAt(2).findViewById(R.id.tv_detailstircomplet_voirlapartie).performClick();
        Intent history = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityHistoriqueMenes.class.getName(), history.getComponent().getClassName());
        // The history screen gets the finished game's id and its teams in the Score row's order, 2
        // then 1.
        assertEquals(finished, history.getLongExtra("idScore", -1));
        assertEquals(2L, history.getLongExtra("idEq1", -1));
        assertEquals(1L, history.getLongExtra("idEq2", -1));
    }
}
