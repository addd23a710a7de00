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
     * Détermine si la fonction de vibreur est activée.
     */
    protected boolean vibrate;
    /**
     * Indique si l'utilisateur souhaite avoir confirmation pour quitter l'application.
     */
    protected boolean confirmExit;
    /**
     * Identifiant de la prochaine {@link model.Game} dans la base de données.
     */
    protected long nextGameId;
    /**
     * Identifiant de la prochaine {@link Round} dans la base de données.
     */
    protected long nextRoundId;
    /**
     * Indique si le jeu peut jouer des sons.
     */
    protected boolean soundEnabled;
    /**
     * Indique si des hints doivent être affichés.
     */
    protected boolean showHints;
    /**
     * Détermine si on doit afficher les scores dans les listings
     */
    private boolean showScores;
    /**
     * Mdoe de trie : 0 = nom, 1 = date (croissant), -1 = date (décroissant)
     */
    private int sortMode;
    /**
     * Dernier élément sélectionné dans la liste des parties sauvegardées.
     */
    protected int lastSelectedItem;
    /**
     * Langue utilisée.
     */
    protected Language language;
    /**
     * Indique si on doit montrer le cronomètre pour les tirs par équipe.
     */
    private boolean showTimer;

    /* Constructeurs */

    private Settings() {
        // Defaults, kept for any field the DAO leaves untouched; -1 is below any list index.
        lastSelectedItem = -1;
        setSoundEnabled(true);
        setScoreLimit(13);
        setVibrate(true);
        setShowHints(true);
        setShowScores(true);
        setNextGameId(1);
        setNextRoundId(1);
        // -1 sorts by date, newest first.
        setSortMode(-1);
        // Set directly, because setLanguage only accepts the integer id.
        language = Language.Anglais;
        setShowTimer(true);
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

    public int getSortMode() {
        return sortMode;
    }

    public int getLastSelectedItem() {
        return lastSelectedItem;
    }

    public long getNextGameId() {
        return nextGameId;
    }

    public long getNextRoundId() {
        return nextRoundId;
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

    public boolean isVibrate() {
        return vibrate;
    }

    public boolean isShowScores() {
        return showScores;
    }

    public boolean isShowTimer() {
        return showTimer;
    }

    public boolean isConfirmExit() {
        return confirmExit;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public boolean isShowHints() {
        return showHints;
    }

    /* Getters et setters */

    /**
     * Détermine si le devier doit être utilisé ou non.
     *
     * @param vibrate
     */
    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /**
     * Détermine si on doit afficher les scores dans les listing.
     *
     * @param showScores
     */
    public void setShowScores(boolean showScores) {
        this.showScores = showScores;
    }

    /**
     * Tyoe de tri dans les listings. 0 pour le nom, 1 pour la date en ccroissant, -1 pour la date en décroissant.
     * @param sortMode
     */
    public void setSortMode(int sortMode) {
        // Expected values are 0 name, 1 date ascending, -1 date descending; any other value is
        // stored unchecked.
        this.sortMode = sortMode;
    }

    /**
     * Détermine si le cronomètre des tirs par équipe doit s'afficher.
     * @param showTimer
     */
    public void setShowTimer(boolean showTimer) {
        this.showTimer = showTimer;
    }

    public void setLastSelectedItem(int lastSelected) {
        this.lastSelectedItem = lastSelected;
    }

    /**
     * Détermine le prochain identifiant pour une partie.
     *
     * @param nextGameId
     */
    public void setNextGameId(long nextGameId) {
        this.nextGameId = nextGameId;
    }

    /**
     * Détermine le prochain identifiant pour une mène.
     *
     * @param nextRoundId
     */
    public void setNextRoundId(long nextRoundId) {
        this.nextRoundId = nextRoundId;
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
     * Détermine si le jeu peut jouer un son.
     *
     * @param result
     */
    public void setSoundEnabled(boolean result) {
        this.soundEnabled = result;
    }

    /**
     * Détermine si on doit affiche des conseils à l'utilisateur.
     *
     * @param hint
     */
    public void setShowHints(boolean hint) {
        this.showHints = hint;
    }
}
