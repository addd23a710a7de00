/*
 * Feeds the match history list. Each row shows the date, both team names with their scores colored
 * by who leads, and an icon for the match type. It can also show the number of recorded rounds
 * with a link to their details. Team names come from a TeamDatabase and round counts from a
 * MeneDao, each opened and closed inside getView for every row. Clicks go back to the owning
 * HistoriqueScores activity, which toggles a match's type by list position or opens the round
 * history for a match.
 */
package adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvabex.scorespetanque.HistoriqueScores;
import com.alvabex.scorespetanque.R;

import java.util.ArrayList;

import app.database.MeneDao;
import app.database.TeamDatabase;
import model.Match;
import model.Player;
import model.Player.Team;
import model.Round;
import model.Settings;

/**
 * This adapter manages the game list view
 * 
 *
 */
public class ScoreHistoryAdapter extends BaseAdapter {

	ArrayList<Match> scores;
	protected HistoriqueScores activity;
	LayoutInflater inflater;
	
	/**
	 * Copied from Settings.isConfirmExit() once in the constructor. Because it is a primitive
	 * copy, it does not follow later changes to that setting while this adapter lives.
	 */
	private boolean showMenes;
	
	public ScoreHistoryAdapter(HistoriqueScores a, ArrayList<Match> scores){
		this.scores = scores;
		activity = a;
		inflater = LayoutInflater.from(activity);
		showMenes = Settings.getInstance(activity).isConfirmExit(); 
	}
	
	@Override
	public int getCount() {
		return scores.size();
	}

	@Override
	public Match getItem(int position) {
		return scores.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the list position. The match's own id is set on the type icon's parent
		// instead.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder;
		
		if (convertView == null) {
			holder = new HistoryViewHolder();
			convertView = inflater.inflate(R.layout.adapteur_historique_scores, null);
			holder.dateText = (TextView) convertView.findViewById(R.id.textView_date);
			holder.team1NameText = (TextView) convertView.findViewById(R.id.textView_score1);
			holder.team1ScoreText = (TextView) convertView.findViewById(R.id.textView_score2);
			holder.team2ScoreText = (TextView) convertView.findViewById(R.id.textView_score3);
			holder.team2NameText = (TextView) convertView.findViewById(R.id.textView_score4);
			holder.typeImage = (ImageView) convertView.findViewById(R.id.imageView_typeMatch);
			holder.menesLayout = (LinearLayout) convertView.findViewById(R.id.ll_nb_menes);
			holder.menesCountText = (TextView) convertView.findViewById(R.id.textView_nb_menes);
			holder.detailsText = (TextView) convertView.findViewById(R.id.textView_voir);
			
			convertView.setTag(holder);		
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		
		final Match match = scores.get(position);
		
		TeamDatabase dao = new TeamDatabase(activity);
		dao.openDatabase();
		// These final locals are captured by the details click listener created further down.
		final Player team1 = dao.findTeamById(match.getTeamId(Team.EQUIPE_1));
		final Player team2 = dao.findTeamById(match.getTeamId(Team.EQUIPE_2));
		dao.close();
		
		// Date
		String dateFormat = activity.getResources().getString(R.string.historiquesscores_partieJoueeLe);
		// The resource string is a format pattern that takes the formatted date as its one
		// argument.
		String dateFormatted = String.format(dateFormat, match.formatDate());
		holder.dateText.setText(dateFormatted);
		
		// Score
		int scoreColor1 = match.getScore(Team.EQUIPE_1) > match.getScore(Team.EQUIPE_2)?activity.getResources().getColor(R.color.texteVert):activity.getResources().getColor(R.color.texteRouge);
		// Each side is green only when it is strictly ahead, and a tie colors both red. For 13 to
		// 8, team 1 is green and team 2 is red.
		int scoreColor2 = match.getScore(Team.EQUIPE_2) > match.getScore(Team.EQUIPE_1)?activity.getResources().getColor(R.color.texteVert):activity.getResources().getColor(R.color.texteRouge);
		holder.team1NameText.setText(team1.getName());
		// The color int is concatenated into a font tag that Html.fromHtml parses.
		holder.team1ScoreText.setText(Html.fromHtml("<font color="+scoreColor1+">"+match.getScore(Team.EQUIPE_1)+"</font>"));
		holder.team2ScoreText.setText(Html.fromHtml("<font color="+scoreColor2+">"+match.getScore(Team.EQUIPE_2)+"</font>"));
		holder.team2NameText.setText(team2.getName());
		
		switch(match.getType()){
		case AMICAL:
			holder.typeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.amical));
			break;
		case COMPETITION:
			holder.typeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.compet));
			break;
		}
		
		// A new listener is set on every getView call, so a recycled icon toggles the type of the
		// row now shown at this position.
		holder.typeImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.toggleMatchType(position);
			}
		});
		((LinearLayout)holder.typeImage.getParent()).setId((int)match.getId());
		
		
		// When rounds are shown, each row queries the round list only to count it.
		if(showMenes){
			holder.menesLayout.setVisibility(View.VISIBLE);
			MeneDao mdao = new MeneDao(activity);
			mdao.openDatabase();
			ArrayList<Round> rounds = mdao.getMenesForScore(match.getId());
			int nbMenes = rounds.size();
			mdao.close();
			int greenColor = activity.getResources().getColor(R.color.texteVert);
			int redColor = activity.getResources().getColor(R.color.texteRouge);
			String msg = "";
			// With recorded rounds, the count and a green link are shown, and the link opens the
			// round history with both team ids and the match. With none, the count is hidden and a
			// red no-details text is set and made non-clickable.
			if(nbMenes>0){
				holder.menesCountText.setVisibility(View.VISIBLE);
				holder.menesCountText.setText(String.format(activity.getResources().getString(R.string.historiquesscores_nb_menes), String.valueOf(nbMenes)));
				msg = "<font color="+greenColor+">"+activity.getResources().getString(R.string.voir)+"</font>";
				holder.detailsText.setClickable(true);
				holder.detailsText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						activity.openScoreHistory(team1.getId(), team2.getId(), match);
					}
				});
			} else {
				holder.menesCountText.setVisibility(View.INVISIBLE);
				msg = "<font color="+redColor+">"+activity.getResources().getString(R.string.pas_de_details)+"</font>";
				holder.detailsText.setClickable(false);
			}
			// Both branches reach this line, so msg always holds one of the two colored texts.
			holder.detailsText.setText(Html.fromHtml(msg));
		} else
			holder.menesLayout.setVisibility(View.GONE);
		
		return convertView;
	}
	
	private class HistoryViewHolder {
		TextView team1NameText;
		TextView team2NameText;
		TextView team1ScoreText;
		TextView team2ScoreText;
		TextView menesCountText;
		TextView dateText;
		TextView detailsText;
		LinearLayout menesLayout;
		ImageView typeImage;
	}
}
