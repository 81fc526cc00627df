package de.selvira.cubetto.propertyedit;

/**
 * Runs 50 ms after an E3Range is added: it pops the range picker page off the popup, then marks
 * the chosen row as selected.
 */
class RangeToggleTask implements Runnable {
    final E3RangePickerView picker;
    final int position;

    RangeToggleTask(E3RangePickerView picker, int position) {
        this.picker = picker;
        this.position = position;
    }
    
    @Override
    public void run() {
        picker.listener.popPage(true);
        picker.setItemSelected(position, true);
    }
}
