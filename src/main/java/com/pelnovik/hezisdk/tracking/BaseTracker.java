package com.pelnovik.hezisdk.tracking;

/**
 * Base of the SDK's trackers; it declares no members.
 */
public abstract class BaseTracker {
}
