/**
 * An entry of the calendar: dayRef is the index into Sched.giornate of the day definition that
 * the entry gives to a weekday or a date.
 */
public class CalDay {
	public int dayRef;
	public CalDay(int dayRef) {
		this.dayRef = dayRef;
	}
}
