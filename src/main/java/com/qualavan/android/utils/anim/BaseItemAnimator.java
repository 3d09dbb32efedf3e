/*
 * Removals take their own path: animateRemove only queues a holder, and runPendingAnimations
 * starts every queued one before handing over to DefaultItemAnimator for the rest. A holder sits
 * first in the pending list, then in the running one, and isRunning counts both, so RecyclerView's
 * finish callback waits for removals too. endAnimation and endAnimations drain both lists and
 * reset alpha, so recycled views come back visible.
 */
package com.qualavan.android.utils.anim;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A DefaultItemAnimator whose remove animation subclasses can replace: removals are collected and
 * run through {@link #animateRemoveImpl} (a fade-out unless overridden); the implementation keeps
 * the holder in {@link #mRemoveAnimations} while it runs, dispatches start and finish, and calls
 * {@link #dispatchFinishedWhenDone} at the end. Adds, moves and changes are the default ones.
 */
public class BaseItemAnimator extends DefaultItemAnimator {

    private final ArrayList<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<RecyclerView.ViewHolder>();
    protected final ArrayList<RecyclerView.ViewHolder> mRemoveAnimations = new ArrayList<RecyclerView.ViewHolder>();

    /** A ViewPropertyAnimatorListener with empty callbacks. */
    protected static class VpaListenerAdapter implements ViewPropertyAnimatorListener {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }

    /** The same empty listener, under the name some animators use. */
    public static class AnimationListenerAdapter extends VpaListenerAdapter {
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Stops any animation still running on the view, so the fade starts from its current
        // state. Returning true asks RecyclerView to call runPendingAnimations; super is not
        // called, so DefaultItemAnimator never sees removals.
        ViewCompat.animate(holder.itemView).cancel();
        mPendingRemovals.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        // The list is copied and cleared before starting, so holders move from pending to running,
        // and changes to the pending list during the loop cannot disturb it.
        ArrayList<RecyclerView.ViewHolder> removals = new ArrayList<RecyclerView.ViewHolder>(mPendingRemovals);
        mPendingRemovals.clear();
        for (RecyclerView.ViewHolder holder : removals) {
            animateRemoveImpl(holder, null);
        }
        // Removals start first; DefaultItemAnimator then runs its own queued adds, moves and
        // changes.
        super.runPendingAnimations();
    }

    /** Runs the remove animation of one holder: a fade-out. */
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder, final ViewPropertyAnimatorUpdateListener callback) {
        final View view = holder.itemView;
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
        // Added before the animation starts, so isRunning is already true while it runs.
        mRemoveAnimations.add(holder);
        animation.setDuration(getRemoveDuration()).alpha(0).setListener(new VpaListenerAdapter() {
            @Override
            public void onAnimationStart(View view) {
                dispatchRemoveStarting(holder);
            }

            @Override
            public void onAnimationEnd(View view) {
                // Clears the listener so a later animation on the same view does not call back
                // into this one; alpha goes back to 1 because the view will be recycled and shown
                // again.
                animation.setListener(null);
                view.setAlpha(1);
                dispatchRemoveFinished(holder);
                // Removed before the check, so the last removal to finish sees isRunning as false
                // and reports that all animations are done.
                mRemoveAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }
        });
        if (callback != null) {
            animation.setUpdateListener(callback);
        }
        animation.start();
    }

    /** Reports that all animations finished, once none is pending or running. */
    protected void dispatchFinishedWhenDone() {
        // isRunning covers pending and running removals as well as DefaultItemAnimator's own
        // animations, so the finish is reported only once all of them are idle.
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public boolean isRunning() {
        return !mPendingRemovals.isEmpty() || !mRemoveAnimations.isEmpty() || super.isRunning();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        // A pending holder never started, so it is finished here directly, with its alpha reset.
        if (mPendingRemovals.remove(item)) {
            item.itemView.setAlpha(1);
            dispatchRemoveFinished(item);
        }
        if (mRemoveAnimations.contains(item)) {
            // Cancelling runs the animation's end callback, which dispatches the finish.
            ViewCompat.animate(item.itemView).cancel();
        }
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        // Walks from the end so that removing by index does not shift the entries still to be
        // visited.
        for (int i = mPendingRemovals.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = mPendingRemovals.remove(i);
            item.itemView.setAlpha(1);
            dispatchRemoveFinished(item);
        }
        for (int i = mRemoveAnimations.size() - 1; i >= 0; i--) {
            // Each cancel runs the end callback, which removes that holder and can shrink the
            // list, so the index is checked against the current size.
            if (i < mRemoveAnimations.size()) {
                ViewCompat.animate(mRemoveAnimations.get(i).itemView).cancel();
            }
        }
        super.endAnimations();
    }
}
