/*
 * A lazily created shared holder of three independent boolean flags, each false until its setter
 * runs. Nothing here clears the instance, so it lasts for the life of the process.
 */
package com.telnolio.glycuresis.mission;

public class TripleFlagHolder {

    private static TripleFlagHolder instance;

    private boolean flagA;

    private boolean flagB;

    private boolean flagC;

    /**
     * The first call creates the instance and later calls return that same object, so a flag set
     * by one caller is seen by every other caller.
     */
    public static TripleFlagHolder getInstance() {
        if(instance == null) {
            instance = new TripleFlagHolder();
        }

        return instance;
    }

    public boolean getFlagA() {
        return flagA;
    }

    public void setFlagA(boolean flagA) {
        this.flagA = flagA;
    }

    public boolean getFlagB() {
        return flagB;
    }

    public void setFlagB(boolean flagB) {
        this.flagB = flagB;
    }

    public boolean getFlagC() {
        return flagC;
    }

    public void setFlagC(boolean flagC) {
        this.flagC = flagC;
    }
}
