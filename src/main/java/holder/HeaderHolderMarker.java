/*
 * The same zero-height empty row as BaseHolderMarker, under its own class name.
 */
package holder;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Marker row standing for a list header; like BaseHolderMarker it shows nothing.
 */
public class HeaderHolderMarker extends BaseHolderMarker {

    public HeaderHolderMarker(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
