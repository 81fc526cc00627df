/*
 * Shows a SectionedAdapter's item views inside a ScrollView by adding all of them to one vertical
 * LinearLayout. layoutItems builds a six-column grid when every item is image-only or in mode 4,
 * and a single column with platform dividers otherwise. Selection is shown by swapping an item's
 * background, and selectItemAndRun clears it 50 ms later through DeselectItemRunnable. setAdapter
 * must be called before layout or any selection method, since these dereference getAdapter()
 * without a null check.
 */
package de.selvira.cubetto.view.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import de.selvira.cubetto.editor.ThemeUtils;

public class AdapterScrollView extends ScrollView {

	private LinearLayout container;
	private SectionedAdapter adapter;

	public AdapterScrollView(Context context) {
		super(context);
		// This is the single child a ScrollView allows; every item, row and divider is added to
		// it.
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected void selectItem(int position) {
		selectItemAndRun(position, null);
	}

	/**
	 * The action is posted with no delay, so it is queued ahead of the 50 ms deselection.
	 */
	protected void selectItemAndRun(int position, Runnable action) {
		setItemSelected(position, true);
		// briefly highlight the item, then deselect it again
		postDelayed(new DeselectItemRunnable(this, position), 50);
		if (action != null) {
			post(action);
		}
	}

	/**
	 * Selected items get the theme's selector drawable as background and unselected ones a
	 * transparent colour; a null view for the position is ignored.
	 */
	public void setItemSelected(int position, boolean selected) {
		View pressedView = getAdapter().getItemView(position, this, this);
		if (pressedView != null) {
			pressedView.setSelected(selected);
			getAdapter().getItemView(position, this, this);
			if (pressedView.isSelected()) {
				pressedView.setBackgroundDrawable(ThemeUtils.getSelectorDrawable(getContext()));
			} else {
				pressedView.setBackgroundColor(Color.TRANSPARENT);
			}
			pressedView.invalidate();
		}
	}

	public boolean isDirty() {
		return false;
	}

	public void onLeave() {
		// Every child is removed before rebuilding, because layoutItems only appends and would
		// otherwise add the items a second time.
		container.removeAllViews();
		layoutItems();
	}

	protected boolean isItemSelected(int position) {
		View view = getAdapter().getItemView(position, this, this);
		return view != null && view.isSelected();
	}

	public void layoutItems() {
		ListView stub = new ListView(getContext());
		// borrow the platform list divider
		Drawable theDivider = stub.getDivider();
		int theDividerHeight = stub.getDividerHeight();

		// Grid mode needs at least one item, and every item must be image-only (no text, has an
		// image) or in mode 4. A single text item switches the whole adapter to list mode. An
		// empty adapter takes the list path, which adds nothing.
		boolean useGridMode = getAdapter().getCount() > 0;
		if (useGridMode) {
			for (int i = 0; i < getAdapter().getCount(); i++) {
				ListItemView item = getAdapter().getItemView(i, null, this);
				if (!item.hasText() && item.hasImage() || item.getMode() == 4) {
					useGridMode &= true;
				} else {
					useGridMode &= false;
				}
			}
		}
		if (useGridMode) {
			// Each grid item gets weight 1/6 of its row. For example, eight image items give one
			// full row of six, then a row of two followed by four padding items.
			int columnCount = 6;
			int column = 0;
			LinearLayout row = null;
			for (int i = 0; i < getAdapter().getCount(); i++) {
				ListItemView view = getAdapter().getItemView(i, null, this);
				// items in mode 4 take a full row
				if (view.getMode() == 4) {
					container.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					// Marking the row as full makes the next ordinary item open a new row below
					// the full-width item.
					column = columnCount;
				} else {
					if (column == columnCount || row == null) {
						row = new LinearLayout(getContext());
						row.setOrientation(LinearLayout.HORIZONTAL);
						container.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
						column = 0;
					}
					row.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
							1.f / columnCount));
					column++;
				}
			}
			// Pads the last row with blank 50x50 items so its items keep the same width as those
			// above. If the last item is in mode 4, column equals columnCount and nothing is added.
			for (; column < columnCount; column++) {
				ListItemView stub2 = new ListItemView(getContext(), 0);
				stub2.setBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
				row.addView(stub2, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						1.f / columnCount));
			}
		} else {
			for (int i = 0; i < getAdapter().getCount(); i++) {
				ListItemView item = getAdapter().getItemView(i, null, this);
				container.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
				// A divider follows each item except the first and the last; with four items,
				// dividers come after items 1 and 2, counting from zero.
				if (i > 0 && i < getAdapter().getCount() - 1) {
					View divider = new View(getContext());
					divider.setMinimumHeight(theDividerHeight);
					divider.setBackgroundDrawable(theDivider);
					container.addView(divider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
				}
			}
		}
	}

	public SectionedAdapter getAdapter() {
		return adapter;
	}

	protected ViewGroup getContentView() {
		return container;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getAdapter().getCount(); i++) {
			getAdapter().getItemView(i, null, this);
		}
		super.onLayout(changed, l, t, r, b);
	}

	public void setAdapter(SectionedAdapter adapter) {
		this.adapter = adapter;
	}
}
