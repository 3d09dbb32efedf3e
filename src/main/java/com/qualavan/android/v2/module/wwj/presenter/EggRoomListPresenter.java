/*
 * Loads pages of egg rooms into a sectioned list. The framework builds the repository, and it and
 * the adapter are handed to the base list presenter. loadMore requests the page held in the
 * inherited mPage field, but only when the wwj login check passes. A successful page is passed
 * straight to the base class as egg-room rows. A failure is logged, its text is shown on the
 * message target, and the base error handler runs.
 */
package com.qualavan.android.v2.module.wwj.presenter;

import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.adapter.sectionview.SectionViewHolderType;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.v2.module.listfragment.presenter.ListFragmentPresenter;
import com.qualavan.android.v2.module.wwj.bean.EggRoomBean;
import com.qualavan.android.v2.module.wwj.contract.EggFragmentContract;
import com.qualavan.android.v2.module.wwj.model.EggFragmentRepository;
import com.qualavan.android.v2.module.wwj.net.WwjHttpJobSet;
import com.qualavan.base.bean.PageBean;
import com.qualavan.base.job.JobCenter;

import java.util.List;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.Message;

public class EggRoomListPresenter extends ListFragmentPresenter<EggRoomBean, EggFragmentRepository> implements EggFragmentContract.Presenter{

    private static final String TAG = "EggRoomListPresenter";

    public EggRoomListPresenter(AppComponent appComponent, SectionAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(EggFragmentRepository.class),adapter);
    }

    @Override
    public List<Object> getData() {
        return null;
    }

    @Override
    protected boolean isShowBanner() {
        // The banner section is turned off for this list.
        return false;
    }

    @Override
    public void loadMore(final Message msg) {
        LogUtils.d(TAG, "loadMore");
        // When the login check fails, no job is sent and the message receives no success or error
        // handling.
        if (ProfileManager.getInstance().isWwjLogin())
            JobCenter.getInstance().netRequest(new WwjHttpJobSet.EggRoomListJob(mPage) {
                @Override
                public void onError(Throwable t) {
                    LogUtils.d("Job", "onError:" + t.getMessage());
                    msg.getTarget().showMessage(t.getMessage());
                    // requestError runs after the text is shown, so the target sees the message
                    // before the base class handles the failure.
                    requestError(msg);
                }

                @Override
                public void onSuccess(List<EggRoomBean> userList, PageBean pageBean) {
                    LogUtils.d("Job", "onSuccess");
                    // Unlike the alchemy list, the page is not stored in the repository.
                    requestSuccess(msg, userList, pageBean, SectionViewHolderType.TYPE_EGG_ROOM, null);
                }
            });
    }
}
