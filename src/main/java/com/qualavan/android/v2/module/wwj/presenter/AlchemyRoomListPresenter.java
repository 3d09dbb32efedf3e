/*
 * Loads pages of alchemy room entries into a sectioned list fragment. The framework builds the
 * repository, and it and the adapter are handed to the base list presenter. loadMore sends a paged
 * network job only when the wwj login check passes. On success each page is appended to the
 * repository and then rendered by the base class as alchemy-room rows. On failure the error text
 * is shown on the message target and the base error path runs.
 */
package com.qualavan.android.v2.module.wwj.presenter;

import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.adapter.sectionview.SectionViewHolderType;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.v2.module.listfragment.presenter.ListFragmentPresenter;
import com.qualavan.android.v2.module.wwj.bean.AlchemyChipBean;
import com.qualavan.android.v2.module.wwj.chipinfo.model.AlchemyChipInfoRepository;
import com.qualavan.android.v2.module.wwj.net.AlchemyJobSet;
import com.qualavan.base.bean.PageBean;
import com.qualavan.base.job.JobCenter;

import java.util.List;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.Message;

public class AlchemyRoomListPresenter extends ListFragmentPresenter<AlchemyChipBean, AlchemyChipInfoRepository> {

    private static final String TAG = "AlchemyRoomListPresenter";

    public AlchemyRoomListPresenter(AppComponent appComponent, SectionAdapter adapter) {
        // The repository is created by the app component's repository manager, not constructed
        // here.
        super(appComponent.repositoryManager().createRepository(AlchemyChipInfoRepository.class),adapter);
    }


    @Override
    public void loadMore(final Message msg) {
        LogUtils.d(TAG, "loadMore");
        // When the login check fails, no job is sent, so neither requestSuccess nor requestError
        // is called for this message.
        if (ProfileManager.getInstance().isWwjLogin())
            JobCenter.getInstance().netRequest(new AlchemyJobSet.GetShopRoomListJob(0, mPage) {
                @Override
                public void onError(Throwable t) {
                    msg.getTarget().showMessage(t.getMessage());
                    requestError(msg);
                }

                @Override
                public void onSuccess(List<AlchemyChipBean> roomList, PageBean pageBean) {
                    // When mModel is null the page is not stored but is still passed on to
                    // requestSuccess.
                    if (mModel != null) mModel.add(roomList);
                    requestSuccess(msg, roomList, pageBean, SectionViewHolderType.TYPE_ALCHEMY_ROOM, null);
                }
            });
    }

    @Override
    protected boolean isShowBanner() {
        return false;
    }
}
