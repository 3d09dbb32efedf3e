/*
 * Contract for code that configures a GlideBuilder using an Android Context.
 */
package glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public interface AppliesOptions {
	void applyOptions(Context context, GlideBuilder builder);
}
