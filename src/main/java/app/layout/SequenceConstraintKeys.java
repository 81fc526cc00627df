package app.layout;

/**
 * Holds the lookup key of the sequence constraints memento.
 */
public interface SequenceConstraintKeys {
  public final static Object mementoKey = createMementoKey();

  public static Object createMementoKey ()
  {
    // The value is only a lookup key; it must match the string used wherever the memento is
    // stored.
    return "y.layout.hierarchic.incremental.SequenceConstraintFactory.SEQUENCE_CONSTRAINTS_MEMENTO_DPKEY";
  }
}
