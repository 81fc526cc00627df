/*
 * Navigation popup that edits one object through a single reused PropertyListView and batches the
 * edits in a DataManager action. open binds the view and starts an action. showAt pushes the view
 * if needed, then sizes the popup and places it beside a rectangle. showAtLocation records the
 * locale and starts a fresh action, and detachHost commits it and reloads the host when anything
 * was committed or the locale changed.
 */
package de.selvira.cubetto.picker.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;

import de.selvira.cubetto.PopupUtils;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.editor.PresentationScrollView;
import de.selvira.cubetto.editor.PresentationView;
import de.selvira.cubetto.e.locale.LocaleListView;
import de.selvira.cubetto.popup.NavigationPopup;
import de.selvira.cubetto.propertyedit.PropertyTypePickerView;

/**
 * Popup, um eine Liste von Presentation-Objekten darzustellen.
 */
public class PropertyPickerPopup extends NavigationPopup
{
	private PresentationView host;
	private de.selvira.cubetto.e3.Object object;
	private String locale;
	private DataManager.Action action;
	private PropertyListView view;


	/**
	 * Standard Konstruktor
	 * 
	 * @param c
	 *            Context
	 */
	public PropertyPickerPopup(Context c)
	{
		super(c);
		view = new PropertyListView(c);
	}

	/**
	 * Hauptfunktion des Popups, zur Anzeige
	 * 
	 * @param parent
	 *            Aktueller Hauptview
	 * @param rect
	 *            Originalrechteck von dem aus das Popup kommt
	 */
	public void showAt(PresentationScrollView parent, RectF rect)
	{
		// The page is pushed only while it has no parent, so repeated showAt calls do not stack
		// the same view twice.
		if (view.getParent() == null) this.pushPage(view, false);

		Rect offsetrect = PopupUtils.getViewBounds(parent);
		// The touch point is the rectangle's centre, shifted by the parent's bounds from
		// PopupUtils.
		setTouchPoint((int) rect.centerX() + offsetrect.left, (int) rect.centerY() + offsetrect.top);

		// Width is 400 dp in pixels (for example 800 px at density 2), while height is a raw 700
		// px cap that is not scaled. The content is measured at that exact width, and the smaller
		// of its measured height and 700 is fitted into the document.
		int width = (int) (400 * parent.getResources().getDisplayMetrics().density);
		int height = 700;

		this.getContentView().measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));

		// Ausrichten des Popups am Rand des Dokuments
		Rect rect2 = parent.fitRectInView(rect, width, Math.min(this.getContentView().getMeasuredHeight(), height));
		this.showAtLocation(parent, Gravity.NO_GRAVITY, rect2.left, rect2.top);
		this.update(rect2.left, rect2.top, rect2.right - rect2.left, rect2.bottom - rect2.top, false);
	}

	public void open(de.selvira.cubetto.e3.Object aObject, Presentation presentation, PresentationObject presentationObject, boolean isClone, PresentationView aHost)
	{
		this.host = aHost;
		this.object = aObject;
		this.action = DataManager.getSharedInstance().createAction();

		view.bind(aObject, presentation, presentationObject, isClone, this);
		getTitleBar().setTitle(view.getTitle(), true);
	}

	@Override
	public void detachHost()
	{
		// commitAction runs on every call because it is the left operand of ||. If showAtLocation
		// never ran, locale is null, equals returns false, and the host reloads.
		if (DataManager.getSharedInstance().commitAction(action) || !DataManager.getSharedInstance().getLocale().equals(locale))
		{
			this.getHost().reload();
		}

		super.detachHost();
	}

	public void showLocalePicker()
	{
		LocaleListView localeView = new LocaleListView(this.getContentView().getContext());
		localeView.setLocale(this);

		this.pushPage(localeView, true);
	}

	public void showTypePicker()
	{
		PropertyTypePickerView propertyTypeView = new PropertyTypePickerView(this.getContentView().getContext());
		// Needs open first, since object is set there.
		propertyTypeView.initialize(object.getObjectType(), this);

		this.pushPage(propertyTypeView, true);
	}

	public PresentationView getHost()
	{
		return host;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y)
	{
		locale = DataManager.getSharedInstance().getLocale();
		// This replaces any action started in open, so the commit in detachHost covers the edits
		// made since the popup was last shown.
		action = DataManager.getSharedInstance().createAction();

		super.showAtLocation(parent, gravity, x, y);
	}
}
