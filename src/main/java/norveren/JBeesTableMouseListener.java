package norveren;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/*
 * Mouse listener of the Running table; those of the other four tables extend it.
 */
class JBeesTableMouseListener extends MouseAdapter
{
	JBeesMainFrame frame;

	JBeesTableMouseListener(JBeesMainFrame frame)
	{
		this.frame = frame;
	}

	/**
	 * The other four listeners override this and chgAction to point at their own table.
	 */
	JTable getTable()
	{
		return frame.runningTable;
	}

	/**
	 * Enables the actions that the list's new selection allows.
	 */
	void chgAction()
	{
		frame.chgRunAction();
	}

	public void mousePressed(MouseEvent e)
	{
		// The popup is checked on both press and release, since platforms differ on which of them
		// is the popup trigger.
		showPopup(e);
	}

	/**
	 * The table has changed its selection by now, so the empty placeholder rows are dropped from
	 * it before the actions are worked out.
	 */
	public void mouseReleased(MouseEvent e)
	{
		JBeesUtils.tableSelected(getTable());
		chgAction();
		showPopup(e);
	}

	private void showPopup(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			frame.jpopmenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
