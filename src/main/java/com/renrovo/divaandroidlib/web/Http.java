/*
 * Wraps OkHttp for asynchronous GET, JSON POST and image downloads, and hands results back through
 * the LambdaCb and LambdaBitmapCb interfaces. Text requests go through LambdaWrapper, which reads
 * the body into a string and, when asked, reposts the callback to the main looper. Image requests
 * use a separate cached client and decode the body into a Bitmap. The shared static state is the
 * general client, built when the class loads; the image client, which only initImageClient sets;
 * and an optional socket factory and trust manager pair that only post reads. initImageClient has
 * to run before any image call, cancelAllRequest or destroyImageClient, because they use the image
 * client directly.
 */
package com.renrovo.divaandroidlib.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.renrovo.divaandroidlib.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Http {
	/**
	 * dynamic global OkHttpClient (used by get)
	 */
	static OkHttpClient unsafeClient = unsafeClientBuilder().build();
	/**
	 * static global OkHttpClient for load image only
	 */
	private static OkHttpClient imageClient;

	/**
	 * Set together by setSslSocketFactory. post applies them only when both are non-null;
	 * otherwise it builds a client with OkHttp's default TLS setup.
	 */
	private static SSLSocketFactory sslSocketFactory = null;
	private static X509TrustManager trustManager = null;

	// region mediatype

	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	// endregion

	// region public methods: get, post, initImageViewFromUrl

	public static void cancelAllRequest() {
		// Cancels only calls already running on each dispatcher and leaves queued calls that have
		// not started, unlike destroyImageClient, which uses cancelAll.
		Logger.debug("Canceling all requests");
		for (Call call : unsafeClient.dispatcher().runningCalls()) {
			call.cancel();
		}

		for (Call call : imageClient.dispatcher().runningCalls()) {
			call.cancel();
		}
	}

	/**
	 * Cancels both queued and running image calls but keeps the client, so later image requests
	 * still work.
	 */
	public static void destroyImageClient() {
		imageClient.dispatcher().cancelAll();
	}

	/**
	 * Defaults to delivering the callback on the main thread.
	 */
	public static Call get(final String url, final LambdaCb callback) {
		return get(url, callback, true);
	}
	
	/**
	 * Returns the call so the caller can cancel it. It returns null when building the request
	 * threw, for example on a malformed URL; the callback still runs once with the exception
	 * wrapped in an IOException and a null response and body, posted to the main looper when
	 * deferToMain is true, otherwise run synchronously before this method returns.
	 */
	public static Call get(final String url, final LambdaCb callback, Boolean deferToMain) {
		Logger.debug("GET -> " + url);
		Call call = null;
		try {
			Request request = new Request.Builder()
					.method("GET", null)
					.url(url)
					.build();
			call = unsafeClient.newCall(request);
			// read is true, so the body is read fully into a string before the callback, and
			// deferToMain decides whether that callback is reposted to the main thread.
			call.enqueue(new LambdaWrapper(
					(error, response, body) -> {
						if (error != null)  {
							Logger.error("GET ERROR " + url);
							Logger.error(error);
						} else {
							Logger.debug("GET <- " + url);
						}
						callback.invoke(error, response, body);
					}
			, true, deferToMain));
		} catch (final Exception e) {
			Runnable exceptionCallback = () -> {
				Logger.error("GET ERROR " + url);
				Logger.error(e);
				callback.invoke(new IOException(e), null, null);
			};

			if (deferToMain) {
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(exceptionCallback);
			}
			else {
				exceptionCallback.run();
			}
		}
		return call;
	}

	/**
	 * Builds a new client with 30 second connect, write and read timeouts on every call instead of
	 * reusing unsafeClient, so the socket factory pair can be applied when it is present. The
	 * single-argument LambdaWrapper reads the body and always reposts to the main thread. A
	 * request-building failure is also reported on the main thread, and the returned call is then
	 * null.
	 */
	public static Call post(final String url, final String json, final LambdaCb callback) {
		Logger.debug("POST -> " + url);
		Call call = null;

		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(30, TimeUnit.SECONDS)
				.writeTimeout(30, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.build();

		if(sslSocketFactory != null && trustManager != null) {
			client = new OkHttpClient.Builder()
					.sslSocketFactory(sslSocketFactory, trustManager)
					.connectTimeout(30, TimeUnit.SECONDS)
					.writeTimeout(30, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.build();

		}

		RequestBody body = RequestBody.create(JSON, json);
		try {
			Request request = new Request.Builder()
					.method("POST", body)
					.addHeader("Content-Type", "application/json")
					.url(url)
					.build();
			call = client.newCall(request);
			call.enqueue(new LambdaWrapper((error, response, responseBody) -> {
				if (error != null)  {
					Logger.error("POST ERROR " + url);
					Logger.error(error);
				} else {
					Logger.debug("POST <- " + url);
				}
				callback.invoke(error, response, responseBody);
			}));
		} catch (final Exception e) {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(() -> {
				Logger.error("POST ERROR " + url);
				Logger.error(e);
				callback.invoke(new IOException(e), null, null);
			});
		}
		return call;
	}

	/**
	 * Responses are cached on disk in an "icons" folder inside the app cache directory, capped at
	 * 10 * 1024 * 1024 = 10,485,760 bytes. The client keeps the same TLS and timeout settings as
	 * unsafeClient, and calling this again replaces both the client and its cache object.
	 */
	public static void initImageClient(Context context) {
		File cacheDirectory = new File(context.getCacheDir(), "icons");
		Cache cache = new Cache(cacheDirectory, 10 * 1024 * 1024);

		imageClient = unsafeClientBuilder()
				.cache(cache)
				.build();
	}

	/**
	 * Given imageView and urlString, initialize imageView.
	 * @param imageView reference to imageView to initialize
	 * @param urlString location of image
	 */
	public static Call initImageViewFromUrl(final ImageView imageView, final String urlString) {
		// Returns the call, or null if the request could not be built. Failures are only logged,
		// so the view stays unchanged on network errors, non-2xx codes, undecodable bodies and
		// tiny images.
		Call call = null;
		try {
			Logger.debug("GET -> " + urlString);
			Request request = new Request.Builder()
					.method("GET", null)
					.url(urlString)
					.build();
			call = imageClient.newCall(request);
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					Logger.error("GET IMAGE ERROR " + urlString);
				}

				@Override
				public void onResponse(final Call call, final Response response) throws IOException {
					try {
						// Returning early still passes through the finally block, so the response
						// is closed on every path.
						if (!response.isSuccessful())
							return;

						if (!responseValidate(response))
							return;

						Logger.debug("GET IMAGE <- " + urlString + " cacheHitCount:" + imageClient.cache().hitCount());
						// decodeStream returns null when the bytes are not in an image format
						// Android can decode.
						final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
						if (bitmap == null)
							return;

						// ignore images of at most one pixel
						if (bitmap.getWidth() <= 1 && bitmap.getHeight() <= 1)
							return;

						// onResponse runs on an OkHttp worker thread, so the view is touched only
						// after posting to the main looper.
						Handler mainHandler = new Handler(Looper.getMainLooper());
						mainHandler.post(() -> {
							imageView.invalidate();
							imageView.setImageBitmap(bitmap);
						});
					} finally {
						response.close();
					}
				}
			});
		} catch (final Exception e) {
			Logger.error("GET IMAGE ERROR " + urlString);
			Logger.error(e);
		}
		return call;
	}

	/**
	 * Every outcome reaches the callback once. Network failures pass OkHttp's IOException,
	 * rejected responses pass a generic IOException together with the response, and success passes
	 * a null error with the decoded bitmap. Network results arrive on an OkHttp worker thread, not
	 * the main thread. A request-building failure calls back synchronously on the caller's thread
	 * and returns a null call.
	 */
	public static Call getBitmap(final String urlString, final LambdaBitmapCb callback) {
		Call call = null;
		// Start time in milliseconds, used to log how long each request took; a start of 1000 and
		// an end of 1250 logs "(250)".
		Long before = new Date().getTime();

		try {
			Logger.debug("GET IMAGE -> " + urlString);
			Request request = new Request.Builder()
					.method("GET", null)
					.url(urlString)
					.build();
			call = imageClient.newCall(request);
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					Long ms = new Date().getTime() - before;
					Logger.error("GET IMAGE ERROR " + urlString + " (" + ms + ")");
					callback.onResult(e, null, null);
				}

				@Override
				public void onResponse(final Call call, final Response response) throws IOException {
					try {
						if (!response.isSuccessful()) {
							// The response is passed along but closed in finally as soon as the
							// callback returns, so the callback can read its code and headers but
							// cannot read its body later.
							callback.onResult(new IOException("response not valid for bitmap"), response, null);
							return;
						}

						if (!responseValidate(response)) {
							callback.onResult(new IOException("response not valid for bitmap"), response, null);
							return;
						}

						// Measured before decoding, so the logged time covers the network or cache
						// lookup but not bitmap decoding.
						Long ms = new Date().getTime() - before;

						final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());

						if (bitmap == null) {
							callback.onResult(new IOException("response not valid for bitmap"), response, null);
							return;
						}

						// ignore images of at most one pixel
						if (bitmap.getWidth() <= 1 && bitmap.getHeight() <= 1) {
							callback.onResult(new IOException("response not valid for bitmap"), response, null);
							return;
						}

						Logger.debug("GET IMAGE <- " + urlString + " cacheHitCount:" + imageClient.cache().hitCount() + " (" + ms + ")");
						callback.onResult(null, response, bitmap);
					} finally {
						response.close();
					}
				}
			});
		} catch (final Exception e) {
			Long ms = new Date().getTime() - before;
			Logger.error("GET IMAGE ERROR " + urlString + " (" + ms + ")");
			Logger.error(e);
			callback.onResult(new IOException("invalid url"), null, null);
		}
		return call;
	}

	/**
	 * True for codes 200 through 399, so a 304 passes and a 404 or 500 fails; a null response is
	 * rejected instead of throwing.
	 */
	public static boolean responseValidate(Response response) {
		if (response == null)
			return false;

		return !(response.code() < 200 || response.code() >= 400);
	}

	/**
	 * Affects only post calls made after this; unsafeClient and imageClient keep the settings they
	 * were built with.
	 */
	public static void setSslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
		Http.sslSocketFactory = sslSocketFactory;
		Http.trustManager = trustManager;
	}

	// endregion

	// region package methods: unsafeClientBuilder

	static OkHttpClient.Builder unsafeClientBuilder() {
		// Builds a client builder whose checks of the server's certificate chain go to the
		// platform's default trust manager, with 15 second connect and read timeouts and a 30
		// second write timeout. Any setup failure is rethrown unchecked. Because unsafeClient is
		// built from this in a static initializer, such a failure there stops the class from
		// loading.
		try {
			final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init((KeyStore) null);
			// Passing a null KeyStore to init makes the factory use the system's default trusted
			// certificates, and the first manager it returns is cast to X509TrustManager.
			final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

			// Create a trust manager that validates certificate chains against the system trust store
			final TrustManager[] trustAllCerts = new TrustManager[] {
					new X509TrustManager() {
						@Override
						public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
						}

						@Override
						public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
							defaultTrustManager.checkServerTrusted(chain, authType);
						}

						@Override
						public java.security.cert.X509Certificate[] getAcceptedIssuers() {
							return defaultTrustManager.getAcceptedIssuers();
						}
					}
			};

			// Install the trust manager
			final SSLContext sslContext = SSLContext.getInstance("SSL");
			// Null key managers means no client certificate is offered during the handshake.
			sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
			// Create an ssl socket factory with our trust manager
			final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

			return (new OkHttpClient.Builder()
					.connectTimeout(15, TimeUnit.SECONDS)
					.writeTimeout(30, TimeUnit.SECONDS)
					.readTimeout(15, TimeUnit.SECONDS)
					.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustAllCerts[0]))
					.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// endregion

	// region public interface LambdaBitmapCb

	public interface LambdaBitmapCb {
		/**
		 * error is null only on success, and only then is bitmap non-null.
		 */
		void onResult(IOException error, Response response, Bitmap bitmap);
	}

	// endregion

	// region public interface LambdaCb

	public interface LambdaCb {
		/**
		 * body is the full response text when reading is on and an empty string when it is off; on
		 * failure, response and body are null.
		 */
		void invoke(IOException error, Response response, String body);
	}

	// endregion

	// region class LambdaWrapper

	static class LambdaWrapper implements Callback {
		LambdaCb callback;
		/**
		 * When false, the body is not consumed and the callback receives an empty string.
		 */
		boolean read;
		/**
		 * Bound to the main looper, so posts reach the main thread whichever thread built the
		 * wrapper.
		 */
		Handler handler;
		boolean deferToMain;

		/**
		 * Reads the body and defers to the main thread.
		 */
		public LambdaWrapper(LambdaCb callback) {
			this(callback, true, true);
		}

		public LambdaWrapper(LambdaCb callback, boolean read, boolean deferToMain) {
			this.callback = callback;
			this.read = read;
			this.deferToMain = deferToMain;
			this.handler = new Handler(Looper.getMainLooper());
		}

		/**
		 * When deferToMain is false the callback runs on the calling thread, which for network
		 * results is an OkHttp worker.
		 */
		private void callRunnable(Runnable callback) {
			if (this.deferToMain) {
				this.handler.post(callback);
			}
			else {
				callback.run();
			}
		}

		@Override
		public void onFailure(final Call call, final IOException e) {
			callRunnable(() -> this.callback.invoke(e, null, null));
		}

		@Override
		public void onResponse(final Call call, final Response response) {
			try {
				// string() reads the whole body into memory and closes it on the worker thread
				// before anything is handed to the main thread. A read failure is reported as an
				// error with a null response.
				final String strResponse = read
						? response.body().string()
						: "";
				callRunnable(() -> this.callback.invoke(null, response, strResponse));
			}
			catch(final IOException e) {
				Logger.error("HTTP Exception");
				Runnable exceptionCallback = () -> this.callback.invoke(e, null, null);
				callRunnable(() -> this.callback.invoke(e, null, null));
			}
		}
	}

	// endregion

}
