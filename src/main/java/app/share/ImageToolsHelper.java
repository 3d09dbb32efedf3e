/*
 * A top-level subclass of FrescoHelper that adds badge aliases; all four forward to showIdentity,
 * the VerifiedIdentity forms first converting through toIdentityDto so a null identity hides the
 * view. Its INSTANCE fields hide FrescoHelper's, so ImageToolsHelper.INSTANCE is a separate object
 * from FrescoHelper.INSTANCE.
 */
package app.share;

import android.view.View;

import com.qualavan.android.bean.IdentityDto;
import com.qualavan.latest.data.VerifiedIdentity;

/**
 * The image and view helpers of {@link FrescoHelper} under the name some callers use.
 */
public class ImageToolsHelper extends FrescoHelper {

    public static final ImageToolsHelper INSTANCE = new ImageToolsHelper();
    public static final ImageToolsHelper instance = INSTANCE;

    public static void showVerifiedIdentity(IdentityDto identity, View view) {
        showIdentity(identity, view);
    }

    public static void setVerifiedBadge(IdentityDto identity, View view) {
        showIdentity(identity, view);
    }

    public static void showVerifiedIdentity(VerifiedIdentity identity, View view) {
        showIdentity(toIdentityDto(identity), view);
    }

    public static void setVerifiedBadge(VerifiedIdentity identity, View view) {
        showIdentity(toIdentityDto(identity), view);
    }
}
