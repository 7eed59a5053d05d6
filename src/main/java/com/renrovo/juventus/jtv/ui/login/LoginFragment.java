/*
 * Login form view. It binds the email and password fields and the buttons, sends the typed
 * credentials to the injected LoginPresenter, and shows the presenter's validation and network
 * errors. On success it sets RESULT_OK and finishes its activity, so the caller learns of the
 * login through the activity result. The session-expired flag arrives as a fragment argument and
 * is shown once the view exists.
 */
package com.renrovo.juventus.jtv.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.analytics.FacebookManager;
import com.renrovo.juventus.jtv.data.ErrorResponse;
import com.renrovo.juventus.jtv.ott.common.utils.OttImclUtility;
import com.renrovo.juventus.jtv.routing.Navigator;
import com.renrovo.juventus.jtv.ui.base.fragments.BaseMvpFragment;
import com.renrovo.juventus.jtv.utils.UiUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.textfield.TextInputLayout;

public class LoginFragment extends BaseMvpFragment<LoginPresenter> implements LoginMvpView {
    private final static String TAG = LoginFragment.class.getSimpleName();
    public static final String ARG_SESSION_EXPIRED = "ARG_SESSION_EXPIRED";

    // region BindViews

    @BindView(R.id.email_til)
    TextInputLayout mEmailEt;

    @BindView(R.id.password_til)
    TextInputLayout mPasswordEt;
    // endregion


    // region Public static methods
    public static LoginFragment newInstance(boolean sessionExpired) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SESSION_EXPIRED, sessionExpired);
        fragment.setArguments(args);
        return fragment;
    }
    // endregion

    // region LifeCycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Injection runs in onCreate, so the presenter is set before any click handler can use it.
        getMvpFragmentComponent(savedInstanceState).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // The unbinder is kept so the view bindings can be cleared later.
        mUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments can be absent; the flag then defaults to false and no message appears.
        if ((getArguments() != null) && getArguments().getBoolean(ARG_SESSION_EXPIRED, false)) {
            UiUtils.showErrorMsg(getActivity(), getString(R.string.msg_session_expired));
        }

    }

    @Override
    public void onLoginSuccess() {
        // The fragment may be detached when the result arrives, in which case nothing is done.
        if (getActivity() == null) {
            return;
        }
        FacebookManager.logLoginEvent(AppEventsLogger.newLogger(getActivity()));
        // Set result OK and closes this Activity
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    // endregion



    // region ButterKnife onclick callbacks

    @Optional
    @OnClick(R.id.close_btn)
    void onCloseClick() {
        getActivity().finish();
    }

    @OnClick(R.id.login_btn)
    void onLoginClick() {
        // The text is passed as typed; every check happens in the presenter.
        mPresenter.login(mEmailEt.getEditText().getText().toString(), mPasswordEt.getEditText().getText().toString());
    }

    @OnClick(R.id.join_now_btn)
    void onStartFreeMonthClick() {
        Navigator.launchSubscribe(this);
    }
    // endregion

    // region MvpViews

    @Override
    public void emailMandatory() {

        showError(mContext.getString(R.string.error_email_mandatory));

    }

    @Override
    public void emailNotValid() {
        showError(mContext.getString(R.string.error_email_not_valid));
    }

    @Override
    public void passwordMandatory() {
        showError(mContext.getString(R.string.error_password_mandatory));
    }

    @Override
    public void passwordLength(int mandatoryLength) {
        String msg = mContext.getString(R.string.error_password_length);
        // The message template holds the placeholder #1, which is replaced with the minimum
        // length, for example 5.
        msg = msg.replace("#1",String.valueOf(mandatoryLength));
        showError(msg);
    }

    @Override
    public void showNetworkError(ErrorResponse errorResponse) {
        // A null error shows nothing. With an HTTP status the message is chosen from the status;
        // otherwise it is taken from the error itself.
        if(errorResponse!=null) {
            if (errorResponse.httpStatus != null)
                showError(UiUtils.getErrorByHttpStatus(getActivity(), errorResponse.httpStatus));
            else
                showError(UiUtils.getErrorMsgFromThrowable(getActivity(), errorResponse));
        }
    }
    // endregion

    @Override
    public void openStartFreeMonth(String url) {
         OttImclUtility.openUrl(mContext,url);
    }
}
