/*
 * Stand-in for Umeng Share's web media (UMWeb) under its obfuscated name: a link with a title, a
 * description and a thumbnail.
 */
package com.umeng.socialize.media;

public class k {
    private final String url;
    private String title;
    private String description;
    private i thumb;

    public k(String url) {
        this.url = url;
    }

    /** Sets the title. */
    public void b(String title) {
        this.title = title;
    }

    /** Sets the description. */
    public void a(String description) {
        this.description = description;
    }

    /** Sets the thumbnail. */
    public void a(i thumb) {
        this.thumb = thumb;
    }

    /** The text a share hands to a client app: title, description and link. */
    public String shareText() {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, description, url}) {
            if (part != null && !part.isEmpty()) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        return text.toString();
    }
}
