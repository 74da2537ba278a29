package norveren;

import javax.swing.JTable;

/*
 * Mouse listener of the Queue table.
 */
class JBeesMainFrameClosure4 extends JBeesMainFrameClosure2
{
	JBeesMainFrameClosure4(JBeesMainFrame frame)
	{
		super(frame);
	}

	JTable getTable()
	{
		return frame.queueTable;
	}

	void chgAction()
	{
		frame.chgInqAction();
	}
}
