/*
 * Flattens titled Sections into ListView positions: each section takes one header position,
 * followed by one position per item. For example, section A with two items and section B with one
 * give positions A, a1, a2, B, b1 and a count of 5. getItem, getSectionForPosition,
 * getPositionForSection and indexOf each repeat this walk. Sections are created on demand by
 * title, and removeItem drops any section it empties. createItemView builds row views, keeps them
 * by position for updateSelection, and attaches touch listeners that report to the item and
 * section listeners.
 */
package de.selvira.cubetto.view.list;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import de.selvira.cubetto.editor.PresentationListAdapter;
import de.selvira.cubetto.editor.ThemeUtils;

public class SectionedAdapter extends BaseAdapter implements PresentationListAdapter, SectionIndexer {

	private List<Section> sections;
	private ItemListener itemListener;
	private SectionListener sectionListener;
	/**
	 * Filled by createItemView. A later view for the same position replaces the earlier one, and
	 * updateSelection reads the entry for its position.
	 */
	protected HashMap<Integer, ListItemView> itemViews = new HashMap<Integer, ListItemView>();

	public SectionedAdapter() {
		sections = new ArrayList<Section>();
	}

	/**
	 * Refresh the background highlight based on the item checked state
	 * 
	 * @param position
	 * @param viewGroup
	 */
	protected void updateSelection(int position, ViewGroup viewGroup) {
		if (!(viewGroup instanceof ListView)) {
			return;
		}
		// Highlight selected item by selecting right drawable
		ListItemView listItemView = itemViews.get(position);
		StateListDrawable stateListDrawable = (StateListDrawable) viewGroup.getContext().getResources()
				.getDrawable(android.R.drawable.list_selector_background);
		stateListDrawable.selectDrawable(3);
		Drawable drawable = stateListDrawable.getCurrent();

		// Checked rows get the chosen drawable and all other rows are reset to transparent, so a
		// reused row loses an old highlight.
		if (((ListView) viewGroup).isItemChecked(position)) {
			listItemView.setBackgroundDrawable(drawable);
		} else {
			listItemView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Attach the touch listener for the disclosure image for this item
	 * 
	 * @param itemView
	 * @param position
	 */
	private void attachDisclosureTouch(final ListItemView itemView, final int position) {

		if (getItemListener() != null) {
			// Attached only if an item listener is set when the view is created; a listener set
			// later does not reach this view.
			itemView.getDisclosureImageView().setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final View fv = v;
					// Consuming DOWN dims the image while it is pressed and makes the later UP and
					// CANCEL events arrive here.
					if (event.getAction() == MotionEvent.ACTION_DOWN && getItemListener() != null) {
						fv.setAlpha(0.4f);
						return true;
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						fv.setAlpha(1.0f);
						return true;
					} else if (event.getAction() == MotionEvent.ACTION_UP && getItemListener() != null) {
						fv.setAlpha(1.0f);
						// onItemSelected runs 200 ms later, and the listener is looked up again at
						// that moment; the UP itself returns false.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								getItemListener().onItemSelected(position);
							}

						}, 200);

					}
					return false;

				}

			});
		}
	}

	/**
	 * Attach a touch listener for the whole list item
	 * 
	 * @param itemView
	 * @param position
	 */
	protected void attachTouchListener(final View itemView, final int position) {
		// Uses the same press pattern as the disclosure image, but for the whole row: the pressed
		// colour becomes the background, and onSectionSelected is called 200 ms after UP.
		if (getSectionListener() != null)
			itemView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final View fv = v;
					if (event.getAction() == MotionEvent.ACTION_DOWN && getSectionListener() != null) {
						fv.setBackgroundColor(ThemeUtils.pressedColor);
						return true;
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						fv.setBackgroundColor(Color.TRANSPARENT);
						return true;
					} else if (event.getAction() == MotionEvent.ACTION_UP && getSectionListener() != null) {

						fv.setBackgroundColor(Color.TRANSPARENT);
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								getSectionListener().onSectionSelected(position);
							}

						}, 200);

					}
					return false;

				}

			});
	}

	/**
	 * Sort the sections by their title and return them
	 * 
	 * @return
	 */
	protected List<Section> sortSections() {
		// Sorts in place and returns the same list. Titles compare with String.compareTo, which is
		// case-sensitive, and null titles sort first, which is also where getSection inserts them.
		Collections.sort(sections, new Comparator<Section>() {

			@Override
			public int compare(Section first, Section second) {
				if (first.getTitle() == null)
					return second.getTitle() == null ? 0 : -1;
				if (second.getTitle() == null)
					return 1;
				return first.getTitle().compareTo(second.getTitle());
			}

		});
		return sections;
	}

	public interface ItemListener {
		void onItemSelected(int position);
	}

	public interface SectionListener {
		void onSectionSelected(int position);

	}

	@Override
	public Object getItem(int position) {
		// Each section's header is checked before its items. A negative position, or one at or
		// past getCount(), returns null.
		int p = 0;
		for (int s = 0; s < sections.size(); s++) {
			if (p == position)
				return sections.get(s);
			p++;
			for (int i = 0; i < sections.get(s).getItems().size(); i++) {
				if (p == position)
					return sections.get(s).getItems().get(i);
				p++;
			}
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof Section ? 1 : 0;
	}

	@Override
	public int getCount() {
		// Each section adds one header plus its items, so an empty section still counts its
		// header.
		int p = 0;
		for (Section section : sections) {
			p++;
			p += section.getItems().size();
		}
		return p;
	}

	public ItemListener getItemListener() {
		return itemListener;
	}

	@Override
	public int getPositionForSection(int arg0) {
		// Returns the header position of section arg0: with A (2 items) and B (1), section 1 gives
		// 3. An index past the last section gives getCount().
		int p = 0;
		for (int s = 0; s < sections.size(); s++) {
			if (s == arg0)
				return p;
			p++;
			p += sections.get(s).getItems().size();
		}
		return p;
	}

	public SectionListener getSectionListener() {
		return sectionListener;
	}

	@Override
	public int getSectionForPosition(int arg0) {
		// Returns the section that owns a header or item position: position 4 in the example above
		// gives 1. Positions outside the list give 0.
		int p = 0;
		for (int s = 0; s < sections.size(); s++) {
			if (p == arg0)
				return s;
			p++;
			for (int i = 0; i < sections.get(s).getItems().size(); i++) {
				if (p == arg0)
					return s;
				p++;
			}
		}
		return 0;
	}

	@Override
	public Section[] getSections() {
		if (sections == null || sections.size() == 0)
			return new Section[0];
		Section[] array = new Section[sections.size()];

		for (int i = 0; i < sections.size(); i++) {
			array[i] = sections.get(i);
		}

		return array;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	public ListItemView getItemView(int position, View convertView, ViewGroup parent) {
		throw null;
	}

	/**
	 * Matches by identity (==), so an equal but distinct object is not found, and -1 is returned.
	 */
	public int indexOf(Object anObject) {
		int p = 0;
		for (int s = 0; s < sections.size(); s++) {
			if (anObject == sections.get(s))
				return p;
			p++;
			for (int i = 0; i < sections.get(s).getItems().size(); i++) {
				if (anObject == sections.get(s).getItems().get(i))
					return p;
				p++;
			}
		}
		return -1;

	}

	public void setItemListener(ItemListener itemListener) {
		this.itemListener = itemListener;
	}

	public void setSectionListener(SectionListener sectionListener) {
		this.sectionListener = sectionListener;
	}
	
	public void addItem(Object item, String sectionTitle) {
		getSection(sectionTitle).getItems().add(item);		
	}

	/**
	 * Titles match with equals, and null matches only null. A new section gets an empty list; an
	 * untitled one goes first and any other is appended, so order follows creation until
	 * sortSections runs.
	 */
	public Section getSection(String title)
	{		
		for (Section section : sections) {
			if ((title == null && section.getTitle() == null) || (title != null && title.equals(section.getTitle())))
				return section;						
		}
		
		Section newSection = new Section();		
		newSection.setTitle(title);
		newSection.setItems(new ArrayList());
		
		if (title == null)
			sections.add(0, newSection);
		else
			sections.add(newSection);
		
		return newSection;		
	}
	
	/**
	 * List.remove takes out the first equal occurrence in each section that contains the item.
	 * Emptied sections are removed after the loop, because removing them inside the for-each would
	 * throw ConcurrentModificationException.
	 */
	public void removeItem(Object item) {
		List<Section> removeSections = new ArrayList<Section>();
		for (Section section : sections) {
			if (section.getItems().contains(item)) {
				section.getItems().remove(item);
				if (section.getItems().isEmpty()) {
					removeSections.add(section);
				}
			}
		}
		for (Section section : removeSections) {
			sections.remove(section);			
		}
	}

	@Override
	public void onDataChanged() {
		// Nothing to do
		
	}
	
	/**
	 * hasImage attaches the whole-row listener that reports onSectionSelected. hasEditText
	 * attaches the disclosure-image listener that reports onItemSelected, so it needs a mode that
	 * has a disclosure image.
	 */
	protected ListItemView createItemView(final int position, ViewGroup parent, final boolean hasImage, final boolean hasEditText, int mode) {
		ListItemView itemView = new ListItemView(parent.getContext(), mode);
		itemViews.put(position, itemView);
		
		if (hasImage) {
			attachTouchListener((View) itemView, position);
		}
		
		if (hasEditText) {
			attachDisclosureTouch(itemView, position);
		}
		
		
		return itemView;
		
	}
}
