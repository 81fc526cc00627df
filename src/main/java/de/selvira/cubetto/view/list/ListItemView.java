/*
 * Builds one list row whose child views depend on the integer mode passed to the constructor; an
 * adapter then fills them through the setters. Each setter checks that its view exists, because
 * the modes create different views: 3 and 4 have no disclosure image, only 1 has an edit field,
 * and only 3 has a check box. The package-visible editText and editorActionListener fields are
 * shared by the three listeners attached in mode 1: a tap makes the field focusable, focus shows
 * the keyboard, and Done or loss of focus reports to the listener.
 */
package de.selvira.cubetto.view.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.selvira.cubetto.drawables.DrawableIds;
import de.selvira.cubetto.editor.ThemeUtils;

@SuppressLint("ViewConstructor")
public class ListItemView extends LinearLayout {	

	/**
	 * Holds the itemType from the constructor. setTitle reads it to wrap titles in mode 1 and to
	 * hide untitled headers in mode 4.
	 */
	private int mode;

	private TextView titleView;
	private TextView detailView;
	private ImageView imageView;
	private ImageView disclosureImageView;
	private CheckBox checkBox;
	/**
	 * Set through setOnEditorActionListener and read by EditorDoneListener and
	 * FocusKeyboardListener, which both allow for null.
	 */
	TextView.OnEditorActionListener editorActionListener;

	ClearableEditText editText;

	public ListItemView(Context context, int itemType) {
		super(context);
		this.mode = itemType;
	
		setOrientation(LinearLayout.HORIZONTAL);
		int preferredPaddingLeft = (int) ThemeUtils.getThemeDimension(getContext(),
				android.R.attr.listPreferredItemPaddingLeft);
		int preferredPaddingRight = (int) ThemeUtils.getThemeDimension(getContext(),
				android.R.attr.listPreferredItemPaddingRight);
		int preferredListItemHeight = (int) ThemeUtils.getThemeDimension(getContext(),
				android.R.attr.listPreferredItemHeightSmall);

		// The small preferred row height is scaled by the user's font size: 48 px at fontScale 1.3
		// gives a minimum of 62 px.
		setMinimumHeight((int) (preferredListItemHeight * getResources().getConfiguration().fontScale));

		LinearLayout.LayoutParams disclosureParams;

		// Modes 0, 1, 2 and 5 fall through to the shared addView of the disclosure image at the
		// end. Modes 3 and 4 return early without one, and any other mode returns with an empty
		// row.
		if (itemType == 0) {
			// Title with detail line, image and disclosure
			LinearLayout verticalLayout = new LinearLayout(context);
			verticalLayout.setOrientation(LinearLayout.VERTICAL);
			// Weight 1 gives the title and detail column all the width the image and disclosure
			// columns leave, since those have weight 0.01.
			addView(verticalLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					1.0f));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(preferredPaddingLeft, 2, preferredPaddingRight, 0);

			titleView = new TextView(context);
			ThemeUtils.applyTextAppearance(titleView, android.R.attr.textAppearanceMedium);

			verticalLayout.addView(titleView, params);

			LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			detailParams.setMargins(preferredPaddingLeft, 0, preferredPaddingRight, 2);

			detailView = new TextView(context);
			ThemeUtils.applyTextAppearance(detailView, android.R.attr.textAppearanceSmall);

			verticalLayout.addView(detailView, detailParams);

			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					preferredListItemHeight, 0.01f);
			imageView = new ImageView(context);
			imageView.setPadding(2, 2, 2, 2);

			addView(imageView, imageParams);

			// With CENTER_INSIDE, larger images are scaled down to fit one row height and smaller
			// ones are centred unscaled.
			imageView.setMaxHeight(preferredListItemHeight);
			imageView.setScaleType(ScaleType.CENTER_INSIDE);

			disclosureParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, 0.01f);
			disclosureImageView = new ImageView(context);

		} else if (itemType == 5) {
			// Title with disclosure
			titleView = new TextView(context);
			ThemeUtils.applyTextAppearance(titleView, android.R.attr.textAppearanceMedium);

			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
			titleParams.setMargins(preferredPaddingLeft, 2, preferredPaddingRight, 2);

			addView(titleView, titleParams);

			disclosureParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, 0.00f);
			disclosureImageView = new ImageView(context);

		} else if (itemType == 3) {
			// Title with a check box at the right edge
			RelativeLayout elementLayout = new RelativeLayout(context);

			addView(elementLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			titleView = new TextView(context);
			ThemeUtils.applyTextAppearance(titleView, android.R.attr.textAppearanceMedium);

			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			titleParams.setMargins(preferredPaddingLeft, 2, preferredPaddingRight, 2);

			elementLayout.addView(titleView, titleParams);

			RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			checkBoxParams.setMargins(preferredPaddingLeft, 0, preferredPaddingRight, 0);

			checkBox = new CheckBox(context);
			elementLayout.addView(checkBox, checkBoxParams);
			// Returning here skips the disclosure image, so getDisclosureImageView gives null for
			// check box rows.
			return;

		} else if (itemType == 2) {
			// Image, title and disclosure
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, 0.0f);
			imageParams.setMargins(preferredPaddingLeft, 2, preferredPaddingRight, 2);
			imageView = new ImageView(context);
			imageView.setScaleType(ScaleType.CENTER_INSIDE);
			imageView.setPadding(2, 2, 2, 2);

			addView(imageView, imageParams);

			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, 1.0f);
			titleParams.setMargins(preferredPaddingLeft, 2, preferredPaddingRight, 2);
			titleView = new TextView(context);
			ThemeUtils.applyTextAppearance(titleView, android.R.attr.textAppearanceMedium);
			titleView.setGravity(Gravity.CENTER_VERTICAL);

			addView(titleView, titleParams);

			disclosureParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, 0.0f);
			disclosureImageView = new ImageView(context);

		} else if (itemType == 4) {
			// Section title - category view
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			titleView = new TextView(context);
			ThemeUtils.applyTextAppearance(titleView, android.R.attr.textAppearanceSmall);
			titleView.setGravity(Gravity.CENTER_VERTICAL);
			titleView.setAllCaps(true);
			titleView.setPadding(preferredPaddingLeft, 0, preferredPaddingRight, 2);
			titleView.setBackgroundColor(ThemeUtils.dividerColor);
			titleView.setEnabled(false);
			this.addView(titleView, params);
		
			// Halves the row minimum set above, for example from 62 px to 31 px, so headers are
			// shorter than normal rows.
			setMinimumHeight(getSuggestedMinimumHeight() / 2);
			return;
		}  
		else if (itemType == 1) {
			// Two-line title with an editable value
			titleView = new TextView(context);
			titleView.setSingleLine();
			ThemeUtils.applyTextAppearance(titleView, android.R.attr.textAppearanceMedium);
			titleView.setGravity(Gravity.TOP | Gravity.START);
			// Turning single-line off and fixing the title at exactly two lines leaves room for
			// the line break that wrapTitle inserts.
			titleView.setSingleLine(false);
			titleView.setMinLines(2);
			titleView.setMaxLines(2);
			titleView.setLines(2);

			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, 0.0f);
			titleParams.setMargins(preferredPaddingLeft, 2, preferredPaddingRight, 2);
			addView(titleView, titleParams);

			editText = new ClearableEditText(context);
			editText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			editText.setSingleLine();

			// The field starts unfocusable, so touching the row neither takes focus nor opens the
			// keyboard. TouchFocusListener enables focus on a completed tap, and
			// FocusKeyboardListener disables it again when focus is lost.
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);

			editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editText.setOnTouchListener(new TouchFocusListener(this));
			editText.setOnEditorActionListener(new EditorDoneListener(this));
			editText.setOnFocusChangeListener(new FocusKeyboardListener(this));

			LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, 1.0f);
			editTextParams.setMargins(preferredPaddingLeft, 2, preferredPaddingRight, 2);

			addView(editText, editTextParams);

			detailView = new TextView(context);
			// Stays hidden until setDetail receives a non-null text.
			detailView.setVisibility(View.GONE);
			ThemeUtils.applyTextAppearance(detailView, android.R.attr.textAppearanceSmall);
			detailView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

			// Weight 0 keeps the detail at its own width and leaves the spare width to the edit
			// field.
			addView(detailView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0));

			disclosureParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, 0.0f);
			disclosureImageView = new ImageView(context);


		} else {
			return;
		}
		addView(disclosureImageView, disclosureParams);
	}

	/**
	 * Titles of 20 or more characters get one line separator after the space, period or hyphen
	 * nearest the middle; at each distance the left side is tried before the right. Null, shorter
	 * or unbreakable titles come back unchanged. Example: "Maximum Speed Setting" has length 21
	 * and centre 10; distances 0 to 2 find no match, and at distance 3 index 7 is a space, giving
	 * "Maximum " over "Speed Setting".
	 */
	private String wrapTitle(String value) {
		if (value == null || value.length() < 20) {
			return value;
		}

		final int centerPosition = value.length() / 2;

		// Break after the space, . or - nearest to the middle
		for (int i = 0; i < centerPosition; i++) {
			String leftPart = value.substring(centerPosition - i, centerPosition - i + 1);
			if (leftPart.equals(" ") || leftPart.equals(".") || leftPart.equals("-")) {
				// The separator goes after the matched character, so the space, period or hyphen
				// ends the first line.
				return value.substring(0, centerPosition - i + 1) + System.getProperty("line.separator") + value.substring(centerPosition - i + 1, value.length());
			}

			String rightPart = value.substring(centerPosition + i, centerPosition + i + 1);
			if (rightPart.equals(" ") || rightPart.equals(".") || rightPart.equals("-")) {
				return value.substring(0, centerPosition + i + 1) + System.getProperty("line.separator") + value.substring(centerPosition + i + 1, value.length());
			}
		}

		return value;
	}

	/**
	 * True only when an image view exists and holds a drawable, for example after setBitmap with a
	 * non-null bitmap.
	 */
	public boolean hasImage() {
		return imageView != null && imageView.getDrawable() != null;
	}		
	
	/**
	 * Detail text counts even while hidden: setDetail(null) hides the detail view but keeps its
	 * old text.
	 */
	public boolean hasText() {
		return (titleView != null && titleView.getText() != null && titleView.getText().length() > 0) || 
				(detailView != null && detailView.getText() != null && detailView.getText().length() > 0);
	}		
	
	public CheckBox getCheckBox() {
		return checkBox;
	}


	public ImageView getDisclosureImageView() {
		return disclosureImageView;
	}	
	
	public EditText getEditText() {
		return editText;
	}
	
	public ImageView getImageView() {
		return imageView;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * getSuggestedMinimumHeight gives the minimum fixed in the constructor, halved for headers, or
	 * the background's minimum if that is larger.
	 */
	public int getPreferredHeight() {
		int preferredListItemHeight = getSuggestedMinimumHeight();		
		return preferredListItemHeight;
	}
	
	public void setBitmap(Bitmap bitmap) {
		if (imageView != null)
			imageView.setImageBitmap(bitmap);
	}

	/**
	 * Null hides the line but keeps its previous text. Any non-null text, even an empty one, makes
	 * the line visible. Only modes 0 and 1 have a detail view.
	 */
	public void setDetail(String detail) {
		if (detailView == null)
			return;

		if (detail != null) {
			detailView.setText(detail);
			detailView.setVisibility(View.VISIBLE);
		} else
			detailView.setVisibility(View.GONE);

	}		
	
	/**
	 * setDisclosureVisible and setEditVisible draw into the same image view, so the call made last
	 * decides the icon. The bitmap is decoded from resources on every call.
	 */
	public void setDisclosureVisible(boolean visible) {
		if (disclosureImageView == null)
			return;

		Bitmap disclosureBitmap = null;
		if (visible) {
			disclosureBitmap = BitmapFactory.decodeResource(getContext().getResources(), DrawableIds.ic_action_right);
			disclosureImageView.setImageBitmap(disclosureBitmap);
		} else
			disclosureImageView.setImageBitmap(null);

	}	
	
	/**
	 * Skipped while the field has focus, so rebinding the row does not overwrite what the user is
	 * typing. Does nothing outside mode 1.
	 */
	public void setEditText(String value) {
		if (editText == null)
			return;
		if (editText.hasFocus())
			return;
		editText.setText(value);
	}	
	
	public void setEditVisible(boolean visible) {

		if (disclosureImageView == null)
			return;

		Bitmap bitmap = null;

		if (visible) {
			bitmap = BitmapFactory.decodeResource(getContext().getResources(), DrawableIds.ic_menu_edit);
			disclosureImageView.setImageBitmap(bitmap);
		} else
			disclosureImageView.setImageBitmap(null);

	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
		editorActionListener = l;
	}

	public void setTitle(String value) {
		if (titleView == null)
			return;

		// Only mode 1 wraps, which matches its fixed two-line title.
		if (mode == 1)
			titleView.setText(wrapTitle(value));
		else
			titleView.setText(value);

		// Section headers without a title are hidden
		this.setVisibility(value == null && mode == 4 ? View.GONE : View.VISIBLE);

	}
}
