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

		// Each setting goes into a fixed column, and loadSettings reads the same columns back by
		// position.
		ContentValues contentValue = new ContentValues();

		contentValue.put("sauvegarde", settings.isScoreSavingEnabled() ? 1 : 0);
		contentValue.put("ptsPourUneManche", settings.getScoreLimit());
		// Boolean values are put as they are. loadSettings reads them back as true only when the
		// stored integer is exactly 1.
		contentValue.put("iconeFE", settings.isShowFeIcon());
		contentValue.put("lockVeille", settings.isKeepScreenOn());
		contentValue.put("isPremium", settings.isConfirmExit());
		contentValue.put("brillanceMax", settings.isForceBrightness());
		contentValue.put("idEqFav", settings.getFavoriteTeamId());
		contentValue.put("idJoueurFav", settings.getFavoritePlayerId());
		contentValue.put("dernVersionPres", settings.getLastVersionSeen());
		contentValue.put("langueApp", settings.getLanguage().getId());
		contentValue.put("racMultiEquipes", settings.isShowMultiTeamShortcut());

		// The row to update is chosen by its id, which loadSettings reads from column 0.
		database.update("Preferences", contentValue, "id = ?",
                new String[] { String.valueOf(settings.getRowId()) });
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

			int rowId = cursor.getInt(0);
			// Column 1 is read after column 2 here, so the positions, not the order of these
			// lines, match each setting.
			boolean scoreSavingEnabled = cursor.getInt(2) == 1;
			int scoreLimit = cursor.getInt(1);
			boolean showFeIcon = cursor.getInt(3) == 1;
			boolean keepScreenOn = cursor.getInt(4) == 1;
			boolean confirmExit = cursor.getInt(5) == 1;
			boolean forceBrightness = cursor.getInt(6) == 1;
			// Both ids are read as long so that ids above the int range come back unchanged.
			long favoriteTeamId = cursor.getLong(7);
            long favoritePlayerId = cursor.getLong(8);
            int lastVersionSeen = cursor.getInt(9);
            // The language is stored through getId() and read back here as that int before it is
            // handed to setLanguage.
            int language = cursor.getInt(10);
            boolean showMultiTeamShortcut = cursor.getInt(11) == 1;

            settings.setRowId(rowId);
            settings.setScoreLimit(scoreLimit);
            settings.setScoreSavingEnabled(scoreSavingEnabled);
            settings.setShowFeIcon(showFeIcon);
            settings.setKeepScreenOn(keepScreenOn);
            settings.setConfirmExit(confirmExit);
            settings.setForceBrightness(forceBrightness);
            settings.setFavoriteTeamId(favoriteTeamId);
            settings.setFavoritePlayerId(favoritePlayerId);
            settings.setLastVersionSeen(lastVersionSeen);
            settings.setLanguage(language);
            settings.setShowMultiTeamShortcut(showMultiTeamShortcut);
        }

		cursor.close();
	}

	public SettingsDao(Context context) {
		super(context);
	}
}
