/*
 * Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), which the registry does not serve before AndroidX;
 * written from the app's calls. The footer that the content is pulled up from; handed to OnMultiPurposeListener.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here; the library's footer interface declares many methods.
 */
public interface RefreshFooter {
}
