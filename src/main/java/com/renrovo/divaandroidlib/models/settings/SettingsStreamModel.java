/*
 * Holds stream settings: a tokenisation setting, an integer window, a query string parameter, a
 * shared secret, and two switches, each with a service URL, one for an IP service and one for a
 * time service. It is a plain mutable holder: the constructor sets all eight fields, and each
 * field has a getter and a setter.
 */
package com.renrovo.divaandroidlib.models.settings;

public class SettingsStreamModel {
    private String tokenisation;
    private int window;
    private String queryStringParameter;
    private String sharedSecret;
    private boolean useIpService;
    private boolean useTimeService;
    private String ipServiceUrl;
    private String timeServiceUrl;

    /**
     * Arguments are positional and several share a type (five Strings and two booleans). Swapping
     * ipServiceUrl and timeServiceUrl, for example, still compiles but stores each in the other's
     * field.
     */
    public SettingsStreamModel(String tokenisation, int window, String queryStringParameter, String sharedSecret, boolean useIpService, boolean useTimeService, String ipServiceUrl, String timeServiceUrl) {
        this.tokenisation = tokenisation;
        this.window = window;
        this.queryStringParameter = queryStringParameter;
        this.sharedSecret = sharedSecret;
        this.useIpService = useIpService;
        this.useTimeService = useTimeService;
        this.ipServiceUrl = ipServiceUrl;
        this.timeServiceUrl = timeServiceUrl;
    }

    public String getIpServiceUrl() {
        return ipServiceUrl;
    }

    public String getQueryStringParameter() {
        return queryStringParameter;
    }

    public String getSharedSecret() {
        return sharedSecret;
    }

    public String getTimeServiceUrl() {
        return timeServiceUrl;
    }

    public String getTokenisation() {
        return tokenisation;
    }

    public int getWindow() {
        return window;
    }

    public boolean isUseIpService() {
        return useIpService;
    }

    public boolean isUseTimeService() {
        return useTimeService;
    }

    public void setIpServiceUrl(String ipServiceUrl) {
        this.ipServiceUrl = ipServiceUrl;
    }

    public void setQueryStringParameter(String queryStringParameter) {
        this.queryStringParameter = queryStringParameter;
    }

    public void setSharedSecret(String sharedSecret) {
        this.sharedSecret = sharedSecret;
    }

    public void setTimeServiceUrl(String timeServiceUrl) {
        this.timeServiceUrl = timeServiceUrl;
    }

    public void setTokenisation(String tokenisation) {
        this.tokenisation = tokenisation;
    }

    public void setUseIpService(boolean useIpService) {
        this.useIpService = useIpService;
    }

    public void setUseTimeService(boolean useTimeService) {
        this.useTimeService = useTimeService;
    }

    /**
     * There is no range check, so zero or a negative window is stored as given.
     */
    public void setWindow(int window) {
        this.window = window;
    }

}
