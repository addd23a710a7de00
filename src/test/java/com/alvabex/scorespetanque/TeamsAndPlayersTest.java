/*
 * Robolectric tests that drive the team and player screens through their views, dialogs and
 * toasts, then check the database with the inherited sql and one helpers. Each test calls start()
 * first, which fills mainController and main; openFromDrawer needs both, and it stops the main
 * screen before it builds the screen the drawer asked for. The teams and players fields hold the
 * opened screen, so they must be set before teamRow or playerRow is used. The row helpers build
 * every row anew from the adapter, so they read the adapter's current data and not views already
 * on screen.
 */
package com.alvabex.scorespetanque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


/** The teams and players screens, reached from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class TeamsAndPlayersTest extends AppTest {

    /**
     * Kept so openFromDrawer can pause and stop the main screen, and so the first test can bring
     * it back.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    /**
     * idle() runs after startMain so queued work is done before any test reads the views.
     */
    private MainActivity start() {
        mainController = startMain();
        main = mainController.get();
        idle();
        return main;
    }

    /** Drawer entry of the main screen; the screen it starts, reached with the app's intent. */
    private <T extends Activity> ActivityController<T> openFromDrawer(int entry, Class<T> cls) {
        ListView menu = main.findViewById(R.id.menu_elements);
        // The position and the id both take the entry, and no row view is passed; the tests use
        // entry 0 for teams and entry 1 for players.
        menu.performItemClick(null, entry, entry);
        idle();
        Intent i;
        // Drains every intent the main screen has started; intents for other classes are dropped,
        // and if none names cls the loop ends and the test fails with the AssertionError below.
        while ((i = shadowOf(main).getNextStartedActivity()) != null) {
            if (cls.getName().equals(i.getComponent().getClassName())) {
                // The main screen is paused and stopped first, as it would be when the new screen
                // covers it.
                mainController.pause().stop();
                // Built from the started intent so its extras reach the screen; setup() runs it up
                // to resumed.
                ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
                idle();
                return c;
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** The list row showing this name (as the adapter builds it), or null. */
    private View row(Activity screen, int listId, int nameId, String name) {
        ListView lv = screen.findViewById(listId);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // A null convertView makes a new row each time, so the returned view is not attached
            // to the list, though clicks on it reach the listeners the adapter set while building
            // it.
            View v = lv.getAdapter().getView(i, null, lv);
            // The first match wins, so with two equal names the earlier row is returned.
            if (((TextView) v.findViewById(nameId)).getText().toString().equals(name)) return v;
        }
        return null;
    }

    private List<String> names(Activity screen, int listId, int nameId) {
        ListView lv = screen.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(nameId)).getText().toString());
        }
        return out;
    }

    private void click(View v) {
        v.performClick();
        idle();
    }

    /**
     * The latest dialog shown during the test, so callers must open the dialog they mean just
     * before using it.
     */
    private AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types a name in the open dialog's field and validates. */
    private void typeAndValidate(int fieldId, String text) {
        ((EditText) dialog().findViewById(fieldId)).setText(text);
        // The result of validating is read back through the latest toast and the database.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private int count(String query, String... args) {
        // The query is prefixed, so callers pass the rest: count("from Joueur") runs "select
        // count(*) from Joueur"; a result that is not a number throws NumberFormatException.
        return Integer.parseInt(one("select count(*) " + query, args));
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- Teams -----------------------------------------------------------------------------

    private ActivityController<GestionEquipes> teams;

    private View teamRow(String name) {
        return row(teams.get(), R.id.listView_gestion_equipes, R.id.textView_nom_equipe, name);
    }

    private void renameTeam(String from, String to) {
        click(teamRow(from).findViewById(R.id.textView_modifier));
        typeAndValidate(R.id.editText_modifier_nom_equipe, to);
    }

    private boolean starred(View row) {
        // Both INVISIBLE and GONE count as not starred.
        return row.findViewById(R.id.iv_etoile).getVisibility() == View.VISIBLE;
    }

    /** Two new teams from the main screen, then rename, favourite and delete in the teams screen. */
    @Test
    public void teamsChangesReachTheMainScreen() {
        start();
        // Tapping a side's name opens the naming dialog, which gives each side a new team.
        click(main.findViewById(R.id.textView_nom_eq1));
        typeAndValidate(R.id.editText_nom_equipe, "Lions");
        click(main.findViewById(R.id.textView_nom_eq2));
        typeAndValidate(R.id.editText_nom_equipe, "Bears");
        assertEquals("Bears", text(main, R.id.textView_nom_eq2));

        teams = openFromDrawer(0, GestionEquipes.class);
        // The two teams named Team 1 and Team 2 come first, then the new ones in the order they
        // were made; Team 1 is starred as the favourite before any change.
        assertEquals(List.of("Team 1", "Team 2", "Lions", "Bears"),
                names(teams.get(), R.id.listView_gestion_equipes, R.id.textView_nom_equipe));
        assertTrue(starred(teamRow("Team 1")));

        renameTeam("Lions", "Tigers");
        assertNotNull(teamRow("Tigers"));
        assertNull(teamRow("Lions"));

        // Tapping a team's name makes it the favourite: the toast, the moved star and
        // Preferences.idEqFav all show it.
        click(teamRow("Tigers").findViewById(R.id.textView_nom_equipe));
        assertEquals("Tigers is now your favourite team", ShadowToast.getTextOfLatestToast());
        assertTrue(starred(teamRow("Tigers")));
        assertFalse(starred(teamRow("Team 1")));
        assertEquals(one("select id from Equipe where nom = 'Tigers'"), one("select idEqFav from Preferences"));

        click(teamRow("Bears").findViewById(R.id.textView_supprimer));
        // The confirmation dialog must name the team it deletes.
        assertTrue(((TextView) dialog().findViewById(R.id.textView_supprimer_equipe)).getText().toString().contains("Bears"));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(teamRow("Bears"));
        assertEquals(0, count("from Equipe where nom = 'Bears'"));

        // Back to the main screen: the teams screen stops after the main screen shows again.
        teams.pause();
        // Order matters: the teams screen is paused, the main screen comes back to resumed, and
        // only then is the teams screen stopped and destroyed.
        mainController.restart().start().resume();
        teams.stop().destroy();
        idle();
        assertEquals("Tigers", text(main, R.id.textView_nom_eq1));
        String side2 = text(main, R.id.textView_nom_eq2);
        // Bears is gone, so side 2 must now show a team with deBase = 1; the lookup only matches a
        // base team with that same name.
        assertEquals(side2, one("select nom from Equipe where deBase = 1 and nom = ?", side2));
    }

    @Test
    public void teamRenameRefusesEmptyAndUsedNamesAndBaseTeamsHaveNoDelete() {
        // Inserted before start() so the teams screen lists Lions, a team that is not a base team.
        sql("INSERT INTO Equipe (nom, deBase) VALUES ('Lions', 0)");
        start();
        teams = openFromDrawer(0, GestionEquipes.class);

        renameTeam("Lions", "");
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        // Team 2 already exists, so the rename is refused; the counts below show that neither row
        // changed.
        renameTeam("Lions", "Team 2");
        assertEquals(main.getString(R.string.bd_saisieNomEquipe_existedeja), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("from Equipe where nom = 'Lions'"));
        assertEquals(1, count("from Equipe where nom = 'Team 2'"));

        // The delete box is the parent of the delete text: it is GONE for the base team Team 1 and
        // VISIBLE for Lions.
        View deleteBox = (View) teamRow("Team 1").findViewById(R.id.textView_supprimer).getParent();
        assertEquals(View.GONE, deleteBox.getVisibility());
        deleteBox = (View) teamRow("Lions").findViewById(R.id.textView_supprimer).getParent();
        assertEquals(View.VISIBLE, deleteBox.getVisibility());
    }

    /** Deleting a team takes its games, their rounds, its rounds and its unattached shots. */
    @Test
    public void deletingATeamCascadesAndResetsTheFavourite() {
        sql("INSERT INTO Equipe (id, nom, deBase) VALUES (7, 'Lions', 0)");
        // Score 50 involves team 7 and must go; score 51 does not and must stay.
        sql("INSERT INTO Score (id, idEquipe1, idEquipe2, scoreEquipe1, scoreEquipe2, date) VALUES (50, 7, 1, 13, 5, 0)");
        sql("INSERT INTO Score (id, idEquipe1, idEquipe2, scoreEquipe1, scoreEquipe2, date) VALUES (51, 1, 2, 13, 8, 0)");
        sql("INSERT INTO Mene (scoreId, equipeId, nbPoints, meneDate) VALUES (50, 1, 2, 0)");
        sql("INSERT INTO Mene (scoreId, equipeId, nbPoints, meneDate) VALUES (51, 1, 3, 0)");
        // A round of team 7 whose scoreId 99 matches no score; the check on equipeId below expects
        // it removed too.
        sql("INSERT INTO Mene (scoreId, equipeId, nbPoints, meneDate) VALUES (99, 7, 1, 0)");
        // A shot of team 7 with idScore -2 is not attached to a game and must go; the next one,
        // tied to score 51, must stay, as must team 1's shot.
        sql("INSERT INTO Tir (idEq, idJoueur, idScore, idMene, dateTir) VALUES (7, 1, -2, -2, 0)");
        sql("INSERT INTO Tir (idEq, idJoueur, idScore, idMene, dateTir) VALUES (7, 1, 51, -2, 0)");
        sql("INSERT INTO Tir (idEq, idJoueur, idScore, idMene, dateTir) VALUES (1, 1, -2, -2, 0)");
        // Makes the team about to be deleted the favourite, so the fallback to id 1 can be
        // checked.
        sql("UPDATE Preferences SET idEqFav = 7");
        start();
        teams = openFromDrawer(0, GestionEquipes.class);
        assertTrue(starred(teamRow("Lions")));

        click(teamRow("Lions").findViewById(R.id.textView_supprimer));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(0, count("from Equipe where id = 7"));
        assertEquals(0, count("from Score where id = 50"));
        assertEquals(1, count("from Score where id = 51"));
        assertEquals(0, count("from Mene where scoreId = 50 or equipeId = 7"));
        assertEquals(1, count("from Mene where scoreId = 51"));
        assertEquals(0, count("from Tir where idEq = 7 and idScore = -2"));
        assertEquals(1, count("from Tir where idEq = 7 and idScore = 51"));
        assertEquals(1, count("from Tir where idEq = 1"));
        assertEquals("1", one("select idEqFav from Preferences"));
        assertTrue(starred(teamRow("Team 1")));
    }

    // ---- Players ---------------------------------------------------------------------------

    private ActivityController<GestionJoueurs> players;

    private View playerRow(String name) {
        return row(players.get(), R.id.listView_gestion_joueurs, R.id.textView_nom_joueur, name);
    }

    private void createPlayer(String name) {
        click(players.get().findViewById(R.id.button_creer_joueur));
        // The player dialog's name field has the same id as the team rename field.
        typeAndValidate(R.id.editText_modifier_nom_equipe, name);
    }

    private void renamePlayer(String from, String to) {
        click(playerRow(from).findViewById(R.id.textView_modifier));
        typeAndValidate(R.id.editText_modifier_nom_equipe, to);
    }

    @Test
    public void premiumPlayerIsCreatedRenamedMadeFavouriteAndDeletedWithItsShots() throws Exception {
        start();
        // Premium is set before the players screen opens, so the lock icon is INVISIBLE when the
        // screen starts.
        setPremium();
        players = openFromDrawer(1, GestionJoueurs.class);
        assertEquals(View.INVISIBLE, players.get().findViewById(R.id.ic_cadenas).getVisibility());

        createPlayer("Alice");
        // The new player is listed before the base player Player 1.
        assertEquals(List.of("Alice", "Player 1"),
                names(players.get(), R.id.listView_gestion_joueurs, R.id.textView_nom_joueur));
        renamePlayer("Alice", "Alicia");
        assertNull(playerRow("Alice"));
        assertEquals(1, count("from Joueur where nom = 'Alicia'"));

        click(playerRow("Alicia").findViewById(R.id.textView_nom_joueur));
        assertEquals("Alicia is now your favourite player", ShadowToast.getTextOfLatestToast());
        String id = one("select id from Joueur where nom = 'Alicia'");
        assertEquals(id, one("select idJoueurFav from Preferences"));
        assertEquals(View.VISIBLE, playerRow("Alicia").findViewById(R.id.iv_etoile).getVisibility());

        // One shot for Alicia with her id bound to the placeholder, one for player 1; only
        // Alicia's must go with her.
        sql("INSERT INTO Tir (idEq, idJoueur, idScore, idMene, dateTir) VALUES (1, ?, -2, -2, 0)", id);
        sql("INSERT INTO Tir (idEq, idJoueur, idScore, idMene, dateTir) VALUES (1, 1, -2, -2, 0)");
        click(playerRow("Alicia").findViewById(R.id.textView_supprimer));
        assertTrue(((TextView) dialog().findViewById(R.id.textView_supprimer_equipe)).getText().toString().contains("Alicia"));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(playerRow("Alicia"));
        assertEquals(0, count("from Tir where idJoueur = ?", id));
        assertEquals(1, count("from Tir where idJoueur = 1"));
        // Deleting the favourite player sets the favourite back to id 1.
        assertEquals("1", one("select idJoueurFav from Preferences"));
    }

    @Test
    public void playerNamesMustBeNewAndNotEmptyAndTheBasePlayerHasNoDelete() throws Exception {
        start();
        setPremium();
        players = openFromDrawer(1, GestionJoueurs.class);

        // An empty name and an existing name are both refused with a toast; for renames, Bob keeps
        // his name.
        createPlayer("");
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        createPlayer("Player 1");
        assertEquals("This player already exists", ShadowToast.getTextOfLatestToast());
        createPlayer("Bob");
        renamePlayer("Bob", "");
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        renamePlayer("Bob", "Player 1");
        assertEquals("This player already exists", ShadowToast.getTextOfLatestToast());
        // Only Player 1 and Bob: the refused creations added no rows.
        assertEquals(2, count("from Joueur"));
        assertEquals(1, count("from Joueur where nom = 'Bob'"));

        View deleteBox = (View) playerRow("Player 1").findViewById(R.id.textView_supprimer).getParent();
        // The base player's delete box is GONE, as for base teams.
        assertEquals(View.GONE, deleteBox.getVisibility());
    }

    @Test
    public void withoutPremiumCreatingAPlayerOffersPremium() {
        start();
        players = openFromDrawer(1, GestionJoueurs.class);
        // Without premium the lock icon shows.
        assertEquals(View.VISIBLE, players.get().findViewById(R.id.ic_cadenas).getVisibility());

        click(players.get().findViewById(R.id.button_creer_joueur));
        // The dialog has no name field; it only offers premium.
        assertNull(dialog().findViewById(R.id.editText_modifier_nom_equipe));
        assertEquals("Go Premium", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The intent is read from the players screen, which started it.
        Intent next = shadowOf(players.get()).getNextStartedActivity();
        assertEquals(DevenezPremium.class.getName(), next.getComponent().getClassName());
        // Still only the base player: no player was created.
        assertEquals(1, count("from Joueur"));
    }
}
