package com.tallalix.memories.actionbar;

/**
 * Receives the action bar's back action and its right-side action.
 */
public interface IActionBarHandle {
    void onBack();

    void rightAction();
}
