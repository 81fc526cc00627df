/*
 * Popup page for editing one property type: its fields, its single value range and its E3 ranges.
 * onLeave builds a PropertyTypeListAdapter2 with five field rows, one row per value-range class,
 * one row per existing E3Range and a final "new" row, then marks the rows for ranges the property
 * already has. Row taps arrive through RangeEditClickListener at toggleRange, which deletes or
 * creates a range and stores new ones through the matching DAO from DataManager. The "new" row
 * opens E3RangePickerView through RangePickerOpenTask, which reads the listener and propertyType
 * fields directly.
 */
package de.selvira.cubetto.propertyedit;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import de.greenrobot.dao.AbstractDao;
import de.selvira.cubetto.drawables.DrawableIds;
import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.e3.BooleanRange;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.DateRange;
import de.selvira.cubetto.e3.DoubleRange;
import de.selvira.cubetto.e3.E3Range;
import de.selvira.cubetto.e3.IntRange;
import de.selvira.cubetto.e3.LinkRange;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.e3.Range;
import de.selvira.cubetto.e3.StringRange;
import de.selvira.cubetto.popup.NavigationPopup;
import de.selvira.cubetto.popup.PopupPage;
import de.selvira.cubetto.view.list.AdapterScrollView;

import java.util.ArrayList;
import java.util.List;

public class PropertyRangeEditorView extends AdapterScrollView implements PopupPage {

    /**
     * Navigation popup that hosts this page; RangePickerOpenTask also pushes onto it.
     */
    NavigationPopup listener;
    /**
     * Property type being edited, set by initialize and read by RangePickerOpenTask.
     */
    PropertyType propertyType;

    public PropertyRangeEditorView(Context context) {
        super(context);
    }

    final void toggleRange(int adapterPosition) {
        // The item is a Range class for value-range rows, an E3Range instance for E3 rows, or the
        // string "new".
        Object range = getAdapter().getItem(adapterPosition);

        if (isItemSelected(adapterPosition)) {
            // An E3 row is removed from both the content view and the adapter before its cascade
            // delete, so it disappears without the list being rebuilt.
            if (range instanceof E3Range) {
                View view = getAdapter().getView(adapterPosition, this, this);
                getContentView().removeView(view);
                getAdapter().removeItem(range);
                ((E3Range)range).deleteCascade();
                invalidate();
                return;
            } else {
                // A value-range row is matched by exact class: the first range whose class equals
                // the row's Class object is deleted. If no range matches, nothing else happens,
                // because the row stays selected and the add branch is skipped.
                for (Range e3Range : propertyType.getRanges()) {
                    if (e3Range.getClass() == range) {
                        e3Range.deleteCascade();
                        setItemSelected(adapterPosition, false);
                        return;
                    }
                }
            }
        }
        if (!isItemSelected(adapterPosition)) {
            // The "new" row is highlighted now and opens the E3 range picker 50 ms later.
            if (range instanceof String && "new".equals(range)) {
                setItemSelected(adapterPosition, true);
                postDelayed(new RangePickerOpenTask(this, adapterPosition), 50);
            } else {
                Range storedRange = null;
                AbstractDao dao = null;
                if (LinkRange.class == range) {
                    // Each value-range branch first calls removeNonE3Ranges, so a property type
                    // keeps at most one value range alongside any number of E3 ranges.
                    removeNonE3Ranges();
                    LinkRange linkRange = new LinkRange();
                    storedRange = linkRange;
                    linkRange.setPropertyType(propertyType);
                    propertyType.add(linkRange);
                    dao = DataManager.getSharedInstance().getDaoSession().getLinkRangeDao();
                } else if (StringRange.class == range) {
                    removeNonE3Ranges();
                    StringRange stringRange = new StringRange();
                    storedRange = stringRange;
                    stringRange.setPropertyType(propertyType);
                    // A new string range allows any length from 0 up to Long.MAX_VALUE.
                    stringRange.setMinLength((long)0);
                    stringRange.setMaxLength(Long.MAX_VALUE);
                    propertyType.add(stringRange);
                    dao = DataManager.getSharedInstance().getDaoSession().getStringRangeDao();
                } else if (DateRange.class == range) {
                    removeNonE3Ranges();
                    DateRange dateRange = new DateRange();
                    storedRange = dateRange;
                    dateRange.setPropertyType(propertyType);
                    propertyType.add(dateRange);
                    dao = DataManager.getSharedInstance().getDaoSession().getDateRangeDao();
                } else if (IntRange.class == range) {
                    removeNonE3Ranges();
                    IntRange intRange = new IntRange();
                    storedRange = intRange;
                    intRange.setPropertyType(propertyType);
                    // A new integer range starts at the full long span, so no value is excluded.
                    intRange.setMinValue(Long.MIN_VALUE);
                    intRange.setMaxValue(Long.MAX_VALUE);
                    propertyType.add(intRange);
                    dao = DataManager.getSharedInstance().getDaoSession().getIntRangeDao();
                } else if (DoubleRange.class == range) {
                    removeNonE3Ranges();
                    DoubleRange doubleRange = new DoubleRange();
                    storedRange = doubleRange;
                    doubleRange.setPropertyType(propertyType);
                    // most negative double, so no lower bound is imposed
                    doubleRange.setMinValue(-Double.MAX_VALUE);
                    doubleRange.setMaxValue(Double.MAX_VALUE);
                    propertyType.add(doubleRange);
                    dao = DataManager.getSharedInstance().getDaoSession().getDoubleRangeDao();
                } else if (BooleanRange.class == range) {
                    removeNonE3Ranges();
                    BooleanRange booleanRange = new BooleanRange();
                    storedRange = booleanRange;
                    booleanRange.setPropertyType(propertyType);
                    propertyType.add(booleanRange);
                    dao = DataManager.getSharedInstance().getDaoSession().getBooleanRangeDao();
                } else {
                    // Any other item, such as an unselected E3Range row, ends here without
                    // inserting anything.
                    return;
                }
                // The range is attached to the property type in memory first and then inserted
                // through its DAO; only then is the row marked selected.
                dao.insert(storedRange);
                setItemSelected(adapterPosition, true);
            }
        }
    }

    final void deleteProperty() {
        // Removes the property type from its object type, then leaves this page only if the popup
        // reports that it can pop.
        propertyType.getObjectType().remove(propertyType);
        if (listener.canPop()) {
            listener.popPage(true);
        }
    }

    private void removeNonE3Ranges() {
        // The loop runs over a copy, so changes that deleteCascade makes to the range list do not
        // disturb it.
        for (Range range : new ArrayList<Range>(propertyType.getRanges())) {
            if (!(range instanceof E3Range)) {
                range.deleteCascade();
                // Value-range rows are keyed by class, so indexOf with the range's class finds the
                // row, or returns -1 when it is not listed.
                int adapterPosition = getAdapter().indexOf(range.getClass());
                if (adapterPosition > -1) {
                    setItemSelected(adapterPosition, false);
                }
            }
        }
    }

    private void markExistingRanges() {
        // E3 ranges are found by instance and value ranges by class, matching how onLeave adds
        // their rows.
        for (Range range : propertyType.getRanges()) {
            int adapterPosition;
            if (range instanceof E3Range) {
                adapterPosition = getAdapter().indexOf(range);
                if (adapterPosition > -1) {
                    setItemSelected(adapterPosition, true);
                }
            } else {
                adapterPosition = getAdapter().indexOf(range.getClass());
                if (adapterPosition > -1) {
                    setItemSelected(adapterPosition, true);
                }
            }
        }
    }

    /**
     * Must be called before the page is shown: the list is built from the fields stored here, by
     * reusing onLeave.
     */
    public void initialize(PropertyType propertyType, NavigationPopup listener) {
        this.propertyType = propertyType;
        this.listener = listener;
        onLeave();
    }

    @Override
    public boolean isDirty() {
        return true;
    }

    @Override
    public void onLeave() {
        // editable fields, followed by the range section
        PropertyTypeListAdapter2 adapter = new PropertyTypeListAdapter2();
        adapter.setSectionListener(new RangeEditClickListener(this));
        adapter.setPropertyType(propertyType);

        // The five field rows use a null section; their editing goes through
        // PropertyTypeListAdapter2 and the editor action listeners.
        adapter.addItem("name", null);
        adapter.addItem("description", null);
        adapter.addItem("section", null);
        adapter.addItem("min", null);
        adapter.addItem("max", null);

        // Adding the rows in this order fixes the order of the value-range rows in the range
        // section.
        Class rangeClass = LinkRange.class;
        String range = getResources().getString(StringResources.range);
        adapter.addItem(rangeClass, range);
        rangeClass = StringRange.class;
        adapter.addItem(rangeClass, range);
        rangeClass = DateRange.class;
        adapter.addItem(rangeClass, range);
        rangeClass = IntRange.class;
        adapter.addItem(rangeClass, range);
        rangeClass = DoubleRange.class;
        adapter.addItem(rangeClass, range);
        rangeClass = BooleanRange.class;
        adapter.addItem(rangeClass, range);

        // Only E3 ranges get a row per instance; value ranges are shown through their class rows
        // above.
        for (Range pRange : propertyType.getRanges()) {
            if (!(pRange instanceof E3Range)) continue;
            adapter.addItem(pRange, range);
        }

        // The "new" row is added last so it ends the range section.
        adapter.addItem("new", range);

        setAdapter(adapter);

        // Marking must follow setAdapter, because positions are looked up in the newly set
        // adapter.
        markExistingRanges();
        super.onLeave();
    }

    @Override
    public PropertyTypeListAdapter2 getAdapter() {
        return (PropertyTypeListAdapter2)super.getAdapter();
    } 

    @Override
    public List<ImageButton> getLeftButtons() {
        return new ArrayList<ImageButton>();
    }

    @Override
    public List<ImageButton> getRightButtons() {
        List<ImageButton> buttons = new ArrayList<ImageButton>();
        // The delete button is offered only once a property type has been set.
        if (propertyType != null) {
            ImageButton deleteButton = new ImageButton(getContext());
            deleteButton.setBackgroundResource(DrawableIds.ic_menu_delete);
            deleteButton.setOnClickListener(new DeleteClickListener(this));
            buttons.add(deleteButton);
        }
        return buttons;
    }

    @Override
    public String getTitle() {
        if (propertyType != null) {
            // The title is the owning object type's name; before initialize it is the empty
            // string.
            return propertyType.getObjectType().getName();
        }
        return "";
    }
}
