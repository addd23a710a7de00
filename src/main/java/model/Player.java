package model;

public class Player {
    /**
     * Nom du joueur.
     */
    protected String name;
    protected long id;
    /**
     * Indique si l'équipe est une équipe de base.
     */
    protected boolean base;

    /**
     * Constructeur par défaut.
     */
    public Player() {
        this.name = "";
        // -1 stands for "no id yet"; setId or copyFrom replaces it.
        this.id = -1;
        this.base = false;
    }

    /**
     * Overwrites all three fields with those of other, which must not be null; the name String is
     * shared, not copied.
     */
    public void copyFrom(Player other) {
        this.id = other.getId();
        this.name = other.getName();
        this.base = other.isBase();
    }

    /**
     * Constructeur à l'aide du nom du joueur.
     *
     * @param name
     */
    public Player(String name) {
        this.name = name;
        this.id = -1;
        this.base = false;
    }

    /**
     * Constructeur.
     *
     * @param name
     * @param base
     */
    public Player(long id, String name, boolean base) {
        this.name = name;
        this.id = id;
        this.base = base;
    }

    public boolean isBase() {
        return base;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setBase(boolean base) {
        this.base = base;
    }


    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * AUCUNE makes Match.getTeamId and getScore return 0 and makes setTeamId do nothing.
     */
    public enum Team {
        AUCUNE, EQUIPE_1, EQUIPE_2
    }
}
