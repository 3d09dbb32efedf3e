/*
 * Creates and shows the app's popup menus and guides. DimmedPopupWindow is a PopupWindow that, on
 * each show call, first lays a full-window translucent black popup over the host window's decor
 * view and removes it shortly after it is dismissed. popupWindow inflates a layout into one, runs
 * a configer once, and keeps it in a static map of weak references keyed by tag, so later calls
 * with the same tag reuse the instance while it is alive; dismiss and has read that same map. The
 * menu helpers build on popupWindow, channel creation depends on the user's credit count, and show
 * and showFullScreen make plain popups that are neither cached nor dimmed.
 */
package com.qualavan.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.qualavan.latest.util.OnInflateListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import app.display.DisplayUtils;

public class PopupUtils {

    private static final int DEFAULT_AUTO_HIDE_MILL = 3000;


    public static class DimmedPopupWindow extends PopupWindow {

        /**
         * A separate popup drawn behind this one to darken the screen. It is null whenever no dim
         * layer is showing.
         */
        PopupWindow dimWindow;

        /**
         * At 0 or less no dim layer is created. Otherwise the layer's alpha is (1 - dimAmount) *
         * 255, so the default of 0.75 gives (int) 63.75 = 63 out of 255.
         */
        public float dimAmount = 0.75f;
        /**
         * Bound to the looper of the thread that builds the popup, and used to delay removal of
         * the dim layer.
         */
        Handler handler = new Handler();
        /**
         * Held weakly so the popup does not keep the host window alive; once the window is
         * collected, onShow skips the dim layer.
         */
        WeakReference<Window> window;

        public DimmedPopupWindow(Window window, View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
            this.window = new WeakReference<>(window);
        }


        void onHide() {
            // Clears the field at once, so a show within the next 100 ms builds a new dim layer.
            // The old layer captured here is dismissed after the delay, but only if it is still
            // showing.
            if (dimWindow != null) {
                final PopupWindow windowToDismiss = dimWindow;
                dimWindow = null;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (windowToDismiss != null && windowToDismiss.isShowing()) {
                            windowToDismiss.dismiss();
                        }
                    }
                }, 100);
            }
        }

        void onShow() {
            Window window = this.window.get();
            if (window == null) {
                return;
            }
            View contentView = getContentView();
            if (contentView == null) {
                return;
            }
            // A layer is built only when none exists, so repeated show calls on a visible popup do
            // not stack layers.
            if (dimWindow == null && dimAmount > 0) {
                FrameLayout dimLayout = new FrameLayout(contentView.getContext());

                // For example, a dimAmount of 0.4 gives an alpha of (int) (0.6 * 255) = 153.
                int alpha = (int) ((1 - dimAmount) * 255);
                dimLayout.setBackgroundColor(Color.argb(alpha, 0x00, 0x00, 0x00));
                dimWindow = new PopupWindow(dimLayout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
                dimWindow.setAnimationStyle(R.style.popupFadeAnimation);
                // Shown at the top of the host window's decor view. Because onShow runs before
                // each superclass show call, the dim layer is added first and the popup lands
                // above it.
                dimWindow.showAtLocation(window.getDecorView(), Gravity.TOP, 0, 0);
            }
        }

        /**
         * A tap on the content view that no child handles dismisses the popup. Returns this so
         * calls can be chained.
         */
        public DimmedPopupWindow setOnContentViewClickDismiss() {
            getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
            return this;
        }

        public DimmedPopupWindow setOnBackDismiss() {
            // Gives the popup a background, which PopupWindow needs on older Android versions
            // before it reacts to Back and outside touches.
            setBackgroundDrawable(new BitmapDrawable());
            getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the first Back key-down is acted on. It is consumed even when the popup
                    // is already hidden, and all other keys pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (isShowing()) dismiss();
                        return true;
                    }
                    return false;
                }
            });
            return this;
        }


        @Override
        public void dismiss() {
            // Closes the popup first and then schedules removal of the dim layer.
            super.dismiss();
            onHide();
        }

        @Override
        public void showAsDropDown(View anchor) {
            // Each show overload calls onShow before the superclass show, so the dim layer is in
            // place first.
            onShow();
            super.showAsDropDown(anchor);
        }

        @Override
        public void showAsDropDown(View anchor, int xoff, int yoff) {
            onShow();
            super.showAsDropDown(anchor, xoff, yoff);
        }

        @Override
        public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
            onShow();
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }

        @Override
        public void showAtLocation(View parent, int gravity, int x, int y) {
            onShow();
            super.showAtLocation(parent, gravity, x, y);
        }
    }

    public interface PopupWindowConfiger {
        void init(DimmedPopupWindow window);
    }

    /**
     * Holds popups by tag. Values are weak references, so a collected popup reads as null and
     * popupWindow puts a new one in its place.
     */
    static HashMap<Object, WeakReference<DimmedPopupWindow>> existingPopupWindows = new HashMap<>();

    public static void showMorePopupMenu(final Activity activity, View anchorView) {
        // Null arguments show nothing.
        if (activity == null || anchorView == null) {
            return;
        }

        // The tag "more" makes later calls reuse one cached popup while it lives, and the
        // listeners below keep the activity from the call that created it.
        PopupWindow pop = popupWindow(activity, activity.getWindow(), R.layout.popup_homepage_more, "more", new PopupWindowConfiger() {
            @Override
            public void init(final DimmedPopupWindow pw) {
                // A zero dim amount means no dim layer is shown behind this menu.
                pw.dimAmount = 0f;
                pw.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                // Back, or a tap on the menu background, closes the menu; each item below
                // dismisses the menu before it navigates.
                pw.setOnBackDismiss().setOnContentViewClickDismiss();

                TextView createTv = pw.getContentView().findViewById(R.id.homepage_more_create_tv);
                createTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                        safeShowCreateChannel(activity);
                    }
                });
                TextView searchTv = pw.getContentView().findViewById(R.id.homepage_more_search_tv);
                searchTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                        activity.startActivity(new Intent(activity, NewSearchActivity.class));
                    }
                });
                TextView qrCodeTv = pw.getContentView().findViewById(R.id.homepage_more_qrcode_tv);
                qrCodeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                        activity.startActivity(new Intent(activity, CaptureActivity.class));
                    }
                });
                pw.getContentView().findViewById(R.id.homepage_my_card_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                        ShareContactQRCodeActivity.start(activity, LocalUserInfoUtils.getUserID());
                    }
                });
            }
        });
        pop.showAsDropDown(anchorView, 0, 0);

    }


    public static void dismiss(String tag) {
        DimmedPopupWindow dimmedPopupWindow = null;
        // Null or unknown tags and collected popups do nothing, and only a popup that is showing
        // is dismissed.
        if (tag != null && existingPopupWindows.containsKey(tag)) {
            dimmedPopupWindow = existingPopupWindows.get(tag).get();
        }
        if (dimmedPopupWindow != null && dimmedPopupWindow.isShowing()) {
            dimmedPopupWindow.dismiss();
        }
    }

    public static boolean has(String tag) {
        DimmedPopupWindow dimmedPopupWindow = null;
        // True only when the tag maps to a popup that is still alive and showing.
        if (tag != null && existingPopupWindows.containsKey(tag)) {
            dimmedPopupWindow = existingPopupWindows.get(tag).get();
        }
        if (dimmedPopupWindow != null && dimmedPopupWindow.isShowing()) {
            return true;
        }
        return false;
    }

    public static DimmedPopupWindow popupWindow(Activity activity, Window window, int popupLayoutId, Object tag, PopupWindowConfiger configer) {
        DimmedPopupWindow popup = null;
        // A live cached popup is returned untouched: the layout is not inflated again and configer
        // does not run, so the sizes, dimAmount and listeners stay as first set.
        if (tag != null && existingPopupWindows.containsKey(tag)) {
            popup = existingPopupWindows.get(tag).get();
        }

        if (popup == null) {
            // New popups start at full-window size and focusable, and configer may change these
            // before the popup is cached.
            View popupView = LayoutInflater.from(window.getContext()).inflate(popupLayoutId, null, false);
            popup = new DimmedPopupWindow(window, popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            if (configer != null) {
                configer.init(popup);
            }
            // A null tag gives a fresh popup on every call, and that popup is never cached.
            if (tag != null) {
                existingPopupWindows.put(tag, new WeakReference<>(popup));
            }
        }

        return popup;
    }


    public static void showChatStickerGuide(final Activity activity, final View parent) {
        // Returns early when the parent has no window token or is not visible.
        if (activity == null || parent == null
                || parent.getWindowToken() == null
                || parent.getVisibility() != View.VISIBLE) {
            return;
        }
        // The work is posted to run 200 ms later on the parent's message queue, and the parent's
        // height is read at that point.
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                final int height = parent.getHeight();
                PopupWindow pup = popupWindow(activity, activity.getWindow(), R.layout.popup_sticker_guide, "sticker_guide", new PopupWindowConfiger() {
                    @Override
                    public void init(DimmedPopupWindow window) {
                        window.dimAmount = 0f;
                        window.setOnBackDismiss().setOnContentViewClickDismiss();
                        // The bottom padding is the parent's height minus
                        // DisplayUtils.dip2px(activity, 8); a parent 300 px high with that call
                        // returning 24 gives 276 px. Since init runs only when the popup is
                        // created, later calls keep the first padding.
                        window.getContentView().findViewById(R.id.root).setPadding(0, 0, 0, height - DisplayUtils.dip2px(activity, 8));
                    }
                });
                // NO_GRAVITY with 0, 0 places the full-window popup at the top-left of the
                // parent's window.
                pup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            }
        }, 200);

    }

    public static void showHomePopupMenu(final Activity activity, View anchorView) {
        if (activity == null || anchorView == null) {
            return;
        }

        PopupWindow pop = popupWindow(activity, activity.getWindow(), R.layout.popup_homepage_menu, "menu", new PopupWindowConfiger() {
            @Override
            public void init(final DimmedPopupWindow pw) {
                // A dim amount of 0.4 puts a layer with alpha 153 out of 255 behind this menu.
                pw.dimAmount = 0.4f;
                pw.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                pw.setOnBackDismiss().setOnContentViewClickDismiss();

                // Uses the same view id as the create item in the "more" menu and leads to the
                // same credit-checked channel creation.
                TextView createTv = pw.getContentView().findViewById(R.id.homepage_more_create_tv);
                createTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                        safeShowCreateChannel(activity);
                    }
                });
                TextView addContact = pw.getContentView().findViewById(R.id.add_contact);
                addContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                        AddContactActivity.Companion.start(activity);
                    }
                });
            }
        });
        pop.showAsDropDown(anchorView, 0, 0);

    }

    public static void safeShowCreateChannel(final Activity activity) {
        // A credit count below 85 shows the limit dialog instead, and a count of 85 or more opens
        // channel creation.
        if (LocalUserInfoUtils.getInstance().getCreditCount() < 85) {
            showCreditLimit(activity);
        } else {
            ChannelCreateActivity.Companion.start(activity);
        }
    }

    private static void showCreditLimit(final Activity activity) {
        // Only a FragmentActivity can host the dialog; for any other activity nothing is shown.
        if (activity instanceof FragmentActivity) {
            // The message embeds the current credit count, Cancel has no listener, and the action
            // button opens the credit screen.
            SimpleMessageDialog dialog = SimpleMessageDialog.Companion.newInstance(activity.getString(R.string.create_channel_low_credit),
                    activity.getString(R.string.current_credit_is_xx, LocalUserInfoUtils.getInstance().getCreditCount()));
            dialog.setNegative(R.string.cancel, null);
            dialog.setAction(R.string.check_credit, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyCreditActivity.start(activity);
                }
            });
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), null);
        }
    }

    /**
     * Inflates layoutId into a wrap-content popup below anchor; listener gets the view and the
     * popup before it shows. Touching outside dismisses it.
     */
    public static PopupWindow show(View anchor, int layoutId, OnInflateListener listener) {
        // Inflated without a parent, so the root layout parameters in the layout file are not
        // applied; the caller owns the returned popup.
        View contentView = LayoutInflater.from(anchor.getContext()).inflate(layoutId, null);
        PopupWindow popup = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        if (listener != null) {
            // The listener runs before the popup is shown, so it can change sizes or content, or
            // wire buttons to the popup.
            listener.onViewInflated(contentView, popup);
        }
        popup.showAsDropDown(anchor);
        return popup;
    }

    /** Like show, but the popup fills the screen of anchor's window. */
    public static PopupWindow showFullScreen(View anchor, int layoutId, OnInflateListener listener) {
        View contentView = LayoutInflater.from(anchor.getContext()).inflate(layoutId, null);
        PopupWindow popup = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        if (listener != null) {
            listener.onViewInflated(contentView, popup);
        }
        // Shown on the anchor's root view at 0, 0 with NO_GRAVITY, so the full-size popup covers
        // the anchor's window.
        popup.showAtLocation(anchor.getRootView(), Gravity.NO_GRAVITY, 0, 0);
        return popup;
    }
}
