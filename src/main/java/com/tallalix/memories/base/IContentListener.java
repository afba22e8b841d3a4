package com.tallalix.memories.base;

/**
 * Callback telling the listener that its content is out of date.
 */
public interface IContentListener {
    void onContentDirty();
}
