/*
 * Only holds the callback interface below; it has no state or methods of its own.
 */
package app.share;

/**
 * Helpers of the chat screen.
 */
public class ChatMsgHelper {

    /**
     * Told when the block relation with the chat partner changes, to redraw the block panel.
     */
    public interface BlocklistChatMsgCallback {
        void refreshView();
    }
}
