// Stand-in for Conviva's legacy system factory: holds the system interface and settings.
package com.conviva.api;

public class SystemFactory {
    private final SystemInterface systemInterface;
    private final SystemSettings settings;

    public SystemFactory(SystemInterface systemInterface, SystemSettings settings) {
        this.systemInterface = systemInterface;
        this.settings = settings;
    }
}
