package app.signing;

/**
 * Declares no members, so implementing it adds no behavior.
 */
public interface EmptyMarker {
}
