package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * BaseDatabase
 * Base commune des DAO : ouverture et fermeture de la base de données
 */
public class BaseDatabase {

    /** Nom du fichier de la base */
    public static final String DATABASE_NAME = "scorespetanque.db";
    /** Version de la base (les étapes de DatabaseHelper.onUpgrade vont jusqu'à la 15) */
    public static final int DATABASE_VERSION = 16;

    protected Context context;
    protected SQLiteDatabase database;

    public BaseDatabase(Context context) {
        this.context = context;
    }

    /** Ouvre la base en écriture, en la créant ou en la mettant à jour si besoin */
    public void openDatabase() {
        database = new DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION).getWritableDatabase();
    }

    public void close() {
        database.close();
    }
}
