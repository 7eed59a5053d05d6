/*
 * Signs a URL's path with D3AkamaiTokenGenerator, using a config built from the IP, a backdated
 * start time, the window, the secret and ACL settings, and then puts the scheme and host back in
 * front. The ACL value and the early URL encoding flag come from ModuleProtectionConfig, which is
 * given the full input URL. If token generation throws anything, the caller receives the input URL
 * unchanged.
 */
package com.renrovo.divaandroidlib.services.providers.Tokenization.akamai.v2;

import com.renrovo.divaandroidlib.services.providers.Tokenization.ModuleProtectionConfig;
import com.renrovo.divaandroidlib.services.providers.Tokenization.URIStringProtection;

public class AkamaiV2 implements URIStringProtection {

	private String urlToToken = "";
	private String basePath = "";
	private long startTime = 0;


	private String sharedSecret = "";
	private String queryStringParameter = "";
	private int window = 0;
	private String ip = "";

	public AkamaiV2(String sharedSecret, String queryStringParameter, int window, String ip) {
		this.sharedSecret = sharedSecret;
		this.queryStringParameter = queryStringParameter;
		this.window = window;
		this.ip = ip;
	}

	@Override
	public String protect(String urlToToken) {

		D3AkamaiTokenConfig config = new D3AkamaiTokenConfig();

		ModuleProtectionConfig moduleProtectionConfig = new ModuleProtectionConfig();
		// The ACL is worked out from the complete URL, including scheme and host, before the path
		// is split off.
		ModuleProtectionConfig.AclField aclField = moduleProtectionConfig.aclFieldFiller.getAclField(urlToToken);

		this.urlToToken = urlToToken;
		this.basePath = "";

		// split scheme and host from the path to be tokenized
		int indexOfSlash = urlToToken.indexOf('/', urlToToken.indexOf("//")+2);
		if (indexOfSlash >= 0){
			this.urlToToken = urlToToken.substring(indexOfSlash);
			this.basePath = urlToToken.substring(0, indexOfSlash);
		}

		long time = (System.currentTimeMillis() / 1000);
		// The start time is moved 10000 seconds into the past. The window below is extended by the
		// same amount, on top of converting it from ms to seconds: 30000 ms becomes 10030 s.
		startTime = time - 10000;

		try {
			config.setIP(ip);
			config.setStartTime(startTime);
			config.setWindow((window / 1000) + 10000);
			config.setKey(sharedSecret);
			config.setEarlyURLEncoding(aclField.escapeValue);
			config.setAcl(aclField.value);
			// The parameter is only reassigned once generation succeeds, so when an exception is
			// caught the method still returns the untouched input.
			urlToToken = basePath + D3AkamaiTokenGenerator.generateToken(this.urlToToken, queryStringParameter, config);
		}
		catch (Exception e) {
		}

		return urlToToken;
	}

}
