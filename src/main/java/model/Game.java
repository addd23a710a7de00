package model;

import java.util.Calendar;

public final class Game {
    /**
     * Identifiant du joueur.
     */
    private long id;
    private String name;
    private long date;
    private boolean base;

    /**
     * Constructeur à l'aide de l'identifiant, du nom du joueur, de sa date de création et de l'indicateur de joueur de base.
     * @param id
     * @param name
     * @param date
     * @param base
     */
    public Game(long id, String name, long date, boolean base) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.base = base;
    }

    /**
     * Constructeur à l'aide du nom du joueur, les autres attributs ayant des valeurs fixes.
     *
     * @param name
     */
    public Game(String name) {
        // -1 marks a player built from its name alone; Game has no setter that changes id
        // afterwards.
        this.id = -1;
        this.name = name;
        // Creation time in milliseconds since the epoch, taken when the object is built.
        this.date = Calendar.getInstance().getTimeInMillis();
        this.base = false;
    }

    public long getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isBase() {
        return base;
    }

    public void setName(String name) {
        this.name = name;
    }
}
