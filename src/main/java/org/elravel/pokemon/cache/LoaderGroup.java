package org.elravel.pokemon.cache;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.elravel.scheduler.ResettableTimedEvent;
import net.elravel.tasks.Schedulable;
import net.elravel.util.ErrorHandler;

/**
 * Allows for handling and combining of multiple loaders, and provides an
 * abstract way of determining the loading status of all children loaders.
 * Each run checks whether the sources in this group have been downloaded.
 */
public class LoaderGroup implements ResettableTimedEvent, Schedulable {

    /**
     * New nodes wait in pending and join active at the start of the next run.
     */
    private List<LoadNode> active = new ArrayList<LoadNode>();
    private List<LoadNode> pending = new ArrayList<LoadNode>();
    private final long interval;

    /**
     * The error handler for checking errors.
     */
    private final ErrorHandler errorHandler;

    public LoaderGroup(long interval, ErrorHandler errorHandler) {
        this.interval = interval;
        this.errorHandler = errorHandler;
    }

    public void addSource(LoadSource src) throws FileNotFoundException {
        pending.add(new LoadNode(src));
        onSourceAdded(src);
    }

    public boolean isFinished() {
        return false;
    }

    public long getInterval() {
        return interval;
    }

    public int getCount() {
        return -1;
    }

    /**
     * Checks whether all sources have been downloaded, and notifies about
     * each source that has completed.
     */
    public void run() {
        if (!pending.isEmpty()) {
            // handle new sources if they are being added, or initialize first
            active.addAll(pending);
            pending.clear();
        }
        if (active.isEmpty()) {
            return;
        }

        // iterate each load node and compute if it is complete.
        Iterator<LoadNode> itr = active.iterator();
        while (itr.hasNext()) {
            LoadNode node = itr.next();
            try {
                if (node.isComplete()) {
                    onSourceComplete(node.source);
                    // Completed nodes are removed after notification, so each source completes
                    // once.
                    itr.remove();
                }
            } catch (Exception ex) {
                if (errorHandler != null) {
                    errorHandler.handle(ex);
                }
            }
        }

    }

    /**
     * Handles progress updates.
     * @param currentFileProgress The current file's progress.
     */
    public void onProgress(int currentFileProgress) {
        // Each progress event triggers a full completion check.
        run();
    }

    /**
     * Occurs when a source has been added in this group.
     * @param src The source that was added.
     */
    protected void onSourceAdded(LoadSource src) {
    }

    /**
     * Occurs when a source in this group has been loaded.
     * @param src The source that was loaded.
     */
    protected void onSourceComplete(LoadSource src) {
    }

    public int getPendingCount() {
        return (active.size() + pending.size());
    }

}
