/*
 * Checks the first start, a full save followed by a reload, and Save And Exit. dump flattens a
 * Sched into one string, so the saved schedule and the one a second start() reads back can be
 * compared with a single assertEquals. Saving is confirmed through the Host fields stored and
 * shown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Label;
import java.awt.MenuBar;
import org.junit.Test;

/** Start, File > Save and Save And Exit, through the host's schedule file. */
public class StartSaveTest extends Host {
	/** All that a schedule holds, as text: days and events, classes and rows, calendar, legend. */
	static String dump(Sched s) {
		String out = "";
		// The bound is <= giornateNr, so slot giornateNr itself is printed; null days and events
		// are skipped.
		for (int d = 0; d <= s.giornateNr; d++)
			if (s.giornate[d] != null) {
				out += "\nday " + d + " " + s.giornate[d].desc + " " + s.giornate[d].myColor + " " + s.giornate[d].isYearly;
				for (Sched.Event e : s.giornate[d].myEvents)
					if (e != null)
						out += "\n " + e.eventType + " " + e.whichClass + " " + e.whichCmd + " " + e.hourStart + ":" + e.minStart + " " + e.whichShape + " " + e.whichColor + " [" + e.anal_selected + "][" + e.inputs_selected + "][" + e.outputs_selected + "][" + e.states_selected + "][" + e.printoutName + "]";
			}
		for (int c = 0; c < s.classesnr; c++)
			if (s.devClasses[c] != null) {
				// The row comes from the first display area, so a class that lands on another row
				// makes the dumps differ.
				out += "\nclass " + c + " " + s.devClasses[c].className + " row " + s.dispAreas[0].cl_ypos[c] + ":";
				for (int k = 0; k < s.devClasses[c].dispNr; k++)
					out += " " + s.devClasses[c].dispositivi[k];
			}
		for (CalDay w : s.calendario.periodics)
			out += " " + w.dayRef;
		for (Object date : s.calendario.nonperiodics.keySet())
			out += " " + date + "=" + ((CalDay) s.calendario.nonperiodics.get(date)).dayRef;
		for (int i = 0; i < s.classesList_2.getItemCount(); i++)
			out += " " + s.classesList_2.getItem(i);
		// The legend window's position is included, so the move to (300, 200) must survive the
		// reload.
		return out + "\nlegend " + s.dispAreas[0].legendaWin.getLocation();
	}

	@Test
	public void aFirstStartShowsTheDefaultDayOnTheChart() throws Exception {
		Sched s = start();
		assertEquals("Day: Default Day", s.dispAreas[0].getTitle());
		MenuBar mb = s.dispAreas[0].getMenuBar();
		String menus = "";
		for (int i = 0; i < mb.getMenuCount(); i++)
			menus += mb.getMenu(i).getLabel() + ",";
		assertEquals("File,Class,Event,Edit Days,Windows,Days,", menus);
		assertEquals("Default Day", mb.getMenu(5).getItem(0).getLabel());
		assertNotNull(find(s, Label.class, "Scheduler Started!"));
		assertFalse(s.has_changed);
	}

	@Test
	public void aSavedScheduleIsLoadedWholeByAFreshStart() throws Exception {
		Sched s = start();
		Sched.DispArea a = s.dispAreas[0];
		newClass(s, "Cold Rooms", 0, 1);
		newClass(s, "Ovens", 2, 3);
		addEvent(s, 1, "Start Defrost", "06", "30", 2, 5);
		newDay(a, "Sunday Closed", 7, true);
		addEvent(s, 2, "Switch Off", "21", "00", 1, 3);
		fillPrinting(s, 2, "12", "05");
		s.devData[2].labels_orig[1].setState(true);
		s.eventPrintoutName.setText("");
		press(a.eventDialog, "Confirm");
		act(a, "calOpen");
		CalTest.pick(s.calendario, "Sunday Closed");
		press(s.calendario, "Sun");
		press(s.calendario, "25");
		a.legendaWin.setLocation(300, 200);
		act(a, "saveAll");
		// A save counts as done only once stored is set and has_changed has gone back to false.
		waitFor(() -> stored != null && !s.has_changed);
		String saved = dump(s);
		// Before the reload, checks the printing event's selection fields and an event whose
		// fields are all null.
		assertTrue(saved, saved.contains("[1  A A][ A A][ A A][ A A][]") && saved.contains("[null][null][null][null][]"));
		Sched t = start();
		assertEquals(saved, dump(t));
		assertEquals("Day: Default Day", t.dispAreas[0].getTitle());
		// One event on Default Day, the one added first; the Days menu holds Default Day and
		// Sunday Closed.
		assertEquals(1, t.dispAreas[0].myEventsNr);
		assertEquals(2, t.dispAreas[0].getMenuBar().getMenu(5).getItemCount());
		assertEquals(2, t.classesList.getItemCount());
	}

	@Test
	public void saveAndExitStoresTheScheduleThenLeavesThePage() throws Exception {
		Sched s = start();
		newDay(s.dispAreas[0], "Holiday", 3, false);
		// exitAll runs through later(), so this thread goes on to find and answer the Warning
		// dialog.
		later(() -> act(s.dispAreas[0], "exitAll"));
		Dialog w = dialog("Warning");
		assertNotNull(find(w, Label.class, "Warning: watch out possible command overlap with Category management."));
		press(w, "Save And Exit");
		waitFor(() -> shown.size() > 0);
		assertTrue(new String(stored, "UTF-8").contains("Holiday"));
		assertEquals("http://127.0.0.1/closew.html", shown.get(0));
		assertFalse(s.dispAreas[0].isVisible());
	}
}
