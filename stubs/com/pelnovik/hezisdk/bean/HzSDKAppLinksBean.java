// Stand-in for a class of the Hezi campaign SDK (com.pelnovik.hezisdk) that the first commit lacks;
// written from its callers in the SDK's files there.
package com.pelnovik.hezisdk.bean;

import java.util.HashMap;

/** What a deep link into the app carried: the sharer, the campaign token, the invitation and the custom parameters. */
public class HzSDKAppLinksBean {
    private String uid;
    private String token;
    private String invitation;
    private HashMap<String, String> custome;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getInvitation() {
        return invitation;
    }

    public void setInvitation(String invitation) {
        this.invitation = invitation;
    }

    public HashMap<String, String> getCustome() {
        return custome;
    }

    public void setCustome(HashMap<String, String> custome) {
        this.custome = custome;
    }
}
