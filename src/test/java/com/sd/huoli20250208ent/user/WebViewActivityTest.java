/*
 * Checks the web page screen. It loads a page URL with its given title, or the API host's terms
 * page when no URL is given. It also checks the alert protocol: JSON with an action code shows a
 * message, finishes the screen, or does both on OK, while plain text is shown as is. Confirm and
 * prompt dialogs and the OK and Cancel action buttons are covered too. The WebChromeClient is
 * taken from the shadow WebView and called directly, with JsResults whose receiver records each
 * answer.
 */
package com.sd.huoli20250208ent.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowJsPromptResult;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

import static com.sd.huoli20250208ent.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebViewActivity: a page with its title, the terms page, the H5 alert protocol, confirm and prompt, OK and Cancel. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * One entry per JsResult that reported completion through the receiver built in result().
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
    }

    private WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static Intent intent() {
        // An intent with no extras, which makes the screen load the terms page.
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
    }

    private JsResult result() {
        return new JsResult(r -> answers.add("done"));
    }

    @Test
    public void showsThePageWithItsTitleOrTheTermsOfTheApiHost() {
        WebViewActivity page = open(intent().putExtra("url", "http://pay.example/order").putExtra("title", "支付宝支付"));
        assertEquals("支付宝支付", text(page, R.id.toolbar_title));
        assertEquals("http://pay.example/order", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The same server instance the app talks to, so its base URL gives the expected terms
        // address.
        ApiServer server = TestSupport.server();
        WebViewActivity terms = open(intent());
        assertEquals(server.url() + "/user/standard", shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void alertProtocolShowsFinishesOrBothAndAlwaysAnswersThePage() {
        WebViewActivity page = open(intent().putExtra("url", "http://pay.example/order"));
        WebView webView = page.findViewById(R.id.web_view);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

        // JSON with action 1 only shows the message; the screen stays open, and true means the
        // client handled the alert.
        assertTrue(chrome.onJsAlert(webView, "", "{\"action\":1,\"message\":\"支付中\"}", result()));
        assertEquals("支付中", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(page.isFinishing());

        // Text that is not JSON is shown unchanged as the dialog message.
        chrome.onJsAlert(webView, "", "plain text", result());
        assertEquals("plain text", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Action 3 shows the message and finishes the screen only after OK is pressed.
        chrome.onJsAlert(webView, "", "{\"action\":3,\"message\":\"支付成功\"}", result());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(page.isFinishing());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(page::isFinishing);

        WebViewActivity other = open(intent().putExtra("url", "http://pay.example/order"));
        WebView otherView = other.findViewById(R.id.web_view);
        JsResult asked = result();
        // Pressing the negative button of the confirm dialog cancels its JsResult.
        shadowOf(otherView).getWebChromeClient().onJsConfirm(otherView, "", "确定支付？", asked);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idleUntil(() -> shadowOf(asked).wasCancelled());
        // A prompt is cancelled at once, and the client still returns true.
        JsPromptResult prompt = ShadowJsPromptResult.newInstance();
        assertTrue(shadowOf(otherView).getWebChromeClient().onJsPrompt(otherView, "", "名字？", "", prompt));
        assertTrue(shadowOf(prompt).wasCancelled());
        // Action 2 finishes the screen without waiting for a dialog.
        shadowOf(otherView).getWebChromeClient().onJsAlert(otherView, "", "{\"action\":2}", result());
        assertTrue(other.isFinishing());
        // Counts the JsResults built with result() that reported completion.
        assertEquals(4, answers.size());
    }

    @Test
    public void actionButtonsEndWithOkOrCancel() {
        // showAction shows the OK and Cancel buttons; the same intent is reused to build two
        // screens.
        Intent terms = intent().putExtra("showAction", true);
        WebViewActivity accepted = open(terms);
        accepted.findViewById(R.id.ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(accepted).getResultCode());
        WebViewActivity refused = open(terms);
        refused.findViewById(R.id.cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
        assertTrue(refused.isFinishing());
    }
}
