/*
 * Tests the login and registration screen, whose current form is the fragment in R.id.container.
 * Each test starts signed out and collects the "user changed" broadcasts from that point. When a
 * test needs an existing account it registers one through ApiService, then fills fields by id and
 * clicks. It checks the saved UserInfo, the number of broadcasts, and whether the screen finished.
 * signOut and serverUser are static so other screen tests reuse them. Names carry a random
 * 8-character UUID prefix, so accounts never collide with those left by earlier runs.
 */
package com.cyleto.russiantool.core.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.ScreenTestBase;
import com.cyleto.russiantool.core.account.fragment.LoginFragment;
import com.cyleto.russiantool.core.account.fragment.RegisterFragment;
import com.cyleto.russiantool.core.common.WebActivity;
import com.cyleto.russiantool.model.UserInfo;
import com.cyleto.russiantool.net.ApiClient;
import com.cyleto.russiantool.net.ApiService;
import com.cyleto.russiantool.util.AppPrefs;
import java.util.List;
import java.util.UUID;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

public class LoginRegisterActivityTest extends ScreenTestBase {
    private List<Intent> userChanged;   // the "user changed" broadcasts the drawer header and BaseActivity listen to

    @Before
    public void signedOut() throws Exception {
        // The user is cleared before broadcasts(...) starts collecting, so any broadcast this
        // reset causes is not counted in userChanged.
        AppPrefs.INSTANCE.setUserInfo(null);
        userChanged = broadcasts("user changed");
    }

    @After
    public void tearDown() throws Exception {
        signOut();
    }

    @Test
    public void loginSavesTheUserBroadcastsAndCloses() throws Exception {
        // The account exists on the server before the form is used, so the login request has
        // something to match.
        String name = serverUser("secret");
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        Fragment login = shown(screen);
        assertTrue(login instanceof LoginFragment);
        type(login, R.id.et_name_login, name);
        type(login, R.id.et_pwd_login, "secret");
        login.requireView().findViewById(R.id.btn_login_login).performClick();
        // Login answers asynchronously, so the test waits for finish rather than checking right
        // after the click.
        assertTrue(waitFor(screen::isFinishing));
        UserInfo user = AppPrefs.INSTANCE.getUserInfo();
        assertEquals(name, user.getUserName());
        assertNotNull(user.getToken());
        // A successful login sends exactly one broadcast.
        assertEquals(1, userChanged.size());

        // A second screen is used to check that the notice link starts WebActivity with the
        // agreement title.
        LoginRegisterActivity again = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        shown(again).requireView().findViewById(R.id.notice).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("用户协议及隐私政策", page.getStringExtra("title"));
    }

    @Test
    public void registerSignsTheNewUserIn() throws Exception {
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        // Opening the registration form and pressing its back control must restore the login
        // fragment without finishing the activity.
        shown(screen).requireView().findViewById(R.id.tv_reg_login).performClick();
        shown(screen).requireView().findViewById(R.id.user_register_fragment_back).performClick();
        assertTrue("back returns to the login form", shown(screen) instanceof LoginFragment);
        assertFalse(screen.isFinishing());
        shown(screen).requireView().findViewById(R.id.tv_reg_login).performClick();
        Fragment register = shown(screen);
        assertTrue(register instanceof RegisterFragment);
        // The "r" prefix plus UUID characters gives a name no earlier run has registered.
        String name = "r" + UUID.randomUUID().toString().substring(0, 8);
        type(register, R.id.user_register_fragment_username, name);
        type(register, R.id.user_register_fragment_pwd, "pw");
        type(register, R.id.user_register_fragment_nickname, "小明");
        register.requireView().findViewById(R.id.user_register_fragment_register).performClick();
        assertTrue(waitFor(screen::isFinishing));
        assertEquals(name, AppPrefs.INSTANCE.getUserInfo().getUserName());
        assertEquals("小明", AppPrefs.INSTANCE.getUserInfo().getNickName());
        assertEquals(1, userChanged.size());
    }

    @Test
    public void incompleteFormsWrongPasswordsAndTakenNamesAreRefused() throws Exception {
        String name = serverUser("secret");
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        Fragment login = shown(screen);
        // Blank fields are refused locally and synchronously, so the latest toast is read right
        // after each click; the name is checked before the password.
        login.requireView().findViewById(R.id.btn_login_login).performClick();
        assertEquals("用户名为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_name_login, name);
        login.requireView().findViewById(R.id.btn_login_login).performClick();
        assertEquals("密码为空", ShadowToast.getTextOfLatestToast());
        // A wrong password needs the server's reply, hence waitFor.
        type(login, R.id.et_pwd_login, "wrong");
        login.requireView().findViewById(R.id.btn_login_login).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("用户名或密码错误")));

        login.requireView().findViewById(R.id.tv_reg_login).performClick();
        Fragment register = shown(screen);
        // A missing nickname is refused locally before any request is made. With it filled, the
        // server refuses the already-registered name.
        type(register, R.id.user_register_fragment_username, name);
        type(register, R.id.user_register_fragment_pwd, "pw");
        register.requireView().findViewById(R.id.user_register_fragment_register).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        type(register, R.id.user_register_fragment_nickname, "nick");
        register.requireView().findViewById(R.id.user_register_fragment_register).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("用户名已存在")));

        // No refused attempt may save a user, finish the screen or broadcast.
        assertFalse(screen.isFinishing());
        assertNull(AppPrefs.INSTANCE.getUserInfo());
        assertEquals(0, userChanged.size());
    }

    /** Leaves no user to the tests that follow in this JVM. */
    static void signOut() {
        // Other test classes call this in their tearDown.
        AppPrefs.INSTANCE.setUserInfo(null);
    }

    /** A user registered on the server replacement, returned by name. */
    static String serverUser(String pwd) throws Exception {
        String name = "u" + UUID.randomUUID().toString().substring(0, 8);
        // Retrofit's execute() runs the request on this thread. The test fails at once unless the
        // reply's error code is 200, and a null body would throw.
        assertEquals(200, ApiClient.INSTANCE.createService(ApiService.class).register(name, name, pwd, "d").execute().body().getErrorCode());
        return name;
    }

    /**
     * idle() first lets pending fragment transactions commit, so the lookup sees the fragment a
     * click just switched to.
     */
    private static Fragment shown(LoginRegisterActivity screen) {
        idle();
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Fragment f, int id, String text) {
        ((EditText) f.requireView().findViewById(id)).setText(text);
    }
}
