/*
 * Builds the rows of a sectioned list for editing a PropertyType. There are text fields for name,
 * description, group, minimum and maximum, plus section headers, a "new" row, and range rows given
 * either as E3Range objects or as range classes. Each edit field sends its editor actions to a
 * listener built with this adapter. A row already cached in itemViews for a position is reused,
 * and an item that matches no case still gets a generic row titled by its toString.
 */
package de.selvira.cubetto.propertyedit;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.e3.BooleanRange;
import de.selvira.cubetto.e3.DateRange;
import de.selvira.cubetto.e3.DoubleRange;
import de.selvira.cubetto.e3.DurationRange;
import de.selvira.cubetto.e3.E3Range;
import de.selvira.cubetto.e3.IntRange;
import de.selvira.cubetto.e3.LinkRange;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.e3.StringRange;
import de.selvira.cubetto.view.list.ListItemView;
import de.selvira.cubetto.view.list.Section;
import de.selvira.cubetto.view.list.SectionedAdapter;

import java.util.Locale;

public class PropertyTypeListAdapter2 extends SectionedAdapter {

  /**
   * Must be set before rows for name, description, section, min or max are built, since those read
   * it with no null check.
   */
  PropertyType propertyType;

  public void setPropertyType(PropertyType propertyType) {
    this.propertyType = propertyType;
  }


  @Override
  public ListItemView getItemView(int position, View convertView, ViewGroup parent) {
    Object item = this.getItem(position);
    // A cached row is returned before the item is inspected, so a different item at the same
    // position keeps the old row.
    ListItemView v = itemViews.get(position);
    if (v != null) {  // if cached, use that
      return v;
    }
    if (item instanceof String) {
      String sitem = (String) item;
      // Field rows match case-insensitively, so "Name" and "NAME" both build the name row.
      if (sitem.equalsIgnoreCase("name")) {
        v = createItemView(position, parent, false, false, 1);
        v.setFocusable(false);
        v.setOnEditorActionListener(new NameEditorActionListener(this));
        v.setTitle(v.getResources().getString(StringResources.name));
        v.setEditText(propertyType.getName());
      } else if (sitem.equalsIgnoreCase("description")) {
        v = createItemView(position, parent, false, false, 1);
        v.setOnEditorActionListener(new DescriptionEditorActionListener(this));
        v.setTitle(v.getResources().getString(StringResources.description));
        v.setEditText(propertyType.getInformation());
      } else if (sitem.equalsIgnoreCase("section")) {
        v = createItemView(position, parent, false, false, 1);
        v.setOnEditorActionListener(new GroupEditorActionListener(this));
        v.setTitle(v.getResources().getString(StringResources.propertytype_section));
        v.setEditText(propertyType.getGroup());
      } else if (sitem.equalsIgnoreCase("min")) {
        v = createItemView(position, parent, false, false, 1);
        // TYPE_CLASS_NUMBER without flags gives plain unsigned whole-number input, with no sign or
        // decimal point.
        v.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        v.setOnEditorActionListener(new MinEditorActionListener(this));
        v.setTitle(v.getResources().getString(StringResources.propertytype_min));
        // A missing minimum is passed as null instead of calling toString on it.
        if (propertyType.getMin() == null) {
          v.setEditText(null);
        } else {
          v.setEditText(propertyType.getMin().toString());
        }
      } else if (sitem.equalsIgnoreCase("max")) {
        v = createItemView(position, parent, false, false, 1);
        v.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        v.setOnEditorActionListener(new MaxEditorActionListener(this));
        v.setTitle(v.getResources().getString(StringResources.propertytype_max));
        if (propertyType.getMax() == null) {
          v.setEditText(null);
        } else {
          v.setEditText(propertyType.getMax().toString());
        }
      } else if ("new".equals(item)) {
        v = createItemView(position, parent, true, false, 5);
        v.setDisclosureVisible(true);
        v.setTitle(v.getResources().getString(StringResources.neww));
      }
    } else if (item instanceof Section) {
      v = createItemView(position, parent, false, false, 4);
      v.setTitle(((Section) item).getTitle());
    } else if (item instanceof E3Range) {
      v = createItemView(position, parent, true, false, 5);
      final Localizable range = ((E3Range) item).getE3TypeRange();
      // The title is the range's name in the device language code, e.g. "de"; with no range, or no
      // name in that language, the row gets no title.
      if (range != null && range.getName(Locale.getDefault().getLanguage()) != null) {
        v.setTitle(range.getName(Locale.getDefault().getLanguage()));
      }
    } else if (item instanceof Class) {
      v = createItemView(position, parent, true, false, 5);
      // Class items are compared by identity against the known range classes; any other class is
      // titled by its simple name, so a class Foo gives "Foo".
      if (item == BooleanRange.class) {
        v.setTitle(v.getResources().getString(StringResources.BooleanRange));
      } else if (item == DateRange.class) {
        v.setTitle(v.getResources().getString(StringResources.DateRange));
      } else if (item == DoubleRange.class) {
        v.setTitle(v.getResources().getString(StringResources.DoubleRange));
      } else if (item == DurationRange.class) {
        v.setTitle(v.getResources().getString(StringResources.DurationRange));
      } else if (item == IntRange.class) {
        v.setTitle(v.getResources().getString(StringResources.IntRange));
      } else if (item == StringRange.class) {
        v.setTitle(v.getResources().getString(StringResources.StringRange));
      } else if (item == LinkRange.class) {
        v.setTitle(v.getResources().getString(StringResources.LinkRange));
      } else {
        String name = ((Class) item).getSimpleName();
        v.setTitle(name);
      }
    }

    // failsafe: always return a view
    if (v == null) {
      Logger.logAndTrack("PropertyTypeListViewAdapter.getView creating empty cell");
      v = createItemView(position, parent, true, false, 0);
      if (item != null) {
        v.setTitle(item.toString());
      }
    }

    return v;
  }
}
