package com.qualavan.android.widget.genericViewRenderer;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * This class models a Render Group to make the creation of the ViewRendereres easier,
 * </br>just override {@link #getViewRenderers()} and {@link #getType(Object)} with the proper definitions.
 * Now usage is like the following:
 * </br>
 * <pre>
 *  class Holder1 extends AbstracViewHolder
 *  {
 *    // do stuff
 *  }
 *  class Renderer1 extends AbstractViewRenderer&lt;DType1, Holder1&gt;
 *  {
 *    // do stuff
 *  }
 *  </br>
 *  class Holder2 extends AbstracViewHolder
 *  {
 *    // do stuff
 *  }
 *  class Renderer2 extends AbstractViewRenderer&lt;DType2, Holder2&gt;
 *  {
 *    // do stuff
 *  }
 *  </br>
 *  class ItemRenderingGroup extends AbstractViewRendererGroup&lt;ItemType&gt;
 *  {
 *     public String getType(ItemType item)
 *     {
 *        if(Type1.class.isAssignableFrom(item.getClass())) {
 *          return Renderer1.HOLDER_TYPE;
 *        }
 *        if(Type2.class.isAssignableFrom(item.getClass())) {
 *          return Renderer2.HOLDER_TYPE;
 *        }
 *        return null;
 *     }
 *      public AbstractViewRenderer&lt;?, ?&gt;[] getViewRenderers()
 *      {
 *        return new AbstractViewRenderer&lt;?, ?&gt;[] {
 *            new Renderer1(),
 *            new Renderer2()
 *        };
 *      }
 *  }
 *  </br>
 *  </br>
 * Now in your Adapter you can have:
 * </br>
 *  <pre>
 *  List&lt;SomeItemType&gt; items;
 *  ItemRenderingGroup itemRenderer = new ItemRenderingGroup();
 *  </br>
 *  public View getView(int position, View convertView, ViewGroup parent)
 *  {
 *      SomeItem item = items.get(position);
 *      return itemRenderer.renderView(position, item, convertView, parent);
 *  }
 *  </pre>
 *## REMEMBER to call the renderer with the proper Data!
 *
 * @param <DataType> The type of the data that are going to be mapped in the Adapter for dataset.
 */
public  abstract class AbstractViewRendererGroup<DataType> {

    /**
     * Keyed by each renderer's getHolderType() and built on the first renderView call.
     */
    HashMap<String, AbstractViewRenderer> creators;

    /**
	 * This method will return the a String given the data
	 *
	 * @param data the current datatype to be mapped in each position of the Adapter's dataset.
	 * @return The Renderer's type tag, that must be unique for the Renderer class.
	 */
	public abstract String getType(DataType data);

	/**
	 * This method are responsible to returning the ViewRenderer linked with the generic list managed by the Adapter.
	 *
	 * @return An array of {@link AbstractViewRenderer} with generic <code>?</code> parameter, this allow many renderers with distinct types.
	 */
	public abstract AbstractViewRenderer<?, ?>[] getViewRenderers();

    /**
     * Renderers sharing a holder type overwrite each other, so the last in the array wins. Null is
     * a usable key here. These renderers are not passed through AbstractViewRenderer.creator.
     */
    public void initCreators() {
        creators = new HashMap<String, AbstractViewRenderer>();
        AbstractViewRenderer<?, ?>[] viewRenderers = getViewRenderers();
        for(int i=0; i<viewRenderers.length; i++) {
            creators.put(viewRenderers[i].getHolderType(), viewRenderers[i]);
        }
    }

    /**
     * This does all the work of knowing wheter to create the view or to reuse the already created one.
     * It is done by finding which implementation of the {@link AbstractViewRenderer} to use for a given item, then
     * delegating to its {@link AbstractViewRenderer#renderView(int, Object, View, ViewGroup)}.
     */
    public final View renderView(int position, DataType data, View convertView, ViewGroup parent) {
        // Built once; later changes in getViewRenderers() are seen only if initCreators() is
        // called again.
        if(creators == null) {
            initCreators();
        }
        String typeName = this.getType(data);
        // getType must return a key present in creators; an unknown type yields a null renderer
        // and a NullPointerException on the next line.
        AbstractViewRenderer<DataType, ?> renderer = creators.get(typeName);
		return renderer.renderView(position, data, convertView, parent);
    }
}
