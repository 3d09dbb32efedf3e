package app.catalog;

/**
 * Marker type of the catalog's empty registry; it declares no members.
 */
public interface ChatroomEvent {
}
