package ui;

import android.view.Window;
import android.view.WindowManager;

import model.Settings;

/**
 * Applique à la fenêtre les préférences d'affichage : luminosité forcée et blocage de la veille
 */
public class ThemeUtils {

    /**
     * Force la luminosité au maximum (brillanceMax) et garde l'écran allumé (lockVeille) selon les préférences
     */
    public static void applyWindowTheme(Window window, Settings settings) {
        if (settings.isForceBrightness()) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
            window.setAttributes(params);
        }
        if (settings.isKeepScreenOn()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Rend à la fenêtre la luminosité du système et autorise de nouveau la veille
     */
    public static void restoreWindowTheme(Window window, Settings settings) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
