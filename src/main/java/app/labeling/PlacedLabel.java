/*
 * Candidate placement passing bounds, position key, feature and an optional flag to LabelInfo.
 */
package app.labeling;

import app.geom.Bounds;

public class PlacedLabel extends LabelInfo {
	public PlacedLabel(Bounds bounds, Object positionKey, Feature realizer) {
		super(bounds, positionKey, realizer);
	} public PlacedLabel(Bounds bounds, Object positionKey, Feature realizer, boolean mirrored) {
		super(bounds, positionKey, realizer, mirrored);
	}
}
