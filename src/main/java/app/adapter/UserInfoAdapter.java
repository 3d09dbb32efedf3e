/*
 * Shows a list of user avatars. Each avatar is requested from the image service at a square size
 * of 36dp, converted to pixels once in the constructor. setUsers replaces the list and redraws.
 * getView inflates a row only when no recycled view is given, and keeps the holder in the view
 * tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualavan.android.R;
import com.qualavan.android.db.UserInfo;

import java.util.List;

import app.share.DensityUtils;
import app.share.ImageUtils;
import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class UserInfoAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
    public List<UserInfo> users;
	/**
	 * The avatar size in pixels is computed once in the constructor and reused for every row.
	 */
	public int avatarSize;
	
	public UserInfoAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
        avatarSize = DensityUtils.dip2px(context, 36);
    }

	/**
	 * The list reference is kept as given; null makes getCount return 0.
	 */
	public void setUsers(List<UserInfo> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(users != null)
	        return users.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if(users != null)
	        return users.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
        	convertView = inflater.inflate(R.layout.user_info_item, parent, false);
        	UserInfoViewHolder holder = new UserInfoViewHolder();
        	holder.avatar = (SvgSimpleDraweeView) convertView.findViewById(R.id.avatar);
        	convertView.setTag(holder);
        }
        // The holder is read from the tag for new and recycled rows alike, so a new row must set
        // its tag before this line.
        UserInfoViewHolder holder = (UserInfoViewHolder) convertView.getTag();
        UserInfo user = users.get(position);
        // A null user skips binding, leaving a recycled row's old avatar in place.
        if (user != null) {
        	String avatarUrl = ImageUtils.buildCloudImageUrlSized(user.getAvatar(), avatarSize, avatarSize);
        	holder.avatar.setImageURI(avatarUrl);
        }
        
        return convertView;
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its enclosing adapter.
     */
    public class UserInfoViewHolder {
	    public SvgSimpleDraweeView avatar;
    }
	
}
