package app.pdf;

/**
 * Posted on EventBus after a file was renamed, so the lists reload.
 */
public class PdfListChangedEvent {
}
