/*
 * Fetches the egg user summary on each loadData call and keeps it as presenter state for the view:
 * a count and a list of avatar URLs. The view is notified through the message it passed in: what
 * is set to 0 once the state is updated, or -1 on error. The view then reads the results through
 * getAvatarList and getCount.
 */
package com.qualavan.android.v2.module.wwj.presenter;

import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.v2.module.wwj.bean.EggUserBean;
import com.qualavan.android.v2.module.wwj.contract.EggUserViewContract;
import com.qualavan.android.v2.module.wwj.model.EggUserListRepository;
import com.qualavan.android.v2.module.wwj.net.EggUserJobSet;
import com.qualavan.base.job.JobCenter;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;

public class EggUserListPresenter extends BasePresenter<EggUserListRepository> implements EggUserViewContract.Presenter {

    private static final String TAG = "EggUserListPresenter";

    /**
     * Avatars accumulate, because each successful load appends to this list without clearing it;
     * two loads of 3 users each leave 6 entries.
     */
    private List<String> mAvatarList = new ArrayList<>();
    /**
     * Holds the count from the latest successful response, and stays 0 until one arrives.
     */
    private int mCount;


    public static EggUserListPresenter newInstance() {
        return new EggUserListPresenter();
    }

    public void loadData(final Message msg) {
        LogUtils.d(TAG, "loadData");
        JobCenter.getInstance().netRequest(new EggUserJobSet.GetEggUserListJob() {
            @Override
            public void onSuccess(EggUserBean eggUserBean) {
                LogUtils.d("Job", "正在扭蛋的人数：" + eggUserBean.getCount());
                // Returning here also skips handleMessageToTarget, so the view receives neither a
                // success nor an error notice.
                if (mAvatarList == null) {
                    return;
                }
                mCount = eggUserBean.getCount();
                // A null user list is tolerated: the count is still updated and the view is still
                // notified with 0.
                if (eggUserBean.getLists() != null) {
                    for (int i = 0; i < eggUserBean.getLists().size(); i++) {
                        mAvatarList.add(eggUserBean.getLists().get(i).getAvatar());
                        LogUtils.d("Job", "照片地址：" + eggUserBean.getLists().get(i).getAvatar());
                    }
                }
                msg.what = 0;
                msg.handleMessageToTarget();

            }

            @Override
            public void onError(Throwable t) {
                LogUtils.d("Job", "onError：" + t.getMessage());
                // On failure the count and the avatar list keep their previous values.
                msg.what = -1;
                msg.handleMessageToTarget();
            }
        });
    }


    public List<String> getAvatarList() {
        return mAvatarList;
    }

    public int getCount() {
        return mCount;
    }

    @Override
    public List<Object> getData() {
        return null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestroy() {
        // After destroy the list getter returns null, and a late success callback is ignored.
        mAvatarList = null;
    }

}
