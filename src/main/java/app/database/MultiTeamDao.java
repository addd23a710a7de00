package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alvabex.scorespetanque.GameSession;
import com.alvabex.scorespetanque.R;

import java.util.ArrayList;

/**
 * MultiTeamDao
 *
 * Data Access Object used to manage the GameSession object
 */
public class MultiTeamDao extends BaseDatabase {

	/**
	 * Update the team data (scores and names). Reset session flag
	 * 
	 * @param id : unique table id
	 * @param nbE : number of teams to play with
	 */
	public void resetTeams(int id, int nbE) {

		// Writes every score and name column in one update, so no value from the previous game
		// survives on the row.
		ContentValues contentValue = new ContentValues();

        // Reset the session flag and set a new value for the numbers of teams
        // to play with
        contentValue.put("partieEnCours", 0);
        contentValue.put("nbEquipes", nbE);

		// Reset all teams registered
		// The default "unused team" setting is -1
		contentValue.put("scoreEquipe1", 0);
		contentValue.put("scoreEquipe2", 0);
		contentValue.put("scoreEquipe3", 0);
		// Only teams past the third depend on nbE. For example, nbE = 5 gives 0 to teams 4 and 5
		// and -1 to teams 6 to 8. Teams 1 to 3 always get 0 whatever nbE is.
		contentValue.put("scoreEquipe4", (nbE >= 4 ? 0 : -1));
        contentValue.put("scoreEquipe5", (nbE >= 5 ? 0 : -1));
        contentValue.put("scoreEquipe6", (nbE >= 6 ? 0 : -1));
        contentValue.put("scoreEquipe7", (nbE >= 7 ? 0 : -1));
        contentValue.put("scoreEquipe8", (nbE >= 8 ? 0 : -1));
        // Names go back to the localized defaults from the resources, so they follow the current
        // app language rather than any stored value.
        contentValue.put("nomEquipe1", context.getResources().getString(R.string.nomEquipe1));
		contentValue.put("nomEquipe2", context.getResources().getString(R.string.nomEquipe2));
		contentValue.put("nomEquipe3", context.getResources().getString(R.string.nomEquipe3));
		contentValue.put("nomEquipe4", context.getResources().getString(R.string.nomEquipe4));
		contentValue.put("nomEquipe5", context.getResources().getString(R.string.nomEquipe5));
		contentValue.put("nomEquipe6", context.getResources().getString(R.string.nomEquipe6));
		contentValue.put("nomEquipe7", context.getResources().getString(R.string.nomEquipe7));
		contentValue.put("nomEquipe8", context.getResources().getString(R.string.nomEquipe8));

        // Update the data
        database.update("MultiEquipes", contentValue, "id = ?", new String[] { String
                .valueOf(id) });
	}

	/**
	 * Update the team data (scores and names). Set session flag to in progress
	 * 
	 * @param id : unique table id
	 * @param nbE : number of teams to play with
	 * @param names : list of the team names
	 */
	public void startGame(int id, int nbE, ArrayList<String> names) {

		// Same score layout as resetTeams, but the session is marked in progress, so loadGame will
		// report an active game.
		ContentValues contentValue = new ContentValues();

        // Set the session flag to "in progress" and define the number of teams
        // to play with
        contentValue.put("partieEnCours", 1);
        contentValue.put("nbEquipes", nbE);

		// Reset all teams registered
		// The default "unused team" setting is -1
		contentValue.put("scoreEquipe1", 0);
		contentValue.put("scoreEquipe2", 0);
		contentValue.put("scoreEquipe3", 0);
		// A count of 6, for example, zeroes teams 4 to 6 and marks teams 7 and 8 as unused with
		// -1.
		contentValue.put("scoreEquipe4", (nbE >= 4 ? 0 : -1));
        contentValue.put("scoreEquipe5", (nbE >= 5 ? 0 : -1));
        contentValue.put("scoreEquipe6", (nbE >= 6 ? 0 : -1));
        contentValue.put("scoreEquipe7", (nbE >= 7 ? 0 : -1));
        contentValue.put("scoreEquipe8", (nbE >= 8 ? 0 : -1));

		// Take the team names from the list, the default name being the
		// fallback
		contentValue.put("nomEquipe1", nbE >= 1 ? names.get(0) : context.getResources().getString(
		        R.string.nomEquipe1));
		contentValue.put("nomEquipe2", nbE >= 2 ? names.get(1) : context.getResources().getString(
		        R.string.nomEquipe2));
		contentValue.put("nomEquipe3", nbE >= 3 ? names.get(2) : context.getResources().getString(
		        R.string.nomEquipe3));
		contentValue.put("nomEquipe4", nbE >= 4 ? names.get(3) : context.getResources().getString(
		        R.string.nomEquipe4));
		contentValue.put("nomEquipe5", nbE >= 5 ? names.get(4) : context.getResources().getString(
		        R.string.nomEquipe5));
		contentValue.put("nomEquipe6", nbE >= 6 ? names.get(5) : context.getResources().getString(
		        R.string.nomEquipe6));
		contentValue.put("nomEquipe7", nbE >= 7 ? names.get(6) : context.getResources().getString(
		        R.string.nomEquipe7));
		contentValue.put("nomEquipe8", nbE >= 8 ? names.get(7) : context.getResources().getString(
		        R.string.nomEquipe8));

        // Update the data
        database.update("MultiEquipes", contentValue, "id = ?",
                new String[] { String.valueOf(id) });
	}

	/**
	 * Set the team name in the database
	 * 
	 * @param id : unique table id
	 * @param teamNumber : number of the team, starting at 1
	 * @param name : team name
	 */
	public void setTeamName(int id, int teamNumber, String name) {

		// Here the team number starts at 1. setTeamScore counts from 0 instead, so callers must
		// not pass the same index to both.
		ContentValues contentValue = new ContentValues();

		// Put the right team name, depending on the team id
		switch (teamNumber) {
		// A number outside 1 to 8 matches no case, so the update only sets the in-progress flag
		// and no name changes.
		case 1:
			contentValue.put("nomEquipe1", name);
			break;
		case 2:
			contentValue.put("nomEquipe2", name);
			break;
		case 3:
			contentValue.put("nomEquipe3", name);
			break;
		case 4:
			contentValue.put("nomEquipe4", name);
			break;
        case 5:
            contentValue.put("nomEquipe5", name);
            break;
        case 6:
            contentValue.put("nomEquipe6", name);
            break;
        case 7:
            contentValue.put("nomEquipe7", name);
            break;
        case 8:
            contentValue.put("nomEquipe8", name);
            break;
		}

		// Set the flag to in progress
        contentValue.put("partieEnCours", 1);

		// Save the name
        database.update("MultiEquipes", contentValue, "id = ?", new String[] { String
                .valueOf(id) });
	}

	/**
	 * Set the team score in the database
	 * 
	 * @param id : unique table id
	 * @param teamPosition : position of the team, starting at 0
     * @param value : score
	 */
	public void setTeamScore(int id, int teamPosition, int value) {

		// A position outside 0 to 7 matches no case, so only the in-progress flag is written. For
		// example, position 3 writes scoreEquipe4.
		ContentValues contentValue = new ContentValues();

		// Put the right team score, depending on the team position
		switch (teamPosition) {
		case 0:
			contentValue.put("scoreEquipe1", value);
			break;
		case 1:
			contentValue.put("scoreEquipe2", value);
			break;
		case 2:
			contentValue.put("scoreEquipe3", value);
			break;
		case 3:
			contentValue.put("scoreEquipe4", value);
			break;
        case 4:
            contentValue.put("scoreEquipe5", value);
            break;
        case 5:
            contentValue.put("scoreEquipe6", value);
            break;
        case 6:
            contentValue.put("scoreEquipe7", value);
            break;
        case 7:
            contentValue.put("scoreEquipe8", value);
            break;
		}

		// Set the flag to in progress
		contentValue.put("partieEnCours", 1);

		// Save the score
        database.update("MultiEquipes", contentValue, "id = ?", new String[] { String
                .valueOf(id) });
	}

	/**
	 * Get the game data stored in the database and refresh the GameSession
	 * object
	 * 
	 * @param gs : GameSession object to update
	 */
	public void loadGame(GameSession gs) {

		// The values below are read by column position, not by name, so they rely on the table
		// keeping this exact column order.
		Cursor cursor = database.rawQuery("select * from MultiEquipes", new String[0]);

		// Only the first row is used. If the table is empty, gs is left exactly as it was.
		if (cursor.moveToNext()) {

			int id = cursor.getInt(0);
			boolean partieEnCours = cursor.getInt(1) != 0;
			int nbEquipes = cursor.getInt(2);
			int scoreEquipe1 = cursor.getInt(3);
			int scoreEquipe2 = cursor.getInt(4);
			int scoreEquipe3 = cursor.getInt(5);
			int scoreEquipe4 = cursor.getInt(6);
            int scoreEquipe5 = cursor.getInt(7);
            int scoreEquipe6 = cursor.getInt(8);
            int scoreEquipe7 = cursor.getInt(9);
            int scoreEquipe8 = cursor.getInt(10);
            String nomEquipe1 = cursor.getString(11);
			String nomEquipe2 = cursor.getString(12);
			String nomEquipe3 = cursor.getString(13);
			String nomEquipe4 = cursor.getString(14);
            String nomEquipe5 = cursor.getString(15);
            String nomEquipe6 = cursor.getString(16);
            String nomEquipe7 = cursor.getString(17);
            String nomEquipe8 = cursor.getString(18);
            int idEquipe1 = cursor.getInt(19);
			int idEquipe2 = cursor.getInt(20);
			int idEquipe3 = cursor.getInt(21);
			int idEquipe4 = cursor.getInt(22);
            int idEquipe5 = cursor.getInt(23);
            int idEquipe6 = cursor.getInt(24);
            int idEquipe7 = cursor.getInt(25);
            int idEquipe8 = cursor.getInt(26);

			// Clearing first keeps the teams added below from piling onto the ones from an earlier
			// load.
			gs.reset();
			gs.setMatchId(id);
			gs.setTeamCount(nbEquipes);
			gs.setModified(partieEnCours);
            // All eight teams are added, unused ones included with their stored score. The order
            // of these calls gives the team order, from team 1 to team 8.
            gs.addTeam(idEquipe1, nomEquipe1, scoreEquipe1);
            gs.addTeam(idEquipe2, nomEquipe2, scoreEquipe2);
            gs.addTeam(idEquipe3, nomEquipe3, scoreEquipe3);
            gs.addTeam(idEquipe4, nomEquipe4, scoreEquipe4);
            gs.addTeam(idEquipe5, nomEquipe5, scoreEquipe5);
            gs.addTeam(idEquipe6, nomEquipe6, scoreEquipe6);
            gs.addTeam(idEquipe7, nomEquipe7, scoreEquipe7);
            gs.addTeam(idEquipe8, nomEquipe8, scoreEquipe8);
        }

		// The cursor is closed whether or not a row was found.
		cursor.close();
	}

	public MultiTeamDao(Context context) {
		super(context);
	}
}
