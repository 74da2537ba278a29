/*
 * Exercises the main frame's job lists the way a user works them. Each test points the state
 * folder at a new temporary directory and saves a configuration with max jobs 0, which keeps
 * queued jobs from starting. Some tests also seed lists through JBeesInit before building the
 * frame. The tests then drive Add, Edit, Delete, Select all, Download again, mouse clicks and a
 * drop. Actions that may open a modal dialog run on a separate thread through action, and the test
 * then polls for the dialog or message box by its title; actions that open no dialog run to their
 * end on the event thread through actionNow. The frame is kept in a field so the @After method can
 * stop its clock and timer and dispose every window, leaving none for the next test's title
 * lookups.
 */
package norveren;

import static norveren.JBeesTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class JBeesListsTest {
    private JBeesMainFrame frame;

    @After
    public void closeFrame() throws Exception {
        close(frame);
    }

    @Test
    public void addTakesTheClipboardUrlAndQueuesTheJob() throws Exception {
        // confDir comes first so that saveConf and the frame read and write their state in the new
        // folder, not in one left by another test.
        File dir = confDir();
        saveConf(0);
        frame = frame();
        String url = "http://h.example/pub/clip.bin";
        // Add fills its URL field from the system clipboard and proposes the last path segment,
        // here clip.bin, as the file name, as the two asserts below check.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(url), null);
        action(frame, "Add");
        JDialog add = dialog("Add New Job");
        assertEquals(url, ((JTextField) field(add, "jurlp.urlText")).getText());
        assertEquals("clip.bin", ((JTextField) field(add, "jurlp.fileText")).getText());
        // The proposed name is replaced with a full path inside the temporary folder so the job's
        // target lands there.
        setText(add, "jurlp.fileText", new File(dir, "clip.bin").getPath());
        click(button(add, "OK"));
        // OK is clicked through invokeLater and the action runs on its own thread, so the row is
        // polled for instead of read at once; column 2 of the queue table holds the URL.
        waitFor("the job In Queue", () -> rows(frame.queueTable) == 1);
        assertEquals(url, frame.queueTable.getValueAt(0, 2));
        // urlExist reports whether the frame knows the URL; the delete test checks that it turns
        // false once the job is gone.
        assertTrue(frame.urlExist(url));
    }

    @Test
    public void addChecksEachFieldAndKeepsTheDialogOpen() throws Exception {
        File dir = confDir();
        saveConf(0);
        JBeesInit init = new JBeesInit();
        // One queued job is seeded so the second case below can reach the duplicate-URL check.
        init.setQueueInfo(new Vector<>(Arrays.asList(new JBeesQueueInfo("http://h.example/a.bin", "a.bin"))));
        frame = frame();
        // Text that is not a URL goes on the clipboard so the dialog does not open with a URL an
        // earlier test left there.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("no url"), null);
        action(frame, "Add");
        JDialog add = dialog("Add New Job");
        String file = new File(dir, "x.bin").getPath();
        // Each row holds a URL, a file path and the exact error expected. The second URL differs
        // from the seeded job only in the case of its scheme and host, and it is still reported as
        // existing. The fourth ends in a slash and so has no file name. The last keeps a valid URL
        // but clears the file name.
        String[][] cases = {
            { "not a url", file, "Bad URL! no protocol: not a url" },
            { "HTTP://H.example/a.bin", file, "Bad URL! URL existed" },
            { "file:/tmp/x.bin", file, "Bad URL! Protocol not supported" },
            { "http://h.example/pub/", file, "Bad URL! Must specify file name in URL" },
            { "http://h.example/x.bin", "", "File name must be specified" },
        };
        for (String[] c : cases) {
            setText(add, "jurlp.urlText", c[0]);
            setText(add, "jurlp.fileText", c[1]);
            click(button(add, "OK"));
            // The URL is the assertion message so a failure names its case; message also closes
            // the Error box with OK, which must happen before the next case clicks OK again.
            assertEquals(c[0], c[2], message("Error"));
            // A refused job leaves the dialog open, so every case reuses the same dialog.
            assertTrue(add.isShowing());
        }
        setText(add, "jurlp.fileText", file);
        // Authentication is ticked and only a user is given, with no password, to reach the last
        // check.
        onEdt(((JCheckBox) field(add, "jap.authCkb"))::doClick);
        setText(add, "jap.userText", "bee");
        // Because the target file now exists, OK first asks to override it, so a Confirm box is
        // answered before the Error box appears.
        assertTrue(new File(file).createNewFile());
        click(button(add, "OK"));
        message("Confirm");
        assertEquals("User and password must be specified", message("Error"));
        assertTrue(add.isShowing());
        assertTrue("the file to override stays while the job is refused", new File(file).exists());
        // Only the seeded job is queued; none of the refused attempts added a row.
        assertEquals(1, rows(frame.queueTable));
    }

    @Test
    public void editChangesAQueuedJobButNotOneMadeOfResumeInfo() throws Exception {
        File dir = confDir();
        saveConf(0);
        JBeesResumeFileInfo resume = resume("http://h.example/r.bin", "r.bin", 0, 9);
        JBeesQueueInfo job = new JBeesQueueInfo("http://h.example/a.bin", "a.bin", "bee", "pw");
        // The second job is built from a Resume Queue record, which Edit is expected to refuse.
        new JBeesInit().setQueueInfo(new Vector<>(Arrays.asList(job, new JBeesQueueInfo(resume))));
        frame = frame();
        leaf(frame, "In Queue");
        // Row 0 is the ordinary job with a user and password, so the dialog opens with
        // authentication ticked.
        onEdt(() -> frame.queueTable.setRowSelectionInterval(0, 0));
        action(frame, "Edit");
        JDialog edit = dialog("Edit a Job");
        assertEquals("http://h.example/a.bin", ((JTextField) field(edit, "jurlp.urlText")).getText());
        String moved = new File(dir, "b.bin").getPath();
        setText(edit, "jurlp.fileText", moved);
        JCheckBox auth = field(edit, "jap.authCkb");
        assertTrue(auth.isSelected());
        onEdt(auth::doClick);
        click(button(edit, "OK"));
        // The edited job comes back as row 1, after the resume job, so Edit takes the job out and
        // appends it again; column 1 holds the local file name.
        waitFor("edited row", () -> moved.equals(frame.queueTable.getValueAt(1, 1)));
        // queueVector is read by reflection; its order matches the table rows, so index 1 is the
        // edited job.
        JBeesQueueInfo edited = (JBeesQueueInfo) ((Vector<?>) field(frame, "queueVector")).get(1);
        assertNull("authentication switched off", edited.getUser());
        assertEquals("http://h.example/r.bin", frame.queueTable.getValueAt(0, 2));

        // After that move, row 0 is now the job made of resume info.
        onEdt(() -> frame.queueTable.setRowSelectionInterval(0, 0));
        action(frame, "Edit");
        assertEquals("Can't edit resume info", message("Error"));
        // The refused resume job also ends up at the end of the queue, and the frame still knows
        // its URL.
        waitFor("resume job back in the queue", () -> "http://h.example/r.bin".equals(frame.queueTable.getValueAt(1, 2)));
        assertTrue(frame.urlExist("http://h.example/r.bin"));
    }

    @Test
    public void deleteRemovesTheSelectedJobsOfEachList() throws Exception {
        confDir();
        saveConf(0);
        JBeesInit init = new JBeesInit();
        init.setQueueInfo(new Vector<>(Arrays.asList(new JBeesQueueInfo("http://h.example/q1", "q1"),
            new JBeesQueueInfo("http://h.example/q2", "q2"))));
        init.setResumeInfo(new Vector<>(Arrays.asList(resume("http://h.example/r", "r", 0, 9))));
        init.setDownloadedInfo(new Vector<>(Arrays.asList(downloaded("http://h.example/d", "d"))));
        frame = frame();

        String[][] lists = { { "In Queue", "http://h.example/q1" }, { "Resume Queue", "http://h.example/r" },
            { "Downloaded Files", "http://h.example/d" } };
        // The tables follow the same order as lists, so index i pairs a leaf with its table and
        // with the URL of that table's first row.
        JTable[] tables = { frame.queueTable, frame.resumeTable, frame.downloadedTable };
        for (int i = 0; i < lists.length; i++) {
            // The table is copied into a local variable so the lambda below can capture it; the
            // loop index changes every turn and cannot be captured.
            JTable table = tables[i];
            int before = rows(table);
            leaf(frame, lists[i][0]);
            onEdt(() -> table.setRowSelectionInterval(0, 0));
            // Delete opens no dialog, so it runs to its end on the event thread and the row count
            // can be checked right after.
            actionNow(frame, "Delete");
            assertEquals(before - 1, rows(table));
            assertFalse(frame.urlExist(lists[i][1]));
        }
        // Deleting the first queued job moved the second one up to row 0.
        assertEquals("http://h.example/q2", frame.queueTable.getValueAt(0, 2));
    }

    /**
     * Sends a press and a release two pixels inside column 1 of the given row straight to the
     * table on the event thread. With popup, the press uses the right button and is marked as a
     * popup trigger; otherwise it is a plain left click. The row may lie past the filled rows,
     * because the lists also show empty rows.
     */
    private void mouse(JTable table, int row, boolean popup) throws Exception {
        Point p = table.getCellRect(row, 1, true).getLocation();
        p.translate(2, 2);
        int button = popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        int mask = popup ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        long now = System.currentTimeMillis();
        onEdt(() -> {
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, now, mask, p.x, p.y, 1, popup, button));
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, now, 0, p.x, p.y, 1, false, button));
        });
    }

    @Test
    public void selectionEnablesTheActionsItsListAllows() throws Exception {
        confDir();
        saveConf(0);
        new JBeesInit().setQueueInfo(new Vector<>(Arrays.asList(new JBeesQueueInfo("http://h.example/q1", "q1"),
            new JBeesQueueInfo("http://h.example/q2", "q2"))));
        frame = frame();
        leaf(frame, "In Queue");
        // With nothing selected, only list-wide actions such as Select all are on.
        assertTrue(item(frame, "Select all").isEnabled());
        assertFalse(item(frame, "Delete").isEnabled());

        actionNow(frame, "Select all");
        assertEquals(2, frame.queueTable.getSelectedRowCount());
        assertTrue(item(frame, "Deselect all").isEnabled());
        assertTrue(item(frame, "Delete").isEnabled());
        assertFalse("Edit takes one row", item(frame, "Edit").isEnabled());
        assertFalse(item(frame, "Stop").isEnabled());
        actionNow(frame, "Deselect all");
        assertEquals(0, frame.queueTable.getSelectedRowCount());
        assertFalse(item(frame, "Delete").isEnabled());

        mouse(frame.queueTable, 1, false);
        assertArrayEquals(new int[] { 1 }, frame.queueTable.getSelectedRows());
        assertTrue(item(frame, "Edit").isEnabled());
        // Download again stays off for In Queue rows; the test below uses it on Downloaded Files.
        assertFalse(item(frame, "Download again").isEnabled());
        // Row 5 lies past the two filled rows; clicking there clears the selection and turns the
        // row actions off again.
        mouse(frame.queueTable, 5, false);
        assertEquals("an empty row is no selection", 0, frame.queueTable.getSelectedRowCount());
        assertFalse(item(frame, "Edit").isEnabled());
        assertFalse(item(frame, "Delete").isEnabled());

        // A right click on a row opens the frame's popup menu, which is then hidden so it does not
        // stay over the frame.
        mouse(frame.queueTable, 0, true);
        assertTrue(frame.jpopmenu.isShowing());
        onEdt(() -> frame.jpopmenu.setVisible(false));
        Point p = frame.queueTable.getCellRect(0, 1, true).getLocation();
        // The tooltip over column 1 of a row gives the job's full URL.
        assertEquals("http://h.example/q1", frame.queueTable.getToolTipText(
            new MouseEvent(frame.queueTable, MouseEvent.MOUSE_MOVED, 0, 0, p.x + 2, p.y + 2, 0, false)));
    }

    @Test
    public void downloadAgainQueuesTheFilesAndRemovesThem() throws Exception {
        File dir = confDir();
        saveConf(0);
        File local = new File(dir, "d.bin");
        assertTrue(local.createNewFile());
        JBeesDownloadedFileInfo done = downloaded("http://h.example/d.bin", local.getPath());
        done.setUser("bee");
        done.setPasswd("pw");
        JBeesDownloadedFileInfo kept = downloaded("http://h.example/k.bin", new File(dir, "k.bin").getPath());
        new JBeesInit().setDownloadedInfo(new Vector<>(Arrays.asList(done, kept)));
        frame = frame();
        leaf(frame, "Downloaded Files");
        onEdt(() -> frame.downloadedTable.setRowSelectionInterval(0, 0));
        action(frame, "Download again");
        waitFor("job back in the queue", () -> rows(frame.queueTable) == 1);
        assertEquals(1, rows(frame.downloadedTable));
        Vector<?> left = (Vector<?>) field(frame, "downloadedVector");
        assertEquals(1, left.size());
        assertEquals("http://h.example/k.bin", ((JBeesDownloadedFileInfo) left.get(0)).getURL());
        // The downloaded file itself is deleted when its job goes back in the queue.
        assertFalse(local.exists());
        JBeesQueueInfo job = (JBeesQueueInfo) ((Vector<?>) field(frame, "queueVector")).get(0);
        assertEquals("http://h.example/d.bin", job.getURL());
        // The queued job takes over the URL and the user of the downloaded record.
        assertEquals("bee", job.getUser());
    }

    @Test
    public void aUrlDroppedOnAListOpensTheAddDialogWithIt() throws Exception {
        confDir();
        saveConf(0);
        frame = frame();
        leaf(frame, "In Queue");
        // The dropped text ends in a newline, which the Add dialog strips from the URL.
        Transferable text = new StringSelection("http://h.example/pub/dropped.bin\n");
        JBeesJTable table = (JBeesJTable) frame.queueTable;
        // The event is subclassed so a drop can be fed in without a real drag: acceptDrop does
        // nothing, and the flavors and the data come straight from the StringSelection.
        DropTargetDropEvent drop = new DropTargetDropEvent(table.getDropTarget().getDropTargetContext(),
                new Point(5, 5), DnDConstants.ACTION_LINK, DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK) {
            public void acceptDrop(int action) {
            }
            public DataFlavor[] getCurrentDataFlavors() {
                return text.getTransferDataFlavors();
            }
            public Transferable getTransferable() {
                return text;
            }
        };
        // The drop opens the modal Add dialog, so it runs on a separate thread.
        later(() -> table.drop(drop));
        JDialog add = dialog("Add New Job");
        assertEquals("http://h.example/pub/dropped.bin", ((JTextField) field(add, "jurlp.urlText")).getText());
        assertEquals("dropped.bin", ((JTextField) field(add, "jurlp.fileText")).getText());
        // Cancel closes Add without queuing anything, so the queue stays empty.
        click(button(add, "Cancel"));
        waitFor("Add to close", () -> !add.isShowing());
        assertEquals(0, rows(frame.queueTable));
    }
}
