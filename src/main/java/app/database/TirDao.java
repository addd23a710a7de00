package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.Game;
import model.Player;
import model.Shot;
import model.Shot.ShotResult;
import model.Statistics;

/**
 * Data access for the Tir table. Two sentinel values mark shots that are not attached yet: idMene
 * = -1 means no round, and idScore = -2 means no score. Readers fetch columns by index, so they
 * depend on Tir's column order: 0 id, 1 idEq, 2 idJoueur, 3 idScore, 4 idMene, 5 dateTir, 6
 * resTir.
 */
public final class TirDao extends BaseDatabase {

    private final String logTag = "TirDAO";
    private final String className = TirDao.class.getName();

    public TirDao(Context context) {
        super(context);
    }

    /**
     * Rattache à la mène donnée les tirs qui n'en ont pas encore (idMene = -1)
     */
    public int releaseMene(long idMene){
        ContentValues values = new ContentValues();
        values.put("idMene", idMene);
        // This updates every row still at -1, whatever its player or team, so all pending shots
        // move to the given round at once. It returns the number of rows moved, which is 0 if none
        // were pending.
        return database.update("Tir", values, "idMene = ?", new String[]{String.valueOf(-1)});
    }

    // STATISTIQUES TIRS

    public Statistics computeStatsByJoueur(long idPlayer){
        Statistics stats = new Statistics();
        Cursor cursor = database.rawQuery("select resTir from Tir where idJoueur = ?", new String[]{String.valueOf(idPlayer)});
        while (cursor.moveToNext()){
            ShotResult result = ShotResult.fromCode(cursor.getInt(0));
            switch (result){
                case Carreau: stats.addCarreau();
                    break;
                case ReussiTouche2Boules: stats.addDeuxTouches();
                    break;
                case Reussi: stats.addReussi();
                    break;
                case Rate: stats.addRate();
                    break;
                case RateTirAmi: stats.addRateTirAmi();
                    break;
                case AuBouchonReussi: stats.addAuBouchonReussi();
                    break;
                case AuBouchonRate: stats.addAuBouchonRate();
                    break;
                case Autre: stats.addAutre();
                    break;
            }
        }
        cursor.close();
        // This runs only after the loop, so the percentages cover every counted shot.
        stats.computePercentages();
        return stats;
    }

    /**
     * Counts the rows matched by player.getId() per team id and keeps the team with the highest
     * count. It returns that team together with its count.
     */
    public Pair<Player, Integer> findMostFrequentEquipe(Game player){
        Cursor cursor = database.rawQuery("select idEq from Tir where idJoueur = ?", new String[]{String.valueOf(player.getId())});
        Map<Long, Integer> equipesCount = new HashMap<>(); // Map des équipes jouées
        long equipeMax = -1; // Id de l'équipe la plus jouée
        int countMax = 0; // Nombre d'apparition de l'équipe la plus apparue
        // Parcours des tirs du joueur
        while (cursor.moveToNext()) {
            long idEquipe = cursor.getLong(0);
            int teamCount = 1;
            // Si l'equipe est déjà présente dans la map, compteur à jour
            if (equipesCount.containsKey(idEquipe)){
                Integer count = equipesCount.get(idEquipe);
                teamCount = count + 1;
                equipesCount.put(idEquipe, teamCount);
            } else { // Sinon ajout dans la Map
                equipesCount.put(idEquipe, 1);
            }
            // Si le compteur à jour est plus grand que le compteur max, mise à jour de ce dernier
            if (teamCount > countMax){
                countMax = teamCount;
                equipeMax = idEquipe;
            }
        }
        cursor.close();
        // With no rows, equipeMax stays -1 and countMax stays 0. The lookup then runs with -1 and
        // the pair carries a count of 0.
        TeamDatabase tDao = new TeamDatabase(context);
        // The team lookup uses its own connection, which is opened and closed here.
        tDao.openDatabase();
        Player team = tDao.findTeamById(equipeMax);
        tDao.close();
        return new Pair<>(team, countMax);
    }

    // FONCTIONS CRUD
    // -- INSERTION --

    /**
     * Procédure permettant d'enregistrer un tir dans la bdd
     * @param shot Tir à enregistrer
     * @return Identifiant du tir enregistré
     */
    public long insertTir(Shot shot) {
        ContentValues values = new ContentValues();
        values.put("dateTir", shot.getDate());
        values.put("idJoueur", shot.getPlayerId());
        values.put("idEq", shot.getTeamId());
        values.put("idScore", shot.getScoreId());
        values.put("idMene", shot.getRoundId());
        values.put("resTir", shot.getResult().getCode());

        // insert returns -1 when the row could not be written. That value is still stored in the
        // shot and returned, so callers have to check it.
        long id = database.insert("Tir", null, values);
        // The id is set before logging so that the logged text includes it.
        shot.setId(id);
        Log.d(logTag, "Le tir suivant a été enregistré : " + shot.toString());

        return id;
    }

    /**
     * Procédure permettant de changer l'équipe des tirs d'un score dans la bdd
     * @return Nombre de tirs mis à jour
     */
    public long updateIdEquipe(long oldTeam, long newTeam, long idScore){

        ContentValues values = new ContentValues();
        values.put("idEq", newTeam);

        // Only rows of this score that are still on oldTeam change. Shots of the other team in the
        // same score keep their idEq.
        long result = database.update("Tir", values, "idScore = ? and idEq = ?", new String[]{String.valueOf(idScore), String.valueOf(oldTeam)});
        Log.d(className, "majIdEquipe, nb maj : " + result);
        return result;
    }

    /**
     * Procédure permettant de changer le score des tirs dans la bdd
     * @return Nombre de tirs mis à jour
     */
    public long updateIdScore(long oldScore, long newScore){

        ContentValues values = new ContentValues();
        values.put("idScore", newScore);

        // Moves every shot of oldScore to newScore, whichever team it belongs to.
        long result = database.update("Tir", values, "idScore = ? ", new String[]{String.valueOf(oldScore)});
        Log.d(className, "majIdScore, nb maj : " + result);
        return result;
    }

    /**
     * Procédure permettant de mettre à jour un tir dans la bdd
     */
    public int updateTirById(Shot shot){
        // Rewrites player, team and result only. Round, score and date stay as stored.
        ContentValues values = new ContentValues();
        values.put("idJoueur", shot.getPlayerId());
        values.put("idEq", shot.getTeamId());
        values.put("resTir", shot.getResult().getCode());

        return database.update("Tir", values, "id = ?", new String[]{String.valueOf(shot.getId())});
    }

    /**
     * Procédure permettant de mettre à jour un tir dans la bdd
     */
    public int updateTirDetails(Shot shot){
        ContentValues values = new ContentValues();
        values.put("idJoueur", shot.getPlayerId());
        values.put("idEq", shot.getTeamId());
        values.put("resTir", shot.getResult().getCode());
        // Unlike updateTirById, this also reattaches the shot to its round and score. dateTir is
        // never rewritten.
        values.put("idMene", shot.getRoundId());
        values.put("idScore", shot.getScoreId());

        return database.update("Tir", values, "id = ?", new String[]{String.valueOf(shot.getId())});
    }

    // -- RECUPERATION --

    /**
     * Fonction permettant de récupérer les tirs réalisés par une équipe, ordonnés par date croissante
     * @param id Identifiant de l'équipe
     * @return  ArrayList : chaque tir associé à l'issue du match (vrai si gagné ou nul)
     */
    public ArrayList<Pair<Shot, Boolean>> getTirsByEquipe(long id) {
        ArrayList<Pair<Shot, Boolean>> tirs = new ArrayList<>();

        // After the join, select * puts Score's columns right after Tir's seven. So 8 is
        // idEquipe1, and 10 and 11 are the two scores. Adding or reordering columns in either
        // table shifts these indices.
        Cursor cursor = database.rawQuery("select * from " +
                "Tir left join Score on idScore = Score.id " +
                "where idEq = ? order by dateTir asc", new String[]{String.valueOf(id)});

        while (cursor.moveToNext()){
            long shotId = cursor.getLong(0);
            long idEq = cursor.getLong(1);
            long idJoueur = cursor.getLong(2);
            long idScore = cursor.getLong(3);
            long idMene = cursor.getLong(4);
            long date = cursor.getLong(5);
            ShotResult result = ShotResult.fromCode(cursor.getInt(6));
            // Match
            long idEquipe1 = cursor.getLong(8);
            long scoreEquipe1 = cursor.getLong(10);
            long scoreEquipe2 = cursor.getLong(11);

            // A draw counts as a win for both sides, so 13 to 13 gives true whether or not the
            // team is idEquipe1. Any team that is not idEquipe1 is read as the second team.
            boolean isMatchGagne = false;
            if (idEquipe1==id) {
                isMatchGagne = scoreEquipe1 >= scoreEquipe2;
            } else {
                isMatchGagne = scoreEquipe1 <= scoreEquipe2;
            }

            tirs.add(new Pair<>(new Shot(shotId, idJoueur, idEq, idScore, idMene, result, date), isMatchGagne));
        }
        cursor.close();

        return tirs;
    }

    /**
     * Fonction permettant de récupérer les tirs réalisés par une équipe pour un type de match, ordonnés par date croissante
     * @param id Identifiant de l'équipe
     * @param typeMatch Type de match
     * @return  ArrayList : chaque tir associé à l'issue du match (vrai si gagné ou nul)
     */
    public ArrayList<Pair<Shot, Boolean>> getTirsByEquipeAndType(long id, int typeMatch) {
        ArrayList<Pair<Shot, Boolean>> tirs = new ArrayList<>();

        // The typeMatch test is on the Score side of the join. A shot with no matching Score row
        // is therefore dropped despite the left join.
        Cursor cursor = database.rawQuery("select * from " +
                "Tir left join Score on idScore = Score.id " +
                "where idEq = ? and typeMatch = ? order by dateTir asc", new String[]{String.valueOf(id), String.valueOf(typeMatch)});

        while (cursor.moveToNext()){
            long shotId = cursor.getLong(0);
            long idEq = cursor.getLong(1);
            long idJoueur = cursor.getLong(2);
            long idScore = cursor.getLong(3);
            long idMene = cursor.getLong(4);
            long date = cursor.getLong(5);
            ShotResult result = ShotResult.fromCode(cursor.getInt(6));

            // Match
            long idEquipe1 = cursor.getLong(8);
            long scoreEquipe1 = cursor.getLong(10);
            long scoreEquipe2 = cursor.getLong(11);

            boolean isMatchGagne = false;
            if (idEquipe1==id) {
                isMatchGagne = scoreEquipe1 >= scoreEquipe2;
            } else {
                isMatchGagne = scoreEquipe1 <= scoreEquipe2;
            }

            tirs.add(new Pair<>(new Shot(shotId, idJoueur, idEq, idScore, idMene, result, date), isMatchGagne));
        }
        cursor.close();

        return tirs;
    }

    /**
     * Fonction permettant de récupérer les tirs réalisés par une équipe lors des matchs contre une autre équipe, ordonnés par date croissante
     * @param id Identifiant de l'équipe
     * @param idEquipeAdverse Identifiant de l'équipe adverse
     * @return  ArrayList : chaque tir associé à l'issue du match (vrai si gagné ou nul)
     */
    public ArrayList<Pair<Shot, Boolean>> getTirsByEquipeAndAdversaire(long id, long idEquipeAdverse) {
        ArrayList<Pair<Shot, Boolean>> tirs = new ArrayList<>();

        // The test on idEquipe1 and idEquipe2 is on the Score side, so shots with no Score row are
        // dropped here too.
        Cursor cursor = database.rawQuery("select * from " +
                "Tir left join Score on idScore = Score.id " +
                "where idEq = ? and (idEquipe1 = ? or idEquipe2 = ?) order by dateTir asc", new String[]{String.valueOf(id), String.valueOf(idEquipeAdverse), String.valueOf(idEquipeAdverse)});

        while (cursor.moveToNext()){
            long idTir = cursor.getLong(0);
            long idEq = cursor.getLong(1);
            long idJoueur = cursor.getLong(2);
            long idScore = cursor.getLong(3);
            long idMene = cursor.getLong(4);
            long date = cursor.getLong(5);
            ShotResult result = ShotResult.fromCode(cursor.getInt(6));
            // Match
            long idEquipe1 = cursor.getLong(8);
            long scoreEquipe1 = cursor.getLong(10);
            long scoreEquipe2 = cursor.getLong(11);

            boolean isMatchGagne = false;
            if (idEquipe1==id) {
                isMatchGagne = scoreEquipe1 >= scoreEquipe2;
            } else {
                isMatchGagne = scoreEquipe1 <= scoreEquipe2;
            }

            tirs.add(new Pair<>(new Shot(idTir, idJoueur, idEq, idScore, idMene, result, date), isMatchGagne));
        }
        cursor.close();

        return tirs;
    }

    /**
     * Fonction permettant de récupérer les tirs réalisés par une équipe lors des matchs d'un type donné contre une autre équipe, ordonnés par date croissante
     * @param id Identifiant de l'équipe
     * @param idEquipeAdverse Identifiant de l'équipe adverse
     * @param typeMatch Type de match
     * @return  ArrayList : chaque tir associé à l'issue du match (vrai si gagné ou nul)
     */
    public ArrayList<Pair<Shot, Boolean>> getTirsByEquipeAndAdversaireAndType(long id, long idEquipeAdverse, int typeMatch) {
        ArrayList<Pair<Shot, Boolean>> tirs = new ArrayList<>();

        // Both the opponent test and the typeMatch test are on the Score side, so only shots with
        // a matching Score row come back.
        Cursor cursor = database.rawQuery("select * from " +
                "Tir left join Score on idScore = Score.id " +
                "where idEq = ? and (idEquipe1 = ? or idEquipe2 = ?) and typeMatch = ? order by dateTir asc", new String[]{String.valueOf(id), String.valueOf(idEquipeAdverse), String.valueOf(idEquipeAdverse), String.valueOf(typeMatch)});

        while (cursor.moveToNext()){
            long idTir = cursor.getLong(0);
            long idEq = cursor.getLong(1);
            long idJoueur = cursor.getLong(2);
            long idScore = cursor.getLong(3);
            long idMene = cursor.getLong(4);
            long date = cursor.getLong(5);
            ShotResult result = ShotResult.fromCode(cursor.getInt(6));
            // Match
            long idEquipe1 = cursor.getLong(8);
            long scoreEquipe1 = cursor.getLong(10);
            long scoreEquipe2 = cursor.getLong(11);

            boolean isMatchGagne = false;
            if (idEquipe1==id) {
                isMatchGagne = scoreEquipe1 >= scoreEquipe2;
            } else {
                isMatchGagne = scoreEquipe1 <= scoreEquipe2;
            }

            tirs.add(new Pair<>(new Shot(idTir, idJoueur, idEq, idScore, idMene, result, date), isMatchGagne));
        }
        cursor.close();

        return tirs;
    }

    /**
     * Fonction permettant de récupérer les tirs d'une équipe rattachés à un score (idScore différent de -2)
     */
    public ArrayList<Pair<Shot, Boolean>> getTirsWithScoreByEquipe(long id) {
        ArrayList<Pair<Shot, Boolean>> tirs = new ArrayList<>();

        Cursor cursor = database.rawQuery("select * from " +
                "Tir left join Score on idScore = Score.id " +
                "where idEq = ? " +
                "and idScore <> -2 " +
                "order by dateTir asc", new String[]{String.valueOf(id)});

        while (cursor.moveToNext()){
            long shotId = cursor.getLong(0);
            long idEq = cursor.getLong(1);
            long idJoueur = cursor.getLong(2);
            long idScore = cursor.getLong(3);
            long idMene = cursor.getLong(4);
            long date = cursor.getLong(5);
            ShotResult result = ShotResult.fromCode(cursor.getInt(6));
            // Match
            long idEquipe1 = cursor.getLong(8);
            long scoreEquipe1 = cursor.getLong(10);
            long scoreEquipe2 = cursor.getLong(11);

            boolean isMatchGagne = false;
            if (idEquipe1==id) {
                isMatchGagne = scoreEquipe1 >= scoreEquipe2;
            } else {
                isMatchGagne = scoreEquipe1 <= scoreEquipe2;
            }

            tirs.add(new Pair<>(new Shot(shotId, idJoueur, idEq, idScore, idMene, result, date), isMatchGagne));
        }
        cursor.close();

        return tirs;
    }

    /**
     * Fonction permettant de récupérer les tirs réalisés par un joueur, ordonnés par date décroissante
     * @param id Identifiant du joueur
     * @return  ArrayList de tirs réalisés par le joueur
     */
    public ArrayList<Shot> getTirsByJoueur(long id) {
        ArrayList<Shot> tirs = new ArrayList<>();

        // Sorted newest first, unlike the other readers. The player id comes from the argument
        // rather than from column 2.
        Cursor cursor = database.rawQuery("select * from Tir where idJoueur = ? order by dateTir desc", new String[]{String.valueOf(id)});

        while (cursor.moveToNext()){
            long shotId = cursor.getLong(0);
            long idEq = cursor.getLong(1);
            long idScore = cursor.getLong(3);
            long idMene = cursor.getLong(4);
            long date = cursor.getLong(5);
            ShotResult result = ShotResult.fromCode(cursor.getInt(6));

            tirs.add(new Shot(shotId, id, idEq, idScore, idMene, result, date));
        }
        cursor.close();

        return tirs;
    }

    /**
     * Fonction permettant de récupérer les tirs réalisés pendant une mene, ordonnés par date croissante
     * @param id Identifiant de la mene
     * @return  ArrayList de tirs réalisés pendant la mene
     */
    public ArrayList<Shot> getTirsByMene(long id) {
        ArrayList<Shot> tirs = new ArrayList<>();

        // The round id of each returned shot comes from the argument.
        Cursor cursor = database.rawQuery("select * from Tir where idMene = ? order by dateTir asc", new String[]{String.valueOf(id)});

        while (cursor.moveToNext()){
            long shotId = cursor.getLong(0);
            long idEq = cursor.getLong(1);
            long idJoueur = cursor.getLong(2);
            long idScore = cursor.getLong(3);
            long date = cursor.getLong(5);
            ShotResult result = ShotResult.fromCode(cursor.getInt(6));

            tirs.add(new Shot(shotId, idJoueur, idEq, idScore, id, result, date));
        }
        cursor.close();

        return tirs;
    }

    /**
     * Fonction permettant de récupérer les tirs réalisés par l'équipe pendant une mene, ordonnés par date croissante
     * @param idMene Identifiant de la mene
     * @param idEq Identifiant de l'équipe
     * @return  ArrayList de tirs réalisés pendant la mene par l'équipe
     */
    public ArrayList<Shot> getTirsByMeneAndEquipe(long idMene, long idEq) {
        ArrayList<Shot> tirs = new ArrayList<>();

        Cursor cursor = database.rawQuery("select * from Tir where idMene = ? and idEq = ? order by dateTir asc", new String[]{String.valueOf(idMene), String.valueOf(idEq)});

        while (cursor.moveToNext()){
            long shotId = cursor.getLong(0);
            long idEquipe = cursor.getLong(1);
            long idJoueur = cursor.getLong(2);
            long idScore = cursor.getLong(3);
            long date = cursor.getLong(5);
            ShotResult result = ShotResult.fromCode(cursor.getInt(6));

            tirs.add(new Shot(shotId, idJoueur, idEquipe, idScore, idMene, result, date));
        }
        cursor.close();

        return tirs;
    }

    /**
     * Fonction permettant de récupérer les tirs réalisés par l'équipe pour un score, ordonnés par date croissante
     * @param idScore Identifiant du score
     * @param idEq Identifiant de l'équipe
     * @return  ArrayList de tirs réalisés pour le score par l'équipe
     */
    public ArrayList<Shot> getTirsByScoreAndEquipe(long idScore, long idEq) {
        ArrayList<Shot> tirs = new ArrayList<>();

        Cursor cursor = database.rawQuery("select * from Tir where idScore = ? and idEq = ? order by dateTir asc", new String[]{String.valueOf(idScore), String.valueOf(idEq)});

        while (cursor.moveToNext()){
            long shotId = cursor.getLong(0);
            long idEquipe = cursor.getLong(1);
            long idJoueur = cursor.getLong(2);
            long idMene = cursor.getLong(4);
            long date = cursor.getLong(5);
            ShotResult result = ShotResult.fromCode(cursor.getInt(6));

            tirs.add(new Shot(shotId, idJoueur, idEquipe, idScore, idMene, result, date));
        }
        cursor.close();

        return tirs;
    }

    // SUPPRESSION
    /**
     * Procédure permettant de supprimer un tir de la bdd
     * @param id Identifiant du tir à supprimer
     */
    public int deleteTir(long id) {
        return database.delete("Tir", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Procédure de suppression des tirs d'une équipe non rattachés à un score (idScore = -2)
     * @param idEq Identifiant de l'équipe
     * @return Nombre de tirs supprimés
     */
    public int deleteTirsByEquipe(long idEq){
        // Only unattached shots (idScore = -2) are deleted. The team's shots that are linked to a
        // score stay.
        return database.delete("Tir", "idEq = ? and idScore = ?", new String[]{String.valueOf(idEq), String.valueOf(-2)});
    }

    /**
     * Procédure de suppression de tous les tirs d'un joueur
     * @param idJoueur Identifiant du joueur
     * @return Nombre de tirs supprimés
     */
    public int deleteTirsByJoueur(long idJoueur){
        return database.delete("Tir", "idJoueur = ? ", new String[]{String.valueOf(idJoueur)});
    }

    /**
     * Procédure de suppression de tous les tirs effectués lors d'une mène
     * @param idMene Identifiant de la mène
     * @return Nombre de tirs supprimés
     */
    public int deleteTirsByMene(long idMene){
        return database.delete("Tir", "idMene = ? ", new String[]{String.valueOf(idMene)});
    }

    /**
     * Procédure de suppression de tous les tirs effectués lors d'un score
     * @param idScore Identifiant du score
     * @return Nombre de tirs supprimés
     */
    public int deleteTirsByScore(long idScore){
        return database.delete("Tir", "idScore = ? ", new String[]{String.valueOf(idScore)});
    }

    /**
     * Procédure de suppression de tous les tirs
     * @return Nombre de tirs supprimés
     */
    public long deleteAllTirs(){
        // Passing "1" as the where clause deletes every row and makes delete return the number of
        // rows removed.
        long result = database.delete("Tir", "1", new String[]{});
        Log.d(className, "supprimerTousLesTirs, nb supp : " + result);
        return result;
    }
}
