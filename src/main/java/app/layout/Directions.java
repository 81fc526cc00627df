/*
 * Maps a port side code and a flow code to a rotated side index using two switches and a sum taken
 * modulo four.
 */
package app.layout;

/**
 * Turns the side codes of port constraints (1 north, 2 south, 4 east, 8 west, 0 any) into side
 * indices 0 top, 1 right, 2 bottom, 3 left, as the side placements of a node number them.
 */
final class Directions {
	private Directions() {
	}

	/**
	 * The index of the side in a layout that flows toward the given direction (a side code);
	 * south (top to bottom) and 0 leave the sides as they are, north turns them by two quarters,
	 * east by one, west by three. A side without a direction counts as the top.
	 */
	static int rotate(byte side, int flow) {
		int index;
		switch (side) {
		case 4:
			index = 1;
			break;
		case 2:
			index = 2;
			break;
		case 8:
			index = 3;
			break;
		default:
			index = 0;
		}
		int turns;
		switch (flow) {
		case 1:
			turns = 2;
			break;
		case 4:
			turns = 1;
			break;
		case 8:
			turns = 3;
			break;
		default:
			turns = 0;
		}
		// For example, an east side (index 1) in a west flow (3 turns) gives 4 & 3 = 0, the top.
		return (index + turns) & 3;
	}
}
