/*
 * A lazily created shared holder of one boolean flag, which is false until set; reset clears the
 * shared instance.
 */
package com.telnolio.glycuresis.mission;

public class SingleFlagHolder {

    private static SingleFlagHolder instance;

    private boolean enabled;

    public static SingleFlagHolder getInstance() {
        if(instance == null) {
            instance = new SingleFlagHolder();
        }

        return instance;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Always returns true. The next getInstance creates a new holder whose flag is false, while
     * references taken earlier keep the old object.
     */
    public boolean reset() {
        instance = null;
        return true;
    }
}
