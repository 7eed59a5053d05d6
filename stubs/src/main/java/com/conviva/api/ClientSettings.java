// Stand-in for Conviva's legacy client settings: the customer key and gateway URL (never contacted here).
package com.conviva.api;

public class ClientSettings {
    public final String customerKey;
    public String gatewayUrl;

    public ClientSettings(String customerKey) { this.customerKey = customerKey; }
}
