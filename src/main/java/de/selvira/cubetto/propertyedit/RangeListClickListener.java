package de.selvira.cubetto.propertyedit;

import de.selvira.cubetto.view.list.SectionedAdapter;

/**
 * Forwards each row selection in E3RangePickerView's list to its toggleRange with the same adapter
 * position.
 */
class RangeListClickListener implements SectionedAdapter.SectionListener {
    
    final E3RangePickerView picker;

    RangeListClickListener(E3RangePickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onSectionSelected(int adapterPosition) {
        picker.toggleRange(adapterPosition);
    }
}
