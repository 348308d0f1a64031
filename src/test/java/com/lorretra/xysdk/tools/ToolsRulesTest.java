/*
 * Checks the helpers the request layer rests on, each against a fresh ServiceStub started before
 * every test: MD5 signing of plain parameter lists, of LoginRequest and of the XY payment request;
 * the phone-number and ID-card checks; and how HttpUtils posts, retries and reports failures. The
 * HTTP tests read back what the stub recorded in received to count attempts and to check the
 * decoded fields and the target host. The sign tests rely on the appid "10" and secret "secret"
 * that setUp puts in SdkStore.gameParamInfo.
 */
package com.lorretra.xysdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.ServiceStub;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the request layer rests on: the request sign, the input checks, and how HttpUtils
 * posts, retries and reports failures, against the service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsRulesTest {
    private ServiceStub stub;

    @Before
    public void setUp() {
        stub = ServiceStub.start();
        SdkStore.gameParamInfo = new GameParamInfo("10", "secret");
    }

    @After
    public void tearDown() {
        // The stub is stopped only while ServiceStub.current() still returns the one this test
        // started.
        if (ServiceStub.current() == stub) {
            stub.stop();
        }
    }

    @Test
    public void signIsMd5OfValuesInListOrderThenSecret() {
        // The expected value is the standard MD5 test vector for "abc", so md5 must return the
        // lowercase hex digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SdkUtils.md5("abc"));
        List<RequestParam> params = Arrays.<RequestParam>asList(new BasicKeyValue("appid", "10"),
                new BasicKeyValue("channel", "7"));
        // Values are joined with no separator in list order, keys left out, then the secret
        // appended: "10" + "7" + "secret" gives "107secret".
        assertEquals(SdkUtils.md5("107secret"), SdkUtils.signParams(params, "secret"));
        // LoginRequest signs its six fields in key order.
        LoginRequest login = new LoginRequest("10", "7", "3", "pw", "5", "user");
        assertEquals(SdkUtils.md5("1073pw5usersecret"), login.sign());
    }

    @Test
    public void xyPaymentSignCoversEveryFieldInNameOrder() {
        // The payment request takes its password from these preferences under the account login
        // type, and its user, channel and host channel from the SdkStore fields set here.
        SdkStore.initPreferences(RuntimeEnvironment.getApplication());
        SdkStore.prefsEditor.putString("UserPassWordM1", "pwmd5").commit();
        SdkStore.currentLoginType = SdkStore.loginTypeAccount;
        SdkStore.userName = "user";
        SdkStore.gameId = "7";
        SdkStore.appId = "3";
        PaymentInfo info = new PaymentInfo();
        info.setAmount(600);
        info.setBalance(20);
        info.setProductName("gem");
        info.setProductBody("60 gems");
        info.setCustomInfo("c");
        info.setRoleId("r1");
        info.setRoleLevel("9");
        info.setRoleName("hero");
        info.setServerId("s1");
        info.setServerName("one");
        info.setVipLevel("2");
        info.setTradeno("T1");

        // The expected sign shows channel taken from SdkStore.gameId ("7"), hostchannel from
        // SdkStore.appId ("3"), appid from gameParamInfo ("10"), and fixed values "510" and
        // "xypay" for clientversion and paytype.
        PaymentRequest request = PaymentRequest.initXYPaymentRequest(info);

        // amount appid balance body channel clientversion custom extorderno hostchannel password
        // paytype roleid rolelevel rolename serverid servername subject username viplevel
        assertEquals(SdkUtils.md5("600" + "10" + "20" + "60 gems" + "7" + "510" + "c" + "T1" + "3" + "pwmd5"
                + "xypay" + "r1" + "9" + "hero" + "s1" + "one" + "gem" + "user" + "2" + "secret"), request.sign);
        assertEquals(600, request.amount);
        assertEquals("pwmd5", request.password);
    }

    @Test
    public void phoneNumbersAndIdCards() {
        // A valid number has exactly 11 digits and starts with 1; ten digits, a leading 2, a
        // letter or an empty string all fail.
        assertTrue(SdkUtils.isPhoneNumber("13800138000"));
        assertFalse(SdkUtils.isPhoneNumber("1380013800"));
        assertFalse(SdkUtils.isPhoneNumber("23800138000"));
        assertFalse(SdkUtils.isPhoneNumber("1380013800a"));
        assertFalse(SdkUtils.isPhoneNumber(""));

        // The last of the 18 characters is a check character, and X is accepted in either case.
        assertTrue(IdCardUtil.isValid("11010519491231002X"));
        assertTrue(IdCardUtil.isValid("11010519491231002x"));
        assertTrue(IdCardUtil.isValid("440524188001010014"));
        // wrong check character, too short, letter inside
        assertFalse(IdCardUtil.isValid("440524188001010015"));
        assertFalse(IdCardUtil.isValid("44052418800101001"));
        assertFalse(IdCardUtil.isValid("44052418A001010014"));
    }

    @Test
    public void formAndJsonPostsReturnEmptyAndNonJsonRepliesAsTheyCame() throws Exception {
        URI uri = new URI(SdkStore.accountUrl);
        stub.forced.put("account.php", "");
        // Form fields are URL-encoded, so the space, ampersand and equals sign in the value do not
        // split it into extra fields.
        String reply = HttpUtils.postFormWithRetry(uri, Arrays.<RequestParam>asList(
                new BasicKeyValue("action", "x"), new BasicKeyValue("username", "张三 &1=")));
        // An empty body comes back as an empty string rather than null, one request with no retry.
        assertEquals("", reply);
        assertEquals(1, stub.received.size());
        assertEquals("张三 &1=", stub.received.get(0).param("username"));

        stub.forced.put("account.php", "<html>busy</html>");
        // The JSON body is posted as given and a non-JSON reply is returned verbatim; the stub
        // reads field a as "1".
        assertEquals("<html>busy</html>", HttpUtils.postStringWithRetry(uri, "{\"a\":1}"));
        assertEquals(2, stub.received.size());
        assertEquals("1", stub.received.get(1).param("a"));
    }

    @Test
    public void failedRequestsAreRetriedABoundedNumberOfTimes() throws Exception {
        List<RequestParam> params = Arrays.<RequestParam>asList(new BasicKeyValue("action", "x"));
        // No action answers this file: every attempt gets 404.
        URI missing = new URI(SdkStore.accountBaseUrl + "/nosuchfile.php");
        // Every attempt at the missing file fails, so the helper gives up after exactly
        // HttpUtils.RETRIES requests and returns null.
        assertNull(HttpUtils.postFormWithRetry(missing, params));
        assertEquals(HttpUtils.RETRIES, stub.received.size());

        // A server error followed by an answer: the retry returns the answer.
        stub.on("nosuchfile.php", r -> "{\"rc\":0}");
        stub.forced.put("nosuchfile.php", new ServiceStub.Reply(500, new byte[0]));
        // The forced 500 answers the first attempt and the registered handler the second, so this
        // call adds two requests.
        assertEquals("{\"rc\":0}", HttpUtils.postStringWithRetry(missing, "{}"));
        assertEquals(HttpUtils.RETRIES + 2, stub.received.size());

        // After switchHost the account host's URLs go to the backup host.
        HttpUtils.switchHost();
        try {
            // The second switchHost in finally switches back, so the backup host does not reach
            // later requests or tests.
            HttpUtils.postStringWithRetry(missing, "{}");
        } finally {
            HttpUtils.switchHost();
        }
        // Index RETRIES + 2 is the first request sent after the switch.
        assertEquals("account.game-market.example", stub.received.get(HttpUtils.RETRIES + 2).host);

        // Refused connections: the retrying posts and GET give null, the single JSON post throws.
        stub.stop();
        // With nothing listening, the retrying helpers and httpGet return null, while httpPostJson
        // lets the IOException out.
        assertNull(HttpUtils.postFormWithRetry(missing, params));
        assertNull(HttpUtils.postStringWithRetry(missing, "{}"));
        assertNull(HttpUtils.httpGet(SdkStore.marketIndexUrl + "action=GetInfoFromAppid"));
        try {
            HttpUtils.httpPostJson(SdkStore.payUrl, "{}");
            fail("a refused connection must throw");
        } catch (IOException expected) {
            // PaymentTask turns this into message 3001
        }
    }
}
