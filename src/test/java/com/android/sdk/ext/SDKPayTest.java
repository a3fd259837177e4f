/*
 * Robolectric tests drive the SDKPay entry points end to end against an in-process PlatformServer
 * started on the port of the SERVER_URL setting. The listeners record each callback as a line of
 * text in events, so each test asserts the whole ordered list, and every test expects "init 0
 * null" from setUp first. The helpers answer the newest dialog, sign a user in directly on the
 * HYSDK, and wait by idling the main looper until the expected number of events is reached.
 */
package com.android.sdk.ext;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.widget.*;

import com.android.sdk.lg.port.*;
import com.android.sdk.port.*;
import com.android.sdk.server.PlatformServer;
import com.android.sdk.util.ResourcesUtil;
import com.iapppay.sdk.main.IAppPay;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.URL;
import java.security.*;
import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SDKPayTest {

    private final List<String> events = new ArrayList<>();
    /**
     * Each callback appends one line; for example, login with code 0 and user u1 gives "login 0
     * u1".
     */
    private final PayListener payListener = (code, info) -> events.add("pay " + code);
    private final LoginListener loginListener = new LoginListener() {
        public void onLoginCompleted(int code, String message, String userId) {
            events.add("login " + code + " " + userId);
        }

        public void onLogoutCompleted(int code, String message, String extension) {
            events.add("logout " + code);
        }
    };
    /**
     * A created, started and resumed Activity hosts the dialogs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PayInfo order = new PayInfo();
    private PlatformServer server;
    private HYSDK sdk;

    @Before
    public void setUp() throws Exception {
        SDKPay.init(activity, new InitInfo("game1", 1), (code, message) -> events.add("init " + code + " " + message));
        // The server binds the port named in SERVER_URL, which is read only after init has loaded
        // platform.properties.
        server = new PlatformServer(new URL(PlatformInfoStore.getSERVER_URL()).getPort());
        // Takes the realization's HYSDK so the tests can set or check the signed-in user directly.
        sdk = ThirdPayRealize_AB.getInstance().sdk;
        order.setOrderId("o1");
        order.setWaresname("Gems");
        order.setPrice("6.5");
    }

    @After
    public void tearDown() {
        // Stopping the server frees the port for the next test's setUp, which binds the same port
        // again.
        server.stop();
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 seconds), idling the main looper each time so
     * that Handler messages from Plugin's threads are delivered; on timeout it returns silently
     * and leaves the assertion to fail.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Types text into the EditText of the newest AlertDialog, presses its positive button, then
     * idles so that posted work runs.
     */
    private void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Sets a user on the HYSDK without any dialog; a null mobile leaves the user unbound, and
     * money "10" is the balance the pay dialog is expected to show.
     */
    private void signIn(String mobile) {
        sdk.setCurrentUser(new UserBean("ann"));
        sdk.getCurrentUser().setMobile(mobile);
        sdk.getCurrentUser().setMoney("10");
    }

    private TextView view(String name) {
        return ShadowDialog.getLatestDialog().getWindow().findViewById(ResourcesUtil.getId(activity, name));
    }

    /**
     * Opens the pay dialog, picks the payment option, presses tv_pay and waits for exactly one new
     * event; count is taken before pay, so it is the size after that event.
     */
    private void pay(String option) throws InterruptedException {
        int count = events.size() + 1;
        SDKPay.pay(activity, order, payListener);
        ((RadioButton) view(option)).setChecked(true);
        view("tv_pay").performClick();
        await(() -> events.size() == count);
    }

    @Test
    public void initLoadsSettingsAndCompletes() {
        assertEquals(List.of("init 0 null"), events);
        // Both values come from the platform.properties asset loaded during init, and PLT_COIN_PAY
        // there parses to 1.
        assertEquals("3000000001", PlatformInfoStore.getAB_APP_ID());
        assertEquals(1, SDKPay.enablePltCoinPay());
    }

    @Test
    public void loginGetsTheUserIdOfTheSessionOrTheError() throws Exception {
        // Sessions derive from the account name, so ann maps to the same server user id each time:
        // ann gets u1, bob gets u2, and ann gets u1 again.
        for (String account : new String[]{"ann", "bob", "ann", "ann"}) {
            // Once init and three logins make 4 events, the server stops, so the fourth login's
            // request fails and is expected to report -1 with an empty user id.
            if (events.size() == 4) server.stop();
            int count = events.size() + 1;
            SDKPay.login(activity, loginListener);
            answer(account);
            await(() -> events.size() == count);
        }
        assertEquals(List.of("init 0 null", "login 0 u1", "login 0 u2", "login 0 u1", "login -1 "), events);
    }

    @Test
    public void logoutSignsOut() {
        signIn("138");
        // Expected to complete at once: no await is used, and the event sits at index 1, right
        // after init's.
        SDKPay.logout(activity, loginListener);
        assertEquals("logout 0", events.get(1));
        assertNull(sdk.getCurrentUser());
    }

    @Test
    public void enterGameReportsTheRole() throws Exception {
        signIn("138");
        SDKPay.enterGame(new RoleBean("r1", "Hero", "3", "s1"));
        // Waits for a log line with exactly that text under the SDKPay tag, then checks that the
        // server stored the form under appid/account/roleid, here game1/ann/r1.
        await(() -> ShadowLog.getLogsForTag("SDKPay").stream().anyMatch(log -> log.msg.equals("上报角色信息成功")));
        assertEquals("Hero", server.roles.get("game1/ann/r1").get("rolename"));
    }

    @Test
    public void payWhenSignedOutAsksToLogIn() {
        SDKPay.pay(activity, order, payListener);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Only the init event remains: no pay callback is expected when nobody is signed in.
        assertEquals(1, events.size());
    }

    @Test
    public void platformCoinPayShowsTheOrderAndDeductsTheBalance() throws Exception {
        signIn("138");
        SDKPay.pay(activity, order, payListener);
        // Reads four views of the pay dialog into one line so that they are compared at once.
        assertEquals("ann 10 Gems 平台币支付    6鸿游币", view("tv_account").getText() + " " + view("tv_money").getText() + " "
                + view("tv_wearname").getText() + " " + view("rb_platfoem").getText());
        // Clicking titleTv is expected to close the dialog and report "pay -2" (cancelled) without
        // any wait.
        view("titleTv").performClick();
        // The server charges 6 coins for o1. With 5 coins, the coinpay answer has code 1, and the
        // test expects pay -1 and the server's content for balance < price as the toast. With 10
        // coins, it expects pay 0.
        server.prices.put("o1", 6);
        for (int coins : new int[]{5, 10}) {
            server.coins.put("ann", coins);
            pay("rb_platfoem");
            events.add(ShadowToast.getTextOfLatestToast());
        }
        assertEquals(List.of("init 0 null", "pay -2", "pay -1", "平台币不足", "pay 0", "支付成功"), events);
        // The user's money is expected to take the server's returned "money": 10 - 6 = 4.
        assertEquals("4", sdk.getCurrentUser().getMoney());
    }

    @Test
    public void bindMobileReopensTheDialogWithTheBalance() {
        // Each pass signs in with no mobile, so tv_money is expected to show the bind prompt;
        // clicking either view and binding a number should close that dialog and open a new one
        // showing the balance 10.
        for (String name : new String[]{"tv_money", "tv_pay"}) {
            signIn(null);
            SDKPay.pay(activity, order, payListener);
            // Kept so that the test can check this dialog is closed, not only look at the newest
            // one.
            Dialog first = ShadowDialog.getLatestDialog();
            assertEquals("请先绑定手机号", view("tv_money").getText().toString());
            view(name).performClick();
            answer("13800000000");
            assertFalse(first.isShowing());
            assertEquals("10", view("tv_money").getText().toString());
        }
    }

    @Test
    public void thirdPayAnswersFromTheSignatureAndTheServer() throws Exception {
        signIn("138");
        // The private key is set on the order once; the public key is set again on each pass.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        order.setPrivatekey(Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
        // unpaid at the server, paid, cancelled, unpaid, then a signature that fails
        for (int answer : new int[]{0, 0, 2, 5, 0}) {
            // After init and the first "pay -1" (two events), o1 becomes paid at the server, so
            // the second answer 0 is expected to verify as pay 0.
            if (events.size() == 2) server.paidOrders.add("o1");
            // Before the fifth pass, a fresh key pair replaces only the public key, so the
            // signature made with the old private key is expected to fail and give pay -1.
            if (events.size() == 5) keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
            order.setPublickey(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
            // IAppPay.startPay hands this code back once, then resets to 3.
            IAppPay.setPayResult(answer);
            pay("rb_third_pay");
        }
        assertEquals(List.of("init 0 null", "pay -1", "pay 0", "pay -2", "pay -1", "pay -1"), events);
    }
}
