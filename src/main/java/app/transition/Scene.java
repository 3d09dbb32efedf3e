/*
 * Keeps the current Scene of a root view in a view tag; exit runs exitAction only when this scene
 * is the one stored on sceneRoot, and needs sceneRoot to be non-null.
 */
package app.transition;

import android.view.ViewGroup;

public class Scene {

    public ViewGroup sceneRoot;
    public Runnable exitAction;

    public void exit() {
        if (getCurrentScene(sceneRoot) == this) {
            if (null != exitAction) {
                exitAction.run();
            }
        }
    }

    public static Scene getCurrentScene(ViewGroup sceneRoot) {
        return (Scene) sceneRoot.getTag(com.qualavan.android.R.id.transition_current_scene);
    }

    public static void setCurrentScene(ViewGroup sceneRoot, Scene scene) {
        sceneRoot.setTag(com.qualavan.android.R.id.transition_current_scene, scene);
    }

}
