/*
 * Drives the Schedule Queue. The schedule helper sets up a fresh state folder and frame, opens the
 * Schedule dialog from that leaf, and fills in the URL and the target path. setDate fills the
 * date-time fields with a fixed year and 10:30 AM, and shown formats that same moment the way the
 * list's time column prints it. The tests cover a refused and an accepted schedule, then editing
 * and deleting it. They also cover a saved time that does not parse, and a job scheduled without
 * touching the date fields, which the frame moves into In Queue.
 */
package norveren;

import static norveren.JBeesTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class JBeesScheduleTest {
    private JBeesMainFrame frame;

    @After
    public void closeFrame() throws Exception {
        close(frame);
    }

    /**
     * Months are typed counting from 1, as a user would type them. Calendar.AM is 0, so the first
     * entry of the AM/PM box is chosen and 10 stays 10 on the 24-hour clock.
     */
    private static void setDate(JDialog d, int day, int month) throws Exception {
        setText(d, "jdtp.dayText", "" + day);
        setText(d, "jdtp.monthText", "" + month);
        setText(d, "jdtp.yearText", "2030");
        setText(d, "jdtp.hourText", "10");
        setText(d, "jdtp.minuteText", "30");
        JComboBox<?> ampm = field(d, "jdtp.ampmBox");
        onEdt(() -> ampm.setSelectedIndex(Calendar.AM));
    }

    private static String shown(int day, int month) {
        // GregorianCalendar counts months from 0, hence month - 1, so setDate(d, 30, 4) and
        // shown(30, 4) name the same moment.
        return DateFormat.getDateTimeInstance().format(new GregorianCalendar(2030, month - 1, day, 10, 30).getTime());
    }

    /** Opens Schedule on the Schedule Queue and fills in the URL and where to save it. */
    private JDialog schedule(String url) throws Exception {
        File dir = confDir();
        saveConf(0);
        // The frame goes into the field so @After closes it whatever the test does next.
        frame = frame();
        leaf(frame, "Schedule Queue");
        action(frame, "Schedule");
        JDialog add = dialog("Schedule a job");
        setText(add, "jurlp.urlText", url);
        setText(add, "jurlp.fileText", new File(dir, "s.bin").getPath());
        return add;
    }

    @Test
    public void scheduleEditAndDeleteAJobWithItsChecks() throws Exception {
        JDialog add = schedule("http://h.example/s.bin");
        File old = new File(((JTextField) field(add, "jurlp.fileText")).getText());
        // An existing target file makes OK ask to override it before the date is checked, so a
        // Confirm box comes first.
        assertTrue(old.createNewFile());
        // Month 4 has no day 31, so the dialog refuses this input with a Bad time message.
        setDate(add, 31, 4);
        click(button(add, "OK"));
        message("Confirm");
        assertTrue(message("Error").startsWith("Bad time"));
        assertTrue(add.isShowing());
        // The override happens only once the job is accepted, so the file survives this refusal
        // and is gone after the accepted try.
        assertTrue("the file to override stays while the schedule is refused", old.exists());
        setDate(add, 30, 4);
        click(button(add, "OK"));
        message("Confirm");
        waitFor("scheduled", () -> rows(frame.scheduleTable) == 1);
        assertFalse(old.exists());
        // Column 2 holds the scheduled time and column 3 holds the URL.
        assertEquals(shown(30, 4), frame.scheduleTable.getValueAt(0, 2));
        assertEquals("http://h.example/s.bin", frame.scheduleTable.getValueAt(0, 3));

        onEdt(() -> frame.scheduleTable.setRowSelectionInterval(0, 0));
        action(frame, "Edit");
        JDialog edit = dialog("Edit schedule");
        // Edit loads the job's time back into the same fields, with day and month as they were
        // typed.
        assertEquals("30", ((JTextField) field(edit, "jdtp.dayText")).getText());
        assertEquals("4", ((JTextField) field(edit, "jdtp.monthText")).getText());
        assertEquals("10", ((JTextField) field(edit, "jdtp.hourText")).getText());
        setDate(edit, 1, 5);
        click(button(edit, "OK"));
        waitFor("edited", () -> shown(1, 5).equals(frame.scheduleTable.getValueAt(0, 2)));
        // Editing changes the row in place instead of adding a new one.
        assertEquals(1, rows(frame.scheduleTable));

        onEdt(() -> frame.scheduleTable.setRowSelectionInterval(0, 0));
        actionNow(frame, "Delete");
        assertEquals(0, rows(frame.scheduleTable));
        assertFalse(frame.urlExist("http://h.example/s.bin"));
    }

    @Test
    public void aSavedDateThatDoesNotParseLeavesTheJobListed() throws Exception {
        confDir();
        saveConf(0);
        new JBeesInit().setScheduleInfo(new Vector<>(Arrays.asList(
            new JBeesScheduleInfo("s.bin", "http://h.example/s.bin", "not a date", null, null))));
        frame = frame();
        // At start, the frame lists the job with its raw time text and does not move it into In
        // Queue.
        assertEquals("not a date", frame.scheduleTable.getValueAt(0, 2));
        assertEquals(0, rows(frame.queueTable));
    }

    @Test
    public void atItsTimeAScheduledJobMovesInQueue() throws Exception {
        JDialog add = schedule("http://h.example/now.bin");
        // No date is set and no target file exists, so OK goes through without a Confirm box.
        click(button(add, "OK"));
        // Polls until the job has left the Schedule Queue and appears in In Queue.
        waitFor("In Queue", () -> rows(frame.queueTable) == 1 && rows(frame.scheduleTable) == 0);
        assertEquals("http://h.example/now.bin", frame.queueTable.getValueAt(0, 2));
    }
}
