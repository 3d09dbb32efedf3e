/*
 * Binds a list of media folders into RecyclerView rows, each showing a cover image, the folder
 * name, a file count and a check mark on the selected row. The selected position lives in
 * selectedIndex. A row tap updates it, rebinds every row through notifyDataSetChanged so the check
 * moves, and then reports the tap to an optional OnFolderClickListener. The listener has to be set
 * before rows are bound, because each bind attaches a click handler only when a listener is
 * present.
 */
package app.gallery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xzh.imagepicker.bean.MediaFolder;

import java.util.List;

import com.xzh.imagepicker.ImagePicker;
import app.resources.IdRes;
import app.resources.LayoutRes;
import resources.StringRes;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    public Context context; //上下文
    public List<MediaFolder> items; //文件夹数据集
    /**
     * Row whose check mark is shown; any value that matches no position, such as -1, shows no
     * check at all.
     */
    public int selectedIndex; //选中下标
    public OnFolderClickListener clickListener; //点击事件

    public FolderAdapter(Context context, List<MediaFolder> items, int selectedIndex) {
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(context)
                .inflate(LayoutRes.item_recyclerview_folder, null));
    }

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, final int position) {
        MediaFolder mediaFolder = items.get(position);

        String imageCover = mediaFolder.getFolderCover();
        String folderName = mediaFolder.getFolderName();
        // The count is the size of the folder's file list, so a folder with 12 files shows 12
        // through the image_num format below.
        int imageSize = mediaFolder.getMediaFileList().size();

        if (!TextUtils.isEmpty(folderName)) {
            holder.nameView.setText(folderName);
        }
        holder.sizeView.setText(String.format(context.getString(StringRes.image_num), imageSize));

        if (selectedIndex == position) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        // Cover loading failures are caught and printed, so the click handler below is still
        // attached when the loader throws.
        try {
            ImagePicker.getInstance().getImageLoader().displayImage(holder.coverView, imageCover);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time; the selection is stored and all
                    // rows rebound before the listener runs, so the callback already sees the new
                    // selectedIndex.
                    selectedIndex = position;
                    notifyDataSetChanged();
                    clickListener.onFolderClick(v, position);
                }
            });
        }
    }

    //返回item总数
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView; //封面图片
        public TextView nameView; //文件夹名称
        public TextView sizeView; //文件夹中的图片数量
        public ImageView checkView; //选中图标

        public FolderViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(IdRes.iv_item_imageCover);
            nameView = itemView.findViewById(IdRes.tv_item_folderName);
            sizeView = itemView.findViewById(IdRes.tv_item_imageSize);
            checkView = itemView.findViewById(IdRes.iv_item_check);
        }
    }

    public interface OnFolderClickListener {
        void onFolderClick(View view, int position);
    }

    public void setClickListener(OnFolderClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
