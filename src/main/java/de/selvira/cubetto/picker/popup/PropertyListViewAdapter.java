/*
 * Builds the rows of an editing list for one object given by setObject. The rows are name and
 * description fields, section headers, one row per property type, presentations and the
 * presentation object type. getItemView picks the cell kind, keyboard input type and editor
 * listener from the item's type and, for property types, from their ranges. A bind*Cell helper
 * then fills in the title and current value from the object's properties, and each listener gets
 * this adapter and the item. refreshView drops a cached row and rebuilds it in place, so a changed
 * value can be shown.
 */
package de.selvira.cubetto.picker.popup;

import android.graphics.Bitmap;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.Logger;
import de.selvira.cubetto.render.IconResources;
import de.selvira.cubetto.e3.BooleanProperty;
import de.selvira.cubetto.e3.BooleanRange;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.DateProperty;
import de.selvira.cubetto.e3.DateRange;
import de.selvira.cubetto.e3.DoubleProperty;
import de.selvira.cubetto.e3.DoubleRange;
import de.selvira.cubetto.e3.DurationProperty;
import de.selvira.cubetto.e3.DurationRange;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.E3Range;
import de.selvira.cubetto.e3.IntProperty;
import de.selvira.cubetto.e3.IntRange;
import de.selvira.cubetto.e3.LinkProperty;
import de.selvira.cubetto.e3.LinkRange;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObjectType;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.e3.Range;
import de.selvira.cubetto.e3.StringProperty;
import de.selvira.cubetto.e3.StringRange;
import de.selvira.cubetto.view.list.ListItemView;
import de.selvira.cubetto.view.list.Section;
import de.selvira.cubetto.view.list.SectionedAdapter;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class PropertyListViewAdapter extends SectionedAdapter {

	/**
	 * The object whose values are shown. getItemView reads it for name, description and property
	 * rows, so setObject must run before those rows are built.
	 */
	de.selvira.cubetto.e3.Object object;

	/**
	 * Values localized for "key" are named in the device language; any other value uses the data
	 * manager's locale.
	 */
	private String localeFor(Localizable localizable) {
		if (localizable.isLocalizedForLocale("key")) {
			return Locale.getDefault().getLanguage();
		} else {
			return DataManager.getSharedInstance().getLocale();
		}
	}

	/**
	 * The box is cleared first, so an object without a BooleanProperty shows unchecked. The loop
	 * has no break, so with several BooleanProperty values the last one decides.
	 */
	private void bindBooleanCell(ListItemView cell, PropertyType propertyType, de.selvira.cubetto.e3.Object object) {
		cell.setTitle(propertyType.getName(Locale.getDefault().getLanguage()));
		CheckBox checkBox = cell.getCheckBox();
		checkBox.setChecked(false);
		for (Property property : object.getProperties(propertyType)) {
			if (property instanceof BooleanProperty) {
				checkBox.setChecked(((BooleanProperty) property).getValue());
			}
		}
	}

	/**
	 * Only the first DateProperty is shown, in the default-locale date style. A null date clears
	 * the detail, and if there is no DateProperty the detail is left untouched.
	 */
	private void bindDateCell(ListItemView cell, PropertyType propertyType, de.selvira.cubetto.e3.Object object) {
		cell.setTitle(propertyType.getName(Locale.getDefault().getLanguage()));
		for (Property property : object.getProperties(propertyType)) {
			if (property instanceof DateProperty) {
				DateFormat dateFormat = DateFormat.getDateInstance();
				Date date = ((DateProperty) property).getValue();
				cell.setDetail(date == null ? null : dateFormat.format(date));
				break;
			}
		}
	}

	private void bindDoubleCell(ListItemView cell, PropertyType propertyType, de.selvira.cubetto.e3.Object object) {
		cell.setTitle(propertyType.getName(Locale.getDefault().getLanguage()));
		for (Property property : object.getProperties(propertyType)) {
			if (property instanceof DoubleProperty) {
				Double doubleValue = ((DoubleProperty) property).getValue();
				String text = "";
				if (doubleValue != null)
					text = NumberFormat.getNumberInstance(Locale.getDefault()).format(doubleValue);
				cell.setEditText(text);
				break;
			}
		}
	}

	private void bindDurationCell(ListItemView cell, PropertyType propertyType, de.selvira.cubetto.e3.Object object) {
		cell.setTitle(propertyType.getName(Locale.getDefault().getLanguage()));
		for (Property property : object.getProperties(propertyType)) {
			if (property instanceof DurationProperty) {
				// Duration values are held as a Date and shown with the default time format.
				DateFormat dateFormat = DateFormat.getTimeInstance();
				Date date = ((DurationProperty) property).getValue();
				cell.setEditText(date == null ? null : dateFormat.format(date));
				break;
			}
		}
	}

	/**
	 * Joins every E3 value of this type into the detail line. A Localizable value adds its name.
	 * An E3Property value adds its object's name and, if its own value is Localizable, " / " and
	 * that name. For example, values Kitchen and (Door, Oak) give "Kitchen, Door / Oak".
	 */
	private void bindE3Cell(ListItemView cell, PropertyType propertyType, de.selvira.cubetto.e3.Object object) {
		cell.setTitle(propertyType.getName(Locale.getDefault().getLanguage()));

		String value = "";
		Bitmap bitmap = null;
		for (E3Property property : object.getE3Properties(propertyType)) {
			Object o = property.getValue();
			if (o instanceof Localizable) {
				Localizable localizable = (Localizable) o;
				String name = localizable.getName(localeFor(localizable));
				if (name != null) {
					if (value.length() > 0) {
						value += ", ";
					}
					value += name;
				}
				// The bitmap is overwritten on every Localizable value, so the icon comes from the
				// last one; if there are none, setBitmap receives null.
				bitmap = IconResources.createIcon(cell.getContext(), cell.getPreferredHeight(), cell.getPreferredHeight(), localizable);
			} else if (o instanceof E3Property) {
				if (value.length() > 0) {
					value += ", ";
				}

				E3Property e3Property = (E3Property) o;
				// The object of a nested E3Property is cast to Localizable to get its name.
				Localizable l = (Localizable) (e3Property.getObject());
				String objectName = l.getName(localeFor(l));
				if (objectName != null) {
					value += objectName;
				}

				Object o2 = e3Property.getValue();
				if (o2 instanceof Localizable) {
					if (objectName != null && objectName.length() > 0) {
						value += " / ";
					}
					Localizable localizable = (Localizable) o2;
					String name = localizable.getName(localeFor(localizable));
					if (name != null) {
						value += name;
					}
				}
			}
		}

		cell.setBitmap(bitmap);
		cell.setDetail(value);
	}

	private void bindIntCell(ListItemView cell, PropertyType propertyType, de.selvira.cubetto.e3.Object object) {
		cell.setTitle(propertyType.getName(Locale.getDefault().getLanguage()));
		for (Property property : object.getProperties(propertyType)) {
			if (property instanceof IntProperty) {
				Integer intValue = ((IntProperty) property).getValue();
				// A null value shows an empty field rather than the text "null".
				cell.setEditText(intValue == null ? "" : intValue.toString());
				break;
			}
		}
	}

	private void bindLinkCell(ListItemView cell, PropertyType propertyType, de.selvira.cubetto.e3.Object object) {
		cell.setTitle(propertyType.getName(Locale.getDefault().getLanguage()));
		// Only the first LinkProperty is shown; without one, the edit text is not set here.
		for (Property property : object.getProperties(propertyType)) {
			if (property instanceof LinkProperty) {
				cell.setEditText(((LinkProperty) property).getValue());
				break;
			}
		}
	}

	private void bindStringCell(ListItemView cell, PropertyType propertyType, de.selvira.cubetto.e3.Object object) {
		cell.setTitle(propertyType.getName(Locale.getDefault().getLanguage()));
		for (Property property : object.getProperties(propertyType)) {
			if (property instanceof StringProperty) {
				cell.setEditText(((StringProperty) property).getValue());
				break;
			}
		}
	}

	/**
	 * Only stores the reference; rows already in itemViews keep the previous object's values until
	 * they are rebuilt.
	 */
	public void setObject(de.selvira.cubetto.e3.Object value) {
		object = value;
	}

	/**
	 * A row already in itemViews for this position is returned as it is; refreshView removes the
	 * entry to force a rebuild.
	 */
	public ListItemView getItemView(int position, View convertView, ViewGroup parent) {
		Object obj = getItem(position);
		ListItemView view = itemViews.get(position);
		if (view != null)
			return view;

		if (obj instanceof String) {
			String key = (String) obj;
			// Plain strings are row keys matched case-insensitively. Any other string builds no
			// cell here and reaches the logged fallback at the end.
			if (key.equalsIgnoreCase("name")) {
				view = createItemView(position, parent, false, false, 1);
				view.setOnEditorActionListener(new NameEditListener(this));
				view.setTitle(view.getResources().getString(StringResources.name));
				String name = object.getName();
				view.setEditText(name);
			} else if (key.equalsIgnoreCase("description")) {
				view = createItemView(position, parent, false, false, 1);
				view.setOnEditorActionListener(new InformationEditListener(this));
				view.setTitle(view.getResources().getString(StringResources.description));
				String name = object.getInformation();
				view.setEditText(name);
			}
		} else if (obj instanceof Section) {
			view = createItemView(position, parent, false, false, 4);
			String text = ((Section) obj).getTitle();
			view.setTitle(text);
		} else if (obj instanceof PropertyType && ((PropertyType) obj).hasValueWithUnit()) {
			view = createItemView(position, parent, true, false, 1);
			PropertyType propertyType = (PropertyType) obj;
			// Value-with-unit rows walk every range without stopping, so each matching range
			// attaches its listener and binds in turn, and a later range can overwrite what an
			// earlier one set.
			for (Range range : propertyType.getRanges()) {
				if (range instanceof StringRange) {
					view.setOnEditorActionListener(new StringValueEditListener(this, obj));
					view.setDisclosureVisible(true);
					bindStringCell(view, propertyType, object);
				} else if (range instanceof IntRange) {
					// Int fields take digits only, while double fields also allow a sign and a
					// decimal point.
					view.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
					view.setOnEditorActionListener(new IntValueFieldListener(this, obj));
					view.setDisclosureVisible(true);
					bindIntCell(view, propertyType, object);
				} else if (range instanceof DoubleRange) {
					view.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					view.setOnEditorActionListener(new DoubleValueFieldListener(this, obj));
					view.setDisclosureVisible(true);
					bindDoubleCell(view, propertyType, object);
				} else if (range instanceof E3Range) {
					// An E3 range here only fills the detail with the joined value names, without
					// the icon or the nested object/value pairs that bindE3Cell adds.
					String value = "";
					for (E3Property property : object.getE3Properties(propertyType)) {
						Object o = property.getValue();
						if (o instanceof Localizable) {
							Localizable localizable = (Localizable) o;
							String name = localizable.getName(localeFor(localizable));
							if (name != null) {
								if (value.length() > 0) {
									value += ", ";
								}
								value += name;
							}
						}
					}
					view.setDetail(value);
				}
			}
		} else if (obj instanceof PropertyType) {
			PropertyType propertyType = (PropertyType) obj;
			// Without a unit, the first range of a known kind decides the cell and the loop stops.
			// If none matches, view stays null and the check below builds a plain titled cell.
			for (Range range : propertyType.getRanges()) {
				if (range instanceof BooleanRange) {
					view = createItemView(position, parent, false, false, 3);
					view.getCheckBox().setOnClickListener(new BooleanValueClickListener(this, obj));
					bindBooleanCell(view, propertyType, object);
					break;
				} else if (range instanceof StringRange) {
					view = createItemView(position, parent, false, false, 1);
					view.setOnEditorActionListener(new StringValueFieldListener(this, obj));
					bindStringCell(view, propertyType, object);
					break;
				} else if (range instanceof LinkRange) {
					view = createItemView(position, parent, false, true, 1);
					view.setDisclosureVisible(true);
					view.setOnEditorActionListener(new LinkValueEditListener(this, obj));
					bindLinkCell(view, propertyType, object);
					break;
				} else if (range instanceof E3Range) {
					E3Range e3Range = (E3Range) range;
					// A range with a property-type range shows the edit control; otherwise the row
					// shows a disclosure marker.
					if (e3Range.getPropertyTypeRange() != null) {
						view = createItemView(position, parent, true, false, 0);
						view.setEditVisible(true);
					} else {
						view = createItemView(position, parent, true, false, 0);
						view.setDisclosureVisible(true);
					}
					bindE3Cell(view, propertyType, object);
					break;
				} else if (range instanceof DateRange) {
					view = createItemView(position, parent, true, false, 0);
					view.setEditVisible(true);
					bindDateCell(view, propertyType, object);
					break;
				} else if (range instanceof DurationRange) {
					view = createItemView(position, parent, false, false, 1);
					// Durations are typed with a time keyboard and handed to
					// DurationValueEditListener.
					view.getEditText().setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
					view.setOnEditorActionListener(new DurationValueEditListener(this, obj));
					bindDurationCell(view, propertyType, object);
					break;
				} else if (range instanceof IntRange) {
					view = createItemView(position, parent, false, false, 1);
					view.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
					view.setOnEditorActionListener(new IntValueEditListener(this, obj));
					bindIntCell(view, propertyType, object);
					break;
				} else if (range instanceof DoubleRange) {
					view = createItemView(position, parent, false, false, 1);
					view.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					view.setOnEditorActionListener(new DoubleValueEditListener(this, obj));
					bindDoubleCell(view, propertyType, object);
					break;
				}
			}
			if (view == null) {
				view = createItemView(position, parent, false, false, 0);
				view.setTitle(((PropertyType) obj).getName());
			}

		} else if (obj instanceof Presentation) {
			// Presentation rows show their plain name and an edit control.
			view = createItemView(position, parent, true, false, 5);
			view.setEditVisible(true);
			view.setTitle(((Presentation) obj).getName());
		} else if (obj instanceof PresentationObjectType) {
			view = createItemView(position, parent, true, false, 0);
			view.setDisclosureVisible(true);
			view.setTitle(view.getResources().getString(StringResources.type));
			// The title is a fixed string resource and the detail is the type's name in the device
			// language.
			view.setDetail(((PresentationObjectType) obj).getName(Locale.getDefault().getLanguage()));
		}

		// Any item no branch handled, including null, gets a logged placeholder row, titled with
		// its toString when it is not null.
		if (view == null) {
			Logger.logAndTrack("PropertyListViewAdapter.getView creating empty cell");
			view = createItemView(position, parent, true, false, 0);
			if (obj != null)
				view.setTitle(obj.toString());
		}
		return view;
	}

	/**
	 * Rebinds one row: the cached view is dropped, built again from the current values and put in
	 * the old view's place in its container.
	 */
	public void refreshView(int position, View convertView, ViewGroup parent) {
		// Removing the cache entry first makes getItemView build a fresh view from current values
		// instead of returning the old one.
		ListItemView old = itemViews.remove(position);
		ListItemView view = getItemView(position, convertView, parent);
		// The new view takes the old one's index and layout params, so the row keeps its place. If
		// the old view had no ViewGroup parent, nothing is swapped.
		if (old != null && old.getParent() instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) old.getParent();
			int index = group.indexOfChild(old);
			group.removeViewAt(index);
			group.addView(view, index, old.getLayoutParams());
		}
	}

}
