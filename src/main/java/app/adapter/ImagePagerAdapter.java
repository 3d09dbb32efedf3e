/*
 * Pages through images given as prefixed strings: ":resource:" plus a drawable id, or ":network:"
 * plus a URL loaded through the shared Volley image loader. instantiateItem returns the created
 * view itself as the page key, which isViewFromObject and destroyItem rely on.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.cache.ImageLoaderHolder;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	
	public Context context;
	public List<String> imageUrls;

	public static final String RESOURCE_URI_PREFIX = ":resource:";
	public static final String NETWORK_URI_PREFIX = ":network:";
	
	public ImagePagerAdapter(Context context, List<String> imageUrls) {
		this.context = context;
		// A null list is replaced by an empty one, so getCount returns 0.
		this.imageUrls = imageUrls == null ? new ArrayList<String>() : imageUrls;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		NetworkImageView imageView = new NetworkImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		String uri = imageUrls.get(position);
		if (!TextUtils.isEmpty(uri)) {
			if (uri.startsWith(RESOURCE_URI_PREFIX)) {
				int imageRes = 0;
				try {
					// An id that fails to parse is logged and left at 0. Empty strings, or strings
					// with neither prefix, give a blank page.
					imageRes = Integer.parseInt(uri.substring(RESOURCE_URI_PREFIX.length()));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				imageView.setDefaultImageResId(imageRes);
			} else if (uri.startsWith(NETWORK_URI_PREFIX)) {
				imageView.setImageUrl(uri.substring(NETWORK_URI_PREFIX.length()), ImageLoaderHolder.getInstance(context).getImageLoader());
			}
		}
		return imageView;
	}
	
	/**
	 * Builds the resource form; for example, 123 gives ":resource:123".
	 */
	public static String getResourceUri(int res) {
		return RESOURCE_URI_PREFIX + res;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}


}
