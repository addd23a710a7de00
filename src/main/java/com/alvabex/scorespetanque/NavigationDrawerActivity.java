package com.alvabex.scorespetanque;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import adapters.MenuAdapter;

import model.Match;

import java.util.ArrayList;

/**
 * Classe mère des activités qui incorpore un menu latéral
 *
 */
public abstract class NavigationDrawerActivity extends BaseActivity
{
	/** Tiroir latéral */
	private DrawerLayout drawerLayout;
	/** Gestionnaire du tiroir latéral */
	private ActionBarDrawerToggle drawerToggle;
	
	/** Liste des entrées de menu */
	private ArrayList<String> menuItems;
	/** Liste visuelle des entrées de menu */
	private ListView menuList;
	/** Adapter pour la liste visuelle des entrées de menu */
	private MenuAdapter menuAdapter;

	private final int defaultTab = 1;
		
	/**
	 * Remplit la liste des entrées du menu et les traduit
	 */
	private void buildMenuItems()
	{
		// The list is cleared first because this runs in onCreate and again on every onStart
		// through refreshMenu. Without the clear, entries would pile up each time the activity
		// returns to the foreground.
		menuItems.clear();
		// The order of these additions fixes the positions used by the click switch in onCreate:
		// entry 0 opens teams and entry 10 opens the other applications. Inserting or moving an
		// entry means renumbering the cases.
		menuItems.add(getResources().getString(R.string.menu_toggle_editer));
		menuItems.add(getResources().getString(R.string.menu_toggle_players));
		menuItems.add(getResources().getString(R.string.menu_toggle_historique));
		menuItems.add(getResources().getString(R.string.menu_toggle_statjoueurs));
		menuItems.add(getResources().getString(R.string.menu_toggle_sauvegardes));
		menuItems.add(getResources().getString(R.string.menu_toggle_preferences));
		menuItems.add(getResources().getString(R.string.menu_toggle_regles));
		menuItems.add(getResources().getString(R.string.menu_toggle_multiequipes));
		menuItems.add(getResources().getString(R.string.menu_toggle_aide));
		menuItems.add(getResources().getString(R.string.menu_toggle_ma_petanque));

		// The label of the last entry follows the application's promotion flag. Because this is
		// re-read on each onStart, the label can change without recreating the activity.
		if(((SPApplication) getApplication()).isNewAppToPromote())
			menuItems.add(getResources().getString(R.string.menu_toggle_plus_d_app_nouveau));
		else
			menuItems.add(getResources().getString(R.string.menu_toggle_plus_d_app));
	}

	/** Création de l'activité */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// In this activity the home button belongs to the drawer toggle, which consumes it first
		// in onOptionsItemSelected. This flag stops BaseActivity from also treating home as a back
		// navigation.
		navigationDisabled = true;
		
		// Active le bouton home dans la barre d'actions
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
	
		// The concrete activity's content view must already contain menu_layout and menu_elements
		// here. Otherwise these lookups return null and the calls that follow throw.
		drawerLayout = (DrawerLayout) findViewById(R.id.menu_layout);
		menuList = (ListView) findViewById(R.id.menu_elements);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		
		// Initialisation de la liste des entrées
		menuItems = new ArrayList<String>();
		// The items must exist before the adapter is built. The adapter is then given this same
		// list, and refreshMenu refills it in place.
		buildMenuItems();
		menuAdapter = new MenuAdapter(this, menuItems);
		menuList.setAdapter(menuAdapter);
		
		// A closed drawer shows the menu label as title and an open drawer shows the application
		// name. invalidateOptionsMenu rebuilds the action bar items after each switch.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close)
		{
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
	        public void onDrawerClosed(View view)
			{
				getActionBar().setTitle(getResources().getString(R.string.menu));
	            invalidateOptionsMenu();
	        }  
	
	        /** Called when a drawer has settled in a completely open state */
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
	        public void onDrawerOpened(View view)
			{
	            getActionBar().setTitle(getResources().getString(R.string.app_name));
	            invalidateOptionsMenu();
	        }
	    };

	    // Synchronise l'état de l'icône du tiroir
	    drawerToggle.syncState();
	    drawerLayout.setDrawerListener(drawerToggle);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        	{
        		// While the interface is locked, the tap is refused with a toast, but the drawer
        		// is still closed below.
        		if(!locked)
        		{
		        	switch(position)
		        	{
		        	case 0 : // Ecrans de gestion des équipes
		        		openTeams();
		        		break;
	
		        	case 1 : // Ecrans de gestion des joueurs
		        		openPlayers();
		        		break;
	
		        	case 2 : // Ecran de l'historique des scores
		        		startHistory();
		        		break;
	
		        	case 3 : // Activité des Statistiques Joueurs
		        		startPlayerStats();
		        		break;
	
		        	case 4 : // Activité des parties en sauvegardes
		        		startSavedGames();
		        		break;
	
		        	case 5 : // Ecran des préférences
		        		startPreferences();
		        		break;
	
		        	case 6 : // Règles du jeu
		        		startRules();
		        		break;
		        		
		        	case 7 : // Activité du multi-équipes
		        		startMultiTeamGame();
		        		break;
		        		
		        	case 8 : // Ecran d'aide
		        		// resetHelp runs first so the dialog opens on the first page with a count
		        		// taken from helpBodies. showHelp reads helpBodies.get(helpIndex - 1) and
		        		// relies on helpIndex being at least 1.
		        		resetHelp();
		        		showHelp();
		        		break;
		        		
		        	case 9 : // Activité des nouveautés
		        		startNews();
		        		break;
		        		
		        	case 10 : // Activité des autres applications par le même développeur
		        		startPlusDApp();
		        		break;
	
		        	}
        		}else
        			showShortToast(getResources().getString(R.string.interfacelockee));

	        	// Ferme le menu
	    		drawerLayout.closeDrawer(GravityCompat.START);
        	}
        });
	 }
	
	/** Actions à réaliser si le joueur appuie sur un élément du menu */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    	// The toggle consumes home taps to open or close the drawer, so they never reach
	    	// BaseActivity's home handling.
	    	if(drawerToggle.onOptionsItemSelected(item))
	    		return true;
	    	else
	    		return super.onOptionsItemSelected(item);
	}
	 
	/** Rafraichissement */
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
	   super.onPostCreate(savedInstanceState);
	   // This syncs again after instance state is restored, so the drawer icon matches the
	   // restored open or closed state.
	   drawerToggle.syncState();
	}
	
	/** Rafraichissement */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	   super.onConfigurationChanged(newConfig);
	   drawerToggle.onConfigurationChanged(newConfig);
	}
	
	/** Ouverture de l'activité de gestion du multi-équipes */
	protected void startMultiTeamGame()
	{
		startActivity(new Intent(this, ActivityMultiEquipeNouvellePartie.class));
	}
	 
	/** Ouverture de l'activité des statistiques joueurs */
	protected void startPlayerStats()
	{
		startActivity(new Intent(this, ActivityStatistiquesJoueur.class));
	}
	
	/** Raffraichissement */
	@Override
	protected void onStart()
	{
	   super.onStart();
	   // Rebuilding on every start lets the translated labels and the promotion label follow
	   // changes made while another screen was shown.
	   refreshMenu();
	}

	/** Ouverture de l'écran d'historique */
	protected void startHistory()
	{
		startActivity(new Intent(this, HistoriqueScores.class));
	}

	/** Ouverture de l'activité des nouveautés */
	protected void startNews()
	{
		startActivity(new Intent(this, ActivityNews.class));
	}

	/** Ouverture de l'écran des parties sauvegardées */
	protected void startSavedGames()
	{
		// Request code 10 is matched in onActivityResult to reopen a saved game, and code 1 is
		// used for preferences. BaseActivity uses 11 for team editing, so these codes must stay
		// distinct.
		startActivityForResult(new Intent(this, PartiesSauvegardees.class), 10);
	}

	/** Ouverture de l'activité des applications du même développeur */
	protected void startPlusDApp()
	{
		startActivity(new Intent(this, PlusDApp.class));
	}

	/** Ouverture de l'écran des préférences */
	protected void startPreferences()
	{
		startActivityForResult(new Intent(this, ActivityPreferences.class), 1);
	}

	/** Ouverture de l'écran des règles du jeu */
	protected void startRules()
	{
		startActivity(new Intent(this, ReglesDuJeuSommaire.class));
	}

	/** Met à jour la liste d'entrées du menu */
	private void refreshMenu()
	{
		buildMenuItems();
		menuAdapter.notifyDataSetChanged();
	}
	
	/** Traite les retours d'activité */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == 10)
		{
			// Si une partie est à réouvrir
			if(resultCode == RESULT_OK)
			{
	        	// Each default applies only when the result lacks that extra. data is read without
	        	// a null check, so a RESULT_OK reply is expected to carry an Intent.
	        	long idEq1 = data.getLongExtra("idEq1", 0);
	        	long idEq2 = data.getLongExtra("idEq2", 1);
	        	int scoreEq1 = data.getIntExtra("scEq1", 0);
	        	int scoreEq2 = data.getIntExtra("scEq2", 0);
	        	long date = data.getLongExtra("date", 0);
	        	int bouchon = data.getIntExtra("bouchon", 0);
	        	int typeMatch = data.getIntExtra("typeMatch", 0);
	        	long idHisto = data.getLongExtra("idSc", -1);
	        	int typePartie = data.getIntExtra("typePartie", 3);
	        	handleNewGame(new Match(idHisto, idEq1, idEq2, scoreEq1, scoreEq2, date, bouchon, typeMatch, typePartie, this));
			}
		}else
		{
			// A new instance of the same concrete class is started and this one is finished, so
			// the screen is rebuilt with the changed preferences.
			if(requestCode == 1)
			{
				// Après l'écran des préférences, l'activité est relancée pour prendre en compte les changements
				startActivity(new Intent(this, this.getClass()));
				finish();
			}
		}
	}

	/** Traite une nouvelle partie à afficher quand l'utilisateur appelle une nouvelle activité du menu */
	abstract protected void handleNewGame(Match newGame);
}
