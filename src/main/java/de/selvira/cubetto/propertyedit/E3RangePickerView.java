/*
 * Popup page that lets the user link a property type to an object type or presentation type from
 * the property type's model. initialize fills an E3RangeListAdapter with the non-abstract types
 * that no E3Range of the property type refers to yet, and it must run before toggleRange or
 * getTitle. A tap reaches toggleRange through RangeListClickListener. Adding a range removes the
 * property type's other value ranges, persists a new E3Range and, 50 ms later, pops this page
 * through RangeToggleTask.
 */
package de.selvira.cubetto.propertyedit;

import android.content.Context;
import android.widget.ImageButton;

import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.E3Range;
import de.selvira.cubetto.e3.E3Type;
import de.selvira.cubetto.e3.ModelType;
import de.selvira.cubetto.e3.ObjectType;
import de.selvira.cubetto.e3.PresentationType;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.e3.Range;
import de.selvira.cubetto.popup.NavigationPopup;
import de.selvira.cubetto.popup.PopupPage;
import de.selvira.cubetto.view.list.AdapterScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class E3RangePickerView extends AdapterScrollView implements PopupPage {

    /**
     * Set by initialize; toggleRange reads and changes its ranges.
     */
    private PropertyType propertyType;
    /**
     * Package visible so RangeToggleTask can pop this page.
     */
    NavigationPopup listener;

    public E3RangePickerView(Context context) {
        super(context);
    }

    final void toggleRange(int adapterPosition) {
        // The item is an E3Type for type rows; section headers fall outside the add branch because
        // they are not E3Types.
        Object range = getAdapter().getItem(adapterPosition);
        
        // remove old value ranges (currently only one range can be set)
        for (Range oldRange : new ArrayList<Range>(propertyType.getRanges())) {
            if (!(oldRange instanceof E3Range)) {
                oldRange.deleteCascade();
            }
        }

        // remove E3Range
        if (isItemSelected(adapterPosition)) {
            // Deselecting removes only the first E3Range that points at this row's type, then
            // stops. If none matches, the method ends without adding anything, because the row is
            // still selected.
            for (E3Range e3Range : propertyType.getE3Ranges()) {
                if (e3Range.getE3TypeRange() == range) {
                    e3Range.deleteCascade();
                    setItemSelected(adapterPosition, false);
                    return;
                }
            }
        }

        // add E3Range
        if (!isItemSelected(adapterPosition) && range instanceof E3Type) {
            // The new range is wired both ways, to the property type and to the target type,
            // before it is inserted through the E3Range DAO.
            final E3Range e3Range = new E3Range();
            e3Range.setPropertyType(propertyType);
            propertyType.add(e3Range);
            e3Range.setE3TypeRange((E3Type)range);
            ((E3Type)range).addReferencingRange(e3Range);
            DataManager manager = DataManager.getSharedInstance();
            manager.getDaoSession().getE3RangeDao().insert(e3Range);
            // The row is marked selected only when RangeToggleTask runs after the delay, at the
            // same time as the page is popped.
            postDelayed(new RangeToggleTask(this, adapterPosition), 50);
        }
    }
    
    public void initialize(PropertyType propertyType, NavigationPopup listener) {
        this.propertyType = propertyType;
        this.listener = listener;

        // add E3Types and Presentations that are not referenced by a range
        E3RangeListAdapter adapter = new E3RangeListAdapter();
        // Row taps are passed to toggleRange through RangeListClickListener.
        adapter.setSectionListener(new RangeListClickListener(this));
        
        setAdapter(adapter);
        
        ModelType modelType = propertyType.getObjectType().getModelType();
        for (ObjectType objectType : modelType.getObjectTypes()) {
            // A type counts as abstract only when getAbbstract returns true; null is treated as
            // not abstract.
            if (objectType.getAbbstract() != null && objectType.getAbbstract()) continue;
            
            boolean isSelected = false;
            // Types that an E3Range of this property already refers to are left out, so the page
            // offers only new targets.
            for (Range range : propertyType.getRanges()) {
                if (range instanceof E3Range && ((E3Range)range).getE3TypeRange() == objectType) {
                    isSelected = true;
                    break;
                }
            }
            if (!isSelected) {
                adapter.addItem(objectType, getResources().getString(StringResources.types));
            }
        }
        for (PresentationType presentationType : modelType.getPresentationTypes()) {
            if (presentationType.getAbbstract() != null && presentationType.getAbbstract()) continue;
            boolean isSelected = false;
            for (Range range : propertyType.getRanges()) {
                if (range instanceof E3Range && ((E3Range)range).getE3TypeRange() == presentationType) {
                    isSelected = true;
                    break;
                }
            }
            if (!isSelected) {
                adapter.addItem(presentationType, getResources().getString(StringResources.presentations));
            }
        }
        // Items are sorted only after every type has been added, and then the rows are laid out.
        adapter.onDataChanged();
        layoutItems();
    }

    @Override
    public boolean isDirty() {
        return true;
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
        return propertyType.getName(Locale.getDefault().getLanguage());
    }
}
