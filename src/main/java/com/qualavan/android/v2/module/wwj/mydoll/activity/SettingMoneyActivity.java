/*
 * Shows the user's wallet balance and time-limited coin total above a paged list of wallet
 * transactions, with pull-to-refresh and load-more. onCreate binds the views, and initData sets up
 * the list adapter and listeners, then starts two requests: one for the balance and one for the
 * first page of transactions. currentPage and refreshFlag carry state between the request methods
 * and their callbacks. A refresh resets the page to 0 and replaces the list, a load-more appends
 * to it, and each successful page stores the server's next id as the page to request next. Tapping
 * the time-coin text opens a dialog that lists time-coin records.
 */
package com.qualavan.android.v2.module.wwj.mydoll.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.module.wwj.adapter.AccountBillAdapter;
import com.qualavan.android.v2.module.wwj.bean.UserTimeCoinBean;
import com.qualavan.android.v2.module.wwj.bean.UserWalletDto;
import com.qualavan.android.v2.module.wwj.bean.UserWalletFlowBean;
import com.qualavan.android.v2.module.wwj.mydoll.adapter.TimeCoinFlowAdapter;
import com.qualavan.android.v2.module.wwj.mydoll.net.MyDollJobSet;
import com.qualavan.android.v2.module.wwj.net.WwjHttpJobSet;
import com.qualavan.android.v2.module.wwj.ui.activity.WwjTitleBarAppActivity;
import com.qualavan.android.v2.view.SameTitleBarView;
import com.qualavan.android.v2.view.dialog_fragment_utils.CommDialogFragment;
import com.qualavan.android.widget.listview.SameRecyclerView;
import com.qualavan.base.bean.PageBean;
import com.qualavan.base.job.JobCenter;

import java.util.ArrayList;
import java.util.List;

public class SettingMoneyActivity extends WwjTitleBarAppActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

  @BindView(R.id.title_bar)
  SameTitleBarView titleBar;
  @BindView(R.id.money_text)
  TextView moneyText;
  @BindView(R.id.refresh_layout)
  SwipeRefreshLayout refreshLayout;
  @BindView(R.id.account_bill_recycler_view)
  RecyclerView accountBillRecyclerView;
  @BindView(R.id.coin_limit_time_txt)
  TextView coinLimitTimeTxt;
  private AccountBillAdapter accountBillAdapter;
  /**
   * Backing list handed to AccountBillAdapter when it is created in initData.
   */
  private final List<UserWalletFlowBean> transactionsBeanList = new ArrayList<>();
  /**
   * Page size sent with every transaction-flow request.
   */
  private static final int limit = 20;
  /**
   * Page cursor for the next flow request: it starts at 0, is reset to 0 by onRefresh and is
   * replaced by the PageBean's next id after each successful page.
   */
  private int currentPage = 0;
  /**
   * Chooses between setNewData and addData in the flow callback. It is true after onRefresh and
   * false after onLoadMore, and it starts false, so the first page is appended to the empty list.
   */
  private boolean refreshFlag = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    initData();
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_setting_money;
  }

  /**
   * Latest time-limited coin total from getMoney, used in the dialog title, and 0 until the wallet
   * response arrives with a time balance.
   */
  private int timeCoin;

  /**
   * Builds and shows a dialog with a close button and a time-coin list that fills itself with one
   * request. The default title is replaced only when the given title is not blank.
   */
  public static void timeCoinListDialog(FragmentManager fragmentManager, String title) {
    CommDialogFragment.newInstance(R.layout.dialog_time_coin_flow_list, true, new CommDialogFragment.OnCreateListener() {

      @Override
      public void onCreate(View contentView, CommDialogFragment dialogFragment) {
        contentView.findViewById(R.id.comm_dialog_close).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dialogFragment.dismiss();
          }
        });

        RecyclerView recyclerView = contentView.findViewById(R.id.time_coin_rv);
        recyclerView.setLayoutManager(new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(SameApplication.getApplication()));
        TimeCoinFlowAdapter timeCoinFlowAdapter = new TimeCoinFlowAdapter(null);
        recyclerView.setAdapter(timeCoinFlowAdapter);

        // Errors are ignored, so on failure the list stays empty; non-null results replace the
        // adapter data.
        JobCenter.getInstance().netRequest(new MyDollJobSet.UserTimeCoinFlowJob(1000) {
          @Override
          public void onSuccess(List<UserTimeCoinBean> timeCoinBeanList, PageBean bean) {
            if (timeCoinBeanList != null) {
              timeCoinFlowAdapter.setNewData(timeCoinBeanList);
            }
          }
          @Override
          public void onError(Throwable error) {

          }
        });

        if (StringUtils.isNotBlank(title)){
          ((TextView)contentView.findViewById(R.id.title_txt)).setText(title);
        }
      }
    }).show(fragmentManager, "timeCoinListDialog");
  }

  private void getMoney() {
    JobCenter.getInstance().netRequest(new WwjHttpJobSet.UserWalletHttpJob() {

      @Override
      public void onSuccess(UserWalletDto userWalletDto) {
        // Skips view updates once the activity is destroyed or when there is no wallet data.
        if (isDestroyed() || userWalletDto == null) return;

        moneyText.setText(userWalletDto.getBalance() + "");
        UserWalletDto.TimeBalanceBean balance = userWalletDto.getTime_balance();
        if (balance != null) {
          // For a total of 5 the text reads "包含时限娃娃币 : 5", and the same number is kept for the
          // dialog title.
          coinLimitTimeTxt.setText(String.format("包含时限娃娃币 : %d", balance.getTotalX()));
          timeCoin = balance.getTotalX();
        }
      }

      @Override
      public void onError(Throwable error) {

      }
    });
  }

  private void initData() {
    showLoadingDialog();
    if (accountBillRecyclerView == null) {
      finish();
    }
    accountBillRecyclerView.setLayoutManager(new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(this));
    accountBillAdapter = new AccountBillAdapter(transactionsBeanList);

    accountBillRecyclerView.setAdapter(accountBillAdapter);
    refreshLayout.setOnRefreshListener(this);
    accountBillAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
    getMoney();
    // The initial load runs with refreshFlag false, so page 0 is added to the empty list.
    getUserWalletFlow(currentPage);
  }

  @OnClick(R.id.coin_limit_time_txt)
  public void coinLimitTimeOnClick() {
    // With timeCoin 12 the title becomes "我的时限币共12".
    timeCoinListDialog(getSupportFragmentManager(), "我的时限币共"+timeCoin);
  }

  @Override
  public void onRefresh() {
    // Set before the request so that its callback replaces the list instead of appending.
    refreshFlag = true;
    getMoney();
    currentPage = 0;
    getUserWalletFlow(currentPage);
  }

  private void getUserWalletFlow(int page) {
    JobCenter.getInstance().netRequest(new WwjHttpJobSet.UserWalletFlowJob(page, limit) {
      @Override
      public void onSuccess(List<UserWalletFlowBean> transactionsBean, PageBean bean) {
        if (refreshFlag) {
          accountBillAdapter.setNewData(transactionsBean);
        } else {
          accountBillAdapter.addData(transactionsBean);
        }
        accountBillAdapter.getLoadMoreModule().loadMoreComplete();
        // no paging info means there are no further pages
        if (bean == null) {
          accountBillAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
          // The next request uses the server-supplied next id rather than an incremented page
          // number.
          currentPage = bean.getNext_id();
        }
        // Both the swipe spinner and the loading dialog are cleared whichever action started the
        // request.
        refreshLayout.setRefreshing(false);
        dismissLoadingDialog();
      }

      @Override
      public void onError(Throwable error) {
        // On failure, the refresh spinner stops and the load-more state is marked as failed.
        refreshLayout.setRefreshing(false);
        accountBillAdapter.getLoadMoreModule().loadMoreFail();
        dismissLoadingDialog();
      }
    });
  }

  @Override
  public void onLoadMore() {
    // Switches the callback to append mode so the next page is added below the existing rows.
    refreshFlag = false;
    getUserWalletFlow(currentPage);
  }
}
