/*
 * Answers ShapeProvider lookups from hash maps keyed by the caller's key. getSlots and getGaps
 * cast the same itemsByKey entry, so a key storing one array type makes the other getter throw
 * ClassCastException.
 */
package app.labeling;

import java.util.HashMap;
import java.util.Map;

public class ElementLookup implements ShapeProvider {
	Map positions = new HashMap();
	Map shapes = new HashMap();
	Map itemsByKey = new HashMap();
	
	public void putPosition(Object key, LabelBox box) {
		positions.put(key, box);
	}
	
	@Override
	public Feature[] getSlots(Object key) {
		return (Feature[]) itemsByKey.get(key);
	}

	@Override
	public LabelNode[] getGaps(Object key) {
		return (LabelNode[]) itemsByKey.get(key);
	}

	@Override
	public LabelBox getAnchor(Object key) {
		return (LabelBox) positions.get(key);
	}

	@Override
	public LabelShape2 getShape(Object key) {
		return (LabelShape2) shapes.get(key);
	}

}
