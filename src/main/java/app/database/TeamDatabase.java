package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.Player;

/**
 * TeamDatabase
 * Interface d'intéraction avec la table des Equipes dans la base de données.
 * Une équipe est rendue sous forme de Player(id, nom, deBase != 0).
 */
public class TeamDatabase extends BaseDatabase {

    /**
     * TeamDatabase : constructeur
     * @param context : contexte
     */
    public TeamDatabase(Context context) {
        super(context);
    }

    /**
     * Lit les équipes renvoyées par une requête sur (id, nom, deBase)
     */
    private ArrayList<Player> readTeams(Cursor cursor) {
        ArrayList<Player> teams = new ArrayList<>();
        while (cursor.moveToNext()) {
            teams.add(new Player(cursor.getLong(0), cursor.getString(1), cursor.getInt(2) != 0));
        }
        cursor.close();
        return teams;
    }

    /**
     * @return l'équipe d'identifiant id, ou une équipe vide (nom "", id -1) s'il n'y en a pas
     */
    public Player findTeamById(long id) {
        ArrayList<Player> teams = readTeams(database.rawQuery("select id, nom, deBase from Equipe where id = ? ",
                new String[]{String.valueOf(id)}));
        return teams.isEmpty() ? new Player() : teams.get(0);
    }

    /**
     * @return l'équipe de ce nom, ou une équipe vide (nom "", id -1) s'il n'y en a pas
     */
    public Player findTeamByName(String name) {
        ArrayList<Player> teams = readTeams(database.rawQuery("select id, nom, deBase from Equipe where nom = ? ",
                new String[]{name}));
        return teams.isEmpty() ? new Player() : teams.get(0);
    }

    /**
     * @return true si une équipe porte ce nom
     */
    public boolean hasTeamNamed(String name) {
        Cursor cursor = database.rawQuery("select id from Equipe where nom = ? ", new String[]{name});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Ajoute une équipe (qui n'est pas une équipe de base)
     * @return l'identifiant de l'équipe créée
     */
    public long insertTeam(Player team) {
        ContentValues values = new ContentValues();
        values.put("nom", team.getName());
        values.put("deBase", 0);
        return database.insert("Equipe", null, values);
    }

    /**
     * Renomme l'équipe
     * @return nombre de lignes modifiées
     */
    public int updateTeam(Player team) {
        ContentValues values = new ContentValues();
        values.put("nom", team.getName());
        return database.update("Equipe", values, "id = ?", new String[]{String.valueOf(team.getId())});
    }

    /**
     * Supprime l'équipe, ses parties (et leurs mènes) et ses tirs non rattachés à une partie
     * @return nombre d'équipes supprimées
     */
    public int deleteTeam(long id) {
        ScoreDao scoreDao = new ScoreDao(context);
        scoreDao.openDatabase();
        scoreDao.deleteForTeam(id);
        scoreDao.close();

        TirDao tirDao = new TirDao(context);
        tirDao.openDatabase();
        tirDao.deleteTirsByEquipe(id);
        tirDao.close();

        return database.delete("Equipe", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * @return toutes les équipes
     */
    public ArrayList<Player> listAllTeams() {
        return readTeams(database.rawQuery("select id, nom, deBase from Equipe order by id asc", new String[0]));
    }

    /**
     * @return les noms de toutes les équipes
     */
    public ArrayList<String> listTeamNames() {
        return listTeamNamesExcluding(null, null);
    }

    /**
     * @return les équipes de base
     */
    public ArrayList<Player> listBaseTeams() {
        return readTeams(database.rawQuery("select id, nom, deBase from Equipe where deBase = ? order by id asc",
                new String[]{"1"}));
    }

    /**
     * @return une équipe de base autre que celle donnée, ou une équipe vide s'il n'y en a pas
     */
    public Player findOtherBaseTeam(Player team) {
        ArrayList<Player> teams = readTeams(database.rawQuery("select id, nom, deBase from Equipe where deBase = ? and id != ? order by id asc",
                new String[]{"1", String.valueOf(team.getId())}));
        return teams.isEmpty() ? new Player() : teams.get(0);
    }

    /**
     * @return les noms des équipes, sans les deux noms donnés (null : aucun nom exclu)
     */
    public ArrayList<String> listTeamNamesExcluding(String name1, String name2) {
        ArrayList<String> names = new ArrayList<>();
        for (Player team : listAllTeams()) {
            if (!team.getName().equals(name1) && !team.getName().equals(name2)) {
                names.add(team.getName());
            }
        }
        return names;
    }
}
