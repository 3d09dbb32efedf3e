/*
 * Runs the app's checkout flow: a dialog picks a payment method, the server creates a payment, and
 * the matching WeChat, Alipay or balance step runs. The outcome is then broadcast to the page that
 * started it. startRealPay stores the order and payment ids in shared preferences and the starting
 * page's identity in a static field. donePay reads and clears those ids, so it must follow
 * startRealPay for a result to reach anyone. onAppResume and onActivityReceivePayDoneBoardcast
 * compare a page with that identity, so only the page that started the payment reacts.
 * startRechargePay is the same flow without an order id or the balance option.
 */
package com.qualavan.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qualavan.android.R;
import com.qualavan.android.activity.Abstract;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.IconOrderActivity;
import com.qualavan.android.activity.PaymentOrderCreateActivity;
import com.qualavan.android.activity.RadioSelectSongActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.MyBalanceDto;
import com.qualavan.android.bean.ProductOrderDto;
import com.qualavan.android.bean.ServerConfigDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.widget.WebViewCommonHandlers;
import com.qualavan.android.wxapi.WXPayEntryActivity;
import com.qualavan.latest.pay.AliPayUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import app.share.PreferencesUtils;

/**
 * 支付方法类
 *
 */
public class PaymentLogic {
	final static String TAG = "PaymentLogic";

	/** 返回成功 */
	public final static int CODE_PAYMENT_SUCCESS = 0;
	/** 返回:未支付 */
	public final static int CODE_PAYMENT_UNPAY = 1;
	/** 返回:支付失败 */
	public final static int CODE_PAYMENT_FAILED = 2;
	/** 返回:状态未知 */
	public final static int CODE_PAYMENT_UNKNOW = 3;

	/** 获取点播订单状态：未支付 */
	public static final String RADIO_PAY_STATUS_UNPAID = "valid_unpaid";
	/** 获取点播订单状态：已支付已发货 */
	public static final String RADIO_PAY_STATUS_SKIPPED = "valid_paid_shipped";

	/** 支付成功的广播Action */
	public final static String ACTION_PAY_SUCCEED = "com.qualavan.android.PAY_SUCCEED";
	/** 支付失败的广播Action */
	public final static String ACTION_PAY_FAILED = "com.qualavan.android.PAY_FAILED";
	/** 支付遇到些问题的广播Action */
	public final static String ACTION_PAY_PENDING = "com.qualavan.android.PAY_PENDING";
	/** 支付广播的extras参数，key为order id */
	public final static String EXTRAS_ACTION_PAY_ORDER_ID = "extras_order_id";
	/** 支付广播的extras参数，key为payment id */
	public final static String EXTRAS_ACTION_PAY_PAYMENT_ID = "extras_payment_id";

	/**
	 * Sentinel for an unknown id; the shared-preference getters default to this value, and
	 * doPayAction treats any id at or below zero as absent.
	 */
	public final static int ORDER_ID_UNKNOW = -1;
	public final static int PAYMENT_ID_UNKNOW = -1;

	/** 支付方式 */
	public enum PayMethod {
		none, weixin, alipay, same
	}

	/**
	 * The three outcomes donePay accepts; each maps to one of the ACTION_PAY_* broadcasts.
	 */
	public enum PayResult {
		Pending, Succeed, Failed
	}

	// 启动支付的Activity的唯一标识
	static String payingActivityIdentify;
	/**
	 * At most one paying dialog is tracked; showConfigmDialog replaces it and dismissPayingDialog
	 * closes it and sets the field to null.
	 */
	static Dialog payingDialog;

	/**
	 * Carries the page and raw Alipay result string to aliPayHandler; the handler nulls both
	 * fields after use so the message does not keep the page referenced.
	 */
	static class AliPayHandlerMessageObj {
		public Abstract.Page page;
		public String result;
	}

	/**
	 * 支付配置方式
	 */
	public static class ConfigPayMethod {

		/**
		 * Method names as the server config lists them; a null list makes every payable check
		 * false.
		 */
		List<String> userAbleMethods = null;

		public boolean aliPayable() {
			// Compares against the enum constant's name, so the config must contain exactly
			// "alipay"; the two checks below use "weixin" and "same" the same way.
			return userAbleMethods != null && userAbleMethods.contains(PayMethod.alipay.toString());
		}

		public boolean weiXinPayable() {
			return userAbleMethods != null && userAbleMethods.contains(PayMethod.weixin.toString());
		}

		public boolean samePayable() {
			return userAbleMethods != null && userAbleMethods.contains(PayMethod.same.toString());
		}

		public ConfigPayMethod(List<String> userAbleMethods) {
			this.userAbleMethods = userAbleMethods;
		}
	}

	static IWXAPI wxAPI;

	/**
	 * Creates and registers the WeChat API object lazily on first use and reuses it afterwards; it
	 * is not synchronized, so first calls are expected from one thread.
	 */
	public static IWXAPI getWXAPI() {
		if (wxAPI == null) {
			wxAPI = WXAPIFactory.createWXAPI(SameApplication.sameApp, "YOUR_WX_APP_ID", true); // 微信支付初始化产生的obj
			wxAPI.registerApp("YOUR_WX_APP_ID"); // 向微信注册应用程序
		}
		return wxAPI;
	}

	/**
	 * 开始支付操作
	 * <p>
	 * 此方法主要做了两件事：
	 * 1. 选择支付方式
	 * 2. 更新orderId
	 * @param orderId 创建的orderId
	 */
	public static void startPay(final Abstract.Page page, final long orderId) {
		// Passing PAYMENT_ID_UNKNOW means doPayAction will send only order_id, which then must be
		// positive.
		startPayWithChoose(page, orderId, PAYMENT_ID_UNKNOW);
	}

	/**
	 * 开始支付操作
	 * <p>
	 * 此方法主要做了两件事：
	 * 1. 选择支付方式
	 * 2. 使用创建的订单的order id或payment id来拉起支付。
	 * @param orderId 创建的orderId，若为-1则为未知
	 * @param paymentId 创建的paymentId，若为-1则为未知
	 */
	public static void startPay(final Abstract.Page page, final long orderId, final long paymentId) {
		startPayWithChoose(page, orderId, paymentId);
	}

	private static void startPayWithChoose(final Abstract.Page activity, final long orderId, final long paymentId) {
		// The dialog is built on the UI thread, so this method may be called from a network
		// callback.
		activity.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ServerConfigDto configDto = ServerConfigUtils.getCurrentConfig();
				List<DialogUtils.DialogButton> list = new ArrayList<DialogUtils.DialogButton>(4);
				// A missing server config yields a ConfigPayMethod with a null list, which
				// disables the balance and Alipay buttons.
				PaymentLogic.ConfigPayMethod configPayMethod = new PaymentLogic.ConfigPayMethod(configDto != null ? configDto.getPaymentMethod() : null);
				if (configPayMethod.samePayable()) {
					list.add(new DialogUtils.DialogButton() {
						@Override
						public String getTitle() {
							// The first title uses the locally stored balance; getButtonView below
							// replaces it once a fresh balance is fetched.
							String string = activity.getActivity().getString(R.string.my_balance_number, PaymentUtils.formatMyBalance(PaymentUtils.getMyBalance(activity.getActivity())));
							return activity.getActivity().getString(R.string.dialog_balance_pay, string);
						}
						@Override
						public void onClick(Dialog dialog) {
							PaymentLogic.startRealPay(activity, orderId, PayMethod.same.toString(), paymentId);
						}
						@Override
						public void getButtonView(TextView buttonTv) {
							// A failed fetch leaves the stored balance shown; the button still
							// works either way.
							PaymentUtils.fetchMyBalance(activity.getActivity(), new PaymentUtils.OnMyBalanceListener() {
								@Override
								public void onGetSuccessed(MyBalanceDto myBalanceDto) {
									String string = activity.getActivity().getString(R.string.my_balance_number, PaymentUtils.formatMyBalance(myBalanceDto.balance));
									buttonTv.setText(activity.getActivity().getString(R.string.dialog_balance_pay, string));
								}
								@Override
								public void onGetFailed(String errorMessage) {
								}
							});
						}
					});
				}
				if (configPayMethod.aliPayable()) {
					list.add(new DialogUtils.DialogButton() {
						@Override
						public String getTitle() {
							return activity.getActivity().getString(R.string.alipay);
						}
						@Override
						public void onClick(Dialog dialog) {
							PaymentLogic.startRealPay(activity, orderId, PayMethod.alipay.toString(), paymentId);
						}
					});
				}
				// WeChat is also added when nothing else was, so the dialog always offers a
				// payment method. Example: config null gives WeChat plus Cancel; config ["same"]
				// gives balance plus Cancel with no WeChat.
				if (configPayMethod.weiXinPayable() || list.size() <= 0) {
					list.add(new DialogUtils.DialogButton() {
						@Override
						public String getTitle() {
							return activity.getActivity().getString(R.string.wxpay);
						}
						@Override
						public void onClick(Dialog dialog) {
							PaymentLogic.startRealPay(activity, orderId, PayMethod.weixin.toString(), paymentId);
						}
					});
				}
				// Cancel does nothing, so no ids are stored and no result is broadcast.
				list.add(new DialogUtils.DialogButton() {
					@Override
					public String getTitle() {
						return "取消";
					}
					@Override
					public void onClick(Dialog dialog) {
					}
				});
				DialogUtils.showDialog(activity.getActivity(),
						false, true,
						activity.getActivity().getString(R.string.dialog_select_pay_method), null,
						StringUtils.listToArray(list, DialogUtils.DialogButton.class));
			}
		});
	}

	/**
	 * Sends the pay request and hands the server's reply to the chosen payment channel; the result
	 * is reported through donePay now or later.
	 */
	private static void doPayAction(final Abstract.Page activity, final long orderId, final long paymentId, final String method) {

		// startRealPay has already stored both ids before this check, so a throw here leaves them
		// in preferences.
		if (orderId <= 0 && paymentId <= 0) {
			throw new RuntimeException("发起支付至少需要order id和payment id中的一个参数");
		}

		// Only ids above zero are sent. Example: orderId 42 with paymentId -1 sends order_id=42
		// and method only.
		HashMap<String, String> map = new HashMap<String, String>();
		if (paymentId > 0) {
			map.put("payment_id", String.valueOf(paymentId));
		}
		if (orderId > 0) {
			map.put("order_id", String.valueOf(orderId));
		}
		map.put("method", method);

		activity.getHttpAPIShortcuts().postEmptyDTOBlocking(":payment:/app/pay.php", map, new HttpAPI.Listener<BaseDto>() {

			@Override
			public void onOriginalResponse(int errorCode, String errorMessage, JsonElement dataJsonElement) {
				super.onOriginalResponse(errorCode, errorMessage, dataJsonElement);
				// Any non-zero server code ends the attempt as Failed before any channel is
				// started.
				if (errorCode != 0) {
					donePay(activity, PayResult.Failed);
				} else {
					if (method.equals(PayMethod.weixin.toString())) {
						PayReq req = new PayReq();
						// The WeChat fields come from the "payment" object of the response data; a
						// missing key throws out of this callback instead of reporting Failed.
						JsonObject data = dataJsonElement.getAsJsonObject().get("payment").getAsJsonObject();
						req.appId = data.get("appid").getAsString();
						req.nonceStr = data.get("noncestr").getAsString();
						req.packageValue = data.get("package").getAsString();
						req.partnerId = data.get("partnerid").getAsString();
						req.prepayId = data.get("prepayid").getAsString();
						req.timeStamp = data.get("timestamp").getAsString();
						req.sign = data.get("sign").getAsString();
						// A false return means the request never reached WeChat, so it fails at
						// once; when it is sent, this method reports no result itself.
						if (!getWXAPI().sendReq(req)) {
							donePay(activity, PayResult.Failed);
						}
					} else if (method.equals(PayMethod.alipay.toString())) {
						// Alipay gets only a server-issued token; this method reports no result
						// for it.
						String token = dataJsonElement.getAsJsonObject().get("token").getAsString();
						AliPayUtils.pay(activity.getActivity(), token);
					} else if (method.equals(PayMethod.same.toString())) {
						// A balance payment is settled by the server call itself, so success is
						// reported right away.
						donePay(activity, PayResult.Succeed);
					} else {
						// An unknown method only logs, so donePay is never called and the stored
						// ids stay set.
						LogUtils.e(TAG, "unknown method: " + method);
					}
				}
			}
		});
	}

	// ***************** Paying identify
	static final String KEY_PAYING_ORDER_ID = "payment_paying_order_id";

	/**
	 * Returns -1 when nothing is stored or after donePay has cleared the value.
	 */
	static long getPayingOrderId() {
		SharedPreferences nSharedPreferences = PreferencesUtils.getChannelPrefs(SameApplication.sameApp);
		return nSharedPreferences.getLong(KEY_PAYING_ORDER_ID, -1);
	}

	static void setPayingOrderId(long orderId) {
		SharedPreferences nSharedPreferences = PreferencesUtils.getChannelPrefs(SameApplication.sameApp);
		SharedPreferences.Editor editor = nSharedPreferences.edit();
		editor.putLong(KEY_PAYING_ORDER_ID, orderId);
		// apply() writes asynchronously, but later reads in this process see the new value at
		// once.
		editor.apply();
	}

	/**
	 * Class name plus intent data string. Example: an activity with no data gives
	 * "ClassName|null", so two instances of one class with the same data share an identity.
	 */
	static String getActivityIdentify(Activity activity) {
		return activity.getClass().getName() + "|" + activity.getIntent().getDataString();
	}

	// put into sp
	private static void setPayingPaymentId(long paymentId) {
		// This key must stay identical to the one in getPayingPaymentId, since both declare it
		// locally.
		final String KEY_PAYING_PAYMENT_ID = "payment_paying_payment_id";
		SharedPreferences sp = PreferencesUtils.getChannelPrefs(SameApplication.sameApp);
		sp.edit().putLong(KEY_PAYING_PAYMENT_ID, paymentId).apply();
	}

	// get from sp
	private static long getPayingPaymentId() {
		final String KEY_PAYING_PAYMENT_ID = "payment_paying_payment_id";
		SharedPreferences sp = PreferencesUtils.getChannelPrefs(SameApplication.sameApp);
		return sp.getLong(KEY_PAYING_PAYMENT_ID, -1);
	}

	static void dismissPayingDialog() {
		if (payingDialog != null) {
			DialogUtils.dismissDialog(payingDialog);
			payingDialog = null;
		}
	}

	/**
	 * Shown when the user returns to the paying page; it lets the user confirm payment or report a
	 * problem, and replaces any dialog already tracked.
	 */
	public static void showConfigmDialog(final Abstract.Page activity, final long orderId) {
		dismissPayingDialog();
		payingDialog = DialogUtils.showDialog(activity.getActivity(),
				false, false,
				activity.getActivity().getString(R.string.dialog_title_paying), null,
				new DialogUtils.DialogButton[] {
				new DialogUtils.DialogButton() {
					@Override
					public String getTitle() {
						return activity.getActivity().getString(R.string.dialog_btn_done_payment);
					}
					@Override
					public void onClick(Dialog dialog) {
						// Checks the server's order state first; a paid order counts as success
						// even if the client flow never reported it.
						activity.getHttpAPIShortcuts().getDTOBlocking(String.format(":payment:/order_get?id=%s", orderId),
								ProductOrderDto.class, new HttpAPI.Listener<ProductOrderDto>() {
							@Override
							public void onSuccess(ProductOrderDto dto, String responseMessage) {
								super.onSuccess(dto, responseMessage);
								if (dto.isPaid()) {
									donePay(activity, PayResult.Succeed);
								} else {
									// An unpaid order is updated with client_paid 2 and reported
									// as Pending once that request finishes.
									activity.getHttpAPIShortcuts().postEmptyDTOBlocking(
											":payment:/order_update",
											activity.getHttpAPIShortcuts().map(
													"client_paid", Integer.toString(2),
													"id", Long.toString(orderId)
											),
											new HttpAPI.Listener<BaseDto>() {
										@Override
										public void onDone() {
											super.onDone();
											donePay(activity, PayResult.Pending);
										}
									});
								}
							}
						});
					}
				},
				new DialogUtils.DialogButton() {
					@Override
					public String getTitle() {
						return activity.getActivity().getString(R.string.dialog_btn_got_payment_issue);
					}
					@Override
					public void onClick(Dialog dialog) {
						// The problem button ends the flow as Failed without asking the server.
						donePay(activity, PayResult.Failed);
					}
				},
				}
				);
	}

	/**
	 * Every pay button ends here; the stored ids and identity must be set before doPayAction,
	 * because donePay and the resume check read them.
	 */
	public static void startRealPay(Abstract.Page activity, final long orderId, String method, final long paymentId) {
		// Closes any previous confirm dialog so a new attempt does not leave a stale one on
		// screen.
		dismissPayingDialog();

		// 记录发起支付的页面标识，onAppResume()和支付结果广播用它来识别该页面
		payingActivityIdentify = getActivityIdentify(activity.getActivity());
		setPayingOrderId(orderId);
		setPayingPaymentId(paymentId);
		doPayAction(activity, orderId, paymentId, method);
	}

	/**
	 * Finishes a payment attempt: reads and clears the stored ids, updates the order on success,
	 * then broadcasts the result.
	 */
	public static void donePay(final Abstract.Page activity, final PayResult result) {
		dismissPayingDialog();

		// Returning here leaves the stored ids untouched, so a later donePay or resume check can
		// still use them.
		if (activity == null || activity.getActivity() == null || activity.getActivity().isFinishing()) {
			return;
		}

		final long orderId = getPayingOrderId();
		final long paymentId = getPayingPaymentId();
		// Clearing before broadcasting makes a second call for the same attempt find both ids
		// below zero and only show the failure toast.
		setPayingOrderId(-1);
		setPayingPaymentId(-1);

		// With no stored ids the toast says failed whatever the result was, and no broadcast is
		// sent.
		if (orderId < 0 && paymentId < 0) {
			LogUtils.e(TAG, "order id => " + -1 + ", payment id => " + paymentId);
			ToastUtil.showToast(SameApplication.sameApp, R.string.toast_pay_failed, Toast.LENGTH_LONG);
			return;
		}

		if (result == PayResult.Succeed) {
			// Only orders get client_paid 1; a payment-only attempt, such as a recharge with order
			// id -1, broadcasts at once.
			if (orderId > 0) {
				activity.getHttpAPIShortcuts().postEmptyDTOBlocking(
						":payment:/order_update",
						HttpAPI.map("client_paid", Integer.toString(1), "id", Long.toString(orderId)),
						new HttpAPI.Listener<BaseDto>() {
					@Override
					public void onDone() {
						super.onDone();
						// The broadcast is sent from onDone, after the update request has
						// finished.
						broadPayAction(activity, ACTION_PAY_SUCCEED, orderId, paymentId);
					}
				});
			} else {
				broadPayAction(activity, ACTION_PAY_SUCCEED, orderId, paymentId);
			}
		} else if (result == PayResult.Pending) {
			broadPayAction(activity, ACTION_PAY_PENDING, orderId, paymentId);
		} else {
			broadPayAction(activity, ACTION_PAY_FAILED, orderId, paymentId);
		}
	}

	/**
	 * 发送支付结果广播，微信支付页面会随之关闭
	 */
	private static void broadPayAction(Abstract.Page activity, String action, long orderId, long paymentId) {
		// Both ids go into the extras, -1 included when unknown, so receivers can tell which
		// attempt ended.
		Intent intent = new Intent(action);
		intent.putExtra(EXTRAS_ACTION_PAY_ORDER_ID, orderId);
		intent.putExtra(EXTRAS_ACTION_PAY_PAYMENT_ID, paymentId);
		activity.getActivity().sendBroadcast(intent);

		// When the result comes from the WeChat callback page, that page is closed after the
		// broadcast.
		if (activity.getActivity() instanceof WXPayEntryActivity) {
			activity.getActivity().finish();	//关闭微信支付界面
		}
	}

	/**
	 * 发送完支付完成广播后，如果Activity属于发起支付的Activity实例，可以监听广播收到支付情况
	 * @param activity 当前页面实例
	 * @param action 广播的Action。
	 * @see #ACTION_PAY_SUCCEED
	 * @see #ACTION_PAY_FAILED
	 * @see #ACTION_PAY_PENDING
	 */
	public static void onActivityReceivePayDoneBoardcast(Abstract.Page activity, String action) {
		// Only the page whose identity matches reacts, and the identity is cleared first so a
		// repeated broadcast is ignored.
		if (payingActivityIdentify != null && payingActivityIdentify.equals(getActivityIdentify(activity.getActivity()))) {
			payingActivityIdentify = null;
			if (ACTION_PAY_SUCCEED.equals(action)) {
				// 处理成功
				if (activity.getActivity() instanceof PaymentOrderCreateActivity) {
					activity.getActivity().finish();
				} else if (activity.getActivity() instanceof WebViewCommonHandlers.WebViewPage) {
					//重新加载页面
					((WebViewCommonHandlers.WebViewPage) activity.getActivity()).reloadWebView();
				} else if (activity.getActivity() instanceof RadioSelectSongActivity) {
					((RadioSelectSongActivity) activity.getActivity()).paySuccessAndTrailer();
					//返回RESULT_OK
					((RadioSelectSongActivity) activity.getActivity()).returnResult(Activity.RESULT_OK, null);
				} else if (activity.getActivity() instanceof IconOrderActivity) {
					((IconOrderActivity) activity.getActivity()).paySuccess();
				} else {
					LogUtils.e(TAG, "onActivityReceivePayDoneBoardcast/success unknown activity type");
				}
				ToastUtil.showToast(SameApplication.sameApp, R.string.toast_pay_success, Toast.LENGTH_LONG);
			} else if (ACTION_PAY_FAILED.equals(action)) {
				// 处理失败
				if (activity.getActivity() instanceof PaymentOrderCreateActivity) {
					Intent intent = new Intent(activity.getActivity(), ChannelInfoActivity.class);
					intent.putExtra("channel_id", 1150388L);
					intent.putExtra("channel_name", activity.getActivity().getString(R.string.channelname_my_productorders));
					activity.getActivity().startActivity(intent);
					activity.getActivity().finish();
				} else if (activity.getActivity() instanceof WebViewCommonHandlers.WebViewPage) {
					//重新加载页面
					((WebViewCommonHandlers.WebViewPage) activity.getActivity()).reloadWebView();
				} else if (activity.getActivity() instanceof RadioSelectSongActivity) {
					Intent intent = new Intent(activity.getActivity(), ChannelInfoActivity.class);
					intent.putExtra("channel_id", 1150388L);
					intent.putExtra("channel_name", activity.getActivity().getString(R.string.channelname_my_productorders));
					activity.getActivity().startActivity(intent);
					activity.getActivity().finish();
				} else if (activity.getActivity() instanceof IconOrderActivity) {
					((IconOrderActivity) activity.getActivity()).payFailed();
				} else {
					LogUtils.e(TAG, "onActivityReceivePayDoneBoardcast/failed unknown activity type" + activity.getActivity());
				}
				ToastUtil.showToast(SameApplication.sameApp, R.string.toast_pay_failed, Toast.LENGTH_LONG);
			} else if (ACTION_PAY_PENDING.equals(action)) {
				// 处理未知
				if (activity.getActivity() instanceof PaymentOrderCreateActivity) {
					Intent intent = new Intent(activity.getActivity(), ChannelInfoActivity.class);
					intent.putExtra("channel_id", 1150388L);
					intent.putExtra("channel_name", activity.getActivity().getString(R.string.channelname_my_productorders));
					activity.getActivity().startActivity(intent);
					activity.getActivity().finish();
				} else if (activity.getActivity() instanceof WebViewCommonHandlers.WebViewPage) {
					//重新加载页面
					((WebViewCommonHandlers.WebViewPage) activity.getActivity()).reloadWebView();
				} else if (activity.getActivity() instanceof RadioSelectSongActivity) {
					Intent intent = new Intent(activity.getActivity(), ChannelInfoActivity.class);
					intent.putExtra("channel_id", 1150388L);
					intent.putExtra("channel_name", activity.getActivity().getString(R.string.channelname_my_productorders));
					activity.getActivity().startActivity(intent);
					activity.getActivity().finish();
				} else {
					LogUtils.e(TAG, "onActivityReceivePayDoneBoardcast/pending unknown activity type " + activity.getActivity());
				}
				ToastUtil.showToast(SameApplication.sameApp, R.string.toast_pay_pending, Toast.LENGTH_LONG);
			} else {
				LogUtils.e(TAG, "onActivityReceivePayDoneBoardcast: unknown action");
			}
		}
	}

	/**
	 * Called when a page resumes; if it started a payment with an order, it shows the confirm
	 * dialog and polls the order once.
	 */
	public static void onAppResume(final Abstract.Page activity) {
		if (payingActivityIdentify != null && payingActivityIdentify.equals(getActivityIdentify(activity.getActivity()))) {
			final long orderId = getPayingOrderId();
			// Payment-only attempts store order id -1, so they never get the confirm dialog or the
			// poll.
			if (orderId <= 0) {
				return;
			}

			showConfigmDialog(activity, orderId);
			// After 600 ms the page's identity is checked again, since a broadcast in the meantime
			// will have cleared it.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (payingActivityIdentify != null && payingActivityIdentify.equals(getActivityIdentify(activity.getActivity()))) {
						activity.getHttpAPIShortcuts().getDTO(String.format(":payment:/order_get?id=%s", orderId), ProductOrderDto.class,
								new HttpAPI.Listener<ProductOrderDto>() {
							@Override
							public void onSuccess(ProductOrderDto dto,
									String responseMessage) {
								super.onSuccess(dto, responseMessage);
								// An unpaid order or a failed request changes nothing, and the
								// confirm dialog stays up for the user.
								if (dto.isPaid()) {
									donePay(activity, PayResult.Succeed);
								}
							}
							@Override
							public void onFail(HttpError error) {
							}
						});
					}
				}
			}, 600L);
		}
	}

	/**
	 * Parses a result string of ";"-separated key={value} parts. Example: "memo={abc}" gives
	 * prefix "memo={" at index 0, length 6, last "}" at 9, so substring(6, 9) is "abc".
	 */
	static class AlipayResult {
		public AlipayResult(String rawResult) {
			// Any parse exception is only printed, so fields not yet parsed stay null.
			try {
				String[] resultParams = rawResult.split(";");
				for (String resultParam : resultParams) {
					if (resultParam.startsWith("resultStatus")) {
						resultStatus = gatValue(resultParam, "resultStatus");
					}
					if (resultParam.startsWith("result")) {
						result = gatValue(resultParam, "result");
					}
					if (resultParam.startsWith("memo")) {
						memo = gatValue(resultParam, "memo");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public String toString() {
			return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
		}
		String resultStatus;
		String result;
		String memo;

		private String gatValue(String content, String key) {
			String prefix = key + "={";
			// The value ends at the last "}" in the part, so a value containing "}" is kept whole.
			return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
		}
	}

	/**
	 * The message what code aliPayHandler acts on; other codes are ignored.
	 */
	final static int ALIPAY_RESULT = 100;

	/**
	 * Created when the class loads, so it uses that thread's Looper.
	 */
	static Handler aliPayHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALIPAY_RESULT:
				if (msg.obj instanceof AliPayHandlerMessageObj) {
					AliPayHandlerMessageObj obj = (AliPayHandlerMessageObj) msg.obj;
					AlipayResult alipayResult = new AlipayResult(obj.result);

					// "9000" maps to Succeed, "8000" to Pending and anything else, including a
					// null status from a failed parse, to Failed.
					if ("9000".equals(alipayResult.resultStatus)) {
						donePay(obj.page, PayResult.Succeed);
					} else if ("8000".equals(alipayResult.resultStatus)) {
						donePay(obj.page, PayResult.Pending);
					} else {
						donePay(obj.page, PayResult.Failed);
					}

					obj.page = null;
					obj.result = null;
				} else {
					LogUtils.e(TAG, "aliPayHandler: unknown obj type");
				}
				break;
			}
		}
	};

	/**
	 * Payment-only variant of startPayWithChoose with no balance option; it passes order id -1, so
	 * donePay broadcasts success without an order update. It runs on the caller's thread and
	 * returns the shown dialog.
	 */
	public static Dialog startRechargePay(final Abstract.Page activity, final long paymentId) {
		ServerConfigDto configDto = ServerConfigUtils.getCurrentConfig();
		List<DialogUtils.DialogButton> list = new ArrayList<DialogUtils.DialogButton>(3);
		PaymentLogic.ConfigPayMethod configPayMethod = new PaymentLogic.ConfigPayMethod(configDto != null ? configDto.getPaymentMethod() : null);
		if (configPayMethod.aliPayable()) {
			list.add(new DialogUtils.DialogButton() {
				@Override
				public String getTitle() {
					return activity.getActivity().getString(R.string.alipay);
				}
				@Override
				public void onClick(Dialog dialog) {
					PaymentLogic.startRealPay(activity, -1, PayMethod.alipay.toString(), paymentId);
				}
			});
		}
		// As in startPayWithChoose, WeChat is added when Alipay is not configured, so at least one
		// payment button always appears.
		if (configPayMethod.weiXinPayable() || list.size() <= 0) {
			list.add(new DialogUtils.DialogButton() {
				@Override
				public String getTitle() {
					return activity.getActivity().getString(R.string.wxpay);
				}
				@Override
				public void onClick(Dialog dialog) {
					PaymentLogic.startRealPay(activity, -1, PayMethod.weixin.toString(), paymentId);
				}
			});
		}
		list.add(new DialogUtils.DialogButton() {
			@Override
			public String getTitle() {
				return "取消";
			}
			@Override
			public void onClick(Dialog dialog) {
			}
		});
		return DialogUtils.showDialog(activity.getActivity(), false, true, activity.getActivity().getString(R.string.dialog_select_pay_method), null, StringUtils.listToArray(list, DialogUtils.DialogButton.class));
	}
}
