package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alvabex.scorespetanque.ActivityStatistiques;

import java.util.ArrayList;

import model.Round;

/**
 * Accès aux données des mènes. Cette classe facilite la manipulation des menes (insertion, 
 * mises à jour, lecture et suppression) depuis la base.
 * Une partie des calculs de statistiques est présente ici également.
 */
public final class MeneDao extends BaseDatabase {
	private final String TAG = MeneDao.class.getName();
	private String supprimerClause = "", modeBrouillon = "";

	/**
	 * Constructeur.
	 * @param contexte Contexte, utilisé notamment pour instancier TirDao lors des suppressions 
	 * de tirs associés aux mènes.
	 */
	public MeneDao(Context contexte) {
		super(contexte);
		// supprimerClause is never set to anything but empty, so it adds no filter when
		// appended to the Score queries.
		supprimerClause = "";
		modeBrouillon = "";
	}
	
	/**
	 * Vérifie si l'équipe donnée a été la première à être menée d'au moins l'écart demandé.<br>
	 * Seuls les scores intermédiaires sont examinés : le dernier score cumulé est ignoré.
	 * 
	 * @param scoresCumules Scores cumulés de la partie, sous la forme [points équipe 1, points équipe 2] 
	 * (exemple : [[0,0],[1,1],[2,2],[6,7],[9,13]]).
	 * @param idEquipe La valeur <i>1</i> ou <i>2</i> pour chaque équipe.
	 * @param ecartSouhaite L'écart de points minimal recherché.
	 * @return <i>true</i> si l'équipe donnée a été la première à être menée d'au moins l'écart 
	 * demandé, <i>false</i> sinon.
	 */
	public boolean premiereAEtreMeneeDe(ArrayList<ArrayList<Integer>> scoresCumules, int idEquipe, int ecartSouhaite) {
		// taille is the index of the last entry, which is never examined. An empty list gives
		// taille -1 and a single entry gives 0, so both return false at once. The gap must be
		// positive: with 0 or less, any entry with equal scores such as [0,0] already passes the
		// first test and decides the result.
		int i = 0, taille = scoresCumules.size() - 1;
		
		// On vérifie les écarts intermédiaires
		for (ArrayList<Integer> score : scoresCumules) {
			if (i >= taille) 
				break;
			// Only the first entry that reaches the gap counts, whatever happens after it. With
			// [[0,0],[1,1],[2,2],[6,7],[9,13]] and gap 1, [6,7] is first, with team 2 ahead, so
			// team 1 gets true and team 2 false. With gap 4 only [9,13] qualifies, and being last
			// it is skipped, so the result is false.
			i++;
			
			// L'équipe 1 mène d'au moins l'écart souhaité
			if (score.get(0) - score.get(1) >= ecartSouhaite) {
				// Vrai si l'équipe demandée est l'équipe 2, faux sinon
				return idEquipe == 2 ? true : false;
			}
			// L'équipe 2 mène d'au moins l'écart souhaité
			else if (score.get(1) - score.get(0) >= ecartSouhaite) {
				// Vrai si l'équipe demandée est l'équipe 1, faux sinon
				return idEquipe == 1 ? true : false;
			}
		}
		return false;
	}
	
	/**
	 * Vérifie si l'équipe donnée a été la première à mener d'au moins l'écart demandé.<br>
	 * Seuls les scores intermédiaires sont examinés : le dernier score cumulé est ignoré.
	 * 
	 * @param scoresCumules Scores cumulés de la partie, sous la forme [points équipe 1, points équipe 2] 
	 * (exemple : [[0,0],[1,1],[2,2],[6,7],[9,13]]).
	 * @param idEquipe La valeur <i>1</i> ou <i>2</i> pour chaque équipe.
	 * @param ecartSouhaite L'écart de points minimal recherché.
	 * @return <i>true</i> si l'équipe donnée a été la première à mener d'au moins l'écart 
	 * demandé, <i>false</i> sinon.
	 */
	public boolean premiereAMenerDe(ArrayList<ArrayList<Integer>> scoresCumules, int idEquipe, int ecartSouhaite) {
		// Same scan as premiereAEtreMeneeDe with the answers swapped. With
		// [[0,0],[1,1],[2,2],[6,7],[9,13]] and gap 1, team 2 is first ahead at [6,7], so the
		// result is true for team 2 only. A gap of 0 or less lets an equal entry decide for team
		// 1.
		int i = 0, taille = scoresCumules.size() - 1;
		
		// On vérifie les écarts intermédiaires
		for (ArrayList<Integer> score : scoresCumules) {
			if (i >= taille) 
				break;
			i++;
			
			// L'équipe 1 mène d'au moins l'écart souhaité
			if (score.get(0) - score.get(1) >= ecartSouhaite) {
				// Vrai si l'équipe demandée est l'équipe 1, faux sinon
				return idEquipe == 1 ? true : false;
			}
			// L'équipe 2 mène d'au moins l'écart souhaité
			else if (score.get(1) - score.get(0) >= ecartSouhaite) {
				// Vrai si l'équipe demandée est l'équipe 2, faux sinon
				return idEquipe == 2 ? true : false;
			}
		}
		return false;
	}
	
	/**
	 * Insère en base de données la mène passée en paramètre. 
	 * @param mene Objet mène à insérer en base.
	 * @return l'identifiant de la ligne insérée, <b>-1</b> en cas d'erreur.
	 */
	public long insertMene(Round mene) {
		ContentValues valeurs = new ContentValues();
		valeurs.put("equipeId", mene.getTeamId());
		valeurs.put("scoreId", mene.getScoreId());
		valeurs.put("nbPoints", mene.getScore());
		valeurs.put("meneDate", mene.getDate());
		return database.insert("Mene", null, valeurs);
	}

	/**
	 * Modifie l'id d'équipe pour les menes associées à un score en paramètres.
	 * @param idScore Id du score dont on souhaite modifier l'équipe.
	 * @param ancienIdEquipe L'ancien id de l'équipe, à remplacer. Sert pour justifier la requête sur 
	 * les menes d'un certain score.
	 * @param nouvelIdEquipe Le nouvel id de l'équipe.
	 * @return le nombre de lignes affectées par l'opération.
	 */
	public long updateTeamForScore(long idScore, long ancienIdEquipe, long nouvelIdEquipe) {
		// Filtering on both scoreId and the old team id moves only that team's rounds. The
		// opponent's rounds in the same score keep their equipeId.
		ContentValues valeursAsso = new ContentValues();
		valeursAsso.put("equipeId", nouvelIdEquipe);
		int nb = database.update("Mene", valeursAsso, "scoreId = ? and equipeId = ?", new String[] 
				{String.valueOf(idScore), String.valueOf(ancienIdEquipe)});
		
		Log.d(TAG, "majIdEquipePourScore, nb maj : " + nb);
		return nb;
	}
	
	/**
	 * Remplace l'id d'une ancienne partie par l'id de la nouvelle dans la BDD.
	 * @param idAncien id du score précédent.
	 * @param idNouveau id du score remplaçant celui de "idAncien".
	 * @return le nombre de lignes affectées.
	 */
	public long moveMenesToScore(long idAncien, long idNouveau) {
		// Maj mène : on rebascule vers la nouvelle partie
		ContentValues valeurs = new ContentValues();
		// Every round of the old score moves, whichever team won it.
		valeurs.put("scoreId", idNouveau);
		int nb = database.update("Mene", valeurs, "scoreId = ?", new String[] 
				{String.valueOf(idAncien)});
		
		Log.d(TAG, "majIdScore, nb maj : " + nb);
		return nb;
	}
	
	/**
	 * Met à jour le nombre de points de la dernière mène d'une équipe dans un score donné.<br>
	 * Ce changement de points peut être associé à un changement "+1" ou "-1" par exemple. <br>
	 * <i>Cas particulier</i> : si le nouveau nombre de points n'est plus positif, la mène est 
	 * supprimée ainsi que ses tirs.
	 * @param idScore id du score où l'on souhaite modifier la dernière mène.
	 * @param idEquipe id de l'équipe ayant remporté la mène.
	 * @param nbPoints "1" pour ajouter un point, "-1" pour le retirer.
	 * @return le nouveau nombre de points calculé, et 0 si aucune mène n'a été trouvée.
	 */
	public int adjustLastMenePoints(long idScore, long idEquipe, int nbPoints) {
		Log.d(TAG, "mettreAJourNbPtsDerniereMene, params : idScore " + idScore + ", idEq " + idEquipe + ", " 
				+ "delta " + nbPoints);
		
		// The query keeps only the team's latest round by meneDate, so the loop runs at most once.
		// When no round matches, nv stays 0. Example: 3 points with delta +1 give 4 and an update.
		// 1 point with delta -1 gives 0, so the round and its shots are deleted and 0 is returned.
		// A result of 0 means either no round or a deleted one, and a delta below -ancien returns
		// a negative value.
		int nv = 0;
		Cursor curseur = database.rawQuery("select id, nbPoints from Mene where scoreId = ? and equipeId = ? "
				+ "order by meneDate desc limit 1", 
				new String[] {String.valueOf(idScore), String.valueOf(idEquipe)});
		
		int ancien = 0;
		long idMene = 0;
		
		while (curseur.moveToNext()) {
			idMene = curseur.getLong(0);
			ancien = curseur.getInt(1);
			
			nv = ancien + nbPoints;
			int nb = 0;
			
			// Supérieur à 0 ? On met à jour
			if (nv > 0) {
				ContentValues valeurs = new ContentValues();
				valeurs.put("nbPoints", nv);	
				nb = database.update("Mene", valeurs, "id = ?", new String[] 
						{String.valueOf(idMene)});
				Log.d(TAG, "mettreAJourNbPtsDerniereMene, nb maj : " + nb + ", nv nbPts : " + nv);
			} 
			// Sinon, la mène est supprimée
			else {
				// A round is never stored with zero or negative points; it is removed instead.
				database.delete("Mene", "id = ?", new String[] 
						{String.valueOf(idMene)});
				
				// Suppresssion des tirs associés
				TirDao tirsDao = new TirDao(context);
				tirsDao.openDatabase();
				// nb counts deleted shots here, not rounds.
				nb = tirsDao.deleteTirsByMene(idMene);
				tirsDao.close();
				
				Log.d(TAG, "mettreAJourNbPtsDerniereMene, nvPoints 0, c'est une suppression de m\u00e8ne ! "
						+ "Nb tirs supprimes : " + nb);
			}
		}	
		curseur.close();
		return nv;
	}

	/**
	 * Donne le nombre moyen de Mene(s) par partie terminée d'une équipe.
	 * @param idEquipe l'identifiant de l'équipe
	 * @param typeMatch le type de match, "-1" pour tous les types
	 * @return le nombre moyen de mènes par partie
	 */
	public float averageMenesPerMatch(long idEquipe, int typeMatch) {
		// Only finished games (partieEnCours = 0) involving the team count. A game with no round
		// rows is left out of both totals. nbParties is a float, so the division is floating
		// point: 3 games with 12, 13 and 14 rounds give 39 / 3 = 13.0.
		float nbParties = 0;
		int nbMenes = 0;
		Cursor curseur;
		
		// Par équipe
		if (typeMatch == -1) {
			curseur = database.rawQuery("select id from Score where partieEnCours = 0 "
					+ "and (idEquipe1 = ? or idEquipe2 = ?) " + supprimerClause, 
					new String[] {String.valueOf(idEquipe), String.valueOf(idEquipe)});
		} 
		else {
			curseur = database.rawQuery("select id from Score where partieEnCours = 0 and typeMatch = ? "
				+ "and (idEquipe1 = ? or idEquipe2 = ?)" + supprimerClause, 
				new String[] {String.valueOf(typeMatch), String.valueOf(idEquipe), String.valueOf(idEquipe)});
		}
		
		long idScore;
		while (curseur.moveToNext()) {
			idScore = curseur.getLong(0);
			
			Cursor menes = database.rawQuery("select count(id) from Mene where scoreId = ? ", 
			new String[] {String.valueOf(idScore)});
		
			if (menes.moveToNext() && menes.getInt(0) > 0) {
				nbParties++;
				nbMenes += menes.getInt(0);
			}
			menes.close();
		}
		curseur.close();
		// With no qualifying game this is 0 / 0f, which gives NaN.
		return nbMenes / nbParties;
	}
	
	/**
	 * Donne le nombre moyen de Mene(s) contre une équipe donnée au cours d'un match.
	 * @param idEquipe l'identifiant de l'équipe
	 * @param idEquipeOpposee l'identifiant de l'équipe adverse
	 * @param typeMatch le type de match, "-1" pour tous les types
	 * @return le nombre moyen de mènes par partie
	 */
	public float averageMenesBetweenTeams(long idEquipe, long idEquipeOpposee, int typeMatch) {
		// Both orders of the two team ids are matched, so a game counts whichever side each team
		// played on.
		float nbParties = 0;
		int nbMenes = 0;
		Cursor curseur;
		
		// Par équipe
		if (typeMatch == -1) {
			curseur = database.rawQuery("select id from Score where partieEnCours = 0 "
					+ "and ((idEquipe1 = ? and idEquipe2 = ? )  or (idEquipe1 = ? and idEquipe2 = ?))" 
					+ supprimerClause, 
					new String[] {String.valueOf(idEquipe), String.valueOf(idEquipeOpposee), String.valueOf(idEquipeOpposee), String.valueOf(idEquipe)});
		} 
		else {
			curseur = database.rawQuery("select id from Score where partieEnCours = 0 and typeMatch = ? "
				+ "and ((idEquipe1 = ? and idEquipe2 = ? )  or (idEquipe1 = ? and idEquipe2 = ?))" 
				+ supprimerClause, 
				new String[] {String.valueOf(typeMatch), String.valueOf(idEquipe), String.valueOf(idEquipeOpposee), 
						String.valueOf(idEquipeOpposee), String.valueOf(idEquipe)});
		}
		
		long idScore;
		while (curseur.moveToNext()) {
			idScore = curseur.getLong(0);
			Cursor menes = database.rawQuery("select count(id) from Mene where scoreId = ? ", 
			new String[] {String.valueOf(idScore)});
		
			if (menes.moveToNext() && menes.getInt(0) > 0) {
				nbParties++;
				nbMenes += menes.getInt(0);
			}
			menes.close();
		}
		curseur.close();
		return nbMenes / nbParties;
	}
	
	/**
	 * Nombre moyen de mènes par partie gagnée et par partie perdue contre une équipe donnée.
	 * @param idEquipe l'identifiant de l'équipe
	 * @param idEquipeOpposee l'identifiant de l'équipe adverse
	 * @param typeMatch le type de match, "-1" pour tous les types
	 * @return les moyennes pour les parties gagnées et perdues
	 */
	public ActivityStatistiques.MeneAverages getMeneAveragesVsTeam(long idEquipe, long idEquipeOpposee, int typeMatch) {
		float nbPartiesGagnees = 0, nbPartiesPerdues = 0;
		int nbMenesGagnees = 0, nbMenesPerdues = 0;
		Cursor curseur;
		ActivityStatistiques.MeneAverages average = new ActivityStatistiques.MeneAverages();
		
		// Par équipe
		if (typeMatch == -1) {
			curseur = database.rawQuery("select id, idEquipe1, scoreEquipe1, scoreEquipe2 from Score "
					+ "where partieEnCours = 0 and ((idEquipe1 = ? and idEquipe2 = ? )  or (idEquipe1 = ? and idEquipe2 = ?))"
					+ supprimerClause, 
					new String[] {String.valueOf(idEquipe), String.valueOf(idEquipeOpposee)
					, String.valueOf(idEquipeOpposee), String.valueOf(idEquipe)});
		} 
		else {
			curseur = database.rawQuery("select id, idEquipe1, scoreEquipe1, scoreEquipe2 from Score "
				+ "where partieEnCours = 0 and typeMatch = ? and ((idEquipe1 = ? and idEquipe2 = ? )  or (idEquipe1 = ? and idEquipe2 = ?))" 
				+ supprimerClause, 
				new String[] {String.valueOf(typeMatch), String.valueOf(idEquipe)
					, String.valueOf(idEquipeOpposee), String.valueOf(idEquipeOpposee), String.valueOf(idEquipe)});
		}
		
		long idScore, idEq1;
		int sEq1, sEq2;
		boolean vainqueur;
		
		while (curseur.moveToNext()) {
			idScore = curseur.getLong(0);
			idEq1 = curseur.getLong(1);
			sEq1 = curseur.getInt(2);
			sEq2 = curseur.getInt(3);
			// The team's own score is taken from the side it played on. A draw counts as a loss
			// because both comparisons are strict.
			vainqueur = idEquipe == idEq1 ? sEq1 > sEq2 : sEq2 > sEq1;
			
			Cursor menes = database.rawQuery("select count(id) from Mene where scoreId = ? ", 
			new String[] {String.valueOf(idScore)});
		
			if (menes.moveToNext() && menes.getInt(0) > 0) {
				if (vainqueur) {
					nbPartiesGagnees += 1;
					nbMenesGagnees += menes.getInt(0);
				} else {
					nbPartiesPerdues += 1;
					nbMenesPerdues += menes.getInt(0);				
				}
			}
			menes.close();
		}
		curseur.close();
		// Each average is NaN when its side has no game. For example, a team that never lost gets
		// lostAverage = 0 / 0f.
		average.wonAverage = nbMenesGagnees / nbPartiesGagnees;
		average.lostAverage = nbMenesPerdues / nbPartiesPerdues;
		return average;
	}
	
	/**
	 * Nombre moyen de mènes par partie gagnée et par partie perdue d'une équipe.
	 * @param idEquipe l'identifiant de l'équipe
	 * @param typeMatch le type de match, "-1" pour tous les types
	 * @return les moyennes pour les parties gagnées et perdues
	 */
	public ActivityStatistiques.MeneAverages getMeneAverages(long idEquipe, int typeMatch) {
		// Same as getMeneAveragesVsTeam over all the team's finished games. A game without round
		// rows is counted neither as won nor as lost.
		float nbPartiesGagnees = 0, nbPartiesPerdues = 0;
		int nbMenesGagnees = 0, nbMenesPerdues = 0;
		Cursor curseur;
		ActivityStatistiques.MeneAverages average = new ActivityStatistiques.MeneAverages();
		
		// Par équipe
		if (typeMatch == -1) {
			curseur = database.rawQuery("select id, idEquipe1, scoreEquipe1, scoreEquipe2 from Score "
					+ "where partieEnCours = 0 and (idEquipe1 = ? or idEquipe2 = ?)" + supprimerClause, 
					new String[] {String.valueOf(idEquipe), String.valueOf(idEquipe)});
		} 
		else {
			curseur = database.rawQuery("select id, idEquipe1, scoreEquipe1, scoreEquipe2 from Score "
				+ "where partieEnCours = 0 and typeMatch = ? and (idEquipe1 = ? or idEquipe2 = ?)" + supprimerClause, 
				new String[] {String.valueOf(typeMatch), String.valueOf(idEquipe), String.valueOf(idEquipe)});
		}
		
		long idScore, idEq1;
		int sEq1, sEq2;
		boolean vainqueur;
		
		while (curseur.moveToNext()) {
			idScore = curseur.getLong(0);
			idEq1 = curseur.getLong(1);
			sEq1 = curseur.getInt(2);
			sEq2 = curseur.getInt(3);
			vainqueur = idEquipe == idEq1 ? sEq1 > sEq2 : sEq2 > sEq1;
			
			Cursor menes = database.rawQuery("select count(id) from Mene where scoreId = ? ", 
			new String[] {String.valueOf(idScore)});
		
			if (menes.moveToNext() && menes.getInt(0) > 0) {
				if (vainqueur) {
					nbPartiesGagnees += 1;
					nbMenesGagnees += menes.getInt(0);
				} else {
					nbPartiesPerdues += 1;
					nbMenesPerdues += menes.getInt(0);				
				}
			}
			menes.close();
		}
		curseur.close();
		average.wonAverage = nbMenesGagnees / nbPartiesGagnees;
		average.lostAverage = nbMenesPerdues / nbPartiesPerdues;
		return average;
	}
	
	/**
	 * Statistiques de points marqués par mène remportée, pour l'équipe et pour ses adversaires.
	 * @param idEquipe l'identifiant de l'équipe
	 * @param typeMatch le type de match, "-1" pour tous les types
	 * @return les moyennes globales, des parties gagnées et des parties perdues
	 */
	public ActivityStatistiques.PointStats getPointStats(long idEquipe, int typeMatch) {
		// The "Menes" counters accumulate rounds won. Each game adds the number of
		// rounds the team won, and the number of rounds won by any other team id. The averages are
		// points per round won. Example: in a won game the team takes 5 rounds for 13 points,
		// giving averageWon 2.6.
		ActivityStatistiques.PointStats r = new ActivityStatistiques.PointStats();
		float nbMenesGagnees = 0, nbMenesPerdues = 0, eNbMenesGagnees = 0, eNbMenesPerdues = 0;
		int nbPointsGagnes = 0, nbPointsPerdus = 0, eNbPointsGagnes = 0, eNbPointsPerdus = 0;
		Cursor curseur;
		
		// Par équipe
		if (typeMatch == -1) {
			curseur = database.rawQuery("select id, idEquipe1, scoreEquipe1, scoreEquipe2 from Score "
					+ "where partieEnCours = 0 and (idEquipe1 = ? or idEquipe2 = ?)" + supprimerClause, 
					new String[] {String.valueOf(idEquipe), String.valueOf(idEquipe)});
		} 
		else {
			curseur = database.rawQuery("select id, idEquipe1, scoreEquipe1, scoreEquipe2 from Score "
				+ "where partieEnCours = 0 and typeMatch = ? and (idEquipe1 = ? or idEquipe2 = ?)" + supprimerClause, 
				new String[] {String.valueOf(typeMatch), String.valueOf(idEquipe), String.valueOf(idEquipe)});
		}
		
		long idScore, idEq1;
		int sEq1, sEq2;
		boolean vainqueur;
		
		while (curseur.moveToNext()) {
			idScore = curseur.getLong(0);
			idEq1 = curseur.getLong(1);
			sEq1 = curseur.getInt(2);
			sEq2 = curseur.getInt(3);
			vainqueur = idEquipe == idEq1 ? sEq1 > sEq2 : sEq2 > sEq1;
			
			// Lui
			Cursor menes = database.rawQuery("select count(id) from Mene where scoreId = ? and equipeId = ?", 
			new String[] {String.valueOf(idScore), String.valueOf(idEquipe)});
			
			// Eux
			Cursor eMenes = database.rawQuery("select count(id) from Mene where scoreId = ? and equipeId <> ?", 
			new String[] {String.valueOf(idScore), String.valueOf(idEquipe)});
			
			// Lui
			Cursor nbPoints = database.rawQuery("select sum(nbPoints) from Mene where scoreId = ? and equipeId = ?", 
			new String[] {String.valueOf(idScore), String.valueOf(idEquipe)});
			
			// Eux
			Cursor eNbPoints = database.rawQuery("select sum(nbPoints) from Mene where scoreId = ? and equipeId <> ?", 
			new String[] {String.valueOf(idScore), String.valueOf(idEquipe)});

			// On vérifie que l'équipe a marqué au moins un point dans la partie
			if (menes.moveToNext() && eMenes.moveToNext() && nbPoints.moveToNext() 
					&& eNbPoints.moveToNext() && nbPoints.getInt(0) > 0) {
				// A game where the team's point sum is not positive, including one where it won no
				// round, is skipped. The opponent's rounds in that game are dropped with it.
				// Opponent figures follow the team's result: opponentAverageWon covers the games
				// the team won.
				if (vainqueur) {
					nbMenesGagnees += menes.getInt(0);
					nbPointsGagnes += nbPoints.getInt(0);
					
					eNbMenesGagnees += eMenes.getInt(0);
					eNbPointsGagnes += eNbPoints.getInt(0);
				} else {
					nbMenesPerdues += menes.getInt(0);
					nbPointsPerdus += nbPoints.getInt(0);
					
					eNbMenesPerdues += eMenes.getInt(0);
					eNbPointsPerdus += eNbPoints.getInt(0);
				}
			}
			menes.close();
			eMenes.close();
			nbPoints.close();
			eNbPoints.close();
		}
		curseur.close();
		
		// A savoir :
		// c'est égal à la somme des points marqués divisée par le nombre de mènes remportées
		r.averageWon = nbPointsGagnes / nbMenesGagnees;
		r.averageLost = nbPointsPerdus / nbMenesPerdues;
		// Combines both results. 13 points in 5 rounds from won games plus 6 points in 4 rounds
		// from lost games give 19 / 9, about 2.11. Any zero denominator yields NaN, not an
		// exception.
		r.average = (nbPointsGagnes + nbPointsPerdus) / (nbMenesGagnees + nbMenesPerdues);
		
		r.opponentAverageWon = eNbPointsGagnes / eNbMenesGagnees;
		r.opponentAverageLost = eNbPointsPerdus / eNbMenesPerdues;
		r.opponentAverage = (eNbPointsGagnes + eNbPointsPerdus) / (eNbMenesGagnees + eNbMenesPerdues);
		return r;
	}
	
	/**
	 * Statistiques de points marqués par mène remportée, pour l'équipe et pour son adversaire, 
	 * sur les parties entre deux équipes.
	 * @param idEquipe l'identifiant de l'équipe
	 * @param idEquipeOpposee l'identifiant de l'équipe adverse
	 * @param typeMatch le type de match, "-1" pour tous les types
	 * @return les moyennes globales, des parties gagnées et des parties perdues
	 */
	public ActivityStatistiques.PointStats getPointStatsBetween(long idEquipe, long idEquipeOpposee, int typeMatch) {
		// Same computation as getPointStats, limited to games between the two teams in either side
		// order.
		ActivityStatistiques.PointStats r = new ActivityStatistiques.PointStats();
		float nbMenesGagnees = 0, nbMenesPerdues = 0, eNbMenesGagnees = 0, eNbMenesPerdues = 0;
		int nbPointsGagnes = 0, nbPointsPerdus = 0, eNbPointsGagnes = 0, eNbPointsPerdus = 0;
		Cursor curseur;
		
		// Par équipe
		if (typeMatch == -1) {
			curseur = database.rawQuery("select id, idEquipe1, scoreEquipe1, scoreEquipe2 from Score "
					+ "where partieEnCours = 0 and ((idEquipe1 = ? and idEquipe2 = ? )  or (idEquipe1 = ? and idEquipe2 = ?))" 
					+ supprimerClause, 
					new String[] {String.valueOf(idEquipe), String.valueOf(idEquipeOpposee)
					, String.valueOf(idEquipeOpposee), String.valueOf(idEquipe)});
		} 
		else {
			curseur = database.rawQuery("select id, idEquipe1, scoreEquipe1, scoreEquipe2 from Score "
				+ "where partieEnCours = 0 and typeMatch = ? and ((idEquipe1 = ? and idEquipe2 = ? )  or (idEquipe1 = ? and idEquipe2 = ?))"
				+ supprimerClause, 
				new String[] {String.valueOf(typeMatch), String.valueOf(idEquipe)
					, String.valueOf(idEquipeOpposee), String.valueOf(idEquipeOpposee), String.valueOf(idEquipe)});
		}
		
		long idScore, idEq1;
		int sEq1, sEq2;
		boolean vainqueur;
		
		while (curseur.moveToNext()) {
			idScore = curseur.getLong(0);
			idEq1 = curseur.getLong(1);
			sEq1 = curseur.getInt(2);
			sEq2 = curseur.getInt(3);
			vainqueur = idEquipe == idEq1 ? sEq1 > sEq2 : sEq2 > sEq1;
			
			// Lui
			Cursor menes = database.rawQuery("select count(id) from Mene where scoreId = ? and equipeId = ?", 
			new String[] {String.valueOf(idScore), String.valueOf(idEquipe)});
			
			// Eux
			Cursor eMenes = database.rawQuery("select count(id) from Mene where scoreId = ? and equipeId <> ?", 
			new String[] {String.valueOf(idScore), String.valueOf(idEquipe)});
			
			// Lui
			Cursor nbPoints = database.rawQuery("select sum(nbPoints) from Mene where scoreId = ? and equipeId = ?", 
			new String[] {String.valueOf(idScore), String.valueOf(idEquipe)});
			
			// Eux
			Cursor eNbPoints = database.rawQuery("select sum(nbPoints) from Mene where scoreId = ? and equipeId <> ?", 
			new String[] {String.valueOf(idScore), String.valueOf(idEquipe)});
			

			// Same filter as getPointStats: only the team's positive point sum decides whether the
			// game counts.
			if (menes.moveToNext() && nbPoints.moveToNext() 
					&& eMenes.moveToNext() && eNbPoints.moveToNext()
					&& nbPoints.getInt(0) > 0) {
				if (vainqueur) {
					nbMenesGagnees += menes.getInt(0);
					nbPointsGagnes += nbPoints.getInt(0);
					
					eNbMenesGagnees += eMenes.getInt(0);
					eNbPointsGagnes += eNbPoints.getInt(0);
				} else {
					nbMenesPerdues += menes.getInt(0);
					nbPointsPerdus += nbPoints.getInt(0);
					
					eNbMenesPerdues += eMenes.getInt(0);
					eNbPointsPerdus += eNbPoints.getInt(0);
				}
			}
			menes.close();
			eMenes.close();
			nbPoints.close();
			eNbPoints.close();
		}
		curseur.close();
		
		// A savoir :
		// c'est égal à la somme des points marqués divisée par le nombre de mènes remportées
		r.averageWon = nbPointsGagnes / nbMenesGagnees;
		r.averageLost = nbPointsPerdus / nbMenesPerdues;
		r.average = (nbPointsGagnes + nbPointsPerdus) / (nbMenesGagnees + nbMenesPerdues);
		
		r.opponentAverageWon = eNbPointsGagnes / eNbMenesGagnees;
		r.opponentAverageLost = eNbPointsPerdus / eNbMenesPerdues;
		r.opponentAverage = (eNbPointsGagnes + eNbPointsPerdus) / (eNbMenesGagnees + eNbMenesPerdues);
		return r;
	}
	
	/**
	 * Retourne la liste des Mene associées à un score donné, triées par date.
	 * @param idScore l'identifiant du score
	 * @return la liste des mènes du score
	 */
	public ArrayList<Round> getMenesForScore(long idScore) {
		// Rounds come back in ascending meneDate order. countWonLostScores builds cumulative
		// scores from this list, so the order must stay chronological.
		ArrayList<Round> menes = new ArrayList<Round>();

		// fetch Mene
		Cursor menesCursor = database.rawQuery("select * from Mene where scoreId = ? order by meneDate asc", 
				new String[] {String.valueOf(idScore)});

		while (menesCursor.moveToNext()) {
			// Columns are read by position from "select *", so this relies on the Mene table
			// keeping id at 0, equipeId at 2, nbPoints at 3 and meneDate at 4. Index 1 is not
			// read; the idScore parameter is used instead.
			long idMene = menesCursor.getLong(0);
			long idEquipe = menesCursor.getLong(2);
			int nbPoints = menesCursor.getInt(3);
			long date = menesCursor.getLong(4);
			
			// Init mène
			Round mene = new Round(idMene, idScore, idEquipe, nbPoints, date);
			menes.add(mene);
		}
		menesCursor.close();
		return menes;
	}
	
	/**
	 * Pour les statistiques, compte les parties gagnées et perdues par une équipe parmi celles où 
	 * elle a été la première à mener (écart positif) ou à être menée (écart négatif) d'au moins 
	 * l'écart demandé.
	 * @param idEquipe l'identifiant de l'équipe
	 * @param typeMatch "-1" pour tous les types de matches.
	 * @param signeValeur l'écart de points, son signe indiquant le sens de l'écart
	 * @return le nombre de parties gagnées, perdues, le total et les pourcentages
	 */
	public ActivityStatistiques.WonLostCount countWonLostScores(long idEquipe, int typeMatch, int signeValeur) {
		ActivityStatistiques.WonLostCount r = new ActivityStatistiques.WonLostCount();
		r.gap = signeValeur;
		boolean vainqueur = false;
		long idScore = 0, idEq1;
		int sEq1, sEq2, nbGagne = 0, nbPerdu = 0;
		Cursor curseur;
		
		// Par équipe
		if (typeMatch == -1) {
			curseur = database.rawQuery("select id, idEquipe1, scoreEquipe1, scoreEquipe2 from Score "
					+ "where partieEnCours = 0 and (idEquipe1 = ? or idEquipe2 = ?) " 
					+ supprimerClause, 
					new String[] {String.valueOf(idEquipe), String.valueOf(idEquipe)});
		} 
		// Par type de partie
		else {
			curseur = database.rawQuery("select id, idEquipe1, scoreEquipe1, scoreEquipe2 from Score "
					+ "where partieEnCours = 0 and typeMatch = ? and (idEquipe1 = ? or idEquipe2 = ?) " + supprimerClause, 
					new String[] {String.valueOf(typeMatch), String.valueOf(idEquipe), String.valueOf(idEquipe)});
		}
		
		while (curseur.moveToNext()) {
			idScore = curseur.getLong(0);
			idEq1 = curseur.getLong(1);
			sEq1 = curseur.getInt(2);
			sEq2 = curseur.getInt(3);
			ArrayList<Round> menes = getMenesForScore(idScore);
			ArrayList<ArrayList<Integer>> scoresCumules = Round.cumulativeScores(
					menes, idEq1);
			
			// Maps the team to position 1 or 2 from idEquipe1, the same id given to
			// cumulativeScores.
			int equipe = idEquipe == idEq1 ? 1 : 2;
			
			// A positive signeValeur asks whether the team was first to lead by that many.
			// Otherwise the magnitude goes to premiereAEtreMeneeDe, which asks whether it was
			// first to trail by that many. A signeValeur of 0 takes the second branch with a gap
			// of 0.
			boolean gagne = signeValeur > 0 ? 
					premiereAMenerDe(scoresCumules, equipe, signeValeur) : 
					premiereAEtreMeneeDe(scoresCumules, equipe, -signeValeur);
			// Only games meeting the gap condition are counted. The final score then decides won
			// or lost, and a draw counts as lost.
			if (gagne) {
				if (idEquipe == idEq1)
					vainqueur = sEq1 > sEq2 ? true : false;
				else
					vainqueur = sEq2 > sEq1 ? true : false;
				
				// Gagne ?
				if (vainqueur)
					nbGagne++;
				// Perdu
				else
					nbPerdu++;
			}				
		}
		curseur.close();
		
		r.won = nbGagne;
		r.lost = nbPerdu;
		r.total = nbGagne + nbPerdu;
		// Percentages keep their initial values when no game qualifies, so there is no division by
		// zero. The float cast keeps 3 won out of 4 at 75 rather than integer 0.
		if (r.total > 0) {
			r.wonPercent = (float) nbGagne / r.total * 100;
			r.lostPercent = (float) nbPerdu / r.total * 100;
		}
		return r;
	}
	
	/**
	 * Pour les statistiques, compte les parties gagnées et perdues contre une équipe donnée parmi 
	 * celles où l'équipe a été la première à mener (écart positif) ou à être menée (écart négatif) 
	 * d'au moins l'écart demandé.
	 * @param idEquipe l'identifiant de l'équipe
	 * @param idEquipeOpposee l'identifiant de l'équipe adverse
	 * @param typeMatch -1 pour tous les types de matches.
	 * @param signeValeur l'écart de points, son signe indiquant le sens de l'écart
	 * @return le nombre de parties gagnées, perdues, le total et les pourcentages
	 */
	public ActivityStatistiques.WonLostCount countWonLostBetween(long idEquipe, long idEquipeOpposee, int typeMatch, int signeValeur) {
		// Same counting as countWonLostScores, limited to games between the two teams in either
		// side order.
		ActivityStatistiques.WonLostCount r = new ActivityStatistiques.WonLostCount();
		r.gap = signeValeur;
		boolean vainqueur = false;
		long idScore = 0, idEq1;
		int sEq1, sEq2, nbGagne = 0, nbPerdu = 0;
		Cursor curseur;
		
		// Par équipe
		if (typeMatch == -1) {
			curseur = database.rawQuery("select id, idEquipe1, scoreEquipe1, scoreEquipe2 from Score "
					+ "where partieEnCours = 0 and ((idEquipe1 = ? and idEquipe2 = ? )  or (idEquipe1 = ? and idEquipe2 = ?)) " 
					+ supprimerClause, 
					new String[] {String.valueOf(idEquipe), String.valueOf(idEquipeOpposee), String.valueOf(idEquipeOpposee)
							, String.valueOf(idEquipe)});
		} 
		// Par type de partie
		else {
			curseur = database.rawQuery("select id, idEquipe1, scoreEquipe1, scoreEquipe2 from Score "
					+ "where partieEnCours = 0 and typeMatch = ? and ((idEquipe1 = ? and idEquipe2 = ? )  or (idEquipe1 = ? and idEquipe2 = ?)) " 
					+ supprimerClause, 
					new String[] {String.valueOf(typeMatch), String.valueOf(idEquipe), String.valueOf(idEquipeOpposee)
							, String.valueOf(idEquipeOpposee), String.valueOf(idEquipe)});
		}
		
		while (curseur.moveToNext()) {
			idScore = curseur.getLong(0);
			idEq1 = curseur.getLong(1);
			sEq1 = curseur.getInt(2);
			sEq2 = curseur.getInt(3);
			ArrayList<Round> menes = getMenesForScore(idScore);
			ArrayList<ArrayList<Integer>> scoresCumules = Round.cumulativeScores(menes, idEq1);
			
			int equipe = idEquipe == idEq1 ? 1 : 2;
			
			boolean gagne = signeValeur > 0 ? 
					premiereAMenerDe(scoresCumules, equipe, signeValeur) : 
					premiereAEtreMeneeDe(scoresCumules, equipe, -signeValeur);
			if (gagne) {
				if (idEquipe == idEq1)
					vainqueur = sEq1 > sEq2 ? true : false;
				else
					vainqueur = sEq2 > sEq1 ? true : false;
				
				// Perdu ?
				if (! vainqueur)
					nbPerdu++;
				// Gagne
				else
					nbGagne++;
			}				
		}
		curseur.close();
		
		r.won = nbGagne;
		r.lost = nbPerdu;
		r.total = nbGagne + nbPerdu;
		if (r.total > 0) {
			r.wonPercent = (float) nbGagne / r.total * 100;
			r.lostPercent = (float) nbPerdu / r.total * 100;
		}
		return r;
	}
	
	/**
	 * Supprime les menes pour une certaine équipe.<br>
	 * Les tirs associés à la mène seront aussi supprimés.
	 * @param idEquipe l'identifiant de l'équipe dont les menes sont supprimées.
	 * @return le nombre de mènes supprimées.
	 */
	public long deleteMenesForTeam(long idEquipe) {
		// Shots are deleted before each round. The returned count covers rounds only. A TirDao is
		// opened and closed for every round.
		long r = 0;
		Cursor curseur = database.rawQuery("select id from Mene where equipeId = ? ", new String[] 
				{String.valueOf(idEquipe)});
		while (curseur.moveToNext()) {
			long idMene = curseur.getLong(0);
			
			// Suppresssion des tirs associés
			TirDao tirsDao = new TirDao(context);
			tirsDao.openDatabase();
			tirsDao.deleteTirsByMene(idMene);
			tirsDao.close();
			
			r += database.delete("Mene", "id = ? ", new String[] 
					{String.valueOf(idMene)});					
		}
		curseur.close();
		return r;
	}
	
	/**
	 * Supprime les menes pour un certain score, ainsi que leurs tirs.
	 * @param idScore l'identifiant du score dont les menes sont supprimées.
	 * @return le nombre de lignes supprimées.
	 */
	public int deleteMenesForScore(long idScore) {
		// Only the round count is returned; the shot count goes to the log.
		int r = 0, nb = 0;
		Cursor curseur = database.rawQuery("select id from Mene where scoreId = ? ", new String[] 
				{String.valueOf(idScore)});
		while (curseur.moveToNext()) {
			long idMene = curseur.getLong(0);
			
			// Suppresssion des tirs associés
			TirDao tirsDao = new TirDao(context);
			tirsDao.openDatabase();
			nb += tirsDao.deleteTirsByMene(idMene);
			tirsDao.close();
			
			// Suppresssion de la mène			
			r += database.delete("Mene", "id = ? ", new String[] 
					{String.valueOf(idMene)});			
		}
		curseur.close();
		Log.d(TAG, "supprimerLesMenesAssocieesAScore, nb supp : " + r);
		Log.d(TAG, "supprimerLesMenesAssocieesAScore, nb supp tirs : " + nb);
		return r;
	}
	
	/**
	 * SUPPRESSION DE TOUTES LES MENES DE LA BASE, ainsi que de toutes les données de tir.
	 * @return le nombre de mènes supprimées.
	 */
	public long deleteAllMenes() {
		// The where clause "1" matches every row and makes delete report how many rows were
		// removed. Shot data is cleared through TirDao after the rounds.
		long r = database.delete("Mene", "1", new String[] 
	    		{});
		Log.d(TAG, "supprimerToutesLesMenes, nb supp : " + r);
		
		// Suppresssion des tirs associés
		TirDao tirsDao = new TirDao(context);
		tirsDao.openDatabase();
		tirsDao.deleteAllTirs();
		tirsDao.close();
		return r;
	}
}
