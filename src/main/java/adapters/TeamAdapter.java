package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvabex.scorespetanque.GestionEquipes;
import com.alvabex.scorespetanque.R;

import java.util.ArrayList;

import model.Player;
import model.Settings;

/**
 * This adapter manages the team list view
 * 
 *
 */
public class TeamAdapter extends BaseAdapter {
	
	/**
	 * Backing list, used as passed in; getCount and getView read it directly on every call.
	 */
	protected ArrayList<Player> teams;
	protected LayoutInflater inflater;
	protected Context context;
	protected GestionEquipes teamManager;
	protected Settings preferences;
	
	/**
	 * Reads the Settings instance once, but getFavoriteTeamId is queried again on every getView, so
	 * the star follows the current setting.
	 */
	public TeamAdapter(GestionEquipes ge, Context mContext, ArrayList<Player> teams){
		this.teams = teams;
		inflater = LayoutInflater.from(mContext);
		context = mContext;
		teamManager = ge;
		preferences = Settings.getInstance(mContext);
	}


	@Override
	public int getCount() {
		return teams.size();
	}

	@Override
	public Object getItem(int position) {
		return teams.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the list position, so it is not stable across changes to the list.
		return position;
	}
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		TeamViewHolder holder;
		
		// Rows are recycled. Every view state set below must be set in both branches, or a
		// recycled row keeps the previous team's state.
		if (convertView == null) {
			holder = new TeamViewHolder();
			convertView = inflater.inflate(R.layout.adapteur_gestion_equipes, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.textView_nom_equipe);
			holder.editText = (TextView) convertView.findViewById(R.id.textView_modifier);
			holder.deleteText = (TextView) convertView.findViewById(R.id.textView_supprimer);
			holder.starImage = (ImageView) convertView.findViewById(R.id.iv_etoile);
			
			convertView.setTag(holder);		
		} else {
			holder = (TeamViewHolder) convertView.getTag();
		}
		
		final Player team = teams.get(position);
		
		holder.nameText.setText(team.getName());
		
		// A base team has no delete action. The whole parent of deleteText is hidden, and that
		// parent must be a LinearLayout or the cast throws.
		if(!team.isBase()){
			((LinearLayout)holder.deleteText.getParent()).setVisibility(View.VISIBLE);
			// The bind methods receive only the view, not the position or the team.
			teamManager.bindDeleteButton(holder.deleteText);
		} else {
			((LinearLayout)holder.deleteText.getParent()).setVisibility(View.GONE);
		}
		
		teamManager.bindEditButton(holder.editText);
		// The star marks only the team whose id equals the stored favorite team id.
		if(preferences.getFavoriteTeamId() == team.getId()){
			holder.starImage.setVisibility(View.VISIBLE);
		} else {
			holder.starImage.setVisibility(View.GONE);
		}
		teamManager.bindFavoriteButton(holder.nameText);		
		
		return convertView;
        
    }
	
	private class TeamViewHolder {
		ImageView starImage;
		TextView deleteText;
		TextView editText;
		TextView nameText;
	}
	

}
