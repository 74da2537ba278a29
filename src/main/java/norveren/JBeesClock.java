/*
 * Counts seconds on its own thread, started by the constructor, and about once a second notifies
 * listeners with the running total. Listeners run on that thread, over a copy of the list, so they
 * may add or remove listeners during a callback. interrupt, or any exception a listener throws,
 * ends the thread.
 */
package norveren;

import java.util.Vector;

public class JBeesClock implements Runnable {
    private Vector listeners = new Vector();

    public JBeesClock() { startClock(); }

    private int sec = 0;
    private Thread t;

    private void startClock() {
        t = new Thread(this);
        t.start();
    }

    public void addJBeesClockListener(JBeesClockListener l) {
        listeners.add(l);
    }
    public void removeJBeesClockListener(JBeesClockListener l) {
        listeners.remove(l);
    }

    public void run() {
        try {
            while (true) {
                Thread.sleep(1000);
                sec++;
                fireJBeesClockEvent();
            }
        } catch (Exception e) {
        }
    }

    //** fire the JBeesClockEvent
    private void fireJBeesClockEvent() {
        Vector v;
        synchronized(this) {
            v = (Vector)listeners.clone();
        }

        JBeesClockEvent jbce = new JBeesClockEvent(this, sec);
        for (int i=0; i<v.size(); i++) {
            JBeesClockListener jbcl = (JBeesClockListener)v.elementAt(i);
            jbcl.clockChanged(jbce);
        }
    }

    public void interrupt() {
        t.interrupt();
    }

}
