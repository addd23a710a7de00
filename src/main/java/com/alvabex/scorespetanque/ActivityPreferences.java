/*
 * Preferences screen backed by the shared Settings instance. setupViews copies the current
 * settings into the toggles, points field and language spinner, and clamps the points field as it
 * is typed. The reset button opens a confirmation dialog whose positive button deletes all stored
 * scores at once through ScoreDao. The OK and cancel actions arrive through the onValidateAction
 * and onCancelAction overrides: validation saves through SettingsDao at most once and applies a
 * new locale when the language changed, and both close the screen.
 */
package com.alvabex.scorespetanque;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import app.database.ScoreDao;
import app.database.SettingsDao;

import model.Settings;
import model.Player;

import java.util.ArrayList;

/**
 * Settings screen. Edits stay on screen until onValidateAction, which writes only the values that
 * changed.
 */
public class ActivityPreferences
extends BaseActivity {
    /**
     * Held while the delete-scores dialog exists; a non-null confirmDialogView keeps
     * showDeleteScoresDialog from building a second one.
     */
    protected AlertDialog confirmDialog;
    protected Spinner languageSpinner;
    private Settings settings;
    EditText maxPointsEdit;
    CompoundButton scoreSavingToggle;
    CompoundButton keepScreenOnToggle;
    CompoundButton brightnessToggle;
    CompoundButton shortcutToggle;
    protected View confirmDialogView;
    /**
     * Cancel and dismiss both clear the dialog fields so the button can build a new dialog.
     */
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener(){

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            ActivityPreferences.this.confirmDialogView = null;
            ActivityPreferences.this.confirmDialog = null;
        }
    };
    private DialogInterface.OnClickListener confirmDeleteListener = new DialogInterface.OnClickListener(){

        // Deletes every score with no filter, then clears the dialog view so the button can open
        // the dialog again.
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            ScoreDao scoreDao = new ScoreDao(ActivityPreferences.this);
            scoreDao.openDatabase();
            scoreDao.deleteAll();
            scoreDao.close();
            ActivityPreferences.this.showLongToast(ActivityPreferences.this.getResources().getString(R.string.bd_suppscores_confirm));
            ActivityPreferences.this.confirmDialogView = null;
        }
    };
    private DialogInterface.OnCancelListener dismissListener = new DialogInterface.OnCancelListener(){

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            ActivityPreferences.this.confirmDialogView = null;
            ActivityPreferences.this.confirmDialog = null;
        }
    };

    /**
     * The dialog is not shown if the activity is already finishing.
     */
    private void showDeleteScoresDialog() {
        if (this.confirmDialogView == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            this.confirmDialogView = LayoutInflater.from(this).inflate(R.layout.bd_confirmer_supp_scores, null);
            builder.setCancelable(true);
            builder.setTitle(this.getResources().getString(R.string.preferences_supprimer_scores));
            builder.setView(this.confirmDialogView);
            builder.setPositiveButton(this.getResources().getString(R.string.valider), this.confirmDeleteListener);
            builder.setNegativeButton(this.getResources().getString(R.string.annuler), this.cancelListener);
            builder.setOnCancelListener(this.dismissListener);
            this.confirmDialog = builder.create();
            if (!this.isFinishing()) {
                this.confirmDialog.show();
            }
        }
    }

    private void setupViews() {
        this.scoreSavingToggle = (CompoundButton)this.findViewById(R.id.toggleButton_activerSauvegardeScores);
        this.scoreSavingToggle.setChecked(this.settings.isScoreSavingEnabled());
        this.keepScreenOnToggle = (CompoundButton)this.findViewById(R.id.toggleButton_bloquerveille);
        this.keepScreenOnToggle.setChecked(this.settings.isKeepScreenOn());
        this.brightnessToggle = (CompoundButton)this.findViewById(R.id.toggleButton_forcerluminosite);
        this.brightnessToggle.setChecked(this.settings.isForceBrightness());
        this.shortcutToggle = (CompoundButton)this.findViewById(R.id.toggleButton_icRaccourci);
        this.shortcutToggle.setChecked(this.settings.isShowMultiTeamShortcut());
        this.maxPointsEdit = (EditText)this.findViewById(R.id.edittext_preferences_pointsmax);
        this.maxPointsEdit.setText(String.valueOf(this.settings.getScoreLimit()));
        this.maxPointsEdit.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            // Keeps the maximum points between 1 and 99
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty text is skipped so the field can be cleared while typing. Typing 150
                // resets the text to "99", which runs this listener again and passes; typing 0
                // resets it to "1".
                if (charSequence.toString().compareTo("") != 0) {
                    if (Integer.valueOf(charSequence.toString()) > 99) {
                        ActivityPreferences.this.setMaxPoints();
                        ActivityPreferences.this.showLongToast(ActivityPreferences.this.getResources().getString(R.string.preferences_erreur_pointsmax));
                    } else if (Integer.valueOf(charSequence.toString()) < 1) {
                        ActivityPreferences.this.setMinPoints();
                        ActivityPreferences.this.showLongToast(ActivityPreferences.this.getResources().getString(R.string.preferences_erreur_pointsmin));
                    }
                }
            }

        });
        this.languageSpinner = (Spinner)this.findViewById(R.id.spinner_choix_langue);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.textview_adapter_vert, this.getResources().getStringArray(R.array.langues_disponibles));
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.languageSpinner.setAdapter(arrayAdapter);
        // The spinner position is used as the language index, so the order of langues_disponibles
        // must match Language ids.
        this.languageSpinner.setSelection(this.settings.getLanguage().getId());
        Button button = (Button)this.findViewById(R.id.button_resetscores);
        button.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                ActivityPreferences.this.showDeleteScoresDialog();
            }
        });
    }

    /**
     * Looks up the same field held in maxPointsEdit through its id.
     */
    private void setMaxPoints() {
        EditText editText = (EditText)this.findViewById(R.id.edittext_preferences_pointsmax);
        editText.setText("99");
    }

    private void setMinPoints() {
        EditText editText = (EditText)this.findViewById(R.id.edittext_preferences_pointsmax);
        editText.setText("1");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        this.setContentView(R.layout.activity_preferences);
        super.onCreate(bundle);
        this.settings = Settings.getInstance(this);
        this.menuResId = R.menu.menu_avec_bouton_ok;
        this.confirmDialogView = null;
        this.confirmDialog = null;
        // The dialog fields are reset before setupViews, so the reset button starts with no dialog
        // held.
        this.setupViews();
    }

    @Override
    protected void onValidateAction() {
        // An empty field keeps the stored limit; clearing the field and validating leaves the
        // limit unchanged.
        int scoreLimit = this.settings.getScoreLimit();
        if (this.maxPointsEdit.getText().toString().compareTo("") != 0) {
            scoreLimit = Integer.valueOf(this.maxPointsEdit.getText().toString());
        }
        // Each control is compared with the stored value and written into Settings only when it
        // differs; changed records whether any write happened.
        boolean changed = false;
        if (scoreLimit != this.settings.getScoreLimit()) {
            this.settings.setScoreLimit(scoreLimit);
            changed = true;
        }
        boolean scoreSaving = this.scoreSavingToggle.isChecked();
        if (scoreSaving != this.settings.isScoreSavingEnabled()) {
            this.settings.setScoreSavingEnabled(scoreSaving);
            changed = true;
        }
        boolean keepScreenOn = this.keepScreenOnToggle.isChecked();
        if (keepScreenOn != this.settings.isKeepScreenOn()) {
            this.settings.setKeepScreenOn(keepScreenOn);
            changed = true;
        }
        boolean forceBrightness = this.brightnessToggle.isChecked();
        if (forceBrightness != this.settings.isForceBrightness()) {
            this.settings.setForceBrightness(forceBrightness);
            changed = true;
        }
        // Example: moving the spinner from position 0 to 1 calls setLanguage(1) and asks
        // SPApplication to reapply the locale at once.
        int languagePosition = this.languageSpinner.getSelectedItemPosition();
        if (languagePosition != this.settings.getLanguage().getId()) {
            this.settings.setLanguage(languagePosition);
            ((SPApplication)this.getApplication()).applyLocale();
            changed = true;
        }
        boolean shortcutIcon = this.shortcutToggle.isChecked();
        if (shortcutIcon != this.settings.isShowMultiTeamShortcut()) {
            this.settings.setShowMultiTeamShortcut(shortcutIcon);
            changed = true;
        }
        // The database is written once for all changes and the toast appears only when something
        // changed; finish runs in both cases.
        if (changed) {
            SettingsDao settingsDao = new SettingsDao(this);
            settingsDao.openDatabase();
            settingsDao.saveSettings(this.settings);
            settingsDao.close();
            this.showLongToast(this.getResources().getString(R.string.preferences_modifs_ok));
        }
        this.finish();
    }

    @Override
    protected void onTeamsUpdated(ArrayList<Player> teams) {
    }

    @Override
    protected void onTeamsRemoved(ArrayList<Long> ids) {
    }

    /**
     * Closes without writing, so edits on screen are dropped; Settings is only modified in
     * onValidateAction.
     */
    @Override
    protected void onCancelAction() {
        this.finish();
    }

}
