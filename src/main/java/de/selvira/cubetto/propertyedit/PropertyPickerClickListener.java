package de.selvira.cubetto.propertyedit;

import de.selvira.cubetto.view.list.SectionedAdapter;

/**
 * Forwards each row selection in PropertyTypePickerView's list to toggleProperty with the same
 * adapter position.
 */
class PropertyPickerClickListener implements SectionedAdapter.SectionListener {
    
    final PropertyTypePickerView picker;

    PropertyPickerClickListener(PropertyTypePickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onSectionSelected(int adapterPosition) {
        picker.toggleProperty(adapterPosition);
    }
}
