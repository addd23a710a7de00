/*
 * Supplies a ListView with one text row per string of the rules summary, reusing row views through
 * a holder stored in each view's tag.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvabex.scorespetanque.R;
import com.alvabex.scorespetanque.ReglesDuJeuSommaire;

import java.util.ArrayList;

/**
 * Adapter utilisé pour remplir la liste du sommaire des règles de jeu
 * Relie le layout d'un élément de la liste aux données à afficher
 */

public class ArticleAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	protected ReglesDuJeuSommaire activity;
	protected ArrayList<String> items;

	public ArticleAdapter(ReglesDuJeuSommaire activity, ArrayList<String> theListe) {
		items = theListe;
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
	}

	public int getCount() { return items.size(); }
	public Object getItem(int position) { return items.get(position); }
	/**
	 * Ids are simply positions; the adapter keeps no other identity for its items.
	 */
	public long getItemId(int position) { return position; }


	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A row is inflated only when no recycled view is passed in; its TextView is found once
		// and cached in the tag, so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapteur_article, null);
			holder.articleText = (TextView)convertView.findViewById(R.id.textview_article);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// The list is kept by reference, not copied, so changes made to it show up on the next
		// getView.
		String article = items.get(position);
		holder.articleText.setText(article);
		
		return convertView;
	}

	private class ViewHolder{
		TextView articleText;
	}

}
