package com.tallalix.memories.base;

/**
 * General callback. The what code tells implementers how to read data.
 */
public interface IHandle {
    void onHandle(int what, Object data);
}
