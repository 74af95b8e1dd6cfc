// Stand-in for a class of the Hezi campaign SDK (com.pelnovik.hezisdk) that the first commit lacks;
// written from its callers in the SDK's files there.
package com.pelnovik.hezisdk.bean;

/** One page's resume or pause, as PageTracker stores it in SdkDatabase's PAGE_INFO. */
public class PageEvent {
    public String pageName;
    /** "onResume" or "onPause". */
    public String event;
    public long timestamp;
}
