/*
 * Tests of AccountManager's login flows against the backend wired by CoreTestBase. They cover a
 * guest account registering, logging out and logging back in by e-mail, a wrong password, a
 * profile update read back, and token logins of a subscribed and an unsubscribed user. Waits are
 * on the login state, the user id or a posted event.
 */
package com.quadania.playvod.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quadania.playvod.CoreTestBase;
import com.quadania.playvod.events.LoginErrorEvent;
import com.quadania.playvod.events.MyAccountInfoRecivedEvent;
import com.quadania.playvod.events.NewLoginStateChangedEvent;
import com.quadania.playvod.events.ProfileUpdatedEvent;

import org.junit.Test;

import java.util.UUID;

public class AccountManagerTest extends CoreTestBase {

    /** A guest account is made, registered with e-mail and password, logged out, then logged in again. */
    private String registeredGuest(String email, String password) {
        // Asking for the user id before any login creates the anonymous guest account, which the
        // next assert confirms.
        String guestId = accountManager.getUserIdObservable().toBlocking().single();
        assertEquals(AccountManager.LoginState.ANONYMOUS, accountManager.getLoginState());
        accountManager.registerWithEmail(email, password, "Ada", "Obi");
        waitFor(() -> accountManager.getLoginState() == AccountManager.LoginState.LOGINED);
        // The guest id is returned so a later e-mail login can be checked to land on the same
        // account.
        return guestId;
    }

    @Test
    public void guestRegistersLogsOutAndLogsInByEmail() {
        // A random address lets repeated runs register without clashing with an account made
        // earlier.
        String email = "ada-" + UUID.randomUUID() + "@mail.example";
        String guestId = registeredGuest(email, "secret-1");

        accountManager.logout();
        // Logout takes effect without waiting, so the state is checked straight away.
        assertEquals(AccountManager.LoginState.UNLOGINED, accountManager.getLoginState());

        // Clears the events of the registration, so the await below finds only an event posted by
        // this login.
        events.clear();
        accountManager.loginWithEmail(email, "secret-1", true);
        await(NewLoginStateChangedEvent.class);
        assertEquals(AccountManager.LoginState.LOGINED, accountManager.getLoginState());
        assertEquals(guestId, accountManager.getUserId());
    }

    @Test
    public void wrongPasswordIsRefused() {
        String email = "ada-" + UUID.randomUUID() + "@mail.example";
        registeredGuest(email, "secret-1");
        accountManager.logout();

        accountManager.loginWithEmail(email, "not-it", true);
        // await returns the error event itself, whose error type must be INVALID_PASSWORD.
        assertEquals(AccountManagerPrivate.ErrorType.INVALID_PASSWORD, await(LoginErrorEvent.class).getErrorType());
        assertEquals(AccountManager.LoginState.UNLOGINED, accountManager.getLoginState());
    }

    @Test
    public void profileUpdateIsReadBack() {
        String email = "ada-" + UUID.randomUUID() + "@mail.example";
        registeredGuest(email, "secret-1");

        accountManager.updateProfile(new AccountManager.ProfileInfo("Adaeze", "Obi", email));
        await(ProfileUpdatedEvent.class);
        // The forced profile fetch makes the name check below use the profile delivered after the
        // update.
        accountManager.forceGetProfile(true);
        MyAccountInfoRecivedEvent info = await(MyAccountInfoRecivedEvent.class);
        assertEquals("Adaeze", info.getDveAccountInfo().getData().getFirstName());
    }

    @Test
    public void subscriptionStateIsReadAtLogin() {
        accountManager.loginWithToken("tok-anna-1001");
        waitFor(() -> accountManager.getLoginState() == AccountManager.LoginState.LOGINED);
        assertTrue(accountManager.isSubscribed());

        accountManager.loginWithToken("tok-ben-1002");
        // The login state stays LOGINED across the second token login, so the wait is on the user
        // id changing.
        waitFor(() -> "1002".equals(accountManager.getUserId()));
        assertFalse(accountManager.isSubscribed());
        // The blocking single fails the test if checkPermission emits no item or errors.
        assertNotNull(accountManager.checkPermission().toBlocking().single());
    }
}
