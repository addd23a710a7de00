/*
 * Start screen for a multi-team game. If the GameSession singleton reports a modified saved game,
 * it lists that game's teams and scores and offers to load it or start over; otherwise it shows
 * the new-game form directly. The spinner sets teamCount. The start button resets the session to
 * that many teams before opening ActivityMultiEquipes, while the load button opens it without
 * touching the session.
 */
package com.alvabex.scorespetanque;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import model.Player;

import java.util.ArrayList;

public class ActivityMultiEquipeNouvellePartie extends BaseActivity implements AdapterView.OnItemSelectedListener {

    LinearLayout savedGameLayout, newGameLayout;
    Spinner teamCountSpinner;
    Button loadButton, restartButton, startButton;
    GameSession savedGameStore;

    /**
     * Number of teams for a new game; 3 matches the spinner's first entry until a selection
     * arrives.
     */
    private int teamCount = 3;

    private void loadSavedGame() {

        Intent changeView = new Intent(ActivityMultiEquipeNouvellePartie.this, ActivityMultiEquipes.class);
        startActivity(changeView);
        finish();

    }

    /**
     * Replaces the session's teams with teamCount new ones, then opens the game screen and closes
     * this one; savedGameStore is set in onStart, which runs before any click can arrive.
     */
    private void startNewGame() {

        savedGameStore.resetTeams(teamCount);

        Intent changeView = new Intent(ActivityMultiEquipeNouvellePartie.this, ActivityMultiEquipes.class);
        startActivity(changeView);
        finish();
    }

    /**
     * Starting over only reveals the form; the saved game stays intact until the start button
     * calls resetTeams.
     */
    private void showNewGameForm() {
        savedGameLayout.setVisibility(LinearLayout.GONE);
        newGameLayout.setVisibility(LinearLayout.VISIBLE);
    }

    private void setupTeamCountSpinner() {
        // Finds the same view as the teamCountSpinner field; this activity receives its
        // selections.
        Spinner teamCountSpinner = findViewById(R.id.sp_multi_equipes_nb_equipes);
        teamCountSpinner.setOnItemSelectedListener(this);

        // Entries run from three to eight teams, and their order must stay aligned with the
        // position + 3 mapping in onItemSelected.
        ArrayList<String> list = new ArrayList<String>();

        list.add(this.getResources().getString(R.string.troisEquipes));
        list.add(this.getResources().getString(R.string.quatreEquipes));
        list.add(this.getResources().getString(R.string.cinqEquipes));
        list.add(this.getResources().getString(R.string.sixEquipes));
        list.add(this.getResources().getString(R.string.septEquipes));
        list.add(this.getResources().getString(R.string.huitEquipes));


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.textview_adapter_blanc_grand, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        teamCountSpinner.setAdapter(dataAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_lancement_multiequipes);

        super.onCreate(savedInstanceState);

        savedGameLayout = findViewById(R.id.ll_multi_equipes_partie_existe);
        newGameLayout = findViewById(R.id.ll_multi_equipes_nouvelle_partie);
        loadButton = findViewById(R.id.bt_multi_equipe_charger);
        restartButton = findViewById(R.id.bt_multi_equipe_recommencer);
        startButton = findViewById(R.id.bt_multi_equipes_start);
        teamCountSpinner = findViewById(R.id.sp_multi_equipes_nb_equipes);

        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSavedGame();
            }
        });

        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewGameForm();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewGame();
            }
        });

        setupTeamCountSpinner();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The session is fetched on each start, and it is the object startNewGame later resets.
        savedGameStore = GameSession.getInstance(this);

        if (savedGameStore.isModified()) {
            savedGameLayout.setVisibility(LinearLayout.VISIBLE);
            newGameLayout.setVisibility(LinearLayout.GONE);

            TextView tvInstructions = (TextView) findViewById(R.id.tv_lancement_multieq_partie_sauvee);

            String instructions = this.getResources().getString(R.string.multiequipe_partie_existe);

            int colorVert = getResources().getColor(R.color.texteVert);
            int colorRouge = getResources().getColor(R.color.texteRouge);

            ArrayList<Integer> gagnants = savedGameStore.getWinnerIndices();
            int couleur;

            String teamScores = "";
            // Each team name is green; its score is green if the index is among getWinnerIndices,
            // otherwise red.
            for (int i = 0; i < savedGameStore.getTeamCount(); i++) {

                //choisis la couleur du texte en fonction du vainqueur de la partie
                couleur = colorRouge;
                if (gagnants.contains(i)) {
                    couleur = colorVert;
                }


                teamScores += "<font color = " + colorVert + ">" + savedGameStore.getTeamName(i) + "</font>" +
                        " - " + "<font color = " + couleur + ">" + savedGameStore.getTeamScore(i) + "</font>" +
                        " pts" + "<br>";
            }


            // The instructions format string is filled with the team count and then the block of
            // team lines.
            String formatText = String.format(instructions, "<font color = " + colorVert + ">" + String.valueOf(savedGameStore.getTeamCount()) + "</font>",
                    teamScores);
            tvInstructions.setText(Html.fromHtml(formatText));
        } else {
            savedGameLayout.setVisibility(LinearLayout.GONE);
            newGameLayout.setVisibility(LinearLayout.VISIBLE);
        }
    }

    @Override
    protected void onTeamsUpdated(ArrayList<Player> players) {
        //nothing to do here
    }

    @Override
    protected void onTeamsRemoved(ArrayList<Long> ids) {
        //nothing to do here
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 5 map to 3 to 8 teams; for example, position 2 gives 5.
        teamCount = position + 3;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
