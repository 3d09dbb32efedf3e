/*
 * Shows the user's wallet balance and lets them top it up, withdraw, or open the detail, FAQ and
 * award pages. The balance is fetched on every resume, and the recharge, withdraw and award labels
 * come from one request made in onCreate. A recharge goes through several steps: the amount dialog
 * turns the typed yuan into cents, recharge posts the order, and the returned id opens the payment
 * chooser. The pay-done callback then queries the payment status, shows the result and reloads the
 * balance. rechargeDialog is shared state between recharge's success callback and onPause, which
 * dismisses it.
 */
package com.qualavan.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;

import androidx.appcompat.app.ActionBar;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.HongbaoActivityDto;
import com.qualavan.android.bean.MyBalanceDto;
import com.qualavan.android.bean.QueryPaymentStatusDto;
import com.qualavan.android.bean.RechargeBalanceDto;
import com.qualavan.android.http.HttpAPI.Listener;
import com.qualavan.android.http.HttpAPI.Protocol;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;

import app.share.BalanceFetcher;
import app.share.BindingPhoneLauncher;
import app.share.DialogUtils;
import app.share.DialogUtils.DialogButton;
import app.share.KeyboardUtil;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.Logger;
import app.share.PaymentLogic;
import app.share.ToastUtils2;

public class MyBalanceActivity extends BaseActivity implements OnClickListener {
	public static final String TAG = MyBalanceActivity.class.getSimpleName();
	private View rechargeButton, withdrawButton;
	private TextView balanceView, rechargeText, rechargeSubtitleView, withdrawText, poweredByText;

	private TextView qaText, awardsText;
	private View awardsContainer;

	private Dialog rechargeDialog;

	/**
	 * Null or zero gives the bare text "0"; otherwise the value is divided by 100 and shown with
	 * two decimals (1234 becomes "12.34"), then put into the balance_yuan_format string resource.
	 */
	public static String formatBalance(MyBalanceDto balance) {
		String yuan = "0";
		if (null != balance && 0 != balance.balance) {
			yuan = String.format("%.2f", balance.balance / 100.0f);
		}
		Context c = SameApplication.getAppContext();
		return c.getString(R.string.balance_yuan_format, yuan);
	}

	/**
	 * The amount extra is in cents. It pre-fills the recharge dialog when the activity is created;
	 * 0 opens the dialog with an empty field.
	 */
	public static void start(Context context, int amount) {
		Intent intent = new Intent(context, MyBalanceActivity.class);
		intent.putExtra("amount", amount);
		context.startActivity(intent);
	}

	/**
	 * True when the amount is not whole yuan: 250 gives 50 > 0, so it is true; 300 gives 0, so it
	 * is false.
	 */
	private boolean hasCents(int cents){
		return cents % 100 > 0;
	}

	/**
	 * payAmount is in cents. Returns false only when the amount is not positive. Once the
	 * request is sent it returns true, whatever the server answers.
	 */
	private boolean recharge(int payAmount) {
		if (payAmount <= 0) {
			ToastUtils2.show(getActivity(), "充值金额必须大于0元", Toast.LENGTH_SHORT);
			return false;
		}
		// 接口的 amount 单位为 分
		String url = String.format(":payment:/app/recharge.php?amount=%s",  payAmount);
		// A blocking POST with no body, because the amount is sent in the query string.
		mHttp.postDTOBlocking(url, null, RechargeBalanceDto.class,
				new Listener<RechargeBalanceDto>() {
					@Override
					public void onSuccess(RechargeBalanceDto dto, String url) {
						super.onSuccess(dto, url);
						// The chooser dialog is kept so that onPause can dismiss it if the user
						// leaves while it is open.
						rechargeDialog = PaymentLogic.showPaymentChooser(MyBalanceActivity.this, dto.id);
					}

					@Override
					public void onFail(HttpError error) {
						String errorMsg;
						// The server's own message is preferred; the generic failure text is used
						// only when the server sent none.
						if (StringUtils.isNotEmpty(error.getServerErrorMsg())) {
							errorMsg = error.getServerErrorMsg();
						} else {
							errorMsg = "充值失败";
						}
						Logger.logDebug(TAG, "UrlContants.RECHARGE_BALANCE post fail:" + error + " , " + errorMsg);
						ToastUtils2.show(MyBalanceActivity.this, errorMsg, Toast.LENGTH_LONG);
					}
				});

		return true;
	}

	private void handleIntentAmount() {
		// A missing extra gives -1, and showRechargeDialog ignores negative amounts, so a plain
		// launch opens no dialog.
		int amount = getIntent().getIntExtra("amount", -1);
		showRechargeDialog(amount);
	}

	private void checkRechargeStatus(long paymentId) {
		if (paymentId <= 0) {
			// 异常
			return;
		}

		final Listener<QueryPaymentStatusDto> listener = new Listener<QueryPaymentStatusDto>() {
			@Override
			public void onSuccess(QueryPaymentStatusDto dto, String url) {
				super.onSuccess(dto, url);
				// A result dialog appears only when the state exists and its actions have not been
				// handled yet. The balance below is reloaded either way, so a settled payment
				// shows up even without a dialog.
				if (getState() != null && !getState().mHasHandledActions) {
					// A server-supplied description overrides the local text. Otherwise status 0
					// means success, 1 means awaiting confirmation, and any other value means
					// failure.
					if (!TextUtils.isEmpty(dto.description)) {
						DialogUtils.showDialog(MyBalanceActivity.this.getActivity(), dto.description, null);
					} else {
						int status = dto.status;
						String description;
						switch (status) {
							case 0:
								description = "充值成功";
								break;
							case 1:
								description = "充值结果待确认";
								break;
							default:
								description = "充值失败";
								break;
						}
						DialogUtils.showDialog(MyBalanceActivity.this.getActivity(), description, null);
					}
				}
				loadBalance();
			}
		};

		// Only success is overridden, so a failed status query falls back to the Listener's
		// default handling.
		mHttp.withForceHandleActions(true).getDTOBlocking(String.format("/wallet/recharges/%s", paymentId), QueryPaymentStatusDto.class,  listener);
	}

	@Override
	public void initActionBar() {
		super.initActionBar();
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			View customView = actionBar.getCustomView();
			// The action bar's custom view is restyled in place: a white background, black title
			// text, a visible "detail" action routed to this activity's onClick, and the back
			// button hidden.
			customView.setBackgroundColor(getResources().getColor(R.color.white));
			TextView baseTitle = (TextView) customView.findViewById(R.id.actionbar_base_title);
			baseTitle.setText("零钱");
			baseTitle.setTextColor(getResources().getColor(R.color.text_black));
			TextView baseDetail = (TextView) customView.findViewById(R.id.actionbar_base_action);
			baseDetail.setVisibility(View.VISIBLE);
			baseDetail.setText("明细");
			baseDetail.setTextColor(getResources().getColor(R.color.text_black));
			baseDetail.setOnClickListener(this);
			View view = customView.findViewById(R.id.actionbar_base_back);
			view.setVisibility(View.GONE);
		}
	}

	private void initUI() {
		balanceView = (TextView) findViewById(R.id.balance_text);
		rechargeButton = findViewById(R.id.recharge_button);
		rechargeButton.setOnClickListener(this);
		rechargeText = (TextView) findViewById(R.id.recharge_button_text);
		rechargeSubtitleView = (TextView) findViewById(R.id.recharge_button_subtitle_text);
		withdrawButton = findViewById(R.id.withdraw_button);
		withdrawButton.setOnClickListener(this);
		withdrawText = (TextView) findViewById(R.id.withdraw_button_text);
		qaText = (TextView) findViewById(R.id.qa_text);
		qaText.setOnClickListener(this);
		awardsText = (TextView) findViewById(R.id.awards_text);
		awardsText.setOnClickListener(this);
		awardsContainer = findViewById(R.id.award_container);
		poweredByText = (TextView) findViewById(R.id.powered_by_text);
	}

	@Override
	public void onClick(View v) {
		// The action bar's detail action shares this handler with the page buttons, because
		// initActionBar registered this activity as its listener.
		switch (v.getId()) {
			case R.id.recharge_button:
				// 判断是否绑定了手机
				if (TextUtils.isEmpty(LocalUserInfoUtils.getLocalUser().getPhone())) {
					String msg ="为了确保安全，你只有先绑定手机号才能进行充值，是否现在去绑定？";
					showBindPhoneDialog(msg);
				} else {
					// 0 opens the amount dialog with an empty field.
					showRechargeDialog(0);
				}
				break;
			case R.id.withdraw_button:
				WebViewActivity.launch(this, "https://wallet.example/payment/payment-withdraw.html", "微信提现");
				break;
			case R.id.actionbar_base_action:
				WebViewActivity.launch(this, "https://wallet.example/payment/payment-purse-detail-list.page_html#no-control", "明细");
				break;
			case R.id.qa_text:
				WebViewActivity.launch(this, "http://help.wallet.example/faq/?page_id=138#no-control", "常见问题");
				break;
			case R.id.awards_text:
				WebViewActivity.launch(this, "https://wallet.example/payment/event-list.page_html#no-control", "红包活动");
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_balance);
		// This runs before initUI, so it relies only on the activity context to build the dialog,
		// not on the views initUI binds.
		handleIntentAmount();
		initUI();

		// The response fills the recharge, withdraw and award labels through updateActivityInfo.
		rechargeStatusProtocol.request();
	}

	@Override
	public void onPause() {
		super.onPause();
		// rechargeDialog is null until a recharge succeeds; it is handed to dismissSafely as is.
		DialogUtils.dismissSafely(rechargeDialog);
	}

	@Override
	public boolean onPayDoneResult(String action, long itemId, final long paymentId) {
		// Success and failure are both settled outcomes, so the status is queried at once;
		// returning true marks the action as handled here.
		if ("com.qualavan.android.PAY_SUCCEED".equals(action) || "com.qualavan.android.PAY_FAILED".equals(action)) {
			checkRechargeStatus(paymentId);
			return true;
		} else if ("com.qualavan.android.PAY_PENDING".equals(action)) {
			new AsyncTask<Void, Void, Void>() {
				private Dialog dialog;

				@Override
				public Void doInBackground(Void... params) {
					// 3秒后再询问状态
					try {
						Thread.sleep(3000l);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				public void onPreExecute() {
					// 显示loading
					if (getActivity() != null && !getActivity().isFinishing()) {
						dialog = DialogUtils.createLoadingDialog(getActivity());
						dialog.setOwnerActivity(getActivity());
						dialog.show();
					}
				}

				@Override
				public void onPostExecute(Void aVoid) {
					if (dialog != null && dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
						dialog.dismiss();
					}
					checkRechargeStatus(paymentId);
				}
			}.execute();
			return true;
		}
		// Any other action is left to the base class.
		return super.onPayDoneResult(action, itemId, paymentId);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadBalance();
	}

	private void loadBalance() {
		// The views must already be bound here, since both callbacks write to balanceView;
		// onResume runs after initUI has done that in onCreate.
		BalanceFetcher.fetchBalance(this, new app.share.BalanceFetcher.BalanceCallback() {
			@Override
			public void onSuccess2(MyBalanceDto balanceDto) {
				balanceView.setText(formatBalance(balanceDto));
			}
			@Override
			public void onFail2(String err) {
				// On failure, "?" takes the place of the amount, and the dialog's retry button
				// calls loadBalance again, so each failure can start another round.
				balanceView.setText(getString(R.string.balance_yuan_format, "?"));
				DialogUtils.showDialog(MyBalanceActivity.this.getActivity(), "获取零钱失败", null, new DialogUtils.DialogButton() {
					@Override
					public String getTitle() {
						return "再次获取";
					}

					@Override
					public void onClick(Dialog dialog) {
						loadBalance();
					}
				});
			}
		});
	}

	private void showBindPhoneDialog(String msg) {
		DialogUtils.showDialog(this, null, msg, new DialogButton() {

			@Override
			public String getTitle() {
				return "去绑定";
			}

			@Override
			public void onClick(Dialog dialog) {
				BindingPhoneLauncher.openBindingPhone(MyBalanceActivity.this.getActivity());
			}
		});
	}

	private void showRechargeDialog(int amount) {

		// Negative amounts, such as the -1 default from the intent, skip the dialog entirely.
		if (amount >= 0) {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_payment_amount, null);
			final Dialog dialog = DialogUtils.createDialogWithView(this, view);
			dialog.setOwnerActivity(this);
			final EditText amountEdit = (EditText) view.findViewById(R.id.amount_edit);
			if (amount > 0) {
				// A pre-filled amount in cents is shown as yuan: 250 becomes "2.50", and 300
				// becomes "3".
				if (hasCents(amount)) {
					amountEdit.setText(String.format("%.2f", amount / 100f));
				} else {
					amountEdit.setText(String.valueOf(amount/100));
				}
			}
			TextView commitBtn = (TextView) view.findViewById(R.id.commit_button);
			commitBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					KeyboardUtil.hideKeyboard(getActivity(), amountEdit);
					// The dialog closes before the input is validated, so empty or invalid input
					// ends with only a toast and the user must reopen the dialog.
					DialogUtils.dismissSafely(dialog);
					if (amountEdit != null) {
						String amountString = amountEdit.getEditableText().toString();
						if (TextUtils.isEmpty(amountString)) {
							ToastUtils2.show(getActivity(), "充值金额不能为空", Toast.LENGTH_SHORT);
						} else {
							// Input is parsed as yuan with at most two decimals and converted to
							// cents. Other text leaves 0, which recharge rejects with a toast.
							int buyAmount = 0;
							try {
								// For example, "12.5" becomes 1250, while "12.345" gives 1234.5,
								// which intValueExact rejects.
								buyAmount = new BigDecimal(amountString).movePointRight(2).intValueExact();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (ArithmeticException e) {
								e.printStackTrace();
							}
							recharge(buyAmount);
						}
					}
				}
			});

			// The dialog is shown only while the owner activity is not finishing.
			if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
				dialog.show();
			}
			// The keyboard is raised after a 100 ms delay, once the dialog has had a chance to
			// appear.
			KeyboardUtil.showKeyboardDelayed(this, amountEdit, 100);
		}
	}

	private void updateActivityInfo(HongbaoActivityDto holder) {
		// A null response leaves the labels from the layout unchanged.
		if (holder == null) {
			return;
		}
		rechargeText.setText(holder.recharge_copy);
		rechargeSubtitleView.setText(holder.recharge_subtitle_copy);
		withdrawText.setText(holder.withdraw_copy);
		poweredByText.setText(holder.powered_by_copy);
		awardsText.setText(holder.awards_copy);
		qaText.setText(holder.qa_copy);
		// The award link and its container are shown or hidden together, following the server's
		// has_recharge_award flag.
		if (holder.has_recharge_award) {
			awardsText.setVisibility(View.VISIBLE);
			awardsContainer.setVisibility(View.VISIBLE);
		} else {
			awardsText.setVisibility(View.GONE);
			awardsContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * A reusable request object built when the activity is constructed and sent from onCreate.
	 */
	private Protocol<HongbaoActivityDto> rechargeStatusProtocol = mHttp.createGetDTOProtocol("/activity/recharge-status",
			HongbaoActivityDto.class, new Listener<HongbaoActivityDto>() {

				@Override
				public void onSuccess(HongbaoActivityDto dto, String url) {
					super.onSuccess(dto, url);
					updateActivityInfo(dto);
				}

				@Override
				public void onFail(HttpError error) {
					super.onFail(error);
				}
			});


}
