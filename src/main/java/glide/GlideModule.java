package glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public class GlideModule implements tc.a_2<Object>, AppliesOptions {

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// Passes only a label to kf.a_2.b and sets no options on the builder.
		kf.a_2.b("applyGlideOptions");
	}
}
