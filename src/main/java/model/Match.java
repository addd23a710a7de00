package model;

import android.content.Context;

import com.alvabex.scorespetanque.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Score of one match between two teams, with winner, type and state kept as enums and exchanged as
 * integer codes through the *Code methods.
 */
public class Match {

    public enum Winner {
        INCONNU, EQUIPE1, EQUIPE2
    }

    public enum MatchType {
        AMICAL, COMPETITION
    }

    public enum MatchState {
        TERMINEE, EN_COURS, SAUVEGARDEE_NON_TERMINEE, INCONNU
    }

    /**
     * Identifiant unique dans la base de données.
     */
    protected long id;
    /**
     * Identifiant de l'équipe 1.
     */
    protected long team1Id;
    /**
     * Identifiant de l'équipe 2.
     */
    protected long team2Id;
    /**
     * Score de l'équipe 1.
     */
    protected int team1Score;
    /**
     * Score de l'équipe 2.
     */
    protected int team2Score;
    /**
     * Timestamp de la date de création de la partie.
     */
    protected long date;
    /**
     * Contextedu App, nécessaire pour récupérer le score maximal fixé par les réglages.
     */
    private Context context;
    /**
     * Equipe gagnante de cette partie.
     */
    protected Winner winner;
    /**
     * Type de match.
     */
    protected MatchType type;
    /**
     * Etat de la partie.
     */
    protected MatchState state;

    /**
     * Constructeur simple avec les identifiants des équipes, pour un match "amical".
     * @param team1Id
     * @param team2Id
     */
    public Match(long team1Id, long team2Id, Context context) {
        // date is not set here and stays 0 until setDate; the winner stays INCONNU until points
        // are added or setWinnerCode is called.
        this.id=-1;
        this.team1Id = team1Id;
        this.team2Id = team2Id;
        this.team1Score = 0;
        this.team2Score = 0;
        this.context = context;
        this.winner = Winner.INCONNU;
        this.type = MatchType.AMICAL;
        this.state = MatchState.INCONNU;
    }

    /**
     * Obtient la liste des types de match possibles.
     *
     * @return ArrayList de codes entiers correspondant.
     */
    public static ArrayList<Integer> getTypeChoices() {
        // The same codes getTypeCode returns and setTypeCode accepts: 0 AMICAL, 1 COMPETITION.
        ArrayList<Integer> types = new ArrayList<>();
        types.add(0);
        types.add(1);
        return types;
    }

    /**
     * Obtient le libellé correspondant au code du match.
     *
     * @param code
     * @param context
     * @return
     */
    public static String getTypeLabel(int code, Context context) {
        // Any code other than 1 falls back to the AMICAL label.
        if (code == 0)
            return context.getResources().getString(R.string.typeMatch_amical);
        else if (code == 1)
            return context.getResources().getString(R.string.typeMatch_competition);
        else return context.getResources().getString(R.string.typeMatch_amical);
    }

    public String formatDate() {
        Date date = new Date(this.date);
        // Two-digit day, month and year, in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy", Locale.FRANCE);
        return formatter.format(date);
    }

    /**
     * AUCUNE returns 0, the team id Round treats as a null round.
     */
    public long getTeamId(Player.Team team) {
        switch (team) {
            case EQUIPE_1:
                return this.team1Id;
            case EQUIPE_2:
                return this.team2Id;
            default:
                return 0;
        }
    }

    /**
     * Donne le code du gagnant de cette partie
     *
     * @return
     */
    public int getWinnerCode() {
        // Codes are 0 unknown, 1 team 1, 2 team 2; setWinnerCode is the inverse.
        if (winner == Winner.INCONNU) return 0;
        else if (winner == Winner.EQUIPE1) return 1;
        else if (winner == Winner.EQUIPE2) return 2;
        else return 0;
    }

    /**
     * Obtient le code du type de match.
     *
     * @return
     */
    public int getTypeCode() {
        if (type == MatchType.AMICAL) return 0;
        else if (type == MatchType.COMPETITION) return 1;
        else return 0;
    }

    /**
     * Obtient le code de l'état de la partie.
     *
     * @return
     */
    public int getStateCode() {
        // Codes are 0 TERMINEE, 1 EN_COURS, 2 SAUVEGARDEE_NON_TERMINEE, and 3 for anything else
        // including null; setStateCode maps unknown codes back to INCONNU.
        if (state == MatchState.TERMINEE) return 0;
        else if (state == MatchState.EN_COURS) return 1;
        else if (state == MatchState.SAUVEGARDEE_NON_TERMINEE) return 2;
        else return 3;
    }

    public int getScore(Player.Team team) {
        switch (team) {
            case EQUIPE_1:
                return this.team1Score;
            case EQUIPE_2:
                return this.team2Score;
            default:
                return 0;
        }
    }

    /**
     * Change le type du match.
     *
     * @return
     */
    public int toggleType() {
        // Returns the new type code; a null type also becomes AMICAL.
        if (type == MatchType.AMICAL) {
            type = MatchType.COMPETITION;
            return 1;
        } else if (type == MatchType.COMPETITION) {
            type = MatchType.AMICAL;
            return 0;
        } else {
            type = MatchType.AMICAL;
            return 0;
        }
    }

    /**
     * Ajoute les points à l'équipe indiquée.
     *
     * @param team Equipe à qui appliquer les points
     * @param points Nombre de points supplémentaires à ajouter
     */
    public void addPoints(Player.Team team, int points) {
        // Adds the points, then clamps into [0, scoreLimit]: with limit 13, 11 + 4 gives 13 and 2
        // - 5 gives 0. The winner becomes the scoring team even when points are negative. AUCUNE
        // changes nothing. The first Settings access may read the database.
        switch (team) {
            case EQUIPE_1:
                this.team1Score += points;
                this.team1Score = Math.max(this.team1Score, 0);
                this.team1Score = Math.min(this.team1Score, Settings.getInstance(this.context).getScoreLimit());
                this.winner = Winner.EQUIPE1;
                break;
            case EQUIPE_2:
                this.team2Score += points;
                this.team2Score = Math.max(this.team2Score, 0);
                this.team2Score = Math.min(this.team2Score, Settings.getInstance(this.context).getScoreLimit());
                this.winner = Winner.EQUIPE2;
        }
    }

    /**
     * Additionne un nouveau score à l'équipe indiquée, sous réserve de valeurs cohérentes.
     * @param team
     * @param points
     * @param scoreOfOtherTeam
     */
    public void addPointsChecked(Player.Team team, int points, int scoreOfOtherTeam) {
        // Applied only if the other team's stored score differs from scoreOfOtherTeam, or if
        // points is negative. Example: with team 2 at 5 and scoreOfOtherTeam 5, adding 3 is
        // ignored, while -1 is applied and clamped as in addPoints.
        switch (team) {
            case EQUIPE_1:
                if (this.team2Score != scoreOfOtherTeam || points < 0) {
                    this.team1Score += points;
                    this.team1Score = Math.max(this.team1Score, 0);
                    this.team1Score = Math.min(this.team1Score, Settings.getInstance(this.context).getScoreLimit());
                    this.winner = Winner.EQUIPE1;
                }
                break;
            case EQUIPE_2:
                if (this.team1Score != scoreOfOtherTeam || points < 0) {
                    this.team2Score += points;
                    this.team2Score = Math.max(this.team2Score, 0);
                    this.team2Score = Math.min(this.team2Score, Settings.getInstance(this.context).getScoreLimit());
                    this.winner = Winner.EQUIPE2;
                }
                break;
        }
    }

    /**
     * Ramène les scores sur une base de 13 points pour l'équipe en tête.
     */
    public void normalizeScores() {
        // Always scales to 13, not to the Settings score limit. The leader goes to 13 and the
        // other score is scaled in float, then rounded: 5-3 gives 13 and 3*13/5 = 7.8 -> 8, where
        // integer division would give 7. Equal scores, 0-0 included, both become 13; a leader
        // already at 13 leaves both unchanged.
        int score1 = this.team1Score;
        int score2 = this.team2Score;
        boolean max1 = score1>score2 && score1 != 13;
        boolean max2 = score2>score1 && score2 != 13;
        if (max1) {
            team2Score = Math.round((float)score2*13/score1);
            team1Score = 13;
        } else if (max2) {
            team1Score = Math.round((float)score1*13/score2);
            team2Score = 13;
        } else if (score2==score1) {
            team2Score = 13;
            team1Score = 13;
        }
    }

    /**
     * Définit le vainqueur de la partie à l'aide du code correspondant.
     *
     * @param code
     */
    public void setWinnerCode(int code) {
        switch (code) {
            case 0:
                winner = Winner.INCONNU;
                break;
            case 1:
                winner = Winner.EQUIPE1;
                break;
            case 2:
                winner = Winner.EQUIPE2;
                break;
            default:
                winner = Winner.INCONNU;
        }
    }

    /**
     * AUCUNE is ignored.
     */
    public void setTeamId(Player.Team team, long id) {
        switch (team) {
            case EQUIPE_1:
                this.team1Id = id;
                break;
            case EQUIPE_2:
                this.team2Id = id;
                break;
        }
    }

    /**
     * Définit le type
     *
     * @param code
     */
    public void setTypeCode(int code) {
        switch (code) {
            case 0:
                type = MatchType.AMICAL;
                break;
            case 1:
                type = MatchType.COMPETITION;
                break;
            default:
                type = MatchType.AMICAL;
        }
    }

    public void setStateCode(int code) {
        switch (code) {
            case 0:
                this.state = MatchState.TERMINEE;
                break;
            case 1:
                this.state = MatchState.EN_COURS;
                break;
            case 2:
                this.state = MatchState.SAUVEGARDEE_NON_TERMINEE;
                break;
            default:
                this.state = MatchState.INCONNU;
        }
    }

    /**
     * Constructeur complet.
     * @param id
     * @param team1Id
     * @param team2Id
     * @param team1Score
     * @param team2Score
     * @param date
     */
    public Match(long id, long team1Id, long team2Id, int team1Score, int team2Score, long date, int winnerCode, int typeCode, int stateCode, Context context) {
        this.id = id;
        this.team1Id = team1Id;
        this.team2Id = team2Id;
        this.team1Score = team1Score;
        this.team2Score = team2Score;
        this.date = date;
        this.context = context;
        // Codes go through the setters, so out-of-range values fall back to INCONNU or AMICAL
        // instead of failing.
        setWinnerCode(winnerCode);
        setTypeCode(typeCode);
        setStateCode(stateCode);
    }

    public boolean isScoreless() {
        if (this.team1Score==0&&this.team2Score==0) return true;
        else return false;
    }

    /* Getters */

    public Winner getWinner() {
        return this.winner;
    }
    public long getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public MatchType getType() {
        return type;
    }

    public MatchState getState() {
        return state;
    }

    /* setters */

    public void setDate(long date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(MatchType type) {
        this.type = type;
    }

}
