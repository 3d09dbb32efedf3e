/*
 * Keeps chip goods records in a per-repository MemoryCache so the presenter can show them again
 * without a network request. Beans go in through either add overload, one at a time or as a list,
 * and come back out by integer id through getGoods; the repository manager passed to the
 * constructor is only stored.
 */
package com.qualavan.android.v2.module.wwj.chipinfo.model;

import com.qualavan.android.v2.DataStorage.MemoryCache;
import com.qualavan.android.v2.module.wwj.bean.AlchemyChipBean;

import java.util.List;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class AlchemyChipInfoRepository implements IModel {



    private IRepositoryManager mManager;

    /**
     * Created in the constructor, so the cache lives only as long as this repository instance.
     */
    private MemoryCache<AlchemyChipBean> mCache;

    public AlchemyChipInfoRepository(IRepositoryManager manager) {
        mManager = manager;
        mCache = new MemoryCache<>();
    }


    /**
     * 添加数据到缓存
     *
     * @param bean
     */
    public void add(AlchemyChipBean bean) {
        mCache.addMemoryCache(bean);
    }

    /**
     * 添加数据到缓存
     *
     * @param beans
     */
    public void add(List<AlchemyChipBean> beans) {
        mCache.addMemoryCache(beans);
    }

    /**
     * 获取缓存数据
     *
     * @param goodsId
     * @return
     */
    public AlchemyChipBean getGoods(int goodsId) {
        // Returns whatever the cache holds for this id; the presenter treats a null result as a
        // cache miss.
        return mCache.getMemoryCache(goodsId);
    }

    @Override
    public void onDestroy() {

    }
}
