package com.qualavan.android.v2.module.wwj.mydoll.fragment;

import com.qualavan.android.v2.base.BaseSupportFragment;

/**
 * Subclasses supply loading of the egg list, loading of the doll list by type, and the status
 * change keyed by request code.
 */
public abstract class AbsNewMyDollFragment extends BaseSupportFragment {
    /**
     * get my egg list
     */
    public abstract void getMyEggs();

    /**
     * @param listType type
     */
    public abstract void getUserDollList(int listType);

    /**
     * change dolls to eggs status
     * @param requestCode request code
     */
    public abstract void setStatus(int requestCode);
}
