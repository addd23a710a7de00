package com.alvabex.scorespetanque;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.database.BaseDatabase;
import model.Settings;

/** Base of the app's tests: a fresh process state, the launcher start and the premium flag. */
public abstract class AppTest {

    /** Robolectric keeps static fields between tests, and creates the application before @Before:
     *  the singletons are emptied after each test too, so the next start loads its own database. */
    @Before
    @After
    public void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] { Settings.class, GameSession.class }) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper's posted work, as after a user's action. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first column of the first row a query of the app's database gives, or null. */
    protected String one(String query, String... args) {
        SQLiteDatabase db = context().openOrCreateDatabase(BaseDatabase.DATABASE_NAME, 0, null);
        Cursor c = db.rawQuery(query, args);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return value;
    }

    /** Runs SQL on the app's database (test data only). */
    protected void sql(String statement, Object... args) {
        SQLiteDatabase db = context().openOrCreateDatabase(BaseDatabase.DATABASE_NAME, 0, null);
        db.execSQL(statement, args);
        db.close();
    }

    /** Premium, as a purchase would store it: set in the database by the test itself. */
    protected void setPremium() throws Exception {
        sql("UPDATE Preferences SET isPremium = 1");
        resetSingletons();
    }

    /** MainActivity as the launcher starts it, resumed and visible. */
    protected ActivityController<MainActivity> startMain() {
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }
}
