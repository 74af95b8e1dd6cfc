// Stand-in for a class of the Hezi campaign SDK (com.pelnovik.hezisdk) that the first commit lacks;
// written from its callers in the SDK's files there.
package com.pelnovik.hezisdk.tracking;

/**
 * Base of the SDK's trackers; it declares no members.
 */
public abstract class BaseTracker {
}
