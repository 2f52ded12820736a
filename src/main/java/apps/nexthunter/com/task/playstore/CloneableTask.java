/*
 * Implemented by PlayStoreTask subclasses so that processIOException can rerun a failed call when
 * the message is tapped.
 */
package apps.nexthunter.com.task.playstore;

/**
 * A task that can make a fresh copy of itself, with the same settings, to run the same call
 * again (an AsyncTask runs only once).
 */
public interface CloneableTask {
    CloneableTask clone();
}
