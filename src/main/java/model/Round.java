package model;

import java.util.ArrayList;
import java.util.Date;

public final class Round {
    /**
     * Identifiant de la mène.
     */
    private long id;
    /**
     * Identifiant de la partie associée.
     */
    private long scoreId;
    /**
     * Identifiant de l'équipe qui a gagné la mène.
     */
    private long teamId;
    /**
     * Score attribué à cette manche.
     */
    private int score;
    /**
     * Timestamp de la création de cette mène.
     */
    private long date;

    public Round(long id, long scoreId, long teamId, int score, long date) {
        this.id = id;
        this.scoreId = scoreId;
        this.teamId = teamId;
        this.score = score;
        this.date = date;
    }

    /**
     * Calcule les totaux au fur et à mesure dans une liste de mènes.
     * @param rounds Liste des mènes à parcourir
     * @param teamId Identifiant de l'équipe1, afin de déterminer quel score parmi les deux ajouter à la liste à renvoyer (liste à deux valeurs)
     * @return Liste de liste de totaux
     */
    public static ArrayList<ArrayList<Integer>> cumulativeScores(ArrayList<Round> rounds, long teamId) {
        // Each entry is [running total of teamId, running total of all other rounds] after that
        // round. Example: teamId scores 3, the other team 2, then teamId 1, giving [3,0], [3,2],
        // [4,2]. An empty list gives an empty result.
        ArrayList<ArrayList<Integer>> totals = new ArrayList<>();
        int teamTotal = 0, otherTotal = 0;
        for (Round round: rounds) {
            if (round.getTeamId() == teamId) teamTotal+=round.getScore();
            else otherTotal+=round.getScore();
            ArrayList<Integer> partialTotal = new ArrayList<>();
            partialTotal.add(teamTotal);
            partialTotal.add(otherTotal);
            totals.add(partialTotal);
        }
        return totals;
    }

    public String toString() {
        Date date = new Date(this.date);
        // A team id of 0 is shown as a null round, and its score is not printed.
        if (this.teamId == 0) {
            return "Mene nulle.";
        } else {
            return "Mene : equipe id " + this.teamId + " a marque " + this.score + " lors de la partie (id Score) " + this.scoreId + " a la date " + date.toString();
        }
    }

    /**
     * id keeps Java's default of 0.
     */
    public Round(long scoreId, long teamId, int score, long date) {
        this.scoreId = scoreId;
        this.teamId = teamId;
        this.score = score;
        this.date = date;
    }

    public Round() {
        this.id = 0;
        this.scoreId = 0;
        this.teamId = 0;
        this.score = 0;
        this.date = 0;
    }

    public long getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public long getTeamId() {
        return teamId;
    }

    public long getScoreId() {
        return scoreId;
    }

    public int getScore() {
        return score;
    }
}
