/*
 * These tests drive the NorveRen application through its Swing windows. They cover the start-up
 * splash and main frame, queues and settings supplied through JBeesInit showing up in the frame's
 * tables, switching the look and feel, and the About, Help and Music actions. Each test first
 * calls confDir and saveConf, then gets a frame, and ends by passing the frame to close.
 */
package norveren;

import static norveren.JBeesTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Window;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JWindow;
import javax.swing.UIManager;

import org.junit.Test;

public class NorveRenTest {

    @Test
    public void startShowsTheSplashThenTheMainWindowWithItsTreeAndLists() throws Exception {
        confDir();
        saveConf(0);
        NorveRen.main(new String[0]);

        // The loop keeps the last JWindow that Window.getWindows returns; if there is none, splash
        // stays null and the next line throws a NullPointerException.
        JWindow splash = null;
        for (Window w : Window.getWindows())
            if (w instanceof JWindow)
                splash = (JWindow) w;
        assertEquals(1, find(splash.getContentPane(), NorveRenIntro.class).size());
        // A window that is hidden but not disposed stays displayable, so this check needs the
        // splash to have been disposed.
        assertFalse("the splash is closed once the frame shows", splash.isDisplayable());

        JBeesMainFrame frame = null;
        // Only a frame that is showing counts, so a JBeesMainFrame that exists but is not on
        // screen is skipped.
        for (Frame f : Frame.getFrames())
            if (f instanceof JBeesMainFrame && f.isShowing())
                frame = (JBeesMainFrame) f;
        String[] menus = new String[frame.getJMenuBar().getMenuCount()];
        for (int i = 0; i < menus.length; i++)
            menus[i] = frame.getJMenuBar().getMenu(i).getText();
        // The lists are compared in order, so the menus must appear left to right in exactly this
        // sequence.
        assertEquals(Arrays.asList("File", "Edit", "Download", "Options", "Help"), Arrays.asList(menus));

        // The running table shows before any tree leaf is chosen; choosing a leaf swaps the table,
        // and the last check confirms the queue table is hidden again.
        assertTrue(frame.runningTable.isShowing());
        leaf(frame, "In Queue");
        assertTrue(frame.queueTable.isShowing());
        leaf(frame, "Resume Queue");
        assertTrue(frame.resumeTable.isShowing());
        leaf(frame, "Schedule Queue");
        assertTrue(frame.scheduleTable.isShowing());
        leaf(frame, "Downloaded Files");
        assertTrue(frame.downloadedTable.isShowing());
        assertFalse(frame.queueTable.isShowing());
        close(frame);
    }

    @Test
    public void whatWasSavedIsShownAgainAtTheNextStart() throws Exception {
        confDir();
        JBeesInit init = new JBeesInit();
        JBeesConfInfo conf = saveConf(0);
        conf.setProxyHost("proxy.example");
        conf.setProxyPort(3128);
        init.setConfInfo(conf);
        init.setQueueInfo(new Vector<>(Arrays.asList(new JBeesQueueInfo("http://h.example/q.bin", "q.bin"))));
        init.setResumeInfo(new Vector<>(Arrays.asList(resume("http://h.example/r.bin", "r.bin", 50, 99))));
        JBeesDownloadedFileInfo done = downloaded("ftp://h.example/d.bin", "d.bin");
        done.setFileLength(7);
        init.setDownloadedInfo(new Vector<>(Arrays.asList(done)));
        // 86400000 ms is 24 hours, so the schedule time is a day ahead; the table must show this
        // same default-format string.
        String at = DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis() + 86400000L));
        init.setScheduleInfo(new Vector<>(Arrays.asList(new JBeesScheduleInfo("s.bin", "http://h.example/s.bin", at, null, null))));

        JBeesMainFrame frame = frame();
        assertEquals("http://h.example/q.bin", frame.queueTable.getValueAt(0, 2));
        assertEquals("50%", frame.resumeTable.getValueAt(0, 3));
        // The resume entry built from 50 and 99 is expected to show length 100 in column 2 and
        // "50%" in column 3.
        assertEquals(100L, frame.resumeTable.getValueAt(0, 2));
        assertEquals("ftp://h.example/d.bin", frame.downloadedTable.getValueAt(0, 3));
        assertEquals(at, frame.scheduleTable.getValueAt(0, 2));
        assertEquals("proxy.example", ((JBeesConfInfo) field(frame, "jbconf")).getProxyHost());
        // The scheduled URL has no row in the queue, resume or downloaded tables, yet urlExist
        // must still report it.
        assertTrue(frame.urlExist("http://h.example/s.bin"));
        close(frame);
    }

    @Test
    public void metalAndMotifSwitchTheLook() throws Exception {
        confDir();
        saveConf(0);
        JBeesMainFrame frame = frame();
        ActionButton metal = field(frame, "metalButton");
        ActionButton motif = field(frame, "motifButton");
        action(frame, "Motif");
        // The conditions are polled with waitFor rather than asserted at once after the action.
        waitFor("Motif", () -> UIManager.getLookAndFeel().getName().contains("Motif"));
        waitFor("buttons", () -> metal.isEnabled() && !motif.isEnabled());
        action(frame, "Windows");
        waitFor("Windows button", () -> !((ActionButton) field(frame, "windowButton")).isEnabled());
        // The Windows button ends up disabled, but where that look cannot load, the Motif look
        // stays in place.
        assertTrue("no Windows look here: the look stays", UIManager.getLookAndFeel().getName().contains("Motif"));
        action(frame, "Metal");
        waitFor("Metal", () -> UIManager.getLookAndFeel().getName().equals("Metal"));
        close(frame);
    }

    @Test
    public void aboutHelpAndMusic() throws Exception {
        confDir();
        saveConf(0);
        JBeesMainFrame frame = frame();
        action(frame, "About");
        JDialog about = dialog("About NorveRen");
        assertTrue(find(about, JLabel.class).stream().anyMatch(l -> "JAVA Dancing Bees (NorveRen)".equals(l.getText())));
        click(button(about, "OK"));
        waitFor("About to close", () -> !about.isShowing());

        action(frame, "Help");
        JEditorPane page = find(dialog("NorveRen Help"), JEditorPane.class).get(0);
        waitFor("help page", () -> page.getText().contains("Resume Queue"));

        JMenuItem music = item(frame, "Music");
        // Each click on the EDT toggles the music: the first starts playback and sets musicIcon,
        // and the second stops it and clears the icon.
        onEdt(music::doClick);
        assertTrue(frame.jba.isPlaying());
        assertSame(frame.musicIcon, music.getIcon());
        onEdt(music::doClick);
        assertFalse(frame.jba.isPlaying());
        assertNull(music.getIcon());
        close(frame);
    }
}
