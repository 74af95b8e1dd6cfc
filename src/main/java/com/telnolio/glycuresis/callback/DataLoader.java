package com.telnolio.glycuresis.callback;

/**
 * A screen that loads its list from the server and then sets up the list's adapter; the
 * response callback calls back into it.
 */
public interface DataLoader {

    /** Sends the list request. */
    void loadExperts();

    /** Builds the adapter once the data has arrived. */
    void setupAdapter();
}
