/*
 * Turns failures into user-facing text and shows messages. getErrorMsgFromThrowable picks a string
 * resource by ErrorResponse type, and falls back to getErrorByHttpStatus for HTTP errors without a
 * server message. The resulting text can be shown in a modal dialog through showErrorMsg or in a
 * snackbar through showInfoMsg. getStatusBarHeight reads the platform's status bar dimension.
 */
package com.renrovo.juventus.jtv.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.ErrorResponse;
import com.google.android.material.snackbar.Snackbar;

import java.net.HttpURLConnection;

public class UiUtils {


    /**
     * Maps 400, 401, 403, 404 and 406 to their own strings; 500 and every other code, such as 502,
     * get the 500 message.
     */
    public static String getErrorByHttpStatus(Activity activity, int httpStatus){
        switch (httpStatus) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
                return activity.getString(R.string.error_msg_http_400);
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                return activity.getString(R.string.error_msg_http_401);
            case HttpURLConnection.HTTP_FORBIDDEN:
                return activity.getString(R.string.error_msg_http_403);
            case HttpURLConnection.HTTP_NOT_FOUND:
                return activity.getString(R.string.error_msg_http_404);
            case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                return activity.getString(R.string.error_msg_http_406);
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                return activity.getString(R.string.error_msg_http_500);
            default:
                return activity.getString(R.string.error_msg_http_500);
        }
    }

    /**
     * A Throwable that is not an ErrorResponse yields its own getMessage, which may be null.
     */
    public static String getErrorMsgFromThrowable(Activity activity, Throwable t){
         if (!(t instanceof ErrorResponse)) {
            return t.getMessage();
        } else {
            ErrorResponse errorResponse = (ErrorResponse)t;

            switch (errorResponse.errorType) {
                case CUSTOM:
                    return errorResponse.rawMessage;
                case NO_NETWORK:
                    return activity.getString(R.string.error_msg_no_network);
                case SERVER_TIMEOUT:
                    return activity.getString(R.string.error_msg_server_timeout);
                case CONVERSION:
                    return activity.getString(R.string.error_msg_conversion);
                // A non-empty server message wins over the status-code text; for example, an HTTP
                // 404 with no message gives the 404 string.
                case HTTP:

                    if (!TextUtils.isEmpty(errorResponse.rawMessage)) {
                        return errorResponse.rawMessage;
                    } else {
                        return getErrorByHttpStatus(activity, errorResponse.httpStatus);
                    }
                case UNEXPECTED:
                    return activity.getString(R.string.error_unexpected);
                default:
                    return  activity.getString(R.string.error_generic_msg);
            }
        }
    }


    /**
     * Looks up the system "status_bar_height" dimension by name and returns it in pixels, or 0
     * when no such resource id is found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier( "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Shows a dialog titled with the app name and a single OK button that only dismisses it; its
     * one caller passes an Activity as the context.
     */
    private static void showErrorDialog(Context context, String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_name);
        builder.setMessage(msg);

        builder.setPositiveButton(context.getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    public static void showErrorMsg(Activity activity, String msg) {
          showErrorDialog(activity, msg );
    }

    /**
     * Shows a long snackbar on the view with id content_frame, so the activity's layout must
     * contain that view; the snackbar background uses the success color.
     */
    public static void showInfoMsg(Activity activity, String msg) {
        Snackbar snackbar = Snackbar
                .make(activity.findViewById(R.id.content_frame), msg, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.successColor));
        snackbar.show();
    }
}
