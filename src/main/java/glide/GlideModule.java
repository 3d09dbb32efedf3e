package glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public class GlideModule implements AppliesOptions {

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// Logs only a label and sets no options on the builder.
		logging.AppLog.log("GlideModule", "applyGlideOptions");
	}
}
