/*
 * Robolectric tests of the account screens against the server replacement that ScreenTestBase
 * starts. Each test begins logged out. signIn logs in a fresh server user through ApiService's
 * login call and stores the result in AppPrefs. tearDown signs out again after each test. The
 * tests cover the account page's name, balance, navigation and logout, then the VIP line and a
 * refused token, the VIP offer list and an unpaid purchase, the recharge copy hint and the
 * permission page's switchers.
 */
package com.cyleto.russiantool.core.account;

import static com.cyleto.russiantool.core.account.LoginRegisterActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.os.Looper;
import android.provider.Settings;
import android.widget.*;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.ScreenTestBase;
import com.cyleto.russiantool.model.UserInfo;
import com.cyleto.russiantool.net.ApiClient;
import com.cyleto.russiantool.net.ApiService;
import com.cyleto.russiantool.util.AppPrefs;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AccountActivityTest extends ScreenTestBase {

    @Before
    public void setUp() throws Exception {
        // Clearing the stored user keeps one test's login from carrying into the next, since
        // AppPrefs.INSTANCE is shared across tests.
        AppPrefs.INSTANCE.setUserInfo(null);
    }

    /** Logs a new user of the server replacement in, as the login screen stores it. */
    static UserInfo signIn() throws Exception {
        String name = serverUser("pw");
        // execute() runs the call synchronously on this thread, so the user is stored before any
        // screen is built. A null body here fails the test with an exception.
        UserInfo user = ApiClient.INSTANCE.createService(ApiService.class).login(name, "pw", "d").execute().body().getData();
        AppPrefs.INSTANCE.setUserInfo(user);
        return user;
    }

    @After
    public void tearDown() throws Exception {
        LoginRegisterActivityTest.signOut();
    }

    @Test
    public void accountPageShowsTheNameTheBalanceOnTapAndLogsOut() throws Exception {
        UserInfo user = signIn();
        // The recorder is registered before the activity is built so the logout broadcast is
        // caught. Exactly one broadcast is expected.
        List<Intent> userChanged = broadcasts("user changed");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals(user.getUserName(), text(account, R.id.tv_name_account));
        TextView money = account.findViewById(R.id.tv_money_account);
        assertEquals("点击查询余额", money.getText().toString());
        money.performClick();
        // The balance is fetched only on tap. waitFor drives the looper until the server's answer
        // of 0 for the new user is shown.
        assertTrue(waitFor(() -> money.getText().toString().equals("账户余额：0")));

        account.findViewById(R.id.tv_vip_account).performClick();
        // started() reads the next started intent, so each click is checked right after it is
        // made.
        assertEquals(VipActivity.class.getName(), started());
        account.findViewById(R.id.tv_recharge_account).performClick();
        assertEquals(RechargeActivity.class.getName(), started());

        account.findViewById(R.id.tv_exit_account).performClick();
        // Advancing the looper by 600 ms lets posted or delayed logout steps run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(account.isFinishing());
        assertNull(AppPrefs.INSTANCE.getUserInfo());
        assertEquals(1, userChanged.size());
    }

    @Test
    public void vipLineShowsUntilItsEndAndARefusedTokenLogsOut() throws Exception {
        // A local user with a token the server does not know. The name line is expected to show
        // the VIP end while vipEnd lies after sysTime 1000.
        UserInfo user = new UserInfo();
        user.setUserName("vip");
        user.setToken("no-such-token");
        user.setVip(8);
        user.setSysTime(1_000L);
        user.setVipEnd(2_000_000_000_000L);
        AppPrefs.INSTANCE.setUserInfo(user);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        String name = text(account, R.id.tv_name_account);
        assertTrue(name, name.startsWith("vip") && name.contains("VIP") && name.endsWith("到期"));

        user.setVipEnd(500L);
        AppPrefs.INSTANCE.setUserInfo(user);
        // A fresh activity reads the changed stored user. With vipEnd 500 before sysTime 1000,
        // only the plain name is expected.
        account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("vip", text(account, R.id.tv_name_account));

        account.findViewById(R.id.tv_money_account).performClick();
        // The balance tap sends the unknown token. The refusal is expected to show the re-login
        // toast and clear the stored user.
        assertTrue(waitFor(() -> ShadowToast.showedToast("登录失效，请重新登录")));
        assertNull(AppPrefs.INSTANCE.getUserInfo());
    }

    @Test
    public void vipOffersFourMarksTheChosenOneAndTheServerRefusesUnpaid() throws Exception {
        signIn();
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        ListView offers = vip.findViewById(R.id.lv_vip);
        // The adapter also counts footer views, so they are subtracted to leave the four offers.
        assertEquals(4, offers.getAdapter().getCount() - offers.getFooterViewsCount());
        // The first offer starts selected. Only the selected row's dot has a drawable.
        assertNotNull(dot(offers, 0).getDrawable());
        assertNull(dot(offers, 2).getDrawable());
        // Each getView call with a null convertView builds a fresh row, so the checks read the
        // adapter's selection state and not a recycled view.
        offers.performItemClick(offers.getAdapter().getView(2, null, offers), 2, 2);
        assertNull(dot(offers, 0).getDrawable());
        assertNotNull(dot(offers, 2).getDrawable());
        assertEquals("10元   166天", ((TextView) offers.getAdapter().getView(2, null, offers)
                .findViewById(R.id.select_recharge_amount_des)).getText().toString());

        vip.findViewById(R.id.btn_vip_footer).performClick();
        // A new user's balance is 0, so the purchase is refused with the insufficient-balance
        // toast and the stored vip level stays 0.
        assertTrue(waitFor(() -> ShadowToast.showedToast("余额不足（余额 0 元），请先充值")));
        assertEquals(0, AppPrefs.INSTANCE.getUserInfo().getVip());
    }

    @Test
    public void rechargeShowsTheInstructions() throws Exception {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // No login is needed here. The copy tap is checked only through its toast.
        assertEquals("充值", recharge.getTitle().toString());
        recharge.findViewById(R.id.recharge_tv).performClick();
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionPageShowsEachStateAndOpensTheAppSettings() {
        // Phone state is granted and the other two are denied. The switchers are then expected to
        // show child 0 for granted and child 1 for denied.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        PermissionSettingActivity permissions = Robolectric.buildActivity(PermissionSettingActivity.class).setup().get();
        assertEquals(0, ((ViewAnimator) permissions.findViewById(R.id.phone_permission_switcher)).getDisplayedChild());
        assertEquals(1, ((ViewAnimator) permissions.findViewById(R.id.storage_permission_switcher)).getDisplayedChild());
        assertEquals(1, ((ViewAnimator) permissions.findViewById(R.id.location_permission_switcher)).getDisplayedChild());
        // Tapping a denied permission's switcher is expected to open this app's system details
        // page for a result, addressed by a package: URI.
        permissions.findViewById(R.id.storage_permission_switcher).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(permissions).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
    }

    /**
     * Reads the selection dot from a freshly built row at the given position.
     */
    private static ImageView dot(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.select_recharge_amount_dot);
    }
}
