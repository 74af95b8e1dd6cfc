/*
 * Keeps one string in a lazily created process-wide instance so separate parts of the app can pass
 * it through setValue and getValue; the value starts as null.
 */
package com.telnolio.glycuresis.mission;

public class StringHolder {

    private static StringHolder instance;

    public static StringHolder getInstance() {
        if (instance == null) {
            instance = new StringHolder();
        }
        return instance;
    }

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
