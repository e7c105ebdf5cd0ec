// Stand-in for FlexibleLayout's OnReadyPullListener (com.gavin.view.flexible), which no registry
// serves: asked whether a downward drag may start pulling (e.g. the content is scrolled to the top).
package com.gavin.view.flexible.callback;

public interface OnReadyPullListener {
    boolean isReady();
}
