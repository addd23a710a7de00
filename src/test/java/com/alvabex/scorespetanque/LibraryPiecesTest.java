/*
 * Checks small library pieces the app carries on their own, and the database upgrade run when the
 * application starts. The provider, result receiver, binder stub/proxy and versioned parcel tests
 * build each piece directly and pass data through real Parcels in one process, so binder calls
 * reach the local stub. The upgrade tests write an older schema with rows, set its user_version,
 * restart the application and main screen so the app opens and upgrades the file, and read rows
 * back as text through query.
 */
package com.alvabex.scorespetanque;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.TextView;

import androidx.versionedparcelable.VersionedParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

import app.binder.RemoteProxy;
import app.binder.RemoteStub;
import app.database.BaseDatabase;
import app.inject.ScopedProvider;
import app.inject.SingleCheck;
import javax.inject.Provider;
import app.receiver.IResultReceiver;
import app.receiver.ResultReceiver;

/** The library pieces in the tree, and the database upgrade. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest extends AppTest {

    @Test
    public void singleCheckCallsItsDelegateOnce() {
        // The counter sits in an array so the lambda can change it.
        int[] calls = { 0 };
        ScopedProvider<Object> delegate = () -> { calls[0]++; return new Object(); };
        Provider<Object> single = SingleCheck.provider(delegate);

        // The first get calls the delegate; later gets return the stored instance without calling
        // it again.
        Object first = single.get();
        assertSame(first, single.get());
        assertSame(first, single.get());
        assertEquals(1, calls[0]);
        // Wrapping a provider that is already a SingleCheck returns it unchanged, and a null
        // delegate throws NullPointerException.
        assertSame(single, SingleCheck.provider(single));
        assertThrows(NullPointerException.class, () -> SingleCheck.provider(null));
    }

    /** The receiving side of a result: what a ResultReceiver carries across processes. */
    static class Receiver extends IResultReceiver.ResultReceiverStub {
        /**
         * Code and Bundle of the last call; the Bundle stays null when the sender marked none.
         */
        int code;
        Bundle data;

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            code = resultCode;
            data = resultData;
        }
    }

    @Test
    public void resultReceiverDeliversAcrossAParcel() throws Exception {
        Receiver original = new Receiver();
        Parcel in = Parcel.obtain();
        // The local stub goes in as a binder; the ResultReceiver created from the parcel takes it
        // as its target.
        in.writeStrongBinder(original);
        in.setDataPosition(0);
        ResultReceiver sent = ResultReceiver.CREATOR.createFromParcel(in);

        // Written and read twice more, the raw binder read back in the same process is the
        // original stub, so asInterface links straight to it.
        Parcel across = Parcel.obtain();
        sent.writeToParcel(across, 0);
        across.setDataPosition(0);
        ResultReceiver received = ResultReceiver.CREATOR.createFromParcel(across);
        Parcel back = Parcel.obtain();
        received.writeToParcel(back, 0);
        back.setDataPosition(0);
        IBinder binder = back.readStrongBinder();

        Bundle result = new Bundle();
        result.putString("nom", "Marius");
        IResultReceiver.ResultReceiverStub.asInterface(binder).onReceiveResult(3, result);
        assertEquals(3, original.code);
        assertEquals("Marius", original.data.getString("nom"));

        // As another process sends it: token, code, Bundle flag, Bundle
        Parcel call = Parcel.obtain();
        call.writeInterfaceToken("android.support.v4.os.IResultReceiver");
        // Result code -1, then 0 to mark that no Bundle follows, so the receiver gets null data.
        call.writeInt(-1);
        call.writeInt(0);
        // Transaction code 1 is the first call; one-way, so no reply parcel is given.
        assertTrue(binder.transact(1, call, null, IBinder.FLAG_ONEWAY));
        assertEquals(-1, original.code);
        assertNull(original.data);
    }

    /**
     * Descriptor shared by the stub and the matching proxy; a proxy sending another one is
     * refused.
     */
    static final String PING = "com.alvabex.scorespetanque.IPing";

    static class PingStub extends RemoteStub {
        /**
         * Code and text of the last accepted call, as "code:text".
         */
        String received;

        PingStub() {
            super(PING);
        }

        @Override
        protected boolean onCustomTransact(int code, Parcel data, Parcel reply, int flags) {
            received = code + ":" + data.readString();
            // Writes the no-exception marker that the proxy reads back.
            reply.writeNoException();
            return true;
        }
    }

    static class PingProxy extends RemoteProxy {
        PingProxy(IBinder binder, String descriptor) {
            super(binder, descriptor);
        }

        void ping(String text) throws RemoteException {
            Parcel data = obtainRequestParcel();
            data.writeString(text);
            // A failure on the stub side, such as the SecurityException below, comes back as an
            // exception from this call.
            transactAndReadException(IBinder.FIRST_CALL_TRANSACTION, data);
        }
    }

    @Test
    public void remoteCallGoesThroughTheBinderWithTheToken() throws Exception {
        PingStub stub = new PingStub();
        new PingProxy(stub.asBinder(), PING).ping("bouchon");
        assertEquals(IBinder.FIRST_CALL_TRANSACTION + ":bouchon", stub.received);

        stub.received = null;
        // The wrong descriptor is refused before onCustomTransact runs, so nothing is recorded.
        assertThrows(SecurityException.class, () -> new PingProxy(stub, "other.IPing").ping("carreau"));
        assertNull(stub.received);
    }

    private VersionedParcel parcel(Parcel parcel) throws Exception {
        // VersionedParcelParcel is not public, so its Parcel constructor is reached by reflection.
        Constructor<?> constructor = Class.forName("androidx.versionedparcelable.VersionedParcelParcel").getDeclaredConstructor(Parcel.class);
        constructor.setAccessible(true);
        return (VersionedParcel) constructor.newInstance(parcel);
    }

    @Test
    public void versionedParcelReadsFieldsBackById() throws Exception {
        Parcel parcel = Parcel.obtain();
        VersionedParcel out = parcel(parcel);
        // Each value goes under its field id; closeField ends the last open field so it can be
        // found on reading.
        out.setOutputField(1);
        out.writeInt(13);
        out.setOutputField(2);
        out.writeString("pointer");
        out.setOutputField(3);
        out.writeBoolean(true);
        out.setOutputField(4);
        out.writeByteArray(new byte[] { 1, 2, 3 });
        out.setOutputField(5);
        out.writeByteArray(null);
        out.closeField();

        parcel.setDataPosition(0);
        VersionedParcel in = parcel(parcel);
        // readField looks for the id and gives false for one never written; field 2 is passed over
        // in this pass.
        assertTrue(in.readField(1));
        assertEquals(13, in.readInt());
        assertTrue(in.readField(3));
        assertTrue(in.readBoolean());
        assertTrue(in.readField(4));
        assertArrayEquals(new byte[] { 1, 2, 3 }, in.readByteArray());
        assertTrue(in.readField(5));
        assertNull(in.readByteArray());
        assertFalse(in.readField(6));

        // A new reader from position 0 finds field 2 on its own.
        parcel.setDataPosition(0);
        in = parcel(parcel);
        assertTrue(in.readField(2));
        assertEquals("pointer", in.readString());
    }

    /** Tables and rows every older version holds */
    private static final String[] BASE = {
            "CREATE TABLE Equipe (id INTEGER PRIMARY KEY AUTOINCREMENT, nom TEXT NOT NULL, deBase INTEGER NOT NULL)",
            "CREATE TABLE Score (id INTEGER PRIMARY KEY AUTOINCREMENT, idEquipe1 INTEGER NOT NULL, idEquipe2 INTEGER NOT NULL, scoreEquipe1 INTEGER NOT NULL, scoreEquipe2 INTEGER NOT NULL, date INTEGER NOT NULL, partieEnCours INTEGER NOT NULL DEFAULT '0', bouchon INTEGER NOT NULL DEFAULT '0', typeMatch INTEGER NOT NULL DEFAULT '0')",
            "INSERT INTO Equipe (nom, deBase) VALUES ('Les Cigales', 1), ('Les Boulistes', 1)",
            "INSERT INTO Score (idEquipe1, idEquipe2, scoreEquipe1, scoreEquipe2, date) VALUES (1, 2, 13, 7, 1000)" };

    private void startAppOn(int version, String... statements) throws Exception {
        // Deleting first gives each test a fresh file holding only the chosen old schema.
        context().deleteDatabase(BaseDatabase.DATABASE_NAME);
        SQLiteDatabase db = context().openOrCreateDatabase(BaseDatabase.DATABASE_NAME, 0, null);
        for (String statement : BASE) {
            db.execSQL(statement);
        }
        for (String statement : statements) {
            db.execSQL(statement);
        }
        // user_version tells the app which version to upgrade from.
        db.setVersion(version);
        db.close();
        // The application's start, then the main screen
        resetSingletons();
        ((SPApplication) context()).onCreate();
        // The team names and the finished score must survive the upgrade, and user_version must
        // read 16 afterwards.
        MainActivity main = startMain().get();
        assertEquals("Les Cigales", ((TextView) main.findViewById(R.id.textView_nom_eq1)).getText().toString());
        assertEquals("Les Boulistes", ((TextView) main.findViewById(R.id.textView_nom_eq2)).getText().toString());
        assertEquals("1,2,13,7;", query("SELECT idEquipe1, idEquipe2, scoreEquipe1, scoreEquipe2 FROM Score WHERE partieEnCours = 0"));
        assertEquals("16;", query("PRAGMA user_version"));
    }

    private String query(String select) {
        SQLiteDatabase db = context().openOrCreateDatabase(BaseDatabase.DATABASE_NAME, 0, null);
        Cursor c = db.rawQuery(select, null);
        StringBuilder rows = new StringBuilder();
        // Each row becomes its columns joined by commas and ended by ";"; no rows give "", and a
        // null column shows as "null" through StringBuilder.
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                rows.append(i == 0 ? "" : ",").append(c.getString(i));
            }
            rows.append(";");
        }
        c.close();
        db.close();
        return rows.toString();
    }

    @Test
    public void version9DatabaseIsUpgradedAndKeepsItsData() throws Exception {
        startAppOn(9,
                "CREATE TABLE Preferences (id INTEGER PRIMARY KEY AUTOINCREMENT, ptsPourUneManche INTEGER NOT NULL, sauvegarde INTEGER NOT NULL DEFAULT '1', iconeFE INTEGER NOT NULL DEFAULT '1', lockVeille INTEGER NOT NULL DEFAULT '1')",
                "INSERT INTO Preferences (ptsPourUneManche, sauvegarde) VALUES (11, 1)");

        // New columns take their defaults, a default player is added, Mene and Tir stay empty and
        // MultiEquipes gets one row.
        assertEquals("11,0,1,0,1;", query("SELECT ptsPourUneManche, isPremium, idJoueurFav, langueApp, racMultiEquipes FROM Preferences"));
        assertEquals(context().getString(R.string.nomJoueur1) + ";", query("SELECT nom FROM Joueur"));
        assertEquals("0;0;1;", query("SELECT COUNT(*) FROM Mene UNION ALL SELECT COUNT(*) FROM Tir UNION ALL SELECT COUNT(*) FROM MultiEquipes"));
    }

    @Test
    public void version5DatabaseGetsTheJackColumn() throws Exception {
        // Dropping the columns leaves Score as in version 5; the upgrade adds bouchon and
        // typeMatch back with 0 for the existing game.
        startAppOn(5, "ALTER TABLE Score DROP COLUMN bouchon", "ALTER TABLE Score DROP COLUMN typeMatch",
                "CREATE TABLE Preferences (id INTEGER PRIMARY KEY AUTOINCREMENT, ptsPourUneManche INTEGER NOT NULL, sauvegarde INTEGER NOT NULL DEFAULT '1')",
                "INSERT INTO Preferences (ptsPourUneManche, sauvegarde) VALUES (13, 1)");

        assertEquals("0,0;", query("SELECT bouchon, typeMatch FROM Score WHERE partieEnCours = 0"));
    }

    @Test
    public void version15DatabaseIsUpgradedAndKeepsItsData() throws Exception {
        startAppOn(15,
                "CREATE TABLE Preferences (id INTEGER PRIMARY KEY AUTOINCREMENT, ptsPourUneManche INTEGER NOT NULL, sauvegarde INTEGER NOT NULL DEFAULT '1', iconeFE INTEGER NOT NULL DEFAULT '1', lockVeille INTEGER NOT NULL DEFAULT '1', isPremium INTEGER NOT NULL DEFAULT '0', brillanceMax INTEGER NOT NULL DEFAULT '1', idEqFav INTEGER NOT NULL DEFAULT '1', idJoueurFav INTEGER NOT NULL DEFAULT '1', dernVersionPres INTEGER NOT NULL DEFAULT '1', langueApp INTEGER DEFAULT '0')",
                "CREATE TABLE Mene (id INTEGER PRIMARY KEY AUTOINCREMENT, scoreId INTEGER NOT NULL, equipeId INTEGER NOT NULL, nbPoints INTEGER NOT NULL DEFAULT '0', meneDate INTEGER NOT NULL)",
                "CREATE TABLE Joueur (id INTEGER PRIMARY KEY AUTOINCREMENT, nom TEXT NOT NULL, dateCreation INTEGER NOT NULL, deBase INTEGER DEFAULT '0')",
                "CREATE TABLE Tir (id INTEGER PRIMARY KEY AUTOINCREMENT, idEq INTEGER NOT NULL, idJoueur INTEGER NOT NULL, idScore INTEGER NOT NULL, idMene INTEGER NOT NULL, dateTir INTEGER NOT NULL, resTir INTEGER DEFAULT '0')",
                "INSERT INTO Mene (scoreId, equipeId, nbPoints, meneDate) VALUES (1, 1, 3, 1000)",
                "INSERT INTO Joueur (nom, dateCreation, deBase) VALUES ('Marius', 1000, 1)",
                "INSERT INTO Tir (idEq, idJoueur, idScore, idMene, dateTir, resTir) VALUES (1, 1, 1, 1, 1000, 2)",
                "INSERT INTO Preferences (ptsPourUneManche, sauvegarde, dernVersionPres) VALUES (15, 0, 35)");

        // Rows of tables already present at 15 are kept, racMultiEquipes is 1 and MultiEquipes
        // gets its default team name.
        assertEquals("15,0,35,1;", query("SELECT ptsPourUneManche, sauvegarde, dernVersionPres, racMultiEquipes FROM Preferences"));
        assertEquals("Marius;", query("SELECT nom FROM Joueur"));
        // The union lists the round's scoreId and points, then the shot's round id and result.
        assertEquals("1,3;1,2;", query("SELECT scoreId, nbPoints FROM Mene WHERE scoreId = 1 UNION ALL SELECT idMene, resTir FROM Tir"));
        assertEquals(context().getString(R.string.nomEquipe8) + ";", query("SELECT nomEquipe8 FROM MultiEquipes"));
    }
}
