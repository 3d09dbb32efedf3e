/*
 * Collects static view helpers: building Fresco drawee controllers and progress drawables, binding
 * avatars, colouring VIP names, showing verified-identity badges, and sizing, tinting and texting
 * views. State is small: names remember their first-seen colours in ORIGINAL_NAME_COLORS so
 * applyNameStyle can restore them, and isFastClick keeps one timestamp for the whole process. Most
 * public methods are aliases that forward to one implementation (showIdentity, applyNameStyle,
 * setViewSize, applyTint, buildController), so behaviour changes belong in that target. Colour
 * strings from identity data go through parseColor, which turns bad input into transparent instead
 * of throwing.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.qualavan.android.bean.IdentityDto;
import com.qualavan.android.bean.WebViewActionButtonDto;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.module.wwj.ui.TabPageIndicator;
import com.qualavan.android.widget.DecoratedAvatar;
import com.qualavan.latest.data.VerifiedIdentity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Image and view helpers around Fresco: drawee controllers, avatars, verified-identity badges,
 * user-name styling, view sizes and colours. All members are static; INSTANCE and the other
 * fields are the same shared object for callers that reach them through an instance.
 */
public class FrescoHelper {

    /**
     * All five constants hold one object built by the protected constructor; since every method is
     * static, an instance only gives callers a receiver to call them through.
     */
    public static final FrescoHelper INSTANCE = new FrescoHelper();
    public static final FrescoHelper instance = INSTANCE;
    public static final FrescoHelper helper = INSTANCE;
    public static final FrescoHelper imageTools = INSTANCE;
    public static final FrescoHelper BACKUP = INSTANCE;

    /** Colour of VIP user names. */
    private static final int VIP_NAME_COLOR = 0xFFF5A000;
    private static final long FAST_CLICK_MS = 500;
    private static long lastClickTime;
    /** A name view's own colours, kept so a recycled view loses the VIP colour again. */
    private static final Map<TextView, ColorStateList> ORIGINAL_NAME_COLORS = new WeakHashMap<>();

    /**
     * Protected, which limits construction to this package and subclasses such as the
     * ImageToolsHelper classes.
     */
    protected FrescoHelper() {
    }

    /** The same helpers under the name some callers use. */
    public static class ImageToolsHelper extends FrescoHelper {
        /**
         * This nested class is distinct from the top-level app.share.ImageToolsHelper; its
         * VerifiedIdentity form converts through toIdentityDto, so a null identity hides the view.
         */
        public static void showVerifiedIdentity(IdentityDto identity, View view) {
            showIdentity(identity, view);
        }

        public static void showVerifiedIdentity(VerifiedIdentity identity, View view) {
            showIdentity(toIdentityDto(identity), view);
        }
    }

    // ---- controllers ----

    public static DraweeController buildController(Context context, Uri uri, ControllerListener<? super ImageInfo> listener) {
        // Animated images start playing once ready because of setAutoPlayAnimations, and listener
        // receives the controller's load events; no old controller is passed, unlike
        // createController.
        return Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .build();
    }

    /** A controller for a drawable resource. */
    public static DraweeController buildController(Context context, int resId, ControllerListener<? super ImageInfo> listener) {
        return buildController(context, Uri.parse("res:///" + resId), listener);
    }

    public static DraweeController buildDraweeController(Context context, Uri uri, ControllerListener<? super ImageInfo> listener) {
        return buildController(context, uri, listener);
    }

    /** Like buildController, reusing the view's current controller. */
    public static DraweeController createController(Context context, Uri uri, ControllerListener<? super ImageInfo> listener, DraweeView<?> view) {
        // setOldController lets Fresco reuse the view's existing controller where it can instead
        // of building a fresh one; view must be non-null because its controller is read first.
        return Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .setOldController(view.getController())
                .build();
    }

    public static Drawable getProgressBarDrawable(Context context) {
        ProgressBarDrawable drawable = new ProgressBarDrawable();
        drawable.setColor(VIP_NAME_COLOR);
        // The bar is 3 dp wide, computed from the context's own density and truncated: at density
        // 2.75 that is 8.25, so 8 px.
        drawable.setBarWidth((int) (3 * context.getResources().getDisplayMetrics().density));
        return drawable;
    }

    public static Drawable createProgressDrawable(Context context) {
        return getProgressBarDrawable(context);
    }

    // ---- avatars ----

    /** Avatar with its decoration frame; sizeDp and small are kept for the caller's layout. */
    public static void loadAvatar(String avatarUrl, String decorationUrl, DecoratedAvatar view, float sizeDp, boolean small) {
        // A null view makes the call a no-op; both urls go to DecoratedAvatar.setAvatar as given.
        if (view != null) {
            view.setAvatar(avatarUrl, decorationUrl);
        }
    }

    public static void loadHeaderAvatar(String avatarUrl, String decorationUrl, DecoratedAvatar view, int sizeDp, boolean small) {
        loadAvatar(avatarUrl, decorationUrl, view, sizeDp, small);
    }

    /** Styles the user's name in nameView (see applyNameStyle). */
    public static void loadAvatar(UserInfo user, TextView nameView, boolean bold) {
        // Despite its avatar-style name, this overload only styles the name text and loads no
        // image.
        applyNameStyle(user, nameView, bold);
    }

    // ---- names ----

    /**
     * VIP users' names are drawn in the VIP colour (bold when bold is true); other names keep the
     * view's own colour.
     */
    public static void applyNameStyle(UserInfo user, TextView nameView, boolean bold) {
        if (nameView == null) {
            return;
        }
        // The first call for a view records its colours before any VIP colour is applied, so later
        // calls restore the true original even after the view has shown a VIP name; the
        // WeakHashMap drops the entry once the view is garbage collected.
        ColorStateList original = ORIGINAL_NAME_COLORS.get(nameView);
        if (original == null) {
            original = nameView.getTextColors();
            ORIGINAL_NAME_COLORS.put(nameView, original);
        }
        if (user != null && user.isVip()) {
            // bold only affects VIP names; it picks the style applied on top of the view's current
            // typeface.
            nameView.setTextColor(VIP_NAME_COLOR);
            nameView.setTypeface(nameView.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL);
        } else {
            nameView.setTextColor(original);
            // Typeface.create with NORMAL derives an unstyled face from the current one, clearing
            // bold left by an earlier VIP binding of a recycled view.
            nameView.setTypeface(Typeface.create(nameView.getTypeface(), Typeface.NORMAL));
        }
    }

    public static void applyUserNameStyle(UserInfo user, TextView nameView, boolean bold) {
        applyNameStyle(user, nameView, bold);
    }

    public static void decorateUserName(UserInfo user, TextView nameView, boolean bold) {
        applyNameStyle(user, nameView, bold);
    }

    // ---- verified identity ----

    /**
     * Shows a verified-identity badge: a TextView gets the title in title_color on bg_color, an
     * ImageView the identity's image url. A null identity hides the view.
     */
    public static void showIdentity(IdentityDto identity, View view) {
        // A null view is ignored; a null identity hides the view, and any identity makes it
        // visible again, which matters for recycled list rows.
        if (view == null) {
            return;
        }
        if (identity == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setText(identity.title);
            // An empty title_color leaves whatever text colour the view already has, including one
            // set by an earlier binding.
            if (StringUtils.isNotEmpty(identity.title_color)) {
                tv.setTextColor(parseColor(identity.title_color));
            }
        } else if (view instanceof ImageView && StringUtils.isNotEmpty(identity.url)) {
            // Only ImageViews load the url, through Glide; views that are neither TextView nor
            // ImageView only get the background step below.
            Glide.with(view.getContext()).load(identity.url).into((ImageView) view);
        }
        if (StringUtils.isNotEmpty(identity.bg_color)) {
            Drawable bg = view.getBackground();
            if (bg != null) {
                // An existing background is mutated before the SRC_IN filter so the tint keeps its
                // shape, such as rounded corners, without changing other views that share the same
                // drawable state; with no background a plain colour is set.
                bg.mutate().setColorFilter(parseColor(identity.bg_color), PorterDuff.Mode.SRC_IN);
            } else {
                view.setBackgroundColor(parseColor(identity.bg_color));
            }
        }
    }

    public static void setIdentity(IdentityDto identity, View view) {
        showIdentity(identity, view);
    }

    public static void bindIdentify(IdentityDto identity, View view) {
        showIdentity(identity, view);
    }

    public static void loadIdentityBadge(IdentityDto identity, View view) {
        showIdentity(identity, view);
    }

    public static void loadVerifiedIdentity(IdentityDto identity, View view) {
        showIdentity(identity, view);
    }

    public static void setVerifiedBadge(IdentityDto identity, View view) {
        showIdentity(identity, view);
    }

    // ---- colours and views ----

    /** "#rrggbb" / "#aarrggbb" (or without '#'); an unparsable value gives transparent. */
    public static int parseColor(String color) {
        // TextUtils.isEmpty treats null and "" alike, so both return transparent.
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        try {
            // A missing '#' is added first, so "ff0000" parses as "#ff0000"; a colour name such as
            // "red" becomes "#red" and fails, and Color.parseColor's errors, including a wrong
            // length like "#fff", land in the catch.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    public static void setViewSize(View view, int width, int height) {
        // With no layout params yet, plain ViewGroup.LayoutParams are created; otherwise the
        // existing ones keep their type and margins, and setLayoutParams is still called so the
        // view lays out again with the new size. Sizes are pixels or the MATCH_PARENT /
        // WRAP_CONTENT constants.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    public static void setSize(View view, int width, int height) {
        setViewSize(view, width, height);
    }

    public static void setImageSize(View view, int width, int height) {
        setViewSize(view, width, height);
    }

    public static void resizeView(View view, int width, int height) {
        setViewSize(view, width, height);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setViewBackgroundColor(View view, int color) {
        // Replaces the whole background with a flat colour, so any shape the old drawable had is
        // lost, unlike the tinting in showIdentity and applyTint.
        view.setBackground(new ColorDrawable(color));
    }

    /** Tints an ImageView's image, or another view's background. */
    public static void applyTint(View view, int color) {
        if (view == null) {
            return;
        }
        // ImageViews tint their image, not their background; any other view without a background
        // is left unchanged.
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else if (view.getBackground() != null) {
            view.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void tintView(View view, int color) {
        applyTint(view, color);
    }

    public static void setIndicatorMode(TabPageIndicator indicator, TabPageIndicator.IndicatorMode mode) {
        indicator.setIndicatorMode(mode);
    }

    /** Adds an image button for the action (its resId) to group. */
    public static void setupActionButton(Activity activity, ViewGroup group, WebViewActionButtonDto action, View.OnClickListener listener) {
        ImageView button = new ImageView(activity);
        // The button is a 44 dp square with 10 dp padding on every side, leaving 24 dp for the
        // icon; each call adds another button and makes group visible.
        int size = DensityUtils.dpToPx(activity, 44);
        int padding = DensityUtils.dpToPx(activity, 10);
        button.setPadding(padding, padding, padding, padding);
        button.setImageResource(action.resId);
        button.setOnClickListener(listener);
        group.addView(button, new ViewGroup.LayoutParams(size, size));
        group.setVisibility(View.VISIBLE);
    }

    /**
     * text in textColor with highlight in highlightColor; a null highlight (or one not in the
     * text) colours the whole text with highlightColor.
     */
    public static void setReasonText(String text, int highlightColor, int textColor, String highlight, TextView view) {
        if (view == null) {
            return;
        }
        // Only the first occurrence of highlight is coloured, since indexOf finds one match; text
        // must be non-null whenever highlight is.
        int start = highlight == null ? -1 : text.indexOf(highlight);
        if (start < 0) {
            view.setTextColor(highlightColor);
            view.setText(text);
            return;
        }
        SpannableString span = new SpannableString(text);
        // Example: text "Because you like cats" with highlight "cats" gives start 17, so
        // characters 17 to 21 take highlightColor and the rest textColor.
        span.setSpan(new ForegroundColorSpan(highlightColor), start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setTextColor(textColor);
        view.setText(span);
    }

    /** The number of users online, e.g. "1.2万". */
    public static void showOnlineCount(Activity activity, TextView view, int count) {
        // The count's formatting is StringUtils.formatCount's; the view is always made visible,
        // even for zero.
        view.setText(StringUtils.formatCount(count));
        view.setVisibility(View.VISIBLE);
    }

    /** True when called again within half a second of the last call. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_MS;
        // The timestamp moves on every call, fast or not, so three taps 400 ms apart after a long
        // pause report false, true, true, each measured from the tap before it rather than the
        // first.
        lastClickTime = now;
        return fast;
    }

    /** The newer identity type as an IdentityDto (it carries no title colour); null stays null. */
    protected static IdentityDto toIdentityDto(VerifiedIdentity identity) {
        if (identity == null) {
            return null;
        }
        // Since no title colour is carried, showIdentity keeps a TextView's current text colour
        // for converted identities.
        IdentityDto dto = new IdentityDto(0, identity.getTitle(), null, identity.getBg_color());
        dto.url = identity.getUrl();
        return dto;
    }
}
