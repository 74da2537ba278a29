/*
 * A right-aligned OK/Cancel row placed in a dialog. At click time, each button's listener checks
 * whether the dialog is a JBeesAddDlg and otherwise casts it to JBeesScheduleDlg. It then calls
 * that dialog's doOK or doCancel.
 */
package norveren;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The OK/Cancel row of JBeesAddDlg and JBeesScheduleDlg. OK calls the dialog's doOK(), Cancel its
 * doCancel().
 */
class JBeesConfirmPanel extends JPanel {
	private JButton okButton;
	private JButton cancelButton;
	
	public JBeesConfirmPanel(final JDialog dialog) {
		this.setLayout(new FlowLayout(FlowLayout.RIGHT));
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Any dialog that is not a JBeesAddDlg takes the else branch and is cast to
				// JBeesScheduleDlg, so only these two dialog types fit here.
				if (dialog instanceof JBeesAddDlg)
					((JBeesAddDlg) dialog).doOK();
				else
					((JBeesScheduleDlg) dialog).doOK();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (dialog instanceof JBeesAddDlg)
					((JBeesAddDlg) dialog).doCancel();
				else
					((JBeesScheduleDlg) dialog).doCancel();
			}
		});
		this.add(okButton);
		this.add(cancelButton);
	}
}
