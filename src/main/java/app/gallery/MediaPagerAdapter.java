/*
 * Shows a list of media files as swipeable pages, inflating one page per item on demand and
 * removing it when the pager discards it. Items whose duration is positive get a video layout
 * whose play button hands the file to an external viewer through a FileProvider content URI. All
 * other items get an image layout. Both layouts load their preview through the ImagePicker
 * singleton's image loader. The page view itself is the key object returned from instantiateItem,
 * which is why isViewFromObject can compare by identity and destroyItem can cast it back to a
 * View.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.xzh.imagepicker.bean.MediaFile;
import com.xzh.imagepicker.manager.ImagePickerProvider;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;
import com.xzh.imagepicker.ImagePicker;
import app.resources.IdRes;
import app.resources.LayoutRes;

import java.io.File;
import java.util.List;

public class MediaPagerAdapter extends PagerAdapter {

    /**
     * Used to inflate layouts, build the content URI, grant access and start the viewer activity.
     */
    public Context mContext;
    /**
     * Held by reference as passed in, and instantiateItem indexes it directly, so positions must
     * stay within getCount().
     */
    public List<MediaFile> mediaItems;

    public MediaPagerAdapter(Context context, List<MediaFile> mediaItems) {
        this.mContext = context;
        this.mediaItems = mediaItems;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never asks for an item.
        return mediaItems == null ? 0 : mediaItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final MediaFile item = mediaItems.get(position);
        long duration = item.getDuration();
        final String path = item.getPath();
        View view;

        // 有时长的条目是视频，点击播放按钮交给外部应用打开
        if (duration > 0) {
            // Inflated without a parent, and added to the container only after the preview has
            // been requested.
            view = LayoutInflater.from(mContext).inflate(LayoutRes.item_viewpager_video, null);
            ImageView ivPlay = (ImageView) view.findViewById(IdRes.iv_item_play);
            ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The file path becomes a content URI under the provider authority that the
                    // image picker reports for this context.
                    Uri uri = FileProvider.getUriForFile(mContext, ImagePickerProvider.getFileProviderAuthority(mContext), new File(path));
                    intent.setDataAndType(uri, "video/*");

                    // The intent carries no grant flags, so each app that can open it gets read
                    // access explicitly.
                    List<ResolveInfo> resInfoList = PrivacyProxyCall.Proxy.queryIntentActivities(mContext.getPackageManager(), intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        // Each resolved package gets a read-only grant for the same URI.
                        mContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    mContext.startActivity(intent);
                }
            });
        } else {
            view = LayoutInflater.from(mContext).inflate(LayoutRes.item_viewpager_image, null);
        }

        ImageView ivImage = (ImageView) view.findViewById(IdRes.iv_item_image);
        try {
            // Loader failures are only printed, so the page is still added, just without a
            // picture.
            ImagePicker.getInstance().getImageLoader().loadImage(ivImage, path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This cast holds because instantiateItem returned the page view itself as its key.
        container.removeView((View) object);
    }
}
