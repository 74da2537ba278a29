/*
 * Checks that Preferences validates its fields one after another and stores values only once every
 * check passes. The ok helper clicks OK, closes the expected Error box and asserts that the dialog
 * stayed open. The test fills the fields one at a time to reach each check in turn, then sets the
 * four scroll bars and reads the results from the frame's private jbconf object.
 */
package norveren;

import static norveren.JBeesTestSupport.*;
import static org.junit.Assert.*;

import javax.swing.JDialog;
import javax.swing.JScrollBar;

import org.junit.Test;

public class JBeesPreferencesDlgTest {

    private static void ok(JDialog d, String error) throws Exception {
        click(button(d, "OK"));
        assertEquals(error, message("Error"));
        assertTrue(d.isShowing());
    }

    @Test
    public void theCheckedValuesReachTheConfiguration() throws Exception {
        confDir();
        saveConf(0);
        JBeesMainFrame frame = frame();
        // The conf object is taken before Preferences opens, and later asserts on that same object
        // see the new values, so the dialog writes into it in place.
        JBeesConfInfo conf = field(frame, "jbconf");
        action(frame, "Preferences");
        JDialog prefs = dialog("Preferences");
        setText(prefs, "proxyhostText", "proxy.example");
        ok(prefs, "You must specify proxy port");
        setText(prefs, "proxyportText", "3128");
        setText(prefs, "ftpuserText", "");
        ok(prefs, "Ftp user & passwd must not be null");
        setText(prefs, "ftpuserText", "bee");
        setText(prefs, "ftppasswdText", "secret");
        setText(prefs, "httpuserText", "hive");
        ok(prefs, "Http password must spcified when http user isn't null");
        // The three refusals so far have left the proxy host unset.
        assertNull("nothing is kept before every check passes", conf.getProxyHost());

        setText(prefs, "httppasswdText", "honey");
        String[][] bars = { { "attemptScrBar", "4" }, { "timeoutScrBar", "30" }, { "maxjobsScrBar", "3" }, { "jbeesnumScrBar", "2" } };
        for (String[] bar : bars) {
            JScrollBar b = field(prefs, bar[0]);
            onEdt(() -> b.setValue(Integer.parseInt(bar[1])));
        }
        click(button(prefs, "OK"));
        waitFor("Preferences to close", () -> !prefs.isShowing());
        assertEquals("proxy.example", conf.getProxyHost());
        assertEquals(3128, conf.getProxyPort());
        assertEquals("bee", conf.getFtpUser());
        assertEquals("secret", conf.getFtpPasswd());
        assertEquals("hive", conf.getHttpAuthUser());
        assertEquals("honey", conf.getHttpAuthPasswd());
        assertEquals(4, conf.getConnectAttempt());
        // The timeout bar value 30 is stored as 30000, seconds turned into milliseconds.
        assertEquals(30000, conf.getSocketTimeout());
        assertEquals(3, conf.getJobsNum());
        assertEquals(2, conf.getJBeesNum());
        close(frame);
    }
}
