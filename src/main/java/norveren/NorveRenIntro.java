package norveren;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The splash panel shown in the 400x260 window while the main frame is built: the program's name
 * with a bee dancing across it.
 */
public class NorveRenIntro extends JPanel implements Runnable
{
    private Image bee = new ImageIcon(NorveRenIntro.class.getResource("bee1r.gif")).getImage();
    /**
     * The field is volatile so that run sees the null written by stop and leaves its loop.
     */
    private volatile Thread t;
    private int x = 0;

    public NorveRenIntro()
    {
	setPreferredSize(new Dimension(400, 260));
	setBackground(Color.white);
    }

    /**
     * Sets the animation going on its own thread.
     */
    public void start()
    {
	t = new Thread(this);
	t.start();
    }

    public void stop()
    {
	Thread old = t;
	// The field is cleared before the interrupt, so the loop test fails even when the interrupt
	// lands outside sleep.
	t = null;
	if (old != null)
	    old.interrupt();
    }

    public void run()
    {
	try
	{
	    while (Thread.currentThread() == t)
	    {
		// The bee moves 4 pixels every 50 ms and wraps at the width. Across 400 pixels that is 100
		// frames, or 5 seconds. The max keeps a zero width from dividing by zero.
		x = (x + 4) % Math.max(1, getWidth());
		repaint();
		Thread.sleep(50);
	    }
	}catch(InterruptedException e)
	{
	}
    }

    protected void paintComponent(Graphics g)
    {
	super.paintComponent(g);
	g.setColor(new Color(102, 102, 153));
	g.setFont(new Font("Dialog", Font.BOLD, 18));
	g.drawString("JAVA Dancing Bees (NorveRen)", 60, 110);
	g.drawImage(bee, x, 150, this);
    }
}
