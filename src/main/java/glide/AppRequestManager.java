package glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

import n2.r_2;

import q2.h_2;

/**
 * Each override narrows the return type to AppRequestBuilder; the casts hold only because a()
 * below builds AppRequestBuilder instances.
 */
public class AppRequestManager extends RequestManager {
	/**
	 * AppRequestOptions are stored as they are, and any other options are copied into a new
	 * AppRequestOptions.
	 */
	@Override
	public void u(h_2 requestOptions) {
		// Options of any other type are wrapped so the stored options are always AppRequestOptions.
		if (requestOptions instanceof AppRequestOptions)
			super.u(requestOptions);
		else
			super.u(new AppRequestOptions().a(requestOptions));
	}

	public AppRequestManager(Glide glide, n2.l_2 lifecycle,
			r_2 requestTracker, Context context) {
		super(glide, lifecycle, requestTracker, context);
	}

	@Override
	public AppRequestBuilder<Drawable> c() {
		return (AppRequestBuilder<Drawable>) super.c();
	}

	@Override
	public AppRequestBuilder<l2.c_2> d() {
		return (AppRequestBuilder<l2.c_2>) super.d();
	}

	@Override
	public AppRequestBuilder<File> g(Object model) {
		return (AppRequestBuilder<File>) super.g(model);
	}

	@Override
	public AppRequestBuilder<File> h() {
		return (AppRequestBuilder<File>) super.h();
	}

	@Override
	public AppRequestBuilder<Drawable> l(Drawable model) {
		return (AppRequestBuilder<Drawable>) super.l(model);
	}

	@Override
	public AppRequestBuilder<Drawable> m(Uri model) {
		return (AppRequestBuilder<Drawable>) super.m(model);
	}

	@Override
	public AppRequestBuilder<Drawable> n(Integer model) {
		return (AppRequestBuilder<Drawable>) super.n(model);
	}

	@Override
	public AppRequestBuilder<Drawable> o(Object model) {
		return (AppRequestBuilder<Drawable>) super.o(model);
	}

	@Override
	public AppRequestBuilder<Drawable> p(String model) {
		return (AppRequestBuilder<Drawable>) super.p(model);
	}

	/**
	 * Every builder this manager returns is made here, so the casts in the other methods depend on
	 * this method.
	 */
	@Override
	public <ResourceType> AppRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
		return new AppRequestBuilder<>(this.a, this, resourceClass, this.b);
	}

	@Override
	public AppRequestBuilder<Bitmap> b() {
		return (AppRequestBuilder<Bitmap>) super.b();
	}
}
