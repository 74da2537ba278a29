/*
 * Panel with a URL field, a save-to path field, and a browse button that fills the path from a
 * save file chooser. The schedule dialog reads both fields through the trimming getters and can
 * pre-fill them from an existing job, the clipboard or a given URL.
 */
package norveren;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

class JBeesURLPanel extends JPanel {
	private JLabel urlLabel;
	private JLabel save2Label;
	private JTextField urlText;
	private JTextField fileText;
	private JButton browseButton;
		
	/**
	 * The frame is final so the anonymous listener can use it as the chooser's parent.
	 */
	public JBeesURLPanel(final JFrame frame) {
		this.setLayout(new GridBagLayout());
		this.setBorder(new TitledBorder("URL"));
		
		urlLabel = new JLabel("URL");
		save2Label = new JLabel("Save To");
		urlText = new JTextField();
		fileText = new JTextField();
		browseButton = new JButton("...");
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				JFileChooser jfc = new JFileChooser();
				int result = jfc.showSaveDialog(frame);
				// Only an approved choice replaces the path; cancelling keeps whatever was typed.
				if (result == JFileChooser.APPROVE_OPTION)
					fileText.setText(jfc.getSelectedFile().getPath());
			}
		});
		
		// One constraints object is reused for every add, so anchor, fill and weightx carry over
		// until changed. For example, fill stays HORIZONTAL for fileText and is reset to NONE only
		// before the browse button is added.
		GridBagConstraints gbc = new GridBagConstraints();		
		gbc.anchor = GridBagConstraints.WEST;
	
		JBeesUtils.add(urlLabel, gbc, this, 0, 0, 1, 1);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 100;
		JBeesUtils.add(urlText, gbc, this, 1, 0, 5, 1);
		
		// Set back to 0 so the label takes no extra width, while the text fields, with weight 100,
		// take it instead.
		gbc.weightx = 0;
		gbc.anchor = GridBagConstraints.WEST;
		JBeesUtils.add(save2Label, gbc, this, 0, 1, 1, 1);
		gbc.weightx = 100;
		gbc.anchor = GridBagConstraints.CENTER;
		JBeesUtils.add(fileText, gbc, this, 1, 1, 4, 1);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.anchor = GridBagConstraints.EAST;
		JBeesUtils.add(browseButton, gbc, this, 5, 1, 1, 1);
	}
	
	/**
	 * Fixed at 300 by 80 whatever the contents, so the dialog's pack() uses this size rather than
	 * one computed from the fields.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(300, 80);
	}
	
	public String getURLText() {
		// Trimmed, so a URL pasted with surrounding spaces still parses.
		return urlText.getText().trim();
	}
	
	public void setURLText(String url) {
		urlText.setText(url);
	}
	
	public String getFileName() {
		// Trimmed, so a path of only spaces reads as empty, which the dialog rejects as missing.
		return fileText.getText().trim();
	}
	
	public void setFileName(String name) {
		fileText.setText(name);
	}
}
