/*
 * Builds and migrates the app's SQLite schema through the Android open-helper callbacks. On a
 * fresh database, onCreate creates every table in its latest form. It also seeds two teams, one
 * preferences row, one default player and one multi-team row, taking names from string resources
 * through the stored context. When the database already exists and holds a lower version,
 * onUpgrade runs a chain of version-guarded steps. These add columns and create the tables
 * introduced after the stored version.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvabex.scorespetanque.R;

import java.util.Calendar;

/**
 * DatabaseHelper
 * Utilitaire de création et de mise à jour de la base de données
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Read only to fetch localized seed names from string resources during onCreate and onUpgrade.
     */
    protected Context context;

    /**
     * When the database is opened, the version passed here is compared with the one stored in the
     * file. If there is no file, onCreate runs; if the stored version is lower, onUpgrade runs
     * with both numbers.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db){

        // Création des tables
        db.execSQL("CREATE TABLE IF NOT EXISTS Equipe (id INTEGER PRIMARY KEY AUTOINCREMENT, nom TEXT NOT NULL, deBase INTEGER NOT NULL);");
        // Quoted defaults such as '0' end up stored as integers because these columns have INTEGER
        // affinity.
        db.execSQL("CREATE TABLE IF NOT EXISTS Score (id INTEGER PRIMARY KEY AUTOINCREMENT, idEquipe1 INTEGER NOT NULL, idEquipe2 INTEGER NOT NULL, scoreEquipe1 INTEGER NOT NULL, scoreEquipe2 INTEGER NOT NULL, date INTEGER NOT NULL, partieEnCours INTEGER NOT NULL DEFAULT '0', bouchon INTEGER NOT NULL DEFAULT '0', typeMatch INTEGER NOT NULL DEFAULT '0');");
        // Every column except id and ptsPourUneManche has a default or allows null, which is why
        // the seed insert below names only two columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS Preferences (id INTEGER PRIMARY KEY AUTOINCREMENT, ptsPourUneManche INTEGER NOT NULL, sauvegarde INTEGER NOT NULL DEFAULT '1', iconeFE INTEGER NOT NULL DEFAULT '1', lockVeille INTEGER NOT NULL DEFAULT '1', isPremium INTEGER NOT NULL DEFAULT '0', brillanceMax INTEGER NOT NULL DEFAULT '1', idEqFav INTEGER NOT NULL DEFAULT '1', idJoueurFav INTEGER NOT NULL DEFAULT '1', dernVersionPres INTEGER NOT NULL DEFAULT '-1', langueApp INTEGER DEFAULT '0', racMultiEquipes INTEGER NOT NULL DEFAULT '1');");
        db.execSQL("CREATE TABLE IF NOT EXISTS Mene (id INTEGER PRIMARY KEY AUTOINCREMENT, scoreId INTEGER NOT NULL, equipeId INTEGER NOT NULL, nbPoints INTEGER NOT NULL DEFAULT '0', meneDate INTEGER NOT NULL);");


        // In the fresh table these two seed teams get ids 1 and 2 and deBase 1. String.format
        // places each resource name between the quotes.
        db.execSQL(String.format("INSERT INTO Equipe (nom, deBase) VALUES ('%1$s', '1');", context.getResources().getString(R.string.nomEquipe1)));
        db.execSQL(String.format("INSERT INTO Equipe (nom, deBase) VALUES ('%1$s', '1');", context.getResources().getString(R.string.nomEquipe2)));
        // Seeds the single preferences row with ptsPourUneManche 13; the other columns take their
        // defaults, for example idEqFav 1 and idJoueurFav 1.
        db.execSQL("INSERT INTO Preferences (sauvegarde, ptsPourUneManche) VALUES (1, 13);");

        // Création de la table joueur et ajout d'un joueur par défaut
        db.execSQL("CREATE TABLE IF NOT EXISTS Joueur (id INTEGER PRIMARY KEY AUTOINCREMENT, nom TEXT NOT NULL, dateCreation INTEGER NOT NULL, deBase INTEGER DEFAULT '0');");
        // Milliseconds since the epoch. The %2$d below writes this value inside quotes, and the
        // INTEGER column stores it as a number.
        long curDate = Calendar.getInstance().getTimeInMillis();
        // As the first row of a new Joueur table, the default player gets id 1, the value that
        // idJoueurFav defaults to.
        db.execSQL(String.format("INSERT INTO Joueur (nom, dateCreation, deBase) VALUES ('%1$s', '%2$d', '1');", context.getResources().getString(R.string.nomJoueur1), curDate));

        // Création de la table des tirs
        db.execSQL("CREATE TABLE IF NOT EXISTS Tir (id INTEGER PRIMARY KEY AUTOINCREMENT, idEq INTEGER NOT NULL, idJoueur INTEGER NOT NULL, idScore INTEGER NOT NULL, idMene INTEGER NOT NULL, dateTir INTEGER NOT NULL, resTir INTEGER DEFAULT '0');");

        // Création de la table pour les parties multi équipes
        db.execSQL("CREATE TABLE IF NOT EXISTS MultiEquipes (id INTEGER PRIMARY KEY AUTOINCREMENT, partieEnCours INTEGER NOT NULL DEFAULT '0', nbEquipes INTEGER NOT NULL DEFAULT '3', scoreEquipe1 INTEGER NOT NULL DEFAULT '0', scoreEquipe2 INTEGER NOT NULL DEFAULT '0', scoreEquipe3 INTEGER NOT NULL DEFAULT '0', scoreEquipe4 INTEGER NOT NULL DEFAULT '-1', scoreEquipe5 INTEGER NOT NULL DEFAULT '-1', scoreEquipe6 INTEGER NOT NULL DEFAULT '-1', scoreEquipe7 INTEGER NOT NULL DEFAULT '-1', scoreEquipe8 INTEGER NOT NULL DEFAULT '-1', nomEquipe1 TEXT NOT NULL, nomEquipe2 TEXT NOT NULL, nomEquipe3 TEXT NOT NULL, nomEquipe4 TEXT NOT NULL, nomEquipe5 TEXT NOT NULL, nomEquipe6 TEXT NOT NULL, nomEquipe7 TEXT NOT NULL, nomEquipe8 TEXT NOT NULL, idEquipe1 INTEGER NOT NULL DEFAULT '1', idEquipe2 INTEGER NOT NULL DEFAULT '2', idEquipe3 INTEGER NOT NULL DEFAULT '3', idEquipe4 INTEGER NOT NULL DEFAULT '4', idEquipe5 INTEGER NOT NULL DEFAULT '5', idEquipe6 INTEGER NOT NULL DEFAULT '6', idEquipe7 INTEGER NOT NULL DEFAULT '7', idEquipe8 INTEGER NOT NULL DEFAULT '8');");
        // All eight names must be given because every nomEquipe column is NOT NULL with no
        // default. The row starts with scores 1 to 3 at 0, scores 4 to 8 at -1, nbEquipes at 3 and
        // each idEquipeN at N.
        db.execSQL(String.format("INSERT INTO MultiEquipes (nomEquipe1, nomEquipe2, nomEquipe3, nomEquipe4, nomEquipe5, nomEquipe6, nomEquipe7, nomEquipe8) VALUES ('%1$s', '%2$s','%3$s','%4$s','%5$s','%6$s','%7$s','%8$s');",
                context.getResources().getString(R.string.nomEquipe1), context.getResources().getString(R.string.nomEquipe2),
                context.getResources().getString(R.string.nomEquipe3), context.getResources().getString(R.string.nomEquipe4),
                context.getResources().getString(R.string.nomEquipe5), context.getResources().getString(R.string.nomEquipe6),
                context.getResources().getString(R.string.nomEquipe7), context.getResources().getString(R.string.nomEquipe8)));
    }

    /**
     * No block returns early, so an old database passes through every later block in order. For
     * example, oldVersion 12 creates Tir, then adds dernVersionPres, langueApp and
     * racMultiEquipes, then creates MultiEquipes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Ajout de la colonne bouchon, à 0 par défaut
        if(oldVersion < 6) {
            // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given, and
            // that default fills the existing rows. This test is strict, so oldVersion 6 starts at
            // the next block.
            db.execSQL("ALTER TABLE Score ADD COLUMN bouchon INTEGER NOT NULL DEFAULT '0'");
        }

        if(oldVersion <= 6){
            db.execSQL("ALTER TABLE Preferences ADD COLUMN iconeFE INTEGER NOT NULL DEFAULT '1'");
        }

        if(oldVersion <= 7) {
            db.execSQL("ALTER TABLE Score ADD COLUMN typeMatch INTEGER NOT NULL DEFAULT '0'");
        }

        if(oldVersion <= 8) {
            db.execSQL("ALTER TABLE Preferences ADD COLUMN lockVeille INTEGER NOT NULL DEFAULT '1'");
        }

        // The existing Preferences row receives isPremium 0 and brillanceMax 1. Mene is created
        // with the same definition as in onCreate, and IF NOT EXISTS keeps the step from failing
        // if the table is already there.
        if (oldVersion <= 9){
            db.execSQL("ALTER TABLE Preferences ADD COLUMN isPremium INTEGER NOT NULL DEFAULT '0'");
            db.execSQL("ALTER TABLE Preferences ADD COLUMN brillanceMax INTEGER NOT NULL DEFAULT '1'");

            db.execSQL("CREATE TABLE IF NOT EXISTS Mene (id INTEGER PRIMARY KEY AUTOINCREMENT, scoreId INTEGER NOT NULL, equipeId INTEGER NOT NULL, nbPoints INTEGER NOT NULL DEFAULT '0', meneDate INTEGER NOT NULL);");
        }

        if (oldVersion <= 10){
            db.execSQL("ALTER TABLE Preferences ADD COLUMN idEqFav INTEGER NOT NULL DEFAULT '1'");
        }

        // When Joueur is created here, its default player gets id 1, the default of the
        // idJoueurFav column added at the end of this block.
        if (oldVersion <= 11) {
            db.execSQL("CREATE TABLE IF NOT EXISTS Joueur (id INTEGER PRIMARY KEY AUTOINCREMENT, nom TEXT NOT NULL, dateCreation INTEGER NOT NULL, deBase INTEGER DEFAULT '0');");
            long curDate = Calendar.getInstance().getTimeInMillis();
            db.execSQL(String.format("INSERT INTO Joueur (nom, dateCreation, deBase) VALUES ('%1$s', '%2$d', '1');", context.getResources().getString(R.string.nomJoueur1), curDate));
            db.execSQL("ALTER TABLE Preferences ADD COLUMN idJoueurFav INTEGER NOT NULL DEFAULT '1'");
        }

        if (oldVersion <= 12) {
            db.execSQL("CREATE TABLE IF NOT EXISTS Tir (id INTEGER PRIMARY KEY AUTOINCREMENT, idEq INTEGER NOT NULL, idJoueur INTEGER NOT NULL, idScore INTEGER NOT NULL, idMene INTEGER NOT NULL, dateTir INTEGER NOT NULL, resTir INTEGER DEFAULT '0');");
        }

        if (oldVersion <= 13) {
            db.execSQL("ALTER TABLE Preferences ADD COLUMN dernVersionPres INTEGER NOT NULL DEFAULT '1'");
        }

        if (oldVersion <= 14) {
            db.execSQL("ALTER TABLE Preferences ADD COLUMN langueApp INTEGER DEFAULT '0'");
        }

        // The MultiEquipes statements here repeat those in onCreate, so an upgraded database also
        // ends up with one row holding the eight resource names.
        if (oldVersion <= 15) {
            db.execSQL("ALTER TABLE Preferences ADD COLUMN racMultiEquipes INTEGER NOT NULL DEFAULT '1'");
            db.execSQL("CREATE TABLE IF NOT EXISTS MultiEquipes (id INTEGER PRIMARY KEY AUTOINCREMENT, partieEnCours INTEGER NOT NULL DEFAULT '0', nbEquipes INTEGER NOT NULL DEFAULT '3', scoreEquipe1 INTEGER NOT NULL DEFAULT '0', scoreEquipe2 INTEGER NOT NULL DEFAULT '0', scoreEquipe3 INTEGER NOT NULL DEFAULT '0', scoreEquipe4 INTEGER NOT NULL DEFAULT '-1', scoreEquipe5 INTEGER NOT NULL DEFAULT '-1', scoreEquipe6 INTEGER NOT NULL DEFAULT '-1', scoreEquipe7 INTEGER NOT NULL DEFAULT '-1', scoreEquipe8 INTEGER NOT NULL DEFAULT '-1', nomEquipe1 TEXT NOT NULL, nomEquipe2 TEXT NOT NULL, nomEquipe3 TEXT NOT NULL, nomEquipe4 TEXT NOT NULL, nomEquipe5 TEXT NOT NULL, nomEquipe6 TEXT NOT NULL, nomEquipe7 TEXT NOT NULL, nomEquipe8 TEXT NOT NULL, idEquipe1 INTEGER NOT NULL DEFAULT '1', idEquipe2 INTEGER NOT NULL DEFAULT '2', idEquipe3 INTEGER NOT NULL DEFAULT '3', idEquipe4 INTEGER NOT NULL DEFAULT '4', idEquipe5 INTEGER NOT NULL DEFAULT '5', idEquipe6 INTEGER NOT NULL DEFAULT '6', idEquipe7 INTEGER NOT NULL DEFAULT '7', idEquipe8 INTEGER NOT NULL DEFAULT '8');");
            db.execSQL(String.format("INSERT INTO MultiEquipes (nomEquipe1, nomEquipe2, nomEquipe3, nomEquipe4, nomEquipe5, nomEquipe6, nomEquipe7, nomEquipe8) VALUES ('%1$s', '%2$s','%3$s','%4$s','%5$s','%6$s','%7$s','%8$s');",
                    context.getResources().getString(R.string.nomEquipe1), context.getResources().getString(R.string.nomEquipe2),
                    context.getResources().getString(R.string.nomEquipe3), context.getResources().getString(R.string.nomEquipe4),
                    context.getResources().getString(R.string.nomEquipe5), context.getResources().getString(R.string.nomEquipe6),
                    context.getResources().getString(R.string.nomEquipe7), context.getResources().getString(R.string.nomEquipe8)));
        }
    }
}
