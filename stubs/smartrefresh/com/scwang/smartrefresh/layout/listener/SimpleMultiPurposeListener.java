/*
 * Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), which the registry does not serve before AndroidX;
 * written from the app's calls. An OnMultiPurposeListener that does nothing until overridden.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class SimpleMultiPurposeListener implements OnMultiPurposeListener {
    @Override
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight,
                               int maxDragHeight) {
    }

    @Override
    public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {
    }
}
