package norveren;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Drives the program as a user does: through its menus, dialogs and lists, against servers
 * started inside the tests.
 */
class JBeesTestSupport {

    /** A new folder for the state files, named by NorveRenConfDir as at the program's start. */
    static File confDir() throws IOException {
        File dir = Files.createTempDirectory("norveren").toFile();
        // Set before the frame is made, so the program reads and writes its state files in this
        // folder.
        System.setProperty("NorveRenConfDir", dir.getPath());
        return dir;
    }

    /** Saves a configuration as Exit does; max jobs 0 keeps queued jobs from starting. */
    static JBeesConfInfo saveConf(int maxJobs) {
        JBeesConfInfo conf = new JBeesConfInfo();
        conf.setJobsNum(maxJobs);
        // A single attempt makes a failing connection give up without retries.
        conf.setConnectAttempt(1);
        // Written where the frame reads it at start.
        new JBeesInit().setConfInfo(conf);
        return conf;
    }

    /** A Downloaded Files record as the program saves it. */
    static JBeesDownloadedFileInfo downloaded(String url, String localFileName) {
        JBeesDownloadedFileInfo done = new JBeesDownloadedFileInfo();
        done.setURL(url);
        done.setLocalFileName(localFileName);
        return done;
    }

    /** A Resume Queue record with one bee that still has begin to end to fetch. */
    static JBeesResumeFileInfo resume(String url, String localFileName, long begin, long end) {
        // One bee, so its range is set at index 0.
        JBeesResumeFileInfo resume = new JBeesResumeFileInfo(1);
        resume.setOrgURL(url);
        resume.setLocalFileName(localFileName);
        resume.setRemoteBegin(0, begin);
        resume.setRemoteEnd(0, end);
        return resume;
    }

    static JBeesMainFrame frame() {
        JBeesMainFrame frame = new JBeesMainFrame();
        // pack gives the tables their sizes, which cell rectangles and mouse points depend on.
        frame.pack();
        frame.setVisible(true);
        return frame;
    }

    /**
     * Stops the frame's clock and timer, which exitForm would do, and closes it with the message
     * boxes that jobs still running may show.
     */
    static void close(JBeesMainFrame frame) throws Exception {
        ((JBeesClock) field(frame, "jbclock")).interrupt();
        frame.scheduleTimer.cancel();
        // Disposes every window, including dialogs and message boxes left open by a failed test.
        for (Window w : Window.getWindows())
            onEdt(w::dispose);
    }

    static void later(Runnable r) {
        Thread t = new Thread(r);
        // A daemon thread left stuck in a modal dialog does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    /** Runs a menu or toolbar action; on its own thread, as it may open a modal dialog. */
    static void action(JBeesMainFrame frame, String command) {
        // The action runs off the test thread, so the test can then find and answer the dialog it
        // opens.
        later(() -> frame.doAction(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command)));
    }

    /** Runs an action that opens no dialog, to its end. */
    static void actionNow(JBeesMainFrame frame, String command) throws Exception {
        onEdt(() -> frame.doAction(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command)));
    }

    static void onEdt(Runnable r) throws Exception {
        // Returns only after r has run on the event thread. Must not be called from the event
        // thread itself.
        SwingUtilities.invokeAndWait(r);
    }

    static void click(AbstractButton b) {
        // Does not wait, because a click may open a modal dialog that would hold the caller until
        // the dialog closes. Callers wait with dialog, message or waitFor.
        SwingUtilities.invokeLater(b::doClick);
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Gives up after 30 seconds and lists the message boxes on screen, which usually name the
        // error that blocked the step.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what + "; showing: " + showing());
            Thread.sleep(50);
        }
    }

    private static List<String> showing() {
        List<String> titles = new ArrayList<>();
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing())
                for (JOptionPane p : find((JDialog) w, JOptionPane.class))
                    titles.add(((JDialog) w).getTitle() + ": " + p.getMessage());
        return titles;
    }

    static JDialog dialog(String title) throws InterruptedException {
        JDialog[] found = new JDialog[1];
        waitFor("dialog " + title, () -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    return (found[0] = (JDialog) w) != null;
            return false;
        });
        return found[0];
    }

    /** Closes the message box of that title with OK and returns its text. */
    static String message(String title) throws Exception {
        JDialog d = dialog(title);
        JOptionPane pane = find(d, JOptionPane.class).get(0);
        String text = String.valueOf(pane.getMessage());
        // Setting the value closes the option pane's dialog as pressing OK does.
        onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
        waitFor("closing " + title, () -> !d.isShowing());
        return text;
    }

    /** Types text into a dialog's field, named by a dotted path. */
    static void setText(Object owner, String path, String text) throws Exception {
        JTextField field = field(owner, path);
        onEdt(() -> field.setText(text));
    }

    static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first, with a parent listed before its children. Buttons and fields inside nested
        // panels are found too.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(find((Container) child, type));
        }
        return found;
    }

    static AbstractButton button(Container c, String text) {
        // The first button in that order whose text matches exactly.
        for (AbstractButton b : find(c, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        throw new AssertionError("no button " + text);
    }

    static JMenuItem item(JBeesMainFrame frame, String text) {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            JMenu menu = frame.getJMenuBar().getMenu(i);
            // Only the direct items of each menu are searched. Null entries are separators.
            for (int j = 0; j < menu.getItemCount(); j++)
                if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText()))
                    return menu.getItem(j);
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Reads a field along a dotted path, private ones included. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String path) {
        try {
            // Each dotted part reads a field of the previous value: "jurlp.urlText" reads jurlp of
            // the dialog, then urlText of that.
            for (String name : path.split("\\.")) {
                Class<?> c = o.getClass();
                // Walks up to the superclass that declares the field, so inherited private fields
                // are found.
                while (!hasField(c, name))
                    c = c.getSuperclass();
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                o = f.get(o);
            }
            // Unchecked: a wrong T fails at the caller with a ClassCastException.
            return (T) o;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean hasField(Class<?> c, String name) {
        for (Field f : c.getDeclaredFields())
            if (f.getName().equals(name))
                return true;
        return false;
    }

    /** Chooses a leaf of the Jobs/History tree. */
    static void leaf(JBeesMainFrame frame, String name) throws Exception {
        JTree tree = find(frame.getContentPane(), JTree.class).get(0);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        // Every node with that name is selected in turn, so the last one found wins.
        for (Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (name.equals(n.getUserObject()))
                onEdt(() -> tree.setSelectionPath(new TreePath(n.getPath())));
        }
    }

    /** The filled rows of a list. */
    static int rows(JTable table) {
        int n = 0;
        // The tables have more rows than jobs. Counting stops at the first row whose column 0 is
        // null.
        while (n < table.getRowCount() && table.getValueAt(n, 0) != null)
            n++;
        return n;
    }

    static byte[] data(int length) {
        byte[] b = new byte[length];
        // Seeded by the length, so the same length always gives the same bytes, for the server's
        // body and the expected content alike.
        new Random(length).nextBytes(b);
        return b;
    }

    /**
     * An HTTP server that serves body under /file and answers Range requests with 206 while
     * ranges is on. It accepts the absolute-form request line that the program sends, so it also
     * serves as a proxy.
     */
    static class Site {
        final HttpServer server;
        /**
         * The fields are set by the test thread and read by the server's threads.
         */
        volatile byte[] body;
        volatile boolean ranges = true;
        volatile boolean chunked;
        /** "user:password" that Basic auth must give, or null. */
        volatile String account;
        volatile String lastModified = "Sat, 12 Dec 2026 10:00:00 GMT";
        /** Milliseconds to wait after each kilobyte sent. */
        volatile int pause;
        /**
         * Handlers add to this list from several pool threads at once.
         */
        final List<String> requests = Collections.synchronizedList(new ArrayList<>());

        Site(byte[] body) throws IOException {
            this.body = body;
            // Port 0 takes any free port; url reads the port back.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // A cached pool serves several requests at once, as several bees fetch parts in
            // parallel.
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", this::handle);
            server.start();
        }

        String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        private void handle(HttpExchange x) throws IOException {
            String range = x.getRequestHeaders().getFirst("Range");
            // Records the URI and the Range header, which is "null" when absent.
            requests.add(x.getRequestURI() + " " + range);
            String path = x.getRequestURI().getPath();
            String auth = x.getRequestHeaders().getFirst("Authorization");
            // The redirect is answered before authentication. With the query "relative" the
            // Location has no host.
            if (path.equals("/moved")) {
                x.getResponseHeaders().add("Location", "relative".equals(x.getRequestURI().getQuery()) ? "/file" : url("/file"));
                x.sendResponseHeaders(302, -1);
            } else if (account != null && !("Basic " + Base64.getEncoder().encodeToString(account.getBytes())).equals(auth)) {
                x.sendResponseHeaders(401, -1);
            } else if (!path.equals("/file")) {
                x.sendResponseHeaders(404, -1);
            } else {
                x.getResponseHeaders().add("Last-Modified", lastModified);
                int from = 0, to = body.length - 1;
                if (chunked) {
                    // A length of 0 makes the server send a chunked body. The whole body is sent
                    // and Range is ignored.
                    x.sendResponseHeaders(200, 0);
                } else if (ranges && range != null) {
                    // The limit of -1 keeps an empty end: "bytes=1000-" on a 5000-byte body gives
                    // 1000-4999/5000 and 4000 bytes.
                    String[] r = range.substring("bytes=".length()).split("-", -1);
                    from = Integer.parseInt(r[0]);
                    if (r[1].length() > 0)
                        to = (int) Math.min(Long.parseLong(r[1]), to);
                    x.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                    x.sendResponseHeaders(206, to - from + 1);
                } else {
                    x.sendResponseHeaders(200, body.length);
                }
                try (OutputStream out = x.getResponseBody()) {
                    // Sends 1 KB pieces, flushing each. 2500 bytes from 0 go as 1024, 1024 and
                    // 452.
                    for (int i = from; i <= to; i += 1024) {
                        out.write(body, i, Math.min(1024, to + 1 - i));
                        out.flush();
                        if (pause > 0)
                            Thread.sleep(pause);
                    }
                } catch (IOException | InterruptedException e) {
                    // the bee has gone
                }
            }
            // Every branch ends the exchange here.
            x.close();
        }
    }
}
