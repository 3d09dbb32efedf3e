package app.viewanim;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * View property animations.
 */
public class ViewAnimations {

    public static PropertyAnimation animate(View view) {
        return new PropertyAnimation(ViewCompat.animate(view));
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
