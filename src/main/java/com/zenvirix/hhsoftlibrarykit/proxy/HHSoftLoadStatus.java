/*
 * HHSoftPageList sets SUCCESS, NODATA or FAILED on the load view after each first-page response.
 */
package com.zenvirix.hhsoftlibrarykit.proxy;

/**
 * The states of a load page. LOADING shows the loading view and starts the page's onPageLoad,
 * SUCCESS shows the page content, NODATA the empty view and FAILED the error view.
 */
public enum HHSoftLoadStatus {
    LOADING,
    SUCCESS,
    NODATA,
    FAILED
}
