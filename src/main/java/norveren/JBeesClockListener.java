/*
 * Callback interface for receiving each second's tick from the clock.
 */
package norveren;

import java.util.EventListener;

public interface JBeesClockListener extends EventListener {
    public void clockChanged(JBeesClockEvent e);
}
