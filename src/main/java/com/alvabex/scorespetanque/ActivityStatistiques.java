/*
 * Shows a team's record over its finished matches, optionally against one opponent, narrowed by
 * match type and by date range. onStart draws the date label and loads the team names, then
 * computeStats reads matches through ScoreDao and tallies wins, losses and points into fields that
 * updateViews turns into text, colours and a win/loss bar. The arrows cycle through typeFilters
 * and redo both steps, and the date button opens another screen whose result replaces dateFilter
 * and redoes them too. When the Settings flag isConfirmExit is on, computeStats also loads mène
 * figures from MeneDao and updateViews shows them through showAdvancedStats, which ends with shot
 * success rates from TirDao; otherwise a panel leading to DevenezPremium is shown.
 */
package com.alvabex.scorespetanque;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.MeneDao;
import app.database.ScoreDao;
import app.database.TeamDatabase;
import app.database.TirDao;

import filter.DateFilter;

import model.Match;
import model.Player;
import model.Settings;
import model.Shot;

import java.util.ArrayList;

/**
 * All figures live in fields shared by computeStats and the display methods, so computeStats must
 * run before updateViews for the screen to match the current filters.
 */
public class ActivityStatistiques extends BaseActivity {

    /**
     * Date range chosen on the filter screen; null means ScoreDao is built without bounds and the
     * label shows the no-filter text.
     */
    protected DateFilter dateFilter;

    protected int wins;

    /**
     * Index 0 holds -1, meaning every match type; the other entries are the values from
     * Match.getTypeChoices(), passed unchanged to the DAOs.
     */
    protected ArrayList<Integer> typeFilters;
    /**
     * Position in typeFilters; the arrows move it with wrap-around, so it always stays between 0
     * and size - 1.
     */
    protected int typeIndex;

    protected ImageView leftArrow;
    protected ImageView rightArrow;
    protected TextView filterLabel;

    /**
     * wins / matchCount, a fraction from 0 to 1; it stays 0 when no match was found.
     */
    protected float winRatio;

    /**
     * Filled from MeneDao only when the advanced-stats flag is on, already rounded to two
     * decimals.
     */
    protected float averageMenes;
    protected float averageMenesWon;
    protected float averageMenesLost;

    /**
     * Each finished match adds one to matchCount and one to exactly one of wins or losses, so wins
     * + losses always equals matchCount.
     */
    protected int matchCount;
    /**
     * Holds the sum of points conceded in wins during the loop, then is replaced by the rounded
     * average per win; lostPointsScored works the same way for points scored in losses.
     */
    protected int wonPointsConceded;
    protected int lostPointsScored;
    /**
     * Sum over all matches of our score minus theirs, so a 13-7 win and a 9-13 loss give +6 - 4 =
     * +2.
     */
    protected int goalAverage;
    protected int totalPointsConceded;
    protected int totalPointsScored;

    protected int losses;
    /**
     * -1 when the intent carries no opponent, which selects the queries over all of the team's
     * opponents.
     */
    protected long teamId;
    protected long opponentId;
    /**
     * Loaded in loadTeams from teamId and opponentId; updateViews reads their names, the
     * opponent's only when opponentId is not -1.
     */
    protected Player team;
    protected Player opponent;

    /**
     * Counts returned by MeneDao for the values 4 and -4 passed in computeStats; a total of 0
     * hides the matching row in showAdvancedStats.
     */
    protected WonLostCount ledStats;
    protected WonLostCount trailedStats;
    protected PointStats pointStats;

    /**
     * Counts plus percentages shown as "x% (won / total)"; the screen prints % after wonPercent
     * and lostPercent, so they are read on a 0 to 100 scale.
     */
    public static class WonLostCount {
        public int ties;
        public int gap;
        public int won;
        public int lost;
        public int total;
        public float wonPercent;
        public float lostPercent;

        public WonLostCount() {
            ties = 0;
            won = 0;
            lost = 0;
            total = 0;
            wonPercent = 0;
            lostPercent = 0;
        }
    }

    /**
     * Pair of averages returned by MeneDao, which computeStats copies into averageMenesWon and
     * averageMenesLost after rounding to two decimals.
     */
    public static class MeneAverages {
        public float wonAverage;
        public float lostAverage;
    }

    // Moyennes de points par mène : marqués puis encaissés (total, mènes gagnées, mènes perdues)
    public static class PointStats {
        public float average, averageWon, averageLost, opponentAverage, opponentAverageWon, opponentAverageLost;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_statistiques);
        super.onCreate(savedInstanceState);

        setHelpSection("activitystatistiques");

        // getExtras() must be non-null here; if idEqStat is absent, Bundle.getLong returns 0 as
        // the team id.
        teamId = getIntent().getExtras().getLong("idEqStat");
        if (getIntent().getExtras().containsKey("idEqAdv"))
            opponentId = getIntent().getExtras().getLong("idEqAdv");
        else
            opponentId = -1;

        // Index 0 is -1 for all types; computeStats and updateShotStats test for that value to
        // choose their queries.
        typeFilters = new ArrayList<>();
        typeFilters.add(-1);
        typeFilters.addAll(Match.getTypeChoices());

        typeIndex = 0;

        leftArrow = (ImageView) findViewById(R.id.imageView_flecheGche);
        rightArrow = (ImageView) findViewById(R.id.imageView_flecheDrte);
        filterLabel = (TextView) findViewById(R.id.textview_filtrestat);

        // Steps back and wraps: with four entries, index 0 becomes 3. Both arrows recompute before
        // redrawing because updateViews only reads the fields.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeIndex--;
                if (typeIndex < 0)
                    typeIndex = typeFilters.size() - 1;
                computeStats();
                updateViews();
            }
        });

        // Steps forward and wraps from the last index back to 0.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeIndex++;
                if (typeIndex == typeFilters.size())
                    typeIndex = 0;
                computeStats();
                updateViews();
            }
        });

        setupDateFilterButton();
    }

    /**
     * Rebuilds every figure for the current team, opponent, type and date range; resetStats runs
     * first so repeated calls from the arrows, onStart and onActivityResult do not add onto older
     * totals.
     */
    private void computeStats() {
        resetStats();

        //on charge les données depuis la base de données
        ScoreDao sd;
        // Without a date filter the constructor with no bounds is used, so matches of any date are
        // read.
        if (dateFilter != null)
            sd = new ScoreDao(this, dateFilter.getStart(), dateFilter.getEnd());
        else
            sd = new ScoreDao(this);

        sd.openDatabase();

        ArrayList<Match> matchesFound = null;
        // -1 lists finished matches of any type, otherwise only those of the selected type;
        // opponentId, -1 included, is passed unchanged to both queries.
        if (typeFilters.get(typeIndex) == -1)
            matchesFound = sd.listFinishedBetween(teamId, opponentId);
        else
            matchesFound = sd.listFinishedByType(teamId, opponentId, typeFilters.get(typeIndex));

        //calcul des stats
        for (Match m : matchesFound) {
            m.normalizeScores();
            // Equal scores fail this test and take the else branch, so a tie counts as a win for
            // whichever team sits in slot 2.
            if (m.getScore(Player.Team.EQUIPE_1) > m.getScore(Player.Team.EQUIPE_2)) {//victoire de l'équipe 1
                // Only slot 1 is compared with teamId; any other match is treated as one where our
                // team sits in slot 2.
                if (m.getTeamId(Player.Team.EQUIPE_1) == teamId) {//c'est l'équipe 1 qui nous intéresse
                    wins++;
                    wonPointsConceded += m.getScore(Player.Team.EQUIPE_2);
                    goalAverage += m.getScore(Player.Team.EQUIPE_1) - m.getScore(Player.Team.EQUIPE_2);
                    totalPointsScored += m.getScore(Player.Team.EQUIPE_1);
                    totalPointsConceded += m.getScore(Player.Team.EQUIPE_2);
                }
                else {//c'est l'équipe 2 qui est concernée
                    losses++;
                    lostPointsScored += m.getScore(Player.Team.EQUIPE_2);
                    goalAverage += m.getScore(Player.Team.EQUIPE_2) - m.getScore(Player.Team.EQUIPE_1);
                    totalPointsScored += m.getScore(Player.Team.EQUIPE_2);
                    totalPointsConceded += m.getScore(Player.Team.EQUIPE_1);
                }
            } else {//victoire de l'équipe 2
                if (m.getTeamId(Player.Team.EQUIPE_1) == teamId) {//c'est l'équipe 1 qui nous intéresse
                    losses++;
                    lostPointsScored += m.getScore(Player.Team.EQUIPE_1);
                    goalAverage += m.getScore(Player.Team.EQUIPE_1) - m.getScore(Player.Team.EQUIPE_2);
                    totalPointsScored += m.getScore(Player.Team.EQUIPE_1);
                    totalPointsConceded += m.getScore(Player.Team.EQUIPE_2);
                }
                else {//c'est l'équipe 2 qui est concernée
                    wins++;
                    wonPointsConceded += m.getScore(Player.Team.EQUIPE_1);
                    goalAverage += m.getScore(Player.Team.EQUIPE_2) - m.getScore(Player.Team.EQUIPE_1);
                    totalPointsScored += m.getScore(Player.Team.EQUIPE_2);
                    totalPointsConceded += m.getScore(Player.Team.EQUIPE_1);
                }
            }
            matchCount++;
        }
        // Guarded so that an empty list leaves winRatio at 0. wins or losses can still be 0 here:
        // 0 / 0f is NaN and Math.round(NaN) returns 0, so that average stays 0. Example: two wins
        // conceding 7 and 8 give 15 / 2 = 7.5, stored as 8.
        if (matchCount > 0) {
            winRatio = wins / (float)matchCount;
            wonPointsConceded = Math.round(wonPointsConceded / (float)wins);
            lostPointsScored = Math.round(lostPointsScored / (float)losses);
        }

        sd.close();

        // The mène figures are loaded only under the same Settings flag that updateViews checks
        // before calling showAdvancedStats; otherwise they keep the zeros and fresh objects from
        // resetStats.
        if (Settings.getInstance(this).isConfirmExit()) {
            MeneDao md = new MeneDao(this);
            md.openDatabase();

            // Without an opponent the per-team queries are used; with one, the head-to-head
            // versions, each given the same type value, -1 included.
            if (opponentId == -1) {
                averageMenes = round2(md.averageMenesPerMatch(teamId, typeFilters.get(typeIndex)));
                MeneAverages ma = md.getMeneAverages(teamId, typeFilters.get(typeIndex));
                averageMenesWon = round2(ma.wonAverage);
                averageMenesLost = round2(ma.lostAverage);
                ledStats = md.countWonLostScores(teamId, typeFilters.get(typeIndex), 4);
                trailedStats = md.countWonLostScores(teamId, typeFilters.get(typeIndex), -4);

                pointStats = md.getPointStats(teamId, typeFilters.get(typeIndex));
            } else {
                averageMenes = round2(md.averageMenesBetweenTeams(teamId, opponentId, typeFilters.get(typeIndex)));
                MeneAverages ma = md.getMeneAveragesVsTeam(teamId, opponentId, typeFilters.get(typeIndex));
                averageMenesWon = round2(ma.wonAverage);
                averageMenesLost = round2(ma.lostAverage);
                ledStats = md.countWonLostBetween(teamId, opponentId, typeFilters.get(typeIndex), 4);
                trailedStats = md.countWonLostBetween(teamId, opponentId, typeFilters.get(typeIndex), -4);

                pointStats = md.getPointStatsBetween(teamId, opponentId, typeFilters.get(typeIndex));
            }

            md.close();
        }
    }

    /**
     * Zeroes every counter and replaces the three stat objects with new ones, so they never carry
     * older values and are never null, even when the mène block in computeStats is skipped.
     */
    private void resetStats() {
        wins = 0;
        losses = 0;
        matchCount = 0;
        wonPointsConceded = 0;
        lostPointsScored = 0;
        goalAverage = 0;
        totalPointsConceded = 0;
        totalPointsScored = 0;
        winRatio = 0f;

        averageMenes = 0;
        averageMenesWon = 0;
        averageMenesLost = 0;

        ledStats = new WonLostCount();
        trailedStats = new WonLostCount();

        pointStats = new PointStats();
    }

    /**
     * The filter screen gets the team id and the current range, null when none, and is started
     * with request code 1351, the code onActivityResult checks.
     */
    private void setupDateFilterButton() {
        Button buttonFiltrerParDate = (Button)findViewById(R.id.bt_stats_filtrer_par_dates);
        buttonFiltrerParDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityStatistiques.this, ActivityFiltrerParDate.class);
                intent.putExtra("idEqStat", teamId);
                intent.putExtra("objDonneesDates", dateFilter);
                startActivityForResult(intent, 1351);
            }
        });
    }

    /**
     * Any result for 1351 that carries an intent replaces dateFilter whatever the resultCode; a
     * null intent keeps the previous range. getParcelableExtra returns null when the extra is
     * absent, which clears the filter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == 1351)
            if(intent != null) {
                dateFilter = intent.getParcelableExtra("objDonneesDates");
                // The result can arrive after onStart: the label and the figures follow it at once.
                showDateFilter();
                computeStats();
                updateViews();
            }
    }

    /**
     * Writes the range as the filter text, start label, the joining word, end label and a full
     * stop, with the dates in green and the words in white, or the plain no-filter text when
     * dateFilter is null.
     */
    private void showDateFilter() {
        TextView tv_dates_filtrage = (TextView)findViewById(R.id.tv_details_dates_filtrage);
        int greenHtml = getResources().getColor(R.color.texteVert);
        int blancHtml = getResources().getColor(R.color.blanc);

        if(dateFilter != null) {

            String dateFiltree = "<font color=" + blancHtml + ">" + getResources().getString(R.string.filtre_date) + "</font> ";
            dateFiltree += "<font color=" + greenHtml + ">" + dateFilter.getStartLabel() + "</font> ";
            dateFiltree += "<font color=" + blancHtml + ">" + getResources().getString(R.string.et) + "</font> ";
            dateFiltree += "<font color=" + greenHtml + ">" + dateFilter.getEndLabel() + "</font>";
            dateFiltree += "<font color=" + blancHtml + ">" + "." + "</font> ";
            tv_dates_filtrage.setText(Html.fromHtml(dateFiltree));
        } else {
            String dateFiltree = getResources().getString(R.string.filtre_date_aucun_filtre);
            tv_dates_filtrage.setText(dateFiltree);
        }
    }

    /**
     * Opens TeamDatabase just long enough to fetch both teams by id; with opponentId -1 the second
     * lookup is still made, but updateViews reads opponent only when an opponent was given.
     */
    private void loadTeams() {
        TeamDatabase db = new TeamDatabase(this);
        db.openDatabase();
        this.team = db.findTeamById(teamId);
        this.opponent = db.findTeamById(opponentId);
        db.close();
    }

    /**
     * Reads the team's shots from TirDao with the same type and opponent choice as computeStats,
     * each paired with a boolean that sorts it into the victory or the defeat count. A shot is a
     * success when its result is one of four ShotResult values. Each line shows percent
     * (successes/total), green from 50%, red below, grey when its count is 0.
     */
    private void updateShotStats() {

        int greenColor = getResources().getColor(R.color.lightGreen);
        int redColor = getResources().getColor(R.color.texteRouge);
        int grisColor = getResources().getColor(R.color.grisClair);
        String html = "";

        TirDao db = new TirDao(this);
        db.openDatabase();

        ArrayList<Pair<Shot, Boolean>> shots;
        // Stays null except when all types are shown and there is no opponent, the only case where
        // shots with a score are fetched.
        ArrayList<Pair<Shot, Boolean>> shotsWithResult = null;
        int nbShots = 0;
        int nbReussis = 0;
        int nbVictoires = 0;
        int nbVictoiresReussies = 0;
        int nbDefaites = 0;
        int nbDefaitesReussies = 0;
        float pourcentage = 0, pourcentageVictoires = 0, pourcentageDefaites = 0;

        if (typeFilters.get(typeIndex) == -1) {
            if (opponentId == -1) {
                shots = db.getTirsByEquipe(teamId);
                shotsWithResult = db.getTirsWithScoreByEquipe(teamId);

            } else
                shots = db.getTirsByEquipeAndAdversaire(teamId, opponentId);
        } else {
            if (opponentId == -1) {
                shots = db.getTirsByEquipeAndType(teamId, typeFilters.get(typeIndex));

            } else
                shots = db.getTirsByEquipeAndAdversaireAndType(teamId, opponentId, typeFilters.get(typeIndex));
        }
        db.close();

        //On compte les réussis
        nbShots = shots.size();
        // Every shot adds to exactly one of nbVictoires or nbDefaites, and each success also adds
        // to the matching success count.
        for (Pair<Shot, Boolean> couple : shots) {
            Shot shot = couple.first;
            if (shot.getResult() == Shot.ShotResult.Carreau
                    || shot.getResult() == Shot.ShotResult.AuBouchonReussi
                    || shot.getResult() == Shot.ShotResult.Reussi
                    || shot.getResult() == Shot.ShotResult.ReussiTouche2Boules) {

                nbReussis++;
                if(couple.second)
                    nbVictoiresReussies++;
                else
                    nbDefaitesReussies++;
            }
            if(couple.second)
                nbVictoires++;
            else
                nbDefaites++;
        }

        //On affiche les %
        if(nbShots > 0)
            pourcentage = round2(nbReussis * 100f / nbShots);
        if(nbVictoires > 0)
            pourcentageVictoires = round2(nbVictoiresReussies * 100f / nbVictoires);
        if(nbDefaites > 0)
            pourcentageDefaites = round2(nbDefaitesReussies * 100f / nbDefaites);


        LinearLayout ll_statistiques_tirs_associes = (LinearLayout) findViewById(R.id.ll_stats_tirs_associes_a_une_partie);
        TextView tv_tirs_total = (TextView) findViewById(R.id.tv_stat_tirs_total);

        // The extra block appears only when all types are shown, there is no opponent, and the
        // number of shots with a score differs from the number of all shots.
        if (shotsWithResult == null || (shots.size() == shotsWithResult.size() || typeFilters.get(typeIndex) != -1))
        {//On cache les stats sur les tirs associés à une partie
            ll_statistiques_tirs_associes.setVisibility(View.GONE);
            tv_tirs_total.setText(getResources().getString(R.string.bd_historique_menes_stats_tirs_total));
        }
        else
        {
        //afficher les stats sur les tirs associés à une partie
            ll_statistiques_tirs_associes.setVisibility(View.VISIBLE);
            tv_tirs_total.setText(getResources().getString(R.string.statistiques_total_tirs));

            // In this branch the victory and defeat counts are rebuilt from shotsWithResult,
            // overwriting those of the first loop, so the victory and defeat lines below cover
            // only these shots while the total line still covers all shots.
            int nbShotsAssocies = shotsWithResult.size();
            int nbReussisAssocies = 0;
            nbVictoires = 0;
            nbVictoiresReussies = 0;
            nbDefaites = 0;
            nbDefaitesReussies = 0;
            for (Pair<Shot, Boolean> couple : shotsWithResult) {
                Shot shot = couple.first;
                if (shot.getResult() == Shot.ShotResult.Carreau
                        || shot.getResult() == Shot.ShotResult.AuBouchonReussi
                        || shot.getResult() == Shot.ShotResult.Reussi
                        || shot.getResult() == Shot.ShotResult.ReussiTouche2Boules) {

                    nbReussisAssocies++;
                    if (couple.second)
                        nbVictoiresReussies++;
                    else
                        nbDefaitesReussies++;
                }
                if(couple.second)
                    nbVictoires++;
                else
                    nbDefaites++;
            }

            //On affiche les %
            float pourcentageAssocies = 0;
            // Here an empty count explicitly resets its percentage, because pourcentageVictoires
            // and pourcentageDefaites may still hold values from the first pass.
            if(nbShotsAssocies > 0)
                pourcentageAssocies = round2(nbReussisAssocies * 100f / nbShotsAssocies);
            if(nbVictoires > 0)
                pourcentageVictoires = round2(nbVictoiresReussies * 100f / nbVictoires);
            else
                pourcentageVictoires = 0;
            if(nbDefaites > 0)
                pourcentageDefaites = round2(nbDefaitesReussies * 100f / nbDefaites);
            else
                pourcentageDefaites = 0;


            TextView tv_tirs_total_associes_partie = (TextView) findViewById(R.id.textview_stats_tirs_total_associes_a_partie);
            String pctReussite = pourcentageAssocies + "% (" + nbReussisAssocies + "/" + nbShotsAssocies + ")";
            if (pourcentageAssocies >= 50)
                html = "<font color=" + greenColor + ">" + pctReussite + "</font>";
            else if(nbShotsAssocies > 0)
                html = "<font color=" + redColor + ">" + pctReussite + "</font>";
            else
                html = "<font color=" + grisColor + ">" + pctReussite + "</font>";

            tv_tirs_total_associes_partie.setText(Html.fromHtml(html));
        }

        TextView tv_stats_tirs_total = (TextView) findViewById(R.id.textview_stats_tirs_total);
        // With no shots this prints 0.0% (0/0) in grey, since a float 0 is written as 0.0.
        String pctReussite = pourcentage + "% (" + nbReussis + "/" + nbShots + ")";
        if (pourcentage >= 50)
            html = "<font color=" + greenColor + ">" + pctReussite + "</font>";
        else if(nbShots > 0)
            html = "<font color=" + redColor + ">" + pctReussite + "</font>";
        else
            html = "<font color=" + grisColor + ">" + pctReussite + "</font>";

        tv_stats_tirs_total.setText(Html.fromHtml(html));

        TextView tv_tirs_total_victoires = (TextView) findViewById(R.id.textview_stats_tirs_total_victoires);
        String pctReussiteVictoires = pourcentageVictoires + "% (" + nbVictoiresReussies + "/" + nbVictoires + ")";
        if (pourcentageVictoires >= 50)
            html = "<font color=" + greenColor + ">" + pctReussiteVictoires + "</font>";
        else if(nbVictoires > 0)
            html = "<font color=" + redColor + ">" + pctReussiteVictoires + "</font>";
        else
            html = "<font color=" + grisColor + ">" + pctReussiteVictoires + "</font>";

        tv_tirs_total_victoires.setText(Html.fromHtml(html));

        TextView tv_tirs_total_defaites = (TextView) findViewById(R.id.textview_stats_tirs_total_defaites);
        String pctReussiteDefaites = pourcentageDefaites + "% (" + nbDefaitesReussies + "/" + nbDefaites + ")";
        if (pourcentageDefaites >= 50)
            html = "<font color=" + greenColor + ">" + pctReussiteDefaites + "</font>";
        else if(nbDefaites > 0)
            html = "<font color=" + redColor + ">" + pctReussiteDefaites + "</font>";
        else
            html = "<font color=" + grisColor + ">" + pctReussiteDefaites + "</font>";

        tv_tirs_total_defaites.setText(Html.fromHtml(html));
    }

    /**
     * Swaps the premium panel for the advanced and shot panels, then fills them from the fields
     * computeStats set. Any average of 0 or below leaves its text empty. It ends with
     * updateShotStats, so shot figures are only refreshed while the flag is on.
     */
    private void showAdvancedStats() {
        ((LinearLayout) findViewById(R.id.ll_statistiques_avancees)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.ll_statistiques_reservepremium)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.ll_statistiques_aux_tirs)).setVisibility(View.VISIBLE);


        TextView tv_nb_moyen_menes_total = (TextView) findViewById(R.id.textview_nb_moyen_menes);
        if(averageMenes > 0)
            tv_nb_moyen_menes_total.setText(String.valueOf(averageMenes));
        else
            tv_nb_moyen_menes_total.setText("");

        TextView tv_nb_moyen_menes_gagnes = (TextView) findViewById(R.id.textview_nb_moyen_menes_gagnes);
        if(averageMenesWon > 0)
            tv_nb_moyen_menes_gagnes.setText(String.valueOf(averageMenesWon));
        else
            tv_nb_moyen_menes_gagnes.setText("");

        TextView tv_nb_moyen_menes_perdus = (TextView) findViewById(R.id.textview_nb_moyen_menes_perdus);
        if(averageMenesLost > 0)
            tv_nb_moyen_menes_perdus.setText(String.valueOf(averageMenesLost));
        else
            tv_nb_moyen_menes_perdus.setText("");

        // pointStats comes unrounded from MeneDao, so it is rounded here, unlike averageMenes and
        // its two partners, which computeStats already rounded.
        TextView tv_pts_menes_tot = (TextView) findViewById(R.id.textview_nb_moyen_pts_menes_total);
        if (pointStats.average > 0)
            tv_pts_menes_tot.setText(String.valueOf(round2(pointStats.average)));
        else
            tv_pts_menes_tot.setText("");

        TextView tv_pts_menes_gag = (TextView) findViewById(R.id.textview_nb_moyen_pts_menes_gagnes);
        if (pointStats.averageWon > 0)
            tv_pts_menes_gag.setText(String.valueOf(round2(pointStats.averageWon)));
        else
            tv_pts_menes_gag.setText("");

        TextView tv_pts_menes_perd = (TextView) findViewById(R.id.textview_nb_moyen_pts_menes_perdus);
        if (pointStats.averageLost > 0)
            tv_pts_menes_perd.setText(String.valueOf(round2(pointStats.averageLost)));
        else
            tv_pts_menes_perd.setText("");

        TextView tv_pts_enc_menes_tot = (TextView) findViewById(R.id.textview_nb_moyen_pts_encaisses_menes_total);
        if (pointStats.opponentAverage > 0)
            tv_pts_enc_menes_tot.setText(String.valueOf(round2(pointStats.opponentAverage)));
        else
            tv_pts_enc_menes_tot.setText("");

        TextView tv_pts_enc_menes_gag = (TextView) findViewById(R.id.textview_nb_moyen_pts_encaisses_menes_gagnes);
        if (pointStats.opponentAverageWon > 0)
            tv_pts_enc_menes_gag.setText(String.valueOf(round2(pointStats.opponentAverageWon)));
        else
            tv_pts_enc_menes_gag.setText("");

        TextView tv_pts_enc_menes_perd = (TextView) findViewById(R.id.textview_nb_moyen_pts_encaisses_menes_perdus);
        if (pointStats.opponentAverageLost > 0)
            tv_pts_enc_menes_perd.setText(String.valueOf(round2(pointStats.opponentAverageLost)));
        else
            tv_pts_enc_menes_perd.setText("");

        // Each of the two blocks is hidden when its total is 0, so no "0% (0 / 0)" line is shown.
        LinearLayout ayantMene = (LinearLayout) findViewById(R.id.ll_ayant_mene);
        if(ledStats.total > 0) {
            ayantMene.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.textview_ayant_mene_matchs_gagnes)).setText(
                    round2(ledStats.wonPercent) + "% (" + ledStats.won + " / " + ledStats.total + ")");
            ((TextView) findViewById(R.id.textview_ayant_mene_matchs_perdus)).setText(
                    round2(ledStats.lostPercent) + "% (" + ledStats.lost + " / " + ledStats.total + ")");
        }
        else
            ayantMene.setVisibility(View.GONE);

        LinearLayout enSousScore = (LinearLayout) findViewById(R.id.ll_ayant_ete_mene);
        if(trailedStats.total > 0) {
            enSousScore.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.textview_ayant_ete_mene_matchs_gagnes)).setText(
                    round2(trailedStats.wonPercent) + "% (" + trailedStats.won + " / " + trailedStats.total + ")");
            ((TextView) findViewById(R.id.textview_ayant_ete_mene_matchs_perdus)).setText(
                    round2(trailedStats.lostPercent) + "% (" + trailedStats.lost + " / " + trailedStats.total + ")");
        } else
            enSousScore.setVisibility(View.GONE);

        updateShotStats();

    }
    /**
     * Writes every figure from the fields onto the screen; it reads team and, with an opponent,
     * opponent, so loadTeams must have run first.
     */
    private void updateViews() {
        if (typeFilters.get(typeIndex) != -1) {
            filterLabel.setText(Match.getTypeLabel(typeFilters.get(typeIndex), this));
        } else
            filterLabel.setText(getResources().getString(R.string.typeMatch_tous));

        String html;

        int greenHtml = getResources().getColor(R.color.texteVert);
        int blancHtml = getResources().getColor(R.color.blanc);
        int greyHtml = getResources().getColor(R.color.background_app);
        int redHtml = getResources().getColor(R.color.texteRouge);

        TextView tv_nomEquipe = (TextView) findViewById(R.id.textview_nom_equipe_stats);

        // Team names are HTML-encoded because they go inside the markup given to Html.fromHtml,
        // while the string resources are inserted as they are.
        if (opponentId != -1)
            html = "<font color=" + blancHtml + ">" + getResources().getString(R.string.statistiques_explications) + "</font> <font color=" + greenHtml + ">" + TextUtils.htmlEncode(team.getName()) + "</font> <font color=" + blancHtml + ">" + getResources().getString(R.string.statistiques_explications_2) + "</font> <font color=" + greenHtml + ">" + TextUtils.htmlEncode(opponent.getName()) + "</font>";
        else
            html = "<font color=" + blancHtml + ">" + getResources().getString(R.string.statistiques_explications) + "</font> <font color=" + greenHtml + ">" + TextUtils.htmlEncode(team.getName()) + "</font>";
        tv_nomEquipe.setText(Html.fromHtml(html));

        TextView tv_victoires = (TextView) findViewById(R.id.textview_nb_victoires);
        tv_victoires.setText(String.valueOf(wins));

        TextView tv_defaites = (TextView) findViewById(R.id.textview_nb_defaites);
        tv_defaites.setText(String.valueOf(losses));

        TextView tv_nbmatchs = (TextView) findViewById(R.id.textview_nb_matchs);
        tv_nbmatchs.setText(String.valueOf(matchCount));

        TextView tv_score_moyen_victoires = (TextView) findViewById(R.id.textview_score_moyen_victoires);
        // The winner's side of the average score is always written as 13; only the loser's side
        // comes from the data, for example 13 - 8.
        if(wins > 0) {
            html = "<font color=" + greenHtml + ">" + String.valueOf(13) + "</font>" + " - " + "<font color=" + redHtml + ">" + String.valueOf(wonPointsConceded) + "</font>";
            tv_score_moyen_victoires.setText(Html.fromHtml(html));
        }
        else
            tv_score_moyen_victoires.setText("");

        TextView tv_score_moyen_defaites = (TextView) findViewById(R.id.textview_score_moyen_defaites);
        if(losses > 0) {
            html = "<font color=" + redHtml + ">" + String.valueOf(lostPointsScored) + "</font>" + " - " + "<font color=" + greenHtml + ">" + String.valueOf(13) + "</font>";
            tv_score_moyen_defaites.setText(Html.fromHtml(html));
        } else
            tv_score_moyen_defaites.setText("");


        TextView tv_points_marques_encaisses = (TextView) findViewById(R.id.textview_pts_marques_encaisses);
        tv_points_marques_encaisses.setText(totalPointsScored + " / " + totalPointsConceded);

        TextView tv_goal_average = (TextView) findViewById(R.id.textview_goal_average);
        int goalAverageColor;
        // Zero counts as non-negative and is shown green as +0; a negative value carries its own
        // minus from String.valueOf, for example -5.
        if (goalAverage >= 0)
            goalAverageColor = getResources().getColor(R.color.texteVert);
        else
            goalAverageColor = getResources().getColor(R.color.texteRouge);
        html = "<font color=" + goalAverageColor + ">" + ((goalAverage >= 0) ? "+" : "") + String.valueOf(goalAverage) + "</font>";
        tv_goal_average.setText(Html.fromHtml(html));

        TextView tv_ratio = (TextView) findViewById(R.id.textview_ratio);
        int ratioColor;
        // Only a ratio strictly above one half is green, so exactly 50% shows red. The printed
        // value is round2(winRatio * 100): 2 wins in 3 matches give 66.67.
        if (winRatio > 0.5)
            ratioColor = getResources().getColor(R.color.texteVert);
        else
            ratioColor = getResources().getColor(R.color.texteRouge);
        html = "<font color=" + greyHtml + ">" + getResources().getString(R.string.statistiques_pourcent_victoires_1) + "</font>" + " <font color=" + ratioColor + ">" + round2(winRatio * 100) + "% " + "</font>" + "<font color=" + blancHtml + ">" + getResources().getString(R.string.statistiques_pourcent_victoires_2) + "</font>";
        tv_ratio.setText(Html.fromHtml(html));

        // Width 0 with weights winRatio and 1 - winRatio splits the row between the two bars, for
        // example 0.75 and 0.25; with no matches both are INVISIBLE, which keeps their space.
        if (matchCount > 0) {
            LinearLayout layoutWins = (LinearLayout) findViewById(R.id.linearlayout_victoires);
            layoutWins.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dpToPx(40), winRatio);
            layoutWins.setLayoutParams(lp);

            LinearLayout layoutLosses = (LinearLayout) findViewById(R.id.linearlayout_defaites);
            layoutLosses.setVisibility(View.VISIBLE);
            lp = new LinearLayout.LayoutParams(0, dpToPx(40), 1 - winRatio);
            layoutLosses.setLayoutParams(lp);
        } else {
            (findViewById(R.id.linearlayout_victoires)).setVisibility(View.INVISIBLE);
            (findViewById(R.id.linearlayout_defaites)).setVisibility(View.INVISIBLE);
        }

        // Without the flag the advanced and shot panels are hidden and a button leads to
        // DevenezPremium; its listener is set again on every call, replacing the earlier one.
        if (Settings.getInstance(this).isConfirmExit())
            showAdvancedStats();
        else
        {
            ((LinearLayout) findViewById(R.id.ll_statistiques_avancees)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.ll_statistiques_reservepremium)).setVisibility(View.VISIBLE);
            Button bt_devenezPremium = (Button) findViewById(R.id.bt_devenez_premium);
            bt_devenezPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(ActivityStatistiques.this, DevenezPremium.class);
                    startActivity(i);
                }
            });
            ((LinearLayout) findViewById(R.id.ll_statistiques_aux_tirs)).setVisibility(View.GONE);
        }
    }

    /**
     * Runs each time the screen becomes visible, so figures are rebuilt after returning from other
     * screens; loadTeams must come before updateViews, which reads the team names.
     */
    @Override
    protected void onStart() {
        super.onStart();

        showDateFilter();
        loadTeams();

        computeStats();
        updateViews();
    }

    /**
     * Team list changes are not handled here; names are fetched again by loadTeams on the next
     * onStart.
     */
    @Override
    protected void onTeamsUpdated(ArrayList<Player> teams) {

    }

    /**
     * Removed teams are not handled here either; nothing on this screen changes until the next
     * onStart.
     */
    @Override
    protected void onTeamsRemoved(ArrayList<Long> ids) {

    }

    /**
     * Rounds to two decimals through an int: 66.666 × 100 = 6666.6, Math.round gives 6667, and
     * dividing by 100 gives 66.67.
     */
    public static float round2(float v) {
        return Math.round(v * 100) / (float)100;
    }
}
