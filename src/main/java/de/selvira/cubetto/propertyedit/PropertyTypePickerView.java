/*
 * Popup page that lists the custom property types of an object type, plus a row for creating a new
 * one. onLeave builds the list and is reused by initialize, which must run first. A tap reaches
 * toggleProperty through PropertyPickerClickListener, which prepares a PropertyRangeEditorView for
 * the chosen or newly created property type and pushes it 50 ms later through PropertyAddTask or
 * CustomPropertyAddTask. Those tasks read the listener field directly.
 */
package de.selvira.cubetto.propertyedit;

import android.content.Context;
import android.widget.ImageButton;

import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.e3.ObjectType;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.popup.NavigationPopup;
import de.selvira.cubetto.popup.PopupPage;
import de.selvira.cubetto.view.list.AdapterScrollView;

import java.util.List;
import java.util.Locale;

public class PropertyTypePickerView extends AdapterScrollView implements PopupPage {

    private ObjectType objectType;
    NavigationPopup listener;

    public PropertyTypePickerView(Context context) {
        super(context);
    }
    
    final void toggleProperty(int adapterPosition) {
        // The item is a PropertyType for existing rows or the String label of the "new" row; any
        // other item is ignored.
        Object property = getAdapter().getItem(adapterPosition);
        
        // open an existing PropertyType
        if (property instanceof PropertyType) {
            PropertyType propertyType = (PropertyType)property;
            final PropertyRangeEditorView page = new PropertyRangeEditorView(getContext());
            page.initialize(propertyType, listener);
            setItemSelected(adapterPosition, true);
            // The row stays highlighted until the delayed task pushes the editor and clears it.
            postDelayed(new PropertyAddTask(this, page, adapterPosition), 50);
        } else if (property instanceof String) {
            // A new property type is created for this object type and added as a row before its
            // editor opens.
            PropertyType propertyType = PropertyType.create(objectType);
            getAdapter().addItem(propertyType, getResources().getString(StringResources.custom_propertytype));
            final PropertyRangeEditorView page = new PropertyRangeEditorView(getContext());
            page.initialize(propertyType, listener);
            setItemSelected(adapterPosition, true);
            postDelayed(new CustomPropertyAddTask(this, page, adapterPosition), 50);
        }
    }

    public void initialize(ObjectType objectType, NavigationPopup listener) {
        this.objectType = objectType;
        this.listener = listener;
        onLeave();
    }

    @Override
    public boolean isDirty() {
        return true;
    }
    
    @Override
    public void onLeave() {
        // add PropertyTypes in the custom property type section
        PropertyTypeListAdapter adapter = new PropertyTypeListAdapter();
        adapter.setSectionListener(new PropertyPickerClickListener(this));

        setAdapter(adapter);
        String custom = getResources().getString(StringResources.custom_propertytype);
        for (PropertyType propertyType : objectType.getAllPropertyTypes()) {
            // Property types that have presentation property types, or that are localized for
            // "key", are skipped; only the rest are listed.
            if (propertyType.getPresentationPropertyTypes().size() > 0) continue;
            if (propertyType.isLocalizedForLocale("key")) continue;
            adapter.addItem(propertyType, custom);
        }
        // Sorting runs before the "new" row is added, so that row is not part of this sort.
        adapter.onDataChanged();
        
        adapter.addItem(getResources().getString(StringResources.neww), custom);
        
        super.onLeave();
    }

    @Override
    public List<ImageButton> getLeftButtons() {
        return null;
    }

    @Override
    public List<ImageButton> getRightButtons() {
        return null;
    }

    @Override
    public String getTitle() {
        return objectType.getName(Locale.getDefault().getLanguage());
    }
}
