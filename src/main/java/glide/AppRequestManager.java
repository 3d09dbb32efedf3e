/*
 * Glide request manager whose load, download and as* entry points return AppRequestBuilder, and
 * whose stored default options are kept as AppRequestOptions. GlideApp.with hands it out by
 * casting, so the rest of the app can chain options without losing the narrower type.
 */
package glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

import com.bumptech.glide.manager.RequestManagerTreeNode;

import com.bumptech.glide.request.RequestOptions;

/**
 * Each override narrows the return type to AppRequestBuilder; the casts hold only because as()
 * below builds AppRequestBuilder instances.
 */
public class AppRequestManager extends RequestManager {
	@Override
	public void setRequestOptions(RequestOptions requestOptions) {
		// Options of any other type are wrapped so the stored options are always AppRequestOptions.
		if (requestOptions instanceof AppRequestOptions)
			super.setRequestOptions(requestOptions);
		else
			super.setRequestOptions(new AppRequestOptions().apply(requestOptions));
	}

	public AppRequestManager(Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle,
			RequestManagerTreeNode requestTracker, Context context) {
		super(glide, lifecycle, requestTracker, context);
	}

	@Override
	public AppRequestBuilder<Drawable> asDrawable() {
		return (AppRequestBuilder<Drawable>) super.asDrawable();
	}

	@Override
	public AppRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
		return (AppRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
	}

	@Override
	public AppRequestBuilder<File> download(Object model) {
		// Builds a File request for the model, so the result is the cached file's location on disk
		// rather than a decoded image.
		return (AppRequestBuilder<File>) super.download(model);
	}

	@Override
	public AppRequestBuilder<File> downloadOnly() {
		// Yields a File builder with no model yet; load must be called on it before the request
		// can run.
		return (AppRequestBuilder<File>) super.downloadOnly();
	}

	@Override
	public AppRequestBuilder<Drawable> load(Drawable model) {
		// Each load overload is asDrawable().load(model) in the base, so results are Drawables
		// even for bitmap sources.
		return (AppRequestBuilder<Drawable>) super.load(model);
	}

	@Override
	public AppRequestBuilder<Drawable> load(Uri model) {
		return (AppRequestBuilder<Drawable>) super.load(model);
	}

	@Override
	public AppRequestBuilder<Drawable> load(Integer model) {
		return (AppRequestBuilder<Drawable>) super.load(model);
	}

	@Override
	public AppRequestBuilder<Drawable> load(Object model) {
		return (AppRequestBuilder<Drawable>) super.load(model);
	}

	@Override
	public AppRequestBuilder<Drawable> load(String model) {
		return (AppRequestBuilder<Drawable>) super.load(model);
	}

	@Override
	public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
		// Passing this manager means its lifecycle governs requests started from the builder.
		return new AppRequestBuilder<>(this.glide, this, resourceClass, this.context);
	}

	@Override
	public AppRequestBuilder<Bitmap> asBitmap() {
		return (AppRequestBuilder<Bitmap>) super.asBitmap();
	}
}
