// Stand-in for ImagePicker (com.xzh.imagepicker): the picker screen. It lists the device's pictures
// and/or videos (MediaStore, newest first, as ImagePicker's settings ask) in a grid; a tap picks or
// unpicks one (up to the max count) and the confirm button returns the picked files as
// "selectItems" (an ArrayList of MediaFile).
package com.xzh.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.xzh.imagepicker.ImagePicker;
import com.xzh.imagepicker.bean.MediaFile;
import com.xzh.imagepicker.view.SquareImageView;

import java.util.ArrayList;
import java.util.Collections;

public class ImagePickerActivity extends Activity {

    public static final String EXTRA_SELECT_IMAGES = "selectItems";

    private final ArrayList<MediaFile> mMediaFiles = new ArrayList<>();
    private final ArrayList<MediaFile> mSelected = new ArrayList<>();
    private Button mCommit;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImagePicker picker = ImagePicker.getInstance();
        if (picker.getTitle() != null) {
            setTitle(picker.getTitle());
        }
        if (picker.isShowImage()) {
            load(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        }
        if (picker.isShowVideo()) {
            load(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        }
        Collections.sort(mMediaFiles, (a, b) -> Long.compare(b.getDateToken(), a.getDateToken()));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mCommit = new Button(this);
        mCommit.setId(android.R.id.button1);
        mCommit.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_SELECT_IMAGES, new ArrayList<>(mSelected)));
            finish();
        });
        root.addView(mCommit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        GridView grid = new GridView(this);
        grid.setId(android.R.id.list);
        grid.setNumColumns(4);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mMediaFiles.size();
            }

            @Override
            public Object getItem(int position) {
                return mMediaFiles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SquareImageView view = convertView instanceof SquareImageView
                        ? (SquareImageView) convertView : new SquareImageView(ImagePickerActivity.this);
                MediaFile file = mMediaFiles.get(position);
                picker.getImageLoader().displayImage(view, file.getPath());
                view.setAlpha(mSelected.contains(file) ? 0.5f : 1f);
                return view;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            MediaFile file = mMediaFiles.get(position);
            if (mSelected.contains(file)) {
                mSelected.remove(file);
            } else if (mSelected.size() < Math.max(1, picker.getMaxCount())) {
                mSelected.add(file);
            }
            updateCommit();
            mAdapter.notifyDataSetChanged();
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateCommit();
    }

    private void updateCommit() {
        mCommit.setText(getString(android.R.string.ok) + " (" + mSelected.size() + "/"
                + Math.max(1, ImagePicker.getInstance().getMaxCount()) + ")");
        mCommit.setEnabled(!mSelected.isEmpty());
    }

    private void load(Uri uri, boolean video) {
        String[] columns = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_ADDED};
        try (Cursor cursor = getContentResolver().query(uri, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                MediaFile file = new MediaFile();
                file.setPath(cursor.getString(0));
                file.setMime(cursor.getString(1));
                file.setDateToken(cursor.getLong(2));
                if (video) {
                    file.setDuration(cursor.getLong(3));
                }
                if (file.getPath() != null) {
                    mMediaFiles.add(file);
                }
            }
        }
    }
}
