package model;

import android.content.Context;

import app.database.SettingsDao;

/**
 * Process-wide singleton; the first getInstance call loads it from the database, and every later
 * call returns that same object.
 */
public class Settings {
    private static Settings instance;

    /**
     * id is the integer setLanguage takes; code is the two-letter tag, or "def" for the default
     * entry.
     */
    public enum Language {
        LangueParDefault("def", 0),
        Francais("fr", 1),
        Anglais("en", 2),
        Neerlandais("nl", 3),
        Allamand("de", 4);

        String code;
        int id;

        Language(String code, int id) {
            this.code = code;
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public int getId() {
            return id;
        }

    }

    /**
     * Nombre de points nécessaires pour remporter une partie.
     */
    protected int scoreLimit;
    /**
     * Indique si l'icône France-Explorateurs est affichée.
     */
    protected boolean showFeIcon;
    /**
     * Indique si l'utilisateur souhaite avoir confirmation pour quitter l'application.
     */
    protected boolean confirmExit;
    /**
     * Identifiant de l'équipe favorite.
     */
    protected long favoriteTeamId;
    /**
     * Identifiant du joueur favori.
     */
    protected long favoritePlayerId;
    /**
     * Indique si l'enregistrement du score est proposé à la victoire.
     */
    protected boolean scoreSavingEnabled;
    /**
     * Indique si l'écran reste allumé.
     */
    protected boolean keepScreenOn;
    /**
     * Indique si la luminosité de l'écran est forcée au maximum.
     */
    private boolean forceBrightness;
    /**
     * Code de la dernière version dont les nouveautés ont été présentées.
     */
    private int lastVersionSeen;
    /**
     * Identifiant de la ligne des préférences en base.
     */
    protected int rowId;
    /**
     * Langue utilisée.
     */
    protected Language language;
    /**
     * Indique si le raccourci vers le mode multi-équipes est affiché.
     */
    private boolean showMultiTeamShortcut;

    /* Constructeurs */

    private Settings() {
        // Defaults, kept for any field the DAO leaves untouched; -1 matches no row.
        rowId = -1;
        setScoreSavingEnabled(true);
        setScoreLimit(13);
        setShowFeIcon(true);
        setKeepScreenOn(true);
        setForceBrightness(true);
        setFavoriteTeamId(1);
        setFavoritePlayerId(1);
        // -1: no version presented yet.
        setLastVersionSeen(-1);
        // Set directly, because setLanguage only accepts the integer id.
        language = Language.Anglais;
        setShowMultiTeamShortcut(true);
    }


    /**
     * Order matters: defaults are built before loadSettings so stored values override them, and
     * the database is closed right after. The context is used only on this first call; later calls
     * ignore it.
     */
    public static Settings getInstance(Context context) {
        if (instance == null) {
            SettingsDao dao = new SettingsDao(context);
            dao.openDatabase();
            instance = new Settings();
            dao.loadSettings(instance);
            dao.close();
        }
        return instance;
    }

    /* Setters */

    /**
     * Détermine la langue utilisée.
     *
     * @param id
     */
    public void setLanguage(int id) {
        // Unknown ids leave language unchanged; ids are 0 default, 1 French, 2 English, 3 Dutch, 4
        // German.
        if (id == Language.LangueParDefault.getId()) language = Language.LangueParDefault;
        else if (id == Language.Anglais.getId()) language = Language.Anglais;
        else if (id == Language.Francais.getId()) language = Language.Francais;
        else if (id == Language.Neerlandais.getId()) language = Language.Neerlandais;
        else if (id == Language.Allamand.getId()) language = Language.Allamand;
    }

    /* Getters */

    public int getLastVersionSeen() {
        return lastVersionSeen;
    }

    public int getRowId() {
        return rowId;
    }

    public long getFavoriteTeamId() {
        return favoriteTeamId;
    }

    public long getFavoritePlayerId() {
        return favoritePlayerId;
    }

    public Language getLanguage() {
        return language;
    }

    /**
     * Default 13; Match clamps each team's score to this value on every point change.
     */
    public int getScoreLimit() {
        return scoreLimit;
    }

    public boolean isShowFeIcon() {
        return showFeIcon;
    }

    public boolean isForceBrightness() {
        return forceBrightness;
    }

    public boolean isShowMultiTeamShortcut() {
        return showMultiTeamShortcut;
    }

    public boolean isConfirmExit() {
        return confirmExit;
    }

    public boolean isScoreSavingEnabled() {
        return scoreSavingEnabled;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    /* Getters et setters */

    /**
     * Détermine si l'icône France-Explorateurs est affichée.
     *
     * @param showFeIcon
     */
    public void setShowFeIcon(boolean showFeIcon) {
        this.showFeIcon = showFeIcon;
    }

    /**
     * Détermine si la luminosité de l'écran est forcée au maximum.
     *
     * @param forceBrightness
     */
    public void setForceBrightness(boolean forceBrightness) {
        this.forceBrightness = forceBrightness;
    }

    /**
     * Code de la dernière version dont les nouveautés ont été présentées.
     * @param lastVersionSeen
     */
    public void setLastVersionSeen(int lastVersionSeen) {
        this.lastVersionSeen = lastVersionSeen;
    }

    /**
     * Détermine si le raccourci vers le mode multi-équipes doit s'afficher.
     * @param showMultiTeamShortcut
     */
    public void setShowMultiTeamShortcut(boolean showMultiTeamShortcut) {
        this.showMultiTeamShortcut = showMultiTeamShortcut;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    /**
     * Détermine l'identifiant de l'équipe favorite.
     *
     * @param favoriteTeamId
     */
    public void setFavoriteTeamId(long favoriteTeamId) {
        this.favoriteTeamId = favoriteTeamId;
    }

    /**
     * Détermine l'identifiant du joueur favori.
     *
     * @param favoritePlayerId
     */
    public void setFavoritePlayerId(long favoritePlayerId) {
        this.favoritePlayerId = favoritePlayerId;
    }

    /**
     * Détermine le score limite pour remporter une partie.
     *
     * @param score
     */
    public void setScoreLimit(int score) {
        this.scoreLimit = score;
    }

    /**
     * Détermine si l'utilisateur veut confirmer sa sortie de l'application.
     *
     * @param exit
     */
    public void setConfirmExit(boolean exit) {
        this.confirmExit = exit;
    }

    /**
     * Détermine si l'enregistrement du score est proposé à la victoire.
     *
     * @param scoreSavingEnabled
     */
    public void setScoreSavingEnabled(boolean scoreSavingEnabled) {
        this.scoreSavingEnabled = scoreSavingEnabled;
    }

    /**
     * Détermine si l'écran reste allumé.
     *
     * @param keepScreenOn
     */
    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }
}
