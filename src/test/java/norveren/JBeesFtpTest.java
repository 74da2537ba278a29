/*
 * Runs the program's FTP downloads against an embedded Apache FtpServer on a free loopback port,
 * whose root is a temporary folder holding a 100 KiB file and a small folder tree. Two accounts
 * share that root. A ftplet refuses REST past restLimit and records each RETR's user and path in
 * retrs, which the tests read back. Each test writes preferences and a queue through start before
 * the frame is built, then waits on the frame's messages and tables; closeFrame closes the frame
 * after every test. The last test instead drives the FTP control channel against a scripted
 * socket.
 */
package norveren;

import static norveren.JBeesTestSupport.*;
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import norveren.ftp.JBeesFtpControlChannel;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JBeesFtpTest {
    private static FtpServer server;
    private static int port;
    private static File root;
    /**
     * One payload of 100 * 1024 = 102400 bytes serves as pub/file.bin and as the expected content
     * of every download of it.
     */
    private static final byte[] BODY = data(100 * 1024);
    /** The server refuses REST past this offset. */
    private static volatile long restLimit = Long.MAX_VALUE;
    /** "user path" of each RETR the server gets. */
    private static final List<String> retrs = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by start and closed after each test by closeFrame, so no frame outlives its test.
     */
    private JBeesMainFrame frame;

    @BeforeClass
    public static void startServer() throws Exception {
        // The tree gives the batch test a folder sub under /pub, a folder deeper under it with two
        // leaf folders, and a file whose name holds a space.
        root = Files.createTempDirectory("ftproot").toFile();
        new File(root, "pub/sub/deeper/empty").mkdirs();
        new File(root, "pub/sub/deeper/gone").mkdirs();
        Files.write(new File(root, "pub/file.bin").toPath(), BODY);
        Files.write(new File(root, "pub/sub/deep note.txt").toPath(), "deep".getBytes());
        // A throwaway ServerSocket finds a free port number; it is closed before the FTP listener
        // binds that same number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        for (String[] account : new String[][] { { "bee", "secret" }, { "owner", "pw" } }) {
            BaseUser user = new BaseUser();
            user.setName(account[0]);
            user.setPassword(account[1]);
            user.setHomeDirectory(root.getPath());
            // ConcurrentLoginPermission(0, 0) puts no limit on logins, so several bees can be
            // logged in as one user at the same time.
            user.setAuthorities(Arrays.<Authority>asList(new ConcurrentLoginPermission(0, 0)));
            users.save(user);
        }
        factory.setUserManager(users);
        factory.setFtplets(new HashMap<>(Collections.singletonMap("retr", new DefaultFtplet() {
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
                // Only a REST whose offset is above restLimit is stopped; every other command, and
                // REST at or under the limit, goes on as usual. With restLimit 100, REST 50 passes
                // and REST 500 is refused.
                if (!request.getCommand().equals("REST") || Long.parseLong(request.getArgument()) <= restLimit)
                    return super.beforeCommand(session, request);
                // The 502 reply is written here, and SKIP keeps the server from carrying out the
                // REST itself.
                session.write(new DefaultFtpReply(502, "REST refused"));
                return FtpletResult.SKIP;
            }

            public FtpletResult onDownloadStart(FtpSession session, FtpRequest request) {
                // Records one entry per RETR, for example "bee /pub/file.bin", so a test can count
                // how many bees fetched and under which user.
                retrs.add(session.getUser().getName() + " " + request.getArgument());
                return null;
            }
        })));
        server = factory.createServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeFrame() throws Exception {
        if (frame != null)
            close(frame);
    }

    private static String url(String path) {
        return "ftp://127.0.0.1:" + port + path;
    }

    /**
     * Stores the preferences with the bee account and the given maxJobs, and moves each job's
     * local file name into the configuration folder. It then saves the jobs as the queue and only
     * after that builds the frame, which starts from both. Returns that folder, so the tests can
     * find the files written.
     */
    private File start(int maxJobs, JBeesQueueInfo... jobs) throws Exception {
        File dir = confDir();
        JBeesConfInfo conf = saveConf(maxJobs);
        conf.setFtpUser("bee");
        conf.setFtpPasswd("secret");
        new JBeesInit().setConfInfo(conf);
        for (JBeesQueueInfo job : jobs)
            job.setLocalFileName(new File(dir, job.getLocalFileName()).getPath());
        new JBeesInit().setQueueInfo(new Vector<>(Arrays.asList(jobs)));
        frame = frame();
        return dir;
    }

    @Test
    public void severalBeesDownloadWithThePreferencesOrTheJobsOwnAccount() throws Exception {
        retrs.clear();
        // The query suffix keeps the second URL apart from the first. The second job carries its
        // own owner account, while the first has none and falls back on the preferences' bee
        // account.
        File dir = start(5, new JBeesQueueInfo(url("/pub/file.bin"), "prefs.bin"),
            new JBeesQueueInfo(url("/pub/file.bin?own"), "own.bin", "owner", "pw"));
        // One success message per job must arrive before the two files are compared.
        message("Success");
        message("Success");
        assertArrayEquals(BODY, Files.readAllBytes(new File(dir, "prefs.bin").toPath()));
        assertArrayEquals(BODY, Files.readAllBytes(new File(dir, "own.bin").toPath()));
        // Each job was fetched with five RETRs. The preferences' job was fetched entirely as bee
        // on the plain path; the owner's RETRs are counted by user name alone.
        assertEquals(5, Collections.frequency(retrs, "bee /pub/file.bin"));
        assertEquals(5, retrs.stream().filter(r -> r.startsWith("owner ")).count());
    }

    @Test
    public void aMissingFileOrARefusedRestFailsTheJob() throws Exception {
        // A REST of more than 100 bytes is refused, so any bee that has to start past offset 100
        // cannot begin. finally puts the limit back for the other tests.
        restLimit = 100;
        try {
            start(5, new JBeesQueueInfo(url("/pub/missing.bin"), "missing.bin"), new JBeesQueueInfo(url("/pub/file.bin"), "rest.bin"));
            // The missing file is reported as an exception whose text names
            // JBeesFtpFileNotExistException.
            assertTrue(message("Exception").contains("JBeesFtpFileNotExistException"));
            assertEquals("bees whose REST is refused fetch nothing",
                "downloading from " + url("/pub/file.bin") + " failed", message("Error"));
            // Both failed jobs, the missing file and the refused REST, end in the Resume Queue.
            waitFor("both in the Resume Queue", () -> rows(frame.resumeTable) == 2);
        } finally {
            restLimit = Long.MAX_VALUE;
        }
    }

    @Test
    public void checkUpdateUsesThePreferencesAccountForAFileWithoutOne() throws Exception {
        // The file is written straight into the server root, so its time on disk can be changed
        // after the download.
        File local = new File(root, "check.bin");
        Files.write(local.toPath(), BODY);
        start(5, new JBeesQueueInfo(url("/check.bin"), "check.bin"));
        message("Success");
        // The Downloaded Files leaf must be shown and its row selected before Check update acts on
        // that row.
        leaf(frame, "Downloaded Files");
        onEdt(() -> frame.downloadedTable.setRowSelectionInterval(0, 0));
        action(frame, "Check update");
        assertEquals(url("/check.bin") + " isn't updated", message("Success"));
        // Moving the server file's time back one day (86400000 ms) changes the last-modified text
        // the server gives, so it no longer matches the stored text.
        assertTrue(local.setLastModified(local.lastModified() - 86400000L));
        onEdt(() -> frame.downloadedTable.setRowSelectionInterval(0, 0));
        action(frame, "Check update");
        assertEquals(url("/check.bin") + " is updated!", message("Success"));
    }

    @Test
    public void ftpBatchListsFoldersAndQueuesTheChosenFiles() throws Exception {
        // Starts with no jobs, so the queue fills only from the batch dialog.
        File dir = start(0);
        action(frame, "FTP batch");
        JDialog batch = dialog("FTP Batch");
        // Each pair is the name of a dialog field and the text put into it; the save folder is the
        // configuration folder.
        String[][] fields = { { "hostText", "127.0.0.1" }, { "portText", "" + port }, { "begdirText", "/pub" },
            { "savetodirText", dir.getPath() }, { "userText", "bee" }, { "passwdText", "secret" } };
        for (String[] f : fields)
            setText(batch, f[0], f[1]);
        onEdt(((JCheckBox) field(batch, "authCkb"))::doClick);
        click(button(batch, "Search"));
        JList<?> choices = field(batch, "choiceList");
        JList<?> chosen = field(batch, "chosedList");
        JTree tree = field(batch, "dirTree");
        // Search lists the files of /pub, only file.bin, and shows /pub as the tree's root with
        // sub as its first child.
        waitFor("the start folder listed", () -> choices.getModel().getSize() == 1);
        assertEquals("file.bin", choices.getModel().getElementAt(0));
        TreeNode top = (TreeNode) tree.getModel().getRoot();
        assertEquals("/pub", top.toString());
        assertEquals("sub", top.getChildAt(0).toString());

        // A file chosen with ADD >> and taken back with DEL << leaves the chosen list empty again.
        onEdt(() -> choices.setSelectedIndex(0));
        click(button(batch, "ADD >>"));
        waitFor("file.bin chosen", () -> chosen.getModel().getSize() == 1);
        onEdt(() -> chosen.setSelectedIndex(0));
        click(button(batch, "DEL <<"));
        waitFor("file.bin given up", () -> chosen.getModel().getSize() == 0);

        // Selecting sub lists its one file and adds deeper below it. Selecting deeper then adds
        // its two folders and lists no file.
        onEdt(() -> tree.setSelectionPath(new TreePath(new Object[] { top, top.getChildAt(0) })));
        waitFor("the sub folder listed", () -> choices.getModel().getSize() == 1 && "deep note.txt".equals(choices.getModel().getElementAt(0)));
        TreeNode deeper = top.getChildAt(0).getChildAt(0);
        assertEquals("deeper", deeper.toString());
        onEdt(() -> tree.setSelectionPath(new TreePath(new Object[] { top, top.getChildAt(0), deeper })));
        waitFor("deeper's two folders", () -> deeper.getChildCount() == 2);
        assertEquals(0, choices.getModel().getSize());
        // gone is deleted on disk after it was listed. Both leaf folders are then selected through
        // invokeLater without waiting, empty first, so only gone's listing fails and just one
        // error message appears.
        assertTrue(new File(root, "pub/sub/deeper/gone").delete());
        for (String name : new String[] { "empty", "gone" })
            for (int i = 0; i < 2; i++)
                if (deeper.getChildAt(i).toString().equals(name)) {
                    TreePath folder = new TreePath(new Object[] { top, top.getChildAt(0), deeper, deeper.getChildAt(i) });
                    SwingUtilities.invokeLater(() -> tree.setSelectionPath(folder));
                }
        assertEquals("only the folder gone since fails", "Exception occurred during searching Maybe you don't have priority", message("Error"));
        assertEquals(0, choices.getModel().getSize());

        // Going back to sub lists deep note.txt again, which is then chosen and queued with OK.
        onEdt(() -> tree.setSelectionPath(new TreePath(new Object[] { top, top.getChildAt(0) })));
        waitFor("the sub folder shown again", () -> choices.getModel().getSize() == 1);
        onEdt(() -> choices.setSelectedIndex(0));
        click(button(batch, "ADD >>"));
        waitFor("deep note.txt chosen", () -> chosen.getModel().getSize() == 1);
        click(button(batch, "OK"));
        waitFor("queued", () -> rows(frame.queueTable) == 1);
        // The queued URL keeps the space as it stands, the local file copies the remote path below
        // the save folder, and the job keeps the bee account typed in the dialog.
        assertEquals(url("/pub/sub/deep note.txt"), frame.queueTable.getValueAt(0, 2));
        assertEquals(new File(dir, "pub/sub/deep note.txt").getPath(), frame.queueTable.getValueAt(0, 1));
        assertEquals("bee", ((JBeesQueueInfo) ((Vector<?>) field(frame, "queueVector")).get(0)).getUser());
    }

    @Test
    public void loginReadsToTheReplysLastLineAndPasvTakesTheAddressInsideTheBrackets() throws Exception {
        // A scripted server for one connection: for each step it reads the client's command when
        // one is expected and answers with the canned reply.
        ServerSocket script = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The 220 and 230 replies run over several lines, and the 230 body holds a quoted "o-k"
        // with a dash, so login must read on to the line that starts with the code and a space.
        String[][] dialogue = { { null, "220-Welcome,\r\n220-bees.\r\n220 ready" }, { "USER bee", "331 Password please." },
            { "PASS secret", "230-Welcome.\r\n230-No \"o-k\" here.\r\n230 Login successful." },
            { "PASV", "227 Entering passive mode (127,0,0,1,4,1)." } };
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        later(() -> {
            try (Socket s = script.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                OutputStream out = s.getOutputStream();
                for (String[] step : dialogue) {
                    if (step[0] != null)
                        heard.add(in.readLine());
                    out.write((step[1] + "\r\n").getBytes());
                }
                // After PASV the script waits for one more line or the close, which keeps the
                // socket open while the channel is checked.
                in.readLine();
            } catch (Exception e) {
                heard.add(e.toString());
            }
        });
        JBeesConfInfo conf = new JBeesConfInfo();
        conf.setSocketTimeout(3000);
        JBeesFtpControlChannel channel = new JBeesFtpControlChannel(
            new URL("ftp://127.0.0.1:" + script.getLocalPort() + "/x"), conf, "bee", "secret");
        // authenticate sends USER, PASS and PASV in that order; heard holds exactly those three
        // lines, or the exception the script met.
        channel.authenticate();
        assertTrue(channel.isPasvSupported());
        assertEquals("127.0.0.1", channel.getDataIP());
        // In the 227 reply, the last two numbers give the data port as 4 * 256 + 1 = 1025, and the
        // first four give the address 127.0.0.1.
        assertEquals(4 * 256 + 1, channel.getDataPort());
        assertEquals(Arrays.asList("USER bee", "PASS secret", "PASV"), heard);
        channel.close();
        script.close();
    }
}
