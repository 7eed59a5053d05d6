/*
 * Maps each Retrofit Result to its body through an RxJava flatMap. Transport failures, missing
 * responses and non-2xx answers become ErrorResponse errors instead. toErrorResponse turns a
 * thrown cause into an ErrorType, and bodyText reads the error body once and closes it. Subclasses
 * apply the transformer to the Observable<Result<T>> calls declared in the api interfaces.
 */
package com.renrovo.juventus.jtv.data;

import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;

/**
 * Turns Retrofit results into their bodies, and failures into ErrorResponse.
 */
public class OttImclDataManager {

    /**
     * A 2xx answer emits its body; a 2xx answer without body completes empty. Any other answer
     * fails with an HTTP ErrorResponse holding the status and the body text, and a failed call
     * with an ErrorResponse for its cause.
     */
    protected <T> ObservableTransformer<Result<T>, T> resultToResponseWithHttpErrorHandling() {
        // Each upstream Result maps to at most one emission, so one request yields one body,
        // nothing, or one error.
        return upstream -> upstream.flatMap(result -> {
            // isError is true when the call itself threw (timeout, no connection, conversion), so
            // no HTTP response exists.
            if (result.isError()) {
                return Observable.error(toErrorResponse(result.error()));
            }
            Response<T> response = result.response();
            // A Result with neither an error nor a response is reported as UNEXPECTED, with no
            // status or message.
            if (response == null) {
                return Observable.error(new ErrorResponse(ErrorResponse.ErrorType.UNEXPECTED, null, null, null));
            }
            if (!response.isSuccessful()) {
                return Observable.error(new ErrorResponse(ErrorResponse.ErrorType.HTTP, response.code(),
                        bodyText(response.errorBody()), null));
            }
            T body = response.body();
            return body == null ? Observable.<T>empty() : Observable.just(body);
        });
    }

    /**
     * The order of checks matters because the types overlap. InterruptedIOException, which covers
     * socket timeouts, and the connection failures are IOExceptions themselves, so they must be
     * tested before the IOException fallback. For example, a SocketTimeoutException becomes
     * SERVER_TIMEOUT, not NO_NETWORK.
     */
    private static ErrorResponse toErrorResponse(Throwable t) {
        if (t instanceof InterruptedIOException) {
            return new ErrorResponse(ErrorResponse.ErrorType.SERVER_TIMEOUT, null, t.getMessage(), t);
        }
        if (t instanceof UnknownHostException || t instanceof ConnectException) {
            return new ErrorResponse(ErrorResponse.ErrorType.NO_NETWORK, null, t.getMessage(), t);
        }
        if (t instanceof JsonParseException || t instanceof IllegalStateException) {
            return new ErrorResponse(ErrorResponse.ErrorType.CONVERSION, null, t.getMessage(), t);
        }
        // Any other I/O failure, including the failure to read a response, counts as NO_NETWORK.
        if (t instanceof IOException) {
            return new ErrorResponse(ErrorResponse.ErrorType.NO_NETWORK, null, t.getMessage(), t);
        }
        return new ErrorResponse(ErrorResponse.ErrorType.UNEXPECTED, null, t.getMessage(), t);
    }

    /**
     * string() reads the whole body into memory. The finally block closes the body even after a
     * failed read, which then yields null.
     */
    private static String bodyText(ResponseBody body) {
        if (body == null) return null;
        try {
            return body.string();
        } catch (IOException e) {
            return null;
        } finally {
            body.close();
        }
    }
}
