package app.rate.model;

/**
 * Declares no members, so implementers need provide nothing.
 */
public interface Tag {
}
