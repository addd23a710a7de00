package model;

public class Player {
    /**
     * Nom du joueur.
     */
    protected String name;
    protected long id;
    /**
     * Indique si le joueur a été sélectionné pour jouer.
     */
    protected boolean selected;

    /**
     * Constructeur par défaut.
     */
    public Player() {
        this.name = "";
        // -1 stands for "no id yet"; setId or copyFrom replaces it.
        this.id = -1;
        this.selected = false;
    }

    /**
     * Overwrites all three fields with those of other, which must not be null; the name String is
     * shared, not copied.
     */
    public void copyFrom(Player other) {
        this.id = other.getId();
        this.name = other.getName();
        this.selected = other.isSelected();
    }

    /**
     * Constructeur à l'aide du nom du joueur.
     *
     * @param name
     */
    public Player(String name) {
        this.name = name;
        this.id = -1;
        this.selected = false;
    }

    /**
     * Constructeur.
     *
     * @param name
     * @param selected
     */
    public Player(long id, String name, boolean selected) {
        this.name = name;
        this.id = id;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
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
