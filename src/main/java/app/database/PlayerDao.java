package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.Game;

/**
 * PlayerDao
 * Interface d'intéraction avec la table des Joueurs dans la base de données
 */
public final class PlayerDao extends BaseDatabase {

    /**
     * PlayerDao : constructeur
     * @param context : contexte
     */
    public PlayerDao(final Context context){
        super(context);
    }

    /**
     * Insert a new player.
     *
     * @param playerIn : The player to create.
     * @return The ID of the player inserted into the DB.
     */
    public long insertPlayer(final Game playerIn)
    {
        final ContentValues valuesToInsert;

        valuesToInsert = new ContentValues();
        // The Game object stands for a player here; its isBase flag is stored as deBase, 1 or
        // 0.
        valuesToInsert.put("nom", playerIn.getName());
        valuesToInsert.put("dateCreation", playerIn.getDate());
        valuesToInsert.put("deBase", (playerIn.isBase() ? 1 : 0));

        // SQLiteDatabase.insert returns -1 if the row could not be written.
        return this.database.insert("Joueur", null, valuesToInsert);
    }

    /**
     * @param playerName : the name of the player to test
     * @return true if the player exists in the DB.
     */
    public boolean existsByName(final String playerName)
    {
        String[] cursorArgs;
        Cursor cursor;
        boolean exists;

        // Perform the query
        cursorArgs = new String[] {playerName};
        // Exact match on nom, case-sensitive under SQLite's default comparison.
        cursor = this.database.rawQuery("select id from Joueur where nom = ? ", cursorArgs);

        // Analyse the result
        exists = true;
        if(cursor.getCount() == 0){
            exists = false;
        }
        cursor.close();

        return  exists;
    }

    /**
     * @return all the names of the players by alpha order
     */
    public ArrayList<String> getAllNames(){
        ArrayList<String> listOfNames;
        String[] cursorArgs;
        Cursor cursor;

        listOfNames = new ArrayList<>();

        // Perform query
        cursorArgs = new String[0];
        // The constant '1' condition is always true, so every row is returned; sorting on
        // upper(nom) keeps ASCII letter case from affecting the order.
        cursor = this.database.rawQuery("select nom from Joueur where '1' order by upper(nom) asc", cursorArgs);

        // Analyse result
        while(cursor.moveToNext()){
            listOfNames.add(cursor.getString(0));
        }
        cursor.close();

        return listOfNames;
    }

    /**
     * Update the given player in database
     *
     * @param playerIn : The player to update.
     * @return Number of row affected.
     */
    public int updatePlayer(final Game playerIn){
        int nbRowsAffected;
        ContentValues valuesToUpdate;
        String[] cursorArgs;

        valuesToUpdate = new ContentValues();
        // Only the name is changed; dateCreation and deBase keep their stored values.
        valuesToUpdate.put("nom", playerIn.getName());

        cursorArgs = new String[] {String.valueOf(playerIn.getId())};
        // Returns 0 when no row has this id.
        nbRowsAffected = this.database.update("Joueur", valuesToUpdate, "id = ?", cursorArgs);

        return nbRowsAffected ;
    }

    /**
     * Find a player in the DB by its ID
     *
     * @param id : The ID of the player desired.
     * @return null if there is none.
     */
    public Game findById(final long id){

        Cursor cursor;
        Game playerFound;
        String[] argsCursor;

        playerFound = null;

        // Perform the query
        argsCursor = new String[]{String.valueOf(id)};
        cursor = this.database.rawQuery("select id, nom, dateCreation, deBase from Joueur where id = ? ", argsCursor);

        // Analyse result
        while(cursor.moveToNext()){
            playerFound = new Game(cursor.getLong(0),
                    cursor.getString(1),
                    cursor.getLong(2),
                    cursor.getInt(3) != 0
            );
        }
        cursor.close();

        return playerFound;
    }

    /**
     * Find a player in the DB by its name
     *
     * @param nameToFind : The name of the desired player.
     * @return null if there is none.
     */
    public Game findByName(final String nameToFind){

        Cursor cursor;
        Game playerFound;
        String[] argsCursor;

        playerFound = null;

        // Perform the query
        argsCursor = new String[]{nameToFind};
        cursor = this.database.rawQuery("select id, nom, dateCreation, deBase from Joueur where nom = ? ", argsCursor);

        // Analyse result
        while(cursor.moveToNext()){
            playerFound = new Game(cursor.getLong(0),
                    nameToFind,
                    cursor.getLong(2),
                    cursor.getInt(3) != 0
            );
        }
        cursor.close();

        return playerFound;
    }

    /**
     * Get all the players
     *
     * @return an empty list if there is none.
     */
    public ArrayList<Game> findAll(){

        ArrayList<Game> listPlayerDB;
        Cursor cursor;

        listPlayerDB = new ArrayList<>();

        // Perform the query
        cursor = this.database.rawQuery("select * from Joueur where '1' order by upper(nom) asc", new String[0]);

        // Analyse result
        while(cursor.moveToNext()){
            Game playerFound = new Game(cursor.getLong(0),
                    cursor.getString(1),
                    cursor.getLong(2),
                    cursor.getInt(3) != 0
            );
            listPlayerDB.add(playerFound);
        }
        cursor.close();

        return listPlayerDB;
    }

    /**
     * Remove a player from the DB along with its shoots.
     *
     * @param id : ID of the player to be removed from the DB.
     * @return Number of row affected.
     */
    public int deletePlayer(final long id){

        int nbRowsAffected;
        TirDao tirDao;

        // Remove player from list of player
        nbRowsAffected = this.database.delete("Joueur", "id = ?",
                new String[] {String.valueOf(id)});

        // Remove associated shoots
        tirDao = new TirDao(this.context);
        tirDao.openDatabase();
        tirDao.deleteTirsByJoueur(id);
        tirDao.close();

        return nbRowsAffected;
    }
}
