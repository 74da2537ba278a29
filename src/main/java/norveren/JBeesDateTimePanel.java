package norveren;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Takes the date and time of a schedule. The getters return the trimmed text, so a bad value is
 * caught when JBeesScheduleDlg parses the date.
 */
class JBeesDateTimePanel extends JPanel {
	private JTextField dayText;
	private JTextField monthText;
	private JTextField yearText;
	private JTextField hourText;
	private JTextField minuteText;
	private JComboBox ampmBox;
	
	/**
	 * A new schedule starts at the current time.
	 */
	public JBeesDateTimePanel() {
		this.setLayout(new GridBagLayout());
		this.setBorder(new TitledBorder("Date and Time"));
		
		dayText = new JTextField(2);
		monthText = new JTextField(2);
		yearText = new JTextField(4);
		hourText = new JTextField(2);
		minuteText = new JTextField(2);
		// The AM/PM markers of the default locale, the ones the date is parsed with.
		ampmBox = new JComboBox(new DateFormatSymbols().getAmPmStrings());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		JBeesUtils.add(new JLabel("Day"), gbc, this, 0, 0, 1, 1);
		JBeesUtils.add(dayText, gbc, this, 1, 0, 1, 1);
		JBeesUtils.add(new JLabel("Month"), gbc, this, 2, 0, 1, 1);
		JBeesUtils.add(monthText, gbc, this, 3, 0, 1, 1);
		JBeesUtils.add(new JLabel("Year"), gbc, this, 4, 0, 1, 1);
		JBeesUtils.add(yearText, gbc, this, 5, 0, 1, 1);
		JBeesUtils.add(new JLabel("Hour"), gbc, this, 0, 1, 1, 1);
		JBeesUtils.add(hourText, gbc, this, 1, 1, 1, 1);
		JBeesUtils.add(new JLabel("Minute"), gbc, this, 2, 1, 1, 1);
		JBeesUtils.add(minuteText, gbc, this, 3, 1, 1, 1);
		// The AM/PM box spans the two columns under the Year label and field.
		JBeesUtils.add(ampmBox, gbc, this, 4, 1, 2, 1);
		
		// This call comes last because setFields needs every field and the AM/PM box to exist
		// already.
		setFields(new Date());
	}
	
	public Dimension getPreferredSize() {
		// The size is fixed so the packed dialog leaves room for both rows of fields.
		return new Dimension(300, 80);
	}
	
	public String getDay() {
		return dayText.getText().trim();
	}
	
	public String getMonth() {
		return monthText.getText().trim();
	}
	
	public String getYear() {
		return yearText.getText().trim();
	}
	
	public String getHour() {
		return hourText.getText().trim();
	}
	
	public String getMinute() {
		return minuteText.getText().trim();
	}
	
	public String getAMPM() {
		// This is the marker text of the default locale, not an index.
		return (String) ampmBox.getSelectedItem();
	}
	
	/**
	 * Fills the fields from a stored schedule date, which is in DateFormat.getDateTimeInstance()'s
	 * form. A date that does not parse leaves the fields as they are.
	 */
	public void setDateTime(String date) {
		try {
			// Parsing uses the default locale and time zone. A date stored under another locale
			// may not parse, and is then ignored.
			setFields(DateFormat.getDateTimeInstance().parse(date));
		}
		catch (Exception e) {
		}
	}
	
	private void setFields(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		dayText.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
		// Calendar.MONTH counts from 0, so January shows as 1.
		monthText.setText(String.valueOf(c.get(Calendar.MONTH) + 1));
		yearText.setText(String.valueOf(c.get(Calendar.YEAR)));
		// Calendar.HOUR counts 0 to 11; the field shows 12 for 0, as the clock does.
		hourText.setText(String.valueOf((c.get(Calendar.HOUR) == 0) ? 12 : c.get(Calendar.HOUR)));
		// Minutes are not padded, so five past shows as 5, not 05.
		minuteText.setText(String.valueOf(c.get(Calendar.MINUTE)));
		// AM_PM is 0 for AM and 1 for PM, the same order as getAmPmStrings, so the index picks the
		// matching marker.
		ampmBox.setSelectedIndex(c.get(Calendar.AM_PM));
	}
}
