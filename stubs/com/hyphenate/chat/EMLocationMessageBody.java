/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMLocationMessageBody: a place, shown by its
 * address (this stand-in draws no map, so the coordinates are not kept).
 */
package com.hyphenate.chat;

public class EMLocationMessageBody extends EMMessageBody {
    private final String address;

    EMLocationMessageBody(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.LOCATION;
    }
}
