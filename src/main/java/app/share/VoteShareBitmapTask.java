/*
 * Renders a vote as one share image in the background. The image has a header band with logo,
 * avatar, title and subtitle, then an optional scaled header picture, the wrapped body text on a
 * coloured panel, one row per choice and a footer picture. Each choice row shows an icon, a title
 * and, when showVotes is positive, a percentage. The constructor measures the text, list and
 * footer heights and loads the drawables. doInBackground adds those heights into the canvas size
 * and draws the sections from top to bottom. The result is null when there is no avatar, and it
 * goes to the callback with no chat message.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChoicesItemDto;

import java.util.List;

public class VoteShareBitmapTask extends AsyncTask<Void, Integer, Bitmap> {
	public Context context;
	public String title;
	public String subtitle;
	public String content;
	public Bitmap avatar;
	public Bitmap headerImage;
	public List<ChoicesItemDto> choices;
	public int showVotes;
	public int totalCount;
	public int padding;
	public int top;
	public int width = 640;

	public Bitmap footerImage;
	public Bitmap logo;

	public Canvas canvas;
	public int textHeight;
	public int listHeight;
	public int itemHeight;
	public int leftMargin;
	public int footerHeight;
	public StaticLayout layout;

	public ShareResultCallback callback;

	public VoteShareBitmapTask(Context context, Bitmap avatar, Bitmap header, String title, String subtitle, String content, List<ChoicesItemDto> choices,
		int showVotes, int totalCount, int width, ShareResultCallback callback) {
		this.context = context;
		this.avatar = avatar;
		this.headerImage = header;
		// Titles longer than 10 characters are cut to 10 characters plus "...", so a 14-character
		// title becomes 13 characters.
		this.title = (title != null && title.length() > 10) ? title.substring(0, 10) + "..." : title;
		this.subtitle = subtitle;
		this.content = content;
		this.width = width;
		this.choices = choices;
		this.showVotes = showVotes;
		this.totalCount = totalCount;

		this.padding = 20;
		this.top = 100;
		this.itemHeight = 50 + 20;
		this.leftMargin = 24 + 20;

		TextPaint contentPaint = new TextPaint();
		contentPaint.setAntiAlias(true);
		contentPaint.setColor(0xff666666);
		contentPaint.setTextSize(28);
		// 正文
		layout = new StaticLayout(this.content, contentPaint, this.width - 4 * padding, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		// The body is laid out at text size 28 within the width minus four paddings, for example
		// 640 - 80 = 560 px. textHeight is the wrapped height plus one padding.
		this.textHeight = layout.getHeight() + this.padding;

		// Each choice row takes 70 px, so 4 choices need 280 px. choices must be non-null.
		this.listHeight = this.choices.size() * this.itemHeight;

		this.callback = callback;

		// The drawables must be bitmap drawables. The footer's own height feeds into the canvas
		// height.
		this.footerImage = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.vote_line)).getBitmap();
		this.footerHeight = footerImage.getHeight();
		this.logo = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.vote_logo)).getBitmap();

	}

	@Override
	public Bitmap doInBackground(Void... params) {
		if (avatar == null) {
			return null;
		}

		// 头像 + 标题 + 副标题
		int targetWidth = this.width;
		// The header picture is scaled to the width minus two paddings, keeping its aspect ratio.
		// For example, a 300x200 image at width 640 gives 200/300 * 600 = 400.
		int headerHeight = (headerImage != null) ? (int) ((float) headerImage.getHeight() / headerImage.getWidth() * (width - padding * 2)) : 0;
		// The height stacks the sections: the 100 px top band, header picture, padding, body,
		// list, padding, footer and a 48 px bottom margin. For example, width 640 with no header,
		// textHeight 120, 3 choices and footer 108 gives 100 + 0 + 20 + 120 + 210 + 20 + 108 + 48
		// = 626.
		int targetHeight = this.top + headerHeight + this.padding + textHeight + listHeight + this.padding + footerHeight + 48;

		int[] tmp = new int[targetWidth * targetHeight];
		for (int h = 0; h < targetHeight; h++) {
			for (int w = 0; w < targetWidth; w++) { // 行优先
				tmp[h * targetWidth + w] = 0xffffffff;// start= coord.y * rowLength + coord.x
			}
		}

		Bitmap newb = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		newb.setPixels(tmp, 0, targetWidth, 0, 0, targetWidth, targetHeight);

		canvas = new Canvas(newb);

		// 绘制logo
		Bitmap logoBitmap = Bitmap.createScaledBitmap(logo, 336, 83, true);
		// The logo is scaled to 336x83 and placed flush with the right edge, 20 px from the top.
		canvas.drawBitmap(logoBitmap, null, new Rect(width - 336, padding, width - 336 + logoBitmap.getWidth(), padding + logoBitmap.getHeight()), new Paint());

		// 头像
		Bitmap avatarBitmap = Bitmap.createScaledBitmap(avatar, 100, 100, true);
		Paint path = new Paint();
		// The avatar is drawn at 100x100 at x 44, y 10. The title and subtitle therefore start 120
		// px right of the left margin, past the avatar plus a gap.
		canvas.drawBitmap(avatarBitmap, null, new Rect(leftMargin, padding - 10, leftMargin + avatarBitmap.getWidth(), padding - 10 + avatarBitmap.getHeight()), path);
		// 标题
		Paint text = new Paint();
		text.setAlpha(255);
		text.setAntiAlias(true);
		text.setColor((context.getResources().getColor(R.color.txt_dark_a1)));
		text.setTextSize(38);
		// The title baseline is at 60 and the subtitle baseline at 90, both inside the 100 px top
		// band.
		canvas.drawText(this.title, leftMargin + 120, padding * 3, text);
		// 子标题
		Paint subtitlePaint = new Paint();
		subtitlePaint.setAlpha(255);
		subtitlePaint.setAntiAlias(true);
		subtitlePaint.setColor((context.getResources().getColor(R.color.txt_gray)));
		subtitlePaint.setTextSize(20);
		canvas.drawText(this.subtitle, leftMargin + 120, padding * 3 + 30, subtitlePaint);

		// 头部图片
		if (headerImage != null) {
			int imageWidth = width - padding * 2;
			int imageHeight = (int) (headerImage.getHeight() * ((float) imageWidth / headerImage.getWidth() ));
			Bitmap headerBitmap = Bitmap.createScaledBitmap(headerImage, imageWidth, imageHeight, true);
			canvas.drawBitmap(headerBitmap, null, new Rect(0, this.top, width, this.top + imageHeight + this.padding), new Paint());
		}

		// 绘制正文背景色
		Paint rectColor = new Paint();
		rectColor.setAlpha(255);
		rectColor.setAntiAlias(true);
		rectColor.setTextSize(36);
		rectColor.setColor(context.getResources().getColor(R.color.item_strip_blue));
		// The body panel starts 20 px below the header picture and runs from the left margin to
		// one padding short of the right edge. Its height is one padding plus textHeight.
		canvas.drawRect(new Rect(leftMargin, this.top + headerHeight + 10 + 10, targetWidth - padding, this.top + headerHeight + 10 + 10 + padding + textHeight), rectColor);
		// 正文
		canvas.save();
		canvas.translate(leftMargin, this.top + headerHeight + 10 + padding);
		layout.draw(canvas);
		canvas.restore();

		for (int i = 0; i < this.choices.size(); i++) {
			ChoicesItemDto choice = this.choices.get(i);
			int drawable = R.drawable.card_pic_1;
			int color = R.color.item_title_blue;
			// Rows 0 to 3 each get their own icon and percentage colour. Any later row keeps the
			// first row's icon and blue colour.
			switch (i) {
			case 0:
				break;
			case 1:
				drawable = R.drawable.card_pic_2;
				color = R.color.item_title_green;
				break;
			case 2:
				drawable = R.drawable.card_pic_3;
				color = R.color.item_title_red;
				break;
			case 3:
				drawable = R.drawable.card_pic_4;
				color = R.color.item_title_yellow;
				break;
			}

			// icon
			Bitmap iconIcon = ((BitmapDrawable) context.getResources().getDrawable(drawable)).getBitmap();
			Bitmap iconTypeBitamp = Bitmap.createScaledBitmap(iconIcon, 44, 44, true);
			// The icon top for row i is top + textHeight + headerHeight + 70*i + 35. For example,
			// with no header, textHeight 120 and row 1, it is 100 + 120 + 70 + 35 = 325.
			canvas.drawBitmap(iconTypeBitamp, null, new Rect(leftMargin, this.top + this.textHeight + headerHeight + this.itemHeight * i + this.padding + 15,
				leftMargin + 44, this.top + this.textHeight + headerHeight + this.itemHeight * i + this.padding + 15 + 44), new Paint());

			// 标题
			Paint titlePaint = new Paint();
			titlePaint.setAlpha(255);
			titlePaint.setAntiAlias(true);
			titlePaint.setColor((context.getResources().getColor(R.color.item_title_red)));
			titlePaint.setTextSize(30);
			String title = choice.getTitle();
			if (title != null && title.length() > 13) {
				title = title.substring(0, 13) + "...";
			}
			// The title baseline sits 32 px below the icon top, at x 114, just right of the 44 px
			// icon.
			canvas.drawText(title, leftMargin + 70, this.top + this.textHeight + headerHeight + this.itemHeight * i + this.padding * 2 + 15 + 12, titlePaint);
			// 比例数字
			if (showVotes > 0) {
				Paint voteText = new Paint();
				voteText.setAlpha(255);
				voteText.setColor(context.getResources().getColor(color));
				voteText.setTextSize(25);
				voteText.setAntiAlias(true);
				// The division uses a Double divisor, so integer vote counts are not
				// integer-divided. The int cast truncates, so 1 vote out of 3 shows 33%.
				int precentage = (int) (((double) (choice.getVotes() / Double.valueOf(this.totalCount)) * 100));
				canvas.drawText(precentage + "%", width - 100, this.top + this.textHeight + headerHeight + this.itemHeight * i + this.padding * 2 + 12 + 12, voteText);
			}
		}

		// logo
		Bitmap footerLogoBitmap = Bitmap.createScaledBitmap(footerImage, 406, 108, true);
		// The footer picture is scaled to 406x108 and placed at the left margin, 25 px below the
		// end of the choice list.
		canvas.drawBitmap(footerLogoBitmap, null, new Rect(leftMargin, this.top + headerHeight + this.padding + this.textHeight + listHeight + 25, footerLogoBitmap.getWidth()
			+ leftMargin, this.top + headerHeight + this.padding + this.textHeight + listHeight + 25 + footerLogoBitmap.getHeight()), new Paint());

		return newb;
	}

	@Override
	public void onPostExecute(Bitmap result) {
		// The result is passed on even when null, as happens with no avatar, so callers must
		// handle a null bitmap. This class passes null as the chat message on every call.
		if (callback != null) {
			callback.onResult(result, null);
		}
	}

	public interface ShareResultCallback {
		public void onResult(Bitmap bitmap, String chatMessage);
	}
}
