/*
 * Tracks whether an expandable view is expanded, along with an integer hint. It saves both into a
 * Bundle under fixed keys and reads them back from it. When the restored state is expanded, it
 * asks a parent CoordinatorLayout to update the views that depend on this one. onSaveState and
 * onRestoreState must use the same key strings.
 */
package app.expand;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableStateHelper {

    public final View view;
    public boolean expanded = false;
    public int expandedComponentIdHint = 0;

    /**
     * The widget is cast to View, so passing an ExpandableWidget that is not a View throws
     * ClassCastException here.
     */
    public ExpandableStateHelper(com.google.android.material.expandable.ExpandableWidget expandable) {
        this.view = (View) expandable;
    }

    /**
     * Only a direct CoordinatorLayout parent is notified; any other parent, or none, means nothing
     * happens.
     */
    public final void requestDependentLayout() {
        ViewParent parent = view.getParent();
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
        }
    }

    public void onRestoreState(Bundle bundle) {
        expanded = bundle.getBoolean("expanded", false);
        expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
        // Only an expanded restore triggers the dependent update; a collapsed restore leaves
        // layout alone.
        if (expanded) {
            requestDependentLayout();
        }
    }

    public Bundle onSaveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
        return bundle;
    }

    public int getExpandedComponentIdHint() {
        return expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpandedComponentIdHint(int id) {
        expandedComponentIdHint = id;
    }
}
