package norveren;

import java.awt.Dimension;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal dialog that edits one JBeesScheduleInfo. The schedule object is written only after doOK
 * passes every check, so Cancel or closing the window leaves it unchanged.
 */
public class JBeesScheduleDlg extends JDialog {
	private JBeesScheduleInfo jbsi;
	private JBeesURLPanel jurlp;
	private JBeesAuthPanel jap;
	private JBeesDateTimePanel jdtp;
	private JBeesConfirmPanel jcp;
	private JBeesMainFrame frame;
	
	public JBeesScheduleDlg(JBeesMainFrame frame, String title, JBeesScheduleInfo jbsi) {
		super(frame, true);
		this.setTitle(title);
		this.jbsi = jbsi;
		this.frame = frame;
		jurlp = new JBeesURLPanel(frame);
		jap = new JBeesAuthPanel();
		jdtp = new JBeesDateTimePanel();
		jcp = new JBeesConfirmPanel(this);
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		p.add(jurlp);
		p.add(jdtp);
		p.add(jap);
		p.add(jcp);
		this.getContentPane().add(p, "Center");
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				setVisible(false);
				dispose();
			}
		});
		// A non-null URL means an existing schedule is being edited, so the fields are filled from
		// it. Otherwise the clipboard is tried.
		if (jbsi.getURL() != null) {
			jurlp.setURLText(jbsi.getURL());
			jurlp.setFileName(jbsi.getLocalFileName());
			// The auth panel is switched on only when a user is stored.
			if (jbsi.getUser() != null) {
				jap.setOn(true);
				jap.setUserText(jbsi.getUser());
				jap.setPasswdText(jbsi.getPasswd());
			}
			jdtp.setDateTime(jbsi.getDate());
		}
		else {
			doClip(); 
		}
	}
	
	private void doClip() {
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable ts = cb.getContents(this); 
		
		if (ts != null && ts.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			try {
				String urlstr = (String) ts.getTransferData(DataFlavor.stringFlavor);		
				//test url 
				new URL(urlstr);
				jurlp.setURLText(urlstr);
				//assume last word as file name
				if (!urlstr.endsWith("/"))
					jurlp.setFileName(urlstr.substring(urlstr.lastIndexOf("/") + 1)); 
			}
			catch(Exception e) {
			}
		}
	}
	
	/**
	 * The main constructor runs first and may prefill from jbsi or the clipboard. The given URL
	 * then overwrites that. url must not be null.
	 */
	public JBeesScheduleDlg(JBeesMainFrame frame, String title, JBeesScheduleInfo jbsi, String url) {
		this(frame, title, jbsi);
		jurlp.setURLText(url);
		if (!url.endsWith("/"))
			jurlp.setFileName(url.substring(url.lastIndexOf("/") + 1));
	}
	
	public void showDlg() {
		this.setResizable(false);
		this.pack();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension d1 = this.getSize();
		// Centering happens after pack() so the dialog size is known.
		this.setLocation((d.width - d1.width) / 2, (d.height - d1.height) / 2);		
		this.setVisible(true);		
	}
	
	/**
	 * Checks run in order, and the first failure shows a message and keeps the dialog open.
	 */
	public void doOK() {
		
		try {
			URL url = new URL(jurlp.getURLText());			
	
			// The duplicate check compares the trimmed, lower-cased URL string.
			if (frame.urlExist(url.toString().trim().toLowerCase()))
				throw new MalformedURLException("URL existed");	
				
			if (url.getHost() == null)
				throw new MalformedURLException("Host must not be null");
				
			if (url.getPort() < -1)
				throw new MalformedURLException("Port incorrect");
				
			// Only http and ftp are accepted, in any letter case.
			if (!url.getProtocol().trim().equalsIgnoreCase("http") &&
				!url.getProtocol().trim().equalsIgnoreCase("ftp"))
				throw new MalformedURLException("Protocol not supported");
					
			if (url.getPath() == null || url.getPath().length() == 0 || url.getPath().endsWith("/"))
				throw new MalformedURLException("Must specify file name in URL");
				
			if (jurlp.getFileName() == null || jurlp.getFileName().length() == 0)
				throw new IOException("File name must be specified");
					
			// Probes the local path: it creates missing parent folders and asks before replacing
			// an existing file. The probe file is then removed; an existing file the user agreed
			// to replace is deleted only once every check has passed. Any I/O failure, including
			// answering No, is reported as "Bad file name".
			try {
				File f = new File(jurlp.getFileName());
				if (f.getParent() != null) {
					File dir = new File(f.getParent());
					if (!dir.exists())
						dir.mkdirs();
				}
				if (f.exists()) {
					if (JOptionPane.showConfirmDialog(null, "File exist, override it?", "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
						throw new IOException();
				}
				else {
					f.createNewFile();
					f.delete();
				}
			}
			catch (IOException e) {
				throw new IOException("Bad file name");
			}
					
			//date
			String dateStr = jdtp.getDay() + "-" + jdtp.getMonth() + "-"
				+ jdtp.getYear() + " " + jdtp.getHour() + ":"
				+ jdtp.getMinute() + ":00" + " " + jdtp.getAMPM();
						
			// The string is "day-month-year hour:minute:00 AMPM" and is parsed strictly in that
			// form, so an impossible date fails. The date is stored in the default locale's
			// date-time format, the one the main frame parses to set the timer.
			DateFormat df = new SimpleDateFormat("d-M-yyyy h:mm:ss a");
			df.setLenient(false);
			dateStr = DateFormat.getDateTimeInstance().format(df.parse(dateStr));
						
			//user & passwd
			if (jap.getOn()) {
				// Both fields are required when auth is on. When it is off, the job keeps no user
				// and password.
				if (jap.getUserText().length() == 0 || jap.getPasswdText().length() == 0)
					throw new IOException("User and password must be specified");
				jbsi.setUser(jap.getUserText());
				jbsi.setPasswd(jap.getPasswdText());
			}
			else {
				jbsi.setUser(null);
				jbsi.setPasswd(null);
			}
			//ok, finish job set property values
			new File(jurlp.getFileName()).delete();
			jbsi.setURL(jurlp.getURLText());
			jbsi.setLocalFileName(jurlp.getFileName());
			jbsi.setDate(dateStr);
				
			//dispose dialog
			setVisible(false);
			dispose();
		}
		catch (MalformedURLException e) {
			JOptionPane.showMessageDialog(frame, "Bad URL! " + e.getMessage(),
				"Error", JOptionPane.ERROR_MESSAGE);
		}		
		catch (ParseException e) {
			JOptionPane.showMessageDialog(frame, "Bad time" + e.getMessage(),
				"Error", JOptionPane.ERROR_MESSAGE);
		}
		catch (IOException e) {
			JOptionPane.showMessageDialog(frame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}		
	}
	
	public void doCancel() {
		setVisible(false);
		dispose();
	}
}
