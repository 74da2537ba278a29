/*
 * Event carrying the clock as source and its elapsed second count at the moment of firing.
 */
package norveren;

import java.util.EventObject;

public class JBeesClockEvent extends EventObject {
    private int sec;

    public JBeesClockEvent(Object jbc, int sec) {
        super(jbc);
        this.sec = sec;
    }

    public void setSec(int value) {
        sec = value;
    }

    public int getSec() {
        return sec;
    }

}
