/*
 * Unchecked, so methods can throw it without declaring it; it carries only a message.
 */
package collect.linked;

/**
 * Thrown when a network algorithm meets input it cannot handle, such as an unbounded flow.
 */
public class FlowException extends RuntimeException {
    public FlowException(String message) {
        super(message);
    }
}
