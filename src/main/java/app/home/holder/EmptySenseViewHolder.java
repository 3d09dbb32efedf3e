/*
 * Placeholder row whose view EmptySenseViewCreator builds at position 0 from a
 * ChannelSenseDto.Empty holding the login_note_content_empty string, then hands to the base
 * holder; it adds no binding and no click handling.
 */
package app.home.holder;

import android.content.Context;
import android.view.ViewGroup;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.widget.sense.EmptySenseViewCreator;

public class EmptySenseViewHolder extends SectionViewHolder{

    public EmptySenseViewHolder(Context context, ViewGroup parent){
        super(context,new EmptySenseViewCreator().getView(0, new ChannelSenseDto.Empty(context.getString(R.string.login_note_content_empty)),null,parent));
    }
}
