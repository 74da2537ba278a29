package norveren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/*
 * Options > Music: turns the background music on and off.
 */
class JBeesMusicAction implements ActionListener
{
	private JBeesMainFrame frame;
	private JMenuItem item;

	JBeesMusicAction(JBeesMainFrame frame, JMenuItem item)
	{
		this.frame = frame;
		this.item = item;
	}

	/**
	 * While the music plays, the item shows the frame's music icon.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// The player is asked rather than the item, so the icon follows its state even without a
		// sound device.
		if (frame.jba.isPlaying())
		{
			frame.jba.stop();
			item.setIcon(null);
		}
		else
		{
			frame.jba.play();
			item.setIcon(frame.musicIcon);
		}
	}
}
