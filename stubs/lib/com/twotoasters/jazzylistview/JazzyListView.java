/*
 * Stand-in for JazzyListView (com.twotoasters:jazzylistview, not served by any registry here): a
 * plain ListView that only keeps the transition effect value the callers set; no scroll animation.
 */
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class JazzyListView extends ListView {

    private int transitionEffect;

    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(int transitionEffect) {
        this.transitionEffect = transitionEffect;
    }

    public int getTransitionEffect() {
        return transitionEffect;
    }
}
