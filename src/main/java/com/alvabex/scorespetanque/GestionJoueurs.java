package com.alvabex.scorespetanque;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import adapters.PlayerAdapter;

import app.database.PlayerDao;
import app.database.SettingsDao;

import model.Game;
import model.Player;
import model.Settings;

import java.util.ArrayList;

/**
 * Lists the players (Game objects) and lets the user create, rename, delete or mark one as
 * favorite. Creation is allowed only when Settings.isConfirmExit() is true. Otherwise the dialog
 * offers the DevenezPremium screen instead.
 */
public final class GestionJoueurs extends BaseActivity
{

    // Adaptateur pour la liste des joueurs
    protected PlayerAdapter adapter;
    // Objet view pour la boite de dialogue
    protected View dialogView;
    // Objet qui sera utilisé pour afficher la boite une fois construite
    protected AlertDialog dialog;
    // Objet Game stockant le joueur à modifier
    protected Game playerToEdit;
    // Objet Game stockant le joueur à supprimer
    protected Game playerToDelete;
    // Liste des joueurs renommés
    protected ArrayList<Game> renamedPlayers;
    // Liste de tous les joueurs supprimés
    protected ArrayList<Long> deletedPlayerIds;

    /**
     * Positive button of the non-premium create dialog. It opens DevenezPremium and clears the
     * state.
     */
    private DialogInterface.OnClickListener premiumListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(GestionJoueurs.this, DevenezPremium.class);
            startActivity(intent);
            resetState();
        }
    };

    /**
     * Attached only together with the bd_creer_joueur layout, so the editText_modifier_nom_equipe
     * lookup depends on that layout containing it.
     */
    private DialogInterface.OnClickListener createPlayerListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            EditText nomJoueurCree = (EditText) dialogView.findViewById(R.id.editText_modifier_nom_equipe);
            String name = nomJoueurCree.getText().toString();
            // Only the exact empty string is refused. Blank names made of spaces go through.
            if(name.compareTo("")!=0) {
                // Connexion à la base de données
                PlayerDao dao = new PlayerDao(GestionJoueurs.this);
                dao.openDatabase();
                // Names are kept unique because every row button finds its player with findByName.
                if(!dao.existsByName(name)) {
                    // Créer le joueur
                    dao.insertPlayer(new Game(name));
                    // Rafraichissement de la liste
                    refreshList();
                } else {
                    showLongToast(getResources().getString(R.string.bd_creerJoueur_existedeja));
                }
                dao.close();
            } else {
                showLongToast(getResources().getString(R.string.bd_creerJoueur_nomVide));
            }
            resetState();
        }
    };

    /**
     * Same rules as creation: a non-empty name not already used. In every outcome the state is
     * cleared.
     */
    private DialogInterface.OnClickListener renamePlayerListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            EditText nomJoueurModifie = (EditText) dialogView.findViewById(R.id.editText_modifier_nom_equipe);
            String nom_saisi = nomJoueurModifie.getText().toString();
            if (nom_saisi.compareTo("")!=0) {
                // Connexion à la base de données
                PlayerDao dao = new PlayerDao(GestionJoueurs.this);
                dao.openDatabase();
                if(!dao.existsByName(nom_saisi)) {
                    // Modifier le joueur
                    playerToEdit.setName(nom_saisi);
                    dao.updatePlayer(playerToEdit);

                    // Ajout du joueur au tableau des joueurs
                    renamedPlayers.add(playerToEdit);
                    // Rafraichissement de la liste
                    refreshList();
                } else {
                    showLongToast(getResources().getString(R.string.bd_saisieNomJoueur_existedeja));
                }
                dao.close();
            } else {
                showLongToast(getResources().getString(R.string.bd_saisieNomJoueur_nomVide));
            }
            resetState();
        }
    };

    /**
     * Deletes the player and records its id. If it was the favorite (favoritePlayerId), the favorite
     * goes back to id 1 and is saved.
     */
    private DialogInterface.OnClickListener deletePlayerListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Acces a la BDD
            PlayerDao dao = new PlayerDao(GestionJoueurs.this);
            dao.openDatabase();
            dao.deletePlayer(playerToDelete.getId());
            deletedPlayerIds.add(playerToDelete.getId());
            // On met à jour les paramètres si nécessaire
            if(Settings.getInstance(GestionJoueurs.this).getFavoritePlayerId()==playerToDelete.getId())
            {
                // Le joueur supprimé était le joueur favori ; on le réinitialise à 1
                Settings.getInstance(GestionJoueurs.this).setFavoritePlayerId(1L);
                SettingsDao settingsDao = new SettingsDao(GestionJoueurs.this);
                settingsDao.openDatabase();
                settingsDao.saveSettings(Settings.getInstance(GestionJoueurs.this));
                settingsDao.close();
            }
            // Déconnexion à la BDD
            dao.close();
            // Rafraichissement de la page
            refreshList();
            // Suppression des paramètres
            resetState();
        }
    };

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
     * A null dialogView means no dialog is open. Every button and cancel path must reach this
     * method.
     */
    private void resetState() {
        dialogView = null;
        dialog = null;
        playerToEdit = null;
        playerToDelete = null;
    }

    //Afficher la boite de dialogue permettant de créer un joueur
    protected void showCreatePlayerDialog(boolean premium)
    {
        // Repeated taps do nothing while a dialog is open.
        if(dialogView==null)
        {
            AlertDialog.Builder createDialogBuilder = new AlertDialog.Builder(this);

            LayoutInflater layoutInflater = LayoutInflater.from(this);
            if (premium) {
                dialogView = layoutInflater.inflate(R.layout.bd_creer_joueur, null);
            } else {
                dialogView = layoutInflater.inflate(R.layout.bd_creer_joueur_non_premium, null);
            }

            createDialogBuilder.setCancelable(true);
            createDialogBuilder.setTitle(getResources().getString(R.string.bd_creerJoueur_creer));
            createDialogBuilder.setView(dialogView);
            // Actions
            if (premium) {
                createDialogBuilder.setPositiveButton(getResources().getString(R.string.valider), createPlayerListener);
            } else {
                createDialogBuilder.setPositiveButton(getResources().getString(R.string.devenezpremium_mainpage), premiumListener);
            }
            createDialogBuilder.setNegativeButton(getResources().getString(R.string.annuler), dismissListener);
            createDialogBuilder.setOnCancelListener(dismissOnCancelListener);
            // On associe le builder à la boite de dialogue
            dialog = createDialogBuilder.create();
            // Affichage de la boite
            if(!isFinishing())
            {
                dialog.show();
            }
        }
    }

    //Afficher la boite de dialogue permettant de modifier un joueur
    protected void showEditPlayerDialog()
    {
        // playerToEdit must be set before this call. Its current name pre-fills the field.
        if(dialogView==null)
        {
            AlertDialog.Builder editDialogBuilder = new AlertDialog.Builder(this);
            dialogView = LayoutInflater.from(this).inflate(R.layout.bd_modifier_joueur, null);
            editDialogBuilder.setCancelable(true);
            editDialogBuilder.setTitle(getResources().getString(R.string.bd_modifierJoueur_modifier));
            editDialogBuilder.setView(dialogView);
            // Actions
            editDialogBuilder.setPositiveButton(getResources().getString(R.string.valider), renamePlayerListener);
            editDialogBuilder.setNegativeButton(getResources().getString(R.string.annuler), dismissListener);
            editDialogBuilder.setOnCancelListener(dismissOnCancelListener);
            // On met à jour le champs
            EditText nomJoueurModifie = (EditText) dialogView.findViewById(R.id.editText_modifier_nom_equipe);
            // Put actual name
            nomJoueurModifie.setText(playerToEdit.getName());
            // On associe le builder à la boite de dialogue
            dialog = editDialogBuilder.create();
            // Affichage de la boite
            if(!isFinishing())
            {
                dialog.show();
            }
        }
    }

    //Afficher la boite de dialogue permettant de supprimer un joueur
    protected void showDeletePlayerDialog()
    {
        if(dialogView==null)
        {
            AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(this);
            // Reuses the team deletion layout and its textView_supprimer_equipe id.
            dialogView = LayoutInflater.from(this).inflate(R.layout.bd_supprimer_equipe, null);
            deleteDialogBuilder.setCancelable(true);
            deleteDialogBuilder.setTitle(getResources().getString(R.string.bd_supprimerJoueur_supprimer));
            deleteDialogBuilder.setView(dialogView);
            // On met à jour le texte pour renseigner le nom du joueur à supprimer
            int couleur = getResources().getColor(R.color.texteVert);
            String question = getResources().getString(R.string.bd_supprimerJoueur1);
            String avertissement = getResources().getString(R.string.bd_supprimerJoueur2);
            TextView texteSuppressionJoueur = (TextView) dialogView.findViewById(R.id.textView_supprimer_equipe);
            // Message: question, then the player name in texteVert, then " ?", then a blank line, then
            // avertissement.
            texteSuppressionJoueur.setText(Html.fromHtml(question+" <font color ="+couleur+">"+ TextUtils.htmlEncode(playerToDelete.getName())+"</font> ?<br/><br/>"+avertissement));
            // Actions
            deleteDialogBuilder.setPositiveButton(getResources().getString(R.string.valider), deletePlayerListener);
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
    // Remplir la liste de joueurs
    protected void refreshList()
    {
        PlayerDao dao = new PlayerDao(this);
        dao.openDatabase();
        // This local list feeds only the new adapter.
        ArrayList<Game> players = dao.findAll();
        dao.close();

        // Récupération de la liste vertical
        ListView lv = (ListView) findViewById(R.id.listView_gestion_joueurs);

        // Création de l'adapter
        adapter = new PlayerAdapter(this, getApplicationContext(), players);

        lv.setAdapter(adapter);
    }

    /*****************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerer_joueurs);

        // Modale
        dialogView = null;
        dialog = null;
        playerToEdit = null;

        // Autres
        this.renamedPlayers = new ArrayList<>();
        deletedPlayerIds = new ArrayList<>();

        // Remplir la liste de joueurs
        refreshList();
    }

    /**
     * isConfirmExit() acts as the premium flag. Premium hides the lock (INVISIBLE keeps its space)
     * and shows white text; otherwise the lock shows and the text is red.
     */
    protected void updateCreateButton() {
        TextView texteCreationJoueur = (TextView) findViewById(R.id.tv_creer_joueur);
        ImageView cadenas = (ImageView) findViewById(R.id.ic_cadenas);
        final RelativeLayout buttonCreerJoueur = (RelativeLayout) findViewById(R.id.button_creer_joueur);

        if (Settings.getInstance(this).isConfirmExit()) {
            cadenas.setVisibility(View.INVISIBLE);
            texteCreationJoueur.setTextColor(getResources().getColor(R.color.blanc));
        } else {
            cadenas.setVisibility(View.VISIBLE);
            texteCreationJoueur.setTextColor(getResources().getColor(R.color.texteRouge));
        }
        buttonCreerJoueur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than captured, so a status change between updates
                // still applies.
                boolean premium = Settings.getInstance(GestionJoueurs.this).isConfirmExit();
                showCreatePlayerDialog(premium);
            }
        });
    }

    @Override
    protected void onStart() {
        // Runs on every start, so returning from DevenezPremium shows the current lock state.
        super.onStart();

        updateCreateButton();
    }

    /**
     * Team changes do not affect this screen.
     */
    @Override
    protected void onTeamsUpdated(ArrayList<Player> teams) { }

    @Override
    protected void onTeamsRemoved(ArrayList<Long> ids) {
        refreshList();
    }

    /*****************************************************************************************/

    public void bindFavoriteButton(TextView favoriteButton) {
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the button sitting two levels below a LinearLayout that holds
                // textView_nom_joueur.
                LinearLayout parent = (LinearLayout) v.getParent().getParent();
                TextView nameTextView = parent.findViewById(R.id.textView_nom_joueur);

                // Connexion à la BDD
                PlayerDao dao = new PlayerDao(GestionJoueurs.this);
                dao.openDatabase();

                // Récupération du joueur
                Game player = dao.findByName(nameTextView.getText().toString());

                // Déconnexion de la BDD
                dao.close();

                // Régler en tant que joueur favori
                Settings settings = Settings.getInstance(GestionJoueurs.this);
                // favoritePlayerId marks the favorite player. It is saved right away, then the adapter
                // redraws.
                settings.setFavoritePlayerId(player.getId());

                // Conserver les préférences
                SettingsDao settingsDao = new SettingsDao(GestionJoueurs.this);
                settingsDao.openDatabase();
                settingsDao.saveSettings(settings);
                settingsDao.close();

                adapter.notifyDataSetChanged();

                String message = String.format(getResources().getString(R.string.gestionjoueurs_favori), nameTextView.getText().toString());
                Toast.makeText(GestionJoueurs.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void bindEditButton(TextView editButton) {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout layout = (LinearLayout) v.getParent().getParent();
                TextView nameTextView = layout.findViewById(R.id.textView_nom_joueur);

                // Connexion à la BDD
                PlayerDao dao = new PlayerDao(GestionJoueurs.this);
                dao.openDatabase();

                // Récupération du joueur correspondant
                Game player = dao.findByName(nameTextView.getText().toString());

                // Deconnexion à la BDD
                dao.close();

                // Modification du joueur
                playerToEdit = player;
                showEditPlayerDialog();
            }
        });
    }

    public void bindDeleteButton(TextView deleteButton) {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout layout = (LinearLayout) v.getParent().getParent();
                TextView nameTextView = layout.findViewById(R.id.textView_nom_joueur);

                PlayerDao dao = new PlayerDao(GestionJoueurs.this);
                dao.openDatabase();

                // Récupération du joueur correspondant
                Game player = dao.findByName(nameTextView.getText().toString());

                // Deconnexion à la BDD
                dao.close();

                // Affichage de la boite de dialogue
                playerToDelete = player;
                showDeletePlayerDialog();
            }
        });
    }

    @Override
    protected void onPremiumChanged(boolean has) {
        // Keeps the lock and text colour in step with the premium status.
        updateCreateButton();
    }
}
