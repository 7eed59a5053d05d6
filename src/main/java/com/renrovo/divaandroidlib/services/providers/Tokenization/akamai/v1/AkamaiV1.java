/*
 * Tokenizes a URL's path through URLTokenFactory, using the shared secret, the query parameter
 * name, the client IP and a validity window, and then puts the original scheme and host back in
 * front. The start time is set 10000 seconds in the past. The window is converted from
 * milliseconds to seconds and extended by 10000 seconds.
 */
package com.renrovo.divaandroidlib.services.providers.Tokenization.akamai.v1;

import com.renrovo.divaandroidlib.services.providers.Tokenization.URIStringProtection;

public class AkamaiV1 implements URIStringProtection {

	private String urlToToken = "";
	private String basePath = "";

	private String sharedSecret = "";
	private String queryStringParameter = "";
	private int window = 0;
	private long startTime = 0;
	private String ip = "";

	public AkamaiV1(String sharedSecret, String queryStringParameter, int window, String ip) {
		this.sharedSecret = sharedSecret;
		this.queryStringParameter = queryStringParameter;
		this.window = window;
		this.ip = ip;
	}

	@Override
	public String protect(String urlToToken) {

		URLTokenFactory urlTokenFactory = new URLTokenFactory();

		this.urlToToken = urlToToken;
		this.basePath = "";

		// split scheme and host from the path to be tokenized
		int indexOfSlash = urlToToken.indexOf('/', urlToToken.indexOf("//")+2);
		if (indexOfSlash >= 0){
			this.urlToToken = urlToToken.substring(indexOfSlash);
			this.basePath = urlToToken.substring(0, indexOfSlash);
		}

		long time = (System.currentTimeMillis() / 1000);
		startTime = time - 10000;

		// A window of 30000 ms becomes 30 + 10000 = 10030 seconds.
		urlToToken = basePath + urlTokenFactory.generateURL(this.urlToToken, queryStringParameter, ((window / 1000) + 10000), sharedSecret, ip, startTime);

		return urlToToken;
	}

}
