package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import model.Settings;

/**
 * SettingsDao
 *
 * Data Access Object used to manage the Settings object
 */
public class SettingsDao extends BaseDatabase {

    /**
	 * Save the application settings in the database
	 *
	 * @param settings : Settings object to save
	 */
	public void saveSettings(Settings settings) {

		// Each setting goes into a fixed column. The column names do not match the settings, so
		// loadSettings must read the same columns back by position.
		ContentValues contentValue = new ContentValues();

		contentValue.put("sauvegarde", settings.isSoundEnabled() ? 1 : 0);
		contentValue.put("ptsPourUneManche", settings.getScoreLimit());
		// Boolean values are put as they are. loadSettings reads them back as true only when the
		// stored integer is exactly 1.
		contentValue.put("iconeFE", settings.isVibrate());
		contentValue.put("lockVeille", settings.isShowHints());
		contentValue.put("isPremium", settings.isConfirmExit());
		contentValue.put("brillanceMax", settings.isShowScores());
		contentValue.put("idEqFav", settings.getNextGameId());
		contentValue.put("idJoueurFav", settings.getNextRoundId());
		contentValue.put("dernVersionPres", settings.getSortMode());
		contentValue.put("langueApp", settings.getLanguage().getId());
		contentValue.put("racMultiEquipes", settings.isShowTimer());

		// The row to update is chosen by lastSelectedItem. loadSettings fills that value from
		// column 0, so it must hold the row id for a save to hit any row.
		database.update("Preferences", contentValue, "id = ?",
                new String[] { String.valueOf(settings.getLastSelectedItem()) });
	}

	/**
	 * Load the application settings
	 *
     * @param settings : Settings object to load
	 */
	public void loadSettings(Settings settings) {

		// Only the first row is read. If there is none, the settings object keeps its current
		// values.
		Cursor cursor = database.rawQuery("select * from Preferences", new String[0]);

		if (cursor.moveToNext()) {

			int lastSelectedItem = cursor.getInt(0);
			// Column 1 is read after column 2 here, so the positions, not the order of these
			// lines, match each setting.
			boolean soundEnabled = cursor.getInt(2) == 1;
			int scoreLimit = cursor.getInt(1);
			boolean vibrate = cursor.getInt(3) == 1;
			boolean showHints = cursor.getInt(4) == 1;
			boolean confirmExit = cursor.getInt(5) == 1;
			boolean showScores = cursor.getInt(6) == 1;
			// Both counters are read as long so that ids above the int range come back unchanged.
			long nextGameId = cursor.getLong(7);
            long nextRoundId = cursor.getLong(8);
            int sortMode = cursor.getInt(9);
            // The language is stored through getId() and read back here as that int before it is
            // handed to setLanguage.
            int language = cursor.getInt(10);
            boolean showTimer = cursor.getInt(11) == 1;

            settings.setLastSelectedItem(lastSelectedItem);
            settings.setScoreLimit(scoreLimit);
            settings.setSoundEnabled(soundEnabled);
            settings.setVibrate(vibrate);
            settings.setShowHints(showHints);
            settings.setConfirmExit(confirmExit);
            settings.setShowScores(showScores);
            settings.setNextGameId(nextGameId);
            settings.setNextRoundId(nextRoundId);
            settings.setSortMode(sortMode);
            settings.setLanguage(language);
            settings.setShowTimer(showTimer);
        }

		cursor.close();
	}

	public SettingsDao(Context context) {
		super(context);
	}
}
