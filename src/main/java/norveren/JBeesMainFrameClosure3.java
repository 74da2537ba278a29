package norveren;

import javax.swing.JTable;

/*
 * Mouse listener of the Resume table.
 */
class JBeesMainFrameClosure3 extends JBeesMainFrameClosure2
{
	JBeesMainFrameClosure3(JBeesMainFrame frame)
	{
		super(frame);
	}

	JTable getTable()
	{
		return frame.resumeTable;
	}

	void chgAction()
	{
		frame.chgResAction();
	}
}
