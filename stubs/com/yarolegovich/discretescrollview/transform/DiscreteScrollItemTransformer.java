/*
 * Stand-in for the DiscreteScrollView library (no registry serves it): changes a child by its
 * offset from the centre.
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
