/*
 * When posted after a locale tap, pops the locale page off its navigation popup.
 */
package de.selvira.cubetto.e.locale;

class LocaleRefreshTask implements Runnable {
	
	final LocaleListView view;
	
	LocaleRefreshTask(LocaleListView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.listener.popPage(true);
	}
	
}
