/*
 * Shows a strip of thumbnails for the files being previewed and marks the current one with a
 * border. A positive duration makes a row a video (type 3) and anything else an image (type 2).
 * Each type is bound by bindImage or bindVideo, which load the thumbnail, show the border only for
 * the item equal to selectedFile, and forward thumbnail taps to OnPreviewClickListener.
 * setSelectedFile changes the marked item and redraws all rows.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xzh.imagepicker.bean.MediaFile;
import com.xzh.imagepicker.view.SquareImageView;

import java.util.List;

import com.xzh.imagepicker.ImagePicker;
import app.resources.IdRes;
import app.resources.LayoutRes;

public class PreviewAdapter extends RecyclerView.Adapter {
    public Context context; //上下文
    public List<MediaFile> items; //预览数据集
    public MediaFile selectedFile = null; //当前选中的多媒体文件
    public OnPreviewClickListener listener; //预览图片点击事件

    public PreviewAdapter(Context context, List<MediaFile> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        final MediaFile item = items.get(position);

        // The cast matches because onCreateViewHolder builds PreviewImageViewHolder for type 2 and
        // PreviewVideoViewHolder for type 3, from the same getItemViewType result.
        if (viewType == 2) {
            PreviewImageViewHolder viewHolder = (PreviewImageViewHolder) holder;
            bindImage(viewHolder, item);
        } else if (viewType == 3) {
            PreviewVideoViewHolder viewHolder = (PreviewVideoViewHolder) holder;
            bindVideo(viewHolder, item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.item_pre_image, null);
            return new PreviewImageViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.item_pre_video, null);
            return new PreviewVideoViewHolder(view);
        }

        // Not reached for this adapter's own types, since getItemViewType only returns 2 or 3.
        return null;
    }

    public void setListener(OnPreviewClickListener listener) {
        this.listener = listener;
    }

    //视频返回3，图片返回2
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getDuration() > 0) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * Holds the thumbnail and the border view drawn over it; the video holder looks up the same
     * two ids in the video layout.
     */
    public class PreviewImageViewHolder extends RecyclerView.ViewHolder {
        public SquareImageView imageView; //预览缩略图
        public SquareImageView borderView; //预览缩略图边框

        public PreviewImageViewHolder(View itemView) {
            super(itemView);
            imageView = (SquareImageView) itemView.findViewById(IdRes.item_pre_image);
            borderView = (SquareImageView) itemView.findViewById(IdRes.item_image_border);
        }
    }

    public class PreviewVideoViewHolder extends RecyclerView.ViewHolder {
        public SquareImageView imageView; //预览缩略图
        public SquareImageView borderView; //预览缩略图边框

        public PreviewVideoViewHolder(View itemView) {
            super(itemView);
            imageView = (SquareImageView) itemView.findViewById(IdRes.item_pre_image);
            borderView = (SquareImageView) itemView.findViewById(IdRes.item_image_border);
        }
    }

    public interface OnPreviewClickListener {
        void onPreviewClick(View view, MediaFile mediaFile);
    }

    //设置预览图片
    public final void bindImage(final PreviewImageViewHolder holder, final MediaFile mediaFile) {
        try {
            // A loader failure is caught and printed, so the border and the click handler are
            // still set.
            ImagePicker.getInstance().getImageLoader().displayImage(holder.imageView, mediaFile.getPath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The border is set on every bind, both to visible and to gone, so a recycled holder drops
        // the border of the item it showed before.
        if (mediaFile.equals(selectedFile)) {
            holder.borderView.setVisibility(View.VISIBLE);
        } else {
            holder.borderView.setVisibility(View.GONE);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is read when the tap happens, not when the row is bound, so setListener
                // takes effect even on rows already on screen.
                if (listener != null) {
                    listener.onPreviewClick(holder.imageView, mediaFile);
                }
            }
        });
    }

    public final void bindVideo(final PreviewVideoViewHolder holder, final MediaFile mediaFile) {
        try {
            ImagePicker.getInstance().getImageLoader().displayImage(holder.imageView, mediaFile.getPath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // As in the image case, only the row equal to selectedFile shows its border.
        if (mediaFile.equals(selectedFile)) {
            holder.borderView.setVisibility(View.VISIBLE);
        } else {
            holder.borderView.setVisibility(View.GONE);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPreviewClick(holder.imageView, mediaFile);
                }
            }
        });
    }

    //设置选中的图片
    public void setSelectedFile(MediaFile mediaFile) {
        selectedFile = mediaFile;
        // A full rebind is used because both the previously marked row and the new one must
        // change, and the old position is not tracked.
        notifyDataSetChanged();
    }
}
