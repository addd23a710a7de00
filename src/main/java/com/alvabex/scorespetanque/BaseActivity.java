package com.alvabex.scorespetanque;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.LocalizedActivity;

import model.Match;
import model.Player;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Classe reprenant les comportements standards de l'application Ma
 * Pétanque
 *
 */
@SuppressWarnings("WeakerAccess")
public abstract class BaseActivity extends LocalizedActivity
{
	/** Etat de blocage de l'interface */
	protected boolean locked;
	/** Navigation par l'utilisateur désactivée ? (via le bouton home de la barre d'actions) */
	protected boolean navigationDisabled;
	/** Tag des logs */
	private static final String LOG_TAG = "com.example.scorespetanque.b";

	/** Numéro du menu */
	protected int menuResId;

	/** Boite de dialogue actuellement ouverte */
	protected AlertDialog dialog;
	/** Vue de la boite de dialogue ouverte */
	protected View dialogView;

	/** Code de requête du retour de l'édition des équipes */
	private final int teamEditRequest = 11;

	/** Liste complète des explications d'aide */
	protected ArrayList<String> helpBodies;
	/** Liste complète des titres des explications d'aide */
	protected ArrayList<String> helpTitles;
	/** Préfixe sur l'aide à afficher (pour choisir la section de l'aide à consulter) */
	protected String helpPrefix;
	/** Index de l'onglet d'aide actuellement visualisé dans la liste complète des explications d'aide */
	private int helpIndex;
	/** Nombre d'explications d'aide */
	private int helpCount;
	
	/** Crée l'action liée au bouton "home" qui se trouve en haut à gauche de l'écran
	 *
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void enableHomeUp()
	{
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/** Appelé quand un message d'activation de la version premium est reçu
	 *
	 */
	protected void onPremiumChanged(boolean lPremium)
	{

	}

	/** Réagit à la réception d'un message
	 *
	 */
	private BroadcastReceiver premiumReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// getBooleanExtra yields false when the extra is absent, so a message without it is
			// treated as non-premium.
			Boolean lPremium = intent.getBooleanExtra("premium", false);
			onPremiumChanged(lPremium);
			Log.d(LOG_TAG, "Reception msg Premium : " + lPremium);
		}
	};

	/** Appelé quand les données de gestion des équipes sont mises à jour */
	protected abstract void onTeamsUpdated(ArrayList<Player> mis_a_jour);

	/** Appelé quand des équipes ont été supprimées */
	protected abstract void onTeamsRemoved(ArrayList<Long> supprimes);

	/** Appelé quand l'utilisateur a cliqué sur le bouton "Annuler" de l'interface
	 *
	 */
	protected void onCancelAction()
	{
	}

	/** Appelé quand l'utilisateur a cliqué sur le bouton valider de l'interface
	 *
	 */
	protected void onValidateAction()
	{
	}

	/** Réception des éventuels retours d'activité
	 * Les données de mise à jour/suppression des équipes sont transmises à onTeamsUpdated et onTeamsRemoved
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The reply uses counts plus 1-based indexed keys. For example, two updated teams arrive
		// as nomEquipeMaj1/idEquipeMaj1 and nomEquipeMaj2/idEquipeMaj2. A missing count reads as
		// 0, and the subclass hooks are then still called with empty lists.
		if(requestCode == teamEditRequest && resultCode == RESULT_OK)
		{
			// Mise à jour des équipes
    		int nbEquipesMaj = data.getIntExtra("nbEquipesMaj", 0);
    		ArrayList<Player> equipesMaj = new ArrayList<>();
    		for(int i = 1; i <= nbEquipesMaj; i++)
    		{
    			String nom = data.getStringExtra("nomEquipeMaj" + i);
    			// A missing id gives -1 and a missing flag gives true.
    			long id = data.getLongExtra("idEquipeMaj" + i, -1);
    			boolean deBase = data.getBooleanExtra("deBaseEquipeMaj" + i, true);
    			equipesMaj.add(new Player(id, nom, deBase));
    		}
    		onTeamsUpdated(equipesMaj);

    		// Suppression des équipes
    		int nbEquipesSupp = data.getIntExtra("nbEquipesSupp", 0);
    		ArrayList<Long> equipesSupp = new ArrayList<>();
    		for(int i = 1; i <= nbEquipesSupp; i++)
    		{
    			long id = data.getLongExtra("idEquipeSupp" + i, -1);
    			equipesSupp.add(id);
    		}
    		onTeamsRemoved(equipesSupp);
		}
	}
	
	/** Création de l'activité
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    
		dialogView = null;
		dialog = null;
	    navigationDisabled = false;
	    
	    // Chargement de l'aide
	    helpBodies = new ArrayList<String>();
	    helpTitles = new ArrayList<String>();
	    helpPrefix = "";
	    helpIndex = 0;
	    helpCount = 0;
	    
	    // This is the default action bar menu. A subclass may replace menuResId after this call
	    // and before onCreateOptionsMenu inflates it.
	    menuResId = R.menu.menu_general;

	    // Enregistrement du récepteur des messages premium
	    LocalBroadcastManager.getInstance(this).registerReceiver(premiumReceiver,
            new IntentFilter("com.alvabex.scorespetanque.EvtPremium"));
	}
	
	/** Remplissage de la barre d'actions
	 *
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Remplissage avec les éléments du menu menuResId
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(menuResId, menu);
		enableHomeUp();
		return super.onCreateOptionsMenu(menu);
	}

	/** Destruction de l'activité
	 *
	 */
	@Override
	protected void onDestroy()
	{
		// The receiver registered in onCreate is removed here, so each registration and removal
		// stay paired one to one per instance.
		super.onDestroy();
		// Désenregistrement du récepteur des messages premium
		LocalBroadcastManager.getInstance(this).unregisterReceiver(premiumReceiver);

		// Cancelling the open dialog keeps it from outliving the activity's window. The cancel
		// listener clears the same fields.
		if(dialog != null)
		{
			dialog.cancel();
			dialogView = null;
			dialog = null;
		}
	}
	
	/** Réaffichage des nouveautés de la version
	 *
	 */
	private void showWhatsNew()
	{
		// The what's-new text is found by a resource name built from the version code: versionCode
		// 42 looks for nouveautes_version_42. When getIdentifier returns 0, nothing opens. If the
		// package lookup fails, verCode stays Integer.MIN_VALUE, and the minus sign cannot appear
		// in a resource name.
		PackageInfo pInfo = null;
		String version = "";
		int verCode = Integer.MIN_VALUE;
		try
		{
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			verCode = pInfo.versionCode;
			version = pInfo.versionName;
		}catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		Intent intent = new Intent(this, ActivityNouveautesVersion.class);
		int nvVersionId = getResources().getIdentifier("nouveautes_version_" + verCode, "string", getPackageName());
		if(nvVersionId != 0)
		{
			intent.putExtra("nvVersion", nvVersionId);
			intent.putExtra("nvVersionVersionName", version);
			intent.putExtra("versionCode", verCode);
			startActivity(intent);
		}
	}

	/** Met à jour l'état grisé des boutons précédent / suivant de l'aide
	 *
	 */
	private void updateHelpButtons()
	{
		// Help pages are numbered from 1 to helpCount. With helpCount 3, page 1 disables
		// "previous" and page 3 disables "next".
		@SuppressWarnings("ConstantConditions") Button nextButton = (Button) dialogView.findViewById(R.id.aide_bouton_suivant);
		if(helpIndex == helpCount)
			nextButton.setEnabled(false);
		else
			nextButton.setEnabled(true);

		@SuppressWarnings("ConstantConditions") Button previousButton = (Button) dialogView.findViewById(R.id.aide_bouton_precedent);
		if(helpIndex == 1)
			previousButton.setEnabled(false);
		else
			previousButton.setEnabled(true);
	}

	/** Listener pour la fermeture d'une boîte de dialogue
	 * Remet à zéro l'apparence des boîtes de dialogue
	 */
	private DialogInterface.OnCancelListener dismissListener = new DialogInterface.OnCancelListener()
	{
		// dialogView doubles as the "a dialog is open" guard in showAbout, showHelp and showShare.
		// Clearing it here is what allows the next dialog to open.
		@Override
		public void onCancel(DialogInterface arg0)
		{
			dialogView = null;
			dialog = null;
		}
	};

	/** Listener pour la fermeture d'une boîte de dialogue
	 * Remet à zéro l'apparence des boîtes de dialogue
	 */
	private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			dialogView = null;
			BaseActivity.this.dialog = null;
		}
	};
	
	/** Ouvre la boîte de dialogue de l'affichage "A propos" */
	protected void showAbout()
	{
		// Nothing opens while another dialog's view is still held.
		if(dialogView == null)
		{
			// Crée une boite de dialogue modale
			AlertDialog.Builder boite = new AlertDialog.Builder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			dialogView = inflater.inflate(R.layout.bd_apropos, null);
			boite.setCancelable(true);
			boite.setTitle(getResources().getString(R.string.bd_a_propos_titre));
			boite.setView(dialogView);
			boite.setPositiveButton(getResources().getString(R.string.valider), okClickListener);
			boite.setOnCancelListener(dismissListener);
	
			// Version
			PackageInfo pInfo = null;
			try
			{
				// The lookup asks for this application's own package. If it is not found, the
				// version text stays empty.
				pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			}catch (PackageManager.NameNotFoundException e)
			{
				pInfo = null;
			}
			@SuppressWarnings("ConstantConditions") TextView textview_version = (TextView) dialogView.findViewById(R.id.boitedialogue_apropos_textview_version);
			textview_version.setText(pInfo != null ? pInfo.versionName : "");
			dialog = boite.create();
			// Showing a dialog on the window of a finishing activity can fail, so the dialog is
			// created but not shown in that case.
			if(!isFinishing())
				dialog.show();
		}
	}
	
	/** Listener pour la fermeture d'une boîte de dialogue
	 * (remet à zéro l'apparence des boîtes de dialogue et la présentation de l'explication d'aide)
	 */
	private DialogInterface.OnClickListener closeHelpListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			dialogView = null;
			BaseActivity.this.dialog = null;
			// Closing with the button sets both counters to 0, so the next opening must go through
			// resetHelp. Cancelling goes through dismissListener and keeps the current page
			// instead.
			helpIndex = helpCount = 0;
		}
	};

	/** Affiche l'explication d'aide suivante
	 *
	 */
	private View.OnClickListener nextHelpListener = new View.OnClickListener()
	{
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		public void onClick(View arg0)
		{
			helpIndex++;
			// The clamp keeps the index at or below helpCount, so get(helpIndex - 1) stays in
			// range.
			helpIndex = Math.min(helpIndex, helpCount);
			@SuppressWarnings("ConstantConditions") TextView texte_aide = (TextView) dialogView.findViewById(R.id.textview_aide_corps);

			texte_aide.setText(helpBodies.get(helpIndex-1));
			// The body TextView keeps its previous scroll offset, so each new page is scrolled
			// back to the top.
			texte_aide.scrollTo(0, 0);
			dialog.setTitle(getResources().getString(R.string.bd_aide_titre) + " - " + helpTitles.get(helpIndex-1));
			updateHelpButtons();

		}
	};

	/** Affiche l'explication d'aide précédente
	 *
	 */
	private View.OnClickListener previousHelpListener = new View.OnClickListener()
	{
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		public void onClick(View arg0)
		{
			helpIndex--;
			// The clamp keeps the index at or above 1, the first page.
			helpIndex = Math.max(helpIndex, 1);
			@SuppressWarnings("ConstantConditions") TextView texte_aide = (TextView) dialogView.findViewById(R.id.textview_aide_corps);
			texte_aide.setText(helpBodies.get(helpIndex-1));
			texte_aide.scrollTo(0, 0);
			dialog.setTitle(getResources().getString(R.string.bd_aide_titre) + " - " + helpTitles.get(helpIndex-1));
			updateHelpButtons();
		}
	};
	
	/** Ouvre la boîte de dialogue d'aide
	 *
	 */
	protected void showHelp()
	{
			if(dialogView == null)
			{
				// helpCount is only set by resetHelp, so callers run resetHelp first. With no help
				// loaded, helpCount is 0 and a message is shown instead of the dialog.
				if(helpCount > 0)
				{
					// Crée une boite de dialogue modale
					AlertDialog.Builder aide = new AlertDialog.Builder(this);
					LayoutInflater inflater = LayoutInflater.from(this);
					dialogView = inflater.inflate(R.layout.bd_aide, null);
					aide.setCancelable(true);
					aide.setView(dialogView);
					aide.setPositiveButton(getResources().getString(R.string.fermer), closeHelpListener);
					aide.setOnCancelListener(dismissListener);

					// Listeners
					if(helpCount > 1)
					{
						// Display starts at page 1, so "previous" starts disabled. With a single
						// page, the whole button row is hidden instead.
						@SuppressWarnings("ConstantConditions") Button bouton = (Button) dialogView.findViewById(R.id.aide_bouton_precedent);
						bouton.setOnClickListener(previousHelpListener);
						bouton.setEnabled(false);

						@SuppressWarnings("ConstantConditions") Button boutonSuivant = (Button) dialogView.findViewById(R.id.aide_bouton_suivant);
						boutonSuivant.setOnClickListener(nextHelpListener);
					} else
					{
						@SuppressWarnings("ConstantConditions") LinearLayout layoutBoutons = (LinearLayout) dialogView.findViewById(R.id.layout_aide_boutons);
						layoutBoutons.setVisibility(View.GONE);
					}

					// Aide
					@SuppressWarnings("ConstantConditions") TextView texte_aide = (TextView) dialogView.findViewById(R.id.textview_aide_corps);
					// The page shown is the current helpIndex. After a cancel without resetHelp,
					// this reopens on the page last viewed.
					texte_aide.setText(helpBodies.get(helpIndex-1));
					// The movement method lets long bodies scroll inside the TextView.
					texte_aide.setMovementMethod(new ScrollingMovementMethod());
					aide.setTitle(getResources().getString(R.string.bd_aide_titre) + " - " + helpTitles.get(helpIndex-1));

					// Affiche la boîte de dialogue
					dialog = aide.create();
					if(!isFinishing())
						dialog.show();
				}else
					showLongToast(getResources().getString(R.string.bd_aide_pasdaide));
			}
	}
	
	/** Listener pour la notation de l'appli sur le store
	 * (remet à zéro l'apparence des boîtes de dialogue)
	 */
	private DialogInterface.OnClickListener rateClickListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			BaseActivity.this.dialog = null;
			dialogView = null;
			final String appName = getPackageName();
			try 
			{
			    // The market scheme opens the store app. If no activity handles it, the store's
			    // web page is opened instead.
			    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
			} catch (android.content.ActivityNotFoundException anfe) {
			    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
			}
		}
	};
	
	/** Listener pour le partage de l'appli via les réseaux sociaux */
	private DialogInterface.OnClickListener shareClickListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			BaseActivity.this.dialog = null;
			dialogView = null;

			Intent intent = new Intent(Intent.ACTION_SEND);
		    intent.setType("text/plain");

		    // Lien en français ou en anglais
		    String locale = Locale.getDefault().getLanguage();
		    String lienLang = "";
		    // Any language other than French gets the English link suffix.
		    if(locale.compareTo("fr") != 0)
		    	lienLang = "?lang=en";
		    logDebug("COMPLEMENT : "+lienLang);

		    // Creates the message to be shared
		    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.bd_partager_sujetMsg));
		    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.bd_partager_msg_court) + "http://www.app-site.example/googleplay.php" + lienLang);

		    // Display chooser
		    try {
		        startActivity(Intent.createChooser(intent, getResources().getString(R.string.bd_partager_partager)));
		    } catch (android.content.ActivityNotFoundException ex) {
		    	showLongToast(getResources().getString(R.string.bd_partager_erreur));
		    }
		}
	};
	
	/** Ouvre la boîte de dialogue de partage
	 */
	protected void showShare()
	{
			if(dialogView == null)
			{
				// Crée une boite de dialogue modale
				AlertDialog.Builder share = new AlertDialog.Builder(this);
				LayoutInflater inflater = LayoutInflater.from(this);
				dialogView = inflater.inflate(R.layout.bd_partager, null);
				share.setCancelable(true);
				share.setTitle(getResources().getString(R.string.bd_partager_titre));
				share.setView(dialogView);
				share.setPositiveButton(getResources().getString(R.string.bd_partager_noter), rateClickListener);
				share.setNegativeButton(getResources().getString(R.string.bd_partager_partager), shareClickListener);
				share.setOnCancelListener(dismissListener);
				@SuppressWarnings("ConstantConditions") TextView textview_explications = (TextView) dialogView.findViewById(R.id.boitedialogue_partager_textview2);
				// The two highlighted phrases are wrapped in font tags and passed as the two
				// format arguments of bd_partager_explications2. That string must keep two
				// placeholders, in this order.
				int couleurVerte = getResources().getColor(R.color.texteVert);
				String libelle = getResources().getString(R.string.bd_partager_enlanotant);
				String maskEnLaNotant = "<font color="+couleurVerte+">" + libelle + "</font>";
				libelle = getResources().getString(R.string.bd_partager_partagezla);
				String maskPartagezLa = "<font color="+couleurVerte+">" + libelle + "</font>";
				String texte = getResources().getString(R.string.bd_partager_explications2);
				texte = String.format(texte, maskEnLaNotant, maskPartagezLa);
				textview_explications.setText(Html.fromHtml(texte));

				// Affiche la boîte de dialogue
				dialog = share.create();
				if(!isFinishing())
					dialog.show();
			}
	}

	/** Repositionne l'aide sur la première explication */
	protected void resetHelp()
	{
	    helpCount = helpBodies.size();
	    helpIndex = 1;
	}
	
	/** Défini le préfixe des explications d'aide à consulter
	 *
	 */
	public void setHelpSection(String prefixLink)
	{
	    helpPrefix = prefixLink;
		// An empty prefix loads nothing. Otherwise titles are read from 1 up to the first missing
		// one. With prefix "x", it reads x_aide_titre1 and x_aide_corps1, then x_aide_titre2, and
		// so on. Each title needs a matching body, since getString throws for an id of 0. Results
		// are appended to the existing lists, and the helpIndex field is left unchanged.
		if(helpPrefix.compareTo("") != 0)
		{
			int helpResIdTitre = getResources().getIdentifier(helpPrefix + "_aide_titre1", "string", getPackageName());
		    int helpResIdCorps; 
			int numero = 1;
			while(helpResIdTitre != 0)
			{
			    helpTitles.add(getResources().getString(helpResIdTitre));
		    	helpResIdCorps = getResources().getIdentifier(helpPrefix + "_aide_corps" + numero, "string", getPackageName());
			    helpBodies.add(getResources().getString(helpResIdCorps));
			    numero++;
			    helpResIdTitre = getResources().getIdentifier(helpPrefix + "_aide_titre" + numero, "string", getPackageName());
			}
		}
	}
	
	/** Gestion du clic sur un des éléments de menu
	 *
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case R.id.action_partager_from_menu :
		case R.id.action_partager:
			if(!locked)
				showShare();
			else
				showShortToast(getResources().getString(R.string.interfacelockee));
			return true;

		case R.id.action_aide :
			if(!locked)
			{
				resetHelp();
				showHelp();
			}else
				showShortToast(getResources().getString(R.string.interfacelockee));
			return true;
			
		// Ok
		case R.id.action_valider:
			// Validate and cancel are not gated by the lock, unlike the dialogs above.
			onValidateAction();
			return true;

		case android.R.id.home:
			// Home acts as back unless navigation is disabled, and onBackPressed still refuses it
			// while locked.
			if(!navigationDisabled)
				onBackPressed();
        	return true;

		// Cancel
		case R.id.action_annuler:
			onCancelAction();
			return true;
        	
		case R.id.action_apropos:
			if(!locked)
				showAbout();
			else
				showShortToast(getResources().getString(R.string.interfacelockee));
			return true;

		case R.id.action_nouveautes:
			if(!locked)
				showWhatsNew();
			else
				showShortToast(getResources().getString(R.string.interfacelockee));
            return true;

			default :
			return super.onOptionsItemSelected(item);
		}
	}   
    
	/** Retour en arrière par l'utilisateur 
	 * (via le bouton home ou via la touche retour du téléphone)
	 */
	@Override
	public void onBackPressed()
	{
		// The lock covers both the device back key and the home button, since home goes through
		// here.
		if(!locked)
			super.onBackPressed();
		else
			showShortToast(getResources().getString(R.string.interfacelockee));
	}

	/* Gestion des Intent */
	/* ****************** */
	
	/** Ouvre l'écran d'historique des mènes
	 * pour les deux équipes précisées
	 */
	public void openScoreHistory(long idEquipeHome, long idEquipeVis, Match match)
	{
    	Intent intent = new Intent(this, ActivityHistoriqueMenes.class);

    	// Id des équipes
    	intent.putExtra("idEq1", idEquipeHome);
    	intent.putExtra("idEq2", idEquipeVis);
    	// match must be non-null.
    	intent.putExtra("idScore", match.getId());
    	
    	startActivity(intent);
	}

	protected void openTeams()
	{
		// Comparing simple class names keeps the teams screen from being stacked on top of itself.
		if (this.getClass().getSimpleName().compareTo("GestionEquipes") != 0)
		{
			Intent startGestionEquipes = new Intent(this, GestionEquipes.class);
			startActivity(startGestionEquipes);
		}
	}

	protected void openPlayers()
	{
		if (this.getClass().getSimpleName().compareTo("GestionJoueurs") != 0)
		{
			Intent startGestionJoueurs = new Intent(this, GestionJoueurs.class);
			startActivity(startGestionJoueurs);
		}
	}
}
