package com.telnolio.glycuresis.listener;

/**
 * What the glucose meter screen asks of its presenter: finding and connecting the meter, and
 * reading its records.
 */
public interface GlucosePresenter {
    /** 0 when Bluetooth LE is there and on, else why not. */
    int checkBle();

    void stopScan();

    void connect(String mac);

    void startSync();

    void stopSync();

    void readHistory();

    void startHistory();

    void stopHistory();

    void onStop();

    void release();
}
