/*
 * Shows image and video files in a RecyclerView grid and lets the user pick them. Each row's type
 * comes from getItemViewType, where a positive duration means video (3) and anything else means
 * image (2). onCreateViewHolder inflates the matching layout, and bindMediaItem fills in the
 * thumbnail, selection state, GIF badge or duration. Selection is read from the shared
 * SelectionManager rather than stored here, and taps on the whole cell or on the check box are
 * forwarded to OnMediaClickListener for the caller to act on.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xzh.imagepicker.bean.MediaFile;
import com.xzh.imagepicker.view.SquareImageView;
import com.xzh.imagepicker.view.SquareRelativeLayout;

import java.util.List;

import app.share.DurationFormatter;
import com.xzh.imagepicker.ImagePicker;
import com.xzh.imagepicker.manager.SelectionManager;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {
    public Context context; //上下文
    public List<MediaFile> items; //图片数据集
    /**
     * Copied once from ImagePicker in the constructor, so later changes to the picker's mode are
     * not seen here. A value of 0 hides the check box; any other value shows selection state.
     */
    public int selectMode; //选择模式
    public OnMediaClickListener clickListener; //点击事件

    public MediaAdapter(Context context, List<MediaFile> items) {
        this.context = context;
        this.items = items;
        this.selectMode = ImagePicker.getInstance().getSelectMode();
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 2 and 3 are handled, and these are the only values getItemViewType returns.
        // Images use GifViewHolder so a GIF badge can be toggled per file.
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.item_picker_image, null);
            return new GifViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.item_picker_video, null);
            return new VideoViewHolder(view);
        }

        return null;
    }

    //绑定图片相关事件
    public final void bindMediaItem(ImageViewHolder imageViewHolder, MediaFile mediaFile) {
        String filePath = mediaFile.getPath(); //图片路径

        //标记选中图片
        if (selectMode == 0) {
            imageViewHolder.checkView.setVisibility(View.GONE);
        } else {
            // Selected files get a dark translucent color filter and the checked icon. Unselected
            // ones clear the filter, so a recycled cell does not stay dimmed.
            boolean isSelected = SelectionManager.getInstance().isSelected(mediaFile);
            if (isSelected) {
                imageViewHolder.imageView.setColorFilter(Color.parseColor("#77000000"));
                imageViewHolder.checkView.setImageDrawable(context.getResources().getDrawable(DrawableRes.icon_image_checked));
            } else {
                imageViewHolder.imageView.setColorFilter(null);
                imageViewHolder.checkView.setImageDrawable(context.getResources().getDrawable(DrawableRes.icon_image_check));
            }
        }

        //加载图片
        try {
            ImagePicker.getInstance().getImageLoader().displayImage(imageViewHolder.imageView, filePath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //Gif图标
        if (imageViewHolder instanceof GifViewHolder) {
            // The extension is the text after the last dot, upper-cased: "/sdcard/a.gif" gives
            // "GIF" and shows the badge, while "b.jpg" gives "JPG" and hides it.
            String ext = filePath.substring(filePath.lastIndexOf(".") + 1).toUpperCase();
            if (ext.equals("GIF")) {
                ((GifViewHolder) imageViewHolder).gifView.setVisibility(View.VISIBLE);
            } else {
                ((GifViewHolder) imageViewHolder).gifView.setVisibility(View.GONE);
            }
        }

        //设置视频时长
        if (imageViewHolder instanceof VideoViewHolder) {
            // Only video cells carry durationView; the file's duration is turned into text by
            // DurationFormatter.
            String duration = DurationFormatter.formatDuration(mediaFile.getDuration());
            ((VideoViewHolder) imageViewHolder).durationView.setText(duration);
        }
    }

    @Override
    public void onBindViewHolder(final MediaViewHolder holder, final int position) {
        int mediaItemType = this.getItemViewType(position);
        MediaFile mediaFile = getItem(position); //获取多媒体数据

        //绑定Image事件
        if (mediaItemType == 2 || mediaItemType == 3) {
            // Both holder types created here extend ImageViewHolder, so this cast holds for every
            // type this adapter produces.
            bindMediaItem((ImageViewHolder) holder, mediaFile);
        }

        //设置点击事件
        if (clickListener != null) {

            //点击整个图片
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Handlers are attached only when a listener is already set at bind time, and
                    // they report the position captured then.
                    clickListener.onItemClick(v, position);
                }
            });

            //点击图片选择框
            if (holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).checkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Check box taps go to onCheckClick instead of onItemClick, so the caller
                        // can toggle selection without opening the item. The new state shows only
                        // after a rebind, because bindMediaItem reads the selection when it binds.
                        clickListener.onCheckClick(v, position);
                    }
                });
            }
        }
    }

    //返回item总数
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    //返回多媒体数据
    public MediaFile getItem(int position) {
        return items.get(position);
    }

    //视频返回3，图片返回2
    @Override
    public int getItemViewType(int position) {
        // A file with a duration of 0 or less is treated as an image; for example, a duration of
        // 15000 gives type 3 and the video layout.
        if (items.get(position).getDuration() > 0) {
            return 3;
        } else {
            return 2;
        }
    }

    //封装RecyclerView的ViewHolder
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public SquareRelativeLayout containerView; //Item容器

        public MediaViewHolder(View itemView) {
            super(itemView);
            containerView = itemView.findViewById(IdRes.srl_item);
        }
    }

    public class ImageViewHolder extends MediaViewHolder {

        public SquareImageView imageView; //图片View
        public ImageView checkView; //选中框

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(IdRes.iv_item_image);
            checkView = itemView.findViewById(IdRes.iv_item_check);
        }
    }

    public class GifViewHolder extends ImageViewHolder {
        public ImageView gifView; //Gif标识

        public GifViewHolder(View itemView) {
            super(itemView);
            gifView = itemView.findViewById(IdRes.iv_item_gif);
        }
    }

    public class VideoViewHolder extends ImageViewHolder {
        public TextView durationView; //视频时长

        public VideoViewHolder(View itemView) {
            super(itemView);
            durationView = itemView.findViewById(IdRes.tv_item_videoDuration);
        }
    }

    //回调
    public interface OnMediaClickListener {
        //Item点击事件
        void onItemClick(View view, int position);

        //图片选择框点击事件
        void onCheckClick(View view, int position);
    }

    //设置点击事件
    public void setClickListener(OnMediaClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
