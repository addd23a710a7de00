/*
 * Shows, for each shot in a round's history, the player's name and the coloured result label, with
 * a modify link. Each bind opens the player DAO, looks up the shot's player by id and closes it
 * again, so every visible row costs one database lookup. Tapping modify starts ActivityNouveauTir
 * in edit mode with the shot's identifiers, then dismisses the host activity's dialog.
 */
package adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.database.PlayerDao;
import com.alvabex.scorespetanque.ActivityHistoriqueMenes;
import com.alvabex.scorespetanque.ActivityNouveauTir;
import com.alvabex.scorespetanque.R;
import model.Shot;
import model.Statistics;

import java.util.ArrayList;

/**
 * Adaptateur utilisé pour afficher, dans le historique des menes, la liste des joueurs et
 * du résultat de leur tir
 */
public final class ShotDetailsAdapter extends BaseAdapter {
    protected ActivityHistoriqueMenes activity;
    protected ArrayList<Shot> shots;
    protected LayoutInflater inflater;

    public ShotDetailsAdapter(ActivityHistoriqueMenes act, ArrayList<Shot> shots) {
        this.activity = act;
        this.shots = shots;
        this.inflater = LayoutInflater.from(act);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShotViewHolder holder;

        // Row views are inflated once and their three TextViews cached in the tag; recycled rows
        // reuse them.
        if (convertView == null) {
            holder = new ShotViewHolder();
            convertView = inflater.inflate(R.layout.adapteur_details_tir, null);
            holder.playerName = (TextView)convertView.findViewById(R.id.tv_detailstir_nomjoueur);
            holder.result = (TextView)convertView.findViewById(R.id.tv_detailstir_resultat);
            holder.modifyView = (TextView)convertView.findViewById(R.id.tv_detailstir_modifier);
            convertView.setTag(holder);
        } else {
            holder = (ShotViewHolder)convertView.getTag();
        }

        // Récupération de toutes les données à afficher
        final Shot shot = shots.get(position);


        // The DAO must be opened before findById and is closed right after. The result of findById
        // is dereferenced directly, so the shot's player id is expected to exist.
        PlayerDao playerDao = new PlayerDao(activity);
        playerDao.openDatabase();
        String playerName = playerDao.findById(shot.getPlayerId()).getName();
        playerDao.close();

        holder.playerName.setText(playerName);
        String resultName = shot.getResultLabel(activity);
        holder.result.setText(resultName);
        // The result colour is set on every bind, so a recycled row never keeps the colour of a
        // previous shot.
        holder.result.setTextColor(Statistics.getColor(shot));

        // A fresh listener is attached on each bind, so the modify link of a recycled row always
        // targets the shot now shown.
        holder.modifyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivityNouveauTir.class);
                intent.putExtra("OuverturePourModif", true);
                intent.putExtra("idEquipePourModif", shot.getTeamId());
                intent.putExtra("idJoueurPourModif", shot.getPlayerId());
                intent.putExtra("idTirPourModif", shot.getId());
                intent.putExtra("idScorePourModif", shot.getScoreId());
                intent.putExtra("resultPourModif", shot.getResult().getCode());
                activity.startActivity(intent);
                activity.dismissDialog();
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return shots.size();
    }

    @Override
    public Object getItem(int position) {
        return shots.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the shots' database ids, not positions.
        return shots.get(position).getId();
    }

    private class ShotViewHolder {
        TextView playerName;
        TextView result;
        TextView modifyView;
    }

}
