/*
 * Holds a single flag saying whether a version update must be forced, read and written through a
 * getter and setter.
 */
package com.pelmeVio.ivory.main.entry.model;

public class VersionForceCheck {
    private boolean forcibly;

    public boolean isForcibly() {
        return forcibly;
    }

    public void setForcibly(boolean forcibly) {
        this.forcibly = forcibly;
    }
}
