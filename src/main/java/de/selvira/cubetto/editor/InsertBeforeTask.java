/*
 * Runnable holding an overlay and four presentation objects; when run, it passes the four objects
 * in stored order to PropertyLinkUtils.linkObjects. SelectionOverlay.insertAfterSelected builds it
 * with the selected object, its right neighbour, the drop target and its left neighbour, then
 * hands it to DataManager.perform.
 */
package de.selvira.cubetto.editor;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.PropertyLinkUtils;

class InsertBeforeTask implements Runnable {
	final SelectionOverlay owner;
	final PresentationObject firstObject;
	final PresentationObject secondObject;
	final PresentationObject thirdObject;
	final PresentationObject fourthObject;
	InsertBeforeTask(SelectionOverlay owner, PresentationObject firstObject,
			PresentationObject secondObject, PresentationObject thirdObject, PresentationObject fourthObject) {
		this.owner = owner;
		this.firstObject = firstObject;
		this.secondObject = secondObject;
		this.thirdObject = thirdObject;
		this.fourthObject  = fourthObject;
	}
	@Override
	public void run() {
		PropertyLinkUtils.linkObjects(firstObject, secondObject, thirdObject, fourthObject);
	}
}
