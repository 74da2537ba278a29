/*
 * Starts the application: a fixed 400 by 260 splash window runs the intro while the main frame is
 * built. The main frame is then packed and centred, and only once it is visible is the intro
 * stopped and the splash disposed.
 */
package norveren;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JWindow;

public class NorveRen
{
    public static void main(String[] args)
    {
        NorveRenIntro intro = new NorveRenIntro();
        JWindow f = new JWindow();
	splash(intro, f);
	
	JBeesMainFrame jbf = new JBeesMainFrame();
        jbf.pack();
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension d1 = jbf.getSize();
        jbf.setLocation((d.width-d1.width)/2, (d.height-d1.height)/2);
        jbf.setVisible(true);
        
	splashExit(intro,f);
    }
    private static void splash(NorveRenIntro intro, JWindow f)
    {
        f.getContentPane().add("Center", intro);
        f.pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int w = 400;
        int h = 260;
        f.setLocation(screenSize.width/2 - w/2,
                        screenSize.height/2 - h/2);
        // Setting the size after pack replaces the packed size, so it matches the w and h used to
        // centre the window.
        f.setSize(w, h);
        f.setVisible(true);
	intro.start();
    }
    private static void splashExit(NorveRenIntro intro, JWindow f)
    {
	intro.stop();
	f.setVisible(false);
	f.dispose();
    }
}
