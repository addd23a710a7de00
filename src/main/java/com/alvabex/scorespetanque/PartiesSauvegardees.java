/*
 * Lists matches still in progress and lets one be reopened or deleted. refreshSavedMatches loads
 * the ongoing matches and first drops any match where a team has an empty name, deleting it from
 * the database too. It then binds the rest to the list. A click on a row's label is traced up to
 * the row layout, and its two team-name labels are looked up to ids and then to the ongoing match
 * between them. Opening returns that match as the activity result and closes the screen. Deleting
 * goes through a confirmation dialog whose state lives in three fields that resetDialogState
 * clears.
 */
package com.alvabex.scorespetanque;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adapters.SavedGameAdapter;

import app.database.MeneDao;
import app.database.ScoreDao;
import app.database.TeamDatabase;

import model.Match;
import model.Player;

import java.util.ArrayList;

public class PartiesSauvegardees extends BaseActivity {

	/**
	 * Non-null while a confirmation dialog exists; showDeleteDialog uses it as a guard so repeated
	 * taps do not stack dialogs.
	 */
	protected View dialogView;
	protected AlertDialog confirmDialog;
	/**
	 * Delete label tapped last, stored before the dialog opens and read by confirmDeleteListener
	 * to find the row.
	 */
	private View pendingDeleteView;
	
	/**
	 * Retire de la liste et de la base de données les parties dont une équipe n'a pas de nom.
	 */
	private void removeIncompleteMatches(ArrayList<Match> saved) {
			// Indices are collected first because removing from an ArrayList during a for-each
			// loop throws ConcurrentModificationException.
			ArrayList<Integer> listeScoreASuppr = new ArrayList<Integer>();
			int i=0;
			for (Match score : saved) {

				TeamDatabase teamDB = new TeamDatabase(this);
				teamDB.openDatabase();
				String nom_eq1 = teamDB.findTeamById(score.getTeamId(Player.Team.EQUIPE_1)).getName();
				String nom_eq2 = teamDB.findTeamById(score.getTeamId(Player.Team.EQUIPE_2)).getName();
				teamDB.close();
				
				if (nom_eq1.compareTo("")==0 || nom_eq2.compareTo("")==0) {
					listeScoreASuppr.add(i);
				}
				i++;
			}
			
			// Parcours à rebours pour que les suppressions ne décalent pas les index restants
			for (int k = listeScoreASuppr.size() - 1; k >= 0; k--) {
				// With indices [1, 3] in a list of five, index 3 is removed first, so index 1
				// still points to the right match.
				Match scoreASuppr = saved.get(listeScoreASuppr.get(k));
				saved.remove(scoreASuppr);
				
				ScoreDao scoreDao = new ScoreDao(this);
				scoreDao.openDatabase();
				
				// The score is deleted by its two team ids, and the id it returns identifies the
				// menes deleted next, so this call must come first.
				long idScore = scoreDao.deleteOngoingBetween(scoreASuppr.getTeamId(Player.Team.EQUIPE_1), scoreASuppr.getTeamId(Player.Team.EQUIPE_2));
				
				scoreDao.close();


				MeneDao menesDao = new MeneDao(this);
				menesDao.openDatabase();

				menesDao.deleteMenesForScore(idScore);
				menesDao.close();
			}
	}
	
	private View.OnClickListener openMatchClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked label sits three levels below the row's LinearLayout; changing the
			// nesting of the row layout breaks this cast and the lookups below.
			LinearLayout mainLayout = (LinearLayout)(v.getParent().getParent().getParent());

			TextView nomEq1 = (TextView) mainLayout.findViewById(R.id.textView_nom_equipe_1);
			TextView nomEq2 = (TextView) mainLayout.findViewById(R.id.textView_nom_equipe_2);

			TeamDatabase teamDB = new TeamDatabase(PartiesSauvegardees.this);
			teamDB.openDatabase();
			
			String nomEq1_str = nomEq1.getText().toString();
			// Teams are found by the displayed text, so the labels must show names exactly as
			// stored.
			Player equipe1 = teamDB.findTeamByName(nomEq1_str);
			
			String nomEq2_str = nomEq2.getText().toString();
			Player equipe2 = teamDB.findTeamByName(nomEq2_str);
			
			teamDB.close();

			ScoreDao scoreDao = new ScoreDao(PartiesSauvegardees.this);
			scoreDao.openDatabase();
			Match score = scoreDao.findOngoingBetween(equipe1.getId(), equipe2.getId());
			scoreDao.close();
			
			returnMatchResult(score);
		}
	};
	
	/**
	 * Hands the match back to the activity that started this one as RESULT_OK extras, then
	 * finishes.
	 */
	private void returnMatchResult(Match score) {
		Intent retour = new Intent();
	    retour.putExtra("idSc", score.getId());
	    retour.putExtra("idEq1", score.getTeamId(Player.Team.EQUIPE_1));
	    retour.putExtra("idEq2", score.getTeamId(Player.Team.EQUIPE_2));
	    retour.putExtra("scEq1", score.getScore(Player.Team.EQUIPE_1));
	    retour.putExtra("scEq2", score.getScore(Player.Team.EQUIPE_2));
	    retour.putExtra("date", score.getDate());
	    retour.putExtra("bouchon", score.getWinnerCode());
	    retour.putExtra("typeMatch", score.getTypeCode());
	    retour.putExtra("typePartie", score.getStateCode());
	    setResult(Activity.RESULT_OK, retour);
	    
	    finish();
	}
	
	/**
	 * Every label wired here shares one listener, which works out the match from the row's team
	 * names rather than from a position.
	 */
	public void setOpenMatchClick(TextView v) {
		v.setOnClickListener(openMatchClick);
	}
	
	private void refreshSavedMatches() {
		
		ScoreDao scoreDao = new ScoreDao(this);
		scoreDao.openDatabase();
		// Read fresh on each call, so the list shows the database after deletions.
		ArrayList<Match> saved = scoreDao.listOngoing();
		scoreDao.close();

		removeIncompleteMatches(saved);
		
		ListView lv = (ListView) findViewById(R.id.listView_scores_sauvegardes);
		SavedGameAdapter savedGameAdapter = new SavedGameAdapter(this, this, saved);
		lv.setAdapter(savedGameAdapter);
	}
	
	/**
	 * Affiche le dialog de confirmation pour la suppression d'un match.
	 */
	protected void showDeleteDialog() {
		
		
		// Nothing happens while a dialog already exists, and the dialog is shown only if the
		// activity is not finishing.
		if (this.dialogView == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final LayoutInflater layoutinflater = LayoutInflater.from(this);
			dialogView = layoutinflater.inflate(R.layout.bd_confirmer_suppression_svg, null);
			
			
			builder.setCancelable(true);
			builder.setTitle(getResources().getString(R.string.bd_suppscores_svg_titre));
			builder.setView(dialogView);
			builder.setPositiveButton(getResources().getString(R.string.valider), confirmDeleteListener);
			builder.setNegativeButton(getResources().getString(R.string.annuler), cancelDeleteListener);
			
			// Cancelling with back or an outside tap also clears the state, so the next delete tap
			// can open a new dialog.
			builder.setOnCancelListener(dismissListener);
			
			confirmDialog = builder.create();
			if (!isFinishing())
				confirmDialog.show();
		}
	}
	
	/**
	 * Réinitialise l'état des composants liés au dialog de confirmation pour la suppression d'un match.
	 */
	private void resetDialogState() {
		dialogView = null;
		confirmDialog = null;
		pendingDeleteView = null;
	}
	
	/**
	 * Gestionnaire d'évènement "validation".
	 */
	private DialogInterface.OnClickListener confirmDeleteListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			
			// pendingDeleteView was set by the delete label's click just before the dialog opened.
			LinearLayout mainLayout = (LinearLayout)(pendingDeleteView.getParent().getParent().getParent());

			TextView nomEq1 = (TextView) mainLayout.findViewById(R.id.textView_nom_equipe_1);
			TextView nomEq2 = (TextView) mainLayout.findViewById(R.id.textView_nom_equipe_2);

			TeamDatabase teamDB = new TeamDatabase(PartiesSauvegardees.this);
			teamDB.openDatabase();
			
			String nomEq1_str = nomEq1.getText().toString();
			Player equipe1 = teamDB.findTeamByName(nomEq1_str);
			
			String nomEq2_str = nomEq2.getText().toString();
			Player equipe2 = teamDB.findTeamByName(nomEq2_str);
			
			teamDB.close();
			
			ScoreDao scoreDao = new ScoreDao(PartiesSauvegardees.this);
			scoreDao.openDatabase();
			
			// As in removeIncompleteMatches, the returned id is needed to delete the menes.
			long gameId = scoreDao.deleteOngoingBetween(equipe1.getId(), equipe2.getId());
			
			scoreDao.close();
			
			MeneDao menesDao = new MeneDao(PartiesSauvegardees.this);
			menesDao.openDatabase();
			
			menesDao.deleteMenesForScore(gameId);
			menesDao.close();

			
			// The list is reloaded first; resetDialogState then lets another deletion start.
			refreshSavedMatches();
			showLongToast(getResources().getString(R.string.partiessauvegardees_effacement_ok));
			resetDialogState();
		}
	};

	/**
	 * Gestionnaire d'évènement "annulation".
	 */
	private DialogInterface.OnClickListener cancelDeleteListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			resetDialogState();
		}
	};
	
	private DialogInterface.OnCancelListener dismissListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			resetDialogState();
		}
	};
	
	/**
	 * Lance la procédure de suppression de match.
	 */
	public void setDeleteClick(TextView deleteTextView) {
		deleteTextView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Stored before showing the dialog, because the confirm handler reads it when the
				// positive button is pressed.
				pendingDeleteView = v;
				showDeleteDialog();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView (R.layout.activity_parties_sauvegardees);
		super.onCreate(savedInstanceState);
		
	    dialogView = null;
		confirmDialog = null;
	    pendingDeleteView = null;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloaded each time the screen becomes visible, which also reruns the cleanup of
		// incomplete matches.
		refreshSavedMatches();
	}
	
	/**
	 * Team changes do not refresh the list; it is reloaded only in onStart and after a deletion.
	 */
	@Override
	protected void onTeamsUpdated(ArrayList<Player> teams) {
	}
	
	@Override
	protected void onTeamsRemoved(ArrayList<Long> ids) {
	}
}
