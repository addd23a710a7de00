package com.alvabex.scorespetanque;

import android.content.Context;

import app.database.MultiTeamDao;

import model.Settings;

import java.util.ArrayList;

/**
 * Classe gérant une partie multi-équipes en cours :
 * 		- Gestion des noms et scores d'équipes (dans la mémoire du téléphone et dans la base de données)
 * 		- Nom et score de chaque équipe
 *
 */
public class GameSession
{
	/** Nom et score des équipes de la partie en cours */
	private ArrayList<String> teamNames;
	private ArrayList<Integer> teamIds;
	private ArrayList<Integer> teamScores;
	
	/** Nombre d'équipes dans la partie en cours */
	private int teamCount;
	
	/** Id du match */
	private int matchId;
	
	/** S'est-il passé des choses depuis que la partie multi-équipes a été lancée ? */
	private boolean modified;

	private Context context;

	/** Base de données pour sauvegarder les scores */
	private MultiTeamDao database;

	/** Unique instance (pattern singleton) */
	private static GameSession instance;
	
	// Singleton
	public static GameSession getInstance(Context context)
	{
		// Only the first call builds and loads the session. Later calls return that instance
		// whatever context is passed, and it keeps the first context.
		if(instance == null)
		{
			instance = new GameSession(context);

			// Remplissage de la partie avec les scores stockés en bdd
			MultiTeamDao database = new MultiTeamDao(context);
            database.openDatabase();
			database.loadGame(instance);
            database.close();
		}
		
		return instance;
	}
	
	// Constructeur
	private GameSession(Context context)
	{
        this.context = context;
		database = new MultiTeamDao(context);

		// teamCount is tracked apart from the list sizes and only changes through setTeamCount or
		// reset. Loops use it as the bound, so it must not exceed the list sizes.
		teamCount = 0;
		
		// Initialisation des tableaux 
		teamIds = new ArrayList<>();
		teamNames = new ArrayList<>();
		teamScores = new ArrayList<>();
	}
	
	/** Ajout d'une équipe à la partie
	 * N'enregistre pas la partie en bdd
	 */
	public void addTeam(int id, String nom, int score)
	{
		// The three lists are parallel: index i in each describes the same team.
		teamIds.add(id);
		teamNames.add(nom);
		teamScores.add(score);
	}
	
	/** Réinitialise les données de la partie (sans supprimer les données dans la base de données) */
	public void reset()
	{
		teamNames.clear();
		teamIds.clear();
		teamScores.clear();

		matchId = 0;
		teamCount = 0;
		
		modified = false;
	}

	/** Réinitialise les équipes de la partie en bdd puis recharge la partie
	 */
	public void resetTeams(int nbrTeams)
	{
		// Préparation de la base de données
		database.openDatabase();

		// Réinitialisation des équipes en bdd
		database.resetTeams(matchId, nbrTeams);
		
		// Remplissage de la partie avec les scores stockés en bdd
		database.loadGame(this);

        // Fermeture de la base de données
		database.close();
	}
	
	/** Donne la liste des équipes logées à égalité à la première place 
	 * (un seul élément si aucune équipe n'est à égalité)
	 */
	public ArrayList<Integer> getWinnerIndices()
	{
		ArrayList<Integer> indices = new ArrayList<>();

		// Recherche la plus haute valeure
		int maxValue = 0;
		// maxValue starts at 0, and addPoints never stores a negative score. When every score is
		// 0, all teams are returned. Scores 5, 7, 7 give indices 1 and 2.
		for(int i = 0; i < teamCount; i++)
			if(teamScores.get(i) > maxValue)
				maxValue = teamScores.get(i);
		
		// Construction de la liste des vainqueurs
		for(int i = 0; i < teamCount; i++)
			if(teamScores.get(i) == maxValue)
				indices.add(i);
				
		return indices;
	}
	
	/** Donne l'équipe qualifiée (renvoie null si aucune équipe n'est qualifiée) */
	public TeamEntry getQualifiedTeam()
	{
		TeamEntry teamEntry = null;
		
		Settings settings = Settings.getInstance(context);
		for(int i = 0; i < teamCount; i++)
	    {
	    	// The first team in index order whose score equals the limit is returned.
	    	if(teamScores.get(i) == settings.getScoreLimit())
	    	{
	    		teamEntry = new TeamEntry(teamNames.get(i), teamScores.get(i), teamIds.get(i));
	    		break;
	    	}
	    }

		return teamEntry;
	}
	
	/** Renommage d'une équipe
	 * Sauvegarde immédiate du nouveau nom en bdd
	 */
	public void renameTeam(int team_i, String nom)
	{
		teamNames.set(team_i, nom);
		modified = true;
		
		// Stocke le nouveau nom en bdd
		database.openDatabase();
		database.setTeamName(matchId, team_i + 1, nom);
		database.close();
	}
	
	/** Ajout de points à l'équipe précisée
	 * Sauvegarde immédiate des nouveaux score en bdd
	 */
	public boolean addPoints(int team_i, int points)
	{
		Settings settings = Settings.getInstance(context);
		// The score is clamped between 0 and the limit. With limit 13, a score of 10 plus 5 gives
		// 13, and a score of 2 minus 4 gives 0.
		int newScore = Math.min(Math.max(teamScores.get(team_i) + points, 0), settings.getScoreLimit());
		
		teamScores.set(team_i, newScore);
		modified = true;
		
		// Stocke le nouveau score en bdd
		database.openDatabase();
		// team_i is the position in the lists; setTeamScore also counts from 0.
		database.setTeamScore(matchId, team_i, newScore);
		database.close();
		
		// Indique si l'équipe s'est qualifiée
		return newScore == settings.getScoreLimit();
	}
	
	/** Sauvegarde la partie multi-équipes dans la bdd 
	 */
	public void saveToDatabase()
	{
		// startGame and loadGame run within one open and close, so the lists are refilled from
		// what was just written.
		database.openDatabase();
		
		// Enregistre la partie et le nom des équipes
		database.startGame(matchId, teamCount, teamNames);
		
		// Remplissage de la partie avec les scores stockés en bdd
		database.loadGame(this);

        database.close();
	}
	
	/** Equipe d'une partie : nom, score et identifiant */
	public class TeamEntry
	{
		public String teamName;
		public int score;
		public int teamId;
		public TeamEntry(String teamName, int score, int teamId)
		{
			this.teamName = teamName;
			this.score = score;
			this.teamId = teamId;
		}
	}
	
	/* Accesseurs */
	/* ********** */
	/** Fournit le nombre d'équipes de cette partie */
	public int getTeamCount()
	{
		return teamCount;
	}
	
	/** Fournit le nom de l'<idx>ème équipe */
	public String getTeamName(int idx)
	{
		return teamNames.get(idx);
	}
	
	/** Fournit le score de l'<idx>ème équipe */
	public int getTeamScore(int idx)
	{
		return teamScores.get(idx);
	}

	public boolean isModified()
	{
		return modified;
	}

	public void setMatchId(int id)
	{
		matchId = id;
	}
	
	public void setTeamCount(int nbr)
	{
		teamCount = nbr;
	}

	public void setModified(boolean modified)
	{
		this.modified = modified;
	}
}
