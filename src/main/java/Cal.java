import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * The calendar window: one month at a time, each date in the colour of the day definition that
 * holds on it. With canEditMostly, the day definition picked in the legend is given to a weekday
 * by its heading, or to a date by its button.
 */
public class Cal extends Dialog implements ActionListener {
	/**
	 * The day definition of each weekday, periodics[0] Sunday to periodics[6] Saturday, as
	 * Calendar.DAY_OF_WEEK - 1.
	 */
	public CalDay[] periodics = new CalDay[7];
	/**
	 * Dates given their own day definition, keyed "day/month/year". The entry of a Yearly day
	 * holds for that day and month in every year.
	 */
	public Hashtable nonperiodics = new Hashtable();
	public Legenda legendaWin;
	private Sched sched;
	private GregorianCalendar month = new GregorianCalendar();
	private Label monthLabel = new Label("", Label.CENTER);
	private Panel days = new Panel();
	private static String[] WEEKDAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
	public Cal(Frame parent, boolean modal) {
		super(parent, "Calendar", modal);
		for (int counter = 0; counter < 7; counter++)
			periodics[counter] = new CalDay(0);
		month.set(Calendar.DAY_OF_MONTH, 1);
	}
	/**
	 * Called once by init: builds the window in the applet's colours.
	 */
	public void start(Sched sched) {
		this.sched = sched;
		setBackground(sched.blu_chiaro);
		setForeground(Color.black);
		setLayout(new BorderLayout());
		Panel nav = new Panel();
		nav.setLayout(new BorderLayout());
		nav.add(button("<", "prevM"), BorderLayout.WEST);
		nav.add(monthLabel, BorderLayout.CENTER);
		nav.add(button(">", "nextM"), BorderLayout.EAST);
		add(nav, BorderLayout.NORTH);
		days.setLayout(new GridLayout(0, 7));
		add(days, BorderLayout.CENTER);
		legendaWin = new Legenda();
		add(legendaWin, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}
	private Button button(String label, String command) {
		Button b = new Button(label);
		b.setForeground(Color.black);
		b.setBackground(sched.blu_chiaro);
		b.setActionCommand(command);
		b.addActionListener(this);
		return b;
	}
	/**
	 * Colours are laid out again each time the window is shown.
	 */
	public void setVisible(boolean b) {
		if (b)
			init_month();
		super.setVisible(b);
	}
	/**
	 * Lays out the month on show: the weekday headings, then the dates, each in its day
	 * definition's colour.
	 */
	public void init_month() {
		days.removeAll();
		monthLabel.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
		for (int counter = 0; counter < 7; counter++) {
			Button b = button(WEEKDAYS[counter], "WD-" + counter);
			b.setBackground(sched.giornate[periodics[counter].dayRef].myColor);
			days.add(b);
		}
		for (int counter = 1; counter < month.get(Calendar.DAY_OF_WEEK); counter++)
			days.add(new Label(""));
		GregorianCalendar date = (GregorianCalendar) month.clone();
		for (int counter = 1; counter <= month.getActualMaximum(Calendar.DAY_OF_MONTH); counter++) {
			date.set(Calendar.DAY_OF_MONTH, counter);
			Button b = button("" + counter, "DT-" + counter);
			b.setBackground(sched.giornate[dayRef(date)].myColor);
			days.add(b);
		}
		validate();
	}
	/**
	 * The day definition on a date: its own entry if any; else a Yearly day's entry for that day
	 * and month of any year; else its weekday's entry.
	 */
	private int dayRef(GregorianCalendar date) {
		String dayMonth = date.get(Calendar.DAY_OF_MONTH) + "/" + (date.get(Calendar.MONTH) + 1) + "/";
		CalDay entry = (CalDay) nonperiodics.get(dayMonth + date.get(Calendar.YEAR));
		if (entry != null)
			return entry.dayRef;
		Enumeration keys = nonperiodics.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			entry = (CalDay) nonperiodics.get(key);
			if (key.startsWith(dayMonth) && sched.giornate[entry.dayRef].isYearly)
				return entry.dayRef;
		}
		return periodics[date.get(Calendar.DAY_OF_WEEK) - 1].dayRef;
	}
	public void actionPerformed(ActionEvent e) {
		String c = e.getActionCommand();
		if (c == "prevM")
			month.add(Calendar.MONTH, -1);
		else if (c == "nextM")
			month.add(Calendar.MONTH, 1);
		else if (sched.canEditMostly) {
			// gives the day definition picked in the legend to a weekday or to a date
			CalDay entry = new CalDay(legendaWin.selected());
			if (c.startsWith("WD-"))
				periodics[Integer.parseInt(c.substring(3))] = entry;
			else
				nonperiodics.put(c.substring(3) + "/" + (month.get(Calendar.MONTH) + 1) + "/" + month.get(Calendar.YEAR), entry);
			sched.has_changed = true;
		}
		init_month();
	}
	/**
	 * The legend of the day definitions: each one with its colour and name. Ticking one picks
	 * the day definition that the calendar gives.
	 */
	public class Legenda extends Panel {
		private CheckboxGroup group = new CheckboxGroup();
		public void recalc() {
			int picked = selected();
			removeAll();
			group = new CheckboxGroup();
			setLayout(new GridLayout(0, 2));
			for (int counter = 0; counter <= sched.giornateNr; counter++)
				if (sched.giornate[counter] != null) {
					Checkbox day = new Checkbox(sched.giornate[counter].desc, group, counter == picked);
					day.setName("" + counter);
					day.setBackground(sched.giornate[counter].myColor);
					add(day);
				}
			validate();
		}
		// the giornate index of the ticked day, Default Day when none is ticked
		int selected() {
			Checkbox day = group.getSelectedCheckbox();
			return day == null ? 0 : Integer.parseInt(day.getName());
		}
	}
}
