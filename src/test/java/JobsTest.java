/*
 * Exercises Sched's day chart and its DispArea through the action commands, item events and mouse
 * events a user's clicks would send. Host starts the applet and finds, presses and waits for AWT
 * components. Actions that open a modal dialog run through later on a helper thread, while the
 * test thread waits for the dialog by title and answers it. Each test starts its own Sched, and
 * Host's @After disposes every window and clears the stored schedule file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import org.junit.Test;

/** The jobs of the day chart, each through the action commands and events its users send. */
public class JobsTest extends Host {
	/**
	 * Each item is followed by a comma, so an empty choice gives "" and a whole list compares at
	 * once, for example "All,Cold Rooms,".
	 */
	static String items(Choice c) {
		String out = "";
		for (int i = 0; i < c.getItemCount(); i++)
			out += c.getItem(i) + ",";
		return out;
	}

	@Test
	public void createClassAddsItsRowAndItsListEntries() throws Exception {
		Sched s = start();
		newClass(s, "Cold Rooms", 0, 1);
		// Waits until row entry 0 differs from -3636, the value the deletion test expects once a
		// class row is gone.
		waitFor(() -> s.dispAreas[0].cl_ypos[0] != -3636);
		assertEquals(2, s.devClasses[0].dispNr);
		assertEquals("Cold Rooms,", items(s.classesList));
		// classesList holds only the classes; classesList_2 also starts with "All".
		assertEquals("All,Cold Rooms,", items(s.classesList_2));
	}

	@Test
	public void aClassNeedsAName() throws Exception {
		Sched s = start();
		classDialog(s);
		s.windowCBS[0].setState(true);
		// The warning is modal, so the press runs on a helper thread; after Back no class has been
		// counted.
		later(() -> press(s.devicesWin, "Create"));
		Dialog w = dialog("Warning");
		assertNotNull(find(w, Label.class, "Please insert a Name for this Class"));
		press(w, "Back");
		assertEquals(0, s.classesnr);
	}

	@Test
	public void createAndAddOffersOnlyTheCommandsEveryDeviceHas() throws Exception {
		Sched s = start();
		classDialog(s);
		s.windowCBS[2].setState(true);
		s.windowCBS[3].setState(true);
		s.windowName.setText("Ovens");
		// Devices 2 and 3 are ticked, and Add opens the event dialog for the new class with only
		// the commands the assertion lists.
		press(s.devicesWin, "Add");
		assertTrue(s.dispAreas[0].eventDialog.isVisible());
		assertEquals("Ovens", s.dispAreas[0].eventClass.getSelectedItem());
		assertEquals("Switch On,Switch Off,", items(s.dispAreas[0].eventCmd));
	}

	@Test
	public void editClassChangesItInPlaceUnlessAnEventBecomesIncompatible() throws Exception {
		// Overrides the page parameter CMDDISP-1 with 1|2|3 for this Sched only.
		Sched s = start("CMDDISP-1", "1|2|3");
		newClass(s, "Cold Rooms", 0, 1);
		addEvent(s, 1, "Start Defrost", "06", "30", 0, 5);
		fillPrinting(s, 1, "07", "15");
		press(s.dispAreas[0].eventDialog, "Confirm");
		s.classesList.select(0);
		later(() -> act(s, "edClass"));
		waitFor(() -> s.devicesWin.isVisible());
		// Ticking device 2 as well is expected to clash with the events already placed, so Apply
		// Changes warns and Back leaves the class as it was.
		s.windowCBS[2].setState(true);
		later(() -> press(s.devicesWin, "Apply Changes"));
		Dialog w = dialog("Warning");
		assertNotNull(find(w, Label.class, "At least one Existing Event is incompatible"));
		press(w, "Back");
		s.windowCBS[2].setState(false);
		s.windowCBS[0].setState(false);
		s.windowName.setText("Dairy");
		// the printing event asks nothing of the one device left, which lacks command 0
		later(() -> press(s.devicesWin, "Apply Changes"));
		// Apply Changes runs on a helper thread, so the test waits until only device 1 is left in
		// the class.
		waitFor(() -> s.devClasses[0].dispNr == 1 && s.devClasses[0].dispositivi[0] == 1);
		assertEquals("Dairy,", items(s.classesList));
		assertEquals("All,Dairy,", items(s.classesList_2));
	}

	@Test
	public void deleteClassRemovesItsRowAndItsEvents() throws Exception {
		Sched s = start();
		newClass(s, "Cold Rooms", 0, 1);
		newClass(s, "Ovens", 2, 3);
		newDay(s.dispAreas[0], "Weekend", 0, false);
		// GIO-0 switches the chart back to Default Day, as the title check in
		// dayDefinitionsAreMade shows.
		act(s.dispAreas[0], "GIO-0");
		fillEvent(s, 1, "Switch On", "06", "30", 0, 5);
		s.eventAllDay.setState(true);
		press(s.dispAreas[0].eventDialog, "Confirm");
		s.classesList.select(0);
		later(() -> act(s, "delClass"));
		press(dialog("Warning"), "Continue");
		// With eventAllDay ticked, the event also went into Weekend, so the deletion must clear
		// giornate[1] as well as the chart.
		assertNull(s.devClasses[0]);
		assertNull(s.dispAreas[0].myEvents[0]);
		assertNull(s.giornate[1].myEvents[0]);
		assertEquals(-3636, s.dispAreas[0].cl_ypos[0]);
		assertEquals("Ovens,", items(s.classesList));
		assertEquals("All,Ovens,", items(s.classesList_2));
	}

	@Test
	public void anEventIsDrawnAtItsTimeOnItsClassRow() throws Exception {
		Sched s = start();
		Sched.DispArea a = s.dispAreas[0];
		newClass(s, "Cold Rooms", 0, 1);
		addEvent(s, 1, "Switch Off", "18", "45", 1, 5);
		waitFor(() -> a.cl_ypos[0] == 0);
		assertEquals(1, a.myEvents[0].whichCmd);
		// Host.x maps the time across the chart. With a width of 660, 18:45 gives round(600 *
		// 18.75 / 24 + 30) = 499, where the mark is expected to be green.
		assertEquals(Color.green.getRGB() & 0xffffff, pixel(a, x(a, 18, 45), y(a, 0)));
	}

	@Test
	public void aBadTimeOrAMarkOfAnotherCommandIsCaught() throws Exception {
		Sched s = start();
		Sched.DispArea a = s.dispAreas[0];
		newClass(s, "Cold Rooms", 0, 1);
		fillEvent(s, 0, "Switch On", "05", "00", 0, 3);
		// Item 0 of the Class choice yields no event and no dialog, so the count stays 0.
		press(a.eventDialog, "Confirm");
		assertEquals(0, a.myEventsNr);
		fillEvent(s, 1, "Switch On", "06", "", 0, 3);
		// An empty minute field raises the "Date Error" dialog. The event dialog stays open, so
		// setting 30 and confirming again adds the event.
		later(() -> press(a.eventDialog, "Confirm"));
		press(dialog("Date Error"), "Ok");
		assertEquals(0, a.myEventsNr);
		a.eventMin.setText("30");
		press(a.eventDialog, "Confirm");
		// Shape 0 and colour 3 repeat the Switch On mark. Back keeps one event, while confirming
		// again and choosing Continue adds the second.
		fillEvent(s, 1, "Switch Off", "20", "00", 0, 3);
		later(() -> press(a.eventDialog, "Confirm"));
		Dialog w = dialog("Warning");
		assertNotNull(find(w, Label.class, "Duplicate Mark found at Event Switch On"));
		press(w, "Back");
		assertEquals(1, a.myEventsNr);
		later(() -> press(a.eventDialog, "Confirm"));
		press(dialog("Warning"), "Continue");
		assertEquals(2, a.myEventsNr);
	}

	@Test
	public void onDay0AnEventGoesToAllDaysAndIsDeletedFromAllDays() throws Exception {
		Sched s = start();
		Sched.DispArea a = s.dispAreas[0];
		newClass(s, "Cold Rooms", 0, 1);
		newDay(a, "Weekend", 0, false);
		act(a, "GIO-0");
		fillEvent(s, 1, "Switch On", "06", "30", 1, 5);
		s.eventAllDay.setState(true);
		press(a.eventDialog, "Confirm");
		assertEquals(6, s.giornate[1].myEvents[0].hourStart);
		// eventOnOper is set by hand to event 0 before delEventCheck; answering Yes clears the
		// event from both the chart and Weekend.
		a.eventOnOper = 0;
		later(() -> act(a, "delEventCheck"));
		press(dialog("Event Deletion"), "Yes");
		assertNull(a.myEvents[0]);
		assertNull(s.giornate[1].myEvents[0]);
	}

	@Test
	public void aPrintingEventKeepsItsLabelTicksPerDeviceForEdit() throws Exception {
		Sched s = start();
		Sched.DispArea a = s.dispAreas[0];
		newClass(s, "Cold Rooms", 0, 1);
		// As with command events, item 0 of the Class choice yields no printing event.
		fillPrinting(s, 0, "07", "15");
		press(a.eventDialog, "Confirm");
		assertEquals(0, a.myEventsNr);
		fillPrinting(s, 1, "07", "15");
		s.template_choice.select(1);
		// Choice.select fires no item event, so the test sends one for the template choice itself.
		s.itemStateChanged(new ItemEvent(s.template_choice, ItemEvent.ITEM_STATE_CHANGED, null, ItemEvent.SELECTED));
		s.devData[0].labels_orig[1].setState(true);
		s.eventPrintingColor.select(2);
		s.eventPrintoutName.setText("Morning");
		s.eventLabels.setState(true);
		press(a.eventDialog, "Confirm");
		Sched.Event e = a.myEvents[0];
		// Packs the event's fields into one string, so a single assertion checks type, time,
		// shape, colour, printout name and anal_selected.
		assertEquals("1 7:15 1 2 Morning 0 1  A0  A", e.eventType + " " + e.hourStart + ":" + e.minStart + " " + e.whichShape + " " + e.whichColor + " " + e.printoutName + " " + e.anal_selected);
		press(a.eventDialog, "Close");
		a.eventOnOper = 0;
		act(a, "editEvent");
		assertTrue(s.devData[0].labels_orig[1].getState());
		// Editing is expected to tick device 0's label 1 again and also device 1's label 0.
		assertTrue(s.devData[1].labels_orig[0].getState());
		assertEquals("07", a.eventHour.getText());
	}

	@Test
	public void aClickedMarkIsEditedThenDeleted() throws Exception {
		Sched s = start();
		Sched.DispArea a = s.dispAreas[0];
		newClass(s, "Cold Rooms", 0, 1);
		addEvent(s, 1, "Switch On", "06", "30", 0, 5);
		press(a.eventDialog, "Close");
		waitFor(() -> a.cl_ypos[0] == 0);
		mouse(a, MouseEvent.MOUSE_MOVED, x(a, 6, 30), y(a, 0));
		// A move over the mark and then a click fill the info menu; item 0's command is sent back
		// to the DispArea before editEvent.
		mouse(a, MouseEvent.MOUSE_CLICKED, x(a, 6, 30), y(a, 0));
		MenuItem mark = a.infomenu.getItem(0);
		assertEquals("06:30 - Switch On", mark.getLabel());
		act(a, mark.getActionCommand());
		act(a, "editEvent");
		assertEquals("Switch On", a.eventCmd.getSelectedItem());
		a.eventHour.setText("07");
		press(a.eventDialog, "Confirm");
		assertEquals(7, a.myEvents[0].hourStart);
		// Confirming after editEvent changes the event in place, so the count stays 1.
		assertEquals(1, a.myEventsNr);
		press(a.eventDialog, "Close");
		later(() -> act(a, "delEventCheck"));
		press(dialog("Event Deletion"), "No");
		assertNull(a.myEvents[0]);
	}

	@Test
	public void draggingMovesARowToAFreeRowAndAMarkInTime() throws Exception {
		Sched s = start();
		Sched.DispArea a = s.dispAreas[0];
		newClass(s, "Cold Rooms", 0, 1);
		addEvent(s, 1, "Switch On", "06", "30", 0, 5);
		waitFor(() -> a.cl_ypos[0] == 0);
		mouse(a, MouseEvent.MOUSE_MOVED, 200, y(a, 0));
		// x 200 is away from the 6:30 mark, so pressing there grabs the row. Host.y maps a row;
		// with a height of 610, row 5 gives 400 * 5 / 20 + 140 = 240, and the drag ends 3 pixels
		// below it.
		mouse(a, MouseEvent.MOUSE_PRESSED, 200, y(a, 0));
		mouse(a, MouseEvent.MOUSE_DRAGGED, 200, y(a, 5) + 3);
		assertEquals(5, a.cl_ypos[0]);
		mouse(a, MouseEvent.MOUSE_MOVED, x(a, 6, 30), y(a, 5));
		mouse(a, MouseEvent.MOUSE_PRESSED, x(a, 6, 30), y(a, 5));
		// Pressing on the mark in its new row and dragging right moves the event to 18:00, which
		// the title also shows.
		mouse(a, MouseEvent.MOUSE_DRAGGED, x(a, 18, 0), y(a, 5));
		assertEquals(18, a.myEvents[0].hourStart);
		assertEquals(0, a.myEvents[0].minStart);
		assertEquals("Day: Default Day          Time: 18:00", a.getTitle());
	}

	@Test
	public void editAfterAPrintingDialogKeepsTheEventsCommand() throws Exception {
		Sched s = start();
		Sched.DispArea a = s.dispAreas[0];
		newClass(s, "Ovens", 2, 3);
		addEvent(s, 1, "Switch On", "06", "30", 0, 5);
		int on = a.myEvents[0].whichCmd;
		// Switch Off is only selected, not confirmed. The printing dialog is then opened and
		// closed, and the edit must still show and keep the stored command.
		a.eventCmd.select("Switch Off");
		press(a.eventDialog, "Close");
		act(a, "addPrintingEvent");
		press(a.eventDialog, "Close");
		a.eventOnOper = 0;
		act(a, "editEvent");
		assertEquals("Switch On", a.eventCmd.getSelectedItem());
		a.eventHour.setText("07");
		press(a.eventDialog, "Confirm");
		assertEquals(on, a.myEvents[0].whichCmd);
	}

	@Test
	public void aRowDraggedAfterHoveringAMarkLeavesTheMark() throws Exception {
		Sched s = start();
		Sched.DispArea a = s.dispAreas[0];
		newClass(s, "Ovens", 2, 3);
		addEvent(s, 1, "Switch On", "07", "45", 0, 5);
		waitFor(() -> a.cl_ypos[0] == 0);
		mouse(a, MouseEvent.MOUSE_MOVED, x(a, 7, 45), y(a, 0));
		// The mark is hovered first, then the pointer moves to empty time on the same row, so the
		// press and drag must move the row and leave the mark at 7:45.
		mouse(a, MouseEvent.MOUSE_MOVED, x(a, 3, 20), y(a, 0));
		mouse(a, MouseEvent.MOUSE_PRESSED, x(a, 3, 20), y(a, 0));
		mouse(a, MouseEvent.MOUSE_DRAGGED, x(a, 3, 20), y(a, 5) + 3);
		assertEquals(5, a.cl_ypos[0]);
		assertEquals("7:45", a.myEvents[0].hourStart + ":" + a.myEvents[0].minStart);
	}

	@Test
	public void dayDefinitionsAreMadeModifiedAndSwitchedButDefaultDayStays() throws Exception {
		Sched s = start();
		Sched.DispArea a = s.dispAreas[0];
		newClass(s, "Cold Rooms", 0, 1);
		addEvent(s, 1, "Switch On", "06", "30", 0, 5);
		newDay(a, "Weekend", 5, false);
		assertEquals("Day: Weekend", a.getTitle());
		// The new Weekend definition is expected to start with the one event of the chart on show.
		assertEquals(1, s.giornate[1].myEventsNr);
		later(() -> act(a, "modGiorno"));
		Dialog d = dialog("Day Definition");
		find(d, TextField.class, null).setText("Sunday");
		find(d, Choice.class, null).select(3);
		press(d, "Modify");
		assertEquals("Day: Sunday", a.getTitle());
		assertEquals(Color.red, s.giornate[1].myColor);
		assertEquals("Sunday", a.getMenuBar().getMenu(5).getItem(1).getLabel());
		act(a, "GIO-0");
		assertEquals("Day: Default Day", a.getTitle());
		later(() -> act(a, "delDay"));
		Dialog w = dialog("Warning");
		assertNotNull(find(w, Label.class, "Default Day Definition cannot be Deleted"));
		// Default Day is index 0 and its deletion is refused; Cancel leaves giornate[0] in place.
		press(w, "Cancel");
		assertNotNull(s.giornate[0]);
	}

	@Test
	public void theLegendHasARowPerDistinctMark() throws Exception {
		Sched s = start();
		newClass(s, "Cold Rooms", 0, 1);
		addEvent(s, 1, "Switch On", "06", "30", 0, 5);
		addEvent(s, 1, "Switch On", "18", "00", 0, 5);
		addEvent(s, 1, "Switch Off", "20", "00", 1, 3);
		act(s.dispAreas[0], "showLeg");
		assertTrue(s.dispAreas[0].legendaWin.isVisible());
		// Two events share shape 0 and colour 5, so three events give two distinct marks: 37 + 2 *
		// 14 = 65.
		assertEquals(37 + 2 * 14, s.dispAreas[0].legendaWin.myYSize);
	}

	@Test
	public void theFiltersHideMarksAndPrintIcons() throws Exception {
		Sched s = start();
		Sched.DispArea a = s.dispAreas[0];
		newClass(s, "Cold Rooms", 0, 1);
		addEvent(s, 1, "Switch On", "06", "30", 1, 5);
		fillPrinting(s, 1, "12", "00");
		press(a.eventDialog, "Confirm");
		waitFor(() -> a.cl_ypos[0] == 0);
		assertEquals(0x000000, pixel(a, x(a, 12, 0), y(a, 0)));
		a.showCommands.setState(false);
		// Setting the state fires no listener, so the item event is sent by hand. The command mark
		// at 6:30 then shows blue while the printing icon stays black.
		a.itemStateChanged(new ItemEvent(a.showCommands, ItemEvent.ITEM_STATE_CHANGED, a.showCommands, ItemEvent.DESELECTED));
		assertEquals(0x0000ff, pixel(a, x(a, 6, 30), y(a, 0)));
		assertEquals(0x000000, pixel(a, x(a, 12, 0), y(a, 0)));
		a.showPrintings.setState(false);
		// showPrintings gets no item event, yet the next repaint through pixel already hides the
		// icon.
		assertEquals(0x0000ff, pixel(a, x(a, 12, 0), y(a, 0)));
	}

	@Test
	public void logsAskTheHostForTheFilteredLogAndItsDeletion() throws Exception {
		Sched s = start();
		newClass(s, "Ovens", 2, 3);
		later(() -> act(s.dispAreas[0], "logOpen"));
		Dialog w = dialog("Log Filters Selection");
		s.from_day.setText("01");
		s.to_day.setText("02");
		s.to_hour.setText("08");
		s.to_min.setText("30");
		press(w, "Continue");
		// Continue makes the applet show two documents, which Host.showDocument records in shown.
		waitFor(() -> shown.size() == 2);
		// The month and year fields keep the values the dialog filled in, so the expected URL is
		// built from them.
		String to = "&To=02/" + s.to_month.getText() + "/" + s.to_year.getText() + ":08:30";
		String from = "From=01/" + s.from_month.getText() + "/" + s.from_year.getText() + ":00:00";
		assertEquals("[http://127.0.0.1/logw.html?del=1, http://127.0.0.1/log.html?mm=3&" + from + to + "]", shown.toString());
		s.classesList_2.select("Ovens");
		later(() -> act(s.dispAreas[0], "logOpen"));
		press(dialog("Log Filters Selection"), "Continue");
		waitFor(() -> shown.size() == 4);
		// Picking Ovens in classesList_2 adds its Class parameter to the log URL.
		assertEquals("http://127.0.0.1/log.html?mm=3&" + from + to + "&Class=Ovens", shown.get(3));
		press(s.logWindowStuff, "Delete Logs");
		waitFor(() -> shown.size() == 6);
		assertEquals("[http://127.0.0.1/logw.html?del=1&file=, http://127.0.0.1/log.html?mm=LastLog]", shown.subList(4, 6).toString());
	}

	@Test
	public void exitLeavesAtOnceUnlessChangedThenWarnsInItsLanguage() throws Exception {
		Sched s = start("LANG", "1");
		newDay(s.dispAreas[0], "Holiday", 3, false);
		later(() -> act(s.dispAreas[0], "exitAll"));
		Dialog w = dialog("Warning");
		// LANG 1 gives the warning in its other language; Exit shows closew.html and nothing is
		// posted, so stored stays null.
		assertNotNull(find(w, Label.class, "Attenzione: controllare eventuali sovrapposizioni di comandi con la gestione Categorie."));
		press(w, "Exit");
		assertEquals("[http://127.0.0.1/closew.html]", shown.toString());
		assertNull(stored);
		Sched t = start("LANG", "0");
		// The second Sched uses the same Host, so shown already has one URL. Exiting without
		// changes adds a second at once and hides the chart.
		act(t.dispAreas[0], "exitAll");
		assertEquals(2, shown.size());
		assertFalse(t.dispAreas[0].isVisible());
	}

	@Test
	public void schedpermGatesTheMenus() throws Exception {
		// Each digit is the enabled state of one of the four labels, in the order they are
		// searched.
		String[] perms = {"0", "1", "2"}, expected = {"0000", "0110", "1111"};
		for (int p = 0; p < 3; p++) {
			// params persists across the three starts; each start overrides only SCHEDPERM.
			Sched.DispArea a = start("SCHEDPERM", perms[p]).dispAreas[0];
			MenuBar mb = a.getMenuBar();
			String enabled = "";
			for (String label : new String[] {"Create Class", "Save", "Edit", "Delete"})
				for (int m = 0; m <= mb.getMenuCount(); m++) {
					// The extra pass at m == getMenuCount searches the opermenu popup as well as
					// the menu bar.
					Menu menu = m < mb.getMenuCount() ? mb.getMenu(m) : a.opermenu;
					for (int i = 0; i < menu.getItemCount(); i++)
						if (menu.getItem(i).getLabel().equals(label))
							enabled += menu.getItem(i).isEnabled() ? "1" : "0";
				}
			assertEquals(expected[p], enabled);
		}
	}
}
