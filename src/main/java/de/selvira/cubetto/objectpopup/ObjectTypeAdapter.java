/*
 * List adapter that draws property-link items as a titled row with a preview bitmap and leaves
 * other items to the base adapter. Rows are cached in itemViews by position, so each link row is
 * built and rendered once. The preview comes from a new renderer of the link's action class, which
 * ObjectListPopup fills in before adding items.
 */
package de.selvira.cubetto.objectpopup;

import android.view.View;
import android.view.ViewGroup;

import de.selvira.cubetto.picker.popup.PropertyListViewAdapter;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PropertyLink;
import de.selvira.cubetto.render.RendererFactory;
import de.selvira.cubetto.view.list.ListItemView;

import java.util.Locale;

public class ObjectTypeAdapter extends PropertyListViewAdapter {

    @Override
    public ListItemView getItemView(int position, View convertView, ViewGroup parent) {
        Object o = getItem(position);
        
		if(!(o instanceof PropertyLink)) {
			return super.getItemView(position, convertView, parent);
		}
		
		// A cached row is returned as it is; convertView is not used for link rows.
		ListItemView view = itemViews.get(position);
		
		if(view != null) {
            return view;
        }

        view = createItemView(position, parent, true, false, 2);
		
		PropertyLink item = (PropertyLink)o;
		view.setTitle(item.getObjectType().getName(Locale.getDefault().getLanguage()));
		
        Class<? extends ObjectRenderer> cls = item.getActionClass();
        final int pad = 5;
        // The preview is twice as wide as the row's preferred height, e.g. 96 by 48 for a 48-pixel
        // row, with 5 units of padding.
        int previewWidth = view.getPreferredHeight() * 2;
        
        // A link without an action class gets no bitmap.
        view.setBitmap(
            cls == null ? null : 
            RendererFactory.createRenderer(cls).renderToBitmap(
                view.getContext(), 
                pad, 
                new FloatPair(previewWidth, view.getPreferredHeight())
            )
        );

		return view;
	}

}
