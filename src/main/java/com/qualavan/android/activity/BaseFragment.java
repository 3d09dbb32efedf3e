/*
 * Gives fragments a shared HTTP helper, an optional legacy Volley queue and a lazy-load hook for
 * pager pages. onCreateView builds the view through onLoadView, binds ButterKnife, and calls
 * onLoadData at most once per created view. That call happens there if the fragment is already
 * visible, or later from setUserVisibleHint when it becomes visible. updateActionBar puts the
 * fragment's own action bar view into a host container, creating it through initActionBar on first
 * use, and can refresh the music play bar. onDestroy cancels outstanding requests.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.blankj.utilcode.util.Utils;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.v2.base.OnUpdateActionBarListener;
import com.qualavan.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.share.Logger;
import app.share.VolleyUtils;
import com.qualavan.android.activity.MediaPickHelper;

public class BaseFragment extends Fragment
        implements MediaPickHelper.ActivityHost, OnUpdateActionBarListener {
    private static final String TAG = "BaseFragment";
    protected View mActionBarView;
    /**
     * It has no context when built; onCreate gives it the activity.
     */
    protected HttpAPI.HttpAPIShortcuts mHttp = new HttpAPI.HttpAPIShortcuts();
    // for viewpager fragment
    protected boolean isViewVisible;
    private boolean isLoadDataCalled;
    protected SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private RequestQueue requestQueue = null;
    protected String mRefrencePath;


    /**
     * The argument goes straight to new Date, which reads it as epoch milliseconds, and the result
     * is formatted as month-day hour:minute; 0 yields an empty string.
     */
    public String formatDateTime(long seconds) {
        if (0 == seconds) {
            return "";
        }
        return mDateFormat.format(new Date(seconds));
    }

    @Deprecated
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The queue is created with the host activity, so it must only be called while the
            // fragment is attached.
            requestQueue = VolleyUtils.newRequestQueue(getActivity());
            Logger.logInfo("HttpAPI", "OLD API: creating request queue");
        }
        return requestQueue;
    }

    public void setMediaPlayerRefrencePath(String path) {
        Logger.logDebug(TAG, "setMediaPlayerRefrencePath: " + path);
        mRefrencePath = path;
    }

    public String getMediaPlayerRefrencePath() {
        return mRefrencePath;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHttp.setContext(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset for each new view, so a recreated view loads its data again.
        isLoadDataCalled = false;
        View view = onLoadView(inflater, container, savedInstanceState);
        // Binds the subclass's annotated fields to the view that onLoadView returned.
        ButterKnife.bind(this, view);
        //懒加载时，如果第一可见会走到这里
        if (!isLoadDataCalled && isViewVisible) {
            isLoadDataCalled = true;
            onLoadData();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHttp.cancelAll();
        if (requestQueue != null) {
            Logger.logInfo("HttpAPI", "OLD API: close request queue");
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    // Cancel all requests
                    return true;
                }
            });
            requestQueue.stop();
        }
    }

    //创建view的调用
    //负责创建Fragment对应的view
    public View onLoadView(LayoutInflater inflater, ViewGroup container,
                           Bundle bundle) {
        return null;
    }

    //API: 子类可实现该方法以加载数据
    public void onLoadData() {
        // NO-OP
    }

    // for viewpager
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.logDebug(TAG, getTag() + "setUserVisibleHint: " + isVisibleToUser);
        isViewVisible = isVisibleToUser;

        //是否加载过数据
        if (isVisibleToUser && getView() != null && !isLoadDataCalled) {
            isLoadDataCalled = true;
            onLoadData();
        }
    }


    @Override
    public final void updateActionBar(ViewGroup container, AppCompatActivity activity) {
        if (container == null) {
            return;
        }
        //可能会null,
        if (mActionBarView == null) {
            // initActionBar is expected to assign mActionBarView; if it stays null, the container
            // is left as it was.
            initActionBar(activity);
        }
        if (mActionBarView != null) {
            Logger.logDebug(TAG, "不用初始化actionBar");
            // The container is cleared so that only this fragment's bar is shown, at full width
            // and wrap-content height.
            container.removeAllViews();
            container.addView(mActionBarView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The play bar views are looked up inside the container after the bar has been added.
        if (isUpdateMusicWidget()) {
            // update play bar
            NewHomepageActivity.updatePlayingBar(activity,
                    container.findViewById(R.id.whole_music_frame),
                    container.findViewById(R.id.play_bar_lay));
        }
    }


    public void handleActionBar(Context context, ActionBar actionBar) {
    }

    public void initActionBar(AppCompatActivity activity) {
    }

    public boolean isUpdateMusicWidget() {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public interface OnSelectionListener {
        void onSelected(boolean isSelect);

        void unSelected();

        void refreshData();
    }

    public interface OnUriCallback {
        void onUriReceived(Uri uri);
    }

    public LayoutInflater getAppLayoutInflater() {
        // Inflates with the application context from Utils.getApp, so views use the application
        // theme, not the activity's.
        return LayoutInflater.from(Utils.getApp());
    }


    @Override
    public HttpAPI.HttpAPIShortcuts getHttpAPIShortcuts() {
        return mHttp;
    }
}
