package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvabex.scorespetanque.GestionJoueurs;
import com.alvabex.scorespetanque.R;

import java.util.ArrayList;

import model.Game;
import model.Settings;

/**
 * This adapter manages the player list view
 * 
 *
 */
final public class PlayerAdapter extends BaseAdapter {
	
	/**
	 * Backing list, used as passed in; getCount and getView read it directly on every call.
	 */
	protected ArrayList<Game> players;
	protected LayoutInflater inflater;
	protected Context context;
	protected GestionJoueurs playerManager;
	protected Settings preferences;

	
	public PlayerAdapter(GestionJoueurs gj, Context mContext, ArrayList<Game> players){
		this.players = players;
		inflater = LayoutInflater.from(mContext);
		context = mContext;
		playerManager = gj;
		preferences = Settings.getInstance(mContext);
	}


	@Override
	public int getCount() {
		return players.size();
	}

	@Override
	public Object getItem(int position) {
		return players.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the list position, not player.getId(), so it is not stable across changes to
		// the list.
		return position;
	}
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		PlayerViewHolder holder;
		
		// Rows are recycled. Every visibility below is set in both branches so a reused row never
		// keeps the previous player's state.
		if (convertView == null) {
			holder = new PlayerViewHolder();
			convertView = inflater.inflate(R.layout.adapteur_gestion_joueurs, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.textView_nom_joueur);
			holder.editText = (TextView) convertView.findViewById(R.id.textView_modifier);
			holder.deleteText = (TextView) convertView.findViewById(R.id.textView_supprimer);
			holder.starImage = (ImageView) convertView.findViewById(R.id.iv_etoile);
			
			convertView.setTag(holder);		
		} else {
			holder = (PlayerViewHolder) convertView.getTag();
		}
		
		final Game player = players.get(position);
		
		holder.nameText.setText(player.getName()); // le nom
		// A base player cannot be deleted. The parent of deleteText is hidden as a whole and
		// must be a LinearLayout for the cast.
		if(!player.isBase()){ // supprimer
			((LinearLayout)holder.deleteText.getParent()).setVisibility(View.VISIBLE);
			// Binding receives only the view, not the position or the player.
			playerManager.bindDeleteButton(holder.deleteText);
		} else {
			((LinearLayout)holder.deleteText.getParent()).setVisibility(View.GONE);
		}
		playerManager.bindEditButton(holder.editText); // editer
		// The star marks only the entry whose id equals the stored favorite player id.
		if(preferences.getFavoritePlayerId() == player.getId()){
			holder.starImage.setVisibility(View.VISIBLE);
		} else {
			holder.starImage.setVisibility(View.GONE);
		}
		playerManager.bindFavoriteButton(holder.nameText);// etoile
		
		return convertView;
        
    }
	
	private class PlayerViewHolder {
		ImageView starImage;
		TextView deleteText;
		TextView editText;
		TextView nameText;
	}

}
