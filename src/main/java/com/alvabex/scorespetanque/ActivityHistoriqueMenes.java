/*
 * Shows the history of one recorded match. On start, it loads both teams, the match's mènes and
 * the match itself from their DAOs, and updateViews then fills the screen. When premium is set,
 * the screen shows team names coloured by score, the date and mène count (or a notice that the
 * match is in progress), the match type, a MeneAdapter list and each team's shooting success.
 * Otherwise it shows only a button that leads to DevenezPremium. setDetailsClickListener lets an
 * image open a dialog of one team's shots in one mène; detailsView and detailsDialog are shared
 * state that allows only one such dialog at a time and are cleared when it closes.
 */
package com.alvabex.scorespetanque;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adapters.MeneAdapter;
import adapters.ShotDetailsAdapter;

import app.database.MeneDao;
import app.database.PlayerDao;
import app.database.ScoreDao;
import app.database.TeamDatabase;
import app.database.TirDao;

import model.Game;
import model.Match;
import model.Match.MatchState;
import model.Match.MatchType;
import model.Player;
import model.Player.Team;
import model.Round;
import model.Settings;
import model.Shot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class ActivityHistoriqueMenes extends BaseActivity {

    /**
     * A non-null detailsView means a shots dialog exists, so showShotsDialog builds no other until
     * resetDialog clears both fields.
     */
    protected View detailsView;
    protected AlertDialog detailsDialog;

    private Button devenezPremiumButton;

    /**
     * Match id read from the "idScore" extra; it keys the mène, match and shot queries.
     */
    private long scoreId;
    private Match game;
    private Player team1;
    private Player team2;

    /**
     * Mènes of this match in the order getMenesForScore returns them; the first one's date is
     * shown as the match date, and the list size is shown as the mène count.
     */
    private ArrayList<Round> menes;

    private boolean premium;

    /**
     * HTML font tags wrapped around text passed to Html.fromHtml: green marks a higher score or a
     * success rate of at least 50 %, red the opposite, yellow highlighted values and white labels.
     */
    private final String greenFontOpen = "<font color='#83F288'>";
    private final String fontClose = "</font>";
    private final String redFontOpen = "<font color='#ff9999'>";
    private final String redFontClose = "</font>";
    private final String yellowFontOpen = "<font color='#ebde52'>";
    private final String yellowFontClose = "</font>";
    private final String whiteFontOpen = "<font color='#ffffff'>";
    private final String whiteFontClose = "</font>";

    @Override
    protected void onTeamsUpdated(ArrayList<Player> players) {
        //nothing to do here
    }

    @Override
    protected void onTeamsRemoved(ArrayList<Long> ids) {
        //nothing to do here
    }

    /**
     * Per-shooter counter of total shots and of those counted as hits, keyed by player id in
     * showShootingStats.
     */
    private class ShotTally {
        public int hits = 0;
        public int total = 0;
    }

    /**
     * Loads every shot of the given team in this match and writes an HTML summary to textView: a
     * total line, then one line per shooter in HashMap key order, which is not fixed. Each
     * percentage is hits times 100 over shots as a float, passed through
     * ActivityStatistiques.round2. For example, 3 hits in 4 shots gives 300 / 4.0f = 75.0, shown
     * in green.
     */
    private void showShootingStats(long equipeId, TextView textView) {
        final TirDao tirdao = new TirDao(this);
        tirdao.openDatabase();

        ArrayList<Shot> tirs = tirdao.getTirsByScoreAndEquipe(this.scoreId, equipeId);
        tirdao.close();

        int totalShots = tirs.size();
        int totalHits = 0;
        float percent = 0;
        HashMap<Long, ShotTally> shootersList = new HashMap<Long, ShotTally>();

        for (Shot shot : tirs) {
            ShotTally shootingStats;
            // A player's first shot creates the tally, so every tally in the map has a total of at
            // least 1.
            if (!shootersList.keySet().contains(shot.getPlayerId())) {
                shootingStats = new ShotTally();
                shootersList.put(shot.getPlayerId(), shootingStats);
            } else {
                shootingStats = shootersList.get(shot.getPlayerId());
            }

            shootingStats.total++;

            // Only these four results count as hits; any other result adds to the total alone.
            if (shot.getResult() == Shot.ShotResult.Carreau || shot.getResult() == Shot.ShotResult.AuBouchonReussi || shot.getResult() == Shot.ShotResult.Reussi || shot.getResult() == Shot.ShotResult.ReussiTouche2Boules) {
                totalHits++;
                shootingStats.hits++;
            }
        }
        // With no shots, percent stays 0 and no division by zero happens; the line then reads 0.0
        // % (0/0) with no colour, since neither branch below applies.
        if (totalShots > 0) {
            percent = ActivityStatistiques.round2(100 * totalHits / (float) totalShots);
        }

        String formatText = "";
        String formatFinish = "";
        if ((percent < 50) && totalShots > 0) {
            formatText = redFontOpen;
            formatFinish = redFontClose;
        } else if ((percent >= 50) && totalShots > 0) {
            formatText = greenFontOpen;
            formatFinish = fontClose;
        }
        StringBuilder message = new StringBuilder();

        message.append(whiteFontOpen).append(this.getResources().getString(R.string.bd_historique_menes_stats_tirs_total)).append(whiteFontClose).append(" ").append(formatText).append(percent).append(" %").append(formatFinish).append(" (").append(totalHits).append("/").append(totalShots).append(")");

        // Each shooter opens and closes its own PlayerDao for the name lookup. Because every tally
        // holds at least one shot, one colour branch below always runs, so no shooter's line keeps
        // the previous line's colour.
        for (Long shooterId : shootersList.keySet()) {
            PlayerDao playerdao = new PlayerDao(this);
            playerdao.openDatabase();

            Game shooter = playerdao.findById(shooterId);

            playerdao.close();

            int shooterHits = shootersList.get(shooterId).hits;
            int shooterTotal = shootersList.get(shooterId).total;
            float shooterPercent = 0;
            if (shooterTotal > 0) {
                shooterPercent = ActivityStatistiques.round2(100 * shooterHits / (float) shooterTotal);
            }

            if (shooterPercent < 50 && shooterTotal > 0) {
                formatText = redFontOpen;
                formatFinish = redFontClose;
            } else if (shooterPercent >= 50 && shooterTotal > 0) {
                formatText = greenFontOpen;
                formatFinish = fontClose;
            }

            message.append("<br/>").append(whiteFontOpen).append(shooter.getName()).append(": ").append(whiteFontClose).append(formatText).append(shooterPercent).append(" %").append(formatFinish).append(" (").append(shooterHits).append("/").append(shooterTotal).append(")");

        }
        textView.setText(Html.fromHtml(message.toString()));
    }

    /**
     * Shows either the history panel or the upgrade panel, depending on premium; this relies on
     * game, team1, team2 and menes having been loaded in onStart.
     */
    private void updateViews() {
        LinearLayout llPremium = findViewById(R.id.ll_hist_menes_premium);
        LinearLayout llNonPremium = findViewById(R.id.ll_hist_menes_pas_premium);

        if (premium) {
            llNonPremium.setVisibility(LinearLayout.GONE);
            llPremium.setVisibility(LinearLayout.VISIBLE);

            TextView teamNameOne = findViewById(R.id.tv_hist_menes_equipe1);
            TextView teamNameTwo = findViewById(R.id.tv_hist_menes_equipe2);
            // The higher score is shown green and the other red. A tie leaves both names
            // uncoloured.
            int team1Score = game.getScore(Team.EQUIPE_1);
            int team2Score = game.getScore(Team.EQUIPE_2);
            String teamOneText;
            String teamTwoText;
            String teamOneEnd;
            String teamTwoEnd;
            if (team1Score > team2Score) {
                teamOneText = greenFontOpen;
                teamTwoText = redFontOpen;
                teamOneEnd = fontClose;
                teamTwoEnd = redFontClose;
            } else if (team2Score > team1Score) {
                teamOneText = redFontOpen;
                teamTwoText = greenFontOpen;
                teamOneEnd = redFontClose;
                teamTwoEnd = fontClose;
            } else {
                teamOneText = "";
                teamTwoText = "";
                teamOneEnd = "";
                teamTwoEnd = "";

            }
            teamNameOne.setText(Html.fromHtml(teamOneText + team1.getName() + teamOneEnd));
            teamNameTwo.setText(Html.fromHtml(teamTwoText + team2.getName() + teamTwoEnd));

            TextView details = findViewById(R.id.tv_hist_menes_details);
            final String colorOpen = yellowFontOpen;
            final String colorClose = yellowFontClose;
            if (menes.size() > 0) {
                // A match still in progress gets a notice instead of the date and count; the match
                // type below is likewise hidden while in progress or when there are no mènes.
                if (game.getState() == MatchState.EN_COURS) {
                    details.setText(Html.fromHtml(yellowFontOpen + this.getResources().getString(R.string.bd_historique_menes_partieencours) + yellowFontClose));
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                    // getDate is read as epoch milliseconds by Date(long) and formatted as
                    // day-month-year.
                    Date gamedate = new Date(menes.get(0).getDate());

                    String date = format.format(gamedate);
                    details.setText(Html.fromHtml(String.format(this.getResources().getString(R.string.bd_historique_menes_details), colorOpen + date + colorClose, colorOpen + String.valueOf(menes.size()) + colorClose)));
                }
            } else {
                details.setText("");
            }

            TextView tvTypeMatch = findViewById(R.id.tv_hist_menes_type_match);

            if ((menes.size() > 0) && (game.getState() != MatchState.EN_COURS)) {
                String type = this.getResources().getString(R.string.typeMatch_amical);
                // Any type other than COMPETITION is shown as friendly (amical).
                if (game.getType() == MatchType.COMPETITION) {
                    type = this.getResources().getString(R.string.typeMatch_competition);
                }

                tvTypeMatch.setText(Html.fromHtml(String.format(this.getResources().getString(R.string.bd_historique_menes_typematch), colorOpen + type + colorClose)));
                tvTypeMatch.setVisibility(TextView.VISIBLE);
            } else {
                tvTypeMatch.setText("");
                tvTypeMatch.setVisibility(TextView.GONE);
            }

            ListView lvMenes = findViewById(R.id.lv_hist_menes);
            lvMenes.setAdapter(new MeneAdapter(this, menes, game));

            // The two teams' stats are queried separately, each call opening its own TirDao.
            showShootingStats(team1.getId(), (TextView) findViewById(R.id.tv_reussite_tirs_eq1));
            showShootingStats(team2.getId(), (TextView) findViewById(R.id.tv_reussite_tirs_eq2));
        } else {
            llNonPremium.setVisibility(LinearLayout.VISIBLE);
            llPremium.setVisibility(LinearLayout.GONE);
            devenezPremiumButton = findViewById(R.id.bt_devenez_premium);

            devenezPremiumButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent changeView = new Intent(ActivityHistoriqueMenes.this, DevenezPremium.class);
                    ActivityHistoriqueMenes.this.startActivity(changeView);
                    // This history screen finishes, so going back from the upgrade screen does not
                    // return here.
                    ActivityHistoriqueMenes.this.finish();
                }
            });
        }
    }

    /**
     * Clears the dialog state so the next details tap can build a new dialog.
     */
    private void resetDialog() {
        detailsView = null;
        detailsDialog = null;
    }

    /**
     * Closes the shots dialog from outside; a dialog must have been built, or detailsDialog is
     * null and this throws NullPointerException.
     */
    public void dismissDialog() {
        detailsDialog.dismiss();
        resetDialog();
    }

    /**
     * The positive button already closes the dialog; this only clears the state.
     */
    private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            resetDialog();
        }
    };

    /**
     * A back press or outside tap cancels the dialog, since it is cancelable, and the state is
     * cleared the same way.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            resetDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view is already set when BaseActivity.onCreate runs.
        setContentView(R.layout.bd_historique_menes);

        super.onCreate(savedInstanceState);

        setHelpSection("activityhistoriquemenes");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Missing extras fall back to team ids 1 and 2 and match id 1. Everything is reloaded on
        // each start, so the screen shows current data when the user returns to it.
        long team1Id = getIntent().getLongExtra("idEq1", 1);
        long team2Id = getIntent().getLongExtra("idEq2", 2);
        scoreId = this.getIntent().getLongExtra("idScore", 1);

        TeamDatabase teamdb = new TeamDatabase(this);
        teamdb.openDatabase();

        team1 = teamdb.findTeamById(team1Id);
        team2 = teamdb.findTeamById(team2Id);

        teamdb.close();

        MeneDao meneDao = new MeneDao(this);
        meneDao.openDatabase();
        menes = meneDao.getMenesForScore(scoreId);
        meneDao.close();

        ScoreDao scoreDao = new ScoreDao(this);
        scoreDao.openDatabase();
        game = scoreDao.findById(scoreId);
        scoreDao.close();

        // This flag decides which panel updateViews shows.
        premium = Settings.getInstance(this).isConfirmExit();

        updateViews();
    }

    /**
     * Makes a tap on image open the shots dialog for the given mène and team; meneNumber is used
     * only in the dialog title.
     */
    public void setDetailsClickListener(ImageView image, final long meneId, final long meneNumber, final long teamId) {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShotsDialog(meneId, meneNumber, teamId);
            }
        });
    }

    private void showShotsDialog(long meneId, long meneNumber, long teamId) {
        // While a dialog exists, further taps do nothing.
        if (detailsView == null) {

            TirDao tirdao = new TirDao(this);
            tirdao.openDatabase();

            ArrayList<Shot> tirsArrayList = tirdao.getTirsByMeneAndEquipe(meneId, teamId);

            tirdao.close();

            AlertDialog.Builder detailsDialogBuilder = new AlertDialog.Builder(this);

            LayoutInflater inflater = LayoutInflater.from(this);
            detailsView = inflater.inflate(R.layout.bd_details_tirs, null);

            ListView lvDetailstirs = detailsView.findViewById(R.id.lv_detailstirs);
            ShotDetailsAdapter shotDetailsAdapter = new ShotDetailsAdapter(this, tirsArrayList);
            lvDetailstirs.setAdapter(shotDetailsAdapter);

            detailsDialogBuilder.setCancelable(true);
            // The title resource is a format string filled with the mène number.
            detailsDialogBuilder.setTitle(String.format(this.getResources().getString(R.string.bd_detailstirs_titre), meneNumber));
            detailsDialogBuilder.setView(detailsView);
            detailsDialogBuilder.setPositiveButton(getResources().getString(R.string.valider), okClickListener);
            detailsDialogBuilder.setOnCancelListener(cancelListener);

            detailsDialog = detailsDialogBuilder.create();

            // The dialog is shown only while the activity is not finishing, so no window is
            // attached to an activity that is closing.
            if (!this.isFinishing()) {
                detailsDialog.show();
            }
        }
    }
}
