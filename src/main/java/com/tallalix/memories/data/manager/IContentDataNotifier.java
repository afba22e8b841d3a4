package com.tallalix.memories.data.manager;

/**
 * Signals a content change without saying what changed.
 */
public interface IContentDataNotifier {
    void notifyContentChanged();
}
