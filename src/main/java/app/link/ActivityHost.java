package app.link;

/**
 * Marks the activity that a LinkText opens its links in.
 */
public interface ActivityHost {
}
