package app.labeling;

/**
 * A label to be placed along an edge, together with
 * the placer to use and its flags.
 */
public interface Feature extends LabelOwner, LabelMarker {
	
	LabelPlacer getPlacer();
	
	/**
	 * Stored and returned as given; this interface gives the bits no meaning of its own.
	 */
	byte getFlagBits();

	default byte getFlags() { return getFlagBits(); }
}
