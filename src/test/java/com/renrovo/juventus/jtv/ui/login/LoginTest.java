/*
 * Drives the login screen against the backend. Each test builds a LoginActivity into the shared
 * login field, and submit fills the email and password layouts and clicks the button. The tests
 * cover a login started from the Home menu that stores the user and names them in the menu, the
 * form checks in order, a wrong password, a stopped backend, and the session-expired notice a
 * forced login shows.
 */
package com.renrovo.juventus.jtv.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.renrovo.juventus.jtv.BackendScreenTest;
import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends BackendScreenTest {

    /**
     * Set by each test before submit is called, since submit reads its views.
     */
    private LoginActivity login;

    private void submit(String email, String password) {
        ((TextInputLayout) login.findViewById(R.id.email_til)).getEditText().setText(email);
        ((TextInputLayout) login.findViewById(R.id.password_til)).getEditText().setText(password);
        click(login.findViewById(R.id.login_btn));
    }

    @Test
    public void logsInFromTheMenuAndTheMenuShowsTheUserName() throws Exception {
        // Kept as a controller so that Home can be paused and resumed later.
        ActivityController<HomeActivity> home =
                Robolectric.buildActivity(HomeActivity.class, HomeActivity.getCallingIntent(app, homeItem())).setup();
        TextView user = home.get().findViewById(R.id.user_tv);
        assertEquals(app.getString(R.string.lbl_login), user.getText().toString());

        home.get().findViewById(R.id.user_btn).performClick();
        Intent intent = awaitStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // secret1 is accepted by the backend; secret2 is refused in another test.
        submit("fan@example.com", "secret1");

        assertNotNull("login did not finish", await(() -> login.isFinishing() ? true : null));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The stored LoginContent is JSON; parsing it with Gson must give the name Fan.
        assertEquals("Fan", new com.google.gson.Gson().fromJson(prefs().getString("LoginContent", null),
                com.renrovo.juventus.jtv.data.models.auth.LoginContent.class).name);
        // The pause and resume give Home the chance to read the user again and show the new name.
        home.pause().resume();
        assertNotNull("menu shows no user name", await(() -> "Fan".contentEquals(user.getText()) ? true : null));
    }

    @Test
    public void formChecksRunInOrderAndStopAtTheFirst() {
        login = Robolectric.buildActivity(LoginActivity.class, LoginActivity.getCallingIntent(app, false)).setup().get();

        // Each submit clears only the first failing check, so the next message shows: an empty
        // email, then "fan@" with no domain, then an empty password, then "abcd", four characters,
        // one short of five.
        submit("", "");
        assertEquals(app.getString(R.string.error_email_mandatory), dialogMessage());
        submit("fan@", "secret1");
        assertEquals(app.getString(R.string.error_email_not_valid), dialogMessage());
        submit("fan@example.com", "");
        assertEquals(app.getString(R.string.error_password_mandatory), dialogMessage());
        submit("fan@example.com", "abcd");
        assertEquals("The password must be at least 5 characters long.", dialogMessage());
        // None of the failing checks stored a user.
        assertNull(prefs().getString("LoginContent", null));
    }

    @Test
    public void wrongCredentialsShowTheServersError() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class, LoginActivity.getCallingIntent(app, false)).setup().get();

        submit("fan@example.com", "secret2");

        assertEquals(app.getString(R.string.error_msg_http_401), await(() -> dialogMessage()));
        assertFalse(login.isFinishing());
        assertNull(prefs().getString("LoginContent", null));
    }

    @Test
    public void withTheServerDownTheLoginTellsThereIsNoNetwork() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class, LoginActivity.getCallingIntent(app, false)).setup().get();
        // Stopped after setup, so the screen opens normally and only the submit finds no server.
        backend.stop();

        submit("fan@example.com", "secret1");

        assertEquals(app.getString(R.string.error_msg_no_network), await(() -> dialogMessage()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aForcedLoginTellsTheSessionExpired() {
        // The true flag forces the login, and the notice shows on start with nothing submitted.
        Robolectric.buildActivity(LoginActivity.class, LoginActivity.getCallingIntent(app, true)).setup();

        assertEquals(app.getString(R.string.msg_session_expired), dialogMessage());
    }
}
