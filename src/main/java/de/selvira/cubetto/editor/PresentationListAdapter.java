/*
 * A ListAdapter with an extra onDataChanged callback for presentation data.
 */
package de.selvira.cubetto.editor;

import android.widget.ListAdapter;

public interface PresentationListAdapter extends ListAdapter {

	void onDataChanged();

}
