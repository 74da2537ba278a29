package norveren;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/*
 * The main frame's window listener: closing the window exits the program.
 */
class JBeesWindowListener extends WindowAdapter
{
	private JBeesMainFrame frame;

	JBeesWindowListener(JBeesMainFrame frame)
	{
		// The frame is kept only so that windowClosing can hand the close to exitForm.
		this.frame = frame;
	}

	/**
	 * exitForm stops the running jobs, saves the configuration and the four logs, and exits.
	 */
	public void windowClosing(WindowEvent e)
	{
		frame.exitForm();
	}
}
