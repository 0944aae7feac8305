/*
 * Drives Sched through the Host helpers to check four behaviours: where a mouse counts as over an
 * event's mark, the cut of the Printout Name field, the rows the first classes get, and how myIHF
 * turns an array of digits into a number. Each chart test builds its own Sched with start(). The
 * myIHF test calls a bare new Sched() directly.
 */
import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import org.junit.Test;

/** The time to x mapping, the Printout Name limit, the first free row and myIHF. */
public class SlipsTest extends Host {
	@Test
	public void aMarkIsHoveredAtItsTimesX() throws Exception {
		Sched s = start();
		Sched.DispArea a = s.dispAreas[0];
		newClass(s, "Cold Rooms", 0, 1);
		addEvent(s, 1, "Switch On", "12", "59", 0, 5);
		// Polls until cl_ypos[0] is no longer -3636 before the row is read, so y is taken from the
		// class's settled entry.
		waitFor(() -> a.cl_ypos[0] != -3636);
		int x = x(a, 12, 59), y = y(a, a.cl_ypos[0]);
		// With the mark at x, moves to x-4 and x+4 leave infomenupnt at 1 while x+6 drops it to 0,
		// so the hover band reaches at least 4 pixels each side and stops short of 6 on the right.
		mouse(a, MouseEvent.MOUSE_MOVED, x - 4, y);
		assertEquals(1, a.infomenupnt);
		mouse(a, MouseEvent.MOUSE_MOVED, x + 4, y);
		assertEquals(1, a.infomenupnt);
		mouse(a, MouseEvent.MOUSE_MOVED, x + 6, y);
		assertEquals(0, a.infomenupnt);
	}

	@Test
	public void thePrintoutNameKeepsItsFirst40Characters() throws Exception {
		Sched s = start();
		act(s.dispAreas[0], "addPrintingEvent");
		// The string is exactly 40 characters, and the appended "2" makes 41, one past the limit.
		String forty = "Morning temperatures of the cold rooms 1";
		s.eventPrintoutName.setText(forty + "2");
		// The handler is called directly, so the cut has run by the time the assertion below reads
		// the field.
		s.dispAreas[0].textValueChanged(new TextEvent(s.eventPrintoutName, TextEvent.TEXT_VALUE_CHANGED));
		assertEquals(forty, s.eventPrintoutName.getText());
	}

	@Test
	public void theFirstClassesTakeRowsZeroAndOne() throws Exception {
		Sched s = start();
		newClass(s, "Cold Rooms", 0, 1);
		newClass(s, "Ovens", 2, 3);
		// Waiting on cl_ypos[1] rather than cl_ypos[0] makes sure both classes have rows before
		// either is checked.
		waitFor(() -> s.dispAreas[0].cl_ypos[1] != -3636);
		assertEquals(0, s.dispAreas[0].cl_ypos[0]);
		assertEquals(1, s.dispAreas[0].cl_ypos[1]);
	}

	@Test
	public void myIHFReadsEveryDigit() {
		// The last element is the highest digit: 3*1 + 2*10 + 7*100 = 723.
		assertEquals(723, new Sched().myIHF(new int[] {3, 2, 7}));
	}
}
