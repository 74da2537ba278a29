/*
 * Shows a tabbed preferences dialog that edits a shared JBeesConfInfo object. The constructor
 * first builds every widget, then copies the current settings into them, then sizes and centres
 * the window. Each numeric setting is picked with a scroll bar, and an adjustment listener mirrors
 * its value into a read-only text field. Pressing OK checks the proxy, FTP and HTTP fields and
 * writes every value back into the same config object only when all checks pass. Cancel and the
 * window's close button discard edits. The timeout is shown in seconds but stored in milliseconds.
 */
package norveren;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class JBeesPreferencesDlg extends JDialog {
	/**
	 * OK writes changes straight into this object, so the caller reads the new settings from the
	 * same instance it passed in.
	 */
	private JBeesConfInfo jbconf;
	/**
	 * Used as the owner of the error message boxes shown by errorPrompt.
	 */
	private JFrame frame;

	public JBeesPreferencesDlg(JFrame parent,
							   boolean modal, 
							   JBeesConfInfo jbci){
		super(parent,modal);
		frame=parent;
		jbconf=jbci;
		// Must run before initValues, which writes into the components created here; swapping the
		// two calls would dereference null fields.
		initComponents();
		initValues();
		setSize(400,300);
		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
		// Centres using the same 400x300 as setSize, so both must change together; on a 1024x768
		// screen the dialog lands at (312,234).
		setLocation((d.width-400)/2,(d.height-300)/2);
		setResizable(false);
	}

	/** Initialize values in components
	 */
	private void initValues(){
		//connection panel initialize
		attemptText.setText(""+jbconf.getConnectAttempt());
		// The scroll bar model keeps its value within minimum..maximum, so a stored attempt count
		// outside 1..10 is clamped here, and OK saves the clamped value.
		attemptScrBar.setValue(jbconf.getConnectAttempt());
		// Stored milliseconds become whole seconds by integer division: 30000 shows 30, and 1500
		// shows 1.
		timeoutText.setText(""+(jbconf.getSocketTimeout()/1000));
		timeoutScrBar.setValue(jbconf.getSocketTimeout()/1000);
		
		//Job panel initialize
		maxjobsText.setText(""+jbconf.getJobsNum());
		maxjobsScrBar.setValue(jbconf.getJobsNum());
		jbeesnumText.setText(""+jbconf.getJBeesNum());
		jbeesnumScrBar.setValue(jbconf.getJBeesNum());
		
		//Proxy panel initialize
		if(jbconf.getProxyHost()!=null){
			proxyhostText.setText(jbconf.getProxyHost());
			proxyportText.setText(""+jbconf.getProxyPort());
		}
		
		//Security panel initialize
		if(jbconf.getHttpAuthUser()!=null){
			httpuserText.setText(jbconf.getHttpAuthUser());
			httppasswdText.setText(jbconf.getHttpAuthPasswd());
		}
		// FTP fields are filled without a null check, unlike the proxy and HTTP fields above.
		ftpuserText.setText(jbconf.getFtpUser());
		ftppasswdText.setText(jbconf.getFtpPasswd());
	}


	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents(){
		jTabbedPane1 = new javax.swing.JTabbedPane();
		jPanel1 = new JPanel();
		jPanel6 = new JPanel();
		jLabel1 = new JLabel();
		jPanel2 = new JPanel();
		attemptText = new JTextField();
		attemptScrBar = new JScrollBar();
		jPanel7 = new JPanel();
		jLabel2 = new JLabel();
		jPanel8 = new JPanel();
		timeoutText = new JTextField();
		timeoutScrBar = new JScrollBar();
		Job = new JPanel();
		jPanel9 = new JPanel();
		jLabel4 = new JLabel();
		jPanel10 = new JPanel();
		maxjobsText = new JTextField();
		maxjobsScrBar = new JScrollBar();
		jPanel11 = new JPanel();
		jLabel6 = new JLabel();
		jPanel12 = new JPanel();
		jbeesnumText = new JTextField();
		jbeesnumScrBar = new JScrollBar();
		jPanel3 = new JPanel();
		jPanel13 = new JPanel();
		jLabel7 = new JLabel();
		proxyhostText = new JTextField();
		jPanel14 = new JPanel();
		proxyport = new JLabel();
		proxyportText = new JTextField();
		jPanel4 = new JPanel();
		jPanel16 = new JPanel();
		jPanel18 = new JPanel();
		jLabel11 = new JLabel();
		httpuserText = new JTextField();
		jPanel19 = new JPanel();
		jLabel13 = new JLabel();
		httppasswdText = new JPasswordField();
		jPanel17 = new JPanel();
		jPanel20 = new JPanel();
		jLabel14 = new JLabel();
		ftpuserText = new JTextField();
		jPanel21 = new JPanel();
		jLabel15 = new JLabel();
		ftppasswdText = new JPasswordField();
		jPanel5 = new JPanel();
		jButton1 = new JButton();
		jButton2 = new JButton();
		jPanel15 = new JPanel();
		jLabel10 = new JLabel();

		setTitle("Preferences");
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt){
			closeDialog(evt);
			}
		});
		
		// Two rows, one per setting, in each numeric tab.
		jPanel1.setLayout(new GridLayout(2,1));

		jPanel6.setLayout(new FlowLayout(FlowLayout.CENTER,5,40));
		
		jLabel1.setText("Attempts:");
		
		jPanel6.add(jLabel1);

		jPanel2.setLayout(new FlowLayout(FlowLayout.CENTER,0,5));
		
		jPanel2.setPreferredSize(new Dimension(50,30));
		attemptText.setPreferredSize(new Dimension(30,20));
		attemptText.setBorder(new LineBorder(Color.black));
		attemptText.setEditable(false);
		
		jPanel2.add(attemptText);

		attemptScrBar.setPreferredSize(new Dimension(17,20));
		// A negative unit increment reverses the arrows, so the upper arrow raises the value
		// instead of lowering it.
		attemptScrBar.setUnitIncrement(-1);
		// With zero extent the bar can reach its maximum, since the highest value is maximum minus
		// visible amount.
		attemptScrBar.setVisibleAmount(0);
		attemptScrBar.setMinimum(1);
		// Attempts range from 1 to 10.
		attemptScrBar.setMaximum(10);
		attemptScrBar.addAdjustmentListener(new AdjustmentListener(){
			public void adjustmentValueChanged(AdjustmentEvent evt){
			attemptScrBarAdjustmentValueChanged(evt);
			}
		});
		
		jPanel2.add(attemptScrBar);

		jPanel6.add(jPanel2);

		jPanel1.add(jPanel6);

		jPanel7.setLayout(new FlowLayout(FlowLayout.CENTER,5,30));
		
		jLabel2.setText("Time Out:");
		
		jPanel7.add(jLabel2);

		jPanel8.setLayout(new FlowLayout(FlowLayout.CENTER,0,5));
		
		jPanel8.setPreferredSize(new Dimension(60,30));
		timeoutText.setPreferredSize(new Dimension(30,20));
		timeoutText.setBorder(new LineBorder(Color.black));
		timeoutText.setEditable(false);
		
		jPanel8.add(timeoutText);

		timeoutScrBar.setPreferredSize(new Dimension(17,20));
		timeoutScrBar.setUnitIncrement(-1);
		timeoutScrBar.setVisibleAmount(0);
		// No minimum is set, so the JScrollBar default of 0 applies and the timeout ranges 0 to
		// 120 seconds.
		timeoutScrBar.setMaximum(120);
		timeoutScrBar.addAdjustmentListener(new AdjustmentListener(){
			public void adjustmentValueChanged(AdjustmentEvent evt){
			timeoutScrBarAdjustmentValueChanged(evt);
			}
		});
		
		jPanel8.add(timeoutScrBar);

		jPanel7.add(jPanel8);

		jPanel1.add(jPanel7);

		jTabbedPane1.addTab("Connection",jPanel1);

		Job.setLayout(new GridLayout(2,1));

		jPanel9.setLayout(new FlowLayout(FlowLayout.CENTER,5,40));
		
		jLabel4.setText("Max Jobs:");
		
		jPanel9.add(jLabel4);

		jPanel10.setLayout(new FlowLayout(FlowLayout.CENTER,0,5));
		
		jPanel10.setPreferredSize(new Dimension(60,30));
		maxjobsText.setPreferredSize(new Dimension(30,20));
		maxjobsText.setBorder(new LineBorder(Color.black));
		maxjobsText.setEditable(false);
		
		jPanel10.add(maxjobsText);

		maxjobsScrBar.setPreferredSize(new Dimension(17,20));
		maxjobsScrBar.setUnitIncrement(-1);
		maxjobsScrBar.setVisibleAmount(0);
		maxjobsScrBar.setMinimum(1);
		// Max Jobs ranges from 1 to 20.
		maxjobsScrBar.setMaximum(20);
		maxjobsScrBar.addAdjustmentListener(new AdjustmentListener(){
			public void adjustmentValueChanged(AdjustmentEvent evt){
			maxjobsScrBarAdjustmentValueChanged(evt);
			}
		});
		
		jPanel10.add(maxjobsScrBar);

		jPanel9.add(jPanel10);

		Job.add(jPanel9);

		jPanel11.setLayout(new FlowLayout(FlowLayout.CENTER,5,30));
		
		jLabel6.setText("Java Bees:");
		
		jPanel11.add(jLabel6);

		jPanel12.setLayout(new FlowLayout(FlowLayout.CENTER,0,5));
		
		jPanel12.setPreferredSize(new Dimension(60,30));
		jbeesnumText.setPreferredSize(new Dimension(30,20));
		jbeesnumText.setBorder(new LineBorder(Color.black));
		jbeesnumText.setEditable(false);
		
		jPanel12.add(jbeesnumText);

		jbeesnumScrBar.setPreferredSize(new Dimension(17,20));
		jbeesnumScrBar.setUnitIncrement(-1);
		jbeesnumScrBar.setVisibleAmount(0);
		jbeesnumScrBar.setMinimum(1);
		// Java Bees ranges from 1 to 20.
		jbeesnumScrBar.setMaximum(20);
		jbeesnumScrBar.addAdjustmentListener(new AdjustmentListener(){
			public void adjustmentValueChanged(AdjustmentEvent evt){
			jbeesnumScrBarAdjustmentValueChanged(evt);
			}
		});
		
		jPanel12.add(jbeesnumScrBar);

		jPanel11.add(jPanel12);

		Job.add(jPanel11);
		
		jTabbedPane1.addTab("Job",Job);

		jPanel3.setLayout(new GridLayout(2,1));

		jPanel13.setLayout(new FlowLayout(FlowLayout.CENTER,5,40));
		
		jLabel7.setText("Host Name:");
		
		jPanel13.add(jLabel7);

		proxyhostText.setPreferredSize(new Dimension(60,20));
		
		jPanel13.add(proxyhostText);

		jPanel3.add(jPanel13);

		jPanel14.setLayout(new FlowLayout(FlowLayout.CENTER,5,30));
		
		proxyport.setText("Host Port#:");
		
		jPanel14.add(proxyport);

		// Free text; OK parses and range-checks it only when a host is given.
		proxyportText.setPreferredSize(new Dimension(60,20));
		
		jPanel14.add(proxyportText);

		jPanel3.add(jPanel14);

		jTabbedPane1.addTab("Proxy",jPanel3);

		jPanel4.setLayout(new GridLayout(2,1));

		jPanel16.setLayout(new GridLayout(2,1));
		
		jPanel16.setBorder(new TitledBorder("HTTP Options"));
		// The 28-pixel horizontal gap spaces the user label from its field.
		jPanel18.setLayout(new FlowLayout(FlowLayout.CENTER,28,5));
		
		jLabel11.setText("User Name:");
		
		jPanel18.add(jLabel11);

		httpuserText.setPreferredSize(new Dimension(80,20));
		
		jPanel18.add(httpuserText);

		jPanel16.add(jPanel18);

		jLabel13.setText("User Password:");
		
		// jPanel19 keeps JPanel's default FlowLayout, with 5-pixel gaps rather than jPanel18's 28.
		jPanel19.add(jLabel13);

		httppasswdText.setPreferredSize(new Dimension(80,20));
		
		jPanel19.add(httppasswdText);

		jPanel16.add(jPanel19);

		jPanel4.add(jPanel16);

		jPanel17.setLayout(new GridLayout(2,1));
		
		jPanel17.setBorder(new TitledBorder("FTP Options"));
		jPanel20.setLayout(new FlowLayout(FlowLayout.CENTER,28,5));
		
		jLabel14.setText("User Name:");
		
		jPanel20.add(jLabel14);

		ftpuserText.setPreferredSize(new Dimension(80,20));
		
		jPanel20.add(ftpuserText);

		jPanel17.add(jPanel20);

		jLabel15.setText("User Password:");
		
		jPanel21.add(jLabel15);

		ftppasswdText.setPreferredSize(new Dimension(80,20));
		
		jPanel21.add(ftppasswdText);

		jPanel17.add(jPanel21);
		
		jPanel4.add(jPanel17);
		
		jTabbedPane1.addTab("Security",jPanel4);
		
		getContentPane().add(jTabbedPane1,BorderLayout.CENTER);

		jButton1.setPreferredSize(new Dimension(67,27));
		jButton1.setBorder(new EtchedBorder());
		jButton1.setText("OK");
		jButton1.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
			jButton1ActionPerformed(evt);
			}
		});
		
		jPanel5.add(jButton1);

		jButton2.setPreferredSize(new Dimension(67,27));
		jButton2.setBorder(new EtchedBorder());
		jButton2.setText("Cancel");
		jButton2.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
			jButton2ActionPerformed(evt);
			}
		});
		
		jPanel5.add(jButton2);

		getContentPane().add(jPanel5,BorderLayout.SOUTH);

		// Loaded from the classpath at this absolute path, so the image must be packaged beside
		// the classes.
		jLabel10.setIcon(new ImageIcon(getClass().
									   getResource("/norveren/bee32.gif")));
		
		jPanel15.add(jLabel10);

		getContentPane().add(jPanel15,BorderLayout.WEST);

	}

	/**
	 * Keeps the read-only field in step with the bar; the other three scroll handlers follow the
	 * same pattern.
	 */
	private void jbeesnumScrBarAdjustmentValueChanged(AdjustmentEvent evt){
		jbeesnumText.setText(""+jbeesnumScrBar.getValue());
	}

	private void maxjobsScrBarAdjustmentValueChanged(AdjustmentEvent evt){
		maxjobsText.setText(""+maxjobsScrBar.getValue());
	}

	/**
	 * Checks run in a fixed order (proxy, FTP, HTTP); the first failure shows a message and
	 * returns with the dialog still open and the config untouched.
	 */
	private void jButton1ActionPerformed(ActionEvent evt){
		int port=0;
		String pstr=null;
		String httpuser=null;
		String httppasswd=null;
		//Store and check all the information
		if(proxyhostText.getText().trim().length()!=0){
			pstr=proxyportText.getText().trim();
			if(pstr.length()==0){
				errorPrompt("You must specify proxy port");
				return;
			}
		
			try{
				// "8080" passes as 8080, while "0", "70000" and "abc" are each rejected with the
				// same message.
				port=Integer.parseInt(pstr);
				// Zero, numbers past the last port, non-numeric text and negatives all land in the
				// catch.
				if(port<=0 || port>65535)
					throw(new Exception());
			}
			catch(Exception e){
				errorPrompt("Proxy port must greater than 0");
				return;
			}
		}

		// FTP user and password are both always required, and whitespace-only input counts as
		// empty.
		if(ftpuserText.getText().trim().length()==0 ||
		   new String(ftppasswdText.getPassword()).trim().length()==0){
			errorPrompt("Ftp user & passwd must not be null");
			return;
		}

		// HTTP user is optional, but a non-blank user needs a non-blank password; a blank user
		// leaves httpuser null, clearing stored HTTP authentication.
		if(httpuserText.getText().trim().length()!=0){
			httpuser=httpuserText.getText().trim();
			if(new String(httppasswdText.getPassword()).trim().length()==0){
				errorPrompt("Http password must spcified when http user isn't null");
				return;
			}
			// Trimmed like the other text, so spaces at either end of the password are dropped.
			httppasswd=new String(httppasswdText.getPassword()).trim();
		}

		// Re-tests the host because port holds a parsed value only on the non-blank branch above.
		if(proxyhostText.getText().trim().length()!=0){
			jbconf.setProxyHost((proxyhostText.getText().trim()));
			jbconf.setProxyPort(port);
		}
		else{
			// A blank host stores null and port 0, the null that initValues tests for when
			// refilling the proxy tab.
			jbconf.setProxyHost(null);
			jbconf.setProxyPort(0);
		}
			
		jbconf.setHttpAuthUser(httpuser);
		jbconf.setHttpAuthPasswd(httppasswd);
		jbconf.setFtpUser(ftpuserText.getText().trim());
		jbconf.setFtpPasswd(new String(ftppasswdText.getPassword()).trim());
		// Values come from the scroll bars, not the text fields, so the saved numbers are always
		// within each bar's range.
		jbconf.setConnectAttempt(attemptScrBar.getValue());
		// Seconds back to milliseconds: 45 on the bar stores 45000.
		jbconf.setSocketTimeout(timeoutScrBar.getValue()*1000);
		jbconf.setJobsNum(maxjobsScrBar.getValue());
		jbconf.setJBeesNum(jbeesnumScrBar.getValue());
		setVisible(false);
		// Hiding first, then disposing, releases the dialog's native window resources.
		dispose();
	}

	private void errorPrompt(String message){
		// The message box is modal and owned by the parent frame, so it blocks until dismissed.
		JOptionPane.showMessageDialog(frame,message,"Error",
									  JOptionPane.ERROR_MESSAGE);
	}

	private void jButton2ActionPerformed(ActionEvent evt){
		// Cancel writes nothing back; the config keeps the values it had when the dialog opened.
		setVisible(false);
		dispose();
	}

	private void timeoutScrBarAdjustmentValueChanged(AdjustmentEvent evt){
		timeoutText.setText(""+timeoutScrBar.getValue());
	}

	private void attemptScrBarAdjustmentValueChanged(AdjustmentEvent evt){
		attemptText.setText(""+attemptScrBar.getValue());
	}

	/** Closes the dialog */
	final void closeDialog(WindowEvent evt){
		// Closing from the title bar behaves like Cancel and saves nothing.
		setVisible(false);
		dispose();
	}

	//JTabbedPane
	private javax.swing.JTabbedPane jTabbedPane1;

	//Connection Panel
	private JPanel jPanel1;

	//Attempt Panel
	private JPanel jPanel6;
	private JLabel jLabel1;
	private JPanel jPanel2;
	/**
	 * Read-only display; the scroll bar below holds the value that OK saves.
	 */
	private JTextField attemptText;
	private JScrollBar attemptScrBar;

	//Time out Panel
	private JPanel jPanel7;
	private JLabel jLabel2;
	private JPanel jPanel8;
	/**
	 * Shows seconds, not the milliseconds kept in the config.
	 */
	private JTextField timeoutText;
	private JScrollBar timeoutScrBar;

	//Job Panel
	private JPanel Job;

	//Job Number Panel
	private JPanel jPanel9;
	private JLabel jLabel4;
	private JPanel jPanel10;
	private JTextField maxjobsText;
	private JScrollBar maxjobsScrBar;

	//Bee Number Panel
	private JPanel jPanel11;
	private JLabel jLabel6;
	private JPanel jPanel12;
	private JTextField jbeesnumText;
	private JScrollBar jbeesnumScrBar;

	//Proxy Panel
	private JPanel jPanel3;

	//Proxy Host Panel
	private JPanel jPanel13;
	private JLabel jLabel7;
	/**
	 * Blank or whitespace-only means no proxy.
	 */
	private JTextField proxyhostText;

	//Proxy Port Panel
	private JPanel jPanel14;
	private JLabel proxyport;
	private JTextField proxyportText;

	//Security Panel
	private JPanel jPanel4;

	//Http Security Panel
	private JPanel jPanel16;

	//Http User Panel
	private JPanel jPanel18;
	private JLabel jLabel11;
	private JTextField httpuserText;

	//Http Password Panel
	private JPanel jPanel19;
	private JLabel jLabel13;
	/**
	 * Read with getPassword, which returns a char array that OK turns into a trimmed String.
	 */
	private JPasswordField httppasswdText;

	//Ftp Security Panel
	private JPanel jPanel17;

	//Ftp User Panel
	private JPanel jPanel20;
	private JLabel jLabel14;
	private JTextField ftpuserText;

	//Ftp Password Panel
	private JPanel jPanel21;
	private JLabel jLabel15;
	private JPasswordField ftppasswdText;


	//Button Panel
	private JPanel jPanel5;
	/**
	 * OK button, wired to jButton1ActionPerformed.
	 */
	private JButton jButton1;
	/**
	 * Cancel button, wired to jButton2ActionPerformed.
	 */
	private JButton jButton2;

	//Logo Panel
	private JPanel jPanel15;
	private JLabel jLabel10;

}
