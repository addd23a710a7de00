/*
 * Drives the app's screens under Robolectric the way a user would, after seeding its SQLite
 * database directly with teams, games, rounds and shots. Each test first calls start(), which
 * launches the main screen and so creates the database that the insert helpers then write into.
 * Helpers open screens from the drawer or from buttons, catch the intent each click starts, and
 * build the next activity from it. Results are handed back with receiveResult, and the date-filter
 * round trip keeps its request in a field between filterScreen and back. Assertions read row views
 * built straight from list adapters.
 */
package com.alvabex.scorespetanque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.database.BaseDatabase;

/** Score history, team statistics with the date filter, round history, saved games. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndStatisticsTest extends AppTest {

    /**
     * One day in milliseconds, used to space games apart and to find the first instant after the
     * last day of a date range.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Fixed base timestamp in milliseconds; games sit whole days after it so their order in the
     * history is known.
     */
    private static final long T0 = 1_700_000_000_000L;

    /**
     * Main screen of the current test, set by start() and used for drawer clicks and for receiving
     * the saved-game result.
     */
    private MainActivity main;

    // ---- test data, written once the launcher start has created the database ----

    private long insert(String table, Object... kv) {
        // Takes alternating column name and value arguments; each value is stored as its
        // String.valueOf text, and an odd argument count fails with ArrayIndexOutOfBoundsException
        // on the missing value.
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2)
            v.put((String) kv[i], String.valueOf(kv[i + 1]));
        // Opens the app's database file by name for each row and closes it right after, so the
        // file must already exist, which start() ensures.
        SQLiteDatabase db = context().openOrCreateDatabase(BaseDatabase.DATABASE_NAME, 0, null);
        // The new row id is reused by the tests as team, game or round id; SQLiteDatabase.insert
        // gives -1 when the row is rejected.
        long id = db.insert(table, null, v);
        db.close();
        return id;
    }

    private long team(String name) {
        // Teams added here get ids after the app's own teams 1 and 2, which the tests use by
        // number as "Team 1" and "Team 2".
        return insert("Equipe", "nom", name, "deBase", 0);
    }

    /**
     * state goes to partieEnCours: 0 is a finished game shown in the history, 2 a saved game
     * listed on the saved-games screen and kept out of the history; type 1 shows as competition.
     */
    private long game(long t1, long t2, int s1, int s2, long date, int type, int state) {
        return insert("Score", "idEquipe1", t1, "idEquipe2", t2, "scoreEquipe1", s1, "scoreEquipe2", s2,
                "date", date, "typeMatch", type, "partieEnCours", state);
    }

    /** Rounds in order: team id, points, team id, points... */
    private void rounds(long score, long... tp) {
        // Steps by two through team/points pairs; meneDate is T0 plus the pair's offset, so the
        // rounds of one game get rising times in the order given.
        for (int i = 0; i < tp.length; i += 2)
            insert("Mene", "scoreId", score, "equipeId", tp[i], "nbPoints", tp[i + 1], "meneDate", T0 + i);
    }

    private long count(String query, String... args) {
        // one is the base class's single-value query returning text; a null or non-numeric value
        // makes parseLong throw.
        return Long.parseLong(one(query, args));
    }

    // ---- navigation as the user does it ----

    private void start() {
        // Launching the main screen creates the database, so every test calls this before
        // inserting rows.
        main = startMain().get();
    }

    /**
     * Clicks the drawer entry by position and returns the intent it started; the tests use 2 for
     * the score history and 4 for saved games.
     */
    private Intent drawer(int entry) {
        ((ListView) main.findViewById(R.id.menu_elements)).performItemClick(null, entry, entry);
        return shadowOf(main).getNextStartedActivity();
    }

    private HistoriqueScores history() {
        HistoriqueScores h = open(HistoriqueScores.class, drawer(2));
        // Idling lets the history fill its spinners and list before the test reads them.
        idle();
        return h;
    }

    private ListView list(Activity a, int id) {
        // Idling first lets pending work fill the adapter before the list is read.
        idle();
        return a.findViewById(id);
    }

    private View row(Activity a, int listId, int i) {
        ListView lv = list(a, listId);
        // Builds the row from the adapter with no view to recycle, so it works for rows not laid
        // out on screen.
        return lv.getAdapter().getView(i, null, lv);
    }

    private <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() takes the activity through create, start and resume so its views are ready.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private String started(Activity a) {
        // Each call consumes the next started intent, so it throws NullPointerException if nothing
        // was started since the last call.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private void select(HistoriqueScores h, int spinner, String team) {
        Spinner s = h.findViewById(spinner);
        // Sets the spinner to every position whose item equals the name, so the last match wins;
        // with no match the selection stays as it was.
        for (int i = 0; i < s.getCount(); i++)
            if (s.getItemAtPosition(i).equals(team))
                s.setSelection(i);
        // Lets the selection listener finish reloading the list.
        idle();
    }

    private String teams(HistoriqueScores h) {
        // Each row gives its two team names as "first-second", rows joined by spaces in list
        // order; the expected strings show the newest game first.
        ListView lv = list(h, R.id.listView_historique_scores);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            sb.append(text(row, R.id.textView_score1)).append('-').append(text(row, R.id.textView_score4)).append(' ');
        }
        return sb.toString().trim();
    }

    private ActivityController<ActivityStatistiques> stats(HistoriqueScores h) {
        h.findViewById(R.id.button_statistiques).performClick();
        // Returns the controller so the date-filter test can pause, stop, restart and resume the
        // statistics screen itself.
        return Robolectric.buildActivity(ActivityStatistiques.class, shadowOf(h).getNextStartedActivity()).setup();
    }

    // ---- score history ----

    @Test
    public void finishedGameIsListedInHistoryWithItsType() {
        start();
        // Thirteen taps bring team 1 to 13 points, which opens the victory dialog; picking
        // competition before confirming saves the game with that type.
        for (int i = 0; i < 13; i++)
            main.findViewById(R.id.button_plus_eq1).performClick();
        AlertDialog victory = ShadowAlertDialog.getLatestAlertDialog();
        victory.findViewById(R.id.radiobutton_compet).performClick();
        victory.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        HistoriqueScores h = history();
        // The history opens filtered on team 1, with the statistics button enabled.
        assertEquals("Team 1", ((Spinner) h.findViewById(R.id.spinner_filtre1)).getSelectedItem());
        assertTrue(h.findViewById(R.id.button_statistiques).isEnabled());
        assertEquals("Team 1-Team 2", teams(h));
        View row = row(h, R.id.listView_historique_scores, 0);
        assertEquals("13", text(row, R.id.textView_score2));
        assertEquals("0", text(row, R.id.textView_score3));
        assertEquals(R.drawable.compet, shadowOf(((ImageView) row.findViewById(R.id.imageView_typeMatch)).getDrawable()).getCreatedFromResId());
        // The block for the number of rounds stays hidden in this row.
        assertEquals(View.GONE, row.findViewById(R.id.ll_nb_menes).getVisibility());
    }

    @Test
    public void filtersOnOneOrTwoTeamsAndTheTypeToggle() {
        start();
        long a = team("Alpha"), b = team("Bravo");
        game(1, 2, 13, 5, T0, 0, 0);
        game(a, 1, 13, 7, T0 + DAY, 0, 0);
        game(b, a, 2, 13, T0 + 2 * DAY, 0, 0);
        game(1, a, 13, 12, T0 + 3 * DAY, 0, 2);       // saved for later: never in the history

        HistoriqueScores h = history();
        // Filtered on team 1 by default: the Bravo-Alpha game lacks team 1 and the saved game has
        // state 2, leaving two games, newest first.
        assertEquals("Alpha-Team 1 Team 1-Team 2", teams(h));
        select(h, R.id.spinner_filtre1, h.getString(R.string.historiquesscores_toutes));
        // With all teams in the first spinner the statistics button is disabled.
        assertFalse(h.findViewById(R.id.button_statistiques).isEnabled());
        assertEquals("Bravo-Alpha Alpha-Team 1 Team 1-Team 2", teams(h));
        // The second spinner keeps games with Alpha on either side; with team 1 back in the first,
        // only the game between them remains.
        select(h, R.id.spinner_filtre2, "Alpha");
        assertEquals("Bravo-Alpha Alpha-Team 1", teams(h));
        select(h, R.id.spinner_filtre1, "Team 1");
        assertEquals("Alpha-Team 1", teams(h));

        // Tapping the type icon of the Alpha-Team 1 game switches it from type 0 to competition,
        // shown in a toast and written back as typeMatch 1; the query matches that one game.
        row(h, R.id.listView_historique_scores, 0).findViewById(R.id.imageView_typeMatch).performClick();
        assertEquals(h.getString(R.string.historiquesscores_toastTypeMatch, h.getString(R.string.typeMatch_competition)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("select typeMatch from Score where idEquipe1 = ? and partieEnCours = 0", String.valueOf(a)));

        // The statistics intent carries both spinner teams: team 1 as idEqStat and Alpha as
        // idEqAdv.
        h.findViewById(R.id.button_statistiques).performClick();
        Intent i = shadowOf(h).getNextStartedActivity();
        assertEquals(1L, i.getLongExtra("idEqStat", 0));
        assertEquals(a, i.getLongExtra("idEqAdv", 0));
    }

    // ---- team statistics ----

    @Test
    public void statisticsCountWinsOnEitherSideAndCycleTypes() {
        start();
        long a = team("Alpha");
        game(1, 2, 13, 5, T0, 0, 0);            // win on side 1
        game(a, 1, 7, 13, T0 + DAY, 1, 0);      // win on side 2, competition
        game(1, a, 9, 13, T0 + 2 * DAY, 0, 0);  // loss on side 1
        game(2, a, 13, 4, T0 + 3 * DAY, 0, 0);  // other teams

        HistoriqueScores h = history();
        ActivityStatistiques s = stats(h).get();
        // Team 1 has three finished games, wins 13-5 and 13-7 and a loss 9-13; average win 13 -
        // (5+7)/2 = 13 - 6; points 13+13+9 = 35 against 5+7+13 = 25, goal average +10; ratio 2/3 =
        // 66.67%.
        assertEquals("2", text(s, R.id.textview_nb_victoires));
        assertEquals("1", text(s, R.id.textview_nb_defaites));
        assertEquals("3", text(s, R.id.textview_nb_matchs));
        assertEquals("13 - 6", text(s, R.id.textview_score_moyen_victoires));
        assertEquals("9 - 13", text(s, R.id.textview_score_moyen_defaites));
        assertEquals("35 / 25", text(s, R.id.textview_pts_marques_encaisses));
        assertEquals("+10", text(s, R.id.textview_goal_average));
        assertTrue(text(s, R.id.textview_ratio).contains("66.67%"));
        // Without premium the prompt shows and the advanced block is hidden.
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_statistiques_reservepremium).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.ll_statistiques_avancees).getVisibility());

        // Right cycles all, friendly, competition, all; left goes the other way, so from all it
        // wraps to competition. Friendly keeps only the 13-5 win; competition only the 13-7 win,
        // so the loss average is empty.
        s.findViewById(R.id.imageView_flecheDrte).performClick();   // friendly
        assertEquals(s.getString(R.string.typeMatch_amical), text(s, R.id.textview_filtrestat));
        assertEquals("1", text(s, R.id.textview_nb_victoires));
        s.findViewById(R.id.imageView_flecheDrte).performClick();   // competition: one win, no loss
        assertEquals("1", text(s, R.id.textview_nb_victoires));
        assertEquals("0", text(s, R.id.textview_nb_defaites));
        assertEquals("", text(s, R.id.textview_score_moyen_defaites));
        assertEquals("13 - 7", text(s, R.id.textview_score_moyen_victoires));
        s.findViewById(R.id.imageView_flecheDrte).performClick();   // back to all
        assertEquals(s.getString(R.string.typeMatch_tous), text(s, R.id.textview_filtrestat));
        s.findViewById(R.id.imageView_flecheGche).performClick();   // left wraps to competition
        assertEquals(s.getString(R.string.typeMatch_competition), text(s, R.id.textview_filtrestat));

        s.findViewById(R.id.bt_devenez_premium).performClick();
        assertEquals(DevenezPremium.class.getName(), started(s));

        // Against Alpha only: one win, one loss
        select(h, R.id.spinner_filtre2, "Alpha");
        // Against Alpha only the 13-7 win and the 9-13 loss count.
        s = stats(h).get();
        assertEquals("1", text(s, R.id.textview_nb_victoires));
        assertEquals("1", text(s, R.id.textview_nb_defaites));
        assertEquals("2", text(s, R.id.textview_nb_matchs));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void winAndLossBarsAre40DpHighOnAnXxhdpiScreen() {
        start();
        game(1, 2, 13, 5, T0, 0, 0);
        ActivityStatistiques s = stats(history()).get();
        // Bars are 40 dp high; at xxhdpi density 3 that is 120 px.
        assertEquals(120, s.findViewById(R.id.linearlayout_victoires).getLayoutParams().height);
    }

    @Test
    public void dateFilterKeepsGamesWithinTheChosenDaysOnly() {
        start();
        Calendar c = Calendar.getInstance();
        // clear() drops the current time of day, so each set date is a local midnight.
        c.clear();
        c.set(2024, Calendar.MARCH, 10);
        long startDay = c.getTimeInMillis();
        c.set(2024, Calendar.MARCH, 12);
        long endNext = c.getTimeInMillis() + DAY;       // first instant after the last day
        // Games just before the first day, at its first instant, at the last instant of the last
        // day and at the first instant after it; only the middle two fall in the range, giving 2.
        game(1, 2, 13, 1, startDay - 1, 0, 0);
        game(1, 2, 13, 2, startDay, 0, 0);
        game(1, 2, 13, 3, endNext - 1, 0, 0);
        game(1, 2, 13, 4, endNext, 0, 0);

        ActivityController<ActivityStatistiques> sc = stats(history());
        ActivityStatistiques s = sc.get();
        assertEquals(s.getString(R.string.filtre_date_aucun_filtre), text(s, R.id.tv_details_dates_filtrage));
        Intent pick = filterScreen(sc);
        // The filter request carries team 1 as idEqStat.
        assertEquals(1L, pick.getLongExtra("idEqStat", 0));
        ActivityFiltrerParDate f = open(ActivityFiltrerParDate.class, pick);
        ((DatePicker) f.findViewById(R.id.datepicker_filtre_debut)).updateDate(2024, Calendar.MARCH, 10);
        ((DatePicker) f.findViewById(R.id.datepicker_filtre_fin)).updateDate(2024, Calendar.MARCH, 12);
        f.findViewById(R.id.bt_filtre_date_valider).performClick();
        back(sc, f);
        assertEquals("2", text(s, R.id.textview_nb_matchs));
        assertEquals(s.getString(R.string.filtre_date) + " 10/03/2024 " + s.getString(R.string.et) + " 12/03/2024.",
                text(s, R.id.tv_details_dates_filtrage).trim());

        // Back from the filter screen keeps the filter; the screen shows it again
        f = open(ActivityFiltrerParDate.class, filterScreen(sc));
        // Reopened, the start picker shows the day chosen before.
        assertEquals(10, ((DatePicker) f.findViewById(R.id.datepicker_filtre_debut)).getDayOfMonth());
        // Going back returns without changing the filter, so the count stays at 2.
        f.onBackPressed();
        back(sc, f);
        assertEquals("2", text(s, R.id.textview_nb_matchs));

        f = open(ActivityFiltrerParDate.class, filterScreen(sc));
        // The no-filter button clears the range, bringing back all four games.
        f.findViewById(R.id.bt_filtre_date_aucun).performClick();
        back(sc, f);
        assertEquals("4", text(s, R.id.textview_nb_matchs));
        assertEquals(s.getString(R.string.filtre_date_aucun_filtre), text(s, R.id.tv_details_dates_filtrage));
    }

    /**
     * Request of the open filter screen, kept so back can hand the result to that same request.
     */
    private Intent filterRequest;

    private Intent filterScreen(ActivityController<ActivityStatistiques> sc) {
        sc.get().findViewById(R.id.bt_stats_filtrer_par_dates).performClick();
        // Pause and stop the statistics screen as the system does when the filter screen covers
        // it, so back can restart it.
        sc.pause().stop();
        // Must run after the click, which starts the filter screen for a result.
        filterRequest = shadowOf(sc.get()).getNextStartedActivityForResult().intent;
        return filterRequest;
    }

    /** The filter screen closes: the statistics screen starts again, then gets its result (as from
     *  target SDK 30 on), then resumes. */
    private void back(ActivityController<ActivityStatistiques> sc, Activity f) {
        // The filter screen must have finished itself for its result code and intent to be final.
        assertTrue(f.isFinishing());
        sc.restart();
        shadowOf(sc.get()).receiveResult(filterRequest, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        sc.resume();
    }

    @Test
    public void premiumStatisticsAveragesWithNoLostGameAndLeadCounts() throws Exception {
        start();
        setPremium();
        long a = team("Alpha");
        // Alpha scores 6, 6 and 1 in each game, 13 over three rounds, and loses one round of 6 in
        // the first game and of 4 in the second.
        long g1 = game(a, 1, 13, 6, T0, 0, 0);          // Alpha leads 6-0 then wins
        rounds(g1, a, 6, 1, 6, a, 6, a, 1);
        long g2 = game(2, a, 4, 13, T0 + DAY, 0, 0);    // Alpha trails 0-4 then wins
        rounds(g2, 2, 4, a, 6, a, 6, a, 1);

        HistoriqueScores h = history();
        select(h, R.id.spinner_filtre1, "Alpha");
        ActivityStatistiques s = stats(h).get();
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_statistiques_avancees).getVisibility());
        // Both games have four rounds and both are Alpha wins, so the lost-game averages are
        // empty.
        assertEquals("4.0", text(s, R.id.textview_nb_moyen_menes));
        assertEquals("4.0", text(s, R.id.textview_nb_moyen_menes_gagnes));
        assertEquals("", text(s, R.id.textview_nb_moyen_menes_perdus));
        assertEquals("", text(s, R.id.textview_score_moyen_defaites));
        // Alpha scored 26 points over the 6 rounds it won: 26 / 6 = 4.33; the rounds it lost in
        // won games gave up 6 and 4, averaging 5.0.
        assertEquals("4.33", text(s, R.id.textview_nb_moyen_pts_menes_total));
        assertEquals("5.0", text(s, R.id.textview_nb_moyen_pts_encaisses_menes_gagnes));
        assertEquals("", text(s, R.id.textview_nb_moyen_pts_encaisses_menes_perdus));
        // Alpha scored first in the first game and won it, and trailed first in the second and
        // still won: 1 of 1 each.
        assertEquals("100.0% (1 / 1)", text(s, R.id.textview_ayant_mene_matchs_gagnes));
        assertEquals("100.0% (1 / 1)", text(s, R.id.textview_ayant_ete_mene_matchs_gagnes));
    }

    // ---- round history ----

    @Test
    public void roundHistoryShowsRoundsAndShotsWithPremium() throws Exception {
        start();
        setPremium();
        // The game with rounds is one day newer than the one without, so it is row 0 and the empty
        // one row 1.
        long g = game(1, 2, 13, 7, T0 + DAY, 1, 0);
        rounds(g, 1, 6, 2, 7, 1, 6, 1, 1);
        game(1, 2, 13, 0, T0, 0, 0);                    // no rounds: no details
        // Both shots fall in the game's first round; one of the two results counts as a hit,
        // giving 50.0 % (1/2).
        long firstRound = count("select min(id) from Mene where scoreId = ?", String.valueOf(g));
        insert("Tir", "idEq", 1, "idJoueur", 1, "idScore", g, "idMene", firstRound, "dateTir", T0, "resTir", 0);
        insert("Tir", "idEq", 1, "idJoueur", 1, "idScore", g, "idMene", firstRound, "dateTir", T0, "resTir", 3);

        HistoriqueScores h = history();
        // A game without rounds shows the no-details text.
        assertEquals(h.getString(R.string.pas_de_details), text(row(h, R.id.listView_historique_scores, 1), R.id.textView_voir));
        View row = row(h, R.id.listView_historique_scores, 0);
        assertEquals(h.getString(R.string.historiquesscores_nb_menes, "4"), text(row, R.id.textView_nb_menes));
        // The link starts the round history with the game's id.
        row.findViewById(R.id.textView_voir).performClick();
        Intent see = shadowOf(h).getNextStartedActivity();
        assertEquals(g, see.getLongExtra("idScore", 0));
        ActivityHistoriqueMenes m = open(ActivityHistoriqueMenes.class, see);
        assertEquals(View.GONE, m.findViewById(R.id.ll_hist_menes_pas_premium).getVisibility());
        assertEquals("Team 1", text(m, R.id.tv_hist_menes_equipe1));
        // The expected day comes from T0, the time given to the rounds and shots, not from the
        // game's date one day later.
        String day = new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date(T0));
        assertEquals(m.getString(R.string.bd_historique_menes_details, day, "4"), text(m, R.id.tv_hist_menes_details));
        assertEquals(m.getString(R.string.bd_historique_menes_typematch, m.getString(R.string.typeMatch_competition)), text(m, R.id.tv_hist_menes_type_match));
        assertEquals(m.getString(R.string.bd_historique_menes_stats_tirs_total) + " 50.0 % (1/2)\nPlayer 1: 50.0 % (1/2)", text(m, R.id.tv_reussite_tirs_eq1));

        ListView lv = list(m, R.id.lv_hist_menes);
        assertEquals(4, lv.getAdapter().getCount());
        View r2 = lv.getAdapter().getView(1, null, lv);
        // The second round shows the running score 6 - 7 and the 7 points it gave team 2.
        assertEquals("6 - 7", text(r2, R.id.tv_adapt_mene_score));
        assertEquals("(+7 pts)", text(r2, R.id.tv_adapt_mene_points));
        View r1 = lv.getAdapter().getView(0, null, lv);
        // Team 2 has no shots in the first round, so its icon is invisible; team 1's icon opens a
        // dialog listing its two shots.
        assertEquals(View.INVISIBLE, r1.findViewById(R.id.iv_ictir_eq2).getVisibility());
        r1.findViewById(R.id.iv_ictir_eq1).performClick();
        AlertDialog shots = ShadowAlertDialog.getLatestAlertDialog();
        ListView sl = shots.findViewById(R.id.lv_detailstirs);
        assertEquals(2, sl.getAdapter().getCount());
        // Editing a shot starts the new-shot screen and closes the dialog.
        sl.getAdapter().getView(0, null, sl).findViewById(R.id.tv_detailstir_modifier).performClick();
        assertEquals(ActivityNouveauTir.class.getName(), started(m));
        assertFalse(shots.isShowing());
    }

    @Test
    public void roundHistoryWithoutPremiumShowsThePrompt() {
        start();
        // Without setPremium the round history opens from the main screen with its premium block
        // hidden; the premium button starts the premium screen and closes this one.
        main.findViewById(R.id.tv_historique_menes).performClick();
        ActivityHistoriqueMenes m = open(ActivityHistoriqueMenes.class, shadowOf(main).getNextStartedActivity());
        assertEquals(View.GONE, m.findViewById(R.id.ll_hist_menes_premium).getVisibility());
        m.findViewById(R.id.bt_devenez_premium).performClick();
        assertEquals(DevenezPremium.class.getName(), started(m));
        assertTrue(m.isFinishing());
    }

    // ---- saved games ----

    @Test
    public void savedGameOpensOnMainScreenAndDeletesAfterConfirmation() {
        start();
        long a = team("Alpha");
        // Both games have state 2, so they are saved games, each with rounds to reload.
        long kept = game(a, 2, 8, 5, T0, 0, 2);
        rounds(kept, a, 8, 2, 5);
        long other = game(1, 2, 3, 4, T0 + DAY, 0, 2);
        rounds(other, 1, 3);

        Intent request = drawer(4);
        Activity p = open(PartiesSauvegardees.class, request);
        ListView lv = list(p, R.id.listView_scores_sauvegardes);
        // Two children are laid out; the older Alpha game is the second, so the newest comes
        // first.
        assertEquals(2, lv.getChildCount());
        View row = lv.getChildAt(1);
        assertEquals("Alpha", text(row, R.id.textView_nom_equipe_1));
        assertTrue(text(row, R.id.textView_date).endsWith("8 - 5"));
        // Loading finishes the screen with a result, handed back to the main screen that asked for
        // it.
        row.findViewById(R.id.textView_charger).performClick();
        assertTrue(p.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        idle();
        assertEquals("Alpha", text(main, R.id.textView_nom_eq1));
        assertEquals("8", text(main, R.id.textView_score_eq1));

        p = open(PartiesSauvegardees.class, drawer(4));
        lv = list(p, R.id.listView_scores_sauvegardes);
        // The first row is now the newer game between teams 1 and 2; confirming its deletion
        // removes its Score row and its rounds.
        lv.getChildAt(0).findViewById(R.id.textView_supprimer).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(p.getString(R.string.partiessauvegardees_effacement_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("select count(*) from Score where id = ?", String.valueOf(other)));
        assertEquals(0, count("select count(*) from Mene where scoreId = ?", String.valueOf(other)));
    }
}
