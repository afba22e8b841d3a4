/*
 * A RelativeLayout with only the constructor that XML inflation uses; it adds no measuring, layout
 * or drawing of its own.
 */
package com.tallalix.memories.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The header above the album's grid: the cover picture with the album's title and summary.
 */
public class RecyclerViewHeader extends RelativeLayout {
    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
