/*
 * Records a new petanque shot or edits a stored one, choosing the mode from the
 * "OuverturePourModif" intent extra. onCreate reads the extras, loads the match for the score id,
 * then loadData fills the team and player spinners before the save button is wired. Spinner
 * callbacks turn the chosen names into selectedTeam and selectedPlayer, the radio buttons set
 * selectedResult, and the save handler reads all three to insert or update the shot through
 * TirDao. In edit mode a delete button opens a confirmation dialog whose listeners remove the shot
 * and close the screen.
 */
package com.alvabex.scorespetanque;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.database.PlayerDao;
import app.database.ScoreDao;
import app.database.TeamDatabase;
import app.database.TirDao;

import model.Game;
import model.Match;
import model.Player;
import model.Settings;
import model.Shot;

import ui.ThemeUtils;

import java.util.ArrayList;
import java.util.Calendar;

public final class ActivityNouveauTir
extends BaseActivity
implements AdapterView.OnItemSelectedListener
{
    /**
     * Favourite team read by id from Settings; in new-shot mode onItemSelected compares its name
     * with the first two team names to preselect it.
     */
    Player defaultTeam;
    /**
     * Favourite player; its name gives the initial player position for a new shot, and its id
     * tells onItemSelected whether to try the favourite team first.
     */
    Game defaultPlayer;
    ShotMode mode;
    /**
     * Values of the shot being edited, read from the intent extras only in edit mode.
     */
    long playerIdToEdit;
    long teamIdToEdit;
    long shotIdToEdit;
    Shot.ShotResult resultToEdit;
    /**
     * True when opened from stats; it hides the match link option and sends every edit through
     * updateTirById.
     */
    boolean fromStats;
    Button deleteButton;
    /**
     * Non-null while a delete dialog exists; showDeleteDialog checks it to avoid building a second
     * one, and cleanupDialog resets it.
     */
    protected View deleteDialogView;
    protected AlertDialog deleteDialog;
    /**
     * Match loaded from the score id; when it is null, every team is listed instead of the match's
     * two.
     */
    private Match match;
    private Player selectedTeam;
    private Game selectedPlayer;
    private Shot.ShotResult selectedResult;
    /**
     * Names backing the team spinner; with a match it holds exactly the two match teams, first
     * team at index 0 and second at index 1.
     */
    private ArrayList<String> teamNames;
    Spinner teamSpinner;
    /**
     * Deletes the edited shot by its id, then clears the dialog fields and closes the screen.
     */
    private DialogInterface.OnClickListener confirmDeleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            TirDao tirDao = new TirDao(ActivityNouveauTir.this);
            tirDao.openDatabase();
            tirDao.deleteTir(ActivityNouveauTir.this.shotIdToEdit);
            tirDao.close();
            Toast.makeText(ActivityNouveauTir.this, ActivityNouveauTir.this.getResources().getString(R.string.nouveautir_confirm_supp), Toast.LENGTH_LONG).show();
            ActivityNouveauTir.this.cleanupDialog();
            ActivityNouveauTir.this.finish();
        }
    };
    /**
     * Both the negative button and a cancel of the dialog clear the dialog fields, so the delete
     * button can open a fresh dialog afterwards.
     */
    private DialogInterface.OnClickListener cancelDeleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            ActivityNouveauTir.this.cleanupDialog();
        }
    };
    private DialogInterface.OnCancelListener dismissDeleteListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            ActivityNouveauTir.this.cleanupDialog();
        }
    };

    /**
     * When the cb_tir box is checked, or no match was loaded, a new shot is stored without the
     * match id. Otherwise the new shot is tied to the loaded match.
     */
    private void setupSaveButton() {
        Button button = (Button)this.findViewById(R.id.bouton_enregistrer_tir);
        button.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                boolean checked = ((CheckBox)ActivityNouveauTir.this.findViewById(R.id.cb_tir)).isChecked();
                TirDao tirDao = new TirDao(ActivityNouveauTir.this);
                tirDao.openDatabase();
                if (ActivityNouveauTir.this.mode == ShotMode.NouveauTir) {
                    // In new-shot mode the shot is stamped with the current time in milliseconds.
                    long time = Calendar.getInstance().getTimeInMillis();
                    tirDao.insertTir(checked || ActivityNouveauTir.this.match == null ? new Shot(ActivityNouveauTir.this.selectedPlayer.getId(), ActivityNouveauTir.this.selectedTeam.getId(), ActivityNouveauTir.this.selectedResult, time) : new Shot(ActivityNouveauTir.this.selectedPlayer.getId(), ActivityNouveauTir.this.selectedTeam.getId(), ActivityNouveauTir.this.match.getId(), ActivityNouveauTir.this.selectedResult, time));
                    Toast.makeText(ActivityNouveauTir.this, ActivityNouveauTir.this.getResources().getString(R.string.nouveautir_enregistre), Toast.LENGTH_LONG).show();
                    ActivityNouveauTir.this.finish();
                } else {
                    // In edit mode the shot id picks the row to change and the time passed is 0.
                    long playerId = ActivityNouveauTir.this.selectedPlayer.getId();
                    long teamId = ActivityNouveauTir.this.selectedTeam.getId();
                    // When the screen was not opened from stats and the box is checked, the shot
                    // goes to updateTirDetails; otherwise it goes to updateTirById, each with its
                    // own fixed pair of values in the Shot's middle arguments.
                    if (!ActivityNouveauTir.this.fromStats && checked) {
                        tirDao.updateTirDetails(new Shot(ActivityNouveauTir.this.shotIdToEdit, playerId, teamId, -2L, -2L, ActivityNouveauTir.this.selectedResult, 0L));
                    } else {
                        tirDao.updateTirById(new Shot(ActivityNouveauTir.this.shotIdToEdit, playerId, teamId, -1L, -1L, ActivityNouveauTir.this.selectedResult, 0L));
                    }
                    Toast.makeText(ActivityNouveauTir.this, ActivityNouveauTir.this.getResources().getString(R.string.nouveautir_modifie), Toast.LENGTH_LONG).show();
                    ActivityNouveauTir.this.finish();
                }
                // finish only schedules the activity to close, so this close still runs after
                // either branch.
                tirDao.close();
            }
        });
    }

    private void loadData() {
        // Both favourites come from Settings; the team id is also the spinner's starting choice
        // for a new shot.
        long favoriteTeamId = Settings.getInstance(this).getFavoriteTeamId();
        long favoritePlayerId = Settings.getInstance(this).getFavoritePlayerId();
        TeamDatabase teamDatabase = new TeamDatabase(this);
        teamDatabase.openDatabase();
        // Without a match both ids stay -1, so setupTeamSpinner falls through to its name lookup
        // unless the team id passed is itself -1.
        long firstTeamId = -1L;
        long secondTeamId;
        if (this.match != null) {
            // Only the two teams of the match can be chosen
            Player firstTeam = teamDatabase.findTeamById(this.match.getTeamId(Player.Team.EQUIPE_1));
            Player secondTeam = teamDatabase.findTeamById(this.match.getTeamId(Player.Team.EQUIPE_2));
            this.teamNames = new ArrayList<>();
            this.teamNames.add(0, firstTeam.getName());
            this.teamNames.add(1, secondTeam.getName());
            firstTeamId = firstTeam.getId();
            secondTeamId = secondTeam.getId();
        } else {
            this.teamNames = teamDatabase.listTeamNames();
            secondTeamId = -1L;
        }
        // defaultTeam is looked up by id even when a match limits the list, so it may name a team
        // that sits in neither slot.
        this.defaultTeam = teamDatabase.findTeamById(favoriteTeamId);
        teamDatabase.close();
        PlayerDao playerDao = new PlayerDao(this);
        playerDao.openDatabase();
        this.defaultPlayer = playerDao.findById(favoritePlayerId);
        playerDao.close();
        // The team spinner is set up before the player spinner. The player's selection callback
        // may move teamSpinner, and it can run as soon as the player is selected.
        this.setupTeamSpinner(favoriteTeamId, firstTeamId, secondTeamId);
        this.setupPlayerSpinner();
    }

    /**
     * In edit mode, the team stored with the shot replaces the last used team. With a match,
     * selection happens only when the id equals one of the two match team ids, otherwise the
     * spinner keeps its first item. Without a match, the team is selected by its name.
     */
    private void setupTeamSpinner(long teamId, long firstTeamId, long secondTeamId) {
        this.teamSpinner = (Spinner)this.findViewById(R.id.spEquipe);
        // The activity itself is the listener; onItemSelected tells this spinner from the player
        // spinner by view id.
        this.teamSpinner.setOnItemSelectedListener(this);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.textview_adapter_blanc, this.teamNames);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.teamSpinner.setAdapter(arrayAdapter);
        if (this.mode != ShotMode.NouveauTir) {
            teamId = this.teamIdToEdit;
        }
        // Example: match teams with ids 4 and 7 and an edited shot of team 7 select position 1;
        // without a match both ids are -1, so a team id of -1 selects position 0.
        if (teamId == firstTeamId) {
            this.teamSpinner.setSelection(0);
        } else if (teamId == secondTeamId) {
            this.teamSpinner.setSelection(1);
        } else if (this.match == null) {
            // Without a match every team is listed: the team is found there by its name
            TeamDatabase teamDatabase = new TeamDatabase(this);
            teamDatabase.openDatabase();
            this.teamSpinner.setSelection(this.teamNames.indexOf(teamDatabase.findTeamById(teamId).getName()));
            teamDatabase.close();
        }
    }

    /**
     * Lists every player name, not only those of the match teams, and selects the favourite player
     * for a new shot or the shot's own player when editing.
     */
    private void setupPlayerSpinner() {
        Spinner spinner = (Spinner)this.findViewById(R.id.spJoueur);
        spinner.setOnItemSelectedListener(this);
        PlayerDao playerDao = new PlayerDao(this);
        playerDao.openDatabase();
        ArrayList<String> names = playerDao.getAllNames();
        // The position comes from the same names list the adapter then shows, so index and
        // displayed order agree.
        int position = this.mode == ShotMode.NouveauTir ? names.indexOf(this.defaultPlayer.getName()) : names.indexOf(playerDao.findById(this.playerIdToEdit).getName());
        playerDao.close();
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.textview_adapter_blanc, names);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setSelection(position);
    }

    /**
     * Resetting both fields is what lets showDeleteDialog build a new dialog on the next tap.
     */
    private void cleanupDialog() {
        this.deleteDialogView = null;
        this.deleteDialog = null;
    }

    /**
     * Ticks the radio button for the stored result and copies it into selectedResult, so saving
     * without touching the buttons keeps the old result. It runs in onCreate after setContentView,
     * since it looks up views.
     */
    private void checkResultToEdit() {
        RadioButton radioButton;
        Shot.ShotResult shotResult = this.resultToEdit;
        if (shotResult == Shot.ShotResult.Carreau) {
            radioButton = (RadioButton)this.findViewById(R.id.rb_res_carreau);
        } else if (shotResult == Shot.ShotResult.Reussi) {
            radioButton = (RadioButton)this.findViewById(R.id.rb_res_reussi);
        } else if (shotResult == Shot.ShotResult.ReussiTouche2Boules) {
            radioButton = (RadioButton)this.findViewById(R.id.rb_res_2boules);
        } else if (shotResult == Shot.ShotResult.Rate) {
            radioButton = (RadioButton)this.findViewById(R.id.rb_res_rate);
        } else if (shotResult == Shot.ShotResult.RateTirAmi) {
            radioButton = (RadioButton)this.findViewById(R.id.rb_res_tirami);
        } else if (shotResult == Shot.ShotResult.Autre) {
            radioButton = (RadioButton)this.findViewById(R.id.rb_res_autre);
        } else if (shotResult == Shot.ShotResult.AuBouchonReussi) {
            radioButton = (RadioButton)this.findViewById(R.id.rb_res_aubouchon_reussi);
        } else if (shotResult == Shot.ShotResult.AuBouchonRate) {
            radioButton = (RadioButton)this.findViewById(R.id.rb_res_aubouchon_rate);
        } else {
            radioButton = null;
        }
        radioButton.setChecked(true);
        this.selectedResult = this.resultToEdit;
    }

    /**
     * Builds a dialog only when no dialog view is held; the view stays set until one of the three
     * listeners calls cleanupDialog, so repeated taps show a single dialog. The dialog is not
     * shown while the activity is finishing.
     */
    protected void showDeleteDialog() {
        if (this.deleteDialogView == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            this.deleteDialogView = LayoutInflater.from(this).inflate(R.layout.bd_confirmer_suppression_tir, null);
            builder.setCancelable(true);
            builder.setTitle(this.getResources().getString(R.string.bd_supp_tir_titre));
            builder.setView(this.deleteDialogView);
            builder.setPositiveButton(this.getResources().getString(R.string.valider), this.confirmDeleteListener);
            builder.setNegativeButton(this.getResources().getString(R.string.annuler), this.cancelDeleteListener);
            builder.setOnCancelListener(this.dismissDeleteListener);
            this.deleteDialog = builder.create();
            if (!this.isFinishing()) {
                this.deleteDialog.show();
            }
        }
    }

    /**
     * Called from onStart in edit mode, so the listener is set again on each start and replaces
     * the previous one.
     */
    private void setupDeleteButton() {
        this.deleteButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                ActivityNouveauTir.this.showDeleteDialog();
            }
        });
    }

    /**
     * BaseActivity hooks; this screen does nothing when teams are updated or removed.
     */
    @Override
    protected void onTeamsUpdated(ArrayList<Player> teams) {
    }

    @Override
    protected void onTeamsRemoved(ArrayList<Long> ids) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_ajouter_tir);
        TextView title = (TextView)this.findViewById(R.id.tv_nouveautir_titre);
        this.mode = this.getIntent().getBooleanExtra("OuverturePourModif", false) ? ShotMode.ModifierTirExistant : ShotMode.NouveauTir;
        this.deleteButton = (Button)this.findViewById(R.id.bouton_supprimer_tir);
        long scoreId;
        if (this.mode == ShotMode.ModifierTirExistant) {
            title.setText(this.getResources().getString(R.string.nouveautir_titre_modifier));
            // Each edit extra defaults to -1 when absent; the result code defaults to 0 before
            // fromCode maps it.
            this.playerIdToEdit = this.getIntent().getLongExtra("idJoueurPourModif", -1L);
            this.teamIdToEdit = this.getIntent().getLongExtra("idEquipePourModif", -1L);
            this.shotIdToEdit = this.getIntent().getLongExtra("idTirPourModif", -1L);
            this.resultToEdit = Shot.ShotResult.fromCode(this.getIntent().getIntExtra("resultPourModif", 0));
            scoreId = this.getIntent().getLongExtra("idScorePourModif", -1L);
            this.checkResultToEdit();
            this.fromStats = this.getIntent().getBooleanExtra("depuisStats", false);
            if (this.fromStats) {
                // When the screen is opened from stats, the option to link to the
                // running match is removed.
                this.findViewById(R.id.ll_nouvtir_lierapartieencours).setVisibility(View.GONE);
            }
        } else {
            title.setText(this.getResources().getString(R.string.nouveautir_titre));
            // For a new shot the score id defaults to 0 rather than -1.
            scoreId = this.getIntent().getLongExtra("NouvTir_extra_idScore", 0L);
            ((RadioButton)this.findViewById(R.id.rb_res_autre)).setChecked(true);
            this.selectedResult = Shot.ShotResult.Autre;
        }
        ScoreDao scoreDao = new ScoreDao(this);
        scoreDao.openDatabase();
        // Whatever ScoreDao returns here is tested for null by loadData and by the save handler.
        this.match = scoreDao.findById(scoreId);
        scoreDao.close();
        // loadData reads mode, match and the edit ids set above, so it must come after them.
        this.loadData();
        this.setupSaveButton();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        String name;
        // Any spinner other than spEquipe is treated as the player spinner.
        if (adapterView.getId() == R.id.spEquipe) {
            name = adapterView.getItemAtPosition(position).toString();
            TeamDatabase teamDatabase = new TeamDatabase(this);
            teamDatabase.openDatabase();
            // The team is resolved from the displayed name; the save handler later reads its id.
            this.selectedTeam = teamDatabase.findTeamByName(name);
            teamDatabase.close();
        } else {
            name = adapterView.getItemAtPosition(position).toString();
            PlayerDao playerDao = new PlayerDao(this);
            playerDao.openDatabase();
            this.selectedPlayer = playerDao.findByName(name);
            playerDao.close();
            // Team preselection happens only for a new shot, so editing keeps the stored team.
            if (this.mode == ShotMode.NouveauTir) {
                // Preselects the team the chosen player most likely belongs to
                boolean found = false;
                // Example: with match teams "A" and "B" and favourite team "B", picking the
                // favourite player selects position 1 and skips the TirDao lookup. Without a match
                // only the first two listed teams are compared.
                if (this.selectedPlayer.getId() == this.defaultPlayer.getId()) {
                    if (this.teamNames.get(0).equals(this.defaultTeam.getName())) {
                        this.teamSpinner.setSelection(0);
                        found = true;
                    } else if (this.teamNames.get(1).equals(this.defaultTeam.getName())) {
                        this.teamSpinner.setSelection(1);
                        found = true;
                    }
                }
                if (!found) {
                    TirDao tirDao = new TirDao(this);
                    tirDao.openDatabase();
                    // Otherwise the team found most often in this player's shots, the first
                    // element of the returned pair, is selected when it is one of the first two
                    // names; if not, the spinner keeps its choice.
                    Player team = tirDao.findMostFrequentEquipe(this.selectedPlayer).first;
                    tirDao.close();
                    if (this.teamNames.get(0).equals(team.getName())) {
                        this.teamSpinner.setSelection(0);
                    } else if (this.teamNames.get(1).equals(team.getName())) {
                        this.teamSpinner.setSelection(1);
                    }
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Each case stores a result only when its button ends up checked; an id not listed leaves
     * selectedResult unchanged.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton)view).isChecked();
        switch (view.getId()) {
            case R.id.rb_res_2boules:
                if (checked) {
                    this.selectedResult = Shot.ShotResult.ReussiTouche2Boules;
                }
                break;
            case R.id.rb_res_aubouchon_rate:
                if (checked) {
                    this.selectedResult = Shot.ShotResult.AuBouchonRate;
                }
                break;
            case R.id.rb_res_aubouchon_reussi:
                if (checked) {
                    this.selectedResult = Shot.ShotResult.AuBouchonReussi;
                }
                break;
            case R.id.rb_res_autre:
                if (checked) {
                    this.selectedResult = Shot.ShotResult.Autre;
                }
                break;
            case R.id.rb_res_carreau:
                if (checked) {
                    this.selectedResult = Shot.ShotResult.Carreau;
                }
                break;
            case R.id.rb_res_rate:
                if (checked) {
                    this.selectedResult = Shot.ShotResult.Rate;
                }
                break;
            case R.id.rb_res_reussi:
                if (checked) {
                    this.selectedResult = Shot.ShotResult.Reussi;
                }
                break;
            case R.id.rb_res_tirami:
                if (checked) {
                    this.selectedResult = Shot.ShotResult.RateTirAmi;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Window flags are applied here and cleared in onStop, so they only hold while the screen is
     * visible. A new shot has no delete button.
     */
    @Override
    public void onStart() {
        super.onStart();
        Settings settings = Settings.getInstance(this);
        ThemeUtils.applyWindowTheme(this.getWindow(), settings);
        if (this.mode == ShotMode.NouveauTir) {
            this.deleteButton.setVisibility(View.GONE);
        } else {
            this.setupDeleteButton();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Settings settings = Settings.getInstance(this);
        ThemeUtils.restoreWindowTheme(this.getWindow(), settings);
    }

    /**
     * ModifierTirExistant is used when the intent asks for an edit; every other opening uses
     * NouveauTir.
     */
    public enum ShotMode {
        NouveauTir,
        ModifierTirExistant
    }

}
