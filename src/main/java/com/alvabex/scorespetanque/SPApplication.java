package com.alvabex.scorespetanque;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.alvabex.scorespetanque.inapppurchase.IabHelper;
import com.alvabex.scorespetanque.inapppurchase.Inventory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.database.SettingsDao;

import billing.BillingResult;

import model.Settings;

import java.util.Locale;

/**
 * Objet Application
 */
public class SPApplication extends Application {

	private static final String TAG = SPApplication.class.getCanonicalName();

	// Version courante de la promotion d'application
	private final int appPromoVersion = 1;

	// gestion de la system/language locale
	private Locale systemLocale;
	private Locale currentLocale;
	private boolean newAppToPromote = false;
	
	private IabHelper billingHelper;
	
	
	/**
	 * Permet de savoir si une nouvelle application doit être promue.
	 */
	private boolean shouldPromoteNewApp() {
		
		// -1 means no version has been stored yet. Returns true on first run or when
		// appPromoVersion is higher than the stored value. Examples: stored -1 gives true, stored
		// 0 with current 1 gives true, stored 1 with current 1 gives false.
		SharedPreferences appPromoPref = this.getSharedPreferences("appPromotion", Context.MODE_PRIVATE);
		// The file name and key must match those written in markAppPromoSeen.
		String appPromoPrefName = "version_app_promo";
		
		// récupération de la version NUMÉRIQUE enregistrée pour la promotion de l'application
		int savedVersionAppPromo = appPromoPref.getInt(appPromoPrefName, -1);
		Log.d(TAG, "checkNewAppToPromote, savedVersionAppPromo : "+savedVersionAppPromo);
		Log.d(TAG, "checkNewAppToPromote, currentVersionAppPromo : "+appPromoVersion);
		
		// new app once
		if (appPromoVersion == savedVersionAppPromo) {
			return false;
		}
		// first time only
		else if (savedVersionAppPromo == -1) { 
			Log.d(TAG, "checkNewAppToPromote, newAppToPromote : "+true);
			return true;
		} 
		// update to a newer app or not
		else if (appPromoVersion > savedVersionAppPromo) {
			Log.d(TAG, "checkNewAppToPromote, upgrade. newAppToPromote : "+true);
			return true;
		}
		else {
			return false;
		}
	}
	
	
	private void createNotificationChannel() {
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			CharSequence name = getString(R.string.channel_name);
			String description = getString(R.string.channel_description);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel("mainNotificationsChannel", name, importance);
			channel.setDescription(description);
			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}
	
	private void setupBilling() {
		String base64EncodedPublicKey = 
		"YOUR_BASE64_ENCODED_PUBLIC_KEY";
		billingHelper = new IabHelper(this, base64EncodedPublicKey);

		/**
		 * Après l'initialisation, vérifier si l'utilisateur a déjà acheté une licence premium
		 */
		billingHelper.startSetup(new IabHelper.OnSetupFinishedListener() {

			@Override
			public void onSetupFinished(BillingResult result) {
				// On setup failure the premium state is left unchanged.
				if (!result.isSuccess()) {
					// Oups: nous ne pouvons pas utiliser l'API de facturation (a cause de probleme d'init).
					Log.d(TAG, "Problem setting up In-app Billing: " + result);
				}
				else {
					IabHelper.OnInventoryFinishedListener gotInventoryListener = new IabHelper.OnInventoryFinishedListener() {

						@Override
						public void onInventoryFinished(BillingResult result, Inventory inventory) {
							if (result.isFailure()) {
								Toast.makeText(SPApplication.this, getResources().getString(R.string.devenezpremium_erreurconnexion), Toast.LENGTH_LONG).show();
							}
							else {
								// Owning any one of these three product ids enables premium.
								if (inventory.hasPurchase("sp_premium") ||
									inventory.hasPurchase("sp_premium_4") ||
									inventory.hasPurchase("sp_premium_6")) {
									Log.w(TAG, "L'utilisateur a achete le produit Premium.");
									setPremium(true);
								}
								else {
									Log.w(TAG, "L'utilisateur n'a pas achete le produit Premium.");
									setPremium(false);
								}
							}

							//dispose of the class to ensure memory release of resources
							if (billingHelper != null) {
								try {
									billingHelper.dispose();
								} catch (IabHelper.IabAsyncInProgressException e) {
									e.printStackTrace();
								}
							}
							billingHelper = null;
						}
					};
					
					// The inventory is queried only after a successful setup.
					try {
						billingHelper.queryInventoryAsync(false, null, null, gotInventoryListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}
	
	
	/**
	 * Applique la locale selon les préférences utilisateur
	 */
	public void applyLocale() {
		Settings settings = Settings.getInstance(this);
		
		// mettre la Locale à la system par défaut
		if( settings.getLanguage().getCode().equals("def") ) {
			currentLocale = systemLocale;
		} else {
			currentLocale = new Locale(settings.getLanguage().getCode());
		}
		
		Resources res = getResources();
	    DisplayMetrics resDisplayMetrics = res.getDisplayMetrics();
	    Configuration resConfig = res.getConfiguration();
	    resConfig.locale = currentLocale;
	    // Updates the application resources, so strings loaded after this call use currentLocale.
	    res.updateConfiguration(resConfig, resDisplayMetrics);
	}
	
	
	/**
	 * Détermine le mode Premium quand celui ci est changé.
	 */
	public void setPremium(boolean isPremium) {
		Log.w(TAG, " /!\\ Utilisateur est premium : "+isPremium);
		Settings settings = Settings.getInstance(this);
		
		// Settings are saved to the database before the intent is sent.
		settings.setConfirmExit(isPremium);

		SettingsDao settingsDao = new SettingsDao(this);
		settingsDao.openDatabase();
		settingsDao.saveSettings(settings);
		settingsDao.close();
		
		//Prévenir du changement de settings
		Intent intent = new Intent("com.alvabex.scorespetanque.EvtPremium");
        intent.putExtra("premium", isPremium);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	
	/**
	 * Memorise que l'utilisateur a vu la promotion de l'application.
	 */
	public void markAppPromoSeen() {
		SharedPreferences appPromoPref = this.getSharedPreferences("appPromotion", Context.MODE_PRIVATE);
		String appPromoPrefName = "version_app_promo";
		SharedPreferences.Editor prefEdit = appPromoPref.edit();
		prefEdit.putInt(appPromoPrefName, appPromoVersion);
		prefEdit.apply();
		Log.d(TAG, "checkNewAppToPromote, svg version_app_promo : "+appPromoVersion);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		createNotificationChannel();
		
		// Must be captured before applyLocale, which uses it for the "def" language.
		systemLocale = Locale.getDefault();
		
		applyLocale();
		
		setupBilling();
		
		// Computed once per start. markAppPromoSeen updates the preferences but not this field, so
		// isNewAppToPromote keeps its value until the next start.
		this.newAppToPromote = this.shouldPromoteNewApp();
		
		SharedPreferences newsPref = this.getSharedPreferences("news_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEdit = newsPref.edit();
		// Reset to false at every application start.
		prefEdit.putBoolean("voir_les_news_pas_maintenant", false);
		prefEdit.apply();
	}
	public Locale getCurrentLocale() {
		return currentLocale;
	}
	public boolean isNewAppToPromote() {
		return newAppToPromote;
	}
}
