package norveren;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * The help window of Help > Help. It shows help.html, shipped beside the classes, and opens as
 * soon as it is made.
 */
public class JBeesHelpDlg extends JDialog {
	public JBeesHelpDlg() {
		setTitle("NorveRen Help");
		JEditorPane pane = new JEditorPane();
		pane.setEditable(false);
		try {
			// The page loads from the class path beside this class.
			pane.setPage(getClass().getResource("help.html"));
		}
		catch (IOException e) {
			pane.setText("Help is not available: " + e.getMessage());
		}
		getContentPane().add(new JScrollPane(pane), "Center");
		setSize(500, 400);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// This centres the window on the screen. These numbers must match setSize's 500x400.
		setLocation((d.width - 500) / 2, (d.height - 400) / 2);
		setVisible(true);
	}
}
