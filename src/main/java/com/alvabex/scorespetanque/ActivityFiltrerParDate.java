/*
 * Lets the user pick the first and last day of a statistics period with two date pickers, then
 * hands the choice back to the calling screen as an activity result. The pickers are prefilled
 * from the DateFilter passed in, if there is one. Validate turns the two picked days into an
 * inclusive millisecond range in the device's time zone, plus two day/month/year labels.
 */
package com.alvabex.scorespetanque;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import filter.DateFilter;

import model.Player;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Choix de la période des statistiques d'équipe. Valider renvoie le DateFilter sous l'extra
 * "objDonneesDates" ; "aucun filtre" renvoie un résultat sans cet extra ; le retour arrière garde
 * le filtre en cours.
 */
public class ActivityFiltrerParDate extends BaseActivity {

    protected DatePicker startPicker;
    protected DatePicker endPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtrer_par_date);

        startPicker = (DatePicker) findViewById(R.id.datepicker_filtre_debut);
        endPicker = (DatePicker) findViewById(R.id.datepicker_filtre_fin);

        // Les sélecteurs reprennent le filtre en cours, s'il y en a un
        DateFilter current = getIntent().getParcelableExtra("objDonneesDates");
        // Without an incoming filter, the pickers keep the date they start with.
        if (current != null) {
            showDate(startPicker, current.getStart());
            showDate(endPicker, current.getEnd());
        }

        Button validate = (Button) findViewById(R.id.bt_filtre_date_valider);
        validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Du début du premier jour à la fin du dernier, bornes incluses
                Calendar start = dayOf(startPicker);
                Calendar end = dayOf(endPicker);
                // Moves the end to the day's last millisecond, so a score saved at any time on the
                // last day still falls inside the inclusive bound.
                end.set(Calendar.HOUR_OF_DAY, 23);
                end.set(Calendar.MINUTE, 59);
                end.set(Calendar.SECOND, 59);
                end.set(Calendar.MILLISECOND, 999);

                // Labels use a two-digit day and month and a four-digit year, read from the same
                // Calendars as the bounds.
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
                Intent result = new Intent();
                result.putExtra("objDonneesDates", new DateFilter(start.getTimeInMillis(), end.getTimeInMillis(),
                        format.format(start.getTime()), format.format(end.getTime())));
                setResult(RESULT_OK, result);
                finish();
            }
        });

        Button clear = (Button) findViewById(R.id.bt_filtre_date_aucun);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK with no extra tells the caller to drop the filter, while the back key
                // leaves the default RESULT_CANCELED.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
    }

    /**
     * Calendar months count from 0, as DatePicker months do, so the fields pass through unchanged.
     */
    private void showDate(DatePicker picker, long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private Calendar dayOf(DatePicker picker) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first also zeroes the milliseconds that getInstance() took from the current
        // time, so the start lands exactly on local midnight.
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0, 0, 0);
        return calendar;
    }

    @Override
    protected void onTeamsUpdated(ArrayList<Player> teams) {
    }

    @Override
    protected void onTeamsRemoved(ArrayList<Long> ids) {
    }
}
