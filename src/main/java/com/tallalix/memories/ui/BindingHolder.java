/*
 * Makes a binding's root the row's item view and keeps the binding for the setters in
 * onBindViewHolder.
 */
package com.tallalix.memories.ui;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

/**
 * A list row held by its binding.
 */
public class BindingHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {
    public final T binding;

    public BindingHolder(T binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
