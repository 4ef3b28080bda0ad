/*
 * Robolectric tests of the customer-service HTTP client against a local test server that is
 * started and logged into before each test. The tests call AicsHttpApi through callbacks and check
 * the parsed response objects or the form fields the server recorded. await turns a callback call
 * into a returned value, while waitFor polls for requests that have no callback. The cases cover
 * FAQ list and article, forms, questionnaires, redemption codes, unread counts, multipart upload,
 * diagnosis and log uploads, and how server errors and an unreachable server reach the callback.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testutil.AicsTestServer.await;
import static testutil.AicsTestServer.waitFor;

import android.app.Activity;

import aics.AicsDetailHelper;
import aics.AicsState;
import aics.LogUploader;
import app.api.ApiResponse;
import app.api.ApiResponse2;
import app.api.ComponentTheme;
import app.api.FaqDetailResult;
import app.api.FaqListResult;
import app.api.FieldParser;
import app.api.FileInfo;
import app.api.StatusResponse;
import app.model.ChoiceQuestion2;
import app.model.QuestionPage;
import app.model.SortQuestion;
import customerservice.CustomerServiceServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testutil.AicsTestServer;

@RunWith(RobolectricTestRunner.class)
public class AicsHttpApiTest {
    /**
     * AicsHttpApi is a shared instance, so each test depends on setUp's login storing the new
     * server's addresses in AicsState before any call.
     */
    private final AicsHttpApi api = AicsHttpApi.getInstance();
    private CustomerServiceServer server;
    private Activity activity;

    @Before
    public void loginToTheStandIn() throws Exception {
        // A fresh server per test; initSdk returns the Activity that the submit and redeem calls
        // take.
        server = AicsTestServer.start();
        activity = AicsTestServer.initSdk(server);
        // The login must succeed first; it leaves the base URL and the log URL, base plus /log, in
        // AicsState.UserInfo.
        ApiResponse login = await(cb -> AicsDetailHelper.checkLogin(cb::accept));
        assertTrue(login.isSuccess());
        assertEquals(server.getBaseUrl(), AicsState.UserInfo.serverUrl);
        assertEquals(server.getBaseUrl() + "/log", AicsState.UserInfo.logServerUrl);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void faqListArticleAndVote() throws Exception {
        // The explicit type argument fixes T as ApiResponse, so the result can then be cast to the
        // subclass this call returns.
        FaqListResult list = (FaqListResult) this.<ApiResponse>await(cb -> api.getFaqList("100", cb::accept));
        assertTrue(list.isSuccess());
        assertEquals("Account", list.getTitle());
        // Item 1 is a menu entry whose url points to another list by its id.
        assertEquals("aics://list?id=200", ((FaqListResult.MenuItem) list.getItems().get(1)).getUrl());

        FaqDetailResult article = (FaqDetailResult) this.<ApiResponse>await(cb -> api.getFaqDetail("7", cb::accept));
        assertEquals("Lost password", article.getTitle());
        assertTrue(article.getContent().contains("<b>Reset</b>"));

        // The tap report takes no callback, so the test polls the server's record until it arrives
        // and then reads the FAQ id, the event and the device id sent with it.
        api.reportFaqDetailTap("7", "solved");
        waitFor(() -> !server.received("faq_tap").isEmpty());
        Map<String, String> vote = server.received("faq_tap").get(0);
        assertEquals("7", vote.get("faq_id"));
        assertEquals("solved", vote.get("event"));
        assertEquals(AicsTestServer.UDID, vote.get("device_id"));
    }

    @Test
    public void formFields() throws Exception {
        FieldParser form = (FieldParser) this.<ApiResponse>await(cb -> api.getForm("5", cb::accept));
        assertTrue(form.isSuccess());
        assertEquals("Report a bug", form.getTitle());
        assertEquals(4, form.getOptions().size());
        assertEquals("server", ((FieldParser.FieldConfig) form.getOptions().get(1)).fieldName);
    }

    @Test
    public void questionnaireIsServedAnsweredOnceAndExpires() throws Exception {
        QuestionPage page = (QuestionPage) this.<ApiResponse>await(cb -> api.getQuestionnaire("q1", "d1", cb::accept));
        assertTrue(page.isSuccess());
        // Questionnaire q1 is open for commit.
        assertTrue(page.canCommit);
        // intro, radio, fill-in, then the page break moved to the end of page 1, then page 2's sort
        assertEquals(5, page.questions.size());
        assertTrue(page.questions.get(1) instanceof ChoiceQuestion2);
        assertEquals("paginator", ((app.model.Question) page.questions.get(3)).type);
        assertTrue(page.questions.get(4) instanceof SortQuestion);

        // The answers string is sent unchanged as questionnaire_content. A second submit of the
        // same questionnaire comes back with the server's refusal message.
        ApiResponse sent = await(cb -> api.submitQuestionnaire(activity, "d1", "q1", "3", "en", "s1", "p9", "r1", "{\"r1\":\"o1\"}", cb::accept));
        assertTrue(sent.isSuccess());
        assertEquals("{\"r1\":\"o1\"}", server.received("questionnaire").get(0).get("questionnaire_content"));
        ApiResponse again = await(cb -> api.submitQuestionnaire(activity, "d1", "q1", "3", "en", "s1", "p9", "r1", "{}", cb::accept));
        assertEquals("player has commit questionnaire", again.getMessage());

        QuestionPage old = (QuestionPage) this.<ApiResponse>await(cb -> api.getQuestionnaire("q2", "d1", cb::accept));
        // q2 must not be open for commit without a reason; the server gives reason "1".
        assertFalse(old.canCommit && old.reason.isEmpty());
        assertEquals("1", old.reason);
    }

    @Test
    public void redemptionConfigAndCodes() throws Exception {
        // The redemption calls answer with ApiResponse2, which carries message and errorMsg fields
        // instead of getMessage.
        ComponentTheme theme = (ComponentTheme) this.<ApiResponse2>await(cb -> api.getRedemptionCodePage("c1", cb::accept));
        assertEquals("left", theme.headerStyle.closeButtonPosition);
        assertEquals("Enter code", theme.styles.boxStyle.placeholderText);
        // createDrawable builds a GradientDrawable from the box style, and the test reads its fill
        // colour back.
        assertEquals(0xfff0f0f0, ((android.graphics.drawable.GradientDrawable) theme.styles.boxStyle.createDrawable()).getColor().getDefaultColor());
        assertEquals("Redeem", theme.styles.shadowStyle.text);

        ApiResponse2 redeemed = await(cb -> api.verifyRedemptionCode(activity, "GIFT100", "s1", "p9", "c1", cb::accept));
        assertTrue(redeemed.isSuccess());
        assertEquals("100 gems sent", redeemed.message);
        // A code is accepted once: a repeat fails with its own errorMsg, and an unknown code gets
        // a different one.
        ApiResponse2 twice = await(cb -> api.verifyRedemptionCode(activity, "GIFT100", "s1", "p9", "c1", cb::accept));
        assertFalse(twice.isSuccess());
        assertEquals("code already redeemed", twice.errorMsg);
        ApiResponse2 unknown = await(cb -> api.verifyRedemptionCode(activity, "NOPE", "s1", "p9", "c1", cb::accept));
        assertEquals("invalid redemption code", unknown.errorMsg);
    }

    @Test
    public void unreadCountUploadDiagnosisAndLog() throws Exception {
        StatusResponse unread = (StatusResponse) this.<ApiResponse>await(cb -> api.getUnreadMessageCount(cb::accept));
        assertEquals(2, unread.getUnreadCount());

        File shot = File.createTempFile("shot", ".png");
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        // finish sends the multipart form and returns a FileInfo. The returned URL ends with the
        // temp file's name, and the server stored exactly the three bytes written.
        MultipartUploader uploader = new MultipartUploader(null);
        uploader.addFileAutoType("file", shot);
        FileInfo file = uploader.finish();
        assertTrue(file.isSuccess());
        assertEquals(shot.getName(), file.getFileUrl().substring(file.getFileUrl().lastIndexOf('/') + 1));
        assertEquals(3, server.uploads.values().iterator().next().length);

        // Both uploads have no callback, so a single waitFor covers the two before their recorded
        // fields are read.
        api.uploadNetDiagnose("{\"ping\":\"ok\"}");
        LogUploader.uploadLog(LogUploader.LOGIN_FAILED_ACTION, "1006", "closed", null, activity);
        waitFor(() -> !server.received("net_diagnosis").isEmpty() && !server.received("log").isEmpty());
        assertEquals("{\"ping\":\"ok\"}", server.received("net_diagnosis").get(0).get("net_diagnosis_content"));
        // LogUploader sends a JSON body, and the LOGIN_FAILED_ACTION constant appears in it as
        // login_failed.
        assertTrue(server.received("log").get(0).get("body").contains("\"action\":\"login_failed\""));
    }

    @Test
    public void serverErrorAndUnreachableServerReachTheCallback() throws Exception {
        ApiResponse missing = await(cb -> api.getFaqDetail("999", cb::accept));
        assertFalse(missing.isSuccess());
        assertEquals("faq not found", missing.getMessage());
        // A redemption-page error reaches the callback as null, unlike getFaqDetail, which
        // delivers a failed response with the server's message.
        assertNull(await(cb -> api.getRedemptionCodePage("nope", cb::accept)));

        server.stop();
        // With the server stopped, the ApiResponse call still delivers a failed response while the
        // ApiResponse2 call delivers null.
        ApiResponse down = await(cb -> api.getFaqList("100", cb::accept));
        assertFalse(down.isSuccess());
        assertNull(await(cb -> api.verifyRedemptionCode(activity, "GIFT100", "s1", "p9", "c1", cb::accept)));
        // Pointing nameAddress at port 1 on the loopback makes checkLogin fail as well.
        AicsState.UserInfo.nameAddress = "http://127.0.0.1:1";
        assertFalse(this.<ApiResponse>await(cb -> AicsDetailHelper.checkLogin(cb::accept)).isSuccess());
        // Restarted so that the @After method has a running server to stop.
        server = AicsTestServer.start();
    }

    /**
     * Explicit type arguments need a qualifier, which a bare statically imported await can't take;
     * this wrapper allows this.<ApiResponse>await.
     */
    private <T> T await(java.util.function.Consumer<java.util.function.Consumer<T>> call) throws Exception {
        return AicsTestServer.await(call);
    }
}
