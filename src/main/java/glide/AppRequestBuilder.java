package glide;

import a2.j_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

import h2.o_2;

import java.io.File;

import q2.g_2;

/**
 * Each override calls the parent and narrows the return type, so chained calls keep the
 * AppRequestBuilder type. The casts hold only while the parent returns this builder or a copy of
 * the same class.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

	/**
	 * Builds a new builder with a different transcode class that copies its settings from another
	 * builder.
	 */
	public AppRequestBuilder(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
		super(transcodeClass, other);
	}

	public AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	@Override
	public AppRequestBuilder<TranscodeType> m0(g_2<TranscodeType> requestListener) {
		return (AppRequestBuilder<TranscodeType>) super.m0(requestListener);
	}

	@Override
	public AppRequestBuilder<TranscodeType> a(q2.a_2<?> requestOptions) {
		return (AppRequestBuilder<TranscodeType>) super.a(requestOptions);
	}

	@Override
	public AppRequestBuilder<TranscodeType> c() {
		return (AppRequestBuilder<TranscodeType>) super.c();
	}

	@Override
	public AppRequestBuilder<TranscodeType> d() {
		return (AppRequestBuilder<TranscodeType>) super.d();
	}

	/**
	 * The cast holds because the parent copy keeps the runtime class of this builder.
	 */
	@Override
	public AppRequestBuilder<TranscodeType> clone() {
		return (AppRequestBuilder<TranscodeType>) super.clone();
	}

	@Override
	public AppRequestBuilder<TranscodeType> f(Class<?> resourceClass) {
		return (AppRequestBuilder<TranscodeType>) super.f(resourceClass);
	}

	@Override
	public AppRequestBuilder<TranscodeType> g(j_2 diskCacheStrategy) {
		return (AppRequestBuilder<TranscodeType>) super.g(diskCacheStrategy);
	}

	@Override
	public AppRequestBuilder<TranscodeType> i(o_2 downsampleStrategy) {
		return (AppRequestBuilder<TranscodeType>) super.i(downsampleStrategy);
	}

	@Override
	public AppRequestBuilder<TranscodeType> j(int animationId) {
		return (AppRequestBuilder<TranscodeType>) super.j(animationId);
	}

	/**
	 * Builds the request directly rather than casting, because the parent would return a plain
	 * RequestBuilder whose cast to this type would fail.
	 */
	@Override
	public AppRequestBuilder<File> t0() {
		// File requests start from this builder with the download-only options applied.
		return new AppRequestBuilder<>(File.class, this).a(RequestBuilder.O);
	}

	@Override
	public AppRequestBuilder<TranscodeType> B0(g_2<TranscodeType> requestListener) {
		return (AppRequestBuilder<TranscodeType>) super.B0(requestListener);
	}

	@Override
	public AppRequestBuilder<TranscodeType> C0(Drawable drawable) {
		return (AppRequestBuilder<TranscodeType>) super.C0(drawable);
	}

	@Override
	public AppRequestBuilder<TranscodeType> D0(Uri model) {
		return (AppRequestBuilder<TranscodeType>) super.D0(model);
	}

	@Override
	public AppRequestBuilder<TranscodeType> E0(Integer model) {
		return (AppRequestBuilder<TranscodeType>) super.E0(model);
	}

	@Override
	public AppRequestBuilder<TranscodeType> F0(Object model) {
		return (AppRequestBuilder<TranscodeType>) super.F0(model);
	}

	@Override
	public AppRequestBuilder<TranscodeType> G0(String model) {
		return (AppRequestBuilder<TranscodeType>) super.G0(model);
	}

	@Override
	public AppRequestBuilder<TranscodeType> O() {
		return (AppRequestBuilder<TranscodeType>) super.O();
	}

	@Override
	public AppRequestBuilder<TranscodeType> P(boolean sensitive) {
		return (AppRequestBuilder<TranscodeType>) super.P(sensitive);
	}

	@Override
	public AppRequestBuilder<TranscodeType> Q() {
		return (AppRequestBuilder<TranscodeType>) super.Q();
	}

	@Override
	public AppRequestBuilder<TranscodeType> R() {
		return (AppRequestBuilder<TranscodeType>) super.R();
	}

	@Override
	public AppRequestBuilder<TranscodeType> S() {
		return (AppRequestBuilder<TranscodeType>) super.S();
	}

	@Override
	public AppRequestBuilder<TranscodeType> V(int resourceId) {
		return (AppRequestBuilder<TranscodeType>) super.V(resourceId);
	}

	@Override
	public AppRequestBuilder<TranscodeType> W(int width, int height) {
		return (AppRequestBuilder<TranscodeType>) super.W(width, height);
	}

	@Override
	public AppRequestBuilder<TranscodeType> X(int resourceId) {
		return (AppRequestBuilder<TranscodeType>) super.X(resourceId);
	}

	@Override
	public AppRequestBuilder<TranscodeType> Y(Drawable drawable) {
		return (AppRequestBuilder<TranscodeType>) super.Y(drawable);
	}

	@Override
	public AppRequestBuilder<TranscodeType> Z(Priority priority) {
		return (AppRequestBuilder<TranscodeType>) super.Z(priority);
	}

	@Override
	public <Y> AppRequestBuilder<TranscodeType> d0(y1.g_2<Y> option, Y value) {
		return (AppRequestBuilder<TranscodeType>) super.d0(option, value);
	}

	@Override
	public AppRequestBuilder<TranscodeType> e0(y1.f_2 signature) {
		return (AppRequestBuilder<TranscodeType>) super.e0(signature);
	}

	@Override
	public AppRequestBuilder<TranscodeType> f0(float sizeMultiplier) {
		return (AppRequestBuilder<TranscodeType>) super.f0(sizeMultiplier);
	}

	@Override
	public AppRequestBuilder<TranscodeType> g0(boolean skipMemoryCache) {
		return (AppRequestBuilder<TranscodeType>) super.g0(skipMemoryCache);
	}

	@Override
	public AppRequestBuilder<TranscodeType> L0(float sizeMultiplier) {
		return (AppRequestBuilder<TranscodeType>) super.L0(sizeMultiplier);
	}

	@Override
	public AppRequestBuilder<TranscodeType> j0(y1.l_2<Bitmap> transformation) {
		return (AppRequestBuilder<TranscodeType>) super.j0(transformation);
	}

	@Override
	public AppRequestBuilder<TranscodeType> M0(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
		return (AppRequestBuilder<TranscodeType>) super.M0(transitionOptions);
	}

	@Override
	public AppRequestBuilder<TranscodeType> l0(boolean isTransformationRequired) {
		return (AppRequestBuilder<TranscodeType>) super.l0(isTransformationRequired);
	}
}
