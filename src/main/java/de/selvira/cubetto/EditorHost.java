/*
 * Contract between the diagram view and its hosting screen: it supplies context and project and
 * receives popup-finished and presentation-changed notifications.
 */
package de.selvira.cubetto;

import android.content.Context;

import de.selvira.cubetto.e3.Project;

/**
 * What the diagram view asks of the screen that hosts it: a context, the open project, and where to
 * report that a popup finished or the shown presentation changed.
 */
public interface EditorHost {

	Context getHostContext();

	Project getProject();

	void onScrollViewNotified();

	void onPresentationChanged();
}
