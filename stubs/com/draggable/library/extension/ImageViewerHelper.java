// Stand-in for DraggableImageViewer (com.draggable.library): shows one picture full screen, tap to
// close, with an optional button that saves it into the public Pictures folder.
package com.draggable.library.extension;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImageViewerHelper {

    public static final ImageViewerHelper INSTANCE = new ImageViewerHelper();

    private ImageViewerHelper() {
    }

    /** Shows imgUrl (thumbUrl first when given) over the screen; view is the one tapped. */
    public void showSimpleImage(final Context context, final String imgUrl, String thumbUrl, View view,
                                boolean showDownLoadBtn) {
        // The view argument is never read, so the dialog opens and closes without animation,
        // whereas DraggableImageViewer animates out of the tapped view and closes on a drag.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> dialog.dismiss());
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(thumbUrl)) {
            Glide.with(context).load(imgUrl).thumbnail(Glide.with(context).load(thumbUrl)).into(image);
        } else {
            Glide.with(context).load(imgUrl).into(image);
        }
        if (showDownLoadBtn) {
            TextView save = new TextView(context);
            save.setText("保存");
            save.setTextColor(Color.WHITE);
            save.setPadding(40, 20, 40, 20);
            save.setOnClickListener(v -> save(context, imgUrl));
            root.addView(save, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        dialog.setContentView(root);
        dialog.show();
    }

    private void save(final Context context, final String url) {
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok = false;
            try {
                File source = Glide.with(app).downloadOnly().load(url).submit().get();
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                File target = new File(dir, System.currentTimeMillis() + ".jpg");
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                MediaScannerConnection.scanFile(app, new String[]{target.getAbsolutePath()}, null, null);
                ok = true;
            } catch (Exception ignored) {
                // reported below
            }
            final boolean saved = ok;
            main.post(() -> Toast.makeText(app, saved ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show());
        }).start();
    }
}
