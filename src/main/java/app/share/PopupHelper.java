/*
 * Builds popups over an activity's window and reuses them by tag through a static map of weak
 * references, so a repeated call does not inflate the layout again. obtainPopup looks up the
 * cached popup and drops it if it belongs to another Window. Otherwise it inflates the layout,
 * runs the initializer once and caches the result, and the caller then shows it. CustomPopup pairs
 * each popup with a separate dim window that is shown before the popup and removed shortly after
 * the popup closes. In the menus, each item dismisses the popup before it navigates, and the
 * create entry only opens when the account's credit is high enough.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qualavan.android.R;
import com.qualavan.android.activity.NewSearchActivity;
import com.qualavan.android.activity.ShareContactQRCodeActivity;
import com.qualavan.android.qrcode.CaptureActivity;
import com.qualavan.android.v2.module.channel.create.ChannelCreateActivity;
import com.qualavan.latest.chat.MyCreditActivity;
import com.qualavan.latest.chat.SimpleMessageDialog;
import com.qualavan.latest.contact.AddContactActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PopupHelper {
    /**
     * The keys are the tags (strings in this file) and the values are weak, so a popup can be
     * collected once nothing else holds it. Entries are never removed, so a key can map to a
     * cleared reference, and every lookup treats that the same as a missing entry.
     */
    public static HashMap<Object,WeakReference<CustomPopup>> popupsByTag = new HashMap<>();

    /**
     * Acts only when the tag is non-null, is known, and its popup still exists and is showing; in
     * every other case nothing happens.
     */
    public static void dismissByTag(String tag){
        PopupWindow pop = null;
        if(tag != null && popupsByTag.containsKey(tag)){
            pop = popupsByTag.get(tag).get();
        }
        if(pop != null && pop.isShowing()){
            pop.dismiss();
        }
    }

    /**
     * Uses the same lookup as dismissByTag, so a collected popup or an unknown tag reports false.
     */
    public static boolean isShowingByTag(String tag){
        PopupWindow pop = null;
        if(tag != null && popupsByTag.containsKey(tag)){
            pop = popupsByTag.get(tag).get();
        }
        return pop != null && pop.isShowing();
    }

    /**
     * Runs once per newly built popup, before it is cached and returned. Listeners, sizes and
     * dimAmount set here carry over to every later reuse of that popup.
     */
    public interface PopupInitializer{
        void init(CustomPopup popup);
    }

    /**
     * Returns the cached popup for the tag only if it was built for this same window. Otherwise it
     * builds a focusable MATCH_PARENT popup. With a null tag a new popup is built on every call
     * and never cached.
     */
    public static CustomPopup obtainPopup(Activity activity, Window window, int layoutResId, Object tag, PopupInitializer initializer){
        CustomPopup popup = null;
        if(tag != null && popupsByTag.containsKey(tag)){
            popup = popupsByTag.get(tag).get();
            // Compares the Window by identity. A popup made for another activity's window is
            // rebuilt, and so is one whose window was collected, because windowRef.get() then
            // returns null.
            if (popup != null && popup.windowRef.get() != window) {
                popup = null;
            }
        }
        if (popup == null) {
            // With a null parent the layout root's own layout params are not applied, so the
            // popup's width and height decide its size.
            View contentView = LayoutInflater.from(window.getContext()).inflate(layoutResId, null, false);
            popup = new CustomPopup(window, contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            if(initializer != null){
                initializer.init(popup);
            }
            if(tag != null){
                // Overwrites any earlier entry for the tag, including one that was bound to a
                // different window.
                popupsByTag.put(tag, new WeakReference<CustomPopup>(popup));
            }
        }
        return popup;
    }

    public static void showCreateEntry(final Activity activity) {
        // The threshold is inclusive: a credit of 85 opens channel creation, while 84 shows the
        // upgrade dialog instead.
        boolean creditEnough = AccountManager.getInstance().getCredit() >= 85;
        if(creditEnough){
            ChannelCreateActivity.Companion.start(activity);
        }else{
            showUpgradeDialog(activity);
        }
    }

    public static void showStickerGuide(final Activity host, final View v) {
        // Returns early unless the anchor is attached to a window (it has a token) and is visible,
        // since a popup cannot be shown against a view without a window token.
        if (host == null || v == null || v.getWindowToken() == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        // The anchor's height is read when the delayed runnable runs, 200 ms later, not when this
        // method is called.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                final int vheight = v.getHeight();
                PopupHelper.obtainPopup(host, host.getWindow(), R.layout.pop_sticker_guide, "sticker_guide", new PopupInitializer() {
                    @Override
                    public void init(CustomPopup popup) {
                        // A dimAmount of 0 makes showDim skip the dim window, so this guide is not
                        // dimmed.
                        popup.dimAmount = 0f;
                        popup.setupBackKey().setupTouchDismiss();
                        View box = popup.getContentView().findViewById(R.id.sticker_img_container);
                        // The bottom padding is the anchor height minus 8dp; for example, a 120px
                        // anchor at density 2 gives 120 - 16 = 104px. The padding is set only when
                        // the popup is first built for this window, so a cached popup keeps the
                        // value it was first given.
                        box.setPadding(0, 0, 0, vheight - DensityUtils.dpToPx(host, 8f));
                    }
                }).showAtLocation(v, 0, 0, 0);
            }
        }, 200);
    }

    public static void showUpgradeDialog(final Activity activity) {
        // Only a FragmentActivity can host the DialogFragment; for any other activity nothing is
        // shown.
        if(activity instanceof FragmentActivity){
            FragmentActivity actitvity = (FragmentActivity) activity;
            // The second string is formatted with the user's current credit. Upgrade opens the
            // credit screen, and Cancel has no listener of its own.
            SimpleMessageDialog dialog = SimpleMessageDialog.Companion.newInstance(activity.getString(R.string.you_credit_is_not_enough), activity.getString(R.string.you_need_upgrade_to_level, AccountManager.getInstance().getCredit()));
            dialog.setNegative(R.string.cancel, null).setAction(R.string.upgrade, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyCreditActivity.start(activity);
                }
            });
            dialog.show(actitvity.getSupportFragmentManager(), null);
        }
    }

    public static void showMenu(final Activity activity, View btn) {
        if (activity == null || btn == null) {
            return;
        }
        obtainPopup(activity, activity.getWindow(), R.layout.pop_new_menu, "menu", new PopupInitializer() {
            @Override
            public void init(final CustomPopup popup) {
                // The dim overlay's alpha is (1 - dimAmount) * 255, so 0.4 gives a 153 alpha,
                // which is darker than the 63 of the default 0.75.
                popup.dimAmount = 0.4f;
                // Replaces the MATCH_PARENT size set by obtainPopup, so the menu wraps its items
                // and drops below the button.
                popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                popup.setupBackKey().setupTouchDismiss();
                ((TextView) popup.getContentView().findViewById(R.id.btn_pop_menu_create_channel)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Dismissing first also starts removing the dim window before the next
                        // screen or dialog appears.
                        popup.dismiss();
                        showCreateEntry(activity);
                    }
                });
                ((TextView) popup.getContentView().findViewById(R.id.c_add_friendsList)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        popup.dismiss();
                        AddContactActivity.Companion.start(activity);
                    }
                });
            }
        }).showAsDropDown(btn, 0, 0);
    }

    public static void showMoreMenu(final Activity activity, View btn) {
        if (activity == null || btn == null) {
            return;
        }
        // Uses its own "more" tag, so it is cached apart from the "menu" popup even though both
        // have a create-channel item. A dimAmount of 0 means this menu shows no dim window.
        obtainPopup(activity, activity.getWindow(), R.layout.pop_new_main_top_right_menu, "more", new PopupInitializer() {
            @Override
            public void init(final CustomPopup popup) {
                popup.dimAmount = 0f;
                popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                popup.setupBackKey().setupTouchDismiss();
                ((TextView) popup.getContentView().findViewById(R.id.btn_pop_menu_create_channel)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        popup.dismiss();
                        showCreateEntry(activity);
                    }
                });
                ((TextView) popup.getContentView().findViewById(R.id.btn_pop_menu_search)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        popup.dismiss();
                        activity.startActivity(new Intent(activity, NewSearchActivity.class));
                    }
                });
                ((TextView) popup.getContentView().findViewById(R.id.btn_pop_menu_scan)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        popup.dismiss();
                        activity.startActivity(new Intent(activity, CaptureActivity.class));
                    }
                });
                popup.getContentView().findViewById(R.id.btn_pop_menu_qrcode_ic).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        popup.dismiss();
                        // Opens the QR screen for the currently signed-in user's id.
                        ShareContactQRCodeActivity.start(activity, AccountManager.getCurrentUserId());
                    }
                });
            }
        }).showAsDropDown(btn, 0, 0);
    }

    /**
     * A PopupWindow that shows a dim layer under itself whenever it is shown and removes that
     * layer whenever it is dismissed. The window is held weakly, so a cached popup does not keep
     * the activity's window alive.
     */
    public static class CustomPopup extends PopupWindow{
        public PopupWindow dimWindow;
        public float dimAmount = 0.75f;
        public WeakReference<Window> windowRef;
        /**
         * A no-argument Handler binds to the looper of the thread that builds the popup, so
         * construction has to happen on a thread with a looper, such as the main thread.
         */
        public Handler handler = new Handler();
        public CustomPopup(Window window, View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
            windowRef = new WeakReference<Window>(window);
        }

        /**
         * The field is cleared before the removal is posted, so a showDim within the next 100 ms
         * builds a fresh dim window while the old one is still closing.
         */
        public void dismissDim(){
            if(dimWindow != null){
                final PopupWindow pop = dimWindow;
                dimWindow = null;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(pop != null && pop.isShowing()){
                            pop.dismiss();
                        }
                    }
                }, 100);
            }
        }

        /**
         * Does nothing if the window was collected, the content is missing, a dim window already
         * exists, or dimAmount is 0 or less; otherwise it builds one black overlay.
         */
        public void showDim(){
            Window window = windowRef.get();
            if(window == null){
                return;
            }
            View content = getContentView();
            if(content == null){
                return;
            }
            if(dimWindow != null || dimAmount <= 0f){
                return;
            }
            FrameLayout frame = new FrameLayout(content.getContext());
            // Example: the default 0.75 gives (1 - 0.75) * 255 = 63.75, which truncates to an
            // alpha of 63.
            int alpha = (int)((1.0 - dimAmount) * 255.0);
            frame.setBackgroundColor(Color.argb(alpha, 0, 0, 0));

            // The dim window is not focusable, so the popup shown right after it keeps focus and
            // input. Because it is added first, it sits beneath the popup.
            dimWindow = new PopupWindow(frame, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
            dimWindow.setAnimationStyle(R.style.AppBaseTheme_ShortAnim);
            dimWindow.showAtLocation(window.getDecorView(), Gravity.TOP, 0, 0);
        }

        public CustomPopup setupBackKey(){
            // A non-null background drawable is what lets PopupWindow on older platform releases
            // react to the back key and to touches outside the popup.
            this.setBackgroundDrawable(new BitmapDrawable());
            this.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acts only on the first back key-down and consumes it, even when the popup
                    // was already hidden. Key-ups and other keys are passed on.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if(CustomPopup.this.isShowing()){
                            CustomPopup.this.dismiss();
                        }
                        return true;
                    }
                    return false;
                }
            });
            return this;
        }

        @Override
        public void dismiss() {
            super.dismiss();
            dismissDim();
        }

        @Override
        public void showAsDropDown(View anchor) {
            // Each show overload adds the dim layer before calling the superclass, so the popup
            // stacks above it.
            showDim();
            super.showAsDropDown(anchor);
        }

        @Override
        public void showAtLocation(View parent, int gravity, int x, int y) {
            showDim();
            super.showAtLocation(parent, gravity, x, y);
        }

        @Override
        public void showAsDropDown(View anchor, int xoff, int yoff) {
            showDim();
            super.showAsDropDown(anchor, xoff, yoff);
        }

        @Override
        public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
            showDim();
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }

        public CustomPopup setupTouchDismiss(){
            // Only taps on the content root itself dismiss the popup; child views with their own
            // click listeners, such as the menu items, consume their own taps.
            this.getContentView().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(CustomPopup.this.isShowing()){
                        CustomPopup.this.dismiss();
                    }
                }
            });
            return  this;
        }
    }
}
