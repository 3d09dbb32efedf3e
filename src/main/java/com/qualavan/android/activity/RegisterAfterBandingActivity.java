/*
 * Second step of phone registration: the phone number, zone and password come in the launching
 * intent, and the screen collects a verification code, a username, a gender and an avatar before
 * posting them all to the user-creation endpoint. onCreate builds the views in a set order (avatar
 * view, form fields, then data and countdown), and onClick routes every tap. The avatar upload and
 * its three-second fallback both set the avatarUploaded flag, which validateInput checks last
 * before submitRegister sends the request. A successful response logs the user in, opens the home
 * screen and finishes this activity.
 */
package com.qualavan.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.RegisterResultDto;
import com.qualavan.android.bean.UploadResultDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import app.share.AccountManager;
import app.share.AnalyticsHelper;
import app.share.AnalyticsUtils;
import app.share.DialogUtils;
import app.share.ImageUtils;
import app.share.KeyboardUtil;
import app.share.PreferencesUtils;
import app.share.ShakeFeedback;
import app.share.ToastUtils2;
import app.share.UpdateHelper;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;
import com.qualavan.android.activity.MediaPickHelper;

public class RegisterAfterBandingActivity extends BaseActivity implements View.OnClickListener {
	public Button registerButton;
	public Button codeButton;
	public EditText usernameEditText;
	public EditText codeEditText;
    public TextView agreementTextView;
    public ScrollView scrollView;
	/**
	 * Taken from the intent rather than typed on this screen; validateInput still requires it to
	 * be non-empty and at least 6 characters.
	 */
	public String password;
	/**
	 * Key returned by the photo upload and sent as the src parameter; it stays empty if no upload
	 * succeeds.
	 */
	public String avatarKey = "";
	/**
	 * Last gate in validateInput; it becomes true when the upload listener's onDone runs or when
	 * uploadTimeoutTask fires.
	 */
	public boolean avatarUploaded = false;
	public HttpAPI.HttpAPIShortcuts httpApi = new HttpAPI.HttpAPIShortcuts(SameApplication.getAppContext());
	public Bitmap avatarBitmap = null;
	public RegisterResultDto registerResult;
	public CountDownTimer countDownTimer;
	public long startTime;
	/**
	 * 0 means no gender chosen yet, which blocks validateInput; the gender dialog sets 1 or 2.
	 */
	public int sex = 0;
	public TextView genderTextView;
	public View genderDivider;
	public String phone;
	public String zone;
	public SvgSimpleDraweeView avatarView;
	/**
	 * Posted on avatarView 3 seconds after an upload starts and removed in onDone, so a slow
	 * upload holds back submission for about 3 seconds at most.
	 */
	public Runnable uploadTimeoutTask = new Runnable() {
		@Override
		public void run() {
			avatarUploaded = true;
		}
	};

	public void initAvatarView() {
		avatarView = findViewById(R.id.iv_avatar);
		avatarView.setOnClickListener(this);
	}

	public void initData() {
		phone = getIntent().getStringExtra("phone");
		zone = getIntent().getStringExtra("zone");
		password = getIntent().getStringExtra("password");

		// 手机号
		TextView phone_message_textView = (TextView) findViewById(R.id.phone_message_textView);
		phone_message_textView.setText(String.format(getString(R.string.what_is_phone), zone, phone));

		// 30-second countdown with one-second ticks; for example, 12,400 ms left shows 12, because
		// updateCountdown divides by 1000 with integer division.
		countDownTimer = new CountDownTimer(30 * 1000, 1000) {
			public void onTick(long millisUntilFinished) {
				if (codeButton != null) {
					updateCountdown(millisUntilFinished);
				}
			}

			public void onFinish() {
				// Passing -1 selects the resend branch of updateCountdown.
				updateCountdown(-1);
			}
		};
		// Fills the label with 30 up front, before the timer starts delivering ticks.
		updateCountdown(30 * 1000);
		countDownTimer.start();
		findViewById(R.id.tv_code_contact_us).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShakeFeedback.showContactTip();
			}
		});
	}

    /**
     * The checks run in a fixed order and stop at the first failure with a toast: code, username,
     * password presence, password length, gender, then avatar state. For example, with every field
     * filled but no avatar ever picked, avatarUploaded is still false and submission is refused.
     */
    public boolean validateInput() {
		String username = usernameEditText.getText().toString().trim();
		String password = this.password;
		String code = codeEditText.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(RegisterAfterBandingActivity.this, R.string.please_enter_valid_code, Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, R.string.username_not_null, Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.password_not_null, Toast.LENGTH_SHORT).show();
			return false;
		} else if (password.length() < 6) {
			Toast.makeText(this, R.string.password_too_short, Toast.LENGTH_SHORT).show();
			return false;
		} else if (sex == 0) {
			Toast.makeText(this, R.string.choose_gender, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!avatarUploaded) {
			ToastUtils2.showToast(this, R.string.wait_avatar_upload, Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	public final void focusEditText(EditText editText) {
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.setCursorVisible(true);
		KeyboardUtil.showKeyboard(this, editText);
	}

	/**
	 * Called from each field's afterTextChanged. Non-empty text is centred horizontally; empty
	 * text is top-aligned and the field loses focusability until focusEditText restores it on the
	 * next click. The matching check icon shows only while the field has text.
	 */
	public void updateHintVisibility(EditText editText, Editable s) {
		if (editText == null) {
			return;
		}
		if (s.length() > 0) {
			editText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		} else {
			editText.setGravity(Gravity.TOP);
			editText.setFocusable(false);
		}
		switch (editText.getId()) {
			case R.id.et_username:
				View vstate = findViewById(R.id.iv_username_v);
				vstate.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
				break;
			case R.id.et_code:
				findViewById(R.id.iv_code_v).setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
				break;
		}
	}

	/**
	 * A negative value means the countdown ended: the button becomes clickable and gets this
	 * activity as its listener, which is the only place the resend button is wired to onClick.
	 * Otherwise the button shows the whole seconds left.
	 */
	public void updateCountdown(long millisUntilFinished) {
		if (millisUntilFinished < 0) {
			codeButton.setClickable(true);
			codeButton.setText(R.string.resend_message);
			codeButton.setBackgroundResource(R.color.button_selector);
			codeButton.setTextColor(getResources().getColor(R.color.black_dark));
			codeButton.setOnClickListener(this);
		} else {
			codeButton.setText(String.format(getString(R.string.format_auth_code_count_down), millisUntilFinished / 1000));
		}
	}

	@Override
	public void initActionBar() {
		super.initActionBar();
		getBaseRightTextView().setVisibility(View.GONE);
		TextView titleTextView = getBaseTitleTextView();
		titleTextView.setVisibility(View.VISIBLE);
		titleTextView.setText(getString(R.string.complete_your_profile));
	}

	@Override
	public String getBaseTitle() {
		return getString(R.string.register);
	}

	public void initUI() {
        scrollView = findViewById(R.id.scroll_layout);
		usernameEditText = (EditText) findViewById(R.id.et_username);
		usernameEditText.setOnClickListener(this);
		usernameEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				updateHintVisibility(usernameEditText, s);
			}
		});
		codeEditText = (EditText) findViewById(R.id.et_code);
		codeEditText.setOnClickListener(this);
		codeEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				updateHintVisibility(codeEditText, s);
			}

		});
		registerButton = (Button) findViewById(R.id.btn_register);
		registerButton.setOnClickListener(this);
		codeButton = (Button) findViewById(R.id.btn_re_sent);
		// Stays unclickable until updateCountdown(-1) runs at the end of the countdown.
		codeButton.setClickable(false);
		agreementTextView = (TextView) findViewById(R.id.tv_agreement);
		String a = (agreementTextView.getText()).toString();
		SpannableStringBuilder style = new SpannableStringBuilder(a);
		// Characters 4 to 8 and 9 to 13 of the agreement text become underlined spans that open
		// the terms page in WebViewActivity. These offsets need the agreement string to be at
		// least 13 characters long.
		style.setSpan(new StringUtils.URLSpanWithUnderLine(a.substring(4, 8), new StringUtils.URLSpanWithUnderLine.UrlClickListener() {
					@Override
					public void onUrlClick(View view, String url) {
						Intent intent = new Intent(RegisterAfterBandingActivity.this, WebViewActivity.class);
						intent.putExtra("url", "http://terms.example/rules.html");
						startActivity(intent);
					}
				}), 4, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		style.setSpan(new StringUtils.URLSpanWithUnderLine(a.substring(9, 13), new StringUtils.URLSpanWithUnderLine.UrlClickListener() {
					@Override
					public void onUrlClick(View view, String url) {
						Intent intent = new Intent(RegisterAfterBandingActivity.this, WebViewActivity.class);
						intent.putExtra("url", "http://terms.example/rules.html");
						startActivity(intent);
					}
				}), 9, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		agreementTextView.setText(style);
		// LinkMovementMethod is what makes the spans respond to taps.
		agreementTextView.setMovementMethod(new LinkMovementMethod());
		genderTextView = (TextView) findViewById(R.id.tv_gender);
		genderDivider = findViewById(R.id.tv_divider);
		genderTextView.setOnClickListener(this);
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initData must run after initUI because updateCountdown writes to codeButton. Subclasses
		// also rely on this order to have avatarView set before their initData runs.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_register_after_banding);
		initAvatarView();
		initUI();
		initData();
		startTime = System.currentTimeMillis();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.et_username:
			case R.id.et_code:
				if (v instanceof EditText) {
					focusEditText((EditText) v);
				}
				break;
			case R.id.btn_re_sent:
				AnalyticsUtils.trackEvent("KEY_REG_CLICK_FINISH_V_CODE");
				Map<String, String> params = new HashMap<String, String>();
				// The mobile number is sent as zone and number joined by a hyphen; for example,
				// zone 86 and phone 12345 give 86-12345. submitRegister uses the same format.
				params.put("mobile", zone + "-" + phone);
				httpApi.postEmptyDTOTransparent("/mobile/get/voice/auth/code", params, new HttpAPI.Listener<BaseDto>() {
					@Override
					public void onSuccess(BaseDto data, String debugInfo) {
						super.onSuccess(data, debugInfo);
						// The success toast appears only when the server returned no debug
						// message.
						if (StringUtils.isEmpty(debugInfo)) {
							ToastUtils2.showToast(getActivity(), R.string.msg_sended, Toast.LENGTH_SHORT);
						}
						AnalyticsUtils.trackEvent("KEY_REG_RESULT_GET_VOICE_CODE_SUCCESS");
					}

					@Override
					public void onFail(HttpError he) {
						super.onFail(he);
						Map<String, String> params = new HashMap<String, String>();
						params.put("result", String.valueOf(he));
						AnalyticsUtils.trackEventWithParams("KEY_REG_RESULT_GET_VOICE_CODE_ERROR", params);
					}
				});
				break;
			case R.id.iv_avatar:
			case R.id.civ_avatar:
				// Asks for a thumbnail and forbids cropping outside the image; the result comes
				// back through onRequestedCameraOrGalleryImage.
				MediaPickHelper.PickOptions pickOptions = new MediaPickHelper.PickOptions();
				pickOptions.needThumbnail = true;
				pickOptions.allowCropToOutsideImage = false;
				requestCameraOrGalleryImage(pickOptions);
				break;
			case R.id.btn_register:
				// Submission happens only after every validateInput check passes.
				if (validateInput()) {
					AnalyticsUtils.trackEvent("KEY_REG_CLICK_FINISH_V_CODE");
					submitRegister();
				}
				break;
			case R.id.tv_gender:
				// Two-choice dialog that records the gender in sex and shows the choice in
				// genderTextView.
				DialogUtils.showDialogWithMessage(RegisterAfterBandingActivity.this, true, true, null, null,
						new DialogUtils.DialogButton() {
							@Override
							public String getTitle() {
								return SameApplication.getContext().getString(R.string.male);
							}

							@Override
							public int getTextColor() {
								return R.color.black_dark;
							}

							@Override
							public void onClick(Dialog dialog) {
								sex = 1;// 1-male
								genderTextView.setText(R.string.male);
								genderTextView.setTextColor(RegisterAfterBandingActivity.this.getResources().getColor(R.color.black_dark));
								genderDivider.setVisibility(View.VISIBLE);
							}
						},
						new DialogUtils.DialogButton() {
							@Override
							public String getTitle() {
								return SameApplication.getContext().getString(R.string.female);
							}

							@Override
							public int getTextColor() {
								return R.color.black_dark;
							}

							@Override
							public void onClick(Dialog dialog) {
								sex = 2;// 2-female
								genderTextView.setText(R.string.female);
								genderTextView.setTextColor(RegisterAfterBandingActivity.this.getResources().getColor(R.color.black_dark));
								genderDivider.setVisibility(View.VISIBLE);
							}
						},
						new DialogUtils.DefaultButton()
				);
				break;
		}
	}

	/**
	 * 注册提交。
	 */
	public void submitRegister() {
		// Builds the form from the trimmed field values plus the device model, the push type, the
		// gender as "1" or "2" and the uploaded avatar key.
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", usernameEditText.getText().toString().trim());
		params.put("password", password);
		params.put("device", Build.MODEL);
		params.put("mobile", zone + "-" + phone);
		params.put("code", codeEditText.getText().toString().trim());
		params.put("push_token", UpdateHelper.getPushType());
		params.put("sex", sex + "");
		params.put("src", avatarKey);

		httpApi.postDTOBlocking("/user/create", params, RegisterResultDto.class, new HttpAPI.Listener<RegisterResultDto>() {
			@Override
			public void onSuccess(RegisterResultDto data, String debugInfo) {
				registerResult = data;
				// A response without a user object counts as a failure and keeps the screen open
				// for another try.
				if (registerResult != null && registerResult.user != null) {
					AnalyticsUtils.trackEvent("KEY_REG_RESULT_REG_SUCCESS");
					SameApplication.instance.login(registerResult.user.token, registerResult.user);
					AnalyticsHelper.trackEvent(true, "app", "注册");
					Toast.makeText(RegisterAfterBandingActivity.this, R.string.register_success, Toast.LENGTH_SHORT).show();
					AccountManager.getInstance().setProfileEmpty(true);
					NewHomepageActivity.startFromRegister(RegisterAfterBandingActivity.this);

					// Clears two stored channel flags so the new account starts without them.
					SharedPreferences prefs = PreferencesUtils.getPreferences(RegisterAfterBandingActivity.this);
					SharedPreferences.Editor editor = prefs.edit();
					editor.remove("key_my_create_channel_added");
					editor.remove("key_my_create_channel_toped");
					editor.apply();
					finish();
				} else {
					Toast.makeText(RegisterAfterBandingActivity.this, R.string.register_error_try_agin, Toast.LENGTH_SHORT).show();
					HashMap<String, String> params = new HashMap<>();
					params.put("result", "注册数据问题");
					AnalyticsUtils.trackEventWithParams("KEY_REG_RESULT_REG_ERROR", params);
				}
			}

			@Override
			public void onFail(HttpError he) {
				super.onFail(he);
				HashMap<String, String> params = new HashMap<>();
				params.put("result", String.valueOf(he));
				AnalyticsUtils.trackEventWithParams("KEY_REG_RESULT_REG_ERROR", params);

			}
		});
	}

	@Override
	public void onRequestedCameraOrGalleryImage(String originPath, String reducedPath, ImageUtils.ImageSize2 originSize, Bitmap bitmap, MediaPickHelper.PickOptions pickOptions) {
		// Images under 240 px on either side are refused, so 300x200 fails on height; in that case
		// no upload or timeout starts.
		if (bitmap.getWidth() < 240 || bitmap.getHeight() < 240) {
			Toast.makeText(this, R.string.tip_image_too_small, Toast.LENGTH_SHORT).show();
			return;
		}
		avatarBitmap = bitmap;
		ToastUtils2.showMessage(this, this.getString(R.string.avatar_uploading), Toast.LENGTH_SHORT);

		// 上传新头像
		httpApi.uploadPhoto(bitmap, new HttpAPI.Listener<UploadResultDto>() {
			@Override
			public void onSuccess(UploadResultDto data, String debugInfo) {
				super.onSuccess(data, debugInfo);
				avatarKey = data.key;
				avatarView.setImageURI(data.url);
			}

			@Override
			public void onDone() {
				super.onDone();
				// Runs after the request ends and cancels the pending timeout, so the flag is not
				// set twice.
				avatarUploaded = true;
				avatarView.removeCallbacks(uploadTimeoutTask);
			}

			@Override
			public void onFail(HttpError he) {
				// Skips the error toast when the activity is already finishing.
				if (!isFinishing())
					ToastUtils2.showHttpError(RegisterAfterBandingActivity.this, he, getString(R.string.uploat_newavatar_error));
			}
		});
		// 延时3秒,放开限制
		avatarView.postDelayed(uploadTimeoutTask, 3000);
	}
}
