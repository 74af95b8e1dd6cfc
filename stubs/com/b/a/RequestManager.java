/*
 * Stand-in for Glide 3's RequestManager (what com.b.a.l.a/c return): starts a load, pauses and
 * resumes its requests. Hands on to the served com.bumptech.glide.RequestManager.
 */
package com.b.a;

public final class RequestManager {
    private final com.bumptech.glide.RequestManager manager;

    RequestManager(com.bumptech.glide.RequestManager manager) {
        this.manager = manager;
    }

    /** A load of the image at url (a URL or a file path). */
    public DrawableTypeRequest a(String url) {
        return new DrawableTypeRequest(manager.load(url));
    }

    /** Pauses the requests not yet done. */
    public void c() {
        manager.pauseRequests();
    }

    /** Resumes the paused requests. */
    public void e() {
        manager.resumeRequests();
    }
}
