package com.tallalix.memories.data.manager;

/**
 * Like IContentDataNotifier, but passes an int code describing the change.
 */
public interface IMemoriesDataNotifier {
    void notifyContentChanged(int what);
}
