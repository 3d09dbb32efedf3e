/*
 * Offers BlockListManager's block-button holder among the chat view helpers; the nested subclass
 * adds nothing and passes its constructor arguments on unchanged.
 */
package app.share;

import android.content.Context;
import android.view.View;

import com.qualavan.android.http.HttpAPI;

/**
 * View helpers of the chat screen.
 */
public class ChatViewHelper {

    /**
     * The block panel of a chat or profile view.
     */
    public static class BlockButtonHolder extends BlockListManager.BlockButtonHolder {

        public BlockButtonHolder(Context context, HttpAPI.HttpAPIShortcuts shortcuts, View rootView, long userId) {
            super(context, shortcuts, rootView, userId);
        }
    }
}
