/*
 * Drives the calendar window through Sched. Each test makes day definitions with newDay, opens the
 * calendar with the calOpen command, ticks a definition in the legend and presses weekday or date
 * buttons, then reads the button colours or Cal's periodics and nonperiodics.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.Test;

/** Windows > Show Calendar and Edit Days > Calendar Association. */
public class CalTest extends Host {
	/**
	 * Dates are labelled with bare numbers and headings "Sun" to "Sat", so a number finds only its
	 * date button.
	 */
	static Color date(Cal c, int day) {
		return find(c, Button.class, "" + day).getBackground();
	}

	/**
	 * Ticking a grouped checkbox makes it the group's selection, which Legenda.selected reads on
	 * the next press.
	 */
	static void pick(Cal c, String day) {
		find(c.legendaWin, Checkbox.class, day).setState(true);
	}

	@Test
	public void weekdaysAndDatesShowTheirDayDefinitions() throws Exception {
		Sched s = start();
		newDay(s.dispAreas[0], "Weekend", 5, false);
		newDay(s.dispAreas[0], "Inventory", 3, false);
		act(s.dispAreas[0], "calOpen");
		Cal c = s.calendario;
		pick(c, "Weekend");
		press(c, "Sat");
		// Cal opens on the current month, so this finds its first Saturday. If the month starts on
		// a Thursday, saturday is 3, so 5 is the Monday pressed and 6 the Tuesday left with no
		// entry.
		GregorianCalendar day = new GregorianCalendar();
		day.set(Calendar.DAY_OF_MONTH, 1);
		while (day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
			day.add(Calendar.DAY_OF_MONTH, 1);
		int saturday = day.get(Calendar.DAY_OF_MONTH);
		pick(c, "Inventory");
		press(c, "" + (saturday + 2));
		assertEquals(Color.green, date(c, saturday));
		assertEquals(Color.green, date(c, saturday + 7));
		assertEquals(Color.red, date(c, saturday + 2));
		// Tuesday has no entry, so dayRef falls back to periodics[2], still the CalDay(0) set in
		// the constructor.
		assertEquals(s.giornate[0].myColor, date(c, saturday + 3));
		assertTrue(s.has_changed);
	}

	@Test
	public void theOpenCalendarTakesAModifiedDaysColour() throws Exception {
		Sched s = start();
		Sched.DispArea a = s.dispAreas[0];
		act(a, "calOpen");
		newDay(a, "Holiday", 0, false);
		pick(s.calendario, "Holiday");
		press(s.calendario, "Mon");
		// modGiorno shows a modal dialog, so it runs on a helper thread while dialog waits for
		// that title.
		later(() -> act(a, "modGiorno"));
		Dialog d = dialog("Day Definition");
		find(d, Choice.class, null).select("Blue");
		press(d, "Modify");
		assertEquals(Color.blue, find(s.calendario, Button.class, "Mon").getBackground());
	}

	@Test
	public void aYearlyDateHoldsInEveryYearAnotherOnlyInItsOwn() throws Exception {
		Sched s = start();
		newDay(s.dispAreas[0], "Holiday", 3, true);
		newDay(s.dispAreas[0], "Sale", 5, false);
		act(s.dispAreas[0], "calOpen");
		Cal c = s.calendario;
		pick(c, "Holiday");
		press(c, "10");
		pick(c, "Sale");
		press(c, "20");
		// Twelve presses reach the same month a year later. There the "10/month/year" key misses
		// and dayRef's key scan accepts Holiday as Yearly, while Sale's date falls back to Default
		// Day.
		for (int i = 0; i < 12; i++)
			press(c, ">");
		assertEquals(Color.red, date(c, 10));
		assertEquals(s.giornate[0].myColor, date(c, 20));
	}

	@Test
	public void withoutEditRightsTheCalendarOnlyShows() throws Exception {
		Sched s = start("SCHEDPERM", "1");
		act(s.dispAreas[0], "calOpen");
		press(s.calendario, "Sat");
		press(s.calendario, "15");
		assertTrue(s.calendario.nonperiodics.isEmpty());
		assertFalse(s.has_changed);
	}

	@Test
	public void deletingADayPutsItsWeekdaysBackToDefaultAndDropsItsDates() throws Exception {
		Sched s = start();
		Sched.DispArea a = s.dispAreas[0];
		newDay(a, "Closed", 7, false);
		act(a, "calOpen");
		Cal c = s.calendario;
		pick(c, "Closed");
		press(c, "Sun");
		press(c, "15");
		later(() -> act(a, "delDay"));
		press(dialog("Warning"), "Delete");
		assertEquals(0, c.periodics[0].dayRef);
		assertTrue(c.nonperiodics.isEmpty());
		assertNull(find(c.legendaWin, Checkbox.class, "Closed"));
		assertEquals("Day: Default Day", a.getTitle());
	}
}
