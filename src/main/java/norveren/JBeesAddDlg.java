/*
 * Modal dialog for entering or editing a download job, stacking a URL and file panel, an
 * authentication panel and a confirm panel. All constructors run through the base one, which may
 * prefill the URL from the clipboard; the others then overwrite the fields with a given URL or an
 * existing job. doOK validates everything and, only if all checks pass, hands the job to the
 * JBeesAddOption and closes; doCancel records the cancel and closes.
 */
package norveren;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class JBeesAddDlg extends JDialog {
    private JBeesURLPanel jurlp;
    private JBeesAuthPanel jap;
    private JBeesConfirmPanel jcp;
    private JBeesMainFrame frame;
    private JBeesAddOption jbaop;
    
    /**
     * Edit form: fills the fields from an existing job, switching authentication on only when the
     * job has a user.
     */
    JBeesAddDlg(JBeesMainFrame frame, JBeesAddOption jbaop, String title, JBeesQueueInfo jbqinfo) {
        this(frame, jbaop, title);
        jurlp.setURLText(jbqinfo.getURL());
        jurlp.setFileName(jbqinfo.getLocalFileName());
        if (jbqinfo.getUser() != null) {
            jap.setOn(true);
            jap.setUserText(jbqinfo.getUser());
            jap.setPasswdText(jbqinfo.getPasswd());
        }
    }
    
    
    public JBeesAddDlg(JBeesMainFrame frame, JBeesAddOption jbaop, String title, String url) {
        this(frame, jbaop, title);
        jurlp.setURLText(url);
        if (!url.endsWith("/")) {
            jurlp.setFileName(url.substring(1 + url.lastIndexOf("/")));
        }
    }
    
    public JBeesAddDlg(JBeesMainFrame frame, JBeesAddOption jbaop, String title) {
        super(frame, true);
        this.frame = frame;
        this.jbaop = jbaop;
        setTitle(title);
        jurlp = new JBeesURLPanel(frame);
        jap = new JBeesAuthPanel();
        jcp = new JBeesConfirmPanel(this);
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.add(jurlp);
        p.add(jap);
        p.add(jcp);
        getContentPane().add(p, BorderLayout.CENTER);
        
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                setVisible(false); // hide the Dialog
                dispose();		// free the system resources
            }
        });
        // add url from clipboard if there is one
        doClip();
    }
    
    /**
     * Skipped in edit mode so the clipboard never replaces a job's URL. Clipboard text is used
     * only if it parses as a URL; anything else, or a failure reading the clipboard, is ignored.
     */
    private void doClip() {
        if (!jbaop.isEditing()) {
            Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable ts = cb.getContents(this);
            if (ts != null && ts.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                try {
                    String urlstr = (String) ts.getTransferData(DataFlavor.stringFlavor);
                    // test the URL
                    new URL(urlstr);
                    // fill the text field
                    jurlp.setURLText(urlstr);
                    if (!urlstr.endsWith("/")) {
                        jurlp.setFileName(urlstr.substring(1 + urlstr.lastIndexOf("/")));
                    }
                } catch (Exception e) { } // not URL, ignore it
            }
        }
    }
    
    /**
     * Checks run in order and the first failure stops: URL syntax, duplicate, host, port,
     * protocol, file part of the path, local name, writability, credentials. Errors appear in a
     * message box and the dialog stays open for correction; MalformedURLException messages get a
     * "Bad URL!" prefix.
     */
    public void doOK() {
        try {
            URL url = new URL(jurlp.getURLText());
            
            if (frame.urlExist(url.toString().trim().toLowerCase()))
                throw new MalformedURLException("URL existed");
            if (url.getHost() == null)
                throw new MalformedURLException("Host must not be null");
            // getPort returns -1 when the URL names no port, so only values below that are
            // rejected.
            if (url.getPort() < -1)
                throw new MalformedURLException("Port incorrect");
            if (!(url.getProtocol().trim().equalsIgnoreCase("http")
            || url.getProtocol().trim().equalsIgnoreCase("ftp")))
                throw new MalformedURLException("Protocol not supported");
            if (url.getPath()== null
            || url.getPath().length()==0 || url.getPath().endsWith("/"))
                throw new MalformedURLException("Must specify file name in URL");
            if (jurlp.getFileName()==null || jurlp.getFileName().length()==0)
                throw new IOException("File name must be specified");
            // test the local file name
            try {
                // Creates missing parent directories, then probes the name: an existing file needs
                // the user's consent to be overwritten, otherwise a file is created and removed
                // again to show one can be.
                File f = new File(jurlp.getFileName());
                // parent directory doesn't exist, create it
                if (f.getParent() != null) {
                    File dir = new File(f.getParent());
                    if (!dir.exists()) dir.mkdirs();
                }
                
                if (f.exists()) {
                    if (JOptionPane.showConfirmDialog(null,
                    "File exist, override it?",
                    "Confirm",
                    JOptionPane.YES_NO_OPTION)
                    == JOptionPane.NO_OPTION) throw new IOException();
                } else {
                    f.createNewFile();
                    f.delete(); // delete the probe file
                }
            } catch (IOException e) {
                // Every IOException in the probe, including the one raised when the user refuses
                // to overwrite, is replaced by "Bad file name".
                throw new IOException("Bad file name");
            }
            
            if (jap.getOn()) {// authentication
                if (jap.getUserText().length()==0 || jap.getPasswdText().length()==0)
                    throw new IOException("User and password must be specified");
            }
            // set info here, with no user and password when authentication is off
            jbaop.setJBeesQueueInfo(
            jurlp.getURLText(),
            jurlp.getFileName(),
            jap.getOn() ? jap.getUserText() : null,
            jap.getOn() ? jap.getPasswdText() : null
            );
            // every check has passed: an existing file the user agreed to override goes now
            new File(jurlp.getFileName()).delete();
            // set pushed
            jbaop.setWhatPushed(JBeesAddOption.OK_PUSHED);
            
            setVisible(false);
            dispose();
        } catch (MalformedURLException e) {
            JOptionPane.showMessageDialog(frame,
            "Bad URL! " + e.getMessage(),
            "Error",
            JOptionPane.ERROR_MESSAGE
            );
        } catch (IOException e) {
            JOptionPane.showMessageDialog(frame,
            e.getMessage(),
            "Error",
            JOptionPane.ERROR_MESSAGE
            );
        }
    }
    
    /**
     * Records the cancel so the caller of showAddDlg can tell it from OK; closing the window
     * records neither and leaves the option's initial value.
     */
    public void doCancel() {
        // set pushed
        jbaop.setWhatPushed(JBeesAddOption.CANCEL_PUSHED);
        
        setVisible(false);
        dispose();
    }
    

}
