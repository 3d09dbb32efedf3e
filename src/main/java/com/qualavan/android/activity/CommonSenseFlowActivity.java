/*
 * Shows a scrolling list of senses chosen by an Intent "type" extra, which handleUri or the static
 * start methods fill along with the cate, user and channel extras. onParseIntent reads those
 * extras, loads the channel detail when a channel id is given, and builds the fragment that
 * onCreate places in the container. The channel detail can arrive before or after the action bar
 * is built, so initActionBar and the request listener each apply it to the bar. The fragment calls
 * back onSensesFlowAction to show or hide the music button from its playlist.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.service.music.MusicPlayList;
import com.qualavan.android.unlogin.UnLoginSingleSenseFragment;
import com.qualavan.android.widget.channel.SameMusicActionBarButton;
import com.qualavan.android.widget.channel.SensesFlowActionBar;

import com.qualavan.android.app.SameUrlHandler;
import app.media.MyMediaUtils;
import app.share.AccountManager;
import app.share.BlockListManager;
import app.share.Logger;
import app.share.ShareHelper;

/**
 * 来源无数，用于区分各种格式
 */
public class CommonSenseFlowActivity extends BaseActivity
		implements AbsSensesFlowFragment.SensesFlowInteraction {
	static final String LOG_TAG = CommonSenseFlowActivity.class
			.getSimpleName();

	private SensesFlowActionBar mActionBar;

	/**
	 * The type extra selects which branch of onParseIntent builds the fragment; 0 or any unlisted
	 * value makes the activity finish.
	 */
	private static final int TYPE_FROM_CHANNEL = 3;
	private static final int TYPE_FROM_USER = 4;
	private static final int TYPE_FROM_SENSE_ID = 5;
	private static final int TYPE_FROM_SENSE_ITEM = 6;

	/**
	 * Filled from the Intent extras in onParseIntent; for type, the ids and cate, 0 means the
	 * extra was absent.
	 */
	private int type = 0;
	private long userId = 0;
	private int cate = 0;
	private long channelId = 0;
	private String title;
	/**
	 * Set either from the cache in onParseIntent or later by the request listener; stays null when
	 * channelId is 0 or nothing arrives.
	 */
	private ChannelDetailDto mChannelDetail;

	/**
	 * Built in onParseIntent according to type and attached by onCreate; stays null when no branch
	 * builds it, for example a user type with cate 0.
	 */
	private AbsSensesFlowFragment fragment;

	/**
	 * Returns true only when the uri authority is user-senses and at least one screen was started.
	 * Each valid query value starts its own screen, so a uri carrying both a channelId and a cate
	 * opens two activities. For example, user id 7 with channelId "12" calls
	 * startChannelSenses(context, 7, 12, null, 0), and that zero cate lets onParseIntent take cate
	 * from the channel detail.
	 */
	public static boolean handleUri(Context context, Uri uri){
		boolean isParsed = false;
		if(SameUrlHandler.INSTANCE.isSupportedUrl(uri)) {
			if (uri.getAuthority().equalsIgnoreCase("user-senses")) {
				long userId = SameUrlHandler.INSTANCE.getIdAfterKeyword(uri, "user-senses");
				String channelId = SameUrlHandler.INSTANCE.parseParameterFromUrl(uri, "channelId");
				String cate = SameUrlHandler.INSTANCE.parseParameterFromUrl(uri, "cate");
				if (!TextUtils.isEmpty(channelId)) {
					// A non-numeric channelId or cate query value is treated as absent.
					long channelIdInt = 0;
					try {
						channelIdInt = Long.parseLong(channelId);
					} catch (NumberFormatException e) {
						channelIdInt = 0;
					}
					if(userId > 0 && channelIdInt > 0){
						startChannelSenses(context, userId, channelIdInt, null, 0);
						isParsed = true;
					}
				}
				if (!TextUtils.isEmpty(cate)) {
					int cateInt = 0;
					try {
						cateInt = Integer.parseInt(cate);
					} catch (NumberFormatException e) {
						cateInt = 0;
					}
					if(cateInt > 0 && userId > 0){
						startUserSenses(context, userId, cateInt, null);
						isParsed = true;
					}
				}
			}
		}
		return isParsed;
	}

	/**
	 * Opens the TYPE_FROM_SENSE_ITEM flow, whose fragment loads a fixed list url.
	 */
	public static void startFromSenseUrl(Context context, String senseUrl) {
		Intent intent = new Intent(context, CommonSenseFlowActivity.class);
		intent.putExtra("type", TYPE_FROM_SENSE_ITEM);
		intent.putExtra("cate", 3);
		intent.putExtra("sense_url", senseUrl);
		context.startActivity(intent);
	}

	/**
	 * The user branch of onParseIntent needs uid and cate both above 0; name is read for the title
	 * only when cate is 3.
	 */
	public static void startUserSenses(Context context, long uid, int cate, String name) {
		Intent intent = new Intent(context, CommonSenseFlowActivity.class);
		intent.putExtra("type", TYPE_FROM_USER);
		intent.putExtra("cate", cate);
		intent.putExtra("userid", uid);
		intent.putExtra("name", name);
		context.startActivity(intent);
	}

	/**
	 * Passing cate 0 makes onParseIntent fall back to the channel detail's cate, if one is already
	 * loaded.
	 */
	public static void startChannelSenses(Context context, long userId, long channelId, String name, int cate) {
		Intent intent = new Intent(context, CommonSenseFlowActivity.class);
		intent.putExtra("type", TYPE_FROM_CHANNEL);
		intent.putExtra("channelid", channelId);
		intent.putExtra("userid", userId);
		intent.putExtra("name", name);
		intent.putExtra("cate", cate);
		context.startActivity(intent);
	}

	/**
	 * Depends on channelId from onParseIntent and on the content view, so it must run after
	 * setContentView. With a channel id it fills bottom_layout with the join button and hides the
	 * music holder in the custom action bar view; otherwise the bottom area is hidden.
	 */
	public final void setupBottomChannelButton() {
		if (channelId > 0) {
			FrameLayout vFrameLayout = (FrameLayout) findViewById(R.id.bottom_layout);
			vFrameLayout.setVisibility(View.VISIBLE);
			View v = ChannelInfoBottomAbstractFragment.createJoinButton(this,
					channelId);
			vFrameLayout.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			if (getSupportActionBar() != null && getSupportActionBar().getCustomView() != null){
				getSupportActionBar().getCustomView()
						.findViewById(R.id.holder_playmusic)
						.setVisibility(View.GONE);
			}
			Logger.logDebug(LOG_TAG, "handleChannelViews " + "create bottom button = "+channelId);
		} else {
			findViewById(R.id.bottom_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Called by the fragment once its arguments are parsed, and returns early when initActionBar
	 * has not yet built the bar. The button is shown only when the fragment may play music and
	 * returns a playlist; list type 3 maps to play type 3 and every other type to 4.
	 */
	@Override
	public void onSensesFlowAction() {
		if (mActionBar == null) {
			return;
		}
		SameMusicActionBarButton view = mActionBar.getMusicWidget();

		if (fragment.canPlayMusic()) {
			final MusicPlayList list = fragment.getMediaPlayList();
			if (list != null) {
				view.setVisibility(View.VISIBLE);
				if (list.getType() == 3) {
					view.setPlayType(3);
				} else {
					view.setPlayType(4);
				}
				view.addPlayAction(new SameMusicActionBarButton.SimpleMusicButtonListener(list, null) {
					// Reads the fragment's current playlist title on each call and falls back to
					// the activity's base title when it is empty.
					@Override
					public String getTitle() {
						String title = fragment.getMediaPlayList().getTitle();
						if (TextUtils.isEmpty(title)) {
							title = CommonSenseFlowActivity.this.getBaseTitle();
						}
						return title;
					}
				});
			} else {
				view.setVisibility(View.GONE);
			}
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs title and channelId from onParseIntent. If the channel detail loaded first it is
	 * applied here; otherwise the request listener applies it once the bar exists.
	 */
	@Override
	public void initActionBar() {
		if (getSupportActionBar() == null) {
			return;
		}

		mActionBar = new SensesFlowActionBar(
				this, mHttp, title, channelId);
		if (mChannelDetail != null) {
			mActionBar.updateChannelDetail(mChannelDetail);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to ShareHelper as well, after the base handling.
		ShareHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hall_random_show);

		setupBottomChannelButton();

		if (fragment != null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, fragment, "content").commitAllowingStateLoss();
		}

	}

	@Override
	public void onParseIntent() {
		super.onParseIntent();
		if (getIntent() != null) {
			type = getIntent().getIntExtra("type", 0);
			userId = getIntent().getLongExtra("userid", 0);
			this.cate = getIntent().getIntExtra("cate", 0);
			this.channelId = getIntent().getLongExtra("channelid", 0);
		}
		if (type == 0) {
			Logger.logError(LOG_TAG, "error on type = 0");
			finish();
			return;
		}

		// A user blocked in either direction makes isShow false below, so their list is built with
		// music disabled.
		boolean isBlackListUser = false;
		if (userId > 0 && BlockListManager.isBlockedEither(this, userId)) {
			isBlackListUser = true;
		}
		Logger.logDebug(LOG_TAG, "isBlackListUser " + userId + " = "
				+ isBlackListUser);

		if (channelId > 0) {
			// The listener updates the action bar if it exists and sets the fragment's shuffle
			// mode and music permission from the detail's cate; a null detail changes nothing.
			HttpAPI.Protocol protocol = mHttp.createGetDTOProtocol(":same02-api:/channel/%s/detail",
					ChannelDetailDto.class, new HttpAPI.Listener<ChannelDetailDto>() {
						@Override
						public void onSuccess(ChannelDetailDto t, String msg) {
							super.onSuccess(t, msg);
							mChannelDetail = t;
							if (mChannelDetail == null) {
								return;
							}
							if (mActionBar != null) {
								mActionBar.updateChannelDetail(mChannelDetail);
							}
							fragment.setPlayModeShuffle(MyMediaUtils
									.isStatePlaying(mChannelDetail.getCate()));
							// 听歌权限。
							fragment.setCanPlayMusic(MyMediaUtils
									.isStateActive(mChannelDetail.getCate()));
						}
					});
			protocol.urlArgs = new Object[] { channelId + "" };

			// A cached detail is stored right away so the channel branch below can read its cate;
			// otherwise a request is sent and the result comes through onSuccess.
			if (protocol.loadCacheIfExists()) {
				mChannelDetail = (ChannelDetailDto) protocol.getData();
			} else {
				protocol.request();
			}
		}

		if (type == TYPE_FROM_SENSE_ID) {
			fragment = UnLoginSingleSenseFragment.newInstance(getIntent().getStringExtra("sense_id"));
		} else if (type == TYPE_FROM_CHANNEL) {
			// A missing user or channel id finishes the activity. The cate from the extras wins; 0
			// falls back to the channel detail, which is present here only if it was cached or
			// already delivered.
			if (userId > 0 && channelId > 0) {
				title = getIntent().getStringExtra("name");
				this.cate = getIntent().getIntExtra("cate", 0);
				if (this.cate == 0 && mChannelDetail != null) {
					this.cate = mChannelDetail.getCate();
				}
				boolean isShow = !isBlackListUser
						&& MyMediaUtils.isStateActive(this.cate);

				fragment = CommonSensesFlowFragment
						.newInstance(
								title,
								"/user/%s/channel/%s/senses",
								new String[] { userId + "", channelId + "" },
								SameUrlHandler.INSTANCE.getSameUserChannelUriString(userId, channelId),
								isShow);

				fragment.setPlayModeShuffle(MyMediaUtils.isStatePlaying(cate));
			} else {
				finish();
			}
		} else if (type == TYPE_FROM_USER) {
			if (userId > 0 && this.cate > 0) {

				boolean isShow = !isBlackListUser
						&& MyMediaUtils.isStateActive(this.cate);
				// The title is set only for cate 3: the current user's own list gets
				// cmsa_add_sense, and other users get their name, when given, in front of
				// cmsa_all_sense. Other cates leave title null.
				if (userId == AccountManager.getCurrentUserId()
						&& this.cate == 3) {
					title = getString(R.string.cmsa_add_sense);
				} else if (this.cate == 3) {
					String userName = getIntent().getStringExtra("name");
					if (userName != null) {
						title = userName + getString(R.string.cmsa_all_sense);
					} else {
						title = getString(R.string.cmsa_all_sense);
					}
				}

				// Only cate 3 gets an empty-state message with an image; for other cates
				// setEmptyDto receives null.
				ChannelSenseDto.Empty empty = null;
				if (this.cate == 3) {
					empty = new ChannelSenseDto.Empty(getString(R.string.cmsa_you_have_nothing));
					empty.imageRes = R.drawable.icon_100_lost;
				}

				fragment = CommonSensesFlowFragment
						.newInstance(
								title,
								"/user/%s/senses/cate/%s",
								new String[] { userId + "", this.cate + "" },
								SameUrlHandler.INSTANCE.getSameUserSensesUriString(userId, cate),
								isShow);
				fragment.setPlayModeShuffle(MyMediaUtils.isStatePlaying(cate));
				fragment.setEmptyDto(empty);
			}
		}  else if (type == TYPE_FROM_SENSE_ITEM) {
			title = getString(R.string.cmsa_add_sense);
			fragment = CommonSensesFlowFragment
					.newInstance(
							title,
							"/sense/create/list/3");
			ChannelSenseDto.Empty empty = new ChannelSenseDto.Empty(getString(R.string.cmsa_you_have_nothing));
			empty.imageRes = R.drawable.icon_100_lost;
			fragment.setEmptyDto(empty);
		}
		else {
			// Any other type has nothing to show.
			finish();
		}
	}
}
