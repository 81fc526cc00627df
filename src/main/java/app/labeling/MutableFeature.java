/*
 * Settable Feature; placer starts null and flags 0, while geometry and owner key come through
 * inherited setters.
 */
package app.labeling;

public class MutableFeature extends NodeBase implements Feature {
	private LabelPlacer placer;
	private byte flags = 0;
	
	/**
	 * @see app.labeling.Feature#getPlacer()
	 */
	@Override
	public LabelPlacer getPlacer() {
		return placer;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	public void setPlacer(LabelPlacer placer) {
		this.placer = placer;
	}

	/**
	 * @see app.labeling.Feature#getFlagBits()
	 */
	@Override
	public byte getFlagBits() {
		return flags;
	}
}
