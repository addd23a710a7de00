/*
 * Shows and edits the running score of a two-team game, persisting the Match as the current game
 * through ScoreDao after every score change made by the buttons, the multi-point picker and the
 * dialogs. Before each change, ensureTimerFor starts or switches a ten-second round timer that
 * snapshots both scores. saveRound later turns the score differences into round rows through
 * MeneDao and links shots through TirDao; it runs on expiry, when the other team scores, or before
 * a reset, save, load or victory. dialogView serves as the open-dialog flag, and closeDialog
 * clears it along with the selected team and any deferred promo. Team changes arrive from the
 * dialogs here and from a local broadcast, and they either retag stored rounds and shots or reset
 * the game.
 */
package com.alvabex.scorespetanque;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import animation.TimerAnimation;

import app.database.MeneDao;
import app.database.ScoreDao;
import app.database.SettingsDao;
import app.database.TeamDatabase;
import app.database.TirDao;

import model.Match;
import model.Player;
import model.Round;
import model.Settings;

import ui.ThemeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main scoring screen built on NavigationDrawerActivity, which supplies the locked flag,
 * openScoreHistory, the toast helpers, setHelpSection and the team, game and premium callbacks
 * overridden here.
 */
public class MainActivity extends NavigationDrawerActivity {

	/**
	 * Delay in ms before the round timer saves the round on its own; startRoundTimer also uses it
	 * as the bar animation length, so both run over the same 10000 ms.
	 */
	private final int roundTimeoutMs = 10000;
	private final int promoDelayMs = 3000;

	/**
	 * Upper bound of points stored in one round row; saveRound splits larger gains into several
	 * rows of at most this many, and the multi-points dialog offers 1 to 6.
	 */
	private final int maxPointsPerRound = 6;

	/**
	 * Current game; its id is the key under which rounds and shots are stored, and every score
	 * change is written back with ScoreDao.saveCurrent.
	 */
	protected Match game;
	protected Player team1;
	protected Player team2;
	/**
	 * Set when maybeShowPromo is called while another dialog is open; closeDialog clears it and
	 * retries the promo once the dialog is gone.
	 */
	protected boolean promoPending = false;

	/**
	 * Dialog built by the latest show method, or null; addScore only opens the victory dialog
	 * while this is null.
	 */
	protected android.app.AlertDialog dialog;
	/**
	 * Non-null while a dialog built here is open; the show methods that check it do nothing in
	 * that case, so these dialogs do not stack.
	 */
	protected View dialogView;
	/**
	 * Set by selectTeam to the very Player object held in team1 or team2, so copyFrom in
	 * replaceTeam changes that team in place.
	 */
	private Player editedTeam;
	/**
	 * Opponent of editedTeam; its name is excluded from the name list and refused as a
	 * replacement.
	 */
	private Player otherTeam;
	/**
	 * Team a dialog acts on, AUCUNE when none; closeDialog resets it, so dialog handlers must read
	 * it before calling closeDialog.
	 */
	private Player.Team selectedTeam;
	/**
	 * True from startRoundTimer until saveRound runs; it guards against the same points being
	 * saved twice.
	 */
	private boolean timerRunning = false;
	private Timer roundTimer;
	/**
	 * Both scores captured when the round timer starts; saveRound records the difference from
	 * these values.
	 */
	private int team1ScoreAtStart, team2ScoreAtStart;
	private Settings settings;
	/**
	 * Team whose score change started the running timer; a change by the other team closes that
	 * round first.
	 */
	private Player.Team timerTeam;

	private final String logTag = MainActivity.class.getName();

	/**
	 * Receives the majEquipes local broadcast; registered in onStart and unregistered in
	 * onDestroy.
	 */
	protected BroadcastReceiver updateReceiver;

	/**
	 * Default team names read from resources in onCreate; being static, the values from the latest
	 * onCreate are shared by every instance.
	 */
	public static String team1Name;
	public static String team2Name;
	/**
	 * Bar animated by TimerAnimation during a running round.
	 */
	View timerView;

	/**
	 * Counterpart of keepScreenOn; onStop calls it whatever the setting, so the keep-on flag is
	 * dropped whenever the screen stops being visible.
	 */
	private void allowScreenOff() {
		//Permet l'extinction des écrans
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * @brief Méthode à appeler lorsque l'activité se lance
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The app's chosen locale is applied to the resources before the layout is inflated, so
		// the layout and the strings read below use it.
		Configuration config = getResources().getConfiguration();
		config.locale = ((SPApplication)this.getApplication()).getCurrentLocale();
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);

		/* Interface sans données */
		settings = Settings.getInstance(this);

		team1Name = getResources().getString(R.string.nomEquipe1);
		team2Name = getResources().getString(R.string.nomEquipe2);

		// No dialog is open at start, so no team is selected.
		editedTeam = null;
		otherTeam = null;
		selectedTeam = Player.Team.AUCUNE;

		// locked is inherited; every click handler below checks it and shows a toast instead of
		// acting while it is true.
		locked = false;
		timerView = findViewById(R.id.view_timer_mene);

		setHelpSection("mainactivity");

		/* Chargement d'un score en cours */
		ScoreDao scoreDao = new ScoreDao(this);
		scoreDao.openDatabase();
		// findCurrent returns the persisted current game, or null when there is none, which picks
		// the branch below.
		game = scoreDao.findCurrent();
		scoreDao.close();

		// Created here but only registered in onStart, so broadcasts sent before onStart are not
		// received.
		updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				handleTeamUpdate(intent);
			}
		};

		if(game != null) {
			TeamDatabase baseEquipe = new TeamDatabase(this);
			baseEquipe.openDatabase();

			team1 = baseEquipe.findTeamById(game.getTeamId(Player.Team.EQUIPE_1));
			team2 = baseEquipe.findTeamById(game.getTeamId(Player.Team.EQUIPE_2));

			baseEquipe.close();

			// A resumed game with no points yet loads silently; one with points shows the
			// loaded-game dialog.
			boolean scoreEnCours = !game.isScoreless();

			if (scoreEnCours) {
				showGameLoadedDialog(true);
			}
		}
		else {
			/* Chargement des équipes de base puisqu'il n'y a pas de score en cours */
			TeamDatabase baseEquipe = new TeamDatabase(this);
			baseEquipe.openDatabase();
			ArrayList<Player> baseTeams;
			baseTeams = baseEquipe.listBaseTeams();
			// The first two base teams become the default pair; listBaseTeams must return at least
			// two entries or get throws.
			team1 = baseTeams.get(0);
			team2 = baseTeams.get(1);
			baseEquipe.close();


			game = new Match(team1.getId(), team2.getId(), this);

			// resetScores also deletes any rounds and shots stored under the new game's id and
			// persists the zero scores.
			resetScores();
		}

		((TextView) findViewById(R.id.textView_nom_eq1)).setText(team1.getName());
		((TextView) findViewById(R.id.textView_nom_eq2)).setText(team2.getName());

		((TextView) findViewById(R.id.textView_score_eq1)).setText(String.valueOf(game.getScore(Player.Team.EQUIPE_1)));
		((TextView) findViewById(R.id.textView_score_eq2)).setText(String.valueOf(game.getScore(Player.Team.EQUIPE_2)));

		// ECOUTEURS
		// Mene nulle
		findViewById(R.id.button_mene_nulle).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!locked) {
					showDrawDialog();
				} else {
					showShortToast(getResources().getString(R.string.interfacelockee));
				}
			}
		});

		// Nouveau tir
		findViewById(R.id.button_ajouter_tir).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!locked) {
					Intent i = new Intent(MainActivity.this, ActivityNouveauTir.class);
					// The new-shot screen gets the current game id so the shot is stored under it.
					i.putExtra("NouvTir_extra_idScore", game.getId());
					startActivity(i);
				} else {
					showShortToast(getResources().getString(R.string.interfacelockee));
				}
			}
		});

		// Décompte de l'équipe 1
		findViewById(R.id.button_moins_eq1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!locked) {
					// ensureTimerFor runs before addScore so the round snapshot holds the score
					// from before this change; in the other order the point would be missing from
					// the round's difference.
					ensureTimerFor(Player.Team.EQUIPE_1);
					// A minus also goes through the round timer; if it takes the score below the
					// snapshot, saveRound sees a negative difference and trims stored rounds.
					addScore(Player.Team.EQUIPE_1, -1);
				} else {
					showShortToast(getResources().getString(R.string.interfacelockee));
				}
			}
		});
		// Décompte de l'équipe 2
		findViewById(R.id.button_moins_eq2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!locked) {
					ensureTimerFor(Player.Team.EQUIPE_2);
					addScore(Player.Team.EQUIPE_2, -1);
				} else {
					showShortToast(getResources().getString(R.string.interfacelockee));
				}
			}
		});

		// Décompte de l'équipe 1
		findViewById(R.id.button_plus_eq1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!locked) {
					ensureTimerFor(Player.Team.EQUIPE_1);
					addScore(Player.Team.EQUIPE_1, 1);
				} else {
					showShortToast(getResources().getString(R.string.interfacelockee));
				}
			}
		});
		// A long press offers 1 to 6 points at once; returning true consumes the press so the
		// click listener does not also add a point.
		findViewById(R.id.button_plus_eq1).setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if(!locked) {
					showMultiPointsDialog(Player.Team.EQUIPE_1);
				} else {
					showShortToast(getResources().getString(R.string.interfacelockee));
				}
				return true;
			}
		});

		// Décompte de l'équipe 2
		findViewById(R.id.button_plus_eq2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!locked) {
					ensureTimerFor(Player.Team.EQUIPE_2);
					addScore(Player.Team.EQUIPE_2, 1);
				} else {
					showShortToast(getResources().getString(R.string.interfacelockee));
				}
			}
		});

		findViewById(R.id.button_plus_eq2).setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if(!locked) {
					showMultiPointsDialog(Player.Team.EQUIPE_2);
				} else {
					showShortToast(getResources().getString(R.string.interfacelockee));
				}
				return true;
			}
		});

		// Réinitialiser les scores
		findViewById(R.id.button_reinitialiser).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!locked) {
					showResetDialog();
				} else {
					showShortToast(getResources().getString(R.string.interfacelockee));
				}
			}
		});

		// Sauvegarder le score
		findViewById(R.id.button_sauver).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!locked) {
					showSaveDialog();
				} else {
					showShortToast(getResources().getString(R.string.interfacelockee));
				}
			}
		});

		// Noms des équipes
		findViewById(R.id.textView_nom_eq1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!locked) {
					showTeamNameDialog(Player.Team.EQUIPE_1);
				} else {
					showShortToast(getResources().getString(R.string.interfacelockee));
				}
			}
		});
		findViewById(R.id.textView_nom_eq2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!locked) {
					showTeamNameDialog(Player.Team.EQUIPE_2);
				} else {
					showShortToast(getResources().getString(R.string.interfacelockee));
				}
			}
		});

		//Bouton pour locker l'interface
		((CompoundButton) findViewById(R.id.bouton_lock)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The lock lasts until this toggle is switched off; onCreate starts it at false.
				locked = isChecked;
			}
		});
	}

	/**
	 * Configure l'écouteur pour le bouton historique et le cadenas
	 */
	private void setupHistory() {
		TextView historique = (TextView) findViewById(R.id.tv_historique_menes);
		ImageView cadenas = (ImageView) findViewById(R.id.ic_cadenas);

		// When isConfirmExit is true the padlock is hidden and the history label is white,
		// otherwise the padlock shows and the label is red.
		if (settings.isConfirmExit()) {
			cadenas.setVisibility(View.INVISIBLE);
			historique.setTextColor(this.getResources().getColor(R.color.blanc));
		} else {
			cadenas.setVisibility(View.VISIBLE);
			historique.setTextColor(this.getResources().getColor(R.color.texteRouge));
		}
		historique.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!locked) {
					// The history screen gets both team ids and the current game; the click is
					// refused while the screen is locked.
					openScoreHistory(team1.getId(), team2.getId(), game);
				} else {
					showShortToast(getResources().getString(R.string.interfacelockee));
				}
			}
		});
	}

	/**
	 * Définit le nouveau score d'une équipe
	 *
	 * @param team L'équipe à modifier
	 * @param value La valeur de points à ajouter (ou enlever)
	 */
	private void addScore(Player.Team team, int value) {
		TextView viewScore = null;

		// AUCUNE or any other team leaves viewScore null, so nothing changes and nothing is saved.
		switch (team) {
			case EQUIPE_1:
				viewScore = (TextView) findViewById(R.id.textView_score_eq1);
				break;
			case EQUIPE_2:
				viewScore = (TextView) findViewById(R.id.textView_score_eq2);
				break;
			default:
				break;
		}

		if(viewScore != null) {
			// The Match receives the score limit as a bound with the change; the view then shows
			// whatever score the Match holds.
			game.addPointsChecked(team, value, settings.getScoreLimit());

			viewScore.setText(String.valueOf(game.getScore(team)));

			// Each change is stored as the current game right away, so a restart resumes this
			// exact score.
			ScoreDao scoreDao = new ScoreDao(this);
			scoreDao.openDatabase();
			scoreDao.saveCurrent(game);
			scoreDao.close();

			// Victory requires an exact match with the limit and no open dialog. Example: with
			// limit 13, a score of 12 plus 1 gives 13 and opens the victory dialog, but only when
			// dialog is null.
			if (game.getScore(team) == settings.getScoreLimit() && dialog == null) {
				if(timerRunning) {
					// Cancelling first discards the timer's scheduled task; saveRound then records
					// the winning round and hides the bar.
					roundTimer.cancel();
				}
				saveRound(true);
				showVictoryDialog(team);

			}
		}
	}

	/**
	 * Vérifie si le score d'une équipe est supérieur ou égal à la limite de points, et le corrige si cela est le cas.
	 */
	private void checkVictory() {
		// A score at or over the limit is lowered by (score - limit) + 1. Example: with limit 13,
		// a score of 15 gives a change of -3, aiming at 12, and a score of 13 gives -1.
		if(game.getScore(Player.Team.EQUIPE_1) >= settings.getScoreLimit()) {
			// The timer starts for this team before the change, so the saveRound call just below
			// records the decrease against the stored rounds at once.
			ensureTimerFor(Player.Team.EQUIPE_1);
			addScore(Player.Team.EQUIPE_1, -(game.getScore(Player.Team.EQUIPE_1) - settings.getScoreLimit()) -1); //On redescend juste sous la valeur limite
			saveRound(true);
		}
		if(game.getScore(Player.Team.EQUIPE_2) >= settings.getScoreLimit()) {
			ensureTimerFor(Player.Team.EQUIPE_2);
			addScore(Player.Team.EQUIPE_2, -(game.getScore(Player.Team.EQUIPE_2) - settings.getScoreLimit()) -1); //On redescend juste sous la valeur limite
			saveRound(true);
		}
	}

	/**
	 * Sélectionne une équipe pour l'afficher et éditer ses informations
	 *
	 * @param team L'équipe à sélectionner
	 */
	protected void selectTeam(Player.Team team) {
		// EQUIPE_1 and EQUIPE_2 point editedTeam at the held Player and otherTeam at its opponent,
		// AUCUNE clears both, and selectedTeam is set in every case.
		switch (team) {
			case EQUIPE_1:
				editedTeam = team1;
				otherTeam = team2;
				break;
			case EQUIPE_2:
				editedTeam = team2;
				otherTeam = team1;
				break;
			case AUCUNE:
				editedTeam = null;
				otherTeam = null;
			default:
				break;
		}

		this.selectedTeam = team;
	}

	/**
	 * Clears only the team references; closeDialog resets selectedTeam separately.
	 */
	protected void clearEditedTeams() {
		editedTeam = null;
		otherTeam = null;
	}

	/**
	 * Met les scores à 0, supprime les menes données pour le score en cours et le repasse en amical
	 */
	private void resetScores() {
		// A running round is closed first. Rounds and shots of this game are deleted, then both
		// scores are set to zero and persisted.
		if(timerRunning) {
			roundTimer.cancel();
			saveRound(true);
		}

		MeneDao meneDao = new MeneDao(this);
		meneDao.openDatabase();

		// The rounds are deleted before the scores are zeroed. The zeroing below calls addScore
		// without ensureTimerFor, so it does not start a timer or add a round.
		long nbMenesSuppr = meneDao.deleteMenesForScore(game.getId());
		meneDao.close();

		Log.d(logTag, "resetScores, nb menes supprimees : " + nbMenesSuppr);

		TirDao tirDao = new TirDao(this);
		tirDao.openDatabase();

		long nbTirsSuppr = tirDao.deleteTirsByScore(game.getId());
		tirDao.close();

		Log.d(logTag, "resetScores, nb tirs sans mene supprimes : " + nbTirsSuppr);

		game.setType(Match.MatchType.AMICAL);

		// Adding the negative of each score brings it to zero, and every call saves the game; a
		// score already at 0 adds 0 and still saves.
		addScore(Player.Team.EQUIPE_1, -game.getScore(Player.Team.EQUIPE_1));
		addScore(Player.Team.EQUIPE_2, -game.getScore(Player.Team.EQUIPE_2));
	}

	/**
	 * Supprime des objets associés à la boîte de dialogue fermée
	 */
	private void closeDialog() {
		// The dialog end paths here call this method. It does not dismiss anything itself: buttons
		// and cancel close the dialog on their own, and list handlers call dialog.dismiss first.
		clearEditedTeams();
		this.selectedTeam = Player.Team.AUCUNE;
		this.dialogView = null;
		this.dialog = null;

		// A promo deferred while this dialog was open is retried now that dialogView is null, so
		// it cannot be deferred again.
		if(promoPending) {
			promoPending = false;
			maybeShowPromo();
		}
	}

	/**
	 * Sauvegarde la ou les menes marquées depuis le démarrage du timer
	 *
	 * @param showAnimation Indique si l'on doit masquer la barre du timer
	 */
	private void saveRound(final boolean showAnimation) {
		// Does nothing unless a round is running; ensureTimerFor passes false because a new bar
		// starts right away.
		if(timerRunning) {
			Log.d(logTag, "   On sauve la (les ?) mene(s) !");

			// Cleared first so that a timer task posted before this save sees false at its own
			// check and does not save the same points twice.
			timerRunning = false;
			// Differences from the timer snapshot; each may be positive, negative or zero, and the
			// two teams are handled independently.
			final int diff1 = game.getScore(Player.Team.EQUIPE_1) - team1ScoreAtStart;
			final int diff2 = game.getScore(Player.Team.EQUIPE_2) - team2ScoreAtStart;

			MeneDao meneDao = new MeneDao(this);
			meneDao.openDatabase();
			TirDao tirDao = new TirDao(this);
			tirDao.openDatabase();

			if(diff1 > 0) {
				Log.d(logTag, "     eq1 marque " + diff1 + " pts");

				int reste = diff1;
				// Gains are split into rows of at most maxPointsPerRound. Example: diff1 = 14
				// inserts 6 (rest 8), then 6 (rest 2), then 2 (rest -4), and stops; the do-while
				// body runs at least once, and diff1 > 0 was already checked.
				do {
					int diffActuelle = reste;
					if(diffActuelle > maxPointsPerRound) {
						diffActuelle = maxPointsPerRound;
					}

					// Each round row is stamped with the current time and tagged with the scoring
					// team's id under the current game.
					long idInsere = meneDao.insertMene(new Round(game.getId(), game.getTeamId(Player.Team.EQUIPE_1),
							diffActuelle, Calendar.getInstance().getTimeInMillis()));
					// releaseMene gets the new round id and returns a count that is logged as
					// updated shots.
					int compteur = tirDao.releaseMene(idInsere);

					Log.d(logTag, "Nb de tirs maj : " + compteur + ". Id mene : " + idInsere);
					reste -= maxPointsPerRound;
				} while(reste > 0);
			}
			else if(diff1 < 0) {
				Log.d(logTag, "     eq1 a perdu " + diff1 + " pts");

				int reste = diff1;
				// A loss is taken back from stored rounds: adjustLastMenePoints returns what is
				// still to remove, and the loop repeats while that remainder is negative.
				while(reste < 0) {
					reste = meneDao.adjustLastMenePoints(game.getId(), game.getTeamId(Player.Team.EQUIPE_1), reste);
				}
			}

			if(diff2 > 0) {
				Log.d(logTag, "     eq2 marque " + diff2 + " pts");

				int reste = diff2;
				do {
					int diffActuelle = reste;
					if(diffActuelle > maxPointsPerRound) {
						diffActuelle = maxPointsPerRound;
					}

					long idInsere = meneDao.insertMene(new Round(game.getId(), game.getTeamId(Player.Team.EQUIPE_2),
							diffActuelle, Calendar.getInstance().getTimeInMillis()));
					int compteur = tirDao.releaseMene(idInsere);

					Log.d(logTag, "Nb de tirs maj : " + compteur + ". Id mene : " + idInsere);
					reste -= maxPointsPerRound;
				} while(reste > 0);
			}
			else if(diff2 < 0) {
				Log.d(logTag, "     eq2 a perdu " + diff2 + " pts");

				int reste = diff2;
				while(reste < 0) {
					reste = meneDao.adjustLastMenePoints(game.getId(), game.getTeamId(Player.Team.EQUIPE_2), reste);
				}
			}

			meneDao.close();
			tirDao.close();

			// Cancelling and dropping the timer makes the guard in the timer task see this round
			// as finished.
			roundTimer.cancel();
			roundTimer = null;

			// View changes and the toast are posted to the main looper.
			Handler handler = new Handler(getMainLooper());
			// diff1 and diff2 are final so this runnable can capture them; the team name lookup
			// and the toast happen when it runs.
			handler.post(new Runnable() {
				public void run() {
					if(showAnimation) {
						hideTimerView();
					}

					TeamDatabase db = new TeamDatabase(MainActivity.this);
					db.openDatabase();

					String teamWhoScored = "";
					String score = "";
					// The toast names one team only, and team 1 wins when both changed. Example:
					// diff1 = 0, diff2 = 3 shows team 2 with +3; diff1 = -2 shows -2, since the
					// number already carries its sign.
					if(diff1 != 0) {
						teamWhoScored = db.findTeamById(game.getTeamId(Player.Team.EQUIPE_1)).getName();

						if(diff1 < 0) {
							score = "" + diff1; /* Il y a déjà un moins */
						}
						else {
							score = "+" + diff1;
						}
					}
					else if(diff2 != 0) {
						teamWhoScored = db.findTeamById(game.getTeamId(Player.Team.EQUIPE_2)).getName();

						if(diff2 < 0) {
							score = "" + diff2; /* Il y a déjà un moins */
						}
						else {
							score = "+" + diff2;
						}
					}

					db.close();

					// No toast when neither score moved, for example after +1 then -1 within the
					// same round.
					if(diff1 != 0 || diff2 != 0) {
						showRoundSavedToast(teamWhoScored, score);
					}
				}
			});

			emptyHook();
		}
	}

	/**
	 * Affiche une publicité pour la version premium de l'appli
	 */
	private void maybeShowPromo() {
		// While another dialog is open the promo is only flagged, and closeDialog retries it.
		if (this.dialogView == null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			boolean afficherPromo = prefs.getBoolean("displayBDPromo", true);

			// The promo needs the displayBDPromo preference (default true), isConfirmExit false,
			// and a current time not past a fixed cutoff instant.
			if (afficherPromo && !settings.isConfirmExit()) {
				Calendar dateLimite = Calendar.getInstance();
				dateLimite.set(2020, 7, 11, 0, 01);
				if (Calendar.getInstance().getTimeInMillis() <= dateLimite.getTimeInMillis()) {
					showPromoDialog();
				}
			}
		}
		else {
			this.promoPending = true;
		}
	}

	/**
	 * Affiche un toast indiquant la mene enregistrée pour l'équipe marquante et son score
	 */
	private void showRoundSavedToast(String equipeMenante, String score) {
		// The format string takes the team name and then the signed points.
		Toast.makeText(this, String.format(getResources().getString(R.string.infoMeneEnregistree), equipeMenante, score),
				Toast.LENGTH_LONG).show();
	}
	/**
	 * Cache la barre du timer
	 */
	private void hideTimerView() {
		// Clearing the animation before hiding the layout stops the bar; startTimerAnimation makes
		// the layout visible again.
		timerView.clearAnimation();
		RelativeLayout timerLayout = (RelativeLayout) findViewById(R.id.layout_timer_mene);
		timerLayout.setVisibility(View.GONE);
	}

	/**
	 * Configure l'écouteur du bouton premium
	 */
	private void setupPremiumButton() {
		Button premiumButton = (Button) findViewById(R.id.bt_devenez_premium);

		// The button may be absent from the layout, so a null lookup is skipped.
		if(premiumButton != null) {
			premiumButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(MainActivity.this, DevenezPremium.class);
					startActivity(i);
				}
			});
		}
	}

	/**
	 * Configure l'écouteur de l'image FE
	 */
	private void setupFeImage() {
		ImageView feImage = (ImageView) findViewById(R.id.imageView_fe);

		if(feImage != null) {
			feImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showFranceExplorerDialog();
				}
			});
		}
	}

	/**
	 * Remplace l'équipe sélectionnée par l'équipe donnée
	 *
	 * @param player L'équipe qui remplace l'équipe sélectionnée
	 */
	protected void replaceTeam(Player player) {
		// editedTeam must have been set by selectTeam; copyFrom changes the team1 or team2 object
		// itself, so later reads of those fields see the new team.
		editedTeam.copyFrom(player);

		switch(selectedTeam) {
			case EQUIPE_1:
				((TextView) findViewById(R.id.textView_nom_eq1)).setText(player.getName());
				break;
			case EQUIPE_2:
				((TextView) findViewById(R.id.textView_nom_eq2)).setText(player.getName());
				break;
			default:
				break;
		}

		// The old id is read before setTeamId below, and the rounds and shots of this game are
		// moved from it to the new team id.
		long oldTeamId = game.getTeamId(selectedTeam);

		/* Mise à jour de la base */
		MeneDao meneDao = new MeneDao(this);
		meneDao.openDatabase();
		meneDao.updateTeamForScore(game.getId(), oldTeamId, player.getId());
		meneDao.close();

		TirDao tirDao = new TirDao(this);
		tirDao.openDatabase();
		tirDao.updateIdEquipe(oldTeamId, player.getId(), game.getId());
		tirDao.close();

		game.setTeamId(selectedTeam, player.getId());

		ScoreDao scoreDao = new ScoreDao(this);
		scoreDao.openDatabase();
		scoreDao.saveCurrent(game);
		scoreDao.close();
	}

	/**
	 * Libère les ressources liées à l'activité
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any running round is recorded as the activity goes away; saveRound cancels the timer, so
		// its scheduled save is dropped.
		saveRound(true);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
	}


	/**
	 * @brief Méthode à appeler lorsque l'activité reprend la main
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Scores left at or over the limit are brought back under it whenever the screen resumes.
		checkVictory();

		ScoreDao scoreDao = new ScoreDao(this);
		scoreDao.openDatabase();
		Match savedGame = scoreDao.findById(game.getId());
		scoreDao.close();

		// If the current game row no longer exists, the screen starts over with zero scores.
		if(savedGame == null) {
			/* Le score en cours n'existe plus dans la base */
			resetScores();

		}

	}

	/**
	 * Enregistre le récepteur de mise à jour d'équipes et configure l'interface
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Teams changed on other screens reach handleTeamUpdate through this action.
		LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("majEquipes"));
		if (settings.isKeepScreenOn()) {
			// The screen is kept on only when isKeepScreenOn is true. onStop always clears the flag.
			keepScreenOn();
		}
		updatePremiumUi();
		ThemeUtils.applyWindowTheme(this.getWindow(), settings);
		setupMultiTeamButton();

		// The what's-new check runs only when the news screen was not opened, so at most one of
		// the two starts per onStart.
		if(!showNewsIfNeeded()) {
			showWhatsNewIfUpdated();
		}
	}

	/**
	 * Autorise de nouveau l'extinction de l'écran lorsque l'activité n'est plus visible
	 */
	@Override
	protected void onStop() {
		super.onStop();
		allowScreenOff();
		// Window theme changes made in onStart are undone while the screen is not visible.
		ThemeUtils.restoreWindowTheme(this.getWindow(), settings);
	}

	/**
	 * Notifie l'activité de la mise à jour d'équipes
	 *
	 * @param updatedTeams Les équipes qui ont été modifiées
	 */
	@Override
	protected void onTeamsUpdated(ArrayList<Player> updatedTeams) {
		for(Player p : updatedTeams) {
			// Teams are matched by id; the data is copied into the held Player so editedTeam
			// references stay valid, and only the names on screen are refreshed.
			if(team1.getId() == p.getId()) {
				/* Mise à jour de l'équipe 1 */
				team1.copyFrom(p);
				((TextView) findViewById(R.id.textView_nom_eq1)).setText(team1.getName());
			}

			else if(team2.getId() == p.getId()) {
				/* Mise à jour de l'équipe 2 */
				team2.copyFrom(p);
				((TextView) findViewById(R.id.textView_nom_eq2)).setText(team2.getName());
			}
		}
	}

	/**
	 * Notifie l'activité de la destruction d'équipes
	 *
	 * @param removedTeamIds Les équipes qui ont été supprimées
	 */
	@Override
	protected void onTeamsRemoved(ArrayList<Long> removedTeamIds) {
		for(long id : removedTeamIds) {
			if(team1.getId() == id) {
				TeamDatabase db = new TeamDatabase(this);
				db.openDatabase();
				// A removed team is replaced by the base team that findOtherBaseTeam picks against
				// the opponent, and the game is retagged to it.
				team1 = db.findOtherBaseTeam(team2);
				((TextView) findViewById(R.id.textView_nom_eq1)).setText(team1.getName());
				game.setTeamId(Player.Team.EQUIPE_1, team1.getId());
				db.close();
			}
			else if(team2.getId() == id) {
				TeamDatabase db = new TeamDatabase(this);
				db.openDatabase();
				team2 = db.findOtherBaseTeam(team1);
				((TextView) findViewById(R.id.textView_nom_eq2)).setText(team2.getName());
				game.setTeamId(Player.Team.EQUIPE_2, team2.getId());
				db.close();
			}
		}

		// The reset runs whenever this method is called, whether or not a displayed team was among
		// the ids.
		resetScores();
	}

	/**
	 * Notifie l'activité du chargement d'un nouveau score en cours.
	 * Ce score remplace le précédent score en cours.
	 *
	 * @param newGame Le score en cours à charger
	 */
	@Override
	protected void handleNewGame(Match newGame) {
		// The running round belongs to the game being replaced.
		if(timerRunning) {
			// Cancelled before saveRound so the old timer's scheduled task is discarded.
			roundTimer.cancel();
			saveRound(true);
		}
		// The new game replaces the old one before its teams are looked up.
		game = newGame;

		TeamDatabase baseEquipe = new TeamDatabase(this);
		baseEquipe.openDatabase();

		team1 = baseEquipe.findTeamById(game.getTeamId(Player.Team.EQUIPE_1));
		team2 = baseEquipe.findTeamById(game.getTeamId(Player.Team.EQUIPE_2));

		baseEquipe.close();

		((TextView) findViewById(R.id.textView_nom_eq1)).setText(team1.getName());
		((TextView) findViewById(R.id.textView_nom_eq2)).setText(team2.getName());

		((TextView) findViewById(R.id.textView_score_eq1)).setText(String.valueOf(game.getScore(Player.Team.EQUIPE_1)));
		((TextView) findViewById(R.id.textView_score_eq2)).setText(String.valueOf(game.getScore(Player.Team.EQUIPE_2)));

		long oldGameId = game.getId();

		/* On enregistre le score en cours dans la BDD */
		ScoreDao scoreDao = new ScoreDao(this);
		scoreDao.openDatabase();
		// The loaded game becomes the persisted current game.
		scoreDao.saveCurrent(game);

		/* On supprime les menes qu'il y avait avant dans le score courant */
		MeneDao meneDao = new MeneDao(this);
		meneDao.openDatabase();
		meneDao.deleteMenesForScore(game.getId());

		/* On déplace les menes du score chargé vers le score courant */
		meneDao.moveMenesToScore(oldGameId, game.getId());
		meneDao.close();

		TirDao tirDao = new TirDao(this);
		tirDao.openDatabase();
		/* On supprime les tirs qu'il y avait avant dans le score courant */
		tirDao.deleteTirsByScore(game.getId());

		/* On déplace les tirs du score chargé vers le score courant */
		tirDao.updateIdScore(oldGameId, game.getId());
		tirDao.close();

		/* On supprime l'éventuelle ancienne sauvegarde pour les mêmes équipes */
		scoreDao.deleteOngoingBetween(team1.getId(), team2.getId());
		scoreDao.close();

		// false selects the loaded-game message rather than the resumed-game one.
		showGameLoadedDialog(false);
		emptyHook();
	}

	/**
	 *  Gère la mise à jour et la suppression d'équipes reçues par diffusion
	 */
	protected void handleTeamUpdate(Intent intent) {
		// Extras are numbered from 1. Example: with nbEquipesMaj = 2, the keys nomEquipeMaj1,
		// idEquipeMaj1 and deBaseEquipeMaj1 are read, then the same keys ending in 2; a missing id
		// becomes -1 and a missing base flag true.
		int nbMaj = intent.getIntExtra("nbEquipesMaj", 0);
		ArrayList<Player> equipesMaj = new ArrayList<Player>();

		for(int i = 1; i <= nbMaj; i++) {
			String nomEquipe = intent.getStringExtra("nomEquipeMaj" + i);
			long id = intent.getLongExtra("idEquipeMaj" + i, -1);
			boolean equipeDeBase = intent.getBooleanExtra("deBaseEquipeMaj" + i, true);
			equipesMaj.add(new Player(id, nomEquipe, equipeDeBase));
		}

		if(nbMaj > 0) {
			onTeamsUpdated(equipesMaj);
		}

		// Deletions use the same scheme with nbEquipesSupp and idEquipeSupp plus index; updates
		// are applied before removals.
		int nbSupp = intent.getIntExtra("nbEquipesSupp", 0);
		ArrayList<Long> equipesSupp = new ArrayList<Long>();
		long idEquipeSuppr;
		for(int i = 1; i <= nbSupp; i++) {
			idEquipeSuppr = intent.getLongExtra("idEquipeSupp" + i, -1);
			equipesSupp.add(idEquipeSuppr);
		}

		if(nbSupp > 0) {
			onTeamsRemoved(equipesSupp);
		}
	}

	/**
	 * Affiche une boîte de dialogue indiquant la saisie d'une mene nulle doit être confirmée
	 */
	protected void showDrawDialog() {
		// Skipped entirely while another dialog is open; confirming records a zero-point round,
		// and cancel or back end in closeDialog.
		if(dialogView == null) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogView = LayoutInflater.from(this).inflate(R.layout.bd_ajouter_mene_nulle, null);

			dialogBuilder.setCancelable(true);
			dialogBuilder.setTitle(getResources().getString(R.string.bd_ajouter_mene_nulle_titre));
			dialogBuilder.setView(dialogView);
			dialogBuilder.setPositiveButton(getResources().getString(R.string.valider), drawConfirmListener);
			dialogBuilder.setNegativeButton(getResources().getString(R.string.annuler), dismissListener);
			dialogBuilder.setOnCancelListener(dismissOnCancelListener);

			dialog = dialogBuilder.create();
			// The dialog is shown only while the activity is not finishing; dialog and dialogView
			// stay set either way.
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}

	/**
	 * Affiche une boîte de dialogue indiquant la réinitialisation du score doit être confirmée
	 */
	protected void showResetDialog() {
		// Same pattern as showDrawDialog; confirming leads to resetConfirmListener.
		if(dialogView == null) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

			dialogView = LayoutInflater.from(this).inflate(R.layout.bd_reinitialiser, null);

			dialogBuilder.setCancelable(true);
			dialogBuilder.setTitle(getResources().getString(R.string.bd_reinitialiserScores_titre));
			dialogBuilder.setView(dialogView);
			dialogBuilder.setPositiveButton(getResources().getString(R.string.valider), resetConfirmListener);
			dialogBuilder.setNegativeButton(getResources().getString(R.string.annuler), dismissListener);
			dialogBuilder.setOnCancelListener(dismissOnCancelListener);

			dialog = dialogBuilder.create();
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}

	/**
	 * Affiche une boîte de dialogue indiquant la sauvegarde du score doit être confirmée
	 */
	protected void showSaveDialog() {
		// Confirming leads to saveConfirmListener, which stores the game as a saved score and
		// starts a new one.
		if(dialogView == null) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

			dialogView = LayoutInflater.from(this).inflate(R.layout.bd_confirmer_sauvegarde, null);

			dialogBuilder.setCancelable(true);
			dialogBuilder.setTitle(getResources().getString(R.string.bd_sauverscores_titre));
			dialogBuilder.setView(dialogView);
			dialogBuilder.setPositiveButton(getResources().getString(R.string.valider), saveConfirmListener);
			dialogBuilder.setNegativeButton(getResources().getString(R.string.annuler), dismissListener);
			dialogBuilder.setOnCancelListener(dismissOnCancelListener);

			dialog = dialogBuilder.create();
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}

	/**
	 * Affiche une boîte de dialogue présentant France-Explorateurs, avec une case pour masquer l'icone.
	 * Propose d'ouvrir le play store.
	 */
	protected void showFranceExplorerDialog() {
		// Both buttons read the hide-icon box and save the setting; only the positive one also
		// opens the store listing.
		if(dialogView == null) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

			dialogView = LayoutInflater.from(this).inflate(R.layout.bd_decouvrir_france_explorateurs, null);

			dialogBuilder.setCancelable(true);
			dialogBuilder.setTitle(getResources().getString(R.string.bd_decouvrir_fe_titre));
			dialogBuilder.setView(dialogView);
			dialogBuilder.setPositiveButton(getResources().getString(R.string.decouvrir), franceExplorerListener);
			dialogBuilder.setNegativeButton(getResources().getString(R.string.annuler), feDialogCancelListener);
			dialogBuilder.setOnCancelListener(dismissOnCancelListener);

			CheckBox checkbox = (CheckBox) dialogView.findViewById(R.id.checkBox_masquericone);
			// The box shows the opposite of isShowFeIcon, and both button listeners write the
			// opposite back.
			if(settings.isShowFeIcon()) {
				checkbox.setChecked(false);
			}
			else {
				checkbox.setChecked(true);
			}

			dialog = dialogBuilder.create();
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}

	/**
	 * Affiche une boîte de dialogue informant que la partie a été chargée
	 *
	 * @param resumedFromCache Vrai si c'est la partie en cours qui a été rechargée au lancement
	 */
	protected void showGameLoadedDialog(boolean resumedFromCache) {
		// Unlike most show methods, this one dismisses and clears an open dialog first, so its
		// message always appears.
		if(dialogView != null) {
			dialog.dismiss();
			closeDialog();
		}

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		dialogView = LayoutInflater.from(this).inflate(R.layout.bd_partie_chargee, null);

		dialogBuilder.setCancelable(true);
		dialogBuilder.setTitle(getResources().getString(R.string.bd_partie_chargee_titre));
		dialogBuilder.setView(dialogView);

		int greenColor = getResources().getColor(R.color.texteVert);
		TextView tv = (TextView) dialogView.findViewById(R.id.textView_partie_chargee);
		String msg;

		// resumedFromCache picks between the resumed-game and loaded-game messages, both formatted
		// with the winner's name in green.
		if(resumedFromCache) {
			msg = getResources().getString(R.string.bd_partie_en_cours_chargee);
		}
		else {
			msg = getResources().getString(R.string.bd_partie_chargee);
		}

		// With no winner, the plain message without a name is used in place of msg.
		if(game.getWinner() == Match.Winner.EQUIPE1) {
			// The colour int is written into a font tag and rendered by Html.fromHtml.
			tv.setText(Html.fromHtml(String.format(msg, "<font color = " + greenColor + ">" + team1.getName() + "</font>")));
		}
		else if(game.getWinner() == Match.Winner.EQUIPE2) {
			tv.setText(Html.fromHtml(String.format(msg, "<font color = " + greenColor + ">" + team2.getName() + "</font>")));
		}
		else {
			tv.setText(getResources().getString(R.string.bd_partie_chargee_sans_bouchon));
		}

		dialogBuilder.setPositiveButton(getResources().getString(R.string.valider), dismissListener);

		dialogBuilder.setOnCancelListener(dismissOnCancelListener);

		dialog = dialogBuilder.create();
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Affiche une boîte de dialogue pour modifier le score d'une équipe de plusieurs points
	 *
	 * @param team L'équipe qui a marqué
	 */
	protected void showMultiPointsDialog(Player.Team team) {
		if(dialogView == null) {
			// Stored in the field because the list handler runs later and reads it from there.
			selectedTeam = team;
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

			dialogView = LayoutInflater.from(this).inflate(R.layout.bd_plusieurs_points, null);

			dialogBuilder.setCancelable(true);
			dialogBuilder.setTitle(getResources().getString(R.string.bd_plusieursPoints_titre));
			dialogBuilder.setView(dialogView);
			dialogBuilder.setNegativeButton(getResources().getString(R.string.annuler), dismissListener);
			dialogBuilder.setOnCancelListener(dismissOnCancelListener);

			String teamName = "";

			switch(team) {
				case EQUIPE_1:
					// The name is taken from the screen, so it matches what the user sees.
					teamName = ((TextView) findViewById(R.id.textView_nom_eq1)).getText().toString();
					break;
				case EQUIPE_2:
					teamName = ((TextView) findViewById(R.id.textView_nom_eq2)).getText().toString();
					break;
				default:
					break;
			}

			int greenColor = getResources().getColor(R.color.texteVert);
			teamName = "<font color = " + greenColor + ">" + teamName + "</font>";
			String indicator = String.format(getResources().getString(R.string.bd_plusieursPoints), teamName);
			((TextView) dialogView.findViewById(R.id.textView_plusieurs_points)).setText(Html.fromHtml(indicator));

			ListView listView = (ListView) dialogView.findViewById(R.id.listView_plusieurs_points);

			// Six entries in order; list position p means p + 1 points.
			ArrayList<String> list = new ArrayList<String>();
			list.add(getResources().getString(R.string.bd_plusieursPoints_1points));
			list.add(getResources().getString(R.string.bd_plusieursPoints_2points));
			list.add(getResources().getString(R.string.bd_plusieursPoints_3points));
			list.add(getResources().getString(R.string.bd_plusieursPoints_4points));
			list.add(getResources().getString(R.string.bd_plusieursPoints_5points));
			list.add(getResources().getString(R.string.bd_plusieursPoints_6points));

			ArrayAdapter<String> adapteur = new ArrayAdapter<String>(this,
					R.layout.textview_adapter_blanc_grand, list);

			listView.setAdapter(adapteur);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Copied to a local before closeDialog resets the field to AUCUNE; reading the
					// field afterwards would pass AUCUNE to ensureTimerFor and addScore.
					Player.Team selectedTeam = MainActivity.this.selectedTeam;
					// Closing first makes dialog null again, so a pick that reaches the limit can
					// open the victory dialog in addScore.
					dialog.dismiss();
					closeDialog();
					ensureTimerFor(selectedTeam);
					addScore(selectedTeam, position + 1);
					// Example: position 2 adds 3 points and shows the text of
					// bd_plusieursPoints_3points.
					String pointsStringName = "bd_plusieursPoints_" + (position + 1) + "points";
					int pointsStringId = getResources().getIdentifier(pointsStringName, "string", getPackageName());
					showLongToast(getResources().getString(R.string.plus) + " " + getResources().getString(pointsStringId));
				}
			});

			dialog = dialogBuilder.create();
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}

	/**
	 * Affiche une boîte de dialogue indiquant qu'une version premium existe
	 */
	protected void showPromoDialog() {
		// Three choices: open the upgrade screen, never show again (noThanksListener sets
		// displayBDPromo to false), or later, which only closes the dialog.
		if(dialogView == null) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

			dialogView = LayoutInflater.from(this).inflate(R.layout.bd_promo_premium, null);

			dialogBuilder.setCancelable(true);
			dialogBuilder.setTitle(getResources().getString(R.string.bd_promo_premium_ete_titre));
			dialogBuilder.setView(dialogView);

			TextView tv = (TextView) dialogView.findViewById(R.id.textView_promo_ete);
			tv.setText(Html.fromHtml(getResources().getString(R.string.bd_promo_premium_ete)));

			dialogBuilder.setPositiveButton(getResources().getString(R.string.ok_super), premiumListener);
			dialogBuilder.setNegativeButton(getResources().getString(R.string.non_merci), noThanksListener);
			dialogBuilder.setNeutralButton(getResources().getString(R.string.plus_tard), laterListener);

			dialogBuilder.setOnCancelListener(dismissOnCancelListener);

			dialog = dialogBuilder.create();
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}

	/**
	 * Affiche une boîte de dialogue permettant de modifier le nom d'une équipe
	 *
	 * @param team L'équipe affectée par la modification
	 */
	protected void showTeamNameDialog(Player.Team team) {
		if(dialogView == null) {
			// selectTeam sets editedTeam and otherTeam, which the name lookup below and
			// teamNameListener rely on.
			selectTeam(team);
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

			dialogView = LayoutInflater.from(this).inflate(R.layout.bd_saisie_nom_equipe, null);

			dialogBuilder.setCancelable(true);
			dialogBuilder.setTitle(getResources().getString(R.string.bd_saisieNomEquipe_titre));
			dialogBuilder.setView(dialogView);
			dialogBuilder.setPositiveButton(getResources().getString(R.string.valider), teamNameListener);
			dialogBuilder.setNegativeButton(getResources().getString(R.string.annuler), dismissListener);
			dialogBuilder.setOnCancelListener(dismissOnCancelListener);

			String oldName = editedTeam.getName();
			TeamDatabase db = new TeamDatabase(this);
			db.openDatabase();
			// Existing names other than those of the two playing teams are offered as a list; when
			// there are none, the list heading is hidden.
			ArrayList<String> names = db.listTeamNamesExcluding(oldName, otherTeam.getName());
			db.close();

			boolean dejaUtilisees = (names.size() > 0);

			if(dejaUtilisees) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.textview_adapter_vert, names);
				ListView listView = (ListView) dialogView.findViewById(R.id.listView_equipeExistante);
				listView.setAdapter(adapter);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						String choosenName = ((TextView) view).getText().toString();
						TeamDatabase baseEquipe = new TeamDatabase(MainActivity.this);
						baseEquipe.openDatabase();
						Player player = baseEquipe.findTeamByName(choosenName);
						baseEquipe.close();

						// A picked team carrying the opponent's name is refused with a toast, so a
						// team cannot play against itself.
						if(player.getName().compareTo(otherTeam.getName()) != 0) {
							replaceTeam(player);
						}
						else {
							showLongToast(getResources().getString(R.string.bd_saisieNomEquipe_contreellememe));
						}
						dialog.dismiss();
						closeDialog();
					}
				});
			}
			else {
				TextView textView = (TextView) dialogView.findViewById(R.id.textView_equipeExistante);
				textView.setVisibility(View.GONE);
			}

			dialog = dialogBuilder.create();
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}

	/**
	 * Affiche une boîte de dialogue annonçant la victoire d'une équipe
	 */
	protected void showVictoryDialog(Player.Team team) {
		// Any open dialog is replaced, so the victory is always shown.
		if(dialogView != null) {
			dialog.dismiss();
			closeDialog();
		}

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		dialogView = LayoutInflater.from(this).inflate(R.layout.bd_victoire, null);

		dialogBuilder.setCancelable(true);
		dialogBuilder.setTitle(getResources().getString(R.string.bd_victoireEquipe_titre));
		dialogBuilder.setView(dialogView);

		// Restart archives or discards the game; cancel and back call checkVictory, so play
		// continues below the limit.
		dialogBuilder.setPositiveButton(getResources().getString(R.string.recommencer), rematchListener);

		dialogBuilder.setNegativeButton(getResources().getString(R.string.annuler), victoryNegativeListener);

		dialogBuilder.setOnCancelListener(victoryCancelListener);

		String teamName = "";

		switch(team) {
			case EQUIPE_1:
				teamName = team1.getName();
				break;
			case EQUIPE_2:
				teamName = team2.getName();
				break;
			default:
				break;
		}

		/* Masque la case de sauvegarde selon les réglages */
		if(!settings.isScoreSavingEnabled()) {
			CheckBox cbSvg = (CheckBox) dialogView.findViewById(R.id.checkBox_svg);
			cbSvg.setChecked(false);
			cbSvg.setVisibility(View.GONE);
		}

		int greenColor = getResources().getColor(R.color.texteVert);
		int redColor = getResources().getColor(R.color.texteRouge);

		String winnerHtml = "<font color = " + greenColor + ">" + teamName + "</font>";
		String victoryLine = getResources().getString(R.string.bd_victoireEquipe1);
		String scoreLine = getResources().getString(R.string.bd_victoireEquipe2);
		String team1ScoreHtml;

		// Each score is green when it equals the limit and red otherwise. Example: with limit 13,
		// scores of 13 and 9 show a green 13 and a red 9.
		if(game.getScore(Player.Team.EQUIPE_1) == settings.getScoreLimit()) {
			team1ScoreHtml = "<font color = " + greenColor + ">" + game.getScore(Player.Team.EQUIPE_1) + "</font>";
		}
		else {
			team1ScoreHtml = "<font color = " + redColor + ">" + game.getScore(Player.Team.EQUIPE_1) + "</font>";
		}

		String team2ScoreHtml;
		if(game.getScore(Player.Team.EQUIPE_2) == settings.getScoreLimit()) {
			team2ScoreHtml = "<font color = " + greenColor + ">" + game.getScore(Player.Team.EQUIPE_2) + "</font>";
		}
		else {
			team2ScoreHtml = "<font color = " + redColor + ">" + game.getScore(Player.Team.EQUIPE_2) + "</font>";
		}

		victoryLine = String.format(victoryLine, winnerHtml);
		scoreLine = String.format(scoreLine, team1ScoreHtml, team2ScoreHtml);

		TextView tv = (TextView) dialogView.findViewById(R.id.textView_victoire);
		tv.setText(Html.fromHtml(victoryLine + "<br/><br/>" + scoreLine));

		CheckBox checkBoxSVG = (CheckBox) dialogView.findViewById(R.id.checkBox_svg);
		// The match-type radios are enabled only while saving is ticked.
		checkBoxSVG.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				((RadioButton) dialogView.findViewById(R.id.radiobutton_amical)).setEnabled(isChecked);
				((RadioButton) dialogView.findViewById(R.id.radiobutton_compet)).setEnabled(isChecked);
			}
		});

		dialog = dialogBuilder.create();
		if(!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Affiche les quoi de neuf de la version si une mise à jour a été faite
	 */
	protected void showWhatsNewIfUpdated() {
		Settings oldSettings = Settings.getInstance(this);
		// MIN_VALUE remains when the package lookup fails, so the comparison below cannot open the
		// screen.
		int codeVersionActuelle = Integer.MIN_VALUE;
		String nomVersion = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			codeVersionActuelle = pInfo.versionCode;
			nomVersion = pInfo.versionName;
		}
		catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The screen opens only when the last version code seen is positive and lower than the
		// current code, and a nouveautes_version_<code> string exists.
		if(oldSettings.getLastVersionSeen() > 0 && oldSettings.getLastVersionSeen() < codeVersionActuelle) {
			Intent intent = new Intent(this, ActivityNouveautesVersion.class);
			String strNvId = "nouveautes_version_" + codeVersionActuelle;
			// getIdentifier returns 0 when no string has that name, and the screen is then not
			// started.
			int nvId = getResources().getIdentifier(strNvId, "string", getPackageName());
			if(nvId != 0) {
				intent.putExtra("nvVersion", nvId);
				intent.putExtra("nvVersionVersionName", nomVersion);
				intent.putExtra("versionCode", codeVersionActuelle);

				startActivity(intent);
			}
		}

		// The current code is stored on every call, so the next start compares against this
		// version.
		oldSettings.setLastVersionSeen(codeVersionActuelle);

		SettingsDao settingsDao = new SettingsDao(this);
		settingsDao.openDatabase();
		settingsDao.saveSettings(oldSettings);
		settingsDao.close();
	}

	/**
	 * Configure l'affichage du bouton premium, de l'image FE et de l'historique
	 */
	private void updatePremiumUi() {
		if (settings.isConfirmExit()) {
			hidePremiumButton();
			// With isConfirmExit true, the FE image only shows for a French default locale with
			// isShowFeIcon set. Otherwise the premium button is wired and the FE image hidden.
			if (Locale.getDefault().getLanguage().equals("fr") && settings.isShowFeIcon()) {
				setupFeImage();
			} else {
				hideFeImage();
			}
		} else {
			hideFeImage();
			setupPremiumButton();
		}
		// The history header is configured on every call because its look also depends on
		// isConfirmExit.
		setupHistory();
	}

	/**
	 * Masque le bouton premium
	 */
	private void hidePremiumButton() {
		Button premiumButton = (Button) findViewById(R.id.bt_devenez_premium);
		if(premiumButton != null) {
			premiumButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Masque l'image France-Explorateurs
	 */
	private void hideFeImage() {
		ImageView feImage = (ImageView) findViewById(R.id.imageView_fe);
		if(feImage != null) {
			feImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Lance le timer au premier point marqué ou le redémarre si une autre équipe prend la main
	 */
	private void ensureTimerFor(Player.Team team) {
		// Example: team 1 scores at 0 s and team 2 at 4 s. Team 1's +1 is saved without hiding the
		// bar, and a fresh 10 s timer starts for team 2 with a snapshot that already includes team
		// 1's point. The same team scoring again keeps the running timer without extending it.
		if(!timerRunning) {
			startRoundTimer(team);
		}
		else {
			if(team != timerTeam) {
				roundTimer.cancel();
				saveRound(false);
				startRoundTimer(team);
			}
		}
	}

	/**
	 * Affiche le bouton multi-équipes selon les réglages
	 */
	private void setupMultiTeamButton() {
		ImageView btMulti = (ImageView) findViewById(R.id.iv_rac_multiequipes);

		// The multi-team shortcut is shown only when isShowMultiTeamShortcut is true.
		if (!settings.isShowMultiTeamShortcut()) {
			btMulti.setVisibility(View.GONE);
		} else {
			btMulti.setVisibility(View.VISIBLE);
		}

		// The click handler is attached even while the shortcut is hidden, and it is attached
		// again on each onStart.
		btMulti.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!locked) {
					Intent intent = new Intent(MainActivity.this, ActivityMultiEquipeNouvellePartie.class);
					startActivity(intent);
				} else {
					showShortToast(getResources().getString(R.string.interfacelockee));
				}
			}
		});
	}

	/**
	 * Affiche les news si elles sont activées et qu'elles n'ont pas été repoussées
	 *
	 * @return Vrai si les news sont affichées, faux sinon
	 */
	private boolean showNewsIfNeeded() {
		// Reads a separate news_pref file: the screen opens when voir_les_news (default true) is
		// set and voir_les_news_pas_maintenant (default false) is not.
		SharedPreferences prefs = this.getSharedPreferences("news_pref", Context.MODE_PRIVATE);

		boolean prefsNouveaute = prefs.getBoolean("voir_les_news", true);
		boolean prefAuFuture = prefs.getBoolean("voir_les_news_pas_maintenant", false);

		if (prefsNouveaute && !prefAuFuture) {
			Intent intent = new Intent(MainActivity.this, ActivityNews.class);
			startActivity(intent);
		}

		return (prefsNouveaute && !prefAuFuture);
	}

	/**
	 * Lance l'animation pour le timer et démarre l'affichage du bandeau
	 *
	 * @param duration La durée de l'animation en ms
	 */
	private void startTimerAnimation(long duration) {
		RelativeLayout timerLayout = (RelativeLayout) findViewById(R.id.layout_timer_mene);
		timerLayout.setVisibility(View.VISIBLE);
		// A new animation is built each time and runs linearly over duration ms.
		TimerAnimation anim = new TimerAnimation(timerView);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(duration);

		timerView.setAnimation(anim);
		timerView.startAnimation(anim);
	}

	/**
	 * Lance le timer associé à la mene en cours
	 */
	private void startRoundTimer(final Player.Team team) {
		Log.d(logTag, "Demarrage timer mene");

		// The snapshot must be taken before the score changes, which is why ensureTimerFor is
		// called before addScore.
		team1ScoreAtStart = game.getScore(Player.Team.EQUIPE_1);
		team2ScoreAtStart = game.getScore(Player.Team.EQUIPE_2);

		roundTimer = new Timer();
		// A fresh Timer per round; the local copy lets the task check whether it still belongs to
		// the current round.
		final Timer timer = roundTimer;

		// The task runs on the Timer's own thread after roundTimeoutMs (10000 ms) and hands the
		// save to the main thread, where points are added. It saves only if this timer's round
		// has not already been saved from the UI.
		roundTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.d(logTag, " ~ timer expire !");
				runOnUiThread(new Runnable() {
					public void run() {
						// Example: if the other team's score change saves this round early and
						// starts another timer, a runnable already queued by this task finds
						// roundTimer != timer and only logs.
						if (timerRunning && roundTimer == timer) {
							saveRound(true);
						} else {
							Log.d(logTag, "   la mene a deja ete sauvee");
						}
					}
				});
			}
		}, roundTimeoutMs);

		// Set after scheduling; the task reads it only on the main thread, after this method has
		// returned.
		timerRunning = true;
		timerTeam = team;
		startTimerAnimation(roundTimeoutMs);
	}

	/**
	 * Met à jour l'affichage premium et propose éventuellement la promo
	 */
	@Override
	protected void onPremiumChanged(boolean mustDisablePremium) {
		// The premium UI is rebuilt from settings, and the promo is shown, skipped or deferred by
		// maybeShowPromo.
		updatePremiumUi();
		maybeShowPromo();
	}

	private final DialogInterface.OnClickListener franceExplorerListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			// A ticked box means the icon should be hidden, so the saved flag is its opposite.
			CheckBox checkbox = (CheckBox) dialogView.findViewById(R.id.checkBox_masquericone);
			if(checkbox.isChecked()) {
				settings.setShowFeIcon(false);
			}
			else {
				settings.setShowFeIcon(true);
			}
			SettingsDao settingsDao = new SettingsDao(MainActivity.this);
			settingsDao.openDatabase();
			settingsDao.saveSettings(settings);
			settingsDao.close();

			try {
				// The store app URI is tried first; if no activity handles it, the same listing
				// opens as a web URL.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.franceexplorer")));
			}
			catch(ActivityNotFoundException e){
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.franceexplorer")));
			}
			closeDialog();
		}
	};

	private final DialogInterface.OnClickListener premiumListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Opens the upgrade screen, then clears the dialog state.
			Intent i = new Intent(MainActivity.this, DevenezPremium.class);
			startActivity(i);
			closeDialog();
		}
	};

	private final DialogInterface.OnClickListener laterListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			closeDialog();
		}
	};

	private final DialogInterface.OnClickListener noThanksListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			closeDialog();

			// Setting displayBDPromo to false stops maybeShowPromo from showing the promo again;
			// apply writes it asynchronously.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
			SharedPreferences.Editor editeur = prefs.edit();
			editeur.putBoolean("displayBDPromo", false);
			editeur.apply();
		}
	};

	private final DialogInterface.OnClickListener drawConfirmListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			/* Insertion de la nouvelle mene dans la base */
			TirDao tirDao = new TirDao(MainActivity.this);
			tirDao.openDatabase();

			MeneDao meneDao = new MeneDao(MainActivity.this);
			meneDao.openDatabase();
			// A zero-point round tagged with the team id stored for AUCUNE marks the draw; it is
			// inserted directly, not through the round timer.
			long idInsere = meneDao.insertMene(new Round(game.getId(), game.getTeamId(Player.Team.AUCUNE),
					0, Calendar.getInstance().getTimeInMillis()));
			// Like the timer path, releaseMene gets the new round id, and its count is only
			// logged.
			int compteur = tirDao.releaseMene(idInsere);

			Log.d(logTag, "Nb de tirs maj : " + compteur + ". Id mene : " + idInsere);

			meneDao.close();
			tirDao.close();

			emptyHook();
			closeDialog();
		}
	};

	private final DialogInterface.OnClickListener saveConfirmListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// A running round is saved first so its points are stored before the rounds are moved.
			if(timerRunning) {
				roundTimer.cancel();
				saveRound(true);
			}

			ScoreDao scoreDao = new ScoreDao(MainActivity.this);
			scoreDao.openDatabase();
			// saveOngoing returns the id of the saved game row; that row's earlier rounds and
			// shots are deleted, then the current game's rounds and shots are moved onto it.
			long idScoreSvg = scoreDao.saveOngoing(game);
			scoreDao.close();

			/* Supprime les menes du score sauvegardé et y déplace celles du score en cours */
			MeneDao meneDao = new MeneDao(MainActivity.this);
			meneDao.openDatabase();

			meneDao.deleteMenesForScore(idScoreSvg);
			meneDao.moveMenesToScore(game.getId(), idScoreSvg);

			TirDao tirDao = new TirDao(MainActivity.this);
			tirDao.openDatabase();

			tirDao.deleteTirsByScore(idScoreSvg);
			tirDao.updateIdScore(game.getId(), idScoreSvg);
			tirDao.close();

			// These counts are only logged.
			int nbMenesScoreSvg = meneDao.getMenesForScore(idScoreSvg).size();
			int nbMenesScoreEnCours = meneDao.getMenesForScore(game.getId()).size();
			meneDao.close();

			// The current game is then zeroed for a new start, and each addScore call persists it.
			addScore(Player.Team.EQUIPE_1, -game.getScore(Player.Team.EQUIPE_1));
			addScore(Player.Team.EQUIPE_2, -game.getScore(Player.Team.EQUIPE_2));
			game.setType(Match.MatchType.AMICAL);

			Log.d(logTag, "Nb menes pour score svg : " + nbMenesScoreSvg);
			Log.d(logTag, "Nb menes pour score en cours : " + nbMenesScoreEnCours);

			showLongToast(getResources().getString(R.string.score_sauve));

			closeDialog();
		}
	};

	private final DialogInterface.OnClickListener resetConfirmListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// The reset runs before closeDialog, so the dialog fields are still set while the
			// scores change.
			resetScores();
			closeDialog();
		}
	};

	private final DialogInterface.OnClickListener rematchListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			/* Si l'option est sélectionnée, on sauve la partie */
			CheckBox cbSvg = ((CheckBox) dialogView.findViewById(R.id.checkBox_svg));
			// Saving inserts the game as a new row, moves its rounds and shots there and deletes
			// the current-game row; otherwise only the current rounds are deleted.
			if(cbSvg.isChecked()) {
				ScoreDao scoreDao = new ScoreDao(MainActivity.this);
				scoreDao.openDatabase();

				RadioGroup typeMatchGroup = ((RadioGroup) dialogView.findViewById(R.id.radiogroup_typeMatch));
				RadioButton checkedButton = ((RadioButton) dialogView.findViewById(typeMatchGroup.getCheckedRadioButtonId()));
				String typematch = checkedButton.getText().toString();

				// The type is chosen by comparing the checked button's text with the friendly
				// label; any other label means competition.
				if(typematch.compareTo(getResources().getString(R.string.typeMatch_amical)) == 0) {
					game.setType(Match.MatchType.AMICAL);
				}
				else {
					game.setType(Match.MatchType.COMPETITION);
				}

				long newScoreId = scoreDao.insert(game);

				// Menes
				MeneDao meneDao = new MeneDao(MainActivity.this);
				meneDao.openDatabase();

				long nbMenes = meneDao.moveMenesToScore(game.getId(), newScoreId);
				Log.d(logTag, "Nb menes maj : " + nbMenes);

				// Tirs
				TirDao tirDao = new TirDao(MainActivity.this);
				tirDao.openDatabase();

				long nbTirs = tirDao.updateIdScore(game.getId(), newScoreId);
				tirDao.close();
				Log.d(logTag, "Nb tirs maj : " + nbTirs);

				int nbMenesScoreSvg = meneDao.getMenesForScore(newScoreId).size();
				int nbMenesScoreEnCours = meneDao.getMenesForScore(game.getId()).size();

				Log.d(logTag, "Fin svg, nbMenesScoreSvg : " + nbMenesScoreSvg);
				Log.d(logTag, "Fin svg, nbMenesScoreEnCours : " + nbMenesScoreEnCours);

				meneDao.close();

				scoreDao.deleteCurrent();
				scoreDao.close();

				showShortToast(getResources().getString(R.string.bd_victoire_partieSauvee));
			}
			else {
				/* Supprime les menes du score en cours */
				MeneDao meneDao = new MeneDao(MainActivity.this);
				meneDao.openDatabase();

				meneDao.deleteMenesForScore(game.getId());
				meneDao.close();
			}

			// Both branches end by zeroing the scores, and addScore calls saveCurrent again after
			// any deleteCurrent.
			addScore(Player.Team.EQUIPE_1, -game.getScore(Player.Team.EQUIPE_1));
			addScore(Player.Team.EQUIPE_2, -game.getScore(Player.Team.EQUIPE_2));
			game.setType(Match.MatchType.AMICAL);
			closeDialog();
		}
	};

	private final DialogInterface.OnClickListener teamNameListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			String teamName = ((EditText) dialogView.findViewById(R.id.editText_nom_equipe)).getText().toString();

			// An empty name is refused with a toast. A new name creates and inserts a team that
			// replaces the selected one; an existing name other than the current one is refused;
			// the current name itself changes nothing.
			if(teamName.compareTo("") != 0) {
				TeamDatabase baseEquipe = new TeamDatabase(MainActivity.this);
				baseEquipe.openDatabase();
				boolean contient = baseEquipe.hasTeamNamed(teamName);

				if(!contient) {
					Player newlyCreated = new Player(teamName);
					long insertId = baseEquipe.insertTeam(newlyCreated);
					// The inserted row id is set on the Player, so replaceTeam retags rounds and
					// shots with it.
					newlyCreated.setId(insertId);

					replaceTeam(newlyCreated);
				}
				else {
					if(teamName.compareTo(editedTeam.getName()) != 0) {
						showLongToast(getResources().getString(R.string.bd_saisieNomEquipe_existedeja));
					} // Si c'est le même nom, on ne fait rien.
				}

				baseEquipe.close();
			}
			else {
				showLongToast(getResources().getString(R.string.bd_saisieNomEquipe_nomVide));
			}

			closeDialog();
		}
	};

	private final DialogInterface.OnClickListener feDialogCancelListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Writes the same setting as the positive button, without opening the store.
			CheckBox checkbox = (CheckBox) dialogView.findViewById(R.id.checkBox_masquericone);
			if(checkbox.isChecked()) {
				settings.setShowFeIcon(false);
			}
			else {
				settings.setShowFeIcon(true);
			}
			SettingsDao settingsDao = new SettingsDao(MainActivity.this);
			settingsDao.openDatabase();
			settingsDao.saveSettings(settings);
			settingsDao.close();
			closeDialog();
		}
	};

	/**
	 * Shared by most negative buttons and by the loaded-game OK button.
	 */
	private final DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			closeDialog();
		}
	};

	/**
	 * Cancelling by back or an outside touch ends the same way as the buttons.
	 */
	private final DialogInterface.OnCancelListener dismissOnCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			closeDialog();
		}
	};

	private final DialogInterface.OnClickListener victoryNegativeListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Declining a victory brings the winning score back under the limit so the game can
			// continue; closeDialog runs after it.
			checkVictory();
			closeDialog();
		}
	};

	private final DialogInterface.OnCancelListener victoryCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			// Same as declining: back or an outside touch on the victory dialog also continues the
			// game below the limit.
			checkVictory();
			closeDialog();
		}
	};

	/**
	 * Garde l'écran allumé
	 */
	private void keepScreenOn() {
		// Set in onStart when isKeepScreenOn is true; allowScreenOff clears it in onStop.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Has an empty body; called after a round is saved, after a draw is recorded and after a game
	 * is loaded.
	 */
	private void emptyHook() {

	}
}
