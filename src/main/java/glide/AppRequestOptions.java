/*
 * Glide request options subclass in which every shown override calls the base method and casts its
 * result back, so chains started from new AppRequestOptions() keep this type. The casts hold
 * because base setters return the receiver or, once auto-cloning is on, a copy, and copies keep
 * this runtime class. AppRequestManager.setRequestOptions converts options of other types into
 * this one through apply.
 */
package glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

public final class AppRequestOptions extends RequestOptions {
	@Override
	public AppRequestOptions onlyRetrieveFromCache(boolean sensitive) {
		return (AppRequestOptions) super.onlyRetrieveFromCache(sensitive);
	}

	@Override
	public AppRequestOptions optionalCenterCrop() {
		return (AppRequestOptions) super.optionalCenterCrop();
	}

	@Override
	public AppRequestOptions optionalCenterInside() {
		return (AppRequestOptions) super.optionalCenterInside();
	}

	@Override
	public AppRequestOptions optionalFitCenter() {
		return (AppRequestOptions) super.optionalFitCenter();
	}

	@Override
	public AppRequestOptions override(int width, int height) {
		return (AppRequestOptions) super.override(width, height);
	}

	@Override
	public AppRequestOptions placeholder(int resourceId) {
		return (AppRequestOptions) super.placeholder(resourceId);
	}

	@Override
	public AppRequestOptions placeholder(Drawable drawable) {
		return (AppRequestOptions) super.placeholder(drawable);
	}

	@Override
	public AppRequestOptions priority(Priority priority) {
		return (AppRequestOptions) super.priority(priority);
	}

	@Override
	public <Y> AppRequestOptions set(Option<Y> option, Y value) {
		// Stores one typed option; setting the same option again replaces its earlier value.
		return (AppRequestOptions) super.set(option, value);
	}

	@Override
	public AppRequestOptions signature(com.bumptech.glide.load.Key key) {
		return (AppRequestOptions) super.signature(key);
	}

	@Override
	public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
		// Values outside 0 to 1 are rejected; 0.25 on an 800 by 600 target loads at 200 by 150.
		return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
	}

	@Override
	public AppRequestOptions skipMemoryCache(boolean skipMemoryCache) {
		return (AppRequestOptions) super.skipMemoryCache(skipMemoryCache);
	}

	@Override
	public AppRequestOptions transform(Transformation<Bitmap> transformation) {
		return (AppRequestOptions) super.transform(transformation);
	}

	@Override
	public AppRequestOptions useAnimationPool(boolean isTransformationRequired) {
		return (AppRequestOptions) super.useAnimationPool(isTransformationRequired);
	}

	@Override
	public AppRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
		// Copies only what the argument set explicitly, so calling it on a fresh AppRequestOptions
		// yields the same settings in this type.
		return (AppRequestOptions) super.apply(requestOptions);
	}

	@Override
	public AppRequestOptions autoClone() {
		// Locks the options and makes each later setter return a modified copy instead of changing
		// this object, so shared defaults stay unchanged when a caller adds its own settings.
		return (AppRequestOptions) super.autoClone();
	}

	@Override
	public AppRequestOptions centerCrop() {
		return (AppRequestOptions) super.centerCrop();
	}

	@Override
	public AppRequestOptions clone() {
		// Produces an unlocked copy whose setters change only the copy; the cast relies on cloning
		// keeping the runtime class.
		return (AppRequestOptions) super.clone();
	}

	@Override
	public AppRequestOptions decode(Class<?> resourceClass) {
		return (AppRequestOptions) super.decode(resourceClass);
	}

	@Override
	public AppRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
		return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
	}

	@Override
	public AppRequestOptions dontAnimate() {
		// Makes decoding produce static resources, so animated images show as a still image.
		return (AppRequestOptions) super.dontAnimate();
	}

	@Override
	public AppRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
		return (AppRequestOptions) super.downsample(downsampleStrategy);
	}

	@Override
	public AppRequestOptions error(int animationId) {
		return (AppRequestOptions) super.error(animationId);
	}

	@Override
	public AppRequestOptions format(com.bumptech.glide.load.DecodeFormat decodeFormat) {
		return (AppRequestOptions) super.format(decodeFormat);
	}

	@Override
	public AppRequestOptions lock() {
		// Further setters on locked options throw until clone is used, which gives an unlocked
		// copy.
		return (AppRequestOptions) super.lock();
	}
}
