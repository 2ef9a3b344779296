package app.pdf;

/**
 * Posted on EventBus after a file's favorite state changed.
 */
public class FavoritesChangedEvent {
}
