/*
 * Feeds a list with one row per round of a match. Each row shows the running score with the
 * leading side highlighted, the points the round gave and to which side, and a detail icon for
 * each side that has stored shots. Running scores are computed once into scoreRows, indexed like
 * rounds, while each row loads its own shots through a TirDao. Icon clicks are wired through the
 * owning activity.
 */
package adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvabex.scorespetanque.ActivityHistoriqueMenes;
import com.alvabex.scorespetanque.R;

import java.util.ArrayList;

import app.database.TirDao;
import model.Match;
import model.Player.Team;
import model.Round;
import model.Shot;

final public class MeneAdapter extends BaseAdapter {
	
	 /**
	  * Html.fromHtml renders the text between this and highlightClose in the highlight color.
	  */
	 private final String highlightOpen = "<font color='#83F288'>";
	 private final String highlightClose = "</font>";

	protected ArrayList<Round> rounds;
	protected LayoutInflater inflater;
	protected ActivityHistoriqueMenes activity;
	/**
	 * Holds the two running scores for each round, read at index 0 and 1, in the same order as
	 * rounds. It stays empty until the first getView call.
	 */
	protected ArrayList<ArrayList<Integer>> scoreRows;
	
	protected Match game;
	
	public MeneAdapter(ActivityHistoriqueMenes activity, ArrayList<Round> rounds, Match game){
		this.rounds = rounds;
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		scoreRows = new ArrayList<ArrayList<Integer>>();
		this.game = game;
	}


	@Override
	public int getCount() {
		return rounds.size();
	}

	@Override
	public Object getItem(int position) {
		return rounds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return rounds.get(position).getId();
	}
	
	
	@Override
    public View getView(final int position, View convertView, ViewGroup group) {
		MeneViewHolder holder;
		
		if (convertView == null) {
			holder = new MeneViewHolder();
			convertView = inflater.inflate(R.layout.adapter_mene, null);
			holder.team1PointsText = (TextView) convertView.findViewById(R.id.tv_adapt_mene_date);
			holder.team1Icon = (ImageView) convertView.findViewById(R.id.iv_ictir_eq1);
			holder.scoreText = (TextView) convertView.findViewById(R.id.tv_adapt_mene_score);
			holder.team2PointsText = (TextView) convertView.findViewById(R.id.tv_adapt_mene_points);
			holder.team2Icon = (ImageView) convertView.findViewById(R.id.iv_ictir_eq2);
			
			convertView.setTag(holder);		
		} else {
			holder = (MeneViewHolder) convertView.getTag();
		}
		
		Round round = rounds.get(position);
		
		// Computed only while the list is empty, so later rows reuse the result of the first call.
		if(scoreRows.size()==0)
			scoreRows.addAll(Round.cumulativeScores(rounds, game.getTeamId(Team.EQUIPE_1)));
		
		// display score on 1 row
		String scoreHtml;
		// The larger running score is highlighted and a tie shows both plain. For 7 and 5 the text
		// is the highlighted 7 followed by " - 5".
		if(scoreRows.get(position).get(0)>scoreRows.get(position).get(1))
			scoreHtml = highlightOpen + scoreRows.get(position).get(0) + highlightClose + " - " + scoreRows.get(position).get(1);
		else if(scoreRows.get(position).get(0)<scoreRows.get(position).get(1))
			scoreHtml = scoreRows.get(position).get(0) + " - " + highlightOpen + scoreRows.get(position).get(1) + highlightClose;
		else
			scoreHtml = scoreRows.get(position).get(0) + " - " + scoreRows.get(position).get(1);
		holder.scoreText.setText(Html.fromHtml(scoreHtml));
		
		// points of the round, shown on the side of the team that scored them
		boolean drawnRound = round.getScore() == 0;
		TextView winnerPointsText, otherPointsText;
		// The scoring team's side gets the text, and the other side is cleared.
		if(round.getTeamId() == game.getTeamId(Team.EQUIPE_1)) {
			winnerPointsText = holder.team1PointsText;
			otherPointsText = holder.team2PointsText;
		} else {
			// Any team id other than team 1's, including a drawn round's, puts the text on team
			// 2's side.
			otherPointsText = holder.team1PointsText;
			winnerPointsText = holder.team2PointsText;
		}
		
		if(!drawnRound) {
			// manche gagnée : gagné X points
			winnerPointsText.setTextSize(18);
			String ptUnit;
			// One point gives "(+1 pt)" and 3 points give "(+3 pts)".
			ptUnit = round.getScore()==1?"pt":"pts";
			winnerPointsText.setText("(+"+round.getScore()+" "+ptUnit+")");
			// The other side is cleared because a recycled row may still hold the text of another
			// round.
			otherPointsText.setText("");
		} else {
			// mène nulle
			winnerPointsText.setTextSize(15);
			winnerPointsText.setText("("+activity.getResources().getString(R.string.bd_historique_menes_menenulle)+")");
			otherPointsText.setText("");
		}
		
		// A database connection is opened and closed for every row drawn.
		TirDao dao = new TirDao(activity);
		dao.openDatabase();
		ArrayList<Shot> tirs = dao.getTirsByMene(round.getId());
		dao.close();
		
		// Both icons are hidden first so a recycled row keeps no icon from another round.
		holder.team1Icon.setVisibility(View.INVISIBLE);
		holder.team2Icon.setVisibility(View.INVISIBLE);
		
		if(tirs.size()>0){
			// tirs existent pour la mène, on peut donc afficher les details
			for(Shot tir : tirs){
				if(game.getTeamId(Team.EQUIPE_1) == tir.getTeamId()){
					holder.team1Icon.setVisibility(View.VISIBLE);
					// Receives the round id, the one-based row number and the shot's team id, once
					// for each matching shot.
					activity.setDetailsClickListener(holder.team1Icon, round.getId(), position+1, tir.getTeamId());
				}
				else if(game.getTeamId(Team.EQUIPE_2) == tir.getTeamId()){
					holder.team2Icon.setVisibility(View.VISIBLE);
					activity.setDetailsClickListener(holder.team2Icon, round.getId(), position+1, tir.getTeamId());	
				}				
			}
		}
		
		return convertView;        
    }
	  
	private class MeneViewHolder {
		TextView team1PointsText;
		ImageView team1Icon;
		TextView scoreText;
		TextView team2PointsText;
		ImageView team2Icon;
	}

}
