/*
 * Builds the rows of the slide-out menu from a list of labels, recycling row views through a
 * cached holder. One entry is drawn in colours that depend on whether the application currently
 * has a new app to promote; it is recognised by matching either of two resource strings. Every
 * other entry uses the standard menu colours.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvabex.scorespetanque.R;
import com.alvabex.scorespetanque.SPApplication;

import java.util.ArrayList;

/**
 * Adapter utilisé pour remplir le menu latéral coulissant
 * Relie le layout d'un élément du menu aux données à afficher
 */

public class MenuAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	protected ArrayList<String> items;
	protected Activity activity;

	public MenuAdapter(Activity activity, ArrayList<String> theListe) {
		items = theListe;
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
	}

	public int getCount() { return items.size(); }
	public Object getItem(int position) { return items.get(position); }
	public long getItemId(int position) { return position; }


	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder;

		// Inflates a row only when nothing is recycled, and caches its label TextView in the tag.
		if (convertView == null) {
			holder = new MenuViewHolder();
			convertView = inflater.inflate(R.layout.menu_element, null);
			holder.labelText = (TextView)convertView.findViewById(R.id.menu_time_zone_name);
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder)convertView.getTag();
		}

		String menuElement = items.get(position);
		// Labels are matched by exact string equality against both resource variants, so the check
		// follows the translations of the current locale.
		if (menuElement.compareTo(activity.getResources().getString(R.string.menu_toggle_plus_d_app)) == 0 || menuElement.compareTo(activity.getResources().getString(R.string.menu_toggle_plus_d_app_nouveau)) == 0) {
			// When isNewAppToPromote is true the entry uses the or and background_app colours;
			// otherwise it uses texteVert with blanc text.
			if (((SPApplication)activity.getApplication()).isNewAppToPromote()) {
				holder.labelText.setBackgroundColor(activity.getResources().getColor(R.color.or));
				holder.labelText.setTextColor(activity.getResources().getColor(R.color.background_app));
			} else {
				holder.labelText.setBackgroundColor(activity.getResources().getColor(R.color.texteVert));
				holder.labelText.setTextColor(activity.getResources().getColor(R.color.blanc));
			}
		} else {
			// Every branch sets both colours because a recycled row may still carry the
			// highlighted colours of another entry.
			holder.labelText.setBackgroundColor(activity.getResources().getColor(R.color.background_score));
			holder.labelText.setTextColor(activity.getResources().getColor(R.color.blanc));
		}
		holder.labelText.setText(menuElement);
		
		return convertView;
	}

	private class MenuViewHolder {
		TextView labelText;
	}

}
