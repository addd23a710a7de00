package com.alvabex.scorespetanque;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import adapters.TeamAdapter;

import app.database.MeneDao;
import app.database.SettingsDao;
import app.database.TeamDatabase;

import model.Player;
import model.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

/**
 * Lists the teams and lets the user rename, delete or mark one as favorite. Changes are reported
 * back to the main screen through a "majEquipes" local broadcast sent in onStop.
 */
public class GestionEquipes extends BaseActivity
{

    /**
     * Ids of teams deleted while this screen is open. Its size numbers the "idEquipeSupp" extras.
     */
    protected ArrayList<Long> idsEquipesSupprimees;
    /**
     * Stays null until the first rename or delete, so onStop only touches it when something
     * changed.
     */
    private Intent resultIntent;

    // Adaptateur pour la liste des équipes
    protected TeamAdapter adapter;
    // Objet view pour la boite de dialogue
    protected View dialogView;
    // Objet qui sera utilisé pour afficher la boite une fois construite
    protected AlertDialog dialog;
    // Objet Player stockant l'équipe à modifier
    protected Player teamToEdit;
    //Objet Player stockant l'équipe à supprimer
    protected Player teamToDelete;
    /**
     * Starts empty and is filled only by the rename listener. Its size numbers the "…EquipeMaj"
     * extras.
     */
    protected ArrayList<Player> renamedTeams;

    /**
     * Blank names and names already in the database are refused with a message. In every case the
     * state is cleared so another dialog can open.
     */
    private DialogInterface.OnClickListener renameTeamListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            EditText nomModifie = (EditText) dialogView.findViewById(R.id.editText_modifier_nom_equipe);
            String nom_saisi = nomModifie.getText().toString();
            // Only the exact empty string is refused. A name made of spaces is accepted.
            if (nom_saisi.compareTo("")!=0) {
                // Connexion à la base de données
                TeamDatabase bd = new TeamDatabase(GestionEquipes.this);
                bd.openDatabase();
                // Team names must stay unique because the row buttons look teams up by their
                // displayed name.
                if (!bd.hasTeamNamed(nom_saisi)) {
                    // Renommer l'équipe
                    teamToEdit.setName(nom_saisi);
                    bd.updateTeam(teamToEdit);
                    // Ajout de l'équipe au tableau des équipes
                    renamedTeams.add(teamToEdit);
                    refreshList();
                    // Stockage des paramètres qui seront renvoyés
                    if(resultIntent==null)
                    {
                        // Built once and handed to setResult. Later renames and deletes add extras
                        // to this same object.
                        resultIntent = new Intent("majEquipes");
                        setResult(Activity.RESULT_OK, resultIntent);
                    }
                    // Ajout du nom de l'équipe modifiée et l'id de l'équipe modifiée dans les paramètres renvoyés
                    resultIntent.putExtra("nomEquipeMaj"+renamedTeams.size(), teamToEdit.getName());
                    resultIntent.putExtra("idEquipeMaj"+renamedTeams.size(), teamToEdit.getId());
                    resultIntent.putExtra("deBaseEquipeMaj"+renamedTeams.size(), teamToEdit.isBase());
                    // Ajout du nombre total d'équipes modifiées
                    resultIntent.putExtra("nbEquipesMaj", renamedTeams.size());
                } else {
                    showLongToast(getResources().getString(R.string.bd_saisieNomEquipe_existedeja));
                }
                bd.close();
            } else {
                showLongToast(getResources().getString(R.string.bd_saisieNomEquipe_nomVide));
            }
            // Without this, dialogView stays non-null and both show methods would do nothing.
            resetState();
        }
    };

    /**
     * Deletes the team row, then its mènes, and moves the favorite back to id 1 if the deleted
     * team held it.
     */
    private DialogInterface.OnClickListener deleteTeamListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Acces a la BDD
            TeamDatabase bd = new TeamDatabase(GestionEquipes.this);
            bd.openDatabase();
            bd.deleteTeam(teamToDelete.getId());
            // Recorded before the extras are written, so the first deletion gives "idEquipeSupp1"
            // and "nbEquipesSupp" = 1.
            idsEquipesSupprimees.add(teamToDelete.getId());
            bd.close();
            // Suppression des mènes associées
            MeneDao dao = new MeneDao(GestionEquipes.this);
            dao.openDatabase();
            dao.deleteMenesForTeam(teamToDelete.getId());
            dao.close();
            // Mise à jour des paramètres si nécessaire
            if(Settings.getInstance(GestionEquipes.this).getFavoriteTeamId()==teamToDelete.getId())
            {
                // L'équipe supprimée était l'équipe favorite ; on la réinitialise à 1
                Settings.getInstance(GestionEquipes.this).setFavoriteTeamId(1L);
                SettingsDao settingsDao = new SettingsDao(GestionEquipes.this);
                settingsDao.openDatabase();
                settingsDao.saveSettings(Settings.getInstance(GestionEquipes.this));
                settingsDao.close();
            }
            // Rafraichissement de la page
            refreshList();
            // Stockage des paramètres qui seront renvoyés
            if(resultIntent==null)
            {
                resultIntent = new Intent("majEquipes");
                setResult(Activity.RESULT_OK, resultIntent);
            }
            // Ajout de l'id de l'équipe supprimée dans les paramètres renvoyés
            resultIntent.putExtra("idEquipeSupp"+idsEquipesSupprimees.size(), teamToDelete.getId());
            // Ajout du nombre total d'équipes supprimées
            resultIntent.putExtra("nbEquipesSupp", idsEquipesSupprimees.size());
            resetState();
        }
    };

    /**
     * Cancel button and back/outside dismissal both clear the state. Otherwise the next dialog
     * could never open.
     */
    private DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            resetState();
        }
    };

    private DialogInterface.OnCancelListener dismissOnCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            resetState();
        }
    };

    /**
     * A null dialogView is the signal that no dialog is open. Every dialog exit path must come
     * through here.
     */
    private void resetState() {
        dialogView = null;
        dialog = null;
        teamToEdit = null;
        teamToDelete = null;
    }

    //Afficher la boite de dialogue permettant de modifier une equipe
    protected void showEditTeamDialog()
    {
        // Ignores taps while a dialog is already open. teamToEdit must be set before this call.
        if(dialogView==null)
        {
            AlertDialog.Builder editDialogBuilder = new AlertDialog.Builder(this);
            dialogView = LayoutInflater.from(this).inflate(R.layout.bd_modifier_equipe, null);
            editDialogBuilder.setCancelable(true);
            editDialogBuilder.setTitle(getResources().getString(R.string.bd_modifierEquipe_modifier));
            editDialogBuilder.setView(dialogView);
            // Actions
            editDialogBuilder.setPositiveButton(getResources().getString(R.string.valider), renameTeamListener);
            editDialogBuilder.setNegativeButton(getResources().getString(R.string.annuler), dismissListener);
            editDialogBuilder.setOnCancelListener(dismissOnCancelListener);
            // On met à jour le champs
            EditText nomEquipeModifiee = (EditText) dialogView.findViewById(R.id.editText_modifier_nom_equipe);
            // Put actual team name there
            nomEquipeModifiee.setText(teamToEdit.getName());
            // On associe le builder à la boite de dialogue
            dialog = editDialogBuilder.create();
            // Affichage de la boite
            if(!isFinishing())
            {
                dialog.show();
            }
        }
    }

    //Afficher la boite de dialogue permettant de supprimer une équipe
    protected void showDeleteTeamDialog()
    {
        if(dialogView==null)
        {
            AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(this);
            dialogView = LayoutInflater.from(this).inflate(R.layout.bd_supprimer_equipe, null);
            deleteDialogBuilder.setCancelable(true);
            deleteDialogBuilder.setTitle(getResources().getString(R.string.bd_supprimerEquipe_supprimer));
            deleteDialogBuilder.setView(dialogView);
            // On met à jour le texte pour renseigner le nom de l'équipe à supprimer
            int couleur = getResources().getColor(R.color.texteVert);
            String question = getResources().getString(R.string.bd_supprimerEquipe1);
            String avertissement = getResources().getString(R.string.bd_supprimerEquipe2);
            TextView texteSuppressionEquipe = (TextView) dialogView.findViewById(R.id.textView_supprimer_equipe);
            // Builds the message: question, then the team name in texteVert, then " ?", then a blank
            // line, then avertissement.
            texteSuppressionEquipe.setText(Html.fromHtml(question+" <font color ="+couleur+">"+ TextUtils.htmlEncode(teamToDelete.getName())+"</font> ?<br/><br/>"+avertissement));
            // Actions
            deleteDialogBuilder.setPositiveButton(getResources().getString(R.string.valider), deleteTeamListener);
            deleteDialogBuilder.setNegativeButton(getResources().getString(R.string.annuler), dismissListener);
            deleteDialogBuilder.setOnCancelListener(dismissOnCancelListener);
            // On associe le builder à la boite de dialogue
            dialog = deleteDialogBuilder.create();
            // Affichage de la boite
            if(!isFinishing())
            {
                dialog.show();
            }
        }
    }

    /** Affichage de la liste **/
    // Remplir la liste d'équipes
    protected void refreshList()
    {
        TeamDatabase bd = new TeamDatabase(this);
        bd.openDatabase();
        ArrayList<Player> liste_equipes = bd.listAllTeams();
        bd.close();

        // Récupération de la liste vertical
        ListView view_liste_equipes = (ListView) findViewById(R.id.listView_gestion_equipes);

        // Création de l'adapter
        adapter = new TeamAdapter(this, getApplicationContext(), liste_equipes);

        view_liste_equipes.setAdapter(adapter);
    }

    /*****************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerer_equipes);

        // Modale
        dialogView = null;
        dialog = null;
        teamToEdit = null;

        // Envoi de résultats
        resultIntent = null;

        // Autres
        renamedTeams = new ArrayList<>();
        idsEquipesSupprimees = new ArrayList<>();

        // Remplir la liste d'équipes
        refreshList();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if(resultIntent!=null)
        {
            // Only reached once a rename or delete has created the result intent.
            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
        }
    }

    /**
     * Any change announced to the base activity reloads the whole list. The argument is not used.
     */
    @Override
    protected void onTeamsUpdated(ArrayList<Player> teams) {
        refreshList();
    }

    @Override
    protected void onTeamsRemoved(ArrayList<Long> ids) {
        refreshList();
    }

    /*****************************************************************************************/

    public void bindFavoriteButton(TextView favoriteButton) {
        // The row is found by going up two parents from the button. This relies on the button
        // sitting two levels below a LinearLayout that holds textView_nom_equipe.
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout parent = (LinearLayout) v.getParent().getParent();
                TextView nameTextView = parent.findViewById(R.id.textView_nom_equipe);
                String name = nameTextView.getText().toString();

                // Connexion à la BDD
                TeamDatabase bd = new TeamDatabase(GestionEquipes.this);
                bd.openDatabase();
                // Récupération de l'équipe correspondante
                Player team = bd.findTeamByName(name);
                // Deconnexion à la BDD
                bd.close();

                // Régler en tant qu'équipe favorite
                Settings settings = Settings.getInstance(GestionEquipes.this);
                // favoriteTeamId marks the favorite team. It is saved right away and the adapter is
                // refreshed so the mark moves.
                settings.setFavoriteTeamId(team.getId());

                // Conserver les préférences
                SettingsDao settingsDao = new SettingsDao(GestionEquipes.this);
                settingsDao.openDatabase();
                settingsDao.saveSettings(settings);
                settingsDao.close();

                adapter.notifyDataSetChanged();

                String message = String.format(getResources().getString(R.string.gestionequipes_favorite), name);
                Toast.makeText(GestionEquipes.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void bindEditButton(TextView editButton) {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout parent = (LinearLayout) v.getParent().getParent();
                TextView nameTextView = parent.findViewById(R.id.textView_nom_equipe);

                // Connexion à la BDD
                TeamDatabase bd = new TeamDatabase(GestionEquipes.this);
                bd.openDatabase();
                // Récupération de l'équipe correspondante
                Player team = bd.findTeamByName(nameTextView.getText().toString());
                // Deconnexion à la BDD
                bd.close();
                // Must be set before showEditTeamDialog, which reads the current name from it.
                teamToEdit = team;
                // Modification de l'équipe
                showEditTeamDialog();
            }
        });
    }

    public void bindDeleteButton(TextView deleteButton) {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout parent = (LinearLayout) v.getParent().getParent();
                TextView nameTextView = parent.findViewById(R.id.textView_nom_equipe);

                // Connexion à la BDD
                TeamDatabase bd = new TeamDatabase(GestionEquipes.this);
                bd.openDatabase();
                // Récupération de l'équipe correspondante
                Player team = bd.findTeamByName(nameTextView.getText().toString());
                // Deconnexion à la BDD
                bd.close();
                // Must be set before showDeleteTeamDialog, which puts the name into the
                // confirmation text.
                teamToDelete = team;
                // Affichage de la boite de dialogue
                showDeleteTeamDialog();
            }
        });
    }
}
