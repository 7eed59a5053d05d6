/*
 * Logs a user in through UserRepository, then walks from home to account to logout. It checks the
 * logout on every side: the next home intent, the stored LoginContent, the repository's logged-in
 * flag and the label on a new home screen. Each screen is built from the intent the previous one
 * started.
 */
package com.renrovo.juventus.jtv.ui.useraccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrovo.juventus.jtv.App;
import com.renrovo.juventus.jtv.BackendScreenTest;
import com.renrovo.juventus.jtv.R;
import com.renrovo.juventus.jtv.data.models.Item;
import com.renrovo.juventus.jtv.data.models.auth.LoginContent;
import com.renrovo.juventus.jtv.data.repository.UserRepository;
import com.renrovo.juventus.jtv.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends BackendScreenTest {

    @Test
    public void logoutClearsTheLoginAndReturnsHomeLoggedOut() throws Exception {
        UserRepository users = App.getInstance().getComponent().userRepository();
        // blockingFirst waits for the login to complete, so home already sees the logged-in user
        // when it is set up.
        users.login(backend.getBaseUrl() + "/authentication", "fan@example.com", "secret1").blockingFirst();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getCallingIntent(app, homeItem())).setup().get();
        // The user label shows the logged-in name, Fan.
        assertEquals("Fan", ((TextView) home.findViewById(R.id.user_tv)).getText().toString());

        home.findViewById(R.id.user_btn).performClick();
        Intent intent = awaitStarted();
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        account.findViewById(R.id.logout_btn).performClick();

        Intent next = awaitStarted();
        // Asserting non-null first makes a missing start fail with a message instead of a
        // NullPointerException on getComponent.
        assertNotNull("logout went nowhere", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The home intent carries an Item extra whose title is Home.
        assertEquals("Home", ((Item) next.getSerializableExtra("item")).title);
        // LoginContent stays stored as JSON but with a null sessionToken. If the key were absent,
        // fromJson would return null and the field access would throw.
        assertNull(new Gson().fromJson(prefs().getString("LoginContent", null), LoginContent.class).sessionToken);
        assertFalse(users.isUserLogged().blockingFirst());

        HomeActivity after = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // A home built from the logout intent shows the login label in place of a name.
        assertEquals(app.getString(R.string.lbl_login), ((TextView) after.findViewById(R.id.user_tv)).getText().toString());
    }
}
