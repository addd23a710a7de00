/*
 * Shows finished matches and lets them be narrowed to one or two teams chosen in two spinners.
 * refreshFilters loads every finished match and fills both spinners from one list of team names
 * headed by an all-teams entry. It also preselects the favourite team from the settings in the
 * first spinner. Each selection stores a team name in filterTeam1 or filterTeam2, with an empty
 * string meaning no filter. refreshScoresList then turns those names into ids and replaces the
 * list adapter. The statistics button is enabled only while the first filter names a team.
 */
package com.alvabex.scorespetanque;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import adapters.ScoreHistoryAdapter;

import app.database.ScoreDao;
import app.database.TeamDatabase;

import model.Match;
import model.Player;
import model.Settings;

import java.util.ArrayList;

public class HistoriqueScores extends BaseActivity implements AdapterView.OnItemSelectedListener {
	
	/**
	 * Name chosen in the first spinner, or an empty string when the all-teams entry is selected;
	 * onCreate sets it before any callback reads it.
	 */
	protected String filterTeam1;
	protected String filterTeam2;
	ArrayList<Match> scores;
	/**
	 * Replaced on every refresh; toggleMatchType reads positions from it, so a position must refer
	 * to the list as last shown.
	 */
	private ScoreHistoryAdapter scoresAdapter;

	/**
	 * Initialise les activités de la vue : 
	 * 	- Activer les filtres
	 *  - Afficher les scores des parties terminées
	 */
	protected void refreshFilters() {

		ScoreDao scoreDao = new ScoreDao(this);
		scoreDao.openDatabase();

		// Shown unfiltered until a selection callback calls refreshScoresList.
		scores = scoreDao.listAllFinished();
		scoreDao.close();

		// Récupérer les filtres
		Spinner filtre1 = (Spinner) findViewById(R.id.spinner_filtre1);
		filtre1.setOnItemSelectedListener(this);
		Spinner filtre2 = (Spinner) findViewById(R.id.spinner_filtre2);
		filtre2.setOnItemSelectedListener(this);

		Settings settings = Settings.getInstance(this);
		long favoriteTeamId = settings.getFavoriteTeamId();

		TeamDatabase teamDb = new TeamDatabase(this);
		teamDb.openDatabase();
		ArrayList<String> teamsList = teamDb.listTeamNames();

		// Équipe à sélectionner par défaut dans le premier filtre
		Player favoriteTeam = teamDb.findTeamById(favoriteTeamId);
		teamDb.close();
		// Taken before the all-teams entry is inserted, hence the +1 below. If the name is third,
		// indexOf gives 2 and the selection is 3; if the name is absent, indexOf gives -1 and the
		// selection is 0, the all-teams entry.
		int favoriteTeamIndex = teamsList.indexOf(favoriteTeam.getName());

		// On insère un élément "Toutes les équipes"
		teamsList.add(0, getResources().getString(R.string.historiquesscores_toutes));

		// Both spinners share this adapter, so they offer the same entries in the same order.
		ArrayAdapter<String> teamsAdapter = new ArrayAdapter<>(this, R.layout.textview_adapter_blanc, teamsList);
		teamsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		filtre1.setAdapter(teamsAdapter);
		filtre2.setAdapter(teamsAdapter);
		
		// On sélectionne dans le premier filtre l'équipe enregistrée dans les réglages
		filtre1.setSelection(favoriteTeamIndex+1);

		// On remplit la liste des scores
		ListView lv = (ListView) findViewById(R.id.listView_historique_scores);
		scoresAdapter = new ScoreHistoryAdapter(this, scores);
		lv.setAdapter(scoresAdapter);
		
		// On initialise le bouton Statistiques
		Button statsButton = (Button) findViewById(R.id.button_statistiques);
		// refreshScoresList re-enables it once the first filter names a team.
		statsButton.setEnabled(false);
	}

	/**
	 * Flips the type of the match at this position, stores it, rebuilds the list with the current
	 * filters and shows the new type in a toast.
	 */
	public void toggleMatchType(int position) {
		ScoreDao scoreDao = new ScoreDao(this);
		scoreDao.openDatabase();

		Match score = scoresAdapter.getItem(position);
		score.toggleType();
		scoreDao.updateTypeMatch(score);
		scoreDao.close();

		refreshScoresList();

		showLongToast(String.format(getResources().getString(R.string.historiquesscores_toastTypeMatch), Match.getTypeLabel(score.getTypeCode(), this)));
	}

	protected void refreshScoresList() {
		// -1 goes to listFinishedBetween for a side whose filter is empty.
		long idEquipe1 = -1;
		long idEquipe2 = -1;

		// The statistics button follows only the first filter, because statsClickListener needs a
		// first team.
		if (filterTeam1.compareTo("") != 0) {
			TeamDatabase teamDb = new TeamDatabase(this);
			teamDb.openDatabase();
			Player equipe1 = teamDb.findTeamByName(filterTeam1);
			idEquipe1 = equipe1.getId();
			teamDb.close();
			
			Button statsButton = (Button) findViewById(R.id.button_statistiques);
			statsButton.setEnabled(true);
		} else {
			Button statsButton = (Button) findViewById(R.id.button_statistiques);
			statsButton.setEnabled(false);
		}

		if (filterTeam2.compareTo("") != 0) {
			TeamDatabase teamDb = new TeamDatabase(this);
			teamDb.openDatabase();
			Player equipe2 = teamDb.findTeamByName(filterTeam2);
			idEquipe2 = equipe2.getId();
			teamDb.close();
		}

		ScoreDao scoreDao = new ScoreDao(this);
		scoreDao.openDatabase();
		
		ArrayList<Match> filteredScoresList = scoreDao.listFinishedBetween(idEquipe1, idEquipe2);

		scoreDao.close();



		ListView lv = (ListView) findViewById(R.id.listView_historique_scores);
		scoresAdapter = new ScoreHistoryAdapter(this, filteredScoresList);
		lv.setAdapter(scoresAdapter);
	}

	/**
	 * Gestionnaire d'évènement OnClick du bouton Statistiques
	 */
	private View.OnClickListener statsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TeamDatabase teamDb = new TeamDatabase(HistoriqueScores.this);
			teamDb.openDatabase();

			// filterTeam1 is not checked here because the button is enabled only while it names a
			// team.
			Player equipe1 = teamDb.findTeamByName(filterTeam1);
			Player equipe2 = null;
			if (filterTeam2.compareTo("") != 0) {
				equipe2 = teamDb.findTeamByName(filterTeam2);
			}
			teamDb.close();

			Intent intent = new Intent(HistoriqueScores.this, ActivityStatistiques.class);
			intent.putExtra("idEqStat", equipe1.getId());
			// The opponent extra is left out when the second filter is empty.
			if (equipe2 != null)
				intent.putExtra("idEqAdv", equipe2.getId());
			startActivity(intent);
		}
	};

	/**
	 * Algorithme principal de la classe.<br/><br/>
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_historique_scores);
		// Both filters start empty before refreshFilters wires the spinners, since
		// refreshScoresList compares them to an empty string.
		this.filterTeam2 = "";
		this.filterTeam1 = "";

		setHelpSection("historiquescores");

		Button statsButton = (Button) findViewById(R.id.button_statistiques);
		statsButton.setOnClickListener(this.statsClickListener);

		this.refreshFilters();
	}

	/**
	 * Appelé lors de la sélection d'un élément d'une spinner.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Any spinner other than the first is treated as the second filter. Position 0 is the
		// all-teams entry inserted by refreshFilters, so it maps to an empty filter.
		if (parent.getId() == R.id.spinner_filtre1) {
			if (pos != 0)
				this.filterTeam1 = parent.getItemAtPosition(pos).toString();
			else
				this.filterTeam1 = "";
			this.refreshScoresList();
		}
		else {
			if (pos != 0)
				this.filterTeam2 = parent.getItemAtPosition(pos).toString();
			else
				this.filterTeam2 = "";
			this.refreshScoresList();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onTeamsUpdated(ArrayList<Player> teams) {
		// Team names may have changed, so the spinners and the list are rebuilt from the database.
		this.refreshFilters();
	}

	@Override
	protected void onTeamsRemoved(ArrayList<Long> ids) {
		this.refreshFilters();
	}

	@Override
	protected void onPremiumChanged(boolean condition) {
		// A premium change likewise rebuilds the filters and the list.
		this.refreshFilters();
	}
}
