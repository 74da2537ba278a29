/*
 * Checks, one entry at a time, whether each previously downloaded file has changed on its server
 * and tells the user. For each entry it asks a remote-info object for the last-modified date and
 * lets the entry compare it; the result, or a failure, is shown in its own dialog.
 */
package norveren;

import java.net.URL;
import java.util.Vector;

import javax.swing.JOptionPane;

import norveren.ftp.JBeesFtpRemoteInfo;
import norveren.http.JBeesHttpRemoteInfo;

public class JBeesCheckUpdate implements Runnable {
    
    /**
     * Expected to hold only JBeesDownloadedFileInfo elements; any other type fails the cast in
     * run.
     */
    private Vector vector;
    private JBeesConfInfo jbconf;
    
    public JBeesCheckUpdate(Vector v, JBeesConfInfo jbconf) {
        vector = v;
        this.jbconf = jbconf;
    }
    
    public void run() {
        for (int i=0; i<vector.size(); i++) {
            JBeesDownloadedFileInfo jbdf = (JBeesDownloadedFileInfo)vector.elementAt(i);
            // Case-insensitive prefix test, so https URLs also take the HTTP path and every other
            // scheme is treated as FTP.
            if (jbdf.getURL().toLowerCase().startsWith("http")) {
                checkHttpStatus(jbdf);
            } else {
                checkFtpStatus(jbdf);
            }
        }
    }
    
    private void checkHttpStatus(JBeesDownloadedFileInfo jbdf) {
        try {
            JBeesHttpRemoteInfo jbhri = new JBeesHttpRemoteInfo(new URL(jbdf.getURL()), jbdf.getUser(), jbdf.getPasswd(), jbconf);
            String dateStr = jbhri.getLastModifiedDate();
            String statusStr;
            if (jbdf.isModified(dateStr)) statusStr = jbdf.getURL() + " is updated!";
            else statusStr = jbdf.getURL() + " isn't updated";
            JOptionPane.showMessageDialog(null,
            statusStr,
            "Success",
            JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            // Any exception, including a malformed stored URL, is reported only as a failure for
            // this entry; run then continues with the next.
            JOptionPane.showMessageDialog(null,
            "can't check the status of " + jbdf.getURL(),
            "Error",
            JOptionPane.ERROR_MESSAGE);
        }
    }
    
    private void checkFtpStatus(JBeesDownloadedFileInfo jbdf) {
        try {
            JBeesFtpRemoteInfo jbfri;
            // No user on the entry selects the constructor without credentials; otherwise the
            // entry's own user and password are passed.
            if (jbdf.getUser() == null) {
                jbfri = new JBeesFtpRemoteInfo(new URL(jbdf.getURL()), jbconf);
            } else {
                jbfri = new JBeesFtpRemoteInfo(new URL(jbdf.getURL()), jbconf, jbdf.getUser(), jbdf.getPasswd());
            }
            String dateStr = jbfri.getLastModifiedDate();
            String statusStr;
            if (jbdf.isModified(dateStr)) statusStr = jbdf.getURL() + " is updated!";
            else statusStr = jbdf.getURL() + " isn't updated";
            JOptionPane.showMessageDialog(null,
            statusStr,
            "Success",
            JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null,
            "can't check the status of " + jbdf.getURL(),
            "Error",
            JOptionPane.ERROR_MESSAGE);
        }
    }
}
