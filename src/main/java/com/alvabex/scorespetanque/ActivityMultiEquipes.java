package com.alvabex.scorespetanque;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import model.Settings;
import model.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe pour gérer l'affichage des équipes une fois sélectionnées.
 * On peut incrémenter le score de chaque équipe, et changer le nom des équipes.
 * Si quelqu'un atteint le score maximum (fixé dans les préférences), une boite de dialogue
 * s'ouvre, et c'est l'heure de la victoire.
 * L'utilisateur peut alors supprimer le dernier point ajouté, continuer de jouer en multi équipes
 * ou retourner à la liste des équipes.
 */
public class ActivityMultiEquipes extends BaseActivity {
    /**
     * Team tables are added here in team order, so a table's position in arrInnerTables is also
     * its team index.
     */
    GridLayout gridLayout;
    ArrayList<LinearLayout> arrInnerTables;

    /**
     * "Vue" du dialog en cours
     */
    protected View dialogView;
    protected AlertDialog dialog;

    // Pour stocker la partie en cours
    GameSession game;
    /**
     * Stays -1 while no rename is in progress; TeamNameClickListener sets it just before opening
     * the name dialog.
     */
    private int indexEquipe = -1; // Index de l'équipe dont on est en train de modifier le nom

    /**
     * This screen reads its teams from GameSession.getInstance in onCreate, so the loaded-team callbacks
     * have nothing to do.
     */
    @Override
    protected void onTeamsUpdated(ArrayList<Player> arr) {
        // do nothing
    }

    @Override
    protected void onTeamsRemoved(ArrayList<Long> lst) {
        // do nothing
    }

    /**
     * The content view is set before super.onCreate, so views from this layout already exist when
     * the base class's onCreate runs.
     */
    @Override
    protected void onCreate(Bundle p_savedInstanceState) {
        // On affiche le layout
        setContentView(R.layout.activity_multiequipes);

        super.onCreate(p_savedInstanceState);

        // On prépare le layout qui recevra les tableaux des équipes
        gridLayout = (GridLayout) findViewById(R.id.gl_tableaux_scores_multiequipes);

        LayoutInflater layoutinflater = getLayoutInflater();

        // Pour retrouver ensuite les infos sur chaque équipe (score, nombre d'équipes...) rapidement
        // on stocke tous les tableaux dans un tableau
        arrInnerTables = new ArrayList<LinearLayout>();

        // On récupère les données de la partie
        game = GameSession.getInstance(this);

        // On prépare la marge entre les views
        int margeEnPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());

        // On parcourt le tableau d'équipes pour gérer les tableaux de scores
        // On crée différents layout_inflated pour chaque équipe.
        for (int i = 0; i < game.getTeamCount(); i++) {
            // On charge la "vue" du tableau
            LinearLayout innertable = (LinearLayout) layoutinflater.inflate(
                    R.layout.tableau_score_multi_equipe, null);

            // On paramètre la marge
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // The 7 dp margin is converted to pixels and truncated; at a density of 2.0 it gives
            // 14 px on each side.
            params.setMargins(margeEnPixels, margeEnPixels, margeEnPixels, margeEnPixels);
            innertable.setLayoutParams(params);
            
            // On ajoute le tableau dans le grid layout
            gridLayout.addView(innertable);
            
            // On garde une trace de la position du tableau dans le tableau arrInnerTables
            arrInnerTables.add(innertable);
            
            // On ajoute le nom de l'équipe dans le texte view correspondant
            TextView tv = (TextView) innertable.findViewById(R.id.tv_tab_score_multieq_nom);
            // Tables are built for indexes 0 to getTeamCount() - 1, which keeps
            // arrInnerTables.get(i) matching team i for refreshTeamRow.
            tv.setText(game.getTeamName(i));
            bindNameView(tv, i);
            
            // On ajoute le score dans un TextView
            TextView tvScore = (TextView) innertable.findViewById(R.id.tv_tab_score_multieq_score);
            tvScore.setText(String.valueOf(game.getTeamScore(i)));
            
            // On ajoute un listener sur le bouton [+]
            Button btnPlus = (Button) innertable.findViewById(R.id.bt_tab_score_multieq_plus);
            bindPlusButton(btnPlus, i);
            
            // On ajoute un listener sur le bouton [-]
            Button btnMoins = (Button) innertable.findViewById(R.id.bt_tab_score_multieq_moins);
            bindMinusButton(btnMoins, i);
        }

        // Listeners
        // On associe le listener pour la case à cocher
        CompoundButton btLock = (CompoundButton) findViewById(R.id.bouton_lock);
        // Every score and name listener in this class checks locked first and only shows a toast
        // while it is set.
        btLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                locked = isChecked;

            }
        });

    }

    private void bindPlusButton(Button button, int teamIndex) {
        // The same listener takes both clicks and long clicks, so a long click on [+] opens the
        // points list instead of adding one point.
        ScoreButtonListener listener = new ScoreButtonListener(teamIndex, +1);
        button.setOnClickListener(listener);
        button.setOnLongClickListener(listener);
    }

    private void bindMinusButton(Button button, int teamIndex) {
        ScoreButtonListener listener = new ScoreButtonListener(teamIndex, -1);
        button.setOnClickListener(listener);
        button.setOnLongClickListener(listener);
    }

    private void bindNameView(TextView view, int teamIndex) {
        view.setOnClickListener(new TeamNameClickListener(teamIndex));
    }

    private class TeamNameClickListener implements View.OnClickListener {
        int teamIndex;

        public TeamNameClickListener(int teamIndex) {
            this.teamIndex = teamIndex;
        }

        @Override
        public void onClick(View view) {
            if (!locked) {
                indexEquipe = teamIndex;
                showTeamNameDialog();
            }
            else {
                showShortToast(getResources().getString(R.string.interfacelockee));
            }
        }
    }

    /**
     * A click applies scoreDelta (+1 or -1) to the team. A long click opens the points list only
     * for the [+] button, and does nothing on [-].
     */
    private class ScoreButtonListener implements View.OnClickListener, View.OnLongClickListener {
        int teamIndex;
        int scoreDelta;

        public ScoreButtonListener(int teamIndex, int scoreDelta) {
            this.teamIndex = teamIndex;
            this.scoreDelta = scoreDelta;
        }

        @Override
        public void onClick(View view) {
            if (!locked) {
                // On ajoute le point à l'individu / équipe et on obtient la valeur en retour
                boolean won = game.addPoints(teamIndex, scoreDelta);

                // On vérifie si on a gagné, et le cas échéant on affiche la boite de dialogue
                if (won) {
                    // The row is refreshed after this call too, so the winning score shows behind
                    // the victory dialog.
                    showVictoryDialog();
                }

                // On met à jour le texte du score dans le tableau de l'équipe
                refreshTeamRow(teamIndex);
            }
            else {
                showShortToast(getResources().getString(R.string.interfacelockee));
            }
        }

        /**
         * Returns true in every case, including when locked or on [-], so a long click never also
         * triggers onClick.
         */
        @Override
        public boolean onLongClick(View view) {
            if (!locked) {
                if (scoreDelta > 0) {
                    showPointsDialog(teamIndex);
                }
            }
            else {
                showShortToast(getResources().getString(R.string.interfacelockee));
            }

            // Return true to prevent the click listener from being triggered
            return true;
        }
    }

    /**
     * teamIndex must lie between 0 and getTeamCount() - 1, because it indexes arrInnerTables
     * directly.
     */
    private void refreshTeamRow(int teamIndex) {
        LinearLayout innertable = arrInnerTables.get(teamIndex);
        // /!\ Attention il faut spécifier le nom du bouton dans le indflated view si il y a plusieurs tableaux
        TextView textViewScore = (TextView) innertable.findViewById(R.id.tv_tab_score_multieq_score);
        TextView textViewNom = (TextView) innertable.findViewById(R.id.tv_tab_score_multieq_nom);

        textViewNom.setText(game.getTeamName(teamIndex));
        textViewScore.setText(String.valueOf(game.getTeamScore(teamIndex)));
    }

    /**
     * Takes one point off every team whose score equals the limit exactly; a team that went past
     * it keeps its score. For example, with a limit of 13, a team on 13 drops to 12, but a team
     * that reached 14 with a +3 stays on 14.
     */
    private void removeWinningPoint() {
        Settings settings = Settings.getInstance(this);

        // For each team, if the score is the maximum, decrease the score
        for (int teamIndex = 0; teamIndex < game.getTeamCount(); ++teamIndex) {
            if (game.getTeamScore(teamIndex) == settings.getScoreLimit()) {
                game.addPoints(teamIndex, -1);
                refreshTeamRow(teamIndex);
            }
        }
    }

    /**
     * A null dialogView means no dialog is open. Each show method does nothing while it is set, so
     * every way of closing a dialog must end here, or no further dialog will open.
     */
    private void resetDialog() {
        dialogView = null;
        dialog = null;
    }

    /**
     * Only an exactly empty entry is rejected; a name made only of spaces is accepted.
     */
    private DialogInterface.OnClickListener teamNameSaveListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {

            String nouveau_nom = ((EditText) dialogView.findViewById(R.id.editText_nom_equipe))
                    .getText().toString();

            // Si le nom n'est pas vide, on personnalise le nom de l'équipe
            // avec cette saisie de texte
            if (nouveau_nom.compareTo("") != 0) {
                // On change le tableau associé à cette équipe
                // (celle sur laquelle on a cliqué pour changer le nom)
                game.renameTeam(indexEquipe, nouveau_nom);
                refreshTeamRow(indexEquipe);
            }
            else {
                showLongToast(getResources().getString(R.string.bd_saisieNomEquipe_nomVide));
            }

            // Cleared so a later save cannot rename the team that was edited before.
            indexEquipe = -1;
            resetDialog();
        }
    };

    private DialogInterface.OnClickListener dialogCancelListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            resetDialog();
        }
    };

    private DialogInterface.OnCancelListener dialogCancelDismissListener = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            resetDialog();
        }
    };

    protected void showTeamNameDialog() {
        if (dialogView == null) {
            // On créé le dialog pour modifier le nom de l'équipe
            // La vue du Dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Le layout de la série de saisie
            LayoutInflater factory = LayoutInflater.from(this);
            dialogView = factory.inflate(R.layout.bd_saisie_nom_equipe_partie_multi_equipes, null);

            builder.setCancelable(true);
            builder.setTitle(getResources().getString(R.string.bd_saisieNomEquipe_titre));
            builder.setView(dialogView);
            builder.setPositiveButton(getResources().getString(R.string.valider), teamNameSaveListener);
            builder.setNegativeButton(getResources().getString(R.string.annuler), dialogCancelListener);
            builder.setOnCancelListener(dialogCancelDismissListener);

            // On affiche la boite de dialogue
            dialog = builder.create();

            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Sets the status and refreshes every row before calling finish(), which closes this screen.
     */
    private DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            // On définit le statut de la partie
            game.setModified(false);

            // On met à jour les tableaux des équipes
            for (int n = 0; n < game.getTeamCount(); n++) {
                refreshTeamRow(n);
            }

            resetDialog();

            // On ferme l'activité.
            finish();
        }
    };

    /**
     * Resets all teams' scores and keeps their names, so the same teams start a new round.
     */
    private DialogInterface.OnClickListener replayListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {

            game.saveToDatabase();

            // On met à jour les tableaux des équipes
            for (int n = 0; n < game.getTeamCount(); n++) {
                refreshTeamRow(n);
            }

            resetDialog();
        }
    };

    /**
     * Cancelling the victory undoes the winning point, so play can continue below the limit.
     */
    private DialogInterface.OnClickListener victoryCancelListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            removeWinningPoint();
            resetDialog();
        }
    };

    /**
     * A back press or outside touch counts as cancel, and undoes the winning point in the same
     * way.
     */
    private DialogInterface.OnCancelListener victoryCancelDismissListener = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            removeWinningPoint();
            resetDialog();
        }
    };

    /**
     * Nothing is shown if another dialog is still open; the points list clears its dialog before
     * adding points so that this check lets the victory dialog through.
     */
    protected void showVictoryDialog() {
        if (dialogView == null) {
            // On créé le dialog pour indiquer la victoire de l'équipe
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Le layout de la série de saisie
            LayoutInflater factory = LayoutInflater.from(this);
            dialogView = factory.inflate(R.layout.bd_victoire_multi_equipes, null);

            builder.setCancelable(true);
            builder.setTitle(getResources().getString(R.string.bd_victoireEquipe_titre));
            builder.setView(dialogView);
            builder.setNeutralButton(getResources().getString(R.string.rejouer), replayListener);
            builder.setNegativeButton(getResources().getString(R.string.annuler), victoryCancelListener);
            builder.setPositiveButton(getResources().getString(R.string.terminer), finishListener);
            builder.setOnCancelListener(victoryCancelDismissListener);

            // On récupère le nom de l'équipe gagnante
            String nomEquipe = game.getQualifiedTeam().teamName;

            // Le nom de l'équipe vainqueur sera écrit en vert...
            String formatNomEquipe = "<font color = " + getResources().getColor(R.color.texteVert) + ">"
                    + TextUtils.htmlEncode(String.valueOf(nomEquipe)) + "</font>";

            // On génère une phrase
            String formatVictoire = String.format(getResources().getString(R.string.bd_victoireEquipe1), formatNomEquipe);

            // On affiche la victoire à l'utilisateur
            TextView tvVictoire = (TextView) dialogView.findViewById(R.id.textView_victoire);
            Spanned fvictoire = Html.fromHtml(formatVictoire);
            tvVictoire.setText(fvictoire);

            // On affiche la boite de dialogue
            dialog = builder.create();

            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    // Fonction appelée quand on appuie longtemps sur les boutons [+]
    // Un popup permet de choisir le nombre de points à ajouter à l'équipe
    protected void showPointsDialog(int teamIndex) {
        // The list rows are 1 to 6 points, in that order; PointsItemClickListener turns row
        // position p into p + 1 points.
        if (dialogView == null) {
            // On créé le dialog de saisie de nombre de points
            // La vue du Dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Le layout de la série de saisie
            LayoutInflater factory = LayoutInflater.from(this);
            dialogView = factory.inflate(R.layout.bd_plusieurs_points, null);
            builder.setCancelable(true);

            // On change le texte du dialogue avec les informations associées
            builder.setTitle(getResources().getString(R.string.bd_plusieursPoints_titre));
            builder.setView(dialogView);
            builder.setNegativeButton(getResources().getString(R.string.annuler), dialogCancelListener);
            builder.setOnCancelListener(dialogCancelDismissListener);

            // On va changer les textes pour ajouter un peu de couleur et
            // positionner le nom de l'équipe en cours
            String nom = game.getTeamName(teamIndex);
            String nom_bold = TextUtils.htmlEncode(String.valueOf(nom));

            int colorRes = getResources().getColor(R.color.texteVert);
            nom_bold = "<font color = " + colorRes + ">" + nom_bold + "</font>";

            // On génère une phrase
            String s_points = String.format(getResources().getString(R.string.bd_plusieursPoints),
                    nom_bold);
            Spanned texte_formate = Html.fromHtml(s_points);

            TextView tv = (TextView) dialogView.findViewById(R.id.textView_plusieurs_points);
            tv.setText(texte_formate);

            // On crée la liste
            ListView lv = (ListView) dialogView.findViewById(R.id.listView_plusieurs_points);
            // The order of these items must stay in step with position + 1 in
            // PointsItemClickListener and with the resource names built there.
            List<String> libellesPoints = new ArrayList<String>();
            libellesPoints.add(getResources().getString(R.string.bd_plusieursPoints_1points));
            libellesPoints.add(getResources().getString(R.string.bd_plusieursPoints_2points));
            libellesPoints.add(getResources().getString(R.string.bd_plusieursPoints_3points));
            libellesPoints.add(getResources().getString(R.string.bd_plusieursPoints_4points));
            libellesPoints.add(getResources().getString(R.string.bd_plusieursPoints_5points));
            libellesPoints.add(getResources().getString(R.string.bd_plusieursPoints_6points));

            ArrayAdapter<String> listadaptater =
                    new ArrayAdapter<String>(this, R.layout.textview_adapter_blanc_grand, libellesPoints);
            lv.setAdapter(listadaptater);

            // On ajoute le listener associé aux clics sur les ligne de la liste
            lv.setOnItemClickListener(new PointsItemClickListener(teamIndex));

            // On affiche la boite de dialogue
            dialog = builder.create();

            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    private class PointsItemClickListener implements AdapterView.OnItemClickListener {
        int teamIndex;

        public PointsItemClickListener(int teamIndex) {
            this.teamIndex = teamIndex;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // On ferme la boite de dialogue
            dialog.dismiss();
            // The dialog state is cleared before points are added, otherwise the dialogView check
            // would block showVictoryDialog.
            resetDialog();

            // On ajoute le score correspondant à l'individu / équipe et on obtient la valeur en retour
            boolean won = game.addPoints(teamIndex, position + 1);

            // On vérifie si on a gagné, et le cas échéant on affiche la boite de dialogue
            if (won) {
                showVictoryDialog();
            }

            // On met à jour le texte du score dans le tableau de l'équipe
            refreshTeamRow(teamIndex);

            // On montre le nombre de points ajoutés à l'utilisateur
            String res_name = "bd_plusieursPoints_" + (position + 1) + "points";
            int res_id = getResources().getIdentifier(res_name, "string", getPackageName());

            String text = getResources().getString(R.string.plus) + " "
                    + getResources().getString(res_id);

            showLongToast(text);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Applied in onStart and released in onStop, so the theme is only active while the screen
        // is visible.
        ui.ThemeUtils.applyWindowTheme(getWindow(), Settings.getInstance(this));
    }

    @Override
    public void onStop() {
        super.onStop();

        ui.ThemeUtils.restoreWindowTheme(getWindow(), Settings.getInstance(this));
    }
}
