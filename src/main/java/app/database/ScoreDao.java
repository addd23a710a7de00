/*
 * Reads and writes match rows of the SQLite "Score" table and turns them into Match objects. Each
 * row carries a state code, read from column index 6 and filtered as partieEnCours: 0 for the rows
 * the list methods return as finished, 1 for the current match and 2 for matches still ongoing
 * between two teams. Every reader relies on the select * column order: id, two team ids, two
 * scores, date, state, winner code, type code. The date-range constructor narrows only the list
 * methods, through extraFilter. Deleting scores also deletes their mene rows through MeneDao, and
 * deleteAll clears the tir rows as well.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import model.Player.Team;
import model.Match;
import app.base.LocalizedActivity;

import java.util.ArrayList;
import java.util.Date;

public class ScoreDao extends BaseDatabase{



    /**
     * Rewrites only the typeMatch column of the row whose id equals match.getId() and returns the
     * number of rows changed, so 0 means no row had that id.
     */
    public int updateTypeMatch(Match match){
        ContentValues values = new ContentValues();
        values.put("typeMatch", match.getTypeCode());

        return database.update("Score",
                values,
                "id = ? ",
                new String[]{String.valueOf(match.getId())});
    }

    /**
     * Returns null when no row has the id; otherwise it builds a blank Match and fills it field by
     * field, applying the stored scores through addPoints rather than through a setter.
     */
    public Match findById(long idMatch) {

        Cursor cursor = database.rawQuery("select * from Score where id = ? ",
                new String[]{String.valueOf(idMatch)});
        Match match = null;

        if (cursor.moveToNext()){
            match = new Match(-1,-1, this.context);
            match.setId(cursor.getLong(0));
            match.setTeamId(Team.EQUIPE_1, cursor.getLong(1));
            match.setTeamId(Team.EQUIPE_2, cursor.getLong(2));
            match.addPoints(Team.EQUIPE_1, cursor.getInt(3));
            match.addPoints(Team.EQUIPE_2, cursor.getInt(4));
            match.setDate(cursor.getLong(5));
            match.setWinnerCode(cursor.getInt(7));
            match.setTypeCode(cursor.getInt(8));
            // The state comes from index 6, the same column the other queries filter as
            // partieEnCours.
            match.setStateCode(cursor.getInt(6));
        }
        cursor.close();
        return match;
    }

	/**
	 * Looks for a state-2 row pairing the two teams in either order and uses the first row the
	 * cursor yields. Unlike findById it never returns null: with no row the caller gets the blank
	 * Match(-1, -1) with nothing loaded from the table, so callers must test the match's id rather
	 * than null.
	 */
	public Match findOngoingBetween(long idTeam1, long idTeam2) {

		Cursor cursor = database.rawQuery("select * from Score where ((idEquipe1 = ? and idEquipe2 = ? )  or (idEquipe1 = ? and idEquipe2 = ?)) and partieEnCours = ?",
				new String[]{String.valueOf(idTeam1),String.valueOf(idTeam2),String.valueOf(idTeam2),String.valueOf(idTeam1), "2"});

		Match match = new Match(-1, -1,this.context);

		if (cursor.moveToNext()) {
			match.setId(cursor.getLong(0));
			match.setTeamId(Team.EQUIPE_1, cursor.getLong(1));
			match.setTeamId(Team.EQUIPE_2, cursor.getLong(2));
			match.addPoints(Team.EQUIPE_1, cursor.getInt(3));
			match.addPoints(Team.EQUIPE_2, cursor.getInt(4));
			match.setDate(cursor.getLong(5));
			match.setWinnerCode(cursor.getInt(7));
			match.setTypeCode(cursor.getInt(8));
			// The state is fixed at 2 because the query only matches rows in that state.
			match.setStateCode(2);
		}
		cursor.close();
		return match;
	}


    /**
     * Returns the first state-1 row, built with the full Match constructor, or null when there is
     * none; the date range is not applied here.
     */
    public Match findCurrent() {

        Cursor cursor = database.rawQuery("select * from Score where partieEnCours = ?",
                new String[]{"1"});
        Match match = null;

        if (cursor.moveToNext()){
            long idMatch = cursor.getLong(0);
            long idEquipe1 = cursor.getLong(1);
            long idEquipe2 = cursor.getLong(2);
            int scoreEquipe1 = cursor.getInt(3);
            int scoreEquipe2 = cursor.getInt(4);
            long date = cursor.getLong(5);
            int stateCode = cursor.getInt(6);
            int winnerCode = cursor.getInt(7);
            int typeCode = cursor.getInt(8);
            match = new Match(idMatch, idEquipe1, idEquipe2, scoreEquipe1, scoreEquipe2, date, winnerCode, typeCode, stateCode, this.context);
        }
        cursor.close();

        return match;
    }

    /**
     * Upserts the state-1 row. If one exists, the match takes that row's id and its values
     * overwrite the row; otherwise a new row is inserted and its id is given to the match. The
     * stored date is the time of this call, not the match's own date.
     */
    public void saveCurrent(Match match) {

        Date date = new Date();

        Cursor cursor = database.rawQuery("select id from Score where partieEnCours = ?",
                new String[]{"1"});


        if (cursor.moveToNext()){

            match.setId(cursor.getLong(0));
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("idEquipe1",match.getTeamId(Team.EQUIPE_1));
            values.put("idEquipe2",match.getTeamId(Team.EQUIPE_2));
            values.put("scoreEquipe1",match.getScore(Team.EQUIPE_1));
            values.put("scoreEquipe2",match.getScore(Team.EQUIPE_2));
            values.put("date",date.getTime());
            values.put("bouchon", match.getWinnerCode());
            values.put("typeMatch", match.getTypeCode());
            values.put("partieEnCours", "1");

            // The where clause selects by state, not by id, so if several state-1 rows existed
            // every one would receive these values while the match keeps only the first id read.
            database.update("Score",
                    values,
                    "partieEnCours = ?",
                    new String[]{"1"});
        } else {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("idEquipe1",match.getTeamId(Team.EQUIPE_1));
            values.put("idEquipe2",match.getTeamId(Team.EQUIPE_2));
            values.put("scoreEquipe1",match.getScore(Team.EQUIPE_1));
            values.put("scoreEquipe2",match.getScore(Team.EQUIPE_2));
            values.put("date",date.getTime());
            values.put("partieEnCours", "1");
            values.put("bouchon", match.getWinnerCode());
            values.put("typeMatch", match.getTypeCode());

            // SQLiteDatabase.insert returns -1 when the insert fails, so the match id becomes -1
            // in that case.
            match.setId(database.insert("Score", null, values));
        }

    }
	   /**
	    * Upserts the state-2 row for the match's two teams: it tries the team1-team2 order, then
	    * the reverse, and inserts a row only when neither exists. Returns the id found or
	    * inserted; unlike saveCurrent it does not write that id back into the match.
	    */
	   public long saveOngoing(Match match){

        Date date = new Date();
        String team1Id = String.valueOf(match.getTeamId(Team.EQUIPE_1));
        String team2Id = String.valueOf(match.getTeamId(Team.EQUIPE_2));

        // Check côté team1-team2
        Cursor cursor = database.rawQuery("select id from Score where idEquipe1 = ? and idEquipe2 = ? and partieEnCours = ?",
                new String[]{team1Id, team2Id, "2"});
        long matchId;

        if (cursor.moveToNext()){
            matchId = cursor.getLong(0);
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("idEquipe1",match.getTeamId(Team.EQUIPE_1));
            values.put("idEquipe2",match.getTeamId(Team.EQUIPE_2));
            values.put("scoreEquipe1",match.getScore(Team.EQUIPE_1));
            values.put("scoreEquipe2",match.getScore(Team.EQUIPE_2));
            values.put("date",date.getTime());
            values.put("bouchon", match.getWinnerCode());
            values.put("typeMatch", match.getTypeCode());
			values.put("partieEnCours", "2");
            // Every state-2 row with this exact pair is updated; the count is only logged for
            // debugging.
            int nbUpdated = database.update("Score",
                    values,
                    "idEquipe1 = ? and idEquipe2 = ? and partieEnCours = ?", new String[]{team1Id, team2Id, "2"});
			LocalizedActivity.logDebug(String.valueOf(nbUpdated));
        } else {
            cursor.close();
            // Check côté team2-team1
            cursor = database.rawQuery("select id from Score where idEquipe1 = ? and idEquipe2 = ? and partieEnCours = ?",
                    new String[]{team2Id, team1Id, "2"});

            // On a reversed hit the row is rewritten in the match's team order while the where
            // clause still finds it by the reversed ids. Example: the match has team1 = 3 and
            // team2 = 8 and the row holds (8, 3); after the update idEquipe1 = 3, idEquipe2 = 8
            // and scoreEquipe1 holds team 3's score.
            if (cursor.moveToNext()) {
                matchId = cursor.getLong(0);
                cursor.close();
                ContentValues values = new ContentValues();
                values.put("idEquipe1", match.getTeamId(Team.EQUIPE_1));
                values.put("idEquipe2", match.getTeamId(Team.EQUIPE_2));
                values.put("scoreEquipe1", match.getScore(Team.EQUIPE_1));
                values.put("scoreEquipe2", match.getScore(Team.EQUIPE_2));
                values.put("date", date.getTime());
				values.put("partieEnCours", "2");
                values.put("bouchon", match.getWinnerCode());
                values.put("typeMatch", match.getTypeCode());

                database.update("Score",
                        values,
                        "idEquipe1 = ? and idEquipe2 = ? and partieEnCours = ?", new String[]{team2Id, team1Id, "2"});
            } else {
				// Create the new line
				cursor.close();
				ContentValues values = new ContentValues();
				values.put("idEquipe1", match.getTeamId(Team.EQUIPE_1));
				values.put("idEquipe2", match.getTeamId(Team.EQUIPE_2));
				values.put("scoreEquipe1", match.getScore(Team.EQUIPE_1));
				values.put("scoreEquipe2", match.getScore(Team.EQUIPE_2));
				values.put("date", date.getTime());
				values.put("partieEnCours", "2");
				values.put("bouchon", match.getWinnerCode());
				values.put("typeMatch", match.getTypeCode());

				// The returned id is -1 if the insert fails.
				matchId = database.insert("Score", null, values);
			}
        }

        return matchId;
    }

    /**
     * Inserts a new row without setting partieEnCours, so its state is whatever default the table
     * gives that column; the date is the time of the call. Returns the new row id, or -1 on
     * failure.
     */
    public long insert(Match match)
    {
        Date date = new Date();
        ContentValues values = new ContentValues();
        values.put("idEquipe1",match.getTeamId(Team.EQUIPE_1));
        values.put("idEquipe2",match.getTeamId(Team.EQUIPE_2));
        values.put("scoreEquipe1",match.getScore(Team.EQUIPE_1));
        values.put("scoreEquipe2",match.getScore(Team.EQUIPE_2));
        values.put("date",date.getTime());
        values.put("bouchon", match.getWinnerCode());
        values.put("typeMatch", match.getTypeCode());

        return database.insert("Score",
                null,
                values);
    }


    /**
     * Returns the state-0 row involving the team on either side with the smallest date, or null
     * when there is none; the date range is not applied here.
     */
    public Match findNextForTeam(long idTeam) {

        String[] args = { String.valueOf(idTeam), String.valueOf(idTeam)};
        Cursor cursor = database.rawQuery("select * from Score" +
                " where ( idEquipe1 = ? or idEquipe2 = ? ) and partieEnCours = '0' order by date asc limit 1",
                args);


        Match match = null;
        if (cursor.moveToNext()){
            long idMatch = cursor.getLong(0);
            long idEquipe1 = cursor.getLong(1);
            long idEquipe2 = cursor.getLong(2);
            int scoreEquipe1 = cursor.getInt(3);
            int scoreEquipe2 = cursor.getInt(4);
            long date = cursor.getLong(5);
            int winnerCode = cursor.getInt(7);
            int typeCode = cursor.getInt(8);
            match = new Match(idMatch, idEquipe1, idEquipe2, scoreEquipe1, scoreEquipe2, date, winnerCode, typeCode, 0, this.context);
        }
        cursor.close();

        return match;
    }

    /**
     * A team id of -1 acts as a wildcard, and the branch below picks the query from which ids are
     * set. Rows come newest first, and extraFilter limits them to the date range on a date-range
     * instance. Example: (4, 9) returns both 4-9 and 9-4 rows; (4, -1) returns every row with team
     * 4 on either side; (-1, -1) returns all state-0 rows.
     */
    public ArrayList<Match> listFinishedBetween(long idTeam1, long idTeam2) {


        ArrayList<Match> matchs = new ArrayList<Match>();
		Cursor cursor;
		String query;
		String[] args;

		// In the two-team query AND binds tighter than OR, so each pair of team tests groups
		// correctly, and the outer parentheses keep the state test applying to both pairs.
		if ( (idTeam1 != -1) && (idTeam2 != -1)) {
			// On veut l'historique entre deux équipes
			query = "select * from Score" +
					" where ( idEquipe1 = ? and idEquipe2 = ? or " +
					"idEquipe1 = ? and idEquipe2 = ?  ) and " +
					"partieEnCours = '0' " + extraFilter + " order by date desc";
			args = new String[]{
					String.valueOf(idTeam1), String.valueOf(idTeam2),
					String.valueOf(idTeam2), String.valueOf(idTeam1)
			};
		} else if ( (idTeam1 == -1) && (idTeam2 == -1) ){
			// On veut tous les matchs
			query = "select * from Score" +
					" where " +
					"partieEnCours = '0' " + extraFilter + " order by date desc";
			args = new String[]{};
		} else if (idTeam1 != -1){
			// On veut tous les matchs d'une équipe
			query = "select * from Score" +
					" where ( idEquipe1 = ? or " +
					"idEquipe2 = ? ) and " +
					"partieEnCours = '0' " + extraFilter + " order by date desc";
			args = new String[]{
					String.valueOf(idTeam1), String.valueOf(idTeam1)
			};
		} else {
			// On veut tous les matchs d'une équipe (deuxième équipe)
			query = "select * from Score" +
					" where ( idEquipe2 = ? or " +
					"idEquipe1 = ? ) and " +
					"partieEnCours = '0' " + extraFilter + " order by date desc";
			args = new String[]{
					String.valueOf(idTeam2), String.valueOf(idTeam2)
			};
		}
		// extraFilter is pasted into the SQL rather than bound, so the args array holds only the
		// team ids.
		cursor = database.rawQuery(query, args);

        long idMatch;
        long idEquipe1;
        long idEquipe2;
        int scoreEquipe1;
        int scoreEquipe2;
        long date;
        int winnerCode;
		int typeCode;
        Match match;

        // Each row becomes a Match with state 0 passed explicitly, matching the query's filter.
        while (cursor.moveToNext()){
            idMatch = cursor.getLong(0);
            idEquipe1 = cursor.getLong(1);
            idEquipe2 = cursor.getLong(2);
            scoreEquipe1 = cursor.getInt(3);
            scoreEquipe2 = cursor.getInt(4);
            date = cursor.getLong(5);
            winnerCode = cursor.getInt(7);
			typeCode = cursor.getInt(8);
            match = new Match(idMatch, idEquipe1, idEquipe2, scoreEquipe1, scoreEquipe2, date, winnerCode, typeCode, 0, this.context);
            matchs.add(match);
        }
        cursor.close();
        return matchs;
    }

	/**
	 * Same four-way wildcard choice as listFinishedBetween, with an added typeMatch test whose
	 * placeholder always comes last so the argument order lines up. Example: (-1, -1, 2) binds
	 * only "2".
	 */
	public ArrayList<Match> listFinishedByType(long idTeam1, long idTeam2, int typeMatch){
		ArrayList<Match> matchs = new ArrayList<Match>();

		Cursor cursor;
		String query;
		String[] args;

		if ( (idTeam1 != -1) && (idTeam2 != -1)) {
			// On veut l'historique entre deux équipes
			query = "select * from Score" +
					" where ( idEquipe1 = ? and idEquipe2 = ? or " +
					"idEquipe1 = ? and idEquipe2 = ?  ) and " +
					"partieEnCours = '0' and typeMatch = ? " +
					extraFilter + " order by date desc";
			args = new String[]{
					String.valueOf(idTeam1), String.valueOf(idTeam2),
					String.valueOf(idTeam2), String.valueOf(idTeam1),String.valueOf(typeMatch)
			};
		} else if ( (idTeam1 == -1) && (idTeam2 == -1) ){
			// On veut tous les matchs
			query = "select * from Score" +
					" where " +
					"partieEnCours = '0' and "+
                    "typeMatch = ?  " +
					extraFilter + " order by date desc";
			args = new String[]{String.valueOf(typeMatch)};
		} else if (idTeam1 != -1){
			// On veut tous les matchs d'une équipe
			query = "select * from Score" +
					" where ( idEquipe1 = ? or " +
					"idEquipe2 = ? ) and " +
                    "partieEnCours = '0' and "+
                    "typeMatch = ?  " + extraFilter + " order by date desc";
			args = new String[]{
					String.valueOf(idTeam1), String.valueOf(idTeam1),String.valueOf(typeMatch)
			};
		} else {
			// On veut tous les matchs d'une équipe (deuxième équipe)
			query = "select * from Score" +
					" where ( idEquipe2 = ? or " +
					"idEquipe1 = ? ) and " +
                    "partieEnCours = '0' and "+
                    "typeMatch = ? " + extraFilter + " order by date desc";
			args = new String[]{
					String.valueOf(idTeam2), String.valueOf(idTeam2),String.valueOf(typeMatch)
			};
		}
		cursor = database.rawQuery(query, args);

		long idMatch;
		long idEquipe1;
		long idEquipe2;
		int scoreEquipe1;
		int scoreEquipe2;
		long date;
		int winnerCode;
        int typeCode;
		Match match;

		while (cursor.moveToNext()){
			idMatch = cursor.getLong(0);
			idEquipe1 = cursor.getLong(1);
			idEquipe2 = cursor.getLong(2);
			scoreEquipe1 = cursor.getInt(3);
			scoreEquipe2 = cursor.getInt(4);
			date = cursor.getLong(5);
			winnerCode = cursor.getInt(7);
			typeCode = cursor.getInt(8);
			match = new Match(idMatch, idEquipe1, idEquipe2, scoreEquipe1, scoreEquipe2, date, winnerCode, typeCode,0, this.context);
			matchs.add(match);
		}
		cursor.close();
		return matchs;
	}

    /**
     * Gives the same rows as listFinishedBetween(-1, -1): every state-0 row inside the date range,
     * newest first.
     */
    public ArrayList<Match> listAllFinished() {

        ArrayList<Match> matchs = new ArrayList<Match>();
        Cursor cursor = database.rawQuery("select * from Score"+
                        " where "+
                        "partieEnCours = '0'  "+
						extraFilter+
                        " order by date desc",
                new String[]{});

        long idMatch;
        long idEquipe1;
        long idEquipe2;
        int scoreEquipe1;
        int scoreEquipe2;
        long date;
        int winnerCode;
        int typeCode;
        Match match;

        while (cursor.moveToNext()){
            idMatch = cursor.getLong(0);
            idEquipe1 = cursor.getLong(1);
            idEquipe2 = cursor.getLong(2);
            scoreEquipe1 = cursor.getInt(3);
            scoreEquipe2 = cursor.getInt(4);
            date = cursor.getLong(5);
            winnerCode = cursor.getInt(7);
            typeCode = cursor.getInt(8);
            match = new Match(idMatch, idEquipe1, idEquipe2, scoreEquipe1, scoreEquipe2, date, winnerCode, typeCode, 0, this.context);
            matchs.add(match);
        }
        cursor.close();
        return matchs;
    }

	/**
	 * Lists every state-2 row inside the date range, newest first, building each Match with state
	 * 2.
	 */
	public ArrayList<Match> listOngoing() {

		ArrayList<Match> matchs = new ArrayList<Match>();
		Cursor cursor = database.rawQuery("select * from Score"+
						" where "+
						"partieEnCours = '2' "+
						extraFilter+
						" order by date desc",
				new String[]{});

		long idMatch;
		long idEquipe1;
		long idEquipe2;
		int scoreEquipe1;
		int scoreEquipe2;
		long date;
		int winnerCode;
		int typeCode;
		Match match;

		while (cursor.moveToNext()){
			idMatch = cursor.getLong(0);
			idEquipe1 = cursor.getLong(1);
			idEquipe2 = cursor.getLong(2);
			scoreEquipe1 = cursor.getInt(3);
			scoreEquipe2 = cursor.getInt(4);
			date = cursor.getLong(5);
			winnerCode = cursor.getInt(7);
			typeCode = cursor.getInt(8);
			match = new Match(idMatch, idEquipe1, idEquipe2, scoreEquipe1, scoreEquipe2, date, winnerCode, typeCode, 2, this.context);
			matchs.add(match);
		}
		cursor.close();
		return matchs;
	}


    /**
     * For every row involving the team, whatever its state, deletes that row's menes through a
     * fresh MeneDao and then the row itself. Returns the summed count of deleted Score rows.
     */
    public long deleteForTeam(long idTeam) {


        Cursor cursor = database.rawQuery("select id from Score where ( idEquipe1 = ? or idEquipe2 = ? ) ",
                new String[]{String.valueOf(idTeam), String.valueOf(idTeam)});
        long nbDeleted = 0;
		long idMatch;

        while (cursor.moveToNext()){
			idMatch = cursor.getLong(0);
			// On efface les menes pour cet id match
			MeneDao menes = new MeneDao(this.context);
			menes.openDatabase();
			menes.deleteMenesForScore(idMatch);
			menes.close();
            // On efface le score
            nbDeleted += database.delete("Score",
                    "id = ?",
                    new String[]{String.valueOf(idMatch)});
        }
        cursor.close();

        return nbDeleted;
    }

    /**
     * Same cascade as deleteForTeam, applied to the state-1 rows; returns how many were deleted, 0
     * when there is no current match.
     */
    public long deleteCurrent() {


        Cursor cursor = database.rawQuery("select id from Score where partieEnCours = ?",
                new String[]{"1"});
        long nbDeleted = 0;
        long idMatch;

        while (cursor.moveToNext()){
            idMatch = cursor.getLong(0);
            // On efface les menes pour cet id match
            MeneDao menes = new MeneDao(this.context);
            menes.openDatabase();
            menes.deleteMenesForScore(idMatch);
            menes.close();
            // On efface le score
            nbDeleted += database.delete("Score",
                    "id = ?",
                    new String[]{String.valueOf(idMatch)});
        }
        cursor.close();

        return nbDeleted;
    }


    /**
     * Deletes only the first state-2 row pairing the teams in either order, together with its
     * menes. Returns that row's id, or -1 when no such row exists.
     */
    public long deleteOngoingBetween(long idTeam1, long idTeam2) {

        long matchId;
	    String team1Id = String.valueOf(idTeam1);
	    String team2Id = String.valueOf(idTeam2);

	    // Check des deux côtés (team1-team2 et team2-team1)
	    Cursor cursor = database.rawQuery("select id from Score where (( idEquipe1 = ? and idEquipe2 = ? )  or (idEquipe1 = ? and idEquipe2 = ?)) and partieEnCours = ?",
		    new String[]{team1Id, team2Id, team2Id,team1Id, "2"});

        if (cursor.moveToNext()) {

            matchId = cursor.getLong(0);
            MeneDao menes = new MeneDao(this.context);
            menes.openDatabase();
            menes.deleteMenesForScore(matchId);
            menes.close();
            database.delete("Score", "id = ?", new String[]{String.valueOf(matchId)});
        } else {
            matchId = -1;
        }
        cursor.close();
        return matchId;
    }


    /**
     * A where clause of "1" matches every row and makes SQLite report how many it deleted.
     * Afterwards all menes and all tirs are cleared too, but the returned count covers only Score
     * rows.
     */
    public long deleteAll() {

        long nbDeleted = database.delete("Score",
                "1",
                new String[]{});

        // On efface toutes les menes
        MeneDao menes = new MeneDao(this.context);
        menes.openDatabase();
        menes.deleteAllMenes();
        menes.close();

        // On efface tous les tirs
        TirDao tirs = new TirDao(this.context);
        tirs.openDatabase();
        tirs.deleteAllTirs();
        tirs.close();

        return nbDeleted;
    }
    
	/**
	 * The bounds are inclusive and compared with the date column, which holds Date.getTime()
	 * milliseconds. Example: startDate 1000 and endDate 2000 give extraFilter " and  date >= 1000
	 * and date <= 2000", appended after each list query's state test.
	 */
	public ScoreDao(Context context, long startDate, long endDate) {
		super(context);
        dateFilter = " date >= "+startDate+" and date <= "+endDate;
        extraFilter = " and "+dateFilter;

	}
    /**
     * With no date range extraFilter stays empty, so the list methods are unrestricted by date.
     */
    public ScoreDao(Context context){
        super(context);
    }
    /**
     * Used only to build extraFilter in the date-range constructor.
     */
    private String dateFilter = "";
    /**
     * Starts with " and " when set because every query appends it directly after its state test;
     * the empty default adds nothing to the SQL.
     */
    private String extraFilter = "";
}
