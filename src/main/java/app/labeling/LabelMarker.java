package app.labeling;

/** Marker interface without members. */
public interface LabelMarker {
}
