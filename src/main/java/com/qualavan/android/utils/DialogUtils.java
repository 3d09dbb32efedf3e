/*
 * Builds and shows the app's Android dialogs: message dialogs with a title, optional image,
 * content view and a column of button rows; two-button option dialogs; bottom sheets; full-screen
 * edit and loading dialogs; a time picker; a paged guide; and chat-room menus. Callers describe
 * each row with a DialogButton subclass, and the builders read its title, style, gravity, colour
 * and hooks while creating TextViews. A row click first runs the button's onClick with the dialog,
 * then closes the dialog through dismissDialog when the caller's dismiss flag is set. Many show
 * and dismiss paths act only when the dialog has an owner activity that is not finishing, and
 * several builders set that owner only for AppCompatActivity contexts. Image sources that begin
 * with LOCAL_IMAGE_PREFIX name a drawable resource id rather than a URL.
 */
package com.qualavan.android.utils;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.NetworkImageView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.activity.BaseActivity;
import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.activity.CreateNewChatRoomActivity;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.activity.WebViewActivity;
import com.qualavan.android.adapter.SimpleImagePagerAdapter;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.cache.VolleyTool;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.service.socket.ChatServiceManager;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.widget.SameEmojiconTextView;
import com.qualavan.android.widget.imageview.CustomRoundedCornerNetworkImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import app.display.DisplayUtils;
import app.share.ImageUtils;

/**
 * Holder of static builders and nested button types. It keeps no static state of its own;
 * per-dialog state lives in captured locals of the listeners and in DimmedDialog instances.
 */
public class DialogUtils {
    /**
     * Values for the type argument. Either one centres the content text and the button labels, and
     * replaces the title row with a success or failure icon. Any other value, including null,
     * keeps the normal title layout.
     */
    public static final String TYPE_FAILED = "failed";
    public static final String TYPE_SUCCESS = "success";
    /**
     * Log tag for exceptions caught while showing or dismissing dialogs.
     */
    public static final String TAG = "DialogUtils";

    /**
     * Wraps a ready-made view in a dialog with the default theme and returns it unshown. It sets
     * no owner activity, so dismissDialog leaves the dialog open unless the caller sets one, as
     * showTimePickerDialog does.
     */
    public static Dialog createCustomDialog(final Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.defaultDialogTheme);
        dialog.setContentView(view);
        return dialog;
    }


    /**
     * Shows a confirmation dialog that reports success only once the user types the expected
     * phrase. The priority string is both the input hint and the phrase to match. The dialog is
     * shown first, and its texts and click handlers are attached afterwards on the same call.
     */
    public static Dialog showTransparentDialog(final Context context, String titleStr, String noticeStr, final String priority, final String errorNotice, final PriorityListener listener) {
        final View root = View.inflate(context, R.layout.layout_cancel_view, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        final Dialog dialog = new Dialog(context, R.style.TransparentDialogTheme);
        dialog.setContentView(root, layoutParams);
        dialog.show();
        // The close icon only dismisses; the listener is not told that the user backed out.
        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ((TextView) root.findViewById(R.id.tv_title)).setText(titleStr);
        ((TextView) root.findViewById(R.id.tv_notice)).setText(noticeStr);
        final EditText editText = root.findViewById(R.id.et_confirm_text);
        editText.setHint(priority);
        Button btnConfirm = root.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString().trim();
                // Trimmed input must match the priority text exactly, or a second fixed phrase.
                // With priority "DELETE", the input " DELETE " passes after trimming, while
                // "delete" fails and shows a toast that quotes the expected text.
                if (content.equals(priority) || content.equals("我确认需要注销此帐号")) {
                    dialog.dismiss();
                    // The dialog is dismissed before the callback, so the listener runs with the
                    // dialog already closing. The listener must be non-null on this path.
                    listener.confirmSuccess();
                } else {
                    ToastUtil.showToast(context, "请确定并输入“" + priority + "”");
                }
            }
        });
        return dialog;
    }


    /**
     * Callback for showTransparentDialog. It fires once per successful match; closing the dialog
     * by the icon or the back key reports nothing.
     */
    public interface PriorityListener {
        public void confirmSuccess();


    }


    /**
     * Shorthand that always passes dismiss = true, so every row closes the dialog after its
     * onClick. isShowLoading decides whether the back key and outside touches may cancel the
     * dialog.
     */
    public static Dialog showDialog(Context context, String title,
                                    String content, DialogButton[] btns,
                                    boolean isShowLoading) {
        return showDialog(context, isShowLoading, true, title, content, btns);
    }


    /**
     * Builds, but does not show, a loading dialog from a layout. Null or empty content hides the
     * text line entirely rather than leaving a blank gap.
     */
    public static Dialog createLoadingDialog(Context context, String content) {
        Dialog dialog = new Dialog(context, R.style.defaultDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_holo_dialog, null);
        dialog.setContentView(view);
        TextView tv = (TextView) view.findViewById(R.id.dialog_title_tv);
        if (TextUtils.isEmpty(content)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(content);

        }

        return dialog;
    }

    /**
     * Returns a bare ImageView whose only role is a coloured line. Callers give it its height when
     * they add it, and may replace the colour with one that matches the dialog style.
     */
    static View createSpliter(Context context) {
        ImageView iv = new ImageView(context);
        iv.setBackgroundColor(context.getResources().getColor(R.color.divide_line_other));
        return iv;
    }

    /**
     * Builds the message body for the generic dialog, or returns null for empty content. A null
     * result tells createDialog to add no content row and no divider above the buttons. Top
     * padding is 25dp when there is no title and 5dp under a title; at density 2.0 these become
     * 50px and 10px.
     */
    public static View customViewForContent(final Context context,
                                            boolean isTitleEmpty, String content, String type) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Resources res = context.getResources();
        TextView txv = new TextView(context);
        txv.setText(content);
        // Typed dialogs centre the message under their icon. Otherwise the text is left-aligned by
        // default and centred vertically.
        if (TYPE_SUCCESS.equals(type) || TYPE_FAILED.equals(type)) {
            txv.setGravity(Gravity.CENTER);
        } else {
            txv.setGravity(Gravity.CENTER_VERTICAL);
        }
        txv.setPadding(
                Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        25, res.getDisplayMetrics())),
                Math.round(TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                isTitleEmpty ? 25 : 5, res
                                        .getDisplayMetrics())),
                Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        25, res.getDisplayMetrics())),
                Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        25, res.getDisplayMetrics())));
        txv.setTextColor(context.getResources().getColor(R.color.text_blue));
        // The size is given in dip rather than sp, so it does not follow the user's font scale
        // setting.
        txv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        return txv;
    }

    /**
     * create content view with a padding-top of 25dp
     */
    public static View customViewForContent(Context context, String content) {
        // Passing isTitleEmpty = true always gives the 25dp top padding, even when a title will
        // sit above this view.
        return customViewForContent(context, true, content, null);
    }

    /**
     * Builds the generic dialog with text content. It shows the dialog only if createDialog gave
     * it an owner activity that is still running. The dialog is returned in both cases, so a
     * caller whose context is not an AppCompatActivity gets back a dialog that was never shown.
     */
    public static Dialog showDialog(Context context, boolean showLoading, boolean dismiss,
                                    String title, String content, DialogButton[] btns) {

        // null goes into the imageUrl slot, so this path never shows an image.
        Dialog dialog = createDialog(context, dismiss, showLoading, title, null,
                customViewForContent(context, TextUtils.isEmpty(title), content, null), btns);
        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()){
            dialog.show();
        }

        return dialog;

    }

    /**
     * Same as the previous overload, but with a type. null goes to imageUrl, so typed dialogs show
     * an icon and never a network image.
     */
    public static Dialog showDialog(Context context, boolean showLoading, boolean dismiss,
                                    String title, String content, String type, DialogButton[] btns) {

        Dialog dialog = createDialog(context, -1, dismiss, showLoading, title, type,
                null,
                customViewForContent(context, TextUtils.isEmpty(title), content, type), btns);
        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()){
            dialog.show();
        }

        return dialog;

    }

    /**
     * Results of showTimePickerDialog. onPick receives 24-hour values read from the picker after
     * the dialog has been asked to close.
     */
    public interface onTimePickListener {
        public void onPick(int hour, int min);
        public void onCancel();
    }

    /**
     * Choices made in the bottom recharge sheet. Each one fires after the sheet is dismissed.
     */
    public interface onSelectRechargeListener {
        public void selectWechat();
        public void selectSameBalance();
    }

    /**
     * Callbacks for the edit dialogs. In showFullScreenEditDialog both callbacks run before the
     * dialog closes. In showCommonEditDialog, onSummit runs after the close when
     * dismissAfterSubmit is set, and onCancel always runs after it.
     */
    public interface EditDialogListener {
        public void onCancel(Dialog dlg);

        public void onSummit(Dialog dlg, EditText editText);

    }

    /**
     * Overload that uses the default theme (style -1) and no type.
     */
    public static Dialog createDialog(Context context, boolean dismiss,
                                      boolean showLoading, final String title,
                                      final String imageUrl,
                                      View contentView,
                                      final DialogButton[] btns) {
        return createDialog(context, -1, dismiss, showLoading, title, imageUrl,
                contentView, btns);
    }

    /**
     * Overload with no type, so a non-empty title is shown as text rather than being replaced by
     * an icon.
     */
    public static Dialog createDialog(Context context, int style,
                                      boolean dismiss, boolean showLoading, final String title,
                                      final String imageUrl, View contentView,
                                      final DialogButton[] btns) {
        return createDialog(context, style, dismiss, showLoading, title, null, imageUrl, contentView, btns);

    }

    /**
     * Assembles the generic dialog from top to bottom: an icon or title, an optional image, the
     * content view, a divider, and one 47dp row per button. Destructive buttons are moved first,
     * and then a cancel or OK row may be appended. btns must be non-null, and null entries are
     * dropped. Nothing is shown here. The owner activity is set at the end, and only for
     * AppCompatActivity contexts; the show and dismiss helpers depend on it.
     */
    public static Dialog createDialog(Context context, int style,
                                      boolean dismiss, boolean showLoading, final String title, String type,
                                      final String imageUrl, View contentView,
                                      final DialogButton[] btns) {
        // Any style of zero or below falls back to the default theme. The overloads pass -1 to get
        // it.
        int actualStyle = style > 0 ? style : R.style.defaultDialogTheme;
        final Dialog dialog = new Dialog(context, actualStyle);
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundResource(R.color.transparent);
        root.setOrientation(LinearLayout.VERTICAL);
        dialog.setContentView(root, new ViewGroup.MarginLayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // When showLoading is false the dialog is modal: neither the back key nor an outside touch
        // cancels it.
        if (!showLoading) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        Resources res = context.getResources();
        // Divider thickness is 0.5dp rounded to whole pixels. At density 1.0 or 2.0 it is 1px. At
        // density 0.75 it is 0px, because Math.round(0.375) gives 0.
        final int divideHight = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0.5f, res.getDisplayMetrics()));
        // A success or failure type shows only the icon, and the title text is not used in that
        // case.
        if (TYPE_SUCCESS.equals(type) || TYPE_FAILED.equals(type)) {
            ImageView imageView = new ImageView(context);
            if (TYPE_SUCCESS.equals(type)) {
                imageView.setImageResource(R.drawable.ic_dlg_success_type);
            } else if (TYPE_FAILED.equals(type)) {
                imageView.setImageResource(R.drawable.ic_dlg_fail_type);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            root.addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            if (!TextUtils.isEmpty(title)) {
                // A title that sits directly above the buttons gets 25dp of bottom padding. When
                // an image or content follows it, the padding is only 4dp, so the title stays
                // close to what it introduces.
                final boolean paddingBottom = TextUtils.isEmpty(imageUrl) && contentView == null;
                TextView txv = new SameEmojiconTextView(context);
                txv.setText(title);
                txv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                txv.setPadding(
                        Math.round(TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 25, res.getDisplayMetrics())),
                        Math.round(TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 25, res.getDisplayMetrics())),
                        Math.round(TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 25, res.getDisplayMetrics())),
                        Math.round(TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, paddingBottom ? 25 : 4, res.getDisplayMetrics())));
                // The dark theme needs a grey title, because the usual blue is meant for the light
                // default background.
                if (style == R.style.defaultDialogTheme_Black) {
                    txv.setTextColor(context.getResources().getColor(R.color.chat_room_text_gray));
                } else {
                    txv.setTextColor(context.getResources().getColor(R.color.text_blue));
                }
                txv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                txv.setSingleLine(true);
                txv.setEllipsize(TextUtils.TruncateAt.END);
                root.addView(txv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            // round the top corners only when there is no title above the image
            CustomRoundedCornerNetworkImageView niv = new CustomRoundedCornerNetworkImageView(context, TextUtils.isEmpty(title) ? 3 : 0);
            niv.setScaleType(ImageView.ScaleType.FIT_XY);
            niv.setRectAdius(DisplayUtils.dip2px(context, 13));
            root.addView(niv, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            // The image height depends on its laid-out width, so it is set on the first global
            // layout. The listener then removes itself so it does not run on every later pass.
            // Height is width times 0.73333335, truncated: a 600px-wide image gets 440px.
            niv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ((CustomRoundedCornerNetworkImageView) niv).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int width = ((CustomRoundedCornerNetworkImageView) niv).getMeasuredWidth();
                    int height = (int) (width * 0.73333335f);
                    ViewGroup.LayoutParams lp = ((CustomRoundedCornerNetworkImageView) niv).getLayoutParams();
                    lp.height = height;
                }
            });
            // A source such as the prefix followed by decimal digits is parsed as a drawable
            // resource id and used as the default image. Integer.valueOf throws
            // NumberFormatException if the rest is not an integer. Any other source is loaded as a
            // URL through the shared Volley image loader.
            if (imageUrl.startsWith(LOCAL_IMAGE_PREFIX)) {
                niv.setDefaultImageResId(Integer.valueOf(imageUrl.substring(LOCAL_IMAGE_PREFIX.length())));
            } else {
                niv.setImageUrl(imageUrl,
                        VolleyTool.getInstance(context).getmImageLoader());
            }

        }
        // Content fills the width and is centred inside the vertical layout.
        if (contentView != null) {
            LayoutParams lp = new LayoutParams(MATCH_PARENT,WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            root.addView(contentView, lp);
        }

        // Stable partition: destructive buttons keep their relative order and move ahead of all
        // others. For [A normal, B destructive, null, C destructive] the rows become B, C, A.
        List<DialogButton> destructiveBtns = new ArrayList<>(btns.length);
        List<DialogButton> normalBtns = new ArrayList<>();
        for (DialogButton btn : btns) {
            if (btn != null && btn.getStyle() == DialogButton.STYLE_DESTRUCTIVE) {
                destructiveBtns.add(btn);
            } else if (btn != null) {
                normalBtns.add(btn);
            }

        }
        destructiveBtns.addAll(normalBtns);


        // Counts the non-null entries in the caller's array. This count, not the size of the
        // reordered list, decides whether an extra row is appended.
        int count = 0;
        for (DialogButton btn : btns) {
            if (btn != null) {
                count++;
            }
        }
        // With exactly one real button, a dialog that neither auto-dismisses nor is cancelable
        // would have no way to close, so a cancel button that closes the dialog is appended and
        // both cancel paths are disabled. The cancel row closes the dialog itself, since the
        // dismiss flag, false in this branch, leaves every row open.
        if (count == 1 && !dismiss && !showLoading) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            destructiveBtns.add(new DialogButton() {

                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public String getTitle() {
                    return context.getString(R.string.dialog_title_confirm_cancel);
                }
            });
        } else if (count == 0) {
            // When there are no real buttons, a single OK row is added whose onClick does nothing.
            // Whether that row closes the dialog depends only on the dismiss flag.
            destructiveBtns.add(new DialogButton() {

                @Override
                public void onClick(Dialog dialog) {
                }

                @Override
                public String getTitle() {
                    return context.getString(R.string.dialog_title_confirm_ok);
                }
            });
        }

        DialogButton[] newBtns = destructiveBtns.toArray(new DialogButton[0]);

        if (newBtns.length > 0) {
            // The divider above the rows is drawn only when an image or content sits above them,
            // and never for typed dialogs. Its colour follows the dialog style through
            // getDivideLineColorResId.
            if ((contentView != null || !StringUtils.isEmpty(imageUrl)) && !TYPE_SUCCESS.equals(type) && !TYPE_FAILED.equals(type)) {
                View spliter = createSpliter(context);
                spliter.setBackgroundResource(getDivideLineColorResId(style));
                root.addView(spliter, LayoutParams.MATCH_PARENT, divideHight);
            }
            for (int i = 0; i < newBtns.length; i++) {
                final DialogButton btn = newBtns[i];
                TextView txv = new TextView(context);
                txv.setText(btn == null ? context
                                .getString(R.string.tv_cancel) : btn.getTitle());
                // Typed dialogs centre every label. Other rows use the button's own gravity, which
                // defaults to left and vertically centred.
                if (TYPE_SUCCESS.equals(type) || TYPE_FAILED.equals(type)) {
                    txv.setGravity(Gravity.CENTER);
                } else if (btn != null) {
                    txv.setGravity(btn.getGravity());
                }
                // Only horizontal padding of 25dp is applied. The row's height is fixed at 47dp
                // below, and the gravity places the text vertically.
                txv.setPadding(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, res.getDisplayMetrics())), 0,
                        Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, res.getDisplayMetrics())), 0);
                // Colour precedence: a positive resource id from getTextColor wins first. After
                // that, STYLE_OK and the fallback both give black, and STYLE_DESTRUCTIVE gives
                // red. The default -1 from DialogButton falls through to the style checks.
                if (btn != null && btn.getTextColor() > 0) {
                    txv.setTextColor(context.getResources().getColor(btn.getTextColor()));
                } else if (btn != null && btn.getStyle() == DialogButton.STYLE_OK) {
                    txv.setTextColor(context.getResources().getColor(R.color.text_black));
                } else if (btn != null && btn.getStyle() == DialogButton.STYLE_DESTRUCTIVE) {
                    txv.setTextColor(context.getResources().getColor(R.color.red_other));
                } else {
                    txv.setTextColor(context.getResources().getColor(R.color.text_black));
                }
                txv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                // Each row is 47dp high, so at density 3.0 a row is 141px.
                root.addView(
                        txv,
                        LayoutParams.MATCH_PARENT,
                        Math.round(TypedValue
                                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                        47, res.getDisplayMetrics())));

                txv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (btn != null) {
                            btn.onClick(dialog);
                        }

                        // The button's own onClick runs before the dismiss, so it still sees a
                        // showing dialog. When dismiss is false a button leaves the dialog open
                        // unless its own onClick closes it, as the added cancel row does.
                        if (dismiss) {
                            DialogUtils.dismissDialog(dialog);
                        }
                    }
                });
                // getButtonView runs last, so a subclass can override any text, colour or padding
                // set above on its own row.
                if (btn != null) {
                    btn.getButtonView(txv);
                }
            }
        }
        // The owner is set only for AppCompatActivity contexts. The show and dismiss helpers need
        // an owner before they act on the dialog.
        if (context instanceof AppCompatActivity) {
            dialog.setOwnerActivity((AppCompatActivity) context);
        }

        return dialog;
    }


    /**
     * Shows a bottom sheet that offers payment from the account balance or through a second
     * payment row. The window is made full width at the bottom with its decor padding removed, so
     * the sheet spans the screen from edge to edge. The dialog is shown before the balance row is
     * filled in.
     */
    public static void showWwjRechargeDialog(Context context, boolean needAlipayPayment, boolean needWechatPayment, String productItemCode, View fromView, final int requiredAmount, onSelectRechargeListener listener) {
        final Dialog dialog = new Dialog(context, R.style.defaultDialogTheme_NoInset);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_wwj_recharge_bottom, null);
        dialog.setContentView(root);
        TextView sameBalanceTitle = root.findViewById(R.id.same_balance_title);
        TextView sameBalanceAmount = root.findViewById(R.id.same_balance);
        TextView rechargeCancel = root.findViewById(R.id.recharge_cancel);
        View sameRecharge = root.findViewById(R.id.same_recharge);

        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.DialogAnimStyle);
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        dialog.show();

        // The balance and its formatted text are read from ProfileManager when the sheet opens.
        // The integer balance is compared directly with requiredAmount.
        final int balance = ProfileManager.getInstance().getBalance();
        final String formatBalance = ProfileManager.getInstance().getFormatBalance();
        // A balance equal to the required amount counts as enough. With a balance of 500 and a
        // requiredAmount of 800, the balance row is disabled and a fixed shortage notice is
        // appended after the amount.
        if (balance >= requiredAmount) {
            sameRecharge.setEnabled(true);
            sameBalanceTitle.setTextColor(context.getResources().getColor(R.color.highlight_add_blue));
            sameBalanceAmount.setText("￥ " + formatBalance);
            sameBalanceAmount.setTextColor(context.getResources().getColor(R.color.highlight_add_black));
        } else {
            sameBalanceAmount.setText("￥ " + formatBalance + " 余额不足");
            sameRecharge.setEnabled(false);
        }
        sameRecharge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each choice closes the sheet before notifying the listener, which may be null.
                dialog.dismiss();
                if (listener != null) {
                    listener.selectSameBalance();
                }
            }
        });
        root.findViewById(R.id.wechat_recharge).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.selectWechat();
                }
            }
        });
        rechargeCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the two-button message dialog and shows it. In createMsgOptionsDialog, showLoading
     * becomes cancel-on-outside-touch and dismiss becomes back-key cancelling. show() can throw
     * when the host window has gone; that exception is printed and dropped.
     */
    public static void showOptionsDialog(Context context, boolean showLoading, boolean dismiss, final String title, String message, DialogButton leftBtn, DialogButton rightBtn) {
        Dialog dlg = createMsgOptionsDialog(context, showLoading, dismiss, title, message, leftBtn, rightBtn);
        if (dlg != null) {
            try {
                dlg.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a bottom sheet of full-width 50dp rows, one per entry in btns in the given order, with
     * a thin line added after each row. It does nothing for a null or empty array. Unlike
     * createDialog, null entries are kept and labelled with the cancel text, no reordering or
     * extra rows happen, and no owner activity is set.
     */
    public static void showFullWidthDialog(Context context, boolean dismiss,
                                           boolean showLoading, final String title,
                                           String imageUrl,
                                           View contentView,
                                           final DialogButton[] btns) {
        if (btns == null || btns.length <= 0) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.defaultDialogTheme_NoInset);
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundResource(R.color.transparent);
        root.setOrientation(LinearLayout.VERTICAL);
        dialog.setContentView(root, new ViewGroup.MarginLayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        for (int i = 0; i < btns.length; i++) {
            final DialogButton btn = btns[i];

            TextView txv = new TextView(context);
            if (btn != null) {
                txv.setGravity(btn.getGravity());
            }
            if (btn != null && btn.getTextColor() > 0) {
                txv.setTextColor(context.getResources().getColor(btn.getTextColor()));
            } else if (btn != null && btn.getStyle() == DialogButton.STYLE_OK) {
                txv.setTextColor(context.getResources().getColor(R.color.text_black));
            } else if (btn != null && btn.getStyle() == DialogButton.STYLE_DESTRUCTIVE) {
                txv.setTextColor(context.getResources().getColor(R.color.red_other));
            } else {
                txv.setTextColor(context.getResources().getColor(R.color.text_black));
            }
            // Sheet rows use 17dp text, larger than the 14dp used in the centred dialogs.
            txv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            txv.setText(btn == null ? context.getString(R.string.tv_cancel) : btn.getTitle());
            root.addView(
                    txv,
                    LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 50));
            // The button's onClick runs first. When the dismiss flag is set, dismissDialog is then
            // tried, subject to its owner-activity check.
            txv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btn != null) {
                        btn.onClick(dialog);
                    }
                    if (dismiss) {
                        DialogUtils.dismissDialog(dialog);
                    }
                }
            });
            if (i != btns.length) {
                View spitter = createSpliter(context);
                spitter.setBackgroundResource(getDivideLineColorResId(R.style.defaultDialogTheme_NoInset));
                root.addView(spitter, LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 0.5f));

            }

        }

        // The window is anchored to the bottom, made full width, given the slide animation style,
        // and has its decor padding removed, so the rows reach the screen edges.
        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.DialogAnimStyle);
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        dialog.show();


    }


    /**
     * showLoading is passed as canCancelOutside and dismiss as isCancelable. The dialog is shown
     * only if one was built, and exceptions from show() are printed and swallowed.
     */
    public static void showOptionsWithPicDialog(Context context, boolean showLoading, boolean dismiss, String imgUrl, String imgPath, DialogButton leftBtn, DialogButton rightBtn) {
        Dialog dlg = createOptionsDialog(context, showLoading, dismiss, imgUrl, imgPath, leftBtn, rightBtn);
        if (dlg != null) {
            try {
                dlg.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds, without showing, a dialog with an optional picture above a row of up to two
     * equal-width buttons separated by a short grey bar. It returns null for a null context. Each
     * button runs its onClick and then always dismisses the dialog directly; there is no dismiss
     * flag here.
     */
    public static Dialog createOptionsDialog(Context context,
                                             boolean canCancelOutside, boolean isCancelable,
                                             String imgUrl, String imgPath, DialogButton leftBtn, DialogButton rightBtn) {
        if (context == null) {
            return null;
        }
        final Dialog dialog = new Dialog(context, R.style.defaultDialogTheme);
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundResource(R.color.transparent);
        root.setOrientation(LinearLayout.VERTICAL);
        dialog.setContentView(root, new ViewGroup.MarginLayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(canCancelOutside);

        // Source precedence: imgUrl wins over imgPath. A local-prefixed imgUrl becomes a resource
        // image, a remote imgUrl is loaded through a controller, and imgPath alone is shown from
        // the file.
        if (!TextUtils.isEmpty(imgUrl) || !TextUtils.isEmpty(imgPath)) {
            SimpleDraweeView sdv = new SimpleDraweeView(context);
            sdv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The picture fades in over 300 ms, has 4dp rounded corners, and is fitted and centred
            // inside the full-width view.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                    .setFadeDuration(300)
                    .setRoundingParams(RoundingParams.fromCornersRadius(
                            DisplayUtils.dip2px(context, 4)
                    ))
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build();
            sdv.setHierarchy(hierarchy);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            llp.bottomMargin = DisplayUtils.dip2px(context, 5);
            root.addView(sdv, llp);
            if (!TextUtils.isEmpty(imgUrl)) {
                if (imgUrl.startsWith(LOCAL_IMAGE_PREFIX)) {
                    sdv.setImageResource(Integer.valueOf(imgUrl.substring(LOCAL_IMAGE_PREFIX.length())));
                } else {
                    if (!TextUtils.isEmpty(imgPath)) {
                        // When both a remote URL and a file path are given, the file is decoded
                        // now and shown only if the network load fails.
                        hierarchy.setFailureImage(ImageUtils.bitmapToDrawable(ImageUtils.decodeBitmapFromFile(imgPath, false)));
                    }
                    sdv.setController(ViewUtils.INSTANCE.createDraweeController(context, Uri.parse(imgUrl), null));
                }
            } else if (!TextUtils.isEmpty(imgPath)) {
                sdv.setImageURI(FileUtils.fromFile(new File(imgPath)));
            }
        }

        final int textColor = context.getResources().getColor(R.color.text_blue);

        // The button row is built only when at least one button is present. With both buttons
        // null, the dialog has no way to act and closes only if it is cancelable.
        if (leftBtn != null || rightBtn != null) {
            LinearLayout lineLayout = new LinearLayout(context);
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            lineLayout.setGravity(Gravity.CENTER_VERTICAL);
            if (leftBtn != null) {
                TextView txv = new TextView(context);
                txv.setGravity(Gravity.CENTER);
                txv.setTextColor(textColor);
                txv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                txv.setText(leftBtn.getTitle());
                txv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leftBtn.onClick(dialog);
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // A width of 0px with weight 1 gives each present button an equal share of the
                // row. With only one button, that button fills the row.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 0), MATCH_PARENT);
                llp.weight = 1;
                lineLayout.addView(txv, llp);
                if (rightBtn != null) {
                    // The 1dp by 14dp grey bar is added only when both buttons exist, between
                    // them.
                    View view = new View(context);
                    view.setBackgroundColor(ViewUtils.INSTANCE.parseColor("#dbdbdb"));
                    LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 1), DisplayUtils.dip2px(context, 14));
                    lineLayout.addView(view, llp2);
                }

            }
            if (rightBtn != null) {
                TextView txv = new TextView(context);
                txv.setGravity(Gravity.CENTER);
                txv.setTextColor(textColor);
                txv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                txv.setText(rightBtn.getTitle());

                txv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rightBtn.onClick(dialog);
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 0), MATCH_PARENT);
                llp.weight = 1;
                lineLayout.addView(txv, llp);
            }

            // The button row is a fixed 50dp high under the picture.
            root.addView(lineLayout, new LinearLayout.LayoutParams(MATCH_PARENT, DisplayUtils.dip2px(context, 50)));
        }
        return dialog;
    }

    /**
     * Same two-button layout as createOptionsDialog, with a title and message instead of a
     * picture. dismiss controls back-key cancelling and showLoading controls outside-touch
     * cancelling. It returns null for a null context, and nothing is shown here.
     */
    public static Dialog createMsgOptionsDialog(Context context, boolean showLoading, boolean dismiss, final String title, String msg, DialogButton leftBtn, DialogButton rightBtn) {
        if (context == null) {
            return null;
        }
        Resources res = context.getResources();
        final Dialog dialog = new Dialog(context, R.style.defaultDialogTheme);
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundResource(R.color.transparent);
        root.setOrientation(LinearLayout.VERTICAL);
        dialog.setContentView(root, new ViewGroup.MarginLayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dialog.setCancelable(dismiss);
        dialog.setCanceledOnTouchOutside(showLoading);

        // The title view is added whenever either text is present, so a message with no title
        // still gets an empty, padded title row above it.
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(msg)) {
            // Without a message, the title is the last text and gets 25dp of bottom padding. With
            // a message, it gets 4dp.
            final boolean paddingBottom = TextUtils.isEmpty(msg);

            TextView txv = new SameEmojiconTextView(context);
            txv.setText(title);
            txv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            txv.setPadding(
                    Math.round(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 25, res.getDisplayMetrics())),
                    Math.round(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 25, res.getDisplayMetrics())),
                    Math.round(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 25, res.getDisplayMetrics())),
                    Math.round(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, paddingBottom ? 25 : 4, res.getDisplayMetrics())));
            txv.setTextColor(res.getColor(R.color.text_blue));
            txv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            txv.setSingleLine(true);
            txv.setEllipsize(TextUtils.TruncateAt.END);
            root.addView(txv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            if (!TextUtils.isEmpty(msg)) {
                // A non-empty title makes isTitleEmpty false here, so the message gets 5dp of top
                // padding under the title.
                View contentView = customViewForContent(context, TextUtils.isEmpty(title), msg, null);
                if (contentView != null) {
                    LayoutParams lp = new LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    root.addView(contentView, lp);
                }
            }


        }

        // Both buttons share the blue text colour; DialogButton colours and styles are ignored in
        // this layout.
        final int textColor = context.getResources().getColor(R.color.text_blue);

        if (leftBtn != null || rightBtn != null) {
            LinearLayout lineLayout = new LinearLayout(context);
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            lineLayout.setGravity(Gravity.CENTER_VERTICAL);
            if (leftBtn != null) {
                TextView txv = new TextView(context);
                txv.setGravity(Gravity.CENTER);
                txv.setTextColor(textColor);
                txv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                txv.setText(leftBtn.getTitle());
                txv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The left button's action runs first; the dismiss follows in a try block,
                        // so a failing dismiss is only printed.
                        leftBtn.onClick(dialog);
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 0), MATCH_PARENT);
                llp.weight = 1;
                lineLayout.addView(txv, llp);
                if (rightBtn != null) {
                    View view = new View(context);
                    view.setBackgroundColor(ViewUtils.INSTANCE.parseColor("#dbdbdb"));
                    LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 1), DisplayUtils.dip2px(context, 14));
                    lineLayout.addView(view, llp2);
                }

            }
            if (rightBtn != null) {
                TextView txv = new TextView(context);
                txv.setGravity(Gravity.CENTER);
                txv.setTextColor(textColor);
                txv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                txv.setText(rightBtn.getTitle());

                txv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rightBtn.onClick(dialog);
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 0), MATCH_PARENT);
                llp.weight = 1;
                lineLayout.addView(txv, llp);
            }

            root.addView(lineLayout, new LinearLayout.LayoutParams(MATCH_PARENT, DisplayUtils.dip2px(context, 50)));
        }
        return dialog;
    }

    /**
     * Shows a full-height bottom edit sheet prefilled with defaultValue. Both buttons call the
     * listener first, then hide the keyboard and dismiss, so the listener can still read the
     * EditText while the dialog is open. The listener must be non-null. A back-key cancel skips
     * the listener and only hides the keyboard.
     */
    public static Dialog showFullScreenEditDialog(final Activity activity, final String defaultValue, String hint, final EditDialogListener listener) {
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_full, null);
        final Dialog dialog = new Dialog(activity, R.style.DlgFullScreen);
        dialog.setContentView(root);
        final View confirm = root.findViewById(R.id.dialog_confirm_tv);
        final EditText et = (EditText) root.findViewById(R.id.dialog_input_et);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves both buttons. Any view other than the confirm view counts as
                // cancel.
                if (view.getId() == R.id.dialog_confirm_tv) {
                    listener.onSummit(dialog, et);
                } else {
                    listener.onCancel(dialog);
                }
                InputMethodUtils.hideInputMethod(activity, et);
                dialog.dismiss();
            }
        };
        root.findViewById(R.id.dialog_cancel_tv).setOnClickListener(onClickListener);
        confirm.setOnClickListener(onClickListener);
        et.setText(defaultValue);
        et.setHint(hint);
        // The watcher is added after setText, so the prefilled value alone does not change the
        // confirm state; the initial state comes from the layout.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit enables confirm, including one that restores the original text. Nothing
                // here disables it again.
                confirm.setEnabled(true);
            }
        });
        // Focus goes to the input so typing can start at once.
        et.requestFocus();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                InputMethodUtils.hideInputMethod(activity, et);
            }
        });
        // Shows the sheet anchored to the bottom at full width and full height.
        showFullDialog(dialog);
        return dialog;

    }

    /**
     * Builds a menu of inflated icon-and-text rows in the caller's order. Unlike createDialog,
     * buttons are not reordered, and null entries stay in the list and are shown as cancel rows.
     * The same extra-row rules apply: one real button with dismiss and showLoading both false adds
     * a self-closing cancel row, and no real buttons adds an OK row. inputBtns must be non-null,
     * and a null context returns null.
     */
    public static Dialog createMenuDialog(Context context,
                                          int style, boolean dismiss, final boolean showLoading,
                                          final DialogButton[] inputBtns) {
        if (context == null) {
            return null;
        }
        int actualStyle = style > 0 ? style : R.style.defaultDialogTheme;
        final Dialog dialog = new Dialog(context, actualStyle);
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundResource(R.color.transparent);
        root.setOrientation(LinearLayout.VERTICAL);
        dialog.setContentView(root, new ViewGroup.MarginLayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!showLoading) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        Resources res = context.getResources();
        final int divideHight = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0.5f, res.getDisplayMetrics()));


        // Copies every entry, nulls included. The list name aside, no partitioning happens here.
        List<DialogButton> destructiveBtns = new ArrayList<>(inputBtns.length);
        for (DialogButton btn : inputBtns) {
            destructiveBtns.add(btn);
        }

        int count = 0;
        for (DialogButton btn : inputBtns) {
            if (btn != null) {
                count++;
            }
        }
        // The appended row closes the dialog in its own onClick, because dismiss is false in this
        // branch and the rows would otherwise stay open.
        if (count == 1 && !dismiss && !showLoading) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            destructiveBtns.add(new DialogButton() {

                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public String getTitle() {
                    return context.getString(R.string.dialog_title_confirm_cancel);
                }
            });
        } else if (count == 0) {
            destructiveBtns.add(new DialogButton() {

                @Override
                public void onClick(Dialog dialog) {
                }

                @Override
                public String getTitle() {
                    return context.getString(R.string.dialog_title_confirm_ok);
                }
            });
        }

        DialogButton[] newBtns = destructiveBtns.toArray(new DialogButton[0]);

        // Rows are added after any extra row has been appended, so the extra row always comes
        // last.
        addDialogButton(context, root, newBtns, dialog, dismiss);
        if (context instanceof AppCompatActivity) {
            dialog.setOwnerActivity((AppCompatActivity) context);
        }

        return dialog;
    }

    /**
     * Adds one inflated row per button, each 47dp high. Returns false when there is nothing to
     * add. A null entry gets a row labelled with the cancel text.
     */
    private static boolean addDialogButton(Context context, LinearLayout root, DialogButton[] newBtns, Dialog dialog, boolean dismiss) {
        // Returns false for a null or empty array, or when both context and root are null.
        if ((context == null && root == null) || newBtns == null || newBtns.length <= 0) {
            return false;
        }
        for (int i = 0; i < newBtns.length; i++) {
            final DialogButton btn = newBtns[i];
            // The layout is inflated with no parent, so the sizes come from the addView call below
            // rather than from the layout's own root attributes.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_text_with_drawable_left, null);
            TextView txv = layout.findViewById(R.id.chat_action_title);
            // An icon is loaded only when the button supplies a non-empty left-drawable URL. The
            // image is requested at 17x17dp through ImageUtils.formateImageUrl.
            if (btn != null && StringUtils.isNotEmpty(btn.getDrawableLeftUrl())) {
                NetworkImageView iconNiv = layout.findViewById(R.id.chat_action_icon);
                iconNiv.setImageUrl(
                        ImageUtils.formateImageUrl(btn.getDrawableLeftUrl(),
                                DisplayUtils.dip2px(SameApplication.getAppContext(), 17), DisplayUtils.dip2px(SameApplication.getAppContext(), 17)),
                        VolleyTool.getInstance(SameApplication.getAppContext()).getmImageLoader());
            }
            // A button with an empty title keeps the layout's own text and colour. Its icon and
            // click handling still apply.
            if (btn == null || StringUtils.isNotEmpty(btn.getTitle())) {
                txv.setText(btn == null ? SameApplication.getAppContext()
                        .getString(R.string.tv_cancel) : btn.getTitle());
                if (btn != null) {
                    txv.setGravity(btn.getGravity());
                }
                if (btn != null && btn.getTextColor() > 0) {
                    txv.setTextColor(context.getResources().getColor(btn.getTextColor()));
                } else if (btn != null && btn.getStyle() == DialogButton.STYLE_OK) {
                    txv.setTextColor(context.getResources().getColor(R.color.text_black));
                } else if (btn != null && btn.getStyle() == DialogButton.STYLE_DESTRUCTIVE) {
                    txv.setTextColor(context.getResources().getColor(R.color.red_other));
                } else {
                    txv.setTextColor(context.getResources().getColor(R.color.text_black));
                }
                txv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }

            root.addView(
                    layout,
                    LayoutParams.MATCH_PARENT,
                    Math.round(TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    47, context.getResources().getDisplayMetrics())));

            // The whole inflated row is clickable, not just its text. Clicking runs the button's
            // onClick and then, if dismiss is set, dismissDialog.
            layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (btn != null) {
                        btn.onClick(dialog);
                    }

                    if (dismiss) {
                        DialogUtils.dismissDialog(dialog);
                    }
                }
            });
            if (btn != null) {
                btn.getButtonView(txv);
            }
        }
        return true;
    }

    /**
     * Uses dismiss and showLoading both true, so every row closes the dialog and the back key and
     * outside touches can cancel it.
     */
    public static Dialog showDialog(Context context, String title,
                                    String content, DialogButton[] btns) {
        return showDialog(context, true, true, title, content, btns);
    }

    /**
     * Adds an image above the text. The content uses the two-argument customViewForContent, so its
     * top padding is 25dp even under a title.
     */
    public static Dialog showDialog(Context context, String title,
                                    String imageUrl,
                                    String content, DialogButton[] btns) {
        Dialog dialog = createDialog(context, true, true, title, imageUrl,
                customViewForContent(context, content), btns);
        // The dialog is shown only when createDialog set a live owner activity.
        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()){
            dialog.show();
        }
        return dialog;
    }

    /**
     * Closes the dialog only when it is showing and its owner activity exists and is not
     * finishing. A dialog with no owner is left open. Exceptions from dismiss are logged instead
     * of being thrown to the caller.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            Activity activity = dialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    LogUtils.e(TAG, "error dismiss dialog", e);
                }
            }
        }
    }


    /**
     * Shows an AlertDialog in the full-screen theme with no window animation, then puts the given
     * view inside it. The content is set after show() because AlertDialog builds its own layout
     * when first shown, which would replace a view set earlier. A failure in either call is
     * logged, and the dialog is still returned.
     */
    public static Dialog createFullScreenDialog(Context context, View rootView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DlgFullScreen);

        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.DlgNoAnim);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.x = 0;
        attrs.y = DisplayUtils.getStatusBarHeight(context);
        if (context instanceof AppCompatActivity) {
            dialog.setOwnerActivity((AppCompatActivity) context);
        }
        // Outside touches never close this dialog; only the back key or code can.
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
            dialog.setContentView(rootView);
        } catch (Exception e) {
            LogUtils.e(TAG, "createFullScreenDialog", e);
        }

        return dialog;
    }

    /**
     * Full screen loading dialog
     */
    public static Dialog createFullScreenLoadingDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DlgFullScreen);
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        // A transparent window background leaves only the loading layout and the dim visible.
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.x = 0;
        // Moves the window 200px up from its gravity position and dims what lies behind it by 30%.
        attrs.y = -200;
        attrs.dimAmount = 0.3f;
        window.setAttributes(attrs);
        if (context instanceof AppCompatActivity) {
            dialog.setOwnerActivity((AppCompatActivity) context);
        }
        dialog.setCanceledOnTouchOutside(false);
        try {
            // As in createFullScreenDialog, the content is set after show() so AlertDialog does
            // not replace it.
            dialog.show();
            dialog.setContentView(R.layout.general_loading_progress);
        } catch (Exception e) {
            LogUtils.e(TAG, "createLoadingDialog", e);
        }

        return dialog;
    }


    /**
     * The create call has already tried to show the dialog. The owner is then set for any
     * Activity, and the second show runs only if that owner is still alive.
     */
    public static Dialog showFullScreenLoadingDialog(Activity activity) {
        Dialog dialog = createFullScreenLoadingDialog(activity);
        dialog.setOwnerActivity(activity);
        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()){
            dialog.show();
        }

        return dialog;

    }

    /**
     * A dialog that applies its own dimAmount while showing and restores the window's previous dim
     * flag and amount when dismissed. The dimmed flag stops a repeated show() from saving the
     * already-applied values as the originals.
     */
    public static class DimmedDialog extends Dialog {

        /**
         * dim amount for this dialog, default is 0.3
         */
        public float dimAmount = 0.3f;
        /**
         * store origin dimAmount
         */
        float originDimAmount;
        /**
         * store origin dimEnabled
         */
        boolean originDimed = false;
        /**
         * record current dialog is dimmed
         */
        boolean dimmed = false;

        public DimmedDialog(Context context) {
            super(context);
        }

        public DimmedDialog(Context context, int theme) {
            super(context, theme);
        }


        /**
         * if current dialog is dimed, recover origin dim state.
         */
        @Override
        public void dismiss() {
            // super.dismiss runs first, then the saved state is restored. For example, a window
            // that had the dim flag at 0.6 is shown at 0.3 and gets the flag and 0.6 back. A
            // window that had no dim flag has it cleared again.
            super.dismiss();
            if (dimmed) {
                dimmed = false;
                if (originDimed) {
                    getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                WindowManager.LayoutParams attr = getWindow().getAttributes();
                attr.dimAmount = originDimAmount;
                getWindow().setAttributes(attr);
            }
        }

        /**
         * store origin dim state, and than do dim
         */
        @Override
        public void show() {
            // The originals are captured only on the first show after a dismiss. The public
            // dimAmount must be set before show() to take effect.
            if (!dimmed) {
                dimmed = true;
                WindowManager.LayoutParams attr = getWindow().getAttributes();
                originDimAmount = attr.dimAmount;
                originDimed = (attr.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0;
                attr.dimAmount = dimAmount;
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(attr);
            }
            super.show();
        }
    }

    /**
     * Shows a 24-hour time picker that starts at hour and min. Both buttons close the dialog only
     * if its owner activity is still alive, and then call the optional listener. The owner is set
     * explicitly because createCustomDialog sets none.
     */
    public static void showTimePickerDialog(final Activity activity, int hour, int min, final onTimePickListener listener) {
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_time_picker, null);
        final TimePicker timePicker = root.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(min);
        TextView okTv = root.findViewById(R.id.ok_tv);
        TextView cancelTv = root.findViewById(R.id.cancel_tv);

        final Dialog dlg = createCustomDialog(activity, root);
        dlg.setOwnerActivity(activity);

        okTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dlg != null && dlg.isShowing()) {
                    Activity ownerActivity = dlg.getOwnerActivity();
                    if (ownerActivity != null && !ownerActivity.isFinishing()) {
                        dlg.dismiss();
                    }
                }
                if (listener != null) {
                    // Values are read from the picker after the dismiss call; the picker view
                    // keeps its values, so the listener still gets the chosen time.
                    listener.onPick(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                }
            }
        });
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dlg != null && dlg.isShowing()) {
                    Activity ownerActivity = dlg.getOwnerActivity();
                    if (ownerActivity != null && !ownerActivity.isFinishing()) {
                        dlg.dismiss();
                    }
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dlg.show();
    }

    /**
     * Bottom-anchored and full height, as used by the full-screen edit sheet.
     */
    public static void showFullDialog(Dialog dialog) {
        showDialogWithLayoutParams(dialog, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Makes the window full width, removes decor padding so the content reaches the screen edges,
     * and applies the given gravity and height before showing it. height may be a pixel value or a
     * WindowManager size constant such as MATCH_PARENT.
     */
    public static void showDialogWithLayoutParams(Dialog dialog, int gravity, int height) {
        Window win = dialog.getWindow();
        win.setGravity(gravity);
        win.setWindowAnimations(R.style.DialogAnimStyle);
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = height;
        win.setAttributes(lp);
        dialog.show();
    }

    /**
     * Builds an avatar-and-name header with 25dp padding and grey name text. It is inflated from
     * the application context, so it needs no activity. The avatar URL is requested sized for
     * 40x40dp.
     */
    public static View getHeadDialogItem(String avatarUrl, String nameStr) {
        View headItem = LayoutInflater.from(SameApplication.getAppContext()).inflate(R.layout.item_user_head_with_name, null);
        int padding = DisplayUtils.dip2px(SameApplication.getAppContext(), 25);
        headItem.setPadding(padding, padding, padding, padding);
        SvgSimpleDraweeView sdv = headItem.findViewById(R.id.user_head_niv);
        TextView userNameTv = headItem.findViewById(R.id.user_name_tv);
        userNameTv.setTextColor(SameApplication.getAppContext().getResources().getColor(R.color.chat_room_text_gray));
        sdv.setImageURI(ImageUtils.formateImageUrl(avatarUrl, DisplayUtils.dip2px(SameApplication.getAppContext(), 40), DisplayUtils.dip2px(SameApplication.getAppContext(), 40)));
        userNameTv.setText(nameStr);
        return headItem;
    }

    /**
     * Shows a centred edit dialog with a title, prefill, hint and input type. dialogBtn is never
     * clicked; only its gravity, text colour and text size style the input field. On submit the
     * keyboard is hidden, the dialog closes first if dismissAfterSubmit is set, and then onSummit
     * runs. Cancel always closes before onCancel. The listener may be null.
     */
    public static Dialog showCommonEditDialog(Activity activity, int style, String title, String content, String hint, int inputType, boolean dismissAfterSubmit, DialogButton dialogBtn, EditDialogListener listener) {


        style = style > 0 ? style : R.style.defaultDialogTheme;
        final Dialog dlg = new Dialog(activity, style);
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_common_new_edit, null);
        TextView titleTv = root.findViewById(R.id.dialog_title_tv);
        titleTv.setText(title);
        dlg.setContentView(root);
        final EditText inputEt = (EditText) root.findViewById(R.id.dialog_input_et);
        inputEt.setInputType(inputType);
        if (!TextUtils.isEmpty(hint)) {
            inputEt.setHint(hint);
        }
        if (!TextUtils.isEmpty(content)) {
            inputEt.setText(content);
        }
        if (dialogBtn != null) {
            inputEt.setGravity(dialogBtn.getGravity());
            // Here -1 means no colour override. This differs from the > 0 check used for rows in
            // createDialog.
            if (dialogBtn.getTextColor() != -1) {
                inputEt.setTextColor(activity.getResources().getColor(dialogBtn.getTextColor()));
            }
            // getTextSize is in dp and defaults to 14.
            inputEt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dialogBtn.getTextSize());
        }

        final TextView commitTv = (TextView) root.findViewById(R.id.dialog_confirm_tv);
        commitTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodUtils.hideInputMethod(activity, inputEt);
                if (dismissAfterSubmit) {
                    dismissDialog(dlg);
                }
                if (listener != null) {
                    listener.onSummit(dlg, inputEt);
                }
            }
        });
        TextView cancelTv = (TextView) root.findViewById(R.id.dialog_cancel_tv);
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodUtils.hideInputMethod(activity, inputEt);
                dismissDialog(dlg);
                if (listener != null) {
                    listener.onCancel(dlg);
                }
            }
        });

        // The dark theme is applied after the dialogBtn styling, so its white input text replaces
        // any colour set by dialogBtn.
        if (style == R.style.defaultDialogTheme_Black) {
            titleTv.setBackgroundResource(R.drawable.dialog_common_title_black_bg);
            titleTv.setTextColor(activity.getResources().getColor(R.color.dialog_text_black));
            commitTv.setTextColor(activity.getResources().getColor(R.color.dialog_text_black));
            cancelTv.setTextColor(activity.getResources().getColor(R.color.dialog_text_black));
            inputEt.setTextColor(activity.getResources().getColor(R.color.white));
            inputEt.setHintTextColor(activity.getResources().getColor(R.color.white));
        }
        dlg.setOwnerActivity(activity);
        // The dialog is shown only when the activity is still running, but it is returned either
        // way.
        if (dlg.getOwnerActivity() != null && !dlg.getOwnerActivity().isFinishing()){
            dlg.show();
        }
        // The cancel listener is attached after show(). A back-key cancel only logs and hides the
        // keyboard; it does not call listener.onCancel.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                LogUtils.d(TAG, "onCancel");
                InputMethodUtils.hideInputMethod(activity, inputEt);
            }
        });

        return dlg;

    }

    /**
     * Shows pages of items in a ViewPager with one action button that moves one page forward, or
     * closes the dialog on the last page. The pager's height is set from its width on first
     * layout, using the same 0.73333335 ratio as the image in createDialog.
     */
    public static Dialog showGuidelineDialog(Activity activity, List<String> items) {
        Dialog dlg = new Dialog(activity, R.style.defaultDialogTheme);
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_common_guideline, null);
        final ViewPager imagesVp = root.findViewById(R.id.images_vp);
        final SimpleImagePagerAdapter adapter = new SimpleImagePagerAdapter(activity, items);
        imagesVp.setAdapter(adapter);
        ViewTreeObserver observer = imagesVp.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ((ViewPager) imagesVp).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = (int) (imagesVp.getMeasuredWidth() * 0.73333335f);
                ViewGroup.LayoutParams params = imagesVp.getLayoutParams();
                params.height = height;
            }
        });

        final TextView nextActionTv = root.findViewById(R.id.next_action_tv);
        // The starting label is the next-step text only when there are two or more items. A null
        // list, no items or one item shows the final label at once.
        nextActionTv.setText(items != null && items.size() > 1 ? R.string.label_next_step : R.string.label_i_know);
        imagesVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With 3 pages, pages 0 and 1 show the next-step label and page 2 shows the final
                // label.
                if (imagesVp.getCurrentItem() == adapter.getCount() - 1) {
                    nextActionTv.setText(R.string.label_i_know);
                } else {
                    nextActionTv.setText(R.string.label_next_step);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        nextActionTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Using >= keeps the click closing the dialog even with zero pages, where count -
                // 1 is -1. Otherwise it moves one page forward with animation.
                if (imagesVp.getCurrentItem() >= adapter.getCount() - 1) {
                    dismissDialog(dlg);
                } else {
                    imagesVp.setCurrentItem(imagesVp.getCurrentItem() + 1, true);
                }
            }
        });
        dlg.setContentView(root);
        // The owner is set explicitly so the show check below and dismissDialog can act.
        dlg.setOwnerActivity(activity);
        if(dlg.getOwnerActivity() != null && !dlg.getOwnerActivity().isFinishing()){
            dlg.show() ;
        }

        return dlg;
    }

    /**
     * Shows a dark action sheet for a chat user, with the avatar header as content and centred
     * rows. The rows are report, private chat, view profile, kick (only when the current user
     * manages the room and the target is someone else) and cancel. It is built through
     * createDialog with dismiss true and showLoading false, so the back key and outside touches
     * are ignored and each row click is followed by dismissDialog.
     */
    public static void showChatUserDialog(final BaseActivity context, final long userid, final String avatar, final String userName) {
        View headItem = getHeadDialogItem(avatar, userName);
        final boolean roomManger = ChatServiceManager.getInstance().isRoomManagerMySelf();
        List<DialogButton> dialogButtons = new ArrayList<>();
        final DialogButton report = new DialogButton() {
            @Override
            public void onClick(Dialog dialog) {
                // Opens the report dialog for this user, styled with the same dark theme as this
                // sheet.
                ReportUtils.getInstance().showReportDialog(context, context.getHttpAPIShortcuts(), 1, userid, R.style.defaultDialogTheme_Black);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.tv_chat_report);
            }

            @Override
            public int getGravity() {
                return Gravity.CENTER;
            }

            @Override
            public int getTextColor() {
                // This is a colour resource id. Being positive, it overrides the style-based
                // colour in createDialog.
                return R.color.chat_room_text_red;
            }
        };
        final DialogButton privateChat = new DialogButton() {

            @Override
            public void onClick(Dialog dialog) {
                ChatMsgActivity.startChatSimple(context, userid, false, userName, avatar, "11");
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.chat_private);
            }

            @Override
            public int getGravity() {
                return Gravity.CENTER;
            }
        };
        final DialogButton viewHome = new DialogButton() {

            @Override
            public void onClick(Dialog dialog) {
                UserInfoActivity.startActivity(context, userid, userName);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.view_home);
            }

            @Override
            public int getGravity() {
                return Gravity.CENTER;
            }
        };
        final DialogButton cancel = new DialogButton() {

            @Override
            public void onClick(Dialog dialog) {
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.cancel);
            }

            @Override
            public int getGravity() {
                return Gravity.CENTER;
            }
        };
        dialogButtons.add(report);
        dialogButtons.add(privateChat);
        dialogButtons.add(viewHome);
        // The kick row appears only for room managers, and never for their own user id.
        if (ChatServiceManager.getInstance().isRoomManagerMySelf() && LocalUserInfoUtils.getInstance().getUserId() != userid) {
            final DialogButton roomManager = new DialogButton() {

                @Override
                public void onClick(Dialog dialog) {
                    // Posts the kick request with the target id as a form value. The callbacks add
                    // nothing beyond the base listener's handling.
                    context.getHttpAPIShortcuts().postDTOTransparent(":im-xs:/imagent/chatroom/kickuser", HttpAPI.map("kick_id",String.valueOf(userid)), BaseDto.class, new HttpAPI.Listener<BaseDto>() {
                        @Override
                        public void onSuccess(final BaseDto entity, String url) {
                            super.onSuccess(entity, url);
                        }

                        @Override
                        public void onFail(HttpError error) {
                            super.onFail(error);
                        }
                    });
                }

                @Override
                public String getTitle() {
                    return context.getString(R.string.chat_kick_out);
                }

                @Override
                public int getGravity() {
                    return Gravity.CENTER;
                }
            };
            dialogButtons.add(roomManager);
        }
        dialogButtons.add(cancel);
        // With no title and no image, the head view becomes the content, and a divider is drawn
        // before the rows. All the buttons use the normal style, so their order is kept.
        Dialog dialog = createDialog(context, R.style.defaultDialogTheme_Black, true, false, null, null, headItem, dialogButtons.toArray(new DialogButton[dialogButtons.size()]));
        dialog.show();
    }

    public static void showRoomManagerDialog(final Activity activity) {
        // The room-manager menu uses its own theme rather than the default dialog theme.
        final Dialog dialog = new Dialog(activity, R.style.room_manager_dialog);
        View body = LayoutInflater.from(activity).inflate(R.layout.layout_chat_room_manager, null);
        body.findViewById(R.id.create_chat_room_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new screen is launched before the menu closes.
                CreateNewChatRoomActivity.launch(activity, null);
                dialog.dismiss();
            }
        });

        // A tap on the menu's root area closes it, in addition to outside touches.
        body.findViewById(R.id.new_home_ab_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        body.findViewById(R.id.chat_room_rule_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(activity, "https://app.example/app/chatroom_faq.html", null);
                dialog.dismiss();
            }
        });
        dialog.setContentView(body);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The menu hangs from the top of the screen and dims what is behind it by 50%.
        lp.gravity = Gravity.TOP;
        lp.windowAnimations = 0x01;
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);

        dialog.show();
    }

    /**
     * Maps a dialog theme to the colour resource for its divider lines. Any unrecognised style,
     * including -1, gets the default blue.
     */
    public static int getDivideLineColorResId(int dialogStyle) {
        int colorResId = R.color.text_blue;
        switch (dialogStyle) {
            case R.style.defaultDialogTheme:
            default:
                colorResId = R.color.text_blue;
                break;
            case R.style.defaultDialogTheme_NoInset:
                colorResId = R.color.text_cc;
                break;
            case R.style.defaultDialogTheme_Black:
                colorResId = R.color.chat_room_top_text_gray;
                break;
        }
        return colorResId;
    }

    /**
     * Describes one row for the builders in this class. Subclasses supply the title and onClick;
     * the other methods are optional overrides read during layout. getTextColor returns a colour
     * resource id, and -1 means none.
     */
    public static abstract class DialogButton {

        /**
         * Only STYLE_DESTRUCTIVE changes ordering (in createDialog) and text colour (red).
         * STYLE_OK and STYLE_NORMAL both render black.
         */
        public static final int STYLE_NORMAL = 0;
        public static final int STYLE_OK = 1;
        public static final int STYLE_DESTRUCTIVE = 2;

        public abstract String getTitle();

        /**
         * Receives the dialog that owns the row. It runs before any automatic dismiss, so the
         * dialog is still showing.
         */
        public abstract void onClick(Dialog dialog);

        /**
         * Default gravity is left and vertically centred. Typed dialogs centre their rows
         * regardless of this value.
         */
        public int getGravity() {
            return Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }

        public int getTextColor() {
            return -1;
        }

        /**
         * Read only by showCommonEditDialog, where it sets the input's text size in dp.
         */
        public int getTextSize() {
            return 14;
        }

        /**
         * get dialog button style, default is normal button.
         *
         * @return dialog button style
         */
        public int getStyle() {
            return STYLE_NORMAL;
        }

        /**
         * Hook that receives the row's finished TextView so a subclass can restyle it. It returns
         * nothing.
         */
        public void getButtonView(TextView textView) {
        }


        /**
         * Icon URL used only by menu rows built in addDialogButton. A null or empty value means no
         * icon.
         */
        public String getDrawableLeftUrl() {
            return null;
        }
    }

    /**
     * A no-op row titled with the confirm-cancel string from the application instance. Whether a
     * click closes the dialog depends on the builder's dismiss flag.
     */
    public static class DialogButtonCancel extends DialogButton {
        @Override
        public String getTitle() {
            Context context = SameApplication.sameApp;
            return context.getString(R.string.dialog_title_confirm_cancel);
        }

        @Override
        public int getTextColor() {
            Context context = SameApplication.sameApp;
            return context.getResources().getColor(R.color.text_black);
        }

        @Override
        public void onClick(Dialog dialog) {

        }

    }

    /**
     * Fixes the title and colour when the button is built. color is handed to the row builders,
     * which pass a positive value to getColor as a resource id; a value of 0 or less leaves the
     * style's default colour.
     */
    public static abstract class SimpleDialogButton extends DialogButton {
        private final String mLabel;
        private final int mColorRes;


        public SimpleDialogButton(String label, int color) {
            mLabel = label;

            mColorRes = color;
        }

        @Override
        public String getTitle() {
            return mLabel;
        }



        @Override
        public int getTextColor() {
            return mColorRes;
        }
    }

    /**
     * Marks an image source as a drawable resource id instead of a URL: the prefix followed by the
     * id's decimal digits. createDialog and createOptionsDialog read it.
     */
    public static final String LOCAL_IMAGE_PREFIX = ":local:";

}
