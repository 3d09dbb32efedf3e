package com.qualavan.android.widget.genericViewRenderer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualavan.android.R;

import app.share.LogUtils;

/**
 * This class implements a simple ViewRenderer for use in any ListView based Adapter.
 * Basically the getView method in the adapters will become something like the
 * following:
 *</br>
 * <pre>
 * public View getView(int position, View convertView, ViewGroup parent)
 * {
 *     AbstractViewRenderer anyViewRenderer;
 *      .
 *      .
 *      .
 *     return anyViewRenderer.renderView(position, item, convertView, parent);
 * </pre>
 * Basically this class will handle the
 * ViewHolder pattern,
 * recycling views, inflate a new view when the View parameter is null, or new view type.
 * <p>
 * All you need to do is to create a layout for the row and extend this class
 * to do the view to model mapping.
 * <p>
 * If the row is homogeneous you won't need to overwrite the
 * {@link #getHolderType()}.
 * <p>
 * If you have several types of rows ( e.g. different layouts ) then
 * you will need to override {@link #getHolderType()} so that the
 * ViewHolder pattern can be used properly and the
 * correct type of the layout be returned while recycling.
 *
 * @param <DataType> - You can make the View Renderer type safe by providing the
 *                   type of data that matches your view's model.
 */
public abstract class AbstractViewRenderer<DataType, ViewHolderType extends AbstractViewHolder<DataType>> {

	/** Context in use, it will be filled in by {@link #creator}.*/
	protected Context mContext;

	/** A Inflater for inflating the row when needed, it will be filled in by {@link #creator}. */
	protected LayoutInflater inflater;

    /** The BaseAdapter with wich this view will be used, it will be filled in by {@link #creator}. */
    protected BaseAdapter mAdapter;

	/** View tag keys for the holder type returned by {@link #getHolderType()} and for the holder itself */
	public final static int TAG_HOLDER_TYPE = R.id.tag_holder_type;
    /**
     * View.setTag(int, Object) accepts only application resource ids as keys, which is why these
     * come from R.id.
     */
    public final static int TAG_HOLDER = R.id.tag_holder;

    /** This is the created class, kept here because there can't be a type constraint **/
    Class<ViewHolderType> mViewHolderClass;

	/**
     * Creates a renderer of the given class and binds it to the context and adapter.
	 * @param context - context in use, used to get the Layout inflater
     * @param adapter - adapter in use. Needed to rendering the view.
     * @return the new renderer, or null if it cannot be instantiated
	 */
	public static <TT, VT extends AbstractViewHolder<TT>, VCT extends AbstractViewRenderer<TT, VT>> VCT creator(
            Context context,
            BaseAdapter adapter,
            Class<VT> viewHolderClass,
            Class<VCT> viewCreatorClass) {
        // newInstance needs a public no-argument constructor. Any failure is logged and null is
        // returned, so callers must check the result. The fields below are set after construction,
        // so a renderer's constructor cannot use the context, inflater or adapter.
        VCT creator;
        try {
            creator = viewCreatorClass.newInstance();
        }
        catch(Exception e) {
            e.printStackTrace();
            LogUtils.reportError("ViewHolderCreator", "cannot make new creator: " + viewCreatorClass, e);
            return null;
        }
        creator.mContext = context;
        creator.mAdapter = adapter;
        creator.mViewHolderClass = viewHolderClass;
        creator.inflater = LayoutInflater.from(context);
        return creator;
	}

    /**
     * Builds a new holder when there is no convertView or its holder type differs; otherwise it
     * reuses the holder stored on the view under TAG_HOLDER. Returns null if no holder can be
     * created.
     */
    public ViewHolderType getViewHolder(int position, View convertView, ViewGroup parent, DataType data) {
        ViewHolderType realHolder;
        if (convertView == null || !isSameType(convertView)) {
            // A holder from createViewHolder takes precedence. The reflective fallback also needs
            // a public no-argument constructor, which a non-static inner class does not have.
            realHolder = createViewHolder();
            if(realHolder == null) {
                try {
                    realHolder = mViewHolderClass.newInstance();
                }
                catch(Exception e) {
                    e.printStackTrace();
                    LogUtils.reportError("ViewHolderCreator", "cannot make new instance: " + mViewHolderClass, e);
                    return null;
                }
            }
            // Data is set before createView and configViewHolder, so both can already read it.
            realHolder.data = data;
            // make a view
            View newConvertView = createView(position, parent, data);
            realHolder.convertView = newConvertView;
            // configure the view holder
            configViewHolder(realHolder, newConvertView);
            // bind the view with the view holder
            realHolder.convertView.setTag(TAG_HOLDER, realHolder);
            // With a null holder type no type tag is written, and isSameType then accepts any
            // recycled view.
            if(getHolderType() != null) {
                realHolder.convertView.setTag(TAG_HOLDER_TYPE, getHolderType());
            }
        }
        else {
            // Precondition: a recycled view must come from this renderer or one with the same
            // holder type. Otherwise this tag may be missing or be a different holder class.
            realHolder = (ViewHolderType) convertView.getTag(TAG_HOLDER);
            realHolder.data = data;
        }
        return realHolder;
    }

	/**
	 * It checks if the row's view type is the same of the one that is being recycled
	 *
	 * @param convertView
	 * @return true or false depending on the tag in the view retrieved by  {@link #getHolderType()} compared with the view's tag.
	 */
	public final boolean isSameType(View convertView)
	{
		// Null means every row shares one layout, so any recycled view matches.
		final String holderTypeTag = this.getHolderType();
		return (holderTypeTag == null || holderTypeTag.equals(convertView.getTag(TAG_HOLDER_TYPE)));
	}

    /**
     * Override to create the view holder yourself; by default returns null and the
     * holder class given to {@link #creator} is instantiated instead.
     */
    public ViewHolderType createViewHolder() {
        // Returning null selects the holder class passed to creator.
        return null;
    }

	/**
	 * This does all the work of giving a new view or recycling a convertView.
	 * @return the rendered view, or null if no view holder could be created
     */
    public final View renderView(int position, DataType data, View convertView, ViewGroup parent) {
        // updateView runs for both new and recycled holders, so it must reset every field it
        // shows.
        ViewHolderType realHolder = getViewHolder(position, convertView, parent, data);
        if(realHolder == null)
            return null;
        updateView(position, realHolder);
        return realHolder.convertView;
	}

	/**
	 * Use this method to your creating jobs to create the inflate or any kind of view you need.
	 * @param position - the position of the row.
	 * @param parent - the parent viewGroup.
	 * @param data - the model data that this view represents.
	 * @return the created View.
	 */
	public abstract View createView(int position, ViewGroup parent, DataType data);

	/**
	 * This virtual method can be used to configure the view holder
	 * itself. This can be useful when configuring an interface listener
	 * or other complex operation to avoid occupy the
	 * {@link #createView(int, ViewGroup, Object)}.
     * @param viewHolder - the created view holder to be configured
	 */
	public abstract void configViewHolder(ViewHolderType viewHolder, View convertView);

	/**
	 * Use this for updating the UI-related data of the holder's view,
	 * separately from the creation method.
     * @param viewHolder 
	 */
	public abstract void updateView(int position, ViewHolderType viewHolder);

	/**
	 * It's needed override this method to make the ViewHolder not confuse rows with different layouts.
	 * If all your rows uses the same layout, you won't need to care about it, otherwise just override marking the
	 * rows what are the Holder Id or assign null to ignore that and get some buggy behavior.
	 *
	 * @return a string that identifies that kind of view.
	 */
	public String getHolderType()
	{
		// Must return the same value on every call. It is read twice when tagging, and
		// AbstractViewRendererGroup uses it as the renderer's map key.
		return null;
	}
}
