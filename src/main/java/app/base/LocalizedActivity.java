package app.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.alvabex.scorespetanque.SPApplication;

/**
 * La classe de base pour nos activités, elle nous permet d'appliquer la bonne locale à
 * l'application
 */
public class LocalizedActivity extends Activity {

    public void showLongToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
    }

    public void showShortToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Converts with a fixed factor per density bucket, and unlisted densities use densityDpi / 160.
     * Example: 10 dp at DENSITY_HIGH gives 15 px, and at DENSITY_XXHIGH gives 30.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Refreshes the metrics from the current display before densityDpi is read.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        double conversionFactor;

        switch(displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                conversionFactor = 0.75;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                conversionFactor = 1.;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                conversionFactor = 1.5;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                conversionFactor = 2.;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                conversionFactor = 3.;
                break;
            default:
                conversionFactor = displayMetrics.densityDpi / (double) DisplayMetrics.DENSITY_DEFAULT;
        }

        return (int)(dp*conversionFactor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Au lancement de l'écran, on applique la locale choisie

        Configuration config = getResources().getConfiguration();
        // Runs after super.onCreate but before a subclass inflates its layout, so that layout's
        // strings resolve in the chosen locale.
        config.locale = ((SPApplication) getApplication()).getCurrentLocale();
        // On active la traduction ici
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
    }

    // Aucune journalisation n'est faite
    public static void logDebug(String message) {
    }

}
