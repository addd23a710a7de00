/*
 * Shows shooting statistics for one player picked from a spinner, as two pie charts with text
 * summaries: one for all shots and one for au bouchon shots. The spinner starts on the favourite
 * player from Settings. Each selection reloads the player by name and calls refreshStatistics,
 * which also runs on every onStart. refreshStatistics fills the shared fields statistics, tirStats
 * and auBouchonStats, which the text methods, chart builders and both chart listeners read, so it
 * has to run before any of them. Each pie entry carries its slice index, so a tapped slice leads
 * back to its Slice for the caption under the chart.
 */
package com.alvabex.scorespetanque;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import app.database.PlayerDao;
import app.database.TirDao;

import model.Game;
import model.Player;
import model.Settings;
import model.Statistics;
import model.Statistics.Slice;

import java.util.ArrayList;

/**
 * The activity is its own spinner listener, so choosing a player in the spinner lands in
 * onItemSelected below.
 */
public final class ActivityStatistiquesJoueur extends BaseActivity implements AdapterView.OnItemSelectedListener {
    private TextView tvSuccessTotal;
    private TextView tvRateTotal;
    private TextView tvStat;
    private TextView tvAuBouchonSuccessTotal;
    private TextView tvAuBouchonRateTotal;
    private TextView tvAuBouchonStat;

    private String selectedPlayerName;
    /**
     * The player record found by name through PlayerDao. Its id keys the statistics query and the
     * extra sent to the details screen.
     */
    private Game selectedPlayer;

    /**
     * These three fields are replaced together by refreshStatistics. The slice lists are indexed
     * by the Integer stored as data in each pie entry.
     */
    private Statistics statistics;
    private ArrayList<Slice> tirStats;
    private ArrayList<Slice> auBouchonStats;

    /**
     * Both listeners are created once in onCreate and attached again each time a chart is rebuilt.
     */
    private TirChartListener tirListener;
    private AuBouchonChartListener auBouchonListener;

    private Button buttonDetailsTirs;

    /**
     * Rebuilds the shot pie from tirStats. clear() first drops the previous player's data. With
     * usePercentValues each slice shows its share of the sum, so values 30 and 70 display as 30 %
     * and 70 %. The shown figures equal slice.percent only when the percents add up to 100.
     */
    private void initTirsChart(){
        PieChart chart = (PieChart) findViewById(R.id.piechart);
        chart.clear();

        chart.setUsePercentValues(true);

        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        int i=0;
        for(Slice slice : tirStats){
            // The loop index is stored as the entry's data. The listener casts it back to Integer
            // to index tirStats, so entries must be added in list order.
            entries.add( new PieEntry(slice.percent,i));
            labels.add(slice.label);
            colors.add(slice.color);
            i++;
        }

        PieDataSet set = new PieDataSet(entries,"");
        set.setColors(colors);
        set.setValueTextSize(19f);

        PieData data = new PieData(set);

        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(19f);

        chart.setDrawHoleEnabled(true);
        chart.setHoleRadius(40);
        chart.setHoleColor(Color.rgb(64, 123, 163));
        chart.setData(data);

        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        chart.setRotationEnabled(false);

        chart.setOnChartValueSelectedListener(tirListener);

        // Highlighting entry 0 of data set 0 with callListener true fires tirListener at once.
        // This fills the caption with the first slice before any tap, so the listener has to be
        // attached just above.
        chart.highlightValue(new Highlight(0f,0,0),true);

        // An empty description replaces the chart's default description text.
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
    }

    /**
     * Built the same way as initTirsChart, but for the au bouchon pie. It reads auBouchonStats and
     * reports slice selections to auBouchonListener.
     */
    private void initAuBouchonChart(){
        PieChart chart = (PieChart) findViewById(R.id.piechart_aubouchon);
        chart.clear();

        chart.setUsePercentValues(true);

        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        int i=0;
        for(Slice slice: auBouchonStats){
            entries.add( new PieEntry(slice.percent,i));
            labels.add(slice.label);
            colors.add(slice.color);
            i++;
        }

        PieDataSet set = new PieDataSet(entries,"");
        set.setColors(colors);
        set.setValueTextSize(19f);

        PieData data = new PieData(set);

        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(19f);

        chart.setDrawHoleEnabled(true);
        chart.setHoleRadius(40);
        chart.setHoleColor(Color.rgb(64, 123, 163));
        chart.setData(data);

        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        chart.setRotationEnabled(false);

        chart.setOnChartValueSelectedListener(auBouchonListener);

        chart.highlightValue(new Highlight(0f,0,0),true);

        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
    }

    @Override
    protected void onTeamsUpdated(ArrayList<Player> teams) {}

    @Override
    protected void onTeamsRemoved(ArrayList<Long> ids) {}

    /**
     * Needs selectedPlayer to be set. The TirDao is open only for the query and is closed before
     * the slices are built. Each section is hidden when its total is zero. noStat is set by the
     * shots section and cleared again when au bouchon has data, so the "no shot" layout shows only
     * when both totals are zero.
     */
    private void refreshStatistics(){
        TirDao tirDao = new TirDao(this);
        tirDao.openDatabase();

        statistics = tirDao.computeStatsByJoueur(selectedPlayer.getId());
        tirDao.close();
        tirStats = statistics.getSlices(this);
        auBouchonStats = statistics.getAuBouchonSlices(this);

        boolean noStat = false;

        LinearLayout layoutStatsTirs = (LinearLayout)findViewById(R.id.ll_statistiques_tirs);
        // The zero-shot check comes before the charts are built, so a player with no shots never
        // reaches initTirsChart.
        if(statistics.getTotalShots()==0){
            noStat=true;
            layoutStatsTirs.setVisibility(View.GONE);
        }
        else{
            layoutStatsTirs.setVisibility(View.VISIBLE);
            displayTirsTexts();

            initTirsChart();
        }

        LinearLayout layoutStatsBouchon = (LinearLayout)findViewById(R.id.ll_statistiques_tiraubouchon);
        if(statistics.getAuBouchonTotal()==0){
            layoutStatsBouchon.setVisibility(View.GONE);
        }
        else{
            layoutStatsBouchon.setVisibility(View.VISIBLE);
            displayAuBouchonTexts();

            initAuBouchonChart();
            noStat=false;
        }

        LinearLayout layoutAucuneStats = (LinearLayout)findViewById(R.id.ll_statistiques_aucuntir);
        if(noStat){
            layoutAucuneStats.setVisibility(View.VISIBLE);
        }else{
            layoutAucuneStats.setVisibility(View.GONE);
        }
    }

    private void displayTirsTexts(){
        // Each format receives three strings: percent, count and total. For example, 6 successes
        // out of 10 shots give 60, 6 and 10 when the percent getter returns 60.
        String reussiTotalPercent = String.valueOf(statistics.getReussiTotalPercent());
        String reussiTotal = String.valueOf(statistics.getReussiTotal());
        String total = String.valueOf(statistics.getTotalShots());

        tvSuccessTotal.setText(
                String.format(
                        getResources().getString(R.string.statistiques_joueurs_reussites_totales),
                        reussiTotalPercent, reussiTotal, total
                )
        );

        String rateTotalPercent = String.valueOf(statistics.getRateTotalPercent());
        String rateTotal = String.valueOf(statistics.getRateTotal());

        tvRateTotal.setText(
                String.format(
                        getResources().getString(R.string.statistiques_joueurs_echec_totals),
                        rateTotalPercent, rateTotal, total
                )
        );

    }

    /**
     * Uses the same two format strings as displayTirsTexts, fed with the au bouchon counts and
     * percents.
     */
    private void displayAuBouchonTexts() {
        String reussiTotalPercent = String.valueOf(statistics.getAuBouchonReussiPercent());
        String reussiTotal = String.valueOf(statistics.getAuBouchonReussiCount());
        String total = String.valueOf(statistics.getAuBouchonTotal());

        tvAuBouchonSuccessTotal.setText(
                String.format(
                        getResources().getString(R.string.statistiques_joueurs_reussites_totales),
                        reussiTotalPercent, reussiTotal, total
                )
        );

        String rateTotalPercent = String.valueOf(statistics.getAuBouchonRatePercent());
        String rateTotal = String.valueOf(statistics.getAuBouchonRateCount());

        tvAuBouchonRateTotal.setText(
                String.format(
                        getResources().getString(R.string.statistiques_joueurs_echec_totals),
                        rateTotalPercent, rateTotal, total
                )
        );
    }

    /**
     * Fills the spinner with every player name and preselects the favourite. selectedPlayer is set
     * here directly, so the first onStart can refresh without waiting for a selection callback.
     */
    private void setupPlayerSpinner(){
        Spinner spinner = (Spinner)findViewById(R.id.sp_statistiques_choix_joueur);

        //Le listener de l'activité sera lancé quand un nouveau joueur
        //est sélectionné dans le Spinner
        //c'est à dire dans la méthode onItemSelected
        spinner.setOnItemSelectedListener(this);

        long favoritePlayerId = Settings.getInstance(this).getFavoritePlayerId();

        PlayerDao playerDao = new PlayerDao(this);
        playerDao.openDatabase();
        ArrayList<String> playerNames = playerDao.getAllNames();
        Game favoritePlayer = playerDao.findById(favoritePlayerId);

        // The favourite's position in the name list picks the initial spinner row.
        int favoritePlayerIndex = playerNames.indexOf(favoritePlayer.getName());

        //On crée le modèle de données à partir des instances stockées dans le tableau
        ArrayAdapter playerListAdapter = new ArrayAdapter<>(this, R.layout.textview_adapter_blanc, playerNames);
        //On utilise le layout simple_spinner_dropdown_item pour chaque ligne de la liste déroulante
        playerListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //On affecte ce modèle au composant pour le remplir
        spinner.setAdapter(playerListAdapter);

        spinner.setSelection(favoritePlayerIndex);

        selectedPlayerName = favoritePlayer.getName();
        // The player is fetched again by name, the same way onItemSelected loads it, so both paths
        // give selectedPlayer from findByName.
        selectedPlayer = playerDao.findByName(selectedPlayerName);

        // The DAO stays open for all three lookups and is closed only after the last one.
        playerDao.close();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_statistiques_joueur);

        super.onCreate(savedInstanceState);

        // View references are cached here for the display methods. They must be set before onStart
        // triggers refreshStatistics.
        tvSuccessTotal = (TextView)findViewById(R.id.tv_details_reussitetotale);
        tvRateTotal = (TextView)findViewById(R.id.tv_details_ratetotal);
        tvStat = (TextView)findViewById(R.id.tv_details_stat);

        tvAuBouchonSuccessTotal = (TextView)findViewById(R.id.tv_details_aubouchon_reussitetotale);
        tvAuBouchonRateTotal = (TextView)findViewById(R.id.tv_details_aubouchon_ratetotal);
        tvAuBouchonStat = (TextView)findViewById(R.id.tv_details_aubouchon_stat);

        buttonDetailsTirs = (Button)findViewById(R.id.bt_detailstirs);


        setupPlayerSpinner();

        // The listeners exist before onStart, where refreshStatistics builds the charts that
        // attach them.
        auBouchonListener = new AuBouchonChartListener();
        tirListener = new TirChartListener();

        setupDetailsButton();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {}

    @Override
    //AdapterView est la classe mère des Spinner, GridView,...
    //position est la position dans la liste de la valeur sélectionnée
    //id est l'id de la valeur sélectionnée dans la ligne (ça dépend de l'adapter, mais en général c'est la même valeur que position)
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        //On récupère l'item sélectionné...
        selectedPlayerName = parent.getItemAtPosition(position).toString();

        // Players are looked up by the name shown in the spinner, so names act as keys. This DAO
        // is closed before refreshStatistics opens its own TirDao.
        PlayerDao playerDao = new PlayerDao(this);
        playerDao.openDatabase();
        selectedPlayer = playerDao.findByName(selectedPlayerName);
        playerDao.close();

        refreshStatistics();
    }

    /**
     * Refreshes on every return to the activity, so statistics recorded elsewhere appear. On first
     * launch it uses the player set by setupPlayerSpinner.
     */
    @Override
    public void onStart(){
        super.onStart();
        refreshStatistics();

    }

    /**
     * The click reads selectedPlayer when it happens, so the details screen follows the current
     * spinner choice.
     */
    private void setupDetailsButton(){
        buttonDetailsTirs.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityStatistiquesJoueur.this,ActivityDetailsTirs.class);
                intent.putExtra(ActivityDetailsTirs.EXTRA_PLAYER_ID, selectedPlayer.getId());
                startActivity(intent);
            }
        });

    }

    /**
     * Maps the tapped entry back to its Slice through the index stored as entry data. It shows the
     * label and percent joined as "label: percent%" in the slice's colour.
     */
    private class TirChartListener implements OnChartValueSelectedListener {
        @Override
        public void onValueSelected(Entry e, Highlight h) {
            PieEntry pe = (PieEntry)e;
            Integer data = (Integer)pe.getData();

            Slice slice = tirStats.get(data);
            tvStat.setText(slice.label+": "+slice.percent+"%");
            tvStat.setTextColor(slice.color);
        }

        @Override
        public void onNothingSelected() {

        }
    }

    /**
     * Same mapping for the au bouchon chart. It reads the index through Entry.getData without
     * casting to PieEntry.
     */
    private class AuBouchonChartListener  implements OnChartValueSelectedListener {

        @Override
        public void onValueSelected(Entry e, Highlight h) {
            Integer data = (Integer)e.getData();

            Slice slice = auBouchonStats.get(data);
            tvAuBouchonStat.setText(slice.label+": "+slice.percent+"%");
            tvAuBouchonStat.setTextColor(slice.color);
        }

        @Override
        public void onNothingSelected() {

        }


    }
}
