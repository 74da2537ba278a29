/*
 * Owns one add or edit dialog and collects its outcome: which button closed it and the resulting
 * job. A caller constructs it, calls showAddDlg, which blocks because the dialog is modal, then
 * reads getWhatPushed and getJBeesQueueInfo.
 */
package norveren;

import java.awt.Dimension;
import java.awt.Toolkit;

public class JBeesAddOption {
    
    static final int OK_PUSHED = 0;
    static final int CANCEL_PUSHED = 1;
    
    /**
     * -1 means neither OK nor Cancel was pressed, as when the window is closed.
     */
    private int whatPushed = -1;
    private JBeesQueueInfo jbqinfo;
    
    JBeesAddDlg adlg;
    
    private boolean editing = false;
    
    public JBeesAddOption(JBeesMainFrame frame) {
        adlg = new JBeesAddDlg(frame, this, "Add New Job");
    }
    
    public JBeesAddOption(JBeesMainFrame frame, String url) {
        adlg = new JBeesAddDlg(frame, this, "Add New Job", url);
    }
    
    public JBeesAddOption(JBeesMainFrame frame, JBeesQueueInfo jbqinfo) {
        // Set before the dialog is built because the dialog's constructor reads isEditing to
        // decide whether to use the clipboard.
        this.jbqinfo = jbqinfo;
        editing = true;
        adlg = new JBeesAddDlg(frame, this, "Edit a Job", jbqinfo);
    }
    
    public boolean isEditing() {
        return editing;
    }
    
    public void showAddDlg() {
        adlg.setResizable(false);
        adlg.pack();
        
        // pack and center
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Size is read after pack so centring uses the laid-out size.
        Dimension d1 = adlg.getSize();
        adlg.setLocation((d.width - d1.width)/2,
        (d.height - d1.height)/2);
        
        adlg.setVisible(true);
    }
    
    public void setWhatPushed(int i) {
        whatPushed = i;
    }
    
    public int getWhatPushed() {
        return whatPushed;
    }
    
    public void setJBeesQueueInfo(String url, String filename) {
        if (jbqinfo == null) {
            jbqinfo = new JBeesQueueInfo(url, filename);
        } else {
            jbqinfo.setURL(url);
            jbqinfo.setLocalFileName(filename);
        }
    }
    
    /**
     * In edit mode the existing job object is updated in place, so the caller's reference sees the
     * changes; otherwise a new one is created.
     */
    public void setJBeesQueueInfo(String url, String filename, String user, String passwd) {
        if (jbqinfo == null) {
            jbqinfo = new JBeesQueueInfo(url, filename, user, passwd);
        } else {
            jbqinfo.setURL(url);
            jbqinfo.setLocalFileName(filename);
            jbqinfo.setUser(user);
            jbqinfo.setPasswd(passwd);
        }
    }
    
    public JBeesQueueInfo getJBeesQueueInfo() {
        return jbqinfo;
    }
    
}
