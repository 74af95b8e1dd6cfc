/*
 * Stand-in for Umeng Share's UMWeb under its plain name: the web media of media.k with the plain
 * setters.
 */
package com.umeng.socialize.media;

public class UMWeb extends k {
    public UMWeb(String url) {
        super(url);
    }

    public void setTitle(String title) {
        b(title);
    }

    public void setDescription(String description) {
        a(description);
    }

    public void setThumb(UMImage thumb) {
        a(thumb);
    }
}
