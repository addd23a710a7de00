package animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Vide le bandeau du timer de mène au fil de la durée de l'animation
 */
public class TimerAnimation extends Animation {
    private final View view;

    public TimerAnimation(View view) {
        this.view = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Le bandeau se réduit de toute sa largeur vers la gauche
        transformation.getMatrix().setScale(1f - interpolatedTime, 1f, 0f, view.getHeight() / 2f);
    }
}
