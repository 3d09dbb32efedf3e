/*
 * Builds and shows the app's custom dialogs in code: message and title dialogs, button lists,
 * two-button alerts, image, loading, time-picker, image-pager, input and account-cancel dialogs,
 * plus a chat-room user menu. Most builders make a Dialog, put a vertical LinearLayout as its
 * content, and stack a title, optional image, custom view and button rows into it in that order.
 * Buttons are described by DialogButton objects, which supply title, style, gravity, colour and a
 * click callback. The show helpers call show only when the dialog's owner activity is set and not
 * finishing, and dismissSafely closes a dialog only in that same state, so setting the owner
 * activity matters.
 */
package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.NetworkImageView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.activity.BaseActivity;
import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.activity.CreateNewChatRoomActivity;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.activity.WebViewActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.service.socket.ChatRoomManager;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.SameEmojiconTextView;
import com.qualavan.android.widget.imageview.CustomRoundedCornerNetworkImageView;

import app.adapter.ImagePagerAdapter;
import app.cache.ImageLoaderHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;
import com.qualavan.android.utils.LocalUserInfoUtils;

/**
 * Static helpers only; the class keeps no state between calls, and every dialog is built fresh
 * from the arguments given.
 */
public class DialogUtils {

    /**
     * Called by showCancelAccountDialog once the typed text is accepted, after the dialog has been
     * dismissed.
     */
    public interface  ConfirmCallback{
        void onConfirm();
    }

    /**
     * Callbacks for the input dialogs; each receives the dialog, and onSummit also receives the
     * EditText so the listener can read the text.
     */
    public interface InputDialogListener {
        void onCancel(Dialog dialog);

        void onSummit(Dialog dialog, EditText editText);
    }

    /**
     * Used by showTimePicker; onPick receives the picker's hour in 24-hour form and its minute.
     */
    public interface  TimePickListener{
        void onCancel();

        void onPick(int hour, int min);
    }

    /**
     * Describes one dialog button; only onClick and getTitle must be supplied, and the other
     * getters return defaults that the builders read while laying out the row.
     */
    public abstract static class DialogButton {

        /**
         * Destructive buttons are moved to the top by buildDialog and get the dialog_text_blue
         * colour when no explicit colour is given.
         */
        public static final int STYLE_DESTRUCTIVE = 2;
        public static final int STYLE_NORMAL = 0;
        /**
         * With no explicit colour, OK buttons and normal buttons both end up dialog_text_green.
         */
        public static final int STYLE_OK = 1;

        /**
         * Runs before any automatic dismissal, so the dialog is still open when this is called.
         */
        public abstract void onClick(Dialog dialog);

        public abstract String getTitle();

        /**
         * Only STYLE_DESTRUCTIVE changes ordering; STYLE_OK and STYLE_NORMAL only affect the
         * fallback colour.
         */
        public int getStyle() {
            return STYLE_NORMAL;
        }

        /**
         * buildDialog ignores this for success and failed dialogs and centres the text instead.
         */
        public int getGravity() {
            return Gravity.LEFT|Gravity.CENTER_VERTICAL;
        }

        /**
         * Callers treat a value above zero as a colour resource id and pass it to getColor; zero
         * or the -1 default falls back to the style-based colour.
         */
        public int getTextColor() {
            return -1;
        }

        /**
         * Read only by addButtons, which loads this URL as a 17dp square icon beside the title
         * when it is not empty.
         */
        public String getDrawableLeftUrl() {
            return null;
        }

        /**
         * Read only when the button is passed as the style argument of showInputDialog, where it
         * sets the EditText size in dp.
         */
        public int getTextSize() {
            return 14;
        }

        /**
         * Hook called last for each row, after text, colour and click handling are set, so
         * overrides can adjust the finished TextView.
         */
        public void getButtonView(TextView textView) {
        }
    }

    /**
     * Button with the iknow title and an empty onClick, so pressing it only closes the dialog when
     * the builder was asked to dismiss on click.
     */
    public static class DefaultButton extends DialogButton {


        @Override
        public void onClick(Dialog dialog) {
        }

        @Override
        public String getTitle() {
            // Read from the application instance, so the title is resolved with the application's
            // resources rather than an activity's.
            return SameApplication.instance.getString(R.string.iknow);
        }

        @Override
        public int getTextColor() {
            return SameApplication.instance.getResources().getColor(R.color.dialog_text_green);
        }
    }

    /**
     * Button whose title and colour are fixed when it is built; subclasses still supply onClick.
     */
    public static abstract class TitledButton extends DialogButton {

        public final String title;

        /**
         * Returned as-is by getTextColor, so the same above-zero resource-id rule applies to it.
         */
        public final int textColor;

        public TitledButton(String title, int textColor) {
            this.title = title;
            this.textColor = textColor;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public int getTextColor(){
            return textColor;
        }
    }









    /**
     * Cancelable message dialog whose buttons close it when tapped; shown only when the context is
     * an AppCompatActivity that is not finishing, since buildDialog sets the owner activity only
     * in that case.
     */
    public static Dialog showDialog(Context activity, String title, String message, DialogButton... dialogButtons) {
        return showDialogWithMessage(activity, true, true, title, message, dialogButtons);
    }

    /**
     * Uses the message as a custom view with the top padding of a text-only message, placed under
     * the title and optional image.
     */
    public static Dialog showTitledDialog(Context activity, String title, String image, String message, DialogButton[] dialogButtons) {
        final Dialog dialog = createCustomDialog(activity, true, true, title, image, createTitleView(activity, message), dialogButtons);
        // The owner activity is only set when context is an AppCompatActivity, so for any other
        // context the dialog is returned unshown and the caller must show it.
        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Status "success" or "failed" replaces the title with a result icon and centres the message
     * and button text.
     */
    public static Dialog showDialogWithImage(Context context, boolean cancelable, boolean dismissOnClick, String text, String message, String status, DialogButton[] buttons) {
        // Passes the arguments in buildDialog's order (dismissOnClick before cancelable), with no
        // theme and no image.
        final Dialog dialog = buildDialog(context, -1, dismissOnClick, cancelable, text, status, null, createMessageView(context, TextUtils.isEmpty(text), message, status), buttons);

        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static Dialog showDialogWithMessage(Context context, boolean cancelable, boolean dismissOnClick, String text, String message, DialogButton... buttons) {
        // The message view gets the 25dp top padding only when there is no title above it;
        // otherwise 5dp.
        final Dialog dialog = createCustomDialog(context, dismissOnClick, cancelable, text, null, createMessageView(context, TextUtils.isEmpty(text), message, null), buttons);

        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Note the argument order here, dismissOnClick before cancelable, which is the reverse of
     * showDialogWithMessage's parameters.
     */
    public static Dialog createCustomDialog(Context context, boolean dismissOnClick, boolean cancelable, String text, String image, View customView, DialogButton[] buttons) {
        return createDialogWithOptions(context, -1, dismissOnClick, cancelable, text, image, customView, buttons);
    }

    /**
     * A themeResId of zero or less selects the default translucent theme inside buildDialog.
     */
    public static Dialog createDialogWithOptions(Context context, int themeResId, boolean dismissOnClick, boolean cancelable, String text, String image, View customView, DialogButton[] buttons) {
        return buildDialog(context, themeResId, dismissOnClick, cancelable, text, null, image, customView, buttons);
    }

    /**
     * Core builder: icon or title, then image, then custom view, then a divider and one 47dp row
     * per button, all stacked vertically. A null buttons array is not accepted here, because its
     * length is read. The owner activity is set last, and the show and dismiss helpers depend on
     * it.
     */
    public static Dialog buildDialog(Context context, int themeResId, boolean dismissOnClick, boolean cancelable, String text, String status, String image, View customView, DialogButton[] buttons) {
        // Zero or negative means no theme was chosen; the default makes the window background
        // translucent so only the rounded root drawable shows.
        if(themeResId <=0){
            themeResId = R.style.Theme_AppCompat_Translucent;
        }
        final Dialog dialog = new Dialog(context, themeResId);
        LinearLayout root = new LinearLayout(context);

          root.setBackgroundResource(R.drawable.shape_bg_dialog);
        root.setOrientation(LinearLayout.VERTICAL);
        // MATCH_PARENT content; the dialog theme's window size decides how large the card actually
        // appears.
        dialog.setContentView(root, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Cancelable dialogs keep the Dialog defaults, so only the non-cancelable case needs both
        // flags cleared.
        if (!cancelable) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        Resources resources = context.getResources();
        int dp0 = 0;
        // Rounded to whole pixels; for example 0.5dp at density 1.0 is 0.5, which Math.round turns
        // into 1px, and at density 3.0 it is 1.5, which becomes 2px.
        int dp0Point5 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, resources.getDisplayMetrics()));
        int dp25 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics()));
        // Height of each button row; at density 3.0 this is 141px.
        int dp47 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, resources.getDisplayMetrics()));

        // A result status shows an icon in place of the title, so any title text is dropped for
        // these two statuses.
        if ("success".equals(status) ||
                "failed".equals(status)) {
            ImageView imageView = new ImageView(context);
            if ("success".equals(status)) {
                imageView.setImageResource(R.drawable.dialog_icon_success);
            } else if ("failed".equals(status)) {
                imageView.setImageResource(R.drawable.dialog_icon_failed);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            root.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        } else {
            // Empty or null title adds no title view at all, so the first element is then the
            // image or custom view.
            if (!TextUtils.isEmpty(text)) {
                // A title with nothing under it keeps a 25dp bottom gap; with an image or custom
                // view below, the gap shrinks to 4dp.
                boolean textOnly = TextUtils.isEmpty(image) && customView == null;
                TextView tv = new SameEmojiconTextView(context);
                tv.setText(text);
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // Padding in pixels from dp; at density 2.75, 25dp is 68.75 and rounds to 69px.
                tv.setPadding(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics())),
                        Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics())),
                        Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics())),
                        textOnly ? Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics())) : Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics())));
                // Only the dark theme gets light title text; every other theme, including the
                // default translucent one, uses color_292929.
                if (themeResId == R.style.Theme_AppCompat_Dark) {
                    tv.setTextColor(context.getResources().getColor(R.color.whiteGray));
                } else {
                    tv.setTextColor(context.getResources().getColor(R.color.color_292929));
                }
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                // Titles are kept to one line and cut with an ellipsis at the end.
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                root.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        // The image is added after the title and before the custom view, whatever the status.
        if (!TextUtils.isEmpty(image)) {
            int tlr = 0;
            // The image view receives 3 when no title sits above it and 0 otherwise; the
            // constructor decides what that value changes.
            if(TextUtils.isEmpty(text)){
                tlr = 3;
            }
            final CustomRoundedCornerNetworkImageView imageView = new CustomRoundedCornerNetworkImageView(context,tlr);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setRectAdius(DensityUtils.dp2px(context, 13.0f));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    -1,
                    -2);
            root.addView(imageView, layoutParams);
            // Height is known only after the first layout pass, so the listener waits for it, then
            // sets the height to eleven fifteenths of the measured width.
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the resize runs once and is not repeated on later layout
                    // passes.
                    imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int width = imageView.getMeasuredWidth();
                    // Example: a 600px wide image gives 600 * 11 / 15 = 440px high.
                    int height = (int) (width * (11.0f / 15.0f));
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();

                    lp.height = height;
                }
            });

            // ":local:" images carry a drawable resource id instead of a url
            if(image.startsWith(":local:")){
                // Seven characters are skipped, the length of the prefix; the rest must be a
                // decimal number or Integer.valueOf throws NumberFormatException.
                imageView.setDefaultImageResId(Integer.valueOf(image.substring(7)));
            }else{
                imageView.setImageUrl( image, ImageLoaderHolder.getInstance(context).getImageLoader());
            }
        }
        // Centred under the image, full width, and as tall as it wraps.
        if (null != customView) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            root.addView(customView, lp);
        }

        // destructive buttons first, then the rest
        List<DialogButton> tempDl = new ArrayList<>(buttons.length);
        // Null entries go into neither list, so they are dropped from the rows.
        List<DialogButton> destructiveButtons = new ArrayList<>();
        List<DialogButton> otherButtons = new ArrayList<>();
        for (DialogButton db : buttons) {
            if(db!=null && db.getStyle() == DialogButton.STYLE_DESTRUCTIVE){
                destructiveButtons.add(db);
            }else if(db!=null){
                otherButtons.add(db);
            }
        }
        tempDl.addAll(destructiveButtons);
        tempDl.addAll(otherButtons);

        // Counted on the original array, so nulls do not count; the destructive ordering does not
        // change this number.
        int buttonNum = 0;
        for(DialogButton db : buttons){
            if(db!=null) buttonNum++;
        }
        // With one button, no dismiss-on-click and no cancel, the builder appends an iknow row
        // after it; that row's click does nothing and, with dismissOnClick false, does not close
        // the dialog.
        if(buttonNum==1 && !dismissOnClick && !cancelable){
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            tempDl.add(new DialogButton() {
                @Override
                public void onClick(Dialog dialog) {

                }

                @Override
                public String getTitle() {
                    return context.getString( R.string.iknow );
                }
            });
        }else if(buttonNum ==0){
            // With no usable buttons, a cancel row is added; it closes the dialog only when
            // dismissOnClick is true, via dismissSafely.
            tempDl.add(new DialogButton() {
                @Override
                public void onClick(Dialog dialog) {

                }

                @Override
                public String getTitle() {
                    return context.getString(R.string.cancel);
                }
            });
        }

        // Always at least one entry past this point if any fallback was added; empty only when
        // neither branch applied and every given button was null.
        DialogButton[] buttons1  = tempDl.toArray(new DialogButton[0]);
        if (buttons1.length > 0) {
            // The divider separates image or custom content from the buttons; result-icon dialogs
            // and title-only dialogs get none.
            if ( ( null != customView || !StringUtils.isEmpty(image)) && !"success".equals(status) && !"failed".equals(status) ) {
                View line = createDivider(context);
                // The theme-based colour resource replaces the divider colour that createDivider
                // set.
                line.setBackgroundResource(getButtonTextColor(themeResId));
                root.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, dp0Point5);
            }
            // Rows are created in tempDl order: destructive buttons first, then the others in
            // their given order, then any fallback row.
            for(int i= 0; i<buttons1.length;i++){
                DialogButton dialogButton = buttons1[i];
                TextView btn = new TextView(context);
                btn.setText(dialogButton ==null ? context.getString(R.string.dialog_cancel) : dialogButton.getTitle());
                // Result dialogs centre every button; otherwise each button's own getGravity
                // applies.
                if ( "success".equals(status) || "failed".equals(status) ) {
                    btn.setGravity(Gravity.CENTER);
                }else{
                    if(dialogButton!=null){
                        btn.setGravity(dialogButton.getGravity());
                    }
                }

                // Horizontal padding only; the 47dp row height gives vertical space and the
                // gravity places the text.
                btn.setPadding(dp25, dp0, dp25, dp0);
                // A colour above zero is treated as a resource id; otherwise OK gets green,
                // destructive gets blue, and the rest green.
                if(dialogButton!=null && dialogButton.getTextColor()>0){
                    btn.setTextColor(context.getResources().getColor(dialogButton.getTextColor()));
                }else if(dialogButton!=null  &&  dialogButton.getStyle() == DialogButton.STYLE_OK){
                    btn.setTextColor(context.getResources().getColor(R.color.dialog_text_green));
                }else if(dialogButton!=null  && dialogButton.getStyle() == DialogButton.STYLE_DESTRUCTIVE){
                    btn.setTextColor(context.getResources().getColor(R.color.dialog_text_blue));
                }else{
                    btn.setTextColor(context.getResources().getColor(R.color.dialog_text_green));
                }
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                root.addView(btn, ViewGroup.LayoutParams.MATCH_PARENT, dp47);
                // Each listener captures its own button and this dialog, so one listener per row.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Callback runs first, then the dismissal, so the callback sees the dialog
                        // still open; with dismissOnClick false the row never closes the dialog.
                        if (null != dialogButton) dialogButton.onClick(dialog);
                        if (dismissOnClick) {
                            dismissSafely(dialog);
                        }
                    }
                });

                // Called after click and styling are set, so an override can change anything set
                // above.
                if (null != dialogButton) dialogButton.getButtonView(btn);
            }
        }

        // Without this, the conditional show helpers skip show and dismissSafely never dismisses
        // this dialog.
        if (context instanceof AppCompatActivity) {
            dialog.setOwnerActivity((AppCompatActivity) context);
        }

        return dialog;
    }

    /**
     * Returns a colour resource id, not a colour; buildDialog uses it only as the divider
     * background. Dark maps to dialog_divider_dark, Light to dialog_text_gray, any other theme to
     * color_292929.
     */
    public static int getButtonTextColor(int themeResId){
        switch (themeResId) {

            case R.style.Theme_AppCompat_Dark:return R.color.dialog_divider_dark;
            case R.style.Theme_AppCompat_Light:return R.color.dialog_text_gray;
            default:return R.color.color_292929;

        }
    }

    /**
     * Like buildDialog without title, image or custom view, and without moving destructive buttons
     * first; rows come from addButtons in the given order plus any fallback row. Returns null for
     * a null context.
     */
    public static Dialog createButtonDialog(Context context,int themeResId, boolean dismissOnClick, boolean cancelable, DialogButton[] buttons) {
        // Returning null here means callers must check the result before showing.
        if (context == null) {
            return null;
        }
        if(themeResId <=0){
            themeResId = R.style.Theme_AppCompat_Translucent;
        }

        final Dialog dialog = new Dialog(context, themeResId);
        LinearLayout root = new LinearLayout(context);

        root.setBackgroundResource(R.drawable.shape_bg_dialog);
        root.setOrientation(LinearLayout.VERTICAL);
        dialog.setContentView(root, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!cancelable) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        Resources resources = context.getResources();
        int dp0Point5 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, resources.getDisplayMetrics()));

        // Kept as given, nulls included; the same array is then counted below for the fallback
        // rows.
        List<DialogButton> tempDl = new ArrayList<>(buttons.length);
            for (DialogButton db : buttons) {
                tempDl.add(db);
            }

        int buttonNum = 0;
        for(DialogButton db : buttons){
            if(db!=null) buttonNum++;
        }
        // Same fallback rule as buildDialog: one button with no dismiss-on-click and not
        // cancelable appends iknow, none at all appends cancel.
        if(buttonNum==1 && !dismissOnClick && !cancelable){
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            tempDl.add(new DialogButton() {
                @Override
                public void onClick(Dialog dialog) {

                }

                @Override
                public String getTitle() {
                    return context.getString( R.string.iknow );
                }
            });
        }else if(buttonNum ==0){
            tempDl.add(new DialogButton() {
                @Override
                public void onClick(Dialog dialog) {

                }

                @Override
                public String getTitle() {
                    return context.getString(R.string.cancel);
                }
            });
        }

        DialogButton[] buttons1  = tempDl.toArray(new DialogButton[0]);
        // Rows are inflated from layout_comment_dialog_button rather than built as plain
        // TextViews.
        addButtons(context, root, buttons1, dialog, dismissOnClick);

        if (context instanceof AppCompatActivity) {
            dialog.setOwnerActivity((AppCompatActivity) context);
        }
        return dialog;
    }

    /**
     * Adds one inflated 47dp row per button to root. It returns false and adds nothing when
     * buttons is null or empty.
     */
    public static boolean addButtons(Context context, LinearLayout root, DialogButton[] buttons, Dialog dialog, boolean dismissOnClick) {
        // Builds each row from the inflated layout, so icon and text come from that layout's
        // views.
        if((context!=null || root!=null) && buttons!=null && buttons.length>0){
            for(int i= 0; i<buttons.length;i++){
                DialogButton dialogButton = buttons[i];
                // Inflated with a null parent, so the row's own layout params come from the
                // addView call below.
                LinearLayout lay = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_comment_dialog_button, null);
                TextView btn =(TextView) lay.findViewById(R.id.button_text);
                // Icon is requested at 17dp square in pixels, for example 51px at density 3.0,
                // through the application context's image loader.
                if(StringUtils.isNotEmpty(dialogButton.getDrawableLeftUrl())){
                    NetworkImageView networkImageView = (NetworkImageView) lay.findViewById(R.id.button_icon);
                    networkImageView.setImageUrl(
                            ImageUtils.buildCloudImageUrlSized(dialogButton.getDrawableLeftUrl(),
                            DensityUtils.dp2px( SameApplication.getAppContext(), 17.0f ),
                            DensityUtils.dp2px( SameApplication.getAppContext(), 17.0f )),
                            ImageLoaderHolder.getInstance( SameApplication.getAppContext()).getImageLoader());
                }
                // An empty title leaves the layout's default text and colour, but the row is still
                // added and still clickable.
                if(StringUtils.isNotEmpty(dialogButton.getTitle())){
                    btn.setText(dialogButton.getTitle());
                    btn.setGravity(dialogButton.getGravity());
                    // Same colour rule as buildDialog: above zero is a resource id, else by style,
                    // defaulting to green.
                    if(dialogButton!=null && dialogButton.getTextColor()>0){
                        btn.setTextColor(context.getResources().getColor(dialogButton.getTextColor()));
                    }else if(dialogButton!=null  &&  dialogButton.getStyle() == DialogButton.STYLE_OK){
                        btn.setTextColor(context.getResources().getColor(R.color.dialog_text_green));
                    }else if(dialogButton!=null  && dialogButton.getStyle() == DialogButton.STYLE_DESTRUCTIVE){
                        btn.setTextColor(context.getResources().getColor(R.color.dialog_text_blue));
                    }else{
                        btn.setTextColor(context.getResources().getColor(R.color.dialog_text_green));
                    }

                    btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
                Resources resources = context.getResources();
                // Each row gets the full width and a 47dp height computed from the current display
                // density.
                root.addView(lay, ViewGroup.LayoutParams.MATCH_PARENT,
                        Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, resources.getDisplayMetrics())));
                // The listener is on the whole row, so tapping the icon area also triggers the
                // button.
                lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != dialogButton) dialogButton.onClick(dialog);
                        if (dismissOnClick) {
                            dismissSafely(dialog);
                        }
                    }
                });

                // The hook gets the inner text view, not the row layout.
                if (null != dialogButton) dialogButton.getButtonView(btn);
            }

            return true;
        }
        return false;
    }

    /**
     * Two-button alert: title, optional message, and a horizontal bar where the buttons split the
     * width equally. Returns null for a null context. Unlike buildDialog, both cancel flags are
     * set from the arguments in either direction.
     */
    public static Dialog createAlertDialog(Context context, boolean canceledOnTouchOutside, boolean cancelable, String title, String message, final DialogButton leftButton, final DialogButton rightButton) {
        if (context == null) {
            return null;
        }

        Resources resources = context.getResources();
        final Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_Translucent);
        LinearLayout linear = new LinearLayout(context);
        linear.setBackgroundResource(R.drawable.shape_bg_dialog);
        linear.setOrientation(LinearLayout.VERTICAL);
        dialog.setContentView(linear, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Set explicitly both ways, so true values re-enable cancelling too.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The title view is added when either string is present, so a message-only alert still has
        // an empty title row above it.
        if(!TextUtils.isEmpty(title) || !TextUtils.isEmpty(message)){
            // With a message below, the title's bottom padding is 4dp; alone it keeps 25dp.
            boolean textOnly = TextUtils.isEmpty(message);
            TextView tv = new SameEmojiconTextView(context);
            tv.setText(title);
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv.setPadding(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics())),
                    Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics())),
                    Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics())),
                    textOnly ? Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics())) : Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics())));
                tv.setTextColor(resources.getColor(R.color.color_292929));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            linear.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Passing whether the title is empty gives the message 25dp top padding without a
            // title and 5dp under one.
            if (!TextUtils.isEmpty(message)) {
                View messageView = createMessageView(context, TextUtils.isEmpty(title), message, null);
                if (null != messageView) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    linear.addView(messageView, lp);
                }
            }
        }

        int color = context.getResources().getColor(R.color.color_292929);

        // The button bar is added only when at least one button exists; otherwise the dialog has
        // no way to close except cancelling.
        if (null != leftButton || null != rightButton) {
            LinearLayout buttonLayout = new LinearLayout(context);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonLayout.setGravity(Gravity.CENTER_VERTICAL);

            if (null != leftButton) {
                TextView leftButtonView = new TextView(context);
                leftButtonView.setGravity(Gravity.CENTER);
                leftButtonView.setTextColor(color);
                leftButtonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                leftButtonView.setText(leftButton.getTitle());
                leftButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leftButton.onClick(dialog);
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Width 0 with weight 1 lets the horizontal layout divide the space; with both
                // buttons each gets half minus the 1dp divider.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DensityUtils.dp2px( context, 0 ),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                buttonLayout.addView(leftButtonView, params);

                // A 1dp by 14dp vertical divider goes between the buttons only when both exist.
                if (null != rightButton) {
                    View vDivider = new View( context );
                    vDivider.setBackgroundColor(FrescoHelper.ImageToolsHelper.parseColor("#dbdbdb" ));
                    buttonLayout.addView(
                            vDivider,
                            new LinearLayout.LayoutParams(
                                    DensityUtils.dp2px( context, 1 ),
                                    DensityUtils.dp2px( context, 14 )));
                }
            }

            // A right button alone fills the whole bar.
            if (null != rightButton) {
                TextView rightButtonView = new TextView(context);
                rightButtonView.setGravity(Gravity.CENTER);
                rightButtonView.setTextColor(color);
                rightButtonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                rightButtonView.setText(rightButton.getTitle());
                rightButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rightButton.onClick(dialog);
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DensityUtils.dp2px( context, 0 ),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                buttonLayout.addView(rightButtonView, params);
            }

            // The button bar is 50dp high, against 47dp for buildDialog rows.
            linear.addView(buttonLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px( context, 50 )));
        }

        return dialog;
    }

    /**
     * Loading spinner dialog that is shown as soon as it is built; the content is set after show.
     * Touching outside does not close it, but back still cancels it.
     */
    public static Dialog createLoadingDialog(Context context) {
        // An AlertDialog with no title, message or buttons, used only for its window.
        Dialog dialog =  new androidx.appcompat.app.AlertDialog.Builder( context,R.style.AppCompatAlertDialogTheme ).create();
        Window window = dialog.getWindow();
        // Replaces the AlertDialog background with the same rounded drawable the other dialogs
        // use.
        window.setBackgroundDrawableResource(R.drawable.shape_bg_dialog);

        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置位置
        wl.x = 0;
        // Offsets the window 200 pixels upward from where its gravity places it.
        wl.y = -200;
        wl.dimAmount = 0.3f;    //设置阴暗度

        window.setAttributes(wl);

        // Owner is set only for AppCompatActivity contexts, which the conditional helpers check.
        if (context instanceof AppCompatActivity) {
            dialog.setOwnerActivity((AppCompatActivity) context);
        }
        dialog.setCanceledOnTouchOutside(false); //点出不关闭
        // Showing can throw when the activity's window is gone; the error is reported and the
        // dialog still returned.
        try {
        dialog.show();
        // Must come after show: an AlertDialog installs its own layout when first shown, which
        // would replace content set earlier.
        dialog.setContentView(R.layout.loading_mini_layout);
        } catch (Exception e) {

            LogUtils.reportError("DialogUtils", "createLoadingDialog", e);
        }

        return dialog;
    }

    /**
     * Image dialog with the same two-button bar as createAlertDialog. The url may be a network URI
     * or a ":local:" resource id, and image is a local file path. The file is used as the failure
     * image for a network url, or shown directly when there is no url. Returns null for a null
     * context.
     */
    public static Dialog createImageDialog(Context context, boolean canceledOnTouchOutside,  boolean cancelable, String url, String image, final DialogButton leftButton, final DialogButton rightButton) {
        if (context == null) {
            return null;
        }
        final Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_Translucent);
        LinearLayout linear = new LinearLayout(context);
        linear.setBackgroundResource(R.drawable.shape_bg_dialog);
        linear.setOrientation(LinearLayout.VERTICAL);
        dialog.setContentView(linear, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // With neither url nor image, no image view is added and only the buttons remain.
        if(!TextUtils.isEmpty(url) || !TextUtils.isEmpty(image)) {
            SimpleDraweeView imageView = new SimpleDraweeView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Fresco hierarchy: 300ms fade-in, 4dp rounded corners, and the image scaled to fit
            // within the view.
            imageView.setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources()).setFadeDuration(300).setRoundingParams(RoundingParams.fromCornersRadius(DensityUtils.dp2px( context, 4.0f))).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = DensityUtils.dp2px( context, 5.0f);
            linear.addView(imageView, layoutParams);
            if (!TextUtils.isEmpty(url)) {
                // Same prefix rule as buildDialog: the text after the 7-character prefix must
                // parse as a resource id.
                if(url.startsWith(":local:")){
                    imageView.setImageResource( Integer.valueOf(url.substring(7)));
                }else{
                    // The local file is decoded in full, right here while the dialog is built, to
                    // act as the placeholder shown if the network load fails.
                    if (!TextUtils.isEmpty(image)) {
                        imageView.getHierarchy().setFailureImage(ImageUtils.toDrawable(ImageUtils.loadFullSizeBitmap(image, false)));
                    }

                // The controller starts the network load of the parsed url.
                imageView.setController(FrescoHelper.ImageToolsHelper.buildController(context, Uri.parse(url), null));
                }
            } else if (!TextUtils.isEmpty(image)) {
                // No url but a file path: the file is shown directly via a file URI.
                imageView.setImageURI(FileUtils.fileToUri(new File(image)));
            }
        }
        int color = context.getResources().getColor(R.color.color_292929);

        if (null != leftButton || null != rightButton) {
            LinearLayout buttonLayout = new LinearLayout(context);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonLayout.setGravity(Gravity.CENTER_VERTICAL);

            if (null != leftButton) {
                TextView leftButtonView = new TextView(context);
                leftButtonView.setGravity(Gravity.CENTER);
                leftButtonView.setTextColor(color);
                leftButtonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                leftButtonView.setText(leftButton.getTitle());
                leftButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leftButton.onClick(dialog);
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DensityUtils.dp2px( context, 0 ),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                buttonLayout.addView(leftButtonView, params);

                if (null != rightButton) {
                    View vDivider = new View( context );
                    vDivider.setBackgroundColor(FrescoHelper.ImageToolsHelper.parseColor("#dbdbdb" ));
                    buttonLayout.addView(
                            vDivider,
                            new LinearLayout.LayoutParams(
                                    DensityUtils.dp2px( context, 1 ),
                                    DensityUtils.dp2px( context, 14 )));
                }
            }

            if (null != rightButton) {
                TextView rightButtonView = new TextView(context);
                rightButtonView.setGravity(Gravity.CENTER);
                rightButtonView.setTextColor(color);
                rightButtonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                rightButtonView.setText(rightButton.getTitle());
                rightButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rightButton.onClick(dialog);
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DensityUtils.dp2px( context, 0 ),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                buttonLayout.addView(rightButtonView, params);
            }

            linear.addView(buttonLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px( context, 50 )));
        }

        return dialog;
    }

    /**
     * Plain dialog from layout_dialog_title; an empty or null title hides the title view. Not
     * shown and no owner set.
     */
    public static Dialog createTitleDialog(Context context, String title) {
        Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_Translucent);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_title, null);
        dialog.setContentView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        return dialog;
    }

    /**
     * Account-cancel dialog, shown immediately. The user must type the expected text before the
     * callback runs. The close icon dismisses without calling back.
     */
    public static Dialog showCancelAccountDialog(final Context context, String title, String content, final String confirmText, String remark, final ConfirmCallback callback) {
        View view = View.inflate(context, R.layout.dialog_cancel_account, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        final Dialog dialog = new Dialog(context, R.style.CenterDialogStyle);
        dialog.setContentView(view, params);
        // Shown before the views are wired up; the listeners below still apply once set.
        dialog.show();
        ((ImageView) view.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_dialog_content)).setText(content);
        final EditText editText = (EditText) view.findViewById(R.id.et_confirm_text);
        // The required text is shown as the hint, so the user can see what to type.
        editText.setHint(confirmText);
        ((Button) view.findViewById(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are ignored before the comparison.
                String input = editText.getText().toString().trim();
                // Accepts input equal to confirmText or to the fixed string in the code; anything
                // else shows a toast that includes confirmText and keeps the dialog open.
                if (!input.equals(confirmText) && !input.equals("\u6211\u786e\u8ba4\u9700\u8981\u6ce8\u9500\u6b64\u5e10\u53f7")) {
                    ToastUtils2.show(context, "\u8bf7\u786e\u5b9a\u5e76\u8f93\u5165\u201c" + confirmText + "\u201d");
                } else {
                    // Dismissed before the callback, so the callback runs with the dialog already
                    // closed.
                    dialog.dismiss();
                    callback.onConfirm();
                }
            }
        });
        return dialog;
    }

    /**
     * Chat-room help popup pinned to the top of the screen with three actions: create a room,
     * close, or open a help web page. It is shown right away and touching outside closes it.
     */
    public static void showChatRoomHelp(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Translucent_Menu);

        View v = LayoutInflater.from(activity).inflate(
                R.layout.view_bulletin_bar_help_popup, null);
        // Launches room creation with a null second argument, then closes the popup.
        v.findViewById(R.id.bulletin_bar_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateNewChatRoomActivity.launch(activity, null);
                dialog.dismiss();
            }
        });

        v.findViewById(R.id.bulletin_bar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭
                dialog.dismiss();
            }
        });

        // Opens a fixed help page URL in the in-app web view, then closes the popup.
        v.findViewById(R.id.bulletin_bar_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.launch(activity, "https://help.example/app/chatroom_faq.html", null);
                dialog.dismiss();
            }
        });

        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        // Window attributes are edited in place and written back with setAttributes so the changes
        // take effect.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        // The animation value is set as given; the dim amount below darkens the screen behind by
        // half.
        params.windowAnimations = 1;
        params.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * 24-hour time picker set to the given hour and minute, shown at once. A null listener is
     * allowed.
     */
    public static void showTimePicker(Activity activity, int hour, int min, final TimePickListener listener){
        View timePickView = LayoutInflater.from(activity).inflate(R.layout.layout_picker_time, null);

        final TimePicker picker = (TimePicker) timePickView.findViewById(R.id.time_picker);
        picker.setIs24HourView(true);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(min);

        final TextView confirm = (TextView) timePickView.findViewById(R.id.confirm);
        final TextView cancel = (TextView) timePickView.findViewById(R.id.cancel);

        // The dialog is given the activity as owner right after creation, so the dismissal checks
        // in both click handlers can pass.
        final Dialog dialog = createDialogWithView(activity, timePickView);
        dialog.setOwnerActivity(activity);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while showing and while the owner activity is alive, the same
                // test dismissSafely uses, but without catching exceptions.
                if (null != dialog && dialog.isShowing() && dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
                    dialog.dismiss();
                }
                // The picked values are read after dismissal; the picker view still holds them.
                if(listener!=null){
                    listener.onPick(picker.getCurrentHour(), picker.getCurrentMinute());
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog && dialog.isShowing() && dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
                    dialog.dismiss();
                }
                if(listener!=null){
                    listener.onCancel();
                }
            }
        });

        dialog.show();
    }

    /**
     * Wraps any view in a translucent-themed dialog without setting an owner or showing it.
     */
    public static Dialog createDialogWithView(Context activity, View timePickView) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Translucent);
        dialog.setContentView(timePickView);
        return dialog;
    }

    /**
     * createLoadingDialog already calls show; this sets the owner and calls show again only while
     * the activity is not finishing.
     */
    public static Dialog showLoading(Activity activity) {
        Dialog dialog = createLoadingDialog(activity);
        dialog.setOwnerActivity(activity);
        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Image pager dialog whose action text moves forward through pages and closes on the last one.
     * The pager height is set to eleven fifteenths of its width after the first layout. The owner
     * is set, and show is called only while the activity is not finishing.
     */
    public static Dialog showImagePager(final Activity activity, List<String> pathList) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Translucent);

        View v = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_image_pager, null);

        final ViewPager pager =
                (ViewPager) v.findViewById(R.id.chat_detail_img_viewpager);

        final ImagePagerAdapter adapter = new ImagePagerAdapter(activity, pathList);
        pager.setAdapter(adapter);
        // Runs once after the first layout, when the measured width is known.
        pager.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int width = pager.getMeasuredWidth();
                        // Example: a 900px wide pager gets 900 * 11 / 15 = 660px height.
                        int height = (int) (width * (11.0f / 15.0f));
                        pager.getLayoutParams().height = height;
                    }
                });

        final TextView actionText =
                (TextView) v.findViewById(R.id.dialog_image_pager_edit_text);
        // Initial label: with more than one path the action reads save; with one path, none, or a
        // null list, the first page is already the last, so it reads delete.
        actionText.setText(pathList != null && pathList.size() > 1
                ? R.string.save : R.string.delete);

        // Only page selection matters; the other two callbacks are left empty.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The label follows the page: the last page shows delete and every earlier page
                // shows save.
                if (pager.getCurrentItem() == adapter.getCount() - 1) {
                    actionText.setText(R.string.delete);
                } else {
                    actionText.setText(R.string.save);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The label changes when the page changes, while the click itself only checks the
        // position.
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // on the last page close the dialog, otherwise move to the next page
                if (pager.getCurrentItem() >= adapter.getCount() - 1) {
                    dismissSafely(dialog);

                } else {
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                }
            }
        });

        // The owner is set after the content so the conditional show below can pass.
        dialog.setContentView(v);
        dialog.setOwnerActivity(activity);
        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Builds an alert and shows it, ignoring a null result from a null context; an exception from
     * show is printed and not rethrown.
     */
    public static void showAlertDialog(Context activity, boolean canceledOnTouchOutside, boolean cancelable, String title, String message, DialogButton leftButton, DialogButton rightButton) {
        Dialog dialog = DialogUtils.createAlertDialog(activity,canceledOnTouchOutside , cancelable, title, message, leftButton, rightButton);
        if (dialog != null) {
            try{
                dialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
        }
    }

    /**
     * Same pattern as showAlertDialog for the image dialog; the built dialog is not returned to
     * the caller.
     */
    public static void showImageDialog(Context activity,boolean canceledOnTouchOutside, boolean cancelable,  String url, String imagePath, DialogButton leftButton, DialogButton rightButton) {
        Dialog dialog = DialogUtils.createImageDialog(activity,canceledOnTouchOutside , cancelable, url, imagePath, leftButton, rightButton);
        if (dialog != null) {
            try{
                dialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the dialog at full width with the given height and gravity, using the bottom fade
     * animation. Attributes must be set before show to apply to the first display.
     */
    public static void showAtGravity(final Dialog dialog, int gravity,int height) {
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(gravity);
        dialogWindow.setWindowAnimations(R.style.BottomDialogBottomAnimationFadeStyle);
        // Zero decor padding lets the content reach the window edges instead of the theme's
        // default insets.
        dialogWindow.getDecorView().setPadding( 0,0,0,0 );
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度
        lp.height = height; //高度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    /**
     * The content's own layout decides where it draws inside the screen-sized window.
     */
    public static void showBottomDialog(final Dialog dialog) {
        // A MATCH_PARENT height makes the bottom dialog fill the screen height too.
        showAtGravity( dialog,  Gravity.BOTTOM,WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Used as the cancel listener of createInputDialog so back or outside taps also close the
     * keyboard.
     */
    public static  void hideKeyboardOnCancel(Activity activity, EditText editText, DialogInterface dialogInterface){
        KeyboardUtil.hideKeyboard(activity, editText);
    }

    /**
     * Bottom input dialog from layout_evaluate with the text prefilled and the field focused.
     * Submit and cancel share one click listener, which dispatches by view id. The listener must
     * not be null, since onInputButtonClick calls it directly.
     */
    public static Dialog createInputDialog(final Activity activity, String text, String hint, InputDialogListener listener){
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_evaluate, null);
        final Dialog dialog = new Dialog(activity, R.style.AppCompatAlertDialogTheme);
        dialog.setContentView(view);
        final View submit = view.findViewById(R.id.tv_evaluaterelease);
        final EditText editText = (EditText) view.findViewById(R.id.ed_evaluatetag);
        // One listener serves both buttons; onInputButtonClick tells them apart by id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputButtonClick(listener, dialog, editText, activity, v);
            }
        };
        // Any view wired to this listener other than the submit view counts as cancel.
        view.findViewById(R.id.tv_evaluatecancel).setOnClickListener(clickListener);
        submit.setOnClickListener(clickListener);
        editText.setText(text);
        editText.setHint(hint);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit enables submit. The prefill is set before this watcher is added, so it
                // does not.
                submit.setEnabled(true);
            }
        });
        // Focus is requested so typing can start at once.
        editText.requestFocus();
        // Covers back or outside cancels, which bypass the button handler and its keyboard hiding.
        dialog.setOnCancelListener(dialogInterface -> hideKeyboardOnCancel(activity, editText, dialogInterface));
        // Shown with full width and full height at the bottom gravity, so no separate show call is
        // needed.
        DialogUtils.showBottomDialog(dialog);
        return dialog;
    }

    /**
     * The listener runs first, while the dialog is open and the EditText still holds the text;
     * then the keyboard is hidden and the dialog dismissed directly, without the owner check of
     * dismissSafely.
     */
    public static void onInputButtonClick(InputDialogListener listener, Dialog dialog, EditText editText, Activity activity, View view) {
        // Only the submit id triggers onSummit; every other view goes to onCancel.
        if (view.getId() == R.id.tv_evaluaterelease) {
            listener.onSummit(dialog, editText);
        } else {
            listener.onCancel(dialog);
        }
        KeyboardUtil.hideKeyboard(activity, editText);
        dialog.dismiss();
    }

    /**
     * Dark-themed user menu with an avatar and name header and buttons to report, chat, view the
     * profile and cancel. Room managers get an extra kick-out button for users other than
     * themselves. Built with createDialogWithOptions, dismiss-on-click and not cancelable, then
     * shown at once.
     */
    public static void showUserMenu(final BaseActivity activity,
                                    final long userId,
                                    final String profileUrl,
                                    final String name)
    {

        // The header is passed as the custom view, so buildDialog draws a theme divider between it
        // and the buttons.
        View info = createSvgView( profileUrl, name);
        ChatRoomManager.getInstance().isRoomManager();

        List<DialogButton> dialogButtons = new ArrayList<>();

        // No style is set, so nothing is destructive and the rows keep the order they are added in
        // below.
        final DialogButton reportButton = new DialogButton() {
            @Override
            public void onClick(Dialog dialog) {
                ReportManager.getDefault().showReportDialog(activity,
                        activity.getHttpAPIShortcuts(), 1, userId,
                        R.style.Theme_AppCompat_Dark);
            }

            @Override
            public String getTitle() {
                return activity.getString(R.string.report);
            }

            @Override
            public int getGravity() {
                return Gravity.CENTER;
            }


            // A positive resource id, so buildDialog resolves it with getColor for this row only;
            // the other buttons fall back to green.
            @Override
            public int getTextColor() {
                return R.color.colorAccent2;
            }

        };
         final   DialogButton chatButton = new DialogButton() {
            @Override
            public void onClick(Dialog dialog) {
                ChatMsgActivity.startChatSimple(activity, userId,
                        false, name,profileUrl,"11");
            }

             @Override
             public String getTitle() {
                 return activity.getString(R.string.chat);
             }
             @Override
             public int getGravity() {
                 return Gravity.CENTER;
             }

        };
        final   DialogButton profileButton =  new DialogButton() {
            @Override
            public void onClick(Dialog dialog) {
                UserInfoActivity.launch(activity, userId, name);
            }

             @Override
             public String getTitle() {
                 return activity.getString(R.string.view_profile);
             }
             @Override
             public int getGravity() {
                 return Gravity.CENTER;
             }
         };
        final   DialogButton cancelButton =new DialogButton() {
            @Override
            public void onClick(Dialog dialog) {

            }
            @Override
            public String getTitle() {
                return activity.getString(R.string.btn_cancel);
            }
            @Override
            public int getGravity() {
                return Gravity.CENTER;
            }
        };
        dialogButtons.add( reportButton );
        dialogButtons.add( chatButton );
        dialogButtons.add( profileButton );
        // Kick is offered only to room managers and never on one's own entry, and it sits just
        // above cancel.
        if(ChatRoomManager.getInstance().isRoomManager()
                && LocalUserInfoUtils.getInstance().getUserId() != userId ){
            dialogButtons.add(new DialogButton() {
                @Override
                public void onClick(Dialog dialog) {
                    // Posts the target's id as a string under kick_id; both result callbacks defer
                    // to the superclass handling.
                    activity.getHttpAPIShortcuts().postDTOTransparent(":im-xs:/imagent/chatroom/kickuser",
                    HttpAPI.map("kick_id", String.valueOf(userId)), BaseDto.class, new HttpAPI.Listener<BaseDto>() {
                        @Override
                        public void onSuccess(BaseDto response, String msg) {
                            super.onSuccess(response, msg);
                        }

                        @Override
                        public void onFail(HttpError error) {
                            super.onFail(error);
                        }
                    });
                }

                @Override
                public String getTitle() {
                    return activity.getString(R.string.kick_out);
                }

                @Override
                public int getGravity() {
                    return Gravity.CENTER;
                }

            });
        }
        dialogButtons.add( cancelButton );

        // Four or five non-null buttons, so neither fallback row is added; null title and image
        // leave the header view first in the layout.
        final Dialog dialog = createDialogWithOptions(activity, R.style.Theme_AppCompat_Dark,
                true, false,
                null, null, info,
                dialogButtons.toArray( new DialogButton[dialogButtons.size()] ));
        // Shown without the finishing check the other show helpers use.
        dialog.show();
    }

    /**
     * Text input dialog in the default theme, with the given text filled in; it closes on submit.
     */
    public static Dialog showInputDialog(Activity activity, String preFillText, String title, InputDialogListener listener) {
        // Passes title and prefill in the full overload's order (title before text), no theme, no
        // hint, multi-line text input, and no style button.
        return showInputDialog(activity, -1, title, preFillText, null,
                android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE, true, null, listener);
    }

    /**
     * Shows an input dialog.
     */
    public static Dialog showInputDialog(final Activity activity, int themeResId, String title, String preFillText, String placeHolderText, int inputType, boolean dismissOnSubmit, DialogButton style, final InputDialogListener listener) {

        // Zero or less selects the translucent default; the dark theme is checked below for
        // recolouring.
        if(themeResId<= 0){
            themeResId  = R.style.Theme_AppCompat_Translucent;
        }
        final Dialog dialog = new Dialog(activity, themeResId );
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_evaluate_pop, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        dialog.setContentView(view);

        final EditText editText = (EditText) view.findViewById(R.id.ed_evaluatetag);
        editText.setInputType(inputType);

        // Empty values leave the layout's own hint and text unchanged.
        if (!TextUtils.isEmpty(placeHolderText))
            editText.setHint(placeHolderText);

        if (!TextUtils.isEmpty(preFillText))
            editText.setText(preFillText);

        // The style button is used only for its gravity, colour and text size; its title and click
        // are ignored.
        if(style!=null){
            editText.setGravity(style.getGravity());
            // Any value other than the -1 default is passed to getColor as a colour resource id.
            if(style.getTextColor()!=-1){
                editText.setTextColor(activity.getResources().getColor(style.getTextColor()));
            }
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getTextSize());
        }


        //点击按钮后的处理
        final TextView tvSubmit = ((TextView)view.findViewById(R.id.tv_evaluaterelease));
        // The keyboard is hidden before any dismissal, then the listener runs, so with
        // dismissOnSubmit the listener sees a closed dialog whose EditText still holds the text.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(activity, editText);
                // With dismissOnSubmit false the dialog stays open, and closing it is left to the
                // listener.
                if (dismissOnSubmit)
                    dismissSafely(dialog);
                if(listener!=null){
                    listener.onSummit(dialog, editText);
                }
            }
        });
        TextView tvCancel = ((TextView) view.findViewById(R.id.tv_evaluatecancel));
        // Cancel always tries to dismiss, through dismissSafely, before notifying the listener.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(activity, editText);
                dismissSafely(dialog);
                if(listener!=null){
                    listener.onCancel(dialog);
                }
            }
        });

        // Only the exact dark theme id triggers the night colours; white text and hint go with the
        // night title background.
        if(themeResId == R.style.Theme_AppCompat_Dark){
            tvTitle.setBackgroundResource(R.drawable.shape_bg_dialog_title_night);
            tvTitle.setTextColor(activity.getResources().getColor(R.color.text_gray_night));
            tvSubmit.setTextColor(activity.getResources().getColor(R.color.text_gray_night));
            tvCancel.setTextColor(activity.getResources().getColor(R.color.text_gray_night));
            editText.setTextColor(activity.getResources().getColor(R.color.white));
            editText.setHintTextColor(activity.getResources().getColor(R.color.white));
        }

        // Set before the check so the conditional show can pass for a live activity.
        dialog.setOwnerActivity(activity);
        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
            dialog.show();
        }

        // Attached after show; it covers back and outside cancels, which skip the button handlers.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                LogUtils.logDebug("DialogUtils", "onCancel");
                KeyboardUtil.hideKeyboard(activity, editText);
            }
        });
        return dialog;
    }

    /**
     * Inflates the user header with the application context, so it carries no activity theme. The
     * avatar is requested at 40dp square and the name drawn in whiteGray for the dark menu.
     */
    public static View createSvgView(String imageUrl, String name){
        // Null parent: the header's layout params come from buildDialog when it is added as the
        // custom view.
        View infoView = LayoutInflater.from(SameApplication.getAppContext()).inflate(R.layout.dialog_comment_info, null);
        int background_padding = DensityUtils.dp2px( SameApplication.getAppContext(), 25.0f );
        infoView.setPadding(background_padding,
                background_padding,
                background_padding,
                background_padding);

        SvgSimpleDraweeView avatar = (SvgSimpleDraweeView) infoView.findViewById(R.id.report_user_avatar);

        TextView nameView = (TextView) infoView.findViewById(R.id.report_user_name);
                nameView.setTextColor(SameApplication.getAppContext().getResources().getColor(R.color.whiteGray));
        // The avatar URL is sized in pixels, for example 40dp becomes 120px at density 3.0.
        avatar.setImageURI(ImageUtils.buildCloudImageUrlSized(imageUrl,
                DensityUtils.dp2px( SameApplication.getAppContext(), 40.0f ), DensityUtils.dp2px( SameApplication.getAppContext(), 40.0f )));
        nameView.setText(name);

        return infoView;
    }

    /**
     * A message view with 25dp top padding; returns null for empty text, in which case buildDialog
     * adds no custom view.
     */
    public static View createTitleView(Context activity, String text){
        View titleView = createMessageView(activity,true,text, null);
        return titleView;
    }

    /**
     * Returns null for empty or null messages, and callers must handle that. textOnly picks the
     * top padding, 25dp when nothing sits above and 5dp under a title.
     */
    public static View createMessageView(Context activity, boolean textOnly, String message, String status) {
        if (!TextUtils.isEmpty(message)) {
            Resources resources = activity.getResources();
            TextView tv = new TextView(activity);
            tv.setText(message);
            // Result dialogs centre the message; others centre it vertically and keep it at the
            // start.
            if ("success".equals(status) || "failed".equals(status)) {
                tv.setGravity(Gravity.CENTER);
            } else {
                tv.setGravity(Gravity.CENTER_VERTICAL);
            }
            // Sides and bottom are always 25dp; only the top depends on textOnly.
            tv.setPadding(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics())),
                    Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textOnly ? 25 : 5, resources.getDisplayMetrics())),
                    Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics())),
                    Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics())));
            tv.setTextColor(activity.getResources().getColor(R.color.color_292929));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            return tv;
        } else {
            return null;
        }
    }

    /**
     * A plain view used as a horizontal rule; buildDialog replaces its colour with the theme-based
     * one.
     */
    public static View createDivider(Context activity) {
        View view = new ImageView(activity);
        view.setBackgroundColor(activity.getResources().getColor(R.color.dialog_divider));
        return view;
    }

    /**
     * Dismisses only a dialog that is showing and whose owner activity is set and not finishing;
     * dialogs without an owner are left open. An exception thrown by dismiss is reported instead
     * of propagated.
     */
    public static void dismissSafely(Dialog dialog) {
        if (null != dialog && dialog.isShowing() && dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                LogUtils.reportError("DialogUtils", "error dismiss dialog", e);
            }
        }
    }

}
