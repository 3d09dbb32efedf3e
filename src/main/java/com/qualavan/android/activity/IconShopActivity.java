/*
 * Shows a grid of icons grouped by category, filled from one request, and turns a tap on an icon
 * into IconOrderActivity.start with this screen's channel. Category rows and icons share one
 * RecyclerView. Both the span lookup and the tap handler ask the adapter for the icon at a
 * position, and a null answer marks a non-icon row, which spans the full width and ignores taps.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.IconShopAdapter;
import com.qualavan.android.bean.IconInfoDto;
import com.qualavan.android.bean.IconListResult;
import com.qualavan.android.http.HttpAPI;

/**
 * The icon shop: icons on sale by category. A tap on an icon opens its order for the channel
 * given by "channel_id"/"channel_name" (none when "has_channel" is false).
 */
public class IconShopActivity extends BaseActivity {

    public static final String EXTRA_CHANNEL_NAME = "channel_name";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_HAS_CHANNEL = "has_channel";
    private static final int SPAN_COUNT = 4;

    private long channelId;
    private String channelName;
    private boolean hasChannel;
    private IconShopAdapter adapter;

    public static void startWithChannelInfo(Context context, String channelName, long channelId, boolean hasChannel) {
        Intent intent = new Intent(context, IconShopActivity.class);
        intent.putExtra(EXTRA_CHANNEL_NAME, channelName);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_HAS_CHANNEL, hasChannel);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public String getBaseTitle() {
        // Falls back to the shop title when there is no channel or its name is null.
        return hasChannel && channelName != null ? channelName : getString(R.string.title_icon_shop);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so getBaseTitle already sees them if the base
        // class asks for the title during that call.
        hasChannel = getIntent().getBooleanExtra(EXTRA_HAS_CHANNEL, false);
        // Without a channel the id is forced to 0 whatever the extra holds, so orders carry no
        // channel.
        channelId = hasChannel ? getIntent().getLongExtra(EXTRA_CHANNEL_ID, 0) : 0;
        channelName = getIntent().getStringExtra(EXTRA_CHANNEL_NAME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon_shop);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_icon_shop);
        adapter = new IconShopAdapter(this);
        // Headers span the row; icons sit SPAN_COUNT to a row.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: a header at position 0 takes all 4 spans, icons at 1 to 4 fill the next
                // row, and icon 5 starts a new row.
                return adapter.getIconInfoByPosition(position) == null ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Because onSingleTapUp returns true, detector.onTouchEvent returns true for the up event
        // of a tap, while the default handlers for scrolls and flings return false.
        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Returning true intercepts the event, so the row's own views do not receive it;
                // taps on headers or empty space fall through with false.
                if (detector.onTouchEvent(e)) {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    int position = child == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        IconInfoDto iconInfo = adapter.getIconInfoByPosition(position);
                        if (iconInfo != null) {
                            IconOrderActivity.start(IconShopActivity.this, iconInfo, channelId, channelName);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        mHttp.getDTO("/icon/shop", IconListResult.class, new HttpAPI.Listener<IconListResult>() {
            @Override
            public void onSuccess(IconListResult result, String msg) {
                super.onSuccess(result, msg);
                // A null result, or one with no categories, leaves the grid empty.
                if (result != null && result.categories != null) {
                    adapter.setIconList(result.categories);
                }
            }
        });
    }
}
