package model;

import android.content.Context;

import com.alvabex.scorespetanque.R;

public final class Shot {

    public enum ShotResult {
        /**
         * Codes are not in declaration order (Autre is 5, the au bouchon results 6 and 7), so
         * store getCode and read back with fromCode, never ordinal().
         */
        Carreau(0), Reussi(1), ReussiTouche2Boules (2), Rate(3), RateTirAmi(4), AuBouchonReussi(6), AuBouchonRate(7), Autre(5);

        private int code;

        ShotResult(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * Codes outside 0 to 7 map to Autre.
         */
        public static ShotResult fromCode(int code) {
            switch (code) {
                case 0:
                    return Carreau;
                case 1 :
                    return Reussi;
                case 2:
                    return ReussiTouche2Boules;
                case 3:
                    return Rate;
                case 4:
                    return RateTirAmi;
                case 5:
                    return Autre;
                case 6:
                    return AuBouchonReussi;
                case 7:
                    return  AuBouchonRate;
                default:
                    return Autre;
            }
        }
    }

    /** Identifiant du tir.*/
    private long id;
    /** ID du joueur ayant effectué le tir. */
    private long playerId;
    /** ID de l'équipe concernée par le tir. */
    private long teamId;
    /** ID de la partie associée. */
    private long scoreId;
    /** ID de la mène associée. */
    private long roundId;
    /** Résultat du tir, typiquement, réussite, échec, carreau. */
    private ShotResult result;
    /** Timestamp de la date et heure de création du tir enregistré par le joueur. */
    private long date;

    public Shot(long id, long playerId, long teamId, long scoreId, long roundId, ShotResult result, long date) {
        this.id = id;
        this.playerId = playerId;
        this.teamId = teamId;
        this.scoreId = scoreId;
        this.roundId = roundId;
        this.result = result;
        this.date = date;
    }

    /**
     * Obtient le libellé correspondant au résultat du tir, pour la langue d'affichage donnée par le contexte app.
     *
     * @param context
     * @return
     */
    public String getResultLabel (Context context) {
        // A null result throws NullPointerException in this switch; every current value has a
        // case, so the empty string is reached only by a ShotResult value without a case.
        switch (getResult()) {
            case Carreau:
                return context.getResources().getString(R.string.nouveautir_result_carreau);
            case Reussi:
                return context.getResources().getString(R.string.nouveautir_result_reussite);
            case ReussiTouche2Boules:
                return context.getResources().getString(R.string.nouveautir_result_reussite_deuxtouches);
            case Rate:
                return context.getResources().getString(R.string.nouveautir_result_rate);
            case RateTirAmi:
                return context.getResources().getString(R.string.nouveautir_result_rate_tir_ami);
            case Autre:
                return context.getResources().getString(R.string.nouveautir_result_autre);
            case AuBouchonReussi:
                return context.getResources().getString(R.string.nouveautir_result_aubouchon_reussi);
            case AuBouchonRate:
                return context.getResources().getString(R.string.nouveautir_result_aubouchon_rate);
        }
        return "";
    }

    public String toString () {
        // id is not included.
        String text = "Tir";
        text += " : id équipe : " + this.getTeamId();
        text += " id joueur : " + this.getPlayerId();
        text += " id score : " + this.getScoreId();
        text += " id mene : " + this.getRoundId();
        text += " resultat : " + this.getResult();
        text += " date : " + this.getDate();
        return text;
    }

    /**
     * Constructeur pour un tir dans une mène.
     * @param playerId Joueur ayant effectué ce tir
     * @param teamId Equipe qui a effectué ce tir
     * @param scoreId Partie concernée par ce tir
     * @param result Résultat (tir réussi, raté, carreau etc., ou 'autre')
     * @param date Timestamp de la date à l'heure courante
     */
    public Shot(long playerId, long teamId, long scoreId, ShotResult result, long date) {
        // id stays 0 until setId; roundId -1 marks a shot tied to a game but to no round.
        this.playerId = playerId;
        this.teamId = teamId;
        this.scoreId = scoreId;
        this.roundId = -1;
        this.result = result;
        this.date = date;
    }

    /**
     * Constructeur pour un tir en dehors d'une mène.
     * @param playerId Joueur ayant effectué ce tir
     * @param teamId Equipe qui a effectué ce tir
     * @param result Résultat (tir réussi, raté, carreau etc., ou 'autre')
     * @param date Timestamp de la date à l'heure courante
     */
    public Shot(long playerId, long teamId, ShotResult result, long date) {
        this.playerId = playerId;
        this.teamId = teamId;
        // -2 for both ids marks a shot outside any game and round.
        this.scoreId = -2;
        this.roundId = -2;
        this.result = result;
        this.date = date;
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

    public long getPlayerId() {
        return playerId;
    }

    public long getRoundId() {
        return roundId;
    }

    public long getScoreId() {
        return scoreId;
    }

    public ShotResult getResult() {
        return result;
    }

    /**
     * Only id can change after construction; all other fields are fixed.
     */
    public void setId(long id) {
        this.id = id;
    }
}
