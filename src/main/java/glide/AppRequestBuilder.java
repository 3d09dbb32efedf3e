/*
 * Glide request builder subclass that re-declares the chained option and load methods so each
 * returns AppRequestBuilder, letting chains like load(uri).centerCrop().placeholder(id) keep this
 * type to the end. Every override but getDownloadOnlyRequest forwards to the base method and casts
 * its result, which holds because base setters hand back the receiver or a clone of it, and both
 * keep this runtime class. Instances come from AppRequestManager.as or from the copy constructor.
 */
package glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;

import com.bumptech.glide.request.RequestListener;

public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

	/**
	 * Copies the source builder's state into a new builder with a different result class;
	 * getDownloadOnlyRequest uses it to turn this builder into a File request.
	 */
	public AppRequestBuilder(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
		super(transcodeClass, other);
	}

	/**
	 * AppRequestManager.as calls this with its own glide and context, binding the builder to that
	 * manager.
	 */
	public AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	@Override
	public AppRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
		// Appends to the listeners already set, unlike listener, which replaces them with the one
		// given.
		return (AppRequestBuilder<TranscodeType>) super.addListener(requestListener);
	}

	@Override
	public AppRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
		// Merges the given options into this builder's; settings the argument set explicitly win,
		// so the order of apply calls matters.
		return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
	}

	@Override
	public AppRequestBuilder<TranscodeType> centerCrop() {
		return (AppRequestBuilder<TranscodeType>) super.centerCrop();
	}

	@Override
	public AppRequestBuilder<TranscodeType> centerInside() {
		return (AppRequestBuilder<TranscodeType>) super.centerInside();
	}

	@Override
	public AppRequestBuilder<TranscodeType> clone() {
		// Copies the builder so later setters on the copy leave this one unchanged; the cast
		// relies on cloning keeping the runtime class.
		return (AppRequestBuilder<TranscodeType>) super.clone();
	}

	@Override
	public AppRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
		return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
	}

	@Override
	public AppRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
		return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
	}

	@Override
	public AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
		return (AppRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
	}

	@Override
	public AppRequestBuilder<TranscodeType> error(int animationId) {
		return (AppRequestBuilder<TranscodeType>) super.error(animationId);
	}

	@Override
	public AppRequestBuilder<File> getDownloadOnlyRequest() {
		// File requests start from this builder with the download-only options applied.
		return new AppRequestBuilder<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
	}

	@Override
	public AppRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
		// Passing null clears all listeners, including those added through addListener.
		return (AppRequestBuilder<TranscodeType>) super.listener(requestListener);
	}

	@Override
	public AppRequestBuilder<TranscodeType> load(Drawable drawable) {
		return (AppRequestBuilder<TranscodeType>) super.load(drawable);
	}

	@Override
	public AppRequestBuilder<TranscodeType> load(Uri model) {
		return (AppRequestBuilder<TranscodeType>) super.load(model);
	}

	@Override
	public AppRequestBuilder<TranscodeType> load(Integer model) {
		return (AppRequestBuilder<TranscodeType>) super.load(model);
	}

	@Override
	public AppRequestBuilder<TranscodeType> load(Object model) {
		// Unlike the typed overloads, this accepts any model; whether it can load depends on the
		// loaders registered with Glide.
		return (AppRequestBuilder<TranscodeType>) super.load(model);
	}

	@Override
	public AppRequestBuilder<TranscodeType> load(String model) {
		return (AppRequestBuilder<TranscodeType>) super.load(model);
	}

	@Override
	public AppRequestBuilder<TranscodeType> lock() {
		// After locking, further option changes on this builder throw unless it is cloned first.
		return (AppRequestBuilder<TranscodeType>) super.lock();
	}

	@Override
	public AppRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean sensitive) {
		// With true, the request never fetches from its source and fails if the data is not
		// already cached.
		return (AppRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(sensitive);
	}

	@Override
	public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
		// The optional variants skip resource types with no registered transformation instead of
		// failing, unlike centerCrop.
		return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
	}

	@Override
	public AppRequestBuilder<TranscodeType> optionalCenterInside() {
		return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
	}

	@Override
	public AppRequestBuilder<TranscodeType> optionalFitCenter() {
		return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
	}

	@Override
	public AppRequestBuilder<TranscodeType> override(int resourceId) {
		// The single value goes to the base override(int), which uses it as both width and height,
		// so override(300) equals override(300, 300).
		return (AppRequestBuilder<TranscodeType>) super.override(resourceId);
	}

	@Override
	public AppRequestBuilder<TranscodeType> override(int width, int height) {
		return (AppRequestBuilder<TranscodeType>) super.override(width, height);
	}

	@Override
	public AppRequestBuilder<TranscodeType> placeholder(int resourceId) {
		return (AppRequestBuilder<TranscodeType>) super.placeholder(resourceId);
	}

	@Override
	public AppRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
		return (AppRequestBuilder<TranscodeType>) super.placeholder(drawable);
	}

	@Override
	public AppRequestBuilder<TranscodeType> priority(Priority priority) {
		return (AppRequestBuilder<TranscodeType>) super.priority(priority);
	}

	@Override
	public <Y> AppRequestBuilder<TranscodeType> set(com.bumptech.glide.load.Option<Y> option, Y value) {
		// Stores one typed option value; a later call with the same option replaces the earlier
		// value.
		return (AppRequestBuilder<TranscodeType>) super.set(option, value);
	}

	@Override
	public AppRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key signature) {
		return (AppRequestBuilder<TranscodeType>) super.signature(signature);
	}

	@Override
	public AppRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
		// The multiplier must lie between 0 and 1; for example 0.5 on a 400 by 200 target decodes
		// at 200 by 100.
		return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
	}

	@Override
	public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
		return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
	}

	@Override
	public AppRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
		// Starts a second, smaller load of the same model at this fraction of the target size,
		// shown if it finishes before the full request; the same 0 to 1 range applies.
		return (AppRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
	}

	@Override
	public AppRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
		return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
	}

	@Override
	public AppRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
		return (AppRequestBuilder<TranscodeType>) super.transition(transitionOptions);
	}

	@Override
	public AppRequestBuilder<TranscodeType> useAnimationPool(boolean isTransformationRequired) {
		return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(isTransformationRequired);
	}
}
