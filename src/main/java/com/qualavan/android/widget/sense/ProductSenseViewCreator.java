/*
 * Builds and refreshes a product card: an image pager for the product's pictures, a two-part price
 * button and a status line about start time, stock left or buyers. configNewViewHolder runs once
 * per holder, installing an Adapter and click handlers that read holder.data only when clicked.
 * updateView then configures that adapter, sets visibility, calls updateStatusText and renderDots.
 * The status line is also refreshed whenever the KeepUpdatingTextView calls back with the holder
 * it was given as its data object. Adapter keeps one NetworkImageView per picture index and reuses
 * them across updates of the same holder.
 */
package com.qualavan.android.widget.sense;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lxj.xpopup.XPopup;
import com.qualavan.android.R;
import com.qualavan.android.activity.PaymentOrderCreateActivity;
import com.qualavan.android.activity.SenseViewerActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ChannelMediaInfoDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.ProductInfoDto;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.KeepUpdatingTextView;
import com.qualavan.android.widget.chart.Utils;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;
import com.umeng.analytics.MobclickAgent;

import app.cache.ImageLoaderHolder;
import app.share.ActivityGuard;
import app.share.DensityUtils;
import app.share.DialogUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSenseViewCreator extends CommonSenseViewCreator implements
		KeepUpdatingTextView.Listener {

	@SuppressWarnings("unused")
	private static final String TAG = "ProductSenseViewCreator";

	/**
	 * True only when the response is a JSON object whose "is_shared" key holds true; a null dto, a
	 * non-object response or a missing key all give false.
	 */
	private boolean parseIsShared(BaseDto dto) {
		if (dto != null) {
			JsonElement response = dto.jsonReponse;
			if (response != null && response.isJsonObject()) {
				JsonObject json = dto.jsonReponse.getAsJsonObject();
				return json.has("is_shared") && json.get("is_shared").getAsBoolean();
			}
		}
		return false;
	}

	/**
	 * Pager adapter that keeps one image view per picture index in imageViews, creating views
	 * lazily and reusing them on later updates; views at indices past the current picture count
	 * stay cached but are detached in config.
	 */
	public static class Adapter extends PagerAdapter {

		/**
		 * Static, so every adapter shares it; set once from the screen width on the first
		 * instantiateItem and used as both width and height of the requested image, so images are
		 * fetched square.
		 */
		static int imageWidth = -1;
		ViewPager viewPager;
		List<String> mPictures;
		CommonSenseViewCreator mCreator;
		SenseViewHolder mHolder; // 最近一次更新时候的holder
		long mUserId;
		/**
		 * Passed to the full-screen viewer as its save-button flag; updateView sets it from
		 * isOwner.
		 */
		boolean showSave;

		private List<NetworkImageView> imageViews = new ArrayList<>();

		private final Context mContext;

		public Adapter(Context context) {
			mContext = context;
		}

		/**
		 * Instantiates every page right away so each picture has an attached view on holder.pager
		 * (not the pager argument), then detaches cached views at indices at or above the new
		 * count; e.g. going from 5 pictures to 2 detaches views 2, 3 and 4 but keeps them in the
		 * list for reuse.
		 */
		public void config(SenseViewHolder holder, CommonSenseViewCreator creator, List<String> pictures, boolean showSave,
				ViewPager pager) {
			mHolder = holder;
			mCreator = creator;
			mPictures = pictures;
			viewPager = pager;
			this.showSave = showSave;
			int count = mPictures == null ? 0 : mPictures.size();
			for (int i = 0; i < count; ++i) {
				instantiateItem(holder.pager, i);
			}
			for (int i = count; i < imageViews.size(); ++i) {
				if (imageViews.get(i) != null && imageViews.get(i).getParent() != null) {
					((ViewGroup) imageViews.get(i).getParent()).removeView(imageViews.get(i));
				}
			}
		}

		/**
		 * Maps the position onto the cache with a modulo, so the removed view is the one
		 * instantiateItem returned for that index.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViews.get(position % imageViews.size()));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mPictures == null ? 0 : mPictures.size();
		}

		/**
		 * POSITION_NONE makes ViewPager drop and rebuild every page on notifyDataSetChanged, which
		 * updateView relies on after config changes the pictures.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(final View container, final int position) {
			if (mPictures == null) {
				return null;
			}
			final int pos = position % mPictures.size();

			if (null == imageViews) {
				imageViews = new ArrayList<NetworkImageView>();
			}
			// Pads with nulls so get and set work for any index below the picture count; the list
			// only grows, which is what lets config keep views for a later, longer list.
			while (imageViews.size() < mPictures.size()) {
				imageViews.add(null);
			}
			if (imageWidth < 0) {
				imageWidth = SameApplication.instance.getScreenWidth();
			}

			final NetworkImageView broadcastImageView;
			if (imageViews.get(pos) == null) {
				broadcastImageView =  new NetworkImageView(mContext);
				broadcastImageView.setImageUrl(
						ImageUtils.buildCloudImageUrlSized(mPictures.get(pos), imageWidth, imageWidth),
						ImageLoaderHolder.getInstance(mContext).getImageLoader());
				broadcastImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				broadcastImageView.setAdjustViewBounds(false);

				broadcastImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				broadcastImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The handler captures the original position, not pos; it does nothing if
						// the picture list has shrunk below it since this view was built.
						if (mPictures == null || mPictures.size() <= position) {
							return;
						}
						//传递给大图模式
						ArrayList<String> mPicturesForBigPicMode = new ArrayList<>(mPictures);
						new XPopup.Builder(mContext)
								.asImageViewer(broadcastImageView, position, mPicturesForBigPicMode,
										(popupView, index) -> {
											// When the viewer changes page, the card's pager jumps
											// to the same picture without animation and the
											// viewer's source view is switched to the matching
											// cached image, keeping both in step.
											int realPos = index % mPictures.size();
											//联动原始的viewpager
											viewPager.setCurrentItem(realPos, false);
											popupView.updateSrcView(imageViews.get(realPos));//设置联动View
										},
										new com.qualavan.android.utils.xpop.ImageLoader( R.drawable.default_empty_small))
								.setBgColor(Color.BLACK)
								.isShowSaveButton(showSave)
								.show();
					}
				});
				imageViews.set(pos, broadcastImageView);
			} else {
				// A reused view gets its URL set again because the picture at this index may
				// differ after config.
				NetworkImageView niv = imageViews.get(pos);
				niv.setImageUrl(
						ImageUtils.buildCloudImageUrlSized(mPictures.get(pos), imageWidth, imageWidth),
						ImageLoaderHolder.getInstance(mContext).getImageLoader());
			}
			// A view can have only one parent, so it is removed from any other container before
			// being added; otherwise addView would throw.
			if (imageViews.get(pos).getParent() != container) {
				if (imageViews.get(pos).getParent() != null) {
					((ViewGroup) imageViews.get(pos).getParent()).removeView(imageViews.get(pos));
				}
				((ViewPager) container).addView(imageViews.get(pos));
			}
			return imageViews.get(pos);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Also requires an attached parent, so views detached by config are not matched to a
			// page.
			return view == object && view.getParent() != null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	@Override
	public int getClassCate() {
		return ChannelCategory.TYPE_PRODUCT;
	}

	@Override
	public int getClassViewResId() {
		return R.layout.item_card_product;
	}

	/**
	 * Runs for a freshly inflated card: looks up the pager, dots and payment views, sizes the
	 * picture area, and wires the click handlers, all of which read holder.data at event time
	 * rather than now.
	 */
	@Override
	public void configNewViewHolder(final SenseViewHolder vholder, FrameLayout viewContainer) {
		super.configNewViewHolder(vholder, viewContainer);

		vholder.pager = (ViewPager) viewContainer.findViewById(R.id.pager);
		vholder.pager_container = (FrameLayout) viewContainer.findViewById(R.id.pager_container);
		vholder.pager_dots = (LinearLayout) viewContainer.findViewById(R.id.pager_dots);

		// 调整好卡片图片区域的样式
		int margin = DensityUtils.dp2px(mContext, 0);
		int width = DensityUtils.getScreenWidth(mContext);
		int h = width - margin;
		// If the container has no layout params the exception is swallowed and the size from the
		// layout XML stays.
		try {
			ViewGroup.LayoutParams lp = vholder.pager_container.getLayoutParams();
			lp.width = h;
			lp.height = h;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Dots are redrawn on every scroll callback so the selected dot follows the current item
		// during a swipe.
		vholder.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				renderDots(vholder, mContext);
			}

			@Override
			public void onPageSelected(int position) {
			}
		});
		// Each holder gets its own Adapter; updateView casts the pager's adapter back to Adapter,
		// so another adapter type here would break it.
		vholder.pager.setAdapter(new Adapter(mContext));

		vholder.payment_pay_button = (LinearLayout) viewContainer.findViewById(R.id.payment_pay_button);
		vholder.payment_pay_button_text_main = (TextView) viewContainer.findViewById(R.id.payment_pay_button_price_main);
		vholder.payment_pay_button_text_sub = (TextView) viewContainer.findViewById(R.id.payment_pay_button_price_sub);

		vholder.payment_remain_watermark = (KeepUpdatingTextView) viewContainer.findViewById(R.id.payment_remain_watermark);
		// The holder is stored as the view's data object so onKeepUpdatingTextViewUpdate gets it
		// back and can refresh this card's status text.
		vholder.payment_remain_watermark.setDataObject(vholder);
		vholder.payment_remain_watermark.setListener(this);
		vholder.payment_remain_watermark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductInfoDto p = vholder.data == null || vholder.data.media == null ? null : vholder.data.media.product;
				if (p == null) {
					return;
				}
				// The buyer list opens only when the product allows it; with no product the click
				// does nothing.
				if(p.canViewBuyersUsers()){
					final Intent intent = new Intent(mContext, SenseViewerActivity.class);
					intent.putExtra("product_id", p.id);
					intent.putExtra("channel_name", vholder.data.channel.getName());
					mContext.startActivity(intent);
				}
			}
		});

		vholder.payment_product_title = (TextView) viewContainer.findViewById(R.id.payment_product_title);

		vholder.payment_pay_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ActivityGuard.checkActivity(mContext)) {
					return;
				}

				ProductInfoDto p = vholder.data == null || vholder.data.media == null ? null : vholder.data.media.product;
				// With no product or nothing left, a dialog with one OK button that does nothing
				// is shown and no order screen is opened.
				if (p == null || p.count_remaining <= 0) {
					DialogUtils.showDialog(mContext,
							mContext.getString(R.string.product_sense_buy_confirm), null,
							new DialogUtils.DialogButton[]{new DialogUtils.DialogButton() {
								@Override
								public String getTitle() {
									return mContext.getString(R.string.label_ok);
								}

								@Override
								public void onClick(Dialog dialog) { }
							}});
					return;
				}
				final Intent intent = new Intent(mContext, PaymentOrderCreateActivity.class);
				intent.putExtra("product", p);
				intent.putExtra("channel_id", vholder.data.channel.getId());
				mContext.startActivity(intent);
				
				// Sends an analytics event with the product id and title only when this card's id
				// equals this fixed id.
				if(vholder.data.id.equals(String.valueOf(1176813l))) {
					Map<String, String> reportParams = new HashMap<String, String>();
					reportParams.put("key_baba_product_id", String.valueOf(p.id));
					reportParams.put("key_baba_product_name", p.title);
					MobclickAgent.onEvent(mContext, "event_baba_product_channel_buy_click", reportParams);
				}
			}
		});
	}

	/**
	 * Grows pager_dots to one child per picture but never removes children; the dot at index %
	 * total is marked selected, all dots are hidden (INVISIBLE) when there is a single picture,
	 * and extra dots from a longer earlier list are set GONE. E.g. 5 old dots and 3 pictures on
	 * page 1: dot 1 selected, dots 0 and 2 plain, dots 3 and 4 gone. With zero pictures the
	 * selection loop never runs, so the modulo is not evaluated.
	 */
	public static void renderDots(final SenseViewHolder vholder, Context context) {
		int index = vholder.pager.getCurrentItem();
		int total = vholder.pager.getAdapter().getCount();
		for (int i = vholder.pager_dots.getChildCount(); i < total; ++i) {
			View dot = new View(context);
			// Each dot is a 7 dp square with 3 dp on each side.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(7),
					(int) Utils.convertDpToPixel(7));
			p.leftMargin = p.rightMargin = (int) Utils.convertDpToPixel(3);
			vholder.pager_dots.addView(dot, p);
		}
		for (int i = 0; i < total; ++i) {
			if (i == index % total) {
				vholder.pager_dots.getChildAt(i).setBackgroundResource(R.drawable.picture_dot_selected);
			} else {
				vholder.pager_dots.getChildAt(i).setBackgroundResource(R.drawable.picture_dot);
			}
			if (total > 1) {
				vholder.pager_dots.getChildAt(i).setVisibility(View.VISIBLE);
			} else {
				vholder.pager_dots.getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}
		for (int i = total; i < vholder.pager_dots.getChildCount(); ++i) {
			vholder.pager_dots.getChildAt(i).setVisibility(View.GONE);
		}
	}

	@Override
	public void updateView(int position, SenseViewHolder vholder) {
		super.updateView(position, vholder);

		ProductInfoDto p = vholder.data == null || vholder.data.media == null ? null : vholder.data.media.product;

		// The viewer has the owner view of the card when its user's download flag is 1 or the
		// card's user id matches the local user; owners get the save button in the image viewer.
		boolean isOwner = vholder.data == null ? false : vholder.data.user.download == 1;

		isOwner = isOwner || (vholder.data == null ? false : vholder.data.getUserId() == LocalUserInfoUtils.getLocalUser().getUserId());

		// A missing product or picture array gives null, which the adapter treats as zero pages.
		List<String> pictures = p == null || p.getPictures() == null ? null : Arrays.asList(p.getPictures());
		((Adapter) vholder.pager.getAdapter()).config(vholder, this, pictures, isOwner, vholder.pager);

		// Visibility of the picture area follows the card's photo field, not the product's picture
		// list.
		if (StringUtils.isNotEmpty(vholder.data.getPhoto())) {
			vholder.pager_container.setVisibility(View.VISIBLE);
		} else {
			vholder.pager_container.setVisibility(View.GONE);
		}

		// The divider shows only when there is no photo but there is display text.
		if (StringUtils.isNotEmpty(vholder.data.getPhoto())) {
			vholder.divideLineIv.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(vholder.data.getDisplayText()))
				vholder.divideLineIv.setVisibility(View.GONE);
			else
				vholder.divideLineIv.setVisibility(View.VISIBLE);
		}

		updateStatusText(vholder);

		String title = p == null || StringUtils.isEmpty(p.title) ? "": p.title;
		vholder.payment_product_title.setText(title);

		// Runs after config so, with POSITION_NONE, every page is rebuilt; then the pager returns
		// to the first picture and the dots are redrawn to match.
		vholder.pager.getAdapter().notifyDataSetChanged();
		if (vholder.pager.getAdapter().getCount() > 0) {
			vholder.pager.setCurrentItem(0);
		}
		renderDots(vholder, mContext);

		mHttp.stopKeyedRequest(vholder.data.id);
	}

	@Override
	public void onKeepUpdatingTextViewUpdate(KeepUpdatingTextView keepUpdatingTextView, Object object) {
		// Ignores callbacks whose data object is not a holder.
		SenseViewHolder holder = object != null && object instanceof SenseViewHolder ? (SenseViewHolder) object : null;
		if (null == holder) {
			return;
		}

		updateStatusText(holder);
	}

	/**
	 * Chooses one of three states. With no product or nothing left, the button shows the completed
	 * text over a dimmed background and the line shows buyers copy or the completed text.
	 * Otherwise the price is split over the two button texts on an opaque background and the line
	 * shows either the time to start, highlighted in green at 13 sp with a clock icon, or buyers
	 * copy or the remaining count at 10 sp.
	 */
	public void updateStatusText(final SenseViewHolder vholder) {
		ProductInfoDto p = vholder.data == null || vholder.data.media == null ? null : vholder.data.media.product;
		boolean hasBuyersCopy = p != null && p.showBuyersCopy();
		// The buyers copy is a format string filled with count_sold, taken from the product when
		// set or from the placeholder resource otherwise.
		String buyersCopy = hasBuyersCopy ? String.format(StringUtils.isNotEmpty(p.buyers_copy) 
				? p.buyers_copy
				: mContext.getResources().getString(R.string.product_sense_buyers_sentence_placeholder), p.count_sold) : null; 
		if (p == null || p.count_remaining <= 0) {
			vholder.payment_pay_button_text_main.setText(R.string.product_sense_payment_completed);
			vholder.payment_pay_button_text_sub.setText("");
			if (hasBuyersCopy) {
				vholder.payment_remain_watermark.setText(buyersCopy);
			} else {
				vholder.payment_remain_watermark.setText(R.string.product_sense_payment_completed);
			}
			vholder.payment_remain_watermark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			Drawable icon = mContext.getResources().getDrawable(R.drawable.payment_remain_watermark);
			vholder.payment_remain_watermark.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			// Alpha 100 out of 255 dims the button; the available branch restores it to 255.
			vholder.payment_pay_button.getBackground().setAlpha(100);
			return;
		}

		vholder.payment_pay_button_text_main.setText(p.getPricePart1());
		vholder.payment_pay_button_text_sub.setText(p.getPricePart2());
		vholder.payment_pay_button.getBackground().setAlpha(255);

		String timeToStart = p.getTimeTtoStart();
		if (StringUtils.isNotEmpty(timeToStart)) {
			String startCopy = p.start_copy;
			String startText = String.format(StringUtils.isEmpty(startCopy) 
					? SameApplication.instance.getString(R.string.product_start_copy) 
					: startCopy, timeToStart);
			SpannableStringBuilder str = new SpannableStringBuilder(startText);

			// Only the time is coloured when it appears in the text; e.g. "Starts in 02:10" with
			// time "02:10" gives pos 10 and end 15. If the format leaves the time out, the whole
			// text is coloured.
			int pos = startText.indexOf(timeToStart);
			int end;
			if (pos < 0) {
				pos = 0;
				end = startText.length();
			} else {
				end = pos + timeToStart.length();
			}
			str.setSpan(new ForegroundColorSpan(SameApplication.instance.getResources().getColor(R.color.payment_buy_green)), pos, 
					end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			vholder.payment_remain_watermark.setText(str);
			vholder.payment_remain_watermark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			Drawable icon = vholder.payment_remain_watermark.getResources().getDrawable(R.drawable.payment_buy_ic_watermark_time);
			vholder.payment_remain_watermark.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		} else {
			Drawable icon = vholder.payment_remain_watermark.getResources().getDrawable(R.drawable.payment_remain_watermark);
			vholder.payment_remain_watermark.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			vholder.payment_remain_watermark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			if (hasBuyersCopy) {
				vholder.payment_remain_watermark.setText(buyersCopy);
			} else {
				vholder.payment_remain_watermark.setText(String.format(mContext.getString(R.string.product_sense_payment_remaing_users),
						p.count_remaining));
			}
		}
	}
}
