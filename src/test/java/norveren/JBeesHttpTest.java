/*
 * Runs HTTP downloads through the program against a Site test server and against small raw socket
 * servers. The tests check the files written, the requests made, and what the frame's tables and
 * messages show. setUp must come first: it picks the configuration folder, saves the preferences
 * and builds a Site serving a body of the given length. Tests may then change conf or site before
 * start builds the frame from them. stop closes the frame and the site's server after each test.
 */
package norveren;

import static norveren.JBeesTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

public class JBeesHttpTest {
    private JBeesMainFrame frame;
    private File dir;
    private Site site;
    private JBeesConfInfo conf;

    @After
    public void stop() throws Exception {
        close(frame);
        site.server.stop(0);
    }

    /** Starts the program with these jobs In Queue. */
    private void start(JBeesQueueInfo... jobs) throws Exception {
        // Preferences and queue are written before frame(), so the new frame starts with them.
        new JBeesInit().setConfInfo(conf);
        new JBeesInit().setQueueInfo(new Vector<>(Arrays.asList(jobs)));
        frame = frame();
    }

    private void setUp(int length) throws Exception {
        dir = confDir();
        conf = saveConf(5);
        site = new Site(data(length));
    }

    private JBeesQueueInfo job(String path, String name) {
        return new JBeesQueueInfo(site.url(path), new File(dir, name).getPath());
    }

    private void assertDownloaded(String name) throws Exception {
        assertArrayEquals(site.body, Files.readAllBytes(new File(dir, name).toPath()));
    }

    private List<String> ranges() {
        List<String> bees = new ArrayList<>(site.requests);
        // A request ending in bytes=0-0 asks for a single byte, the probe of whether ranges work.
        // What is left are the bees' own requests.
        bees.removeIf(r -> r.endsWith("bytes=0-0"));
        return bees;
    }

    /**
     * A server on a socket of its own: each connection gets the bytes that answer gives for the
     * request head, or is closed at once for null, and is then closed.
     */
    private String raw(Function<String, byte[]> answer) throws IOException {
        // The accept loop runs on its own thread and ends once accept or a read or write throws.
        ServerSocket listener = new ServerSocket(0);
        later(() -> {
            while (true) {
                try (Socket s = listener.accept()) {
                    InputStream in = s.getInputStream();
                    StringBuilder head = new StringBuilder();
                    // The head is read one byte at a time, with carriage returns dropped, up to
                    // the blank line or the end of stream. The answer therefore sees lines ended
                    // by \n only.
                    for (int c; !head.toString().endsWith("\n\n") && (c = in.read()) >= 0; )
                        if (c != '\r')
                            head.append((char) c);
                    byte[] reply = answer.apply(head.toString());
                    // A null answer sends nothing, and try-with-resources closes the socket at
                    // once.
                    if (reply != null)
                        s.getOutputStream().write(reply);
                } catch (IOException e) {
                    return;
                }
            }
        });
        return "http://127.0.0.1:" + listener.getLocalPort() + "/file";
    }

    /** A reply of that head, its header lines ended by the blank line, and body[from..to]. */
    private byte[] reply(String head, int from, int to) {
        // The slice is inclusive: from 0 to 0 copies one body byte after the head, and from 100 to
        // 199 copies 100 bytes.
        byte[] h = (head + "\r\n\r\n").getBytes();
        byte[] r = Arrays.copyOf(h, h.length + to - from + 1);
        System.arraycopy(site.body, from, r, h.length, to - from + 1);
        return r;
    }

    /**
     * A raw server that answers Range requests with 206 and a Content-Range header of that name;
     * unless honoured, only the probe's first byte is, and other ranges get the whole file with 200.
     */
    private String ranges(String header, boolean honoured) throws IOException {
        int last = site.body.length - 1;
        return raw(head -> {
            // An empty end, as in bytes=500-, means up to the last byte.
            Matcher m = Pattern.compile("Range: bytes=(\\d+)-(\\d*)").matcher(head);
            assertTrue(m.find());
            int from = Integer.parseInt(m.group(1)), to = m.group(2).isEmpty() ? last : Integer.parseInt(m.group(2));
            // The probe bytes=0-0 has to = 0, so it still gets its 206 from a server that refuses
            // ranges. A later range such as bytes=100-199 then gets 200 with the whole body.
            if (!honoured && to > 0)
                return reply("HTTP/1.1 200 OK\r\nContent-Length: " + site.body.length, 0, last);
            // For example, bytes=0-0 of a 102400-byte body gives the header value bytes 0-0/102400
            // and one body byte.
            return reply("HTTP/1.1 206 Partial Content\r\n" + header + ": bytes " + from + "-" + to + "/" + site.body.length, from, to);
        });
    }

    @Test
    public void theClockRunsQueuedJobsUpToMaxJobsAndShowsTheirProgress() throws Exception {
        setUp(40 * 1024);
        // One job at a time and a slow site keep the second job In Queue while the first runs.
        conf.setJobsNum(1);
        site.pause = 400;
        start(job("/file", "a.bin"), job("/file?b", "b.bin"));
        waitFor("first job running", () -> rows(frame.runningTable) == 1 && rows(frame.queueTable) == 1);
        // Column 2 must equal the body length, column 3 must be filled and column 7 must be a
        // positive Integer before the other columns are checked.
        waitFor("progress", () -> Long.valueOf(40 * 1024).equals(frame.runningTable.getValueAt(0, 2))
            && frame.runningTable.getValueAt(0, 3) != null && ((Integer) frame.runningTable.getValueAt(0, 7)) > 0);
        // Column 5 must read as two-digit hours, minutes and seconds.
        assertTrue(String.valueOf(frame.runningTable.getValueAt(0, 5)).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertNotNull(frame.runningTable.getValueAt(0, 4));
        message("Success");
        // The second job moves into Running only after the first has succeeded.
        waitFor("second job running", () -> rows(frame.queueTable) == 0 && rows(frame.runningTable) == 1);
        message("Success");
        waitFor("both downloaded", () -> rows(frame.downloadedTable) == 2);
        assertDownloaded("a.bin");
        assertDownloaded("b.bin");
    }

    @Test
    public void severalBeesFetchByteRangesWhenTheServerAllowsThem() throws Exception {
        setUp(100 * 1024);
        start(job("/file", "f.bin"));
        assertEquals("download from " + site.url("/file") + " Succeded", message("Success"));
        assertDownloaded("f.bin");
        // Besides the probe, five range requests reached the site for the one file.
        assertEquals(5, ranges().size());
        assertEquals(site.url("/file"), frame.downloadedTable.getValueAt(0, 3));
        assertEquals(100 * 1024L, frame.downloadedTable.getValueAt(0, 2));
        assertEquals(0, rows(frame.runningTable));
    }

    @Test
    public void oneBeeWithoutRangesAndChunkedOrToTheEndWhenTheLengthIsUnknown() throws Exception {
        setUp(30000);
        // With ranges off, the site does not split the file. closing answers with no
        // Content-Length and with Connection: close, so its body ends only when the socket closes.
        site.ranges = false;
        String closing = raw(head -> reply("HTTP/1.1 200 OK\r\nConnection: close", 0, site.body.length - 1));
        start(job("/file", "single.bin"), new JBeesQueueInfo(closing, new File(dir, "closed.bin").getPath()));
        message("Success");
        message("Success");
        assertDownloaded("single.bin");
        assertDownloaded("closed.bin");
        // single.bin took one request besides the probe; closed.bin went to its own server and is
        // not counted here.
        assertEquals(1, ranges().size());

        // From here the site sends chunked bodies. The order of the two rows is not fixed, so the
        // row is found by its URL in column 3.
        site.chunked = true;
        site.requests.clear();
        leaf(frame, "Downloaded Files");
        waitFor("both listed", () -> rows(frame.downloadedTable) == 2);
        int row = site.url("/file").equals(frame.downloadedTable.getValueAt(0, 3)) ? 0 : 1;
        onEdt(() -> frame.downloadedTable.setRowSelectionInterval(row, row));
        action(frame, "Download again");
        message("Success");
        assertDownloaded("single.bin");
        // Download again fetched single.bin with a single request, still without ranges.
        assertEquals(1, ranges().size());
    }

    @Test
    public void rangesNeed206RepliesWhoseHeadersMayBeLowerCase() throws Exception {
        setUp(100 * 1024);
        // lower answers every range with a lower-case content-range header. whole gives its 206 to
        // the probe only and answers every other range with the full file.
        String lower = ranges("content-range", true);
        String whole = ranges("Content-Range", false);
        start(new JBeesQueueInfo(lower, new File(dir, "lower.bin").getPath()),
            new JBeesQueueInfo(whole, new File(dir, "whole.bin").getPath()));
        assertEquals("download from " + lower + " Succeded", message("Success"));
        // A range answered with 200 and the whole file makes that job fail.
        assertEquals("a range answered with the whole file is no success",
            "downloading from " + whole + " failed", message("Error"));
        assertDownloaded("lower.bin");
        waitFor("lower.bin listed", () -> rows(frame.downloadedTable) == 1);
        // Only lower.bin reaches Downloaded Files, listed with its full length.
        assertEquals(100 * 1024L, frame.downloadedTable.getValueAt(0, 2));
    }

    @Test
    public void redirectsAreFollowedWithTheJobsOrThePreferencesAccount() throws Exception {
        setUp(20000);
        // With the site's account set to bee:secret, own and relative bring that account
        // themselves. prefs.bin has none, so only the preferences' HTTP account, set just below,
        // can supply it.
        site.account = "bee:secret";
        conf.setHttpAuthUser("bee");
        conf.setHttpAuthPasswd("secret");
        JBeesQueueInfo own = new JBeesQueueInfo(site.url("/moved"), new File(dir, "own.bin").getPath(), "bee", "secret");
        JBeesQueueInfo relative = new JBeesQueueInfo(site.url("/moved?relative"), new File(dir, "relative.bin").getPath(), "bee", "secret");
        start(own, job("/file", "prefs.bin"), relative);
        // One success message per job is awaited before the three files are compared.
        message("Success");
        message("Success");
        message("Success");
        assertDownloaded("own.bin");
        assertDownloaded("prefs.bin");
        assertDownloaded("relative.bin");
    }

    @Test
    public void aProxyFromThePreferencesCarriesTheDownload() throws Exception {
        setUp(20000);
        // The proxy is the site's own server. origin.invalid lies under the reserved .invalid
        // domain and cannot be looked up, so only the proxy can deliver the file.
        conf.setProxyHost("127.0.0.1");
        conf.setProxyPort(site.server.getAddress().getPort());
        start(new JBeesQueueInfo("http://origin.invalid/file", new File(dir, "p.bin").getPath()));
        message("Success");
        assertDownloaded("p.bin");
        // The first logged request starts with the absolute URL, the form a client sends to a
        // proxy.
        assertTrue(site.requests.get(0).startsWith("http://origin.invalid/file"));
    }

    @Test
    public void requestsEndAtTheBlankLineAfterTheirHeaders() throws Exception {
        setUp(20000);
        // Holds one entry per connection: the first byte sent after the blank line, or -1 when
        // none came within 300 ms.
        List<Integer> after = new Vector<>();
        ServerSocket listener = new ServerSocket(0);
        new Thread(() -> {
            // Two connections are served and then the thread ends; closing the listener in finally
            // also ends it if fewer come.
            while (after.size() < 2) {
                try (Socket s = listener.accept()) {
                    InputStream in = s.getInputStream();
                    StringBuilder head = new StringBuilder();
                    // Here the carriage returns stay in the head and are only stripped for the
                    // test of its end.
                    for (int c; !head.toString().replace("\r", "").endsWith("\n\n") && (c = in.read()) >= 0; )
                        head.append((char) c);
                    s.setSoTimeout(300);
                    try {
                        after.add(in.read());
                    } catch (SocketTimeoutException none) {
                        after.add(-1);
                    }
                    // Each connection is answered with the full body and Connection: close,
                    // whatever it asked for.
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + site.body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes());
                    s.getOutputStream().write(site.body);
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        try {
            start(new JBeesQueueInfo("http://127.0.0.1:" + listener.getLocalPort() + "/file", new File(dir, "r.bin").getPath()));
            message("Success");
        } finally {
            listener.close();
        }
        assertDownloaded("r.bin");
        // Neither request sent anything after the blank line that ends its headers.
        assertEquals(Arrays.asList(-1, -1), after);
    }

    @Test
    public void aFailedDownloadGoesToTheResumeQueue() throws Exception {
        setUp(1000);
        String closed = raw(head -> null);
        // This resume job spans offsets 0 to (1L << 32) - 1 = 4294967295, about 4 GiB, against a
        // 1000-byte file, so it cannot finish.
        JBeesResumeFileInfo big = resume(site.url("/file"), new File(dir, "big.bin").getPath(), 0, (1L << 32) - 1);
        start(job("/missing", "m.bin"), new JBeesQueueInfo(closed, new File(dir, "c.bin").getPath()), new JBeesQueueInfo(big));
        // The two exception messages are joined and searched for the 404 and for the EOFException
        // of the server that closes at once.
        String failures = message("Exception") + message("Exception");
        assertTrue(failures.contains("404"));
        assertTrue("a server that closes before its status line", failures.contains("EOFException"));
        assertEquals("4 GiB still to fetch is no success", "downloading from " + site.url("/file") + " failed", message("Error"));
        waitFor("resume rows", () -> rows(frame.resumeTable) == 3);
        List<Object> listed = new ArrayList<>();
        // Column 4 of each Resume row is gathered, so the missing job's URL is found whatever the
        // row order.
        for (int row = 0; row < 3; row++)
            listed.add(frame.resumeTable.getValueAt(row, 4));
        assertTrue(listed.contains(site.url("/missing")));
        assertEquals(0, rows(frame.downloadedTable));
    }

    /**
     * Waits until the single job shows a value in column 3. It then stops the job from the Running
     * leaf and checks that it moved to the Resume Queue.
     */
    private void stopWhenHalfWay() throws Exception {
        waitFor("running", () -> rows(frame.runningTable) == 1 && frame.runningTable.getValueAt(0, 3) != null);
        leaf(frame, "Running");
        onEdt(() -> frame.runningTable.setRowSelectionInterval(0, 0));
        action(frame, "Stop");
        waitFor("stopped to Resume Queue", () -> rows(frame.resumeTable) == 1);
        assertEquals(0, rows(frame.runningTable));
    }

    @Test
    public void stopAndStartAgainGoOnFromTheSavedRanges() throws Exception {
        setUp(100 * 1024);
        // Slow answers leave time to stop the job halfway.
        site.pause = 300;
        start(job("/file", "s.bin"));
        stopWhenHalfWay();
        leaf(frame, "Resume Queue");
        onEdt(() -> frame.resumeTable.setRowSelectionInterval(0, 0));
        action(frame, "Start");
        // Start takes the job out of the Resume Queue, and it is stopped a second time while
        // running.
        waitFor("back In Queue or running", () -> rows(frame.resumeTable) == 0);
        stopWhenHalfWay();
        site.pause = 0;
        site.requests.clear();
        leaf(frame, "Resume Queue");
        action(frame, "Start all");
        message("Success");
        assertDownloaded("s.bin");
        // A fresh start of 102400 bytes with five bees asks for bytes=0-20480, 20481-40960,
        // 40961-61440, 61441-81920 and 81921-102399. After the two stops, no request may ask for
        // any of these whole ranges again.
        for (String r : ranges())
            for (int bee = 0; bee < 5; bee++)
                assertFalse("a bee started again from its first byte: " + r,
                    r.endsWith("bytes=" + (bee * 20480 + (bee > 0 ? 1 : 0)) + "-" + (bee < 4 ? (bee + 1) * 20480 : 102399)));
    }

    @Test
    public void deletingARunningJobStopsIt() throws Exception {
        setUp(100 * 1024);
        site.pause = 100;
        start(job("/file", "d.bin"));
        waitFor("running", () -> rows(frame.runningTable) == 1);
        // The team is taken from the running list before Delete, so its stopped flag can still be
        // checked afterwards.
        JBeesTeam team = ((JBeesRunningInfo) ((Vector<?>) field(frame, "runningVector")).get(0)).getJBeesTeam();
        leaf(frame, "Running");
        onEdt(() -> frame.runningTable.setRowSelectionInterval(0, 0));
        // The tables are checked right after actionNow returns, with no waiting.
        actionNow(frame, "Delete");
        assertEquals(0, rows(frame.runningTable));
        assertTrue(team.getStopped());
        // After the delete, the URL is known nowhere and no resume row is made.
        assertFalse(frame.urlExist(site.url("/file")));
        assertEquals(0, rows(frame.resumeTable));
    }

    @Test
    public void checkUpdateTellsWhetherTheServedFileChanged() throws Exception {
        setUp(5000);
        start(job("/file", "u.bin"));
        message("Success");
        leaf(frame, "Downloaded Files");
        onEdt(() -> frame.downloadedTable.setRowSelectionInterval(0, 0));
        action(frame, "Check update");
        // The check must not report an update while the site's last-modified text matches the
        // stored one.
        assertEquals(site.url("/file") + " isn't updated", message("Success"));
        // A new last-modified text on the site makes the next check report an update.
        site.lastModified = "Sun, 13 Dec 2026 10:00:00 GMT";
        onEdt(() -> frame.downloadedTable.setRowSelectionInterval(0, 0));
        action(frame, "Check update");
        assertEquals(site.url("/file") + " is updated!", message("Success"));
    }
}
