// Stand-in for FlexibleLayout's OnRefreshListener (com.gavin.view.flexible), which no registry
// serves: told when a pull was far enough to refresh.
package com.gavin.view.flexible.callback;

public interface OnRefreshListener {
    void onRefreshing();
}
