/*
 * Shows a single sense, identified by id, in a pull-to-refresh list and can jump to its channel.
 * onCreate resolves the id from a link URI or the "sense_id" extra, points senseProtocol at that
 * id, binds any cached copy at once, and starts a refresh when the data is not fresh enough. Each
 * successful fetch calls bindSenseData, which either closes the screen for a destroyed sense or
 * hands a one-item list to senseAdapter. listOwner gives the adapter access to the list, the
 * activity and this sense's reference path, and closes the screen when the item is removed.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.widget.sense.CommonSenseViewCreator;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshBase;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;

import app.adapter.DraftListAdapter;
import com.qualavan.android.app.SameUrlHandler;
import app.share.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class SenseDetailInfoAvtivity extends BaseActivity implements
        View.OnClickListener {

    public ListView       listView;
    public View channelButton;
    public long senseId;
    public long channelId;
    public boolean goToChannel;
     public   SwipeRefreshListView refreshView;
     public DraftListAdapter senseAdapter;

    /**
     * senseId is passed as a string and parsed to a long in onCreate. go2channel decides whether
     * the channel shortcut may appear.
     */
    public static void launchDetail(Context context, String senseId,
            boolean go2channel) {

        Intent intent = new Intent(context, SenseDetailInfoAvtivity.class);

        intent.putExtra("sense_id", senseId);
        intent.putExtra("go2channel", go2channel);
        context.startActivity(intent);
    }

    public static void launchSense(Context context, String senseId) {
        launchDetail(context, senseId, false);
    }

    public CommonSenseViewCreator.SenseListOwner listOwner = new  CommonSenseViewCreator.SenseListOwner(){

        // Drops the protocol's cached sense data, then closes the screen 200 ms later through a
        // Handler.
        @Override
        public void removeItem(String idornull) {
            senseProtocol.clearCache();
            new Handler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    finish();
                    
                }
            }, 200);
        }

        @Override
        public ListView getListView() {
            return listView;
        }

        @Override
        public Activity getActivity() {
            return SenseDetailInfoAvtivity.this;
        }

        @Override
        public CommonSenseViewCreator.SenseListAdapter getAdaptar() {
            return senseAdapter;
        }

        @Override
        public String getRefencePath() {
            return SameUrlHandler.INSTANCE.getSameSenseUriString(senseId);
        }

        @Override
        public CommonSenseViewCreator.OwnerViewType getViewType() {
            return CommonSenseViewCreator.OwnerViewType.CHANNEL;
        }
        
    };
    
    public List<ChannelSenseDto> senseList = new ArrayList<ChannelSenseDto>();
    /**
     * The %s in this GET path is filled from urlArgs, which onCreate sets to senseId. onDone stops
     * the refresh spinner and onSuccess rebinds the list.
     */
    public HttpAPI.Protocol<ChannelSenseDto> senseProtocol = mHttp.createGetDTOProtocol(":same02-api:/sense/%s", ChannelSenseDto.class, new HttpAPI.Listener<ChannelSenseDto>() {
        @Override
        public void onDone() {
            super.onDone();
            refreshView.setRefreshing(false);
        };
        @Override
        public void onSuccess(ChannelSenseDto data, String when) {
            super.onSuccess(data, when);
            bindSenseData();
        }
        
    });
    public final void bindSenseData() {
        if(senseProtocol.getData()!=null){
            ChannelSenseDto model = senseProtocol.getData();
            if(model!=null){
               
                // A destroyed flag of 1 shows a toast and finishes instead of binding. Otherwise
                // the list is rebuilt with just this sense. The channel button appears only when
                // the sense has a channel with an id above 0 and the launcher asked for it, and
                // nothing here hides it again.
                if(model.destroyed==1){
                    ToastUtils2.show(this, getString(R.string.toast_sense_is_delete), Toast.LENGTH_SHORT);
                    finish();
                }else{
                    senseList = new ArrayList<ChannelSenseDto>();
                    senseList.add(senseProtocol.getData());
                    senseAdapter.setSenseItems(senseList);
                    if(senseProtocol.getData().channel!=null){
                        channelId = senseProtocol.getData().channel.getId();
                    }
                    if(channelId>0&&goToChannel){
                        channelButton.setVisibility(View.VISIBLE);
                    }
                }
                
            }
        }
        
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lw_sense_detail);
        Uri uri = getIntent().getData();
        if (uri != null) {
            if (SameUrlHandler.INSTANCE.isSenseUrl(uri)) {
                this.senseId = SameUrlHandler.INSTANCE.getSenseIdFromUrl(uri);
            } else {
                ToastUtils2.show(SenseDetailInfoAvtivity.this, "URI非法", Toast.LENGTH_LONG);
            }
        }
        
        // Falls back to the extra when the URI gave no positive id. A missing or empty extra
        // parses as 0, while non-numeric text makes Long.parseLong throw NumberFormatException.
        if(senseId <=0){
            String senseId = getIntent().getStringExtra("sense_id");
            this.senseId = Long.parseLong(TextUtils.isEmpty(senseId)?"0":senseId);
        }
        goToChannel = getIntent().getBooleanExtra("go2channel", false);
        // Set before the cache load and any request, because these arguments fill the %s in the
        // protocol's URL template.
        senseProtocol.urlArgs = new Object[]{senseId};
        refreshView = (SwipeRefreshListView) findViewById(R.id.sense_refreshview);
        senseAdapter = new DraftListAdapter(listOwner,null, null, mHttp);
        listView = refreshView.getRefreshableView();
        refreshView.setOnRefreshListener(new SwipeRefreshBase.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                senseProtocol.request();
            }
        });
        refreshView.setHasLoadMore(false);
        listView.setAdapter(senseAdapter);
        
        channelButton = findViewById(R.id.shortcut_btn_channel);
        channelButton.setOnClickListener(this);
        
        // Cached data is shown first. doRefreshing runs only when isDataFreshEnough reports false,
        // and its onRefresh listener calls request to fetch from the network.
        if(senseProtocol.loadCacheIfExists()){
            bindSenseData();
        }
        
        if(!senseProtocol.isDataFreshEnough()){
            refreshView.doRefreshing(10);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_back: {
                finish();
                break;
            }
            // Opens the channel stored by bindSenseData; channelId stays 0 until a sense with a
            // channel has been bound.
            case R.id.shortcut_btn_channel:{
                ChannelInfoActivity.start(this, channelId);
                break;
            }
        }
    }
}
