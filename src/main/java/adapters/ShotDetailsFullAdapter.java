/*
 * Renders the full list of recorded shots: player name, team name, short date, coloured result, a
 * modify link, and a link whose state depends on whether the shot belongs to a game. Each bind
 * queries the player DAO and the team database separately, opening and closing each around a
 * single lookup. Modify starts ActivityNouveauTir in edit mode, flagged as coming from the
 * statistics screen. When the game link is active, it loads the match only at click time and opens
 * that match's round history.
 */
package adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.database.PlayerDao;
import app.database.ScoreDao;
import app.database.TeamDatabase;
import com.alvabex.scorespetanque.ActivityDetailsTirs;
import com.alvabex.scorespetanque.ActivityHistoriqueMenes;
import com.alvabex.scorespetanque.ActivityNouveauTir;
import com.alvabex.scorespetanque.R;
import model.Match;
import model.Player;
import model.Shot;
import model.Statistics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Adaptateur utilisé pour afficher la liste des tirs faits
 */
public final class ShotDetailsFullAdapter extends BaseAdapter {
    protected ActivityDetailsTirs activity;
    protected ArrayList<Shot> shots;
    protected LayoutInflater inflater;

    public ShotDetailsFullAdapter(ActivityDetailsTirs act, ArrayList<Shot> shots) {
        this.activity = act;
        this.shots = shots;
        this.inflater = LayoutInflater.from(act);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FullShotViewHolder holder;

        // Six TextViews are looked up once per inflated row and kept in the tag for recycled rows.
        if (convertView == null) {
            holder = new FullShotViewHolder();
            convertView = inflater.inflate(R.layout.adapteur_details_tirs_complet, null);
            holder.playerName = (TextView)convertView.findViewById(R.id.tv_detailstircomplet_nomjoueur);
            holder.result = (TextView)convertView.findViewById(R.id.tv_detailstircomplet_resultat);
            holder.modifyView = (TextView)convertView.findViewById(R.id.tv_detailstircomplet_modifier);
            holder.teamName = (TextView)convertView.findViewById(R.id.tv_detailstircomplet_nomequipe);
            holder.date = (TextView)convertView.findViewById(R.id.tv_detailstircomplet_date);
            holder.viewGameLink = (TextView)convertView.findViewById(R.id.tv_detailstircomplet_voirlapartie);
            convertView.setTag(holder);
        } else {
            holder = (FullShotViewHolder)convertView.getTag();
        }

        // Récupération de toutes les données à afficher
        final Shot shot = shots.get(position);


        // Each DAO is opened, queried once and closed before the next one is used. Both lookups
        // are dereferenced directly, so the shot's player and team ids must resolve.
        PlayerDao playerDao = new PlayerDao(activity);
        playerDao.openDatabase();
        String playerName = playerDao.findById(shot.getPlayerId()).getName();
        playerDao.close();

        TeamDatabase teamDao = new TeamDatabase(activity);
        teamDao.openDatabase();
        // The team record is read as a Player object; only its name is used here.
        Player team = teamDao.findTeamById(shot.getTeamId());
        teamDao.close();

        // shot.getDate() is treated as epoch milliseconds and printed with a two-digit day, month
        // and year pattern in the French locale.
        Date theDate = new Date((shot.getDate()));
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yy", Locale.FRANCE);

        holder.playerName.setText(playerName);
        String resultName = shot.getResultLabel(activity);
        holder.result.setText(resultName);
        holder.result.setTextColor(Statistics.getColor(shot));
        holder.teamName.setText(team.getName());
        holder.date.setText(sdfDate.format(theDate));

        // The listener is rebound on every call, so the link on a recycled row targets the current
        // shot.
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
                // Unlike the round-history adapter, this adds depuisStats and closes no dialog
                // after starting the editor.
                intent.putExtra("depuisStats", true);
                activity.startActivity(intent);
            }
        });

        // There are three cases. A score id above zero with a round id above zero gives an active
        // green link. A score id with no round id means a round still in progress. No score id
        // means no game. Example: scoreId 4 with roundId 0 shows the in-progress text in the or
        // colour with no click handler.
        if (shot.getScoreId() > 0) {
            // On a une partie associée
            if (shot.getRoundId() > 0) {
                // La mène est enregistrée, on peut voir la partie
                holder.viewGameLink.setText(activity.getResources().getString(R.string.details_tirs_voirlapartie));
                holder.viewGameLink.setTextColor(activity.getResources().getColor(R.color.lightGreen));
                holder.viewGameLink.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The match is fetched when the link is tapped, not during binding, so
                        // scrolling adds no score query. Its two team ids and the score id are
                        // passed to ActivityHistoriqueMenes.
                        long scoreId = shot.getScoreId();
                        ScoreDao dao = new ScoreDao(activity);
                        dao.openDatabase();
                        Match match = dao.findById(scoreId);
                        dao.close();

                        Intent intent = new Intent(activity, ActivityHistoriqueMenes.class);
                        intent.putExtra("idEq1", match.getTeamId(Player.Team.EQUIPE_1));
                        intent.putExtra("idEq2", match.getTeamId(Player.Team.EQUIPE_2));
                        intent.putExtra("idScore", scoreId);
                        activity.startActivity(intent);
                    }
                });
            } else {
                // C'est une mène en cours
                holder.viewGameLink.setText(activity.getResources().getString(R.string.details_tirs_meneencours));
                holder.viewGameLink.setTextColor(activity.getResources().getColor(R.color.or));
                // Clearing the listener stops a recycled row from keeping a live link to another
                // shot's game.
                holder.viewGameLink.setOnClickListener(null);
            }
        } else {
            // Aucune partie associée
            holder.viewGameLink.setText(activity.getResources().getString(R.string.details_tirs_pasdepartie));
            holder.viewGameLink.setTextColor(activity.getResources().getColor(R.color.texteRouge));
            // For the same reason, a row reused from a linked shot must lose its click handler.
            holder.viewGameLink.setOnClickListener(null);
        }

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
        // Returns the shot's own id rather than its position.
        return shots.get(position).getId();
    }

    private class FullShotViewHolder {
        TextView playerName;
        TextView teamName;
        TextView date;
        TextView result;
        TextView modifyView;
        TextView viewGameLink;
    }

}
