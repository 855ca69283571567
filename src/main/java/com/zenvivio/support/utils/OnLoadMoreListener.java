package com.zenvivio.support.utils;

/**
 * @class OnLoadMoreListener
 * @desc provides callback methods for load more API CALL for pagination
 */

public interface OnLoadMoreListener {

    /**
     * Called when the list needs its next page loaded.
     */
    void onLoadMore();
}
