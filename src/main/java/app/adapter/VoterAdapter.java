/*
 * Shows the avatars of a list of voters, one 36dp cloud image per VoterDto, in a list given at
 * construction. Rows are recycled through a VoterViewHolder kept in the view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualavan.android.R;
import com.qualavan.android.bean.VoterDto;

import java.util.List;

import app.share.DensityUtils;
import app.share.ImageUtils;
import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class VoterAdapter extends BaseAdapter{

    public Context context;
    public LayoutInflater inflater;
    public List<VoterDto> voters;

    public VoterAdapter(Context context, List<VoterDto> voters) {
        this.context = context;
        // The list is kept as given, and no method here replaces it.
        this.voters = voters;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return voters == null ? 0 : voters.size();
    }

    @Override
    public Object getItem(int position) {
        return voters == null ? null : voters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell voters apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoterViewHolder voterViewHolder;
        if (convertView != null) {
            voterViewHolder = (VoterViewHolder) convertView.getTag();
        } else {
            voterViewHolder = new VoterViewHolder();
            // Inflating against the parent without attaching lets the row take the parent's layout
            // params.
            convertView = inflater.inflate(R.layout.item_sense_voter, parent, false);
            voterViewHolder.avatar = convertView.findViewById(R.id.voter_avatar);
            convertView.setTag(voterViewHolder);
        }
        VoterDto voter = voters.get(position);
        // A null voter leaves a recycled row showing its previous avatar.
        if (voter != null) {
            int size = DensityUtils.dpToPx(context, 36.0F);
            String uri = ImageUtils.buildCloudImageUrlSized(voter.getAvatar(), size, size);
            voterViewHolder.avatar.setImageURI(uri);
        }
        return convertView;
    }

    public static class VoterViewHolder {
        public SvgSimpleDraweeView avatar;
    }
}
