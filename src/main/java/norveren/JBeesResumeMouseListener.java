package norveren;

import javax.swing.JTable;

/*
 * Mouse listener of the Resume table.
 */
class JBeesResumeMouseListener extends JBeesTableMouseListener
{
	JBeesResumeMouseListener(JBeesMainFrame frame)
	{
		super(frame);
	}

	JTable getTable()
	{
		// This is the Resume table, whose selection mouseReleased trims before chgResAction runs.
		return frame.resumeTable;
	}

	void chgAction()
	{
		frame.chgResAction();
	}
}
