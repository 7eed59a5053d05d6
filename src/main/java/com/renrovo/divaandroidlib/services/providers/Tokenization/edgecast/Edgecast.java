/*
 * Builds an ECToken over a URL's path, using a backdated start time, the shared secret, the window
 * in seconds plus 10000 and the client IP, and appends it as a query string. The scheme and host
 * are split off only so the token is computed over the path. basePath is not used again.
 */
package com.renrovo.divaandroidlib.services.providers.Tokenization.edgecast;

import com.renrovo.divaandroidlib.services.providers.Tokenization.URIStringProtection;

public class Edgecast implements URIStringProtection {


	private String urlToToken = "";
	private String basePath = "";

	private String sharedSecret = "";
	private String queryStringParameter = "";
	private int window = 0;
	private String ip = "";
	private long startTime = 0;

	public Edgecast(String sharedSecret, String queryStringParameter, int window, String ip) {
		this.sharedSecret = sharedSecret;
		this.queryStringParameter = queryStringParameter;
		this.window = window;
		this.ip = ip;
	}

	@Override
	public String protect(String urlToToken) {

		ECToken token = new ECToken();

		this.urlToToken = urlToToken;
		this.basePath = "";

		// split scheme and host from the path to be tokenized
		int indexOfSlash = urlToToken.indexOf('/', urlToToken.indexOf("//")+2);
		if (indexOfSlash >= 0){
			this.urlToToken = urlToToken.substring(indexOfSlash);
			this.basePath = urlToToken.substring(0, indexOfSlash);
		}

		long time = (System.currentTimeMillis() / 1000);
		// The start time is 10000 seconds in the past. The window is converted from ms and
		// extended by the same 10000 seconds.
		startTime = time - 10000;

		// The token covers only the path, but it is appended after "?" to the full original URL.
		urlToToken += "?" + token.generateToken(this.urlToToken, startTime, sharedSecret, (window / 1000) + 10000, ip);

		return urlToToken;
	}

}
