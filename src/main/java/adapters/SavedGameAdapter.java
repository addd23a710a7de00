/*
 * Feeds a list with one row per saved match, showing both team names, the match date and its
 * current score, plus load and delete actions. Team names are looked up by id in a TeamDatabase
 * that is opened and closed for every row drawn. The load and delete views are handed to the
 * owning activity, which receives only the view, not the row or the match.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvabex.scorespetanque.PartiesSauvegardees;
import com.alvabex.scorespetanque.R;

import java.util.ArrayList;

import app.database.TeamDatabase;
import model.Match;
import model.Player.Team;

/**
 * This adapter manages the saved game list view
 * 
 *
 */
public class SavedGameAdapter extends BaseAdapter {
	
	protected ArrayList<Match> games;
	protected LayoutInflater inflater;
	protected Context context;
	protected PartiesSauvegardees activity;
	
	public SavedGameAdapter(PartiesSauvegardees activity, Context mContext, ArrayList<Match> games){
		this.games = games;
		inflater = LayoutInflater.from(mContext);
		context = mContext;
		this.activity = activity;
	}


	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the list position, so it changes when earlier matches are removed.
		return position;
	}
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		SavedGameViewHolder holder;
		
		if (convertView == null) {
			holder = new SavedGameViewHolder();
			convertView = inflater.inflate(R.layout.adapteur_score_sauve, null);
			holder.team1NameText = (TextView) convertView.findViewById(R.id.textView_nom_equipe_1);
			holder.team2NameText = (TextView) convertView.findViewById(R.id.textView_nom_equipe_2);
			holder.loadText = (TextView) convertView.findViewById(R.id.textView_charger);
			holder.dateText = (TextView) convertView.findViewById(R.id.textView_date);
			holder.deleteText = (TextView) convertView.findViewById(R.id.textView_supprimer);
			
			convertView.setTag(holder);		
		} else {
			holder = (SavedGameViewHolder) convertView.getTag();
		}
		
		Match match = games.get(position);
		
		// selects the two teams
		TeamDatabase dao = new TeamDatabase(context);
		// The database must be open before both lookups and is closed once both names are read.
		dao.openDatabase();
		String team1 = dao.findTeamById(match.getTeamId(Team.EQUIPE_1)).getName();
		String team2 = dao.findTeamById(match.getTeamId(Team.EQUIPE_2)).getName();
		dao.close();
		
		holder.team1NameText.setText(team1);
		holder.team2NameText.setText(team2);
		// Joins the string resources le and scoreCourant with the formatted date and both scores.
		// For a 13 to 8 score this gives "<le> <date>. <scoreCourant> 13 - 8".
		holder.dateText.setText(
				context.getResources().getString(R.string.le)
				+" "
				+match.formatDate()
				+". "
				+context.getResources().getString(R.string.scoreCourant)
				+" "
				+match.getScore(Team.EQUIPE_1)
				+" - "
				+match.getScore(Team.EQUIPE_2)
				);
		
		// Both bindings run on every getView call, recycled rows included, so each view is bound
		// again each time it is shown.
		activity.setOpenMatchClick(holder.loadText);
		activity.setDeleteClick(holder.deleteText);
		
		return convertView;
        
    }
	
	private class SavedGameViewHolder {
		TextView team1NameText;
		TextView team2NameText;
		TextView loadText;
		TextView dateText;
		TextView deleteText;
	}

}
