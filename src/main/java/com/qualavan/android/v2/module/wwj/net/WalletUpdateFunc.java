/*
 * Acts as a response filter: on a non-null result with code 0 it asks ProfileManager for a wallet
 * refresh, then leaves the keep-or-drop decision to HttpResultFunc.
 */
package com.qualavan.android.v2.module.wwj.net;

import com.qualavan.android.v2.http.HttpResultFunc;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.base.bean.BaseObject;

public class WalletUpdateFunc extends HttpResultFunc<BaseObject> {
  @Override
  public boolean test(BaseObject baseObject) {
    if (baseObject != null && baseObject.getCode() == 0) {
      ProfileManager.getInstance().requestWwjWallet();
    }
    return super.test(baseObject);
  }
}
