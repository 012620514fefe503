/*
 * Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), which the registry does not serve before AndroidX;
 * written from the app's calls. Follows the footer: onFooterMoving while the content is pulled up or springs back (percent of the
 * footer height), onFooterReleased when the finger lets go of it.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * Only the footer callbacks are declared; the library's interface also declares header callbacks.
 */
public interface OnMultiPurposeListener {
    void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight,
                        int maxDragHeight);

    void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight);
}
