package model;

import java.util.Calendar;

public final class Game {
    /**
     * Identifiant de la partie.
     */
    private long id;
    private String name;
    private long date;
    private boolean finished;

    /**
     * Constructeur à l'aide de l'identifiant, du nom de la partie, de la date et de l'état de la partie.
     * @param id
     * @param name
     * @param date
     * @param finished
     */
    public Game(long id, String name, long date, boolean finished) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.finished = finished;
    }

    /**
     * Constructeur à l'aide du nom de la partie, les autres attributs ayant des valeurs fixes.
     *
     * @param name
     */
    public Game(String name) {
        // -1 marks a game built from its name alone; Game has no setter that changes id
        // afterwards.
        this.id = -1;
        this.name = name;
        // Creation time in milliseconds since the epoch, taken when the object is built.
        this.date = Calendar.getInstance().getTimeInMillis();
        this.finished = false;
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

    public boolean isFinished() {
        return finished;
    }

    public void setName(String name) {
        this.name = name;
    }
}
