package glide;

import a2.j_2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;

import h2.o_2;

import q2.h_2;

import y1.g_2;
import y1.l_2;

/**
 * Each override calls the parent and narrows the return type, so chained calls keep the
 * AppRequestOptions type. The casts hold only while the parent methods return this same object or
 * a copy of the same class.
 */
public final class AppRequestOptions extends h_2 {
	@Override
	public AppRequestOptions P(boolean sensitive) {
		return (AppRequestOptions) super.P(sensitive);
	}

	@Override
	public AppRequestOptions Q() {
		return (AppRequestOptions) super.Q();
	}

	@Override
	public AppRequestOptions R() {
		return (AppRequestOptions) super.R();
	}

	@Override
	public AppRequestOptions S() {
		return (AppRequestOptions) super.S();
	}

	@Override
	public AppRequestOptions W(int width, int height) {
		return (AppRequestOptions) super.W(width, height);
	}

	@Override
	public AppRequestOptions X(int resourceId) {
		return (AppRequestOptions) super.X(resourceId);
	}

	@Override
	public AppRequestOptions Y(Drawable drawable) {
		return (AppRequestOptions) super.Y(drawable);
	}

	@Override
	public AppRequestOptions Z(Priority priority) {
		return (AppRequestOptions) super.Z(priority);
	}

	@Override
	public <Y> AppRequestOptions d0(g_2<Y> option, Y value) {
		return (AppRequestOptions) super.d0(option, value);
	}

	@Override
	public AppRequestOptions e0(y1.f_2 key) {
		return (AppRequestOptions) super.e0(key);
	}

	@Override
	public AppRequestOptions f0(float sizeMultiplier) {
		return (AppRequestOptions) super.f0(sizeMultiplier);
	}

	@Override
	public AppRequestOptions g0(boolean skipMemoryCache) {
		return (AppRequestOptions) super.g0(skipMemoryCache);
	}

	@Override
	public AppRequestOptions j0(l_2<Bitmap> transformation) {
		return (AppRequestOptions) super.j0(transformation);
	}

	@Override
	public AppRequestOptions l0(boolean isTransformationRequired) {
		return (AppRequestOptions) super.l0(isTransformationRequired);
	}

	@Override
	public AppRequestOptions a(q2.a_2<?> requestOptions) {
		return (AppRequestOptions) super.a(requestOptions);
	}

	@Override
	public AppRequestOptions b() {
		return (AppRequestOptions) super.b();
	}

	@Override
	public AppRequestOptions c() {
		return (AppRequestOptions) super.c();
	}

	/**
	 * The cast holds because the parent copy keeps the runtime class of this object.
	 */
	@Override
	public AppRequestOptions clone() {
		return (AppRequestOptions) super.clone();
	}

	@Override
	public AppRequestOptions f(Class<?> resourceClass) {
		return (AppRequestOptions) super.f(resourceClass);
	}

	@Override
	public AppRequestOptions g(j_2 diskCacheStrategy) {
		return (AppRequestOptions) super.g(diskCacheStrategy);
	}

	@Override
	public AppRequestOptions h() {
		return (AppRequestOptions) super.h();
	}

	@Override
	public AppRequestOptions i(o_2 downsampleStrategy) {
		return (AppRequestOptions) super.i(downsampleStrategy);
	}

	@Override
	public AppRequestOptions j(int animationId) {
		return (AppRequestOptions) super.j(animationId);
	}

	@Override
	public AppRequestOptions k(y1.b_2 decodeFormat) {
		return (AppRequestOptions) super.k(decodeFormat);
	}

	@Override
	public AppRequestOptions O() {
		return (AppRequestOptions) super.O();
	}
}
