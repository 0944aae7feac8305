import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Serves as its own listener for the class, class list, log and error dialogs it builds. Buttons
 * are routed by their action command in actionPerformed, and the typology filter and Fast
 * Selection choices are handled in itemStateChanged.
 */
public class Sched extends Applet implements ItemListener, ActionListener {

	/**
	 * has_changed is set by the edit paths and cleared only after a successful save or a load; the
	 * exit warning appears only while it is true. exitAndSave is set when that warning is shown,
	 * and it makes a successful saveAll run justExit afterwards.
	 */
	public boolean has_changed = false, exitAndSave = false;

	/**
	 * blu_chiaro is the background of the dialogs and buttons, and DispArea reads it too; the
	 * applet itself uses blu_scuro.
	 */
	Color blu_chiaro = new Color(0x9db5cd);
	private Color blu_scuro = new Color(0x6593b1), nostro_grigio = new Color(0xf0f0f0);
	/**
	 * The MAX_ values size the fixed arrays, and counts such as classesnr, devDatanr and
	 * allCommandsNR index into those arrays directly.
	 */
	static int MAX_DISPOSITIVOS = 250, MAX_CLASSES = 800;
	private static int MAX_CMDS_PER_DISP = 75, MAX_CMDS = 150, MAX_EXTRADEFS = 20;
	static int MAX_EVENTS = 1000;
	/**
	 * MAX_ROWS is the number of class rows on a day chart.
	 */
	private static int MAX_ROWS = 20, MAX_GIORNATE = 100, MAX_ANALS = 32, MAX_DIGIS = 128;
	/**
	 * Used for the device name headings in the printing dialog.
	 */
	private Font arial_bold_font = new Font("arial", Font.BOLD, 14);
	/**
	 * Fast Selection choice shared by every printing dialog. itemStateChanged applies its entries
	 * to the devices of lastClass, and addPrintingEvent resets it to the first entry each time.
	 */
	public Choice template_choice = new Choice();
	/**
	 * Tracks the print icons so init can wait for them before loadAll opens the chart that draws
	 * them.
	 */
	private MediaTracker tracker = new MediaTracker(this);
	private static int MAX_PRINT_ICONS = 10;
	/**
	 * Indexed by a printing event's whichColor, which is the index chosen in eventPrintingColor,
	 * so icon parameters 0 to 3 pair with the four colour names added in init.
	 */
	public Image icona_print[] = new Image[MAX_PRINT_ICONS];
	/**
	 * Slot in devClasses of the class shown in the last printing dialog built; the Fast Selection
	 * entries tick or clear that class's label boxes.
	 */
	private int lastClass = 0;
	private static int MAX_AREAS = 5;
	/**
	 * Point, in chart coordinates, where the Edit/Delete menu opens after an entry of the event
	 * list is chosen; mouseClicked sets it 12 pixels right of and below the click.
	 */
	public int currx = 0, curry = 0;
	/**
	 * Parsed from the EC-CMDCHK-n parameters in init; extraDefsNR counts them, and reading stops
	 * at the first missing n.
	 */
	public ExtraDef[] extraDefs = new ExtraDef[MAX_EXTRADEFS];
	public int extraDefsNR = 0;
	/**
	 * errWindow reports a bad hour or minute, logWindow asks for log filters, and logWindowStuff
	 * is the non-modal log output window.
	 */
	public Dialog errWindow, logWindow, logWindowStuff;
	public TextArea logWindowTA = new TextArea();
	public Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	public Frame mF = new Frame();
	/**
	 * Holds the weekday and dated links from calendar days to day slots. saveAll reads these
	 * links, and deleting a day changes them.
	 */
	Cal calendario = new Cal(mF, false);
	/**
	 * calledFromWhich is the dispAreas index that started class creation, so Add in the class
	 * dialog opens the event dialog there. leg_x_def and leg_y_def hold the legend window
	 * position, and both stay -1 until a position is loaded or saved.
	 */
	public int calledFromWhich = 0, leg_x_def = -1, leg_y_def = -1;
	/**
	 * Slots of device classes. A deleted class leaves a null, and classesnr counts every slot ever
	 * used, live or null, so loops run to classesnr and skip the nulls.
	 */
	public DispClass[] devClasses = new DispClass[MAX_CLASSES];
	public int classesnr = 0;
	/**
	 * Only slot 0 is ever filled, by loadAll; areasnr is the bound that the loops over chart
	 * windows use.
	 */
	public DispArea[] dispAreas = new DispArea[MAX_AREAS];
	public int areasnr = 1;
	/**
	 * Non-modal list with Edit, Delete and Close buttons that act on the class selected in
	 * classesList.
	 */
	public Dialog classesListWin;
	/**
	 * classesList lists the live classes in slot order. classesList_2 is the log filter's copy
	 * with "All" first, so each class sits one position later there; delClassOk and okNDevFin keep
	 * the two lists in step.
	 */
	public Choice classesList = new Choice(), classesList_2 = new Choice();
	/**
	 * Day definitions by slot, where slot 0 is the default day that cannot be deleted. giornateNr
	 * is the highest slot used, so loops over days run up to and including it, and giornateCurrent
	 * is the slot shown on the chart.
	 */
	public Giornata[] giornate = new Giornata[MAX_GIORNATE];
	public int giornateNr = 0, giornateCurrent = 0;
	/**
	 * Devices read from the UIDDISP-n parameters in init; classes refer to them by index.
	 */
	public DispData[] devData = new DispData[MAX_DISPOSITIVOS];
	public int devDatanr = 0;
	/**
	 * warnDialog is replaced by each warning that is built and hidden by the button that answers
	 * it; saveLoadDialog shows save and load progress.
	 */
	Dialog warnDialog, saveLoadDialog;
	/**
	 * Commands from the CMD-n parameters. Each Comando's id equals its index here, and both event
	 * whichCmd values and device command lists index into this array.
	 */
	public Comando[] allCommands = new Comando[MAX_CMDS];
	public int allCommandsNR = 0;
	/**
	 * graphFont draws the class names on the chart and axisFont draws the hour labels.
	 */
	public Font appBoldFont = new Font("arial", Font.BOLD, 12), appFont = new Font("arial", Font.BOLD, 12), graphFont = new Font("arial", Font.BOLD, 12), axisFont = new Font("arial", Font.BOLD, 10);
	/**
	 * deviceType is the typology filter of the class dialog: "---", "All", then each distinct
	 * device typology. Choosing an entry in it rebuilds that dialog.
	 */
	private Choice deviceList = new Choice(), deviceType = new Choice();
	/**
	 * Printout name field shared by every printing dialog; DispArea.textValueChanged trims and
	 * filters what is typed into it.
	 */
	public TextField eventPrintoutName = new TextField(20);
	/**
	 * eventColor lists the mark colours in decodeColor order. eventPrintingColor lists the
	 * printing colours, and its index picks the icon in icona_print.
	 */
	public Choice eventColor = new Choice(), eventPrintingColor = new Choice();
	/**
	 * Shape names in the order of the shape codes drawn by the chart and the legend.
	 */
	public Choice eventShape = new Choice();
	/**
	 * eventAllDay is replaced by a new checkbox each time a dialog is built on the default day.
	 * eventLabels is the Print Labels box, and a printing event keeps its state in whichShape.
	 */
	public Checkbox eventAllDay = new Checkbox("Add to All Days", false), eventLabels = new Checkbox("Print Labels", false);
	/**
	 * 0 while the command dialog is in use and 1 for the printing dialog;
	 * DispArea.itemStateChanged reads it to decide what a class change does.
	 */
	public int eventType = 0;
	/**
	 * Built with each class dialog; its selected index becomes eventType when Add is pressed.
	 */
	public Choice eventTypeChoice;
	/**
	 * Reads x as decimal digits, least significant first. Example: {3, 2, 7} gives 3 + 2*10 +
	 * 7*100 = 723. An array of length 0 gives 0, and results beyond the int range wrap around.
	 */
	public int myIHF(int x[]) {
		int y, i, r = 0;
		for (y = 1, i = 0; i < x.length; i++, y *= 10)
			r += x[i] * y;
		return r;
	}
	/**
	 * One day definition: a name, a colour, a yearly flag and its own array of events by slot.
	 */
	public class Giornata {
		public String desc;
		public Event[] myEvents = new Event[MAX_EVENTS];
		public int myEventsNr = 0;
		public boolean isYearly = false;
		public Color myColor;
		/**
		 * Copies each non-null event of the given array into a new Event, so the day never shares
		 * Event objects with the chart; the array must hold at least MAX_EVENTS slots. Null slots
		 * stay null in place, because myEventsNr counts slots, deleted ones included, not live
		 * events.
		 */
		public Giornata(String desc, Event[] myEvents, int myEventsNr, int myColor, boolean isYearly) {
			this.desc = desc;
			for (int counter = 0; counter < MAX_EVENTS; counter++)
				if (myEvents[counter] == null)
					this.myEvents[counter] = null;
				else
					this.myEvents[counter] = new Event(myEvents[counter].eventType, myEvents[counter].whichClass, myEvents[counter].whichCmd, myEvents[counter].hourStart, myEvents[counter].minStart, myEvents[counter].whichShape, myEvents[counter].whichColor, myEvents[counter].anal_selected, myEvents[counter].inputs_selected, myEvents[counter].outputs_selected, myEvents[counter].states_selected, myEvents[counter].printoutName);
			this.myEventsNr = myEventsNr;
			// The colour arrives as a decodeColor index; an index outside 0 to 11 leaves myColor
			// null.
			this.myColor = decodeColor(myColor);
			this.isYearly = isYearly;
		}
	}
	/**
	 * One device from the applet parameters, with the checkboxes the printing dialog shows for its
	 * labels, inputs, outputs and states.
	 */
	protected class DispData {
		/**
		 * realuid comes from UIDDISP-n and uid from ADRDISP-n; uid is the number shown before the
		 * device name.
		 */
		public int realuid;
		public int uid;
		public String typology;
		public String nomeDisp_orig;
		public TextField nomeDisp;
		/**
		 * labels_orig holds boxes for analNR labels, and inputs_orig, digioCB_name and status_name
		 * hold boxes for inputNR, digiNR and statusNR entries. Each count limits the loops that
		 * read its array.
		 */
		public int[] labels_idx = new int[MAX_ANALS];
		public Checkbox[] labels_orig = new Checkbox[MAX_ANALS];
		public Checkbox inputs_orig[] = new Checkbox[MAX_DIGIS];
		public Checkbox digioCB_name[] = new Checkbox[MAX_DIGIS];
		public Checkbox status_name[] = new Checkbox[MAX_DIGIS];
		public int commands[] = new int[MAX_CMDS_PER_DISP];
		public int cmds_nr = 0, analNR = 0, inputNR = 0, digiNR = 0, statusNR = 0;
		/**
		 * Each list parameter is "|" separated and may be null, in which case that list stays
		 * empty.
		 */
		public DispData(int uid, String nomeDisp, String typology, String commands, int realuid, String labelsList, String inputsList, String outputsList, String statesList) {
			String temp = "";
			this.typology = typology;
			this.realuid = realuid;
			this.uid = uid;
			// Pads uid to three digits before the name: uid 7 gives "007 name" and 42 gives "042
			// name", while 100 or more is not padded.
			nomeDisp_orig = "";
			if (uid < 100) nomeDisp_orig += "0";
			if (uid < 10) nomeDisp_orig += "0";
			nomeDisp_orig += uid + " " + nomeDisp;
			cmds_nr = 0;
			if (commands != null) {
				// Each token is an index into allCommands. Example: "1|4|9" gives commands 1, 4
				// and 9 with cmds_nr 3.
				StringTokenizer parser = new StringTokenizer(commands, "|");
				while (parser.hasMoreTokens()) {
					this.commands[cmds_nr] = Integer.parseInt(parser.nextToken());
					cmds_nr++;
				}
			}			
			// Entries come in groups of four tokens: a marker, the label's index, the label text,
			// and one token that is read and dropped. The try lets the last group lack that fourth
			// token.
			if (labelsList != null) {
				StringTokenizer parser = new StringTokenizer(labelsList, "|");
				while (parser.hasMoreTokens()) {
					temp = parser.nextToken();
					labels_idx[analNR] = Integer.parseInt(parser.nextToken());
					// A group not marked P is still written at position analNR, but analNR does
					// not move, so the next group overwrites it. Example: "P|0|Temp|x|N|1|Hum|y"
					// leaves analNR 1, with Temp as the only label the loops reach.
					labels_orig[analNR] = new Checkbox(parser.nextToken());
					try{
					parser.nextToken();
					}catch(Exception fpex){}
					// only entries marked "P" are kept
					if (temp.equals("P")) analNR++;
				}
			}
			// One token per input name.
			if (inputsList != null){
				StringTokenizer parser = new StringTokenizer(inputsList, "|");
				while (parser.hasMoreTokens()) {
					inputs_orig[inputNR] = new Checkbox(parser.nextToken()); 
					inputNR++;
				}
			}
			// Tokens come in pairs: a name, then a token that is read and dropped.
			if (outputsList != null){
				StringTokenizer parser = new StringTokenizer(outputsList, "|");
				while (parser.hasMoreTokens()) {
					digioCB_name[digiNR] = new Checkbox(parser.nextToken());
					parser.nextToken();
					digiNR++;
				}
			}
			// Same pairs as the outputs: a state name, then a dropped token.
			if (statesList != null){
				StringTokenizer parser = new StringTokenizer(statesList, "|");

				while (parser.hasMoreTokens()) {
					status_name[statusNR] = new Checkbox(parser.nextToken());
					parser.nextToken();
					statusNR++;					
				}			
			}
		}
	}
	/**
	 * A named group of devices, held as indexes into devData in the first dispNr entries of
	 * dispositivi.
	 */
	protected class DispClass {
		int[] dispositivi = new int[MAX_DISPOSITIVOS];
		String className;
		int dispNr;
		/**
		 * Stores the given array itself rather than a copy; okNDevFin and loadAll pass a fresh
		 * array each time.
		 */
		public DispClass(String className, int[] dispositivi, int dispNr) {
			this.className = className;
			this.dispositivi = dispositivi;
			this.dispNr = dispNr;
		}
		/**
		 * Unticks every label, input, output and state checkbox of the class's devices. These
		 * boxes belong to devData and are shared by every class and dialog that holds the device,
		 * so this clears ticks left by an earlier dialog before the printing dialog shows an
		 * event's own selection.
		 */
		void resetPrint() {
			for (int counter = 0; counter < dispNr; counter++) {
				for (int counter2 = 0; counter2 < devData[dispositivi[counter]].analNR; counter2++)
					devData[dispositivi[counter]].labels_orig[counter2].setState(false);
				for (int counter2 = 0; counter2 < devData[dispositivi[counter]].inputNR; counter2++)
					devData[dispositivi[counter]].inputs_orig[counter2].setState(false);
				for (int counter2 = 0; counter2 < devData[dispositivi[counter]].digiNR; counter2++)
					devData[dispositivi[counter]].digioCB_name[counter2].setState(false);
				for (int counter2 = 0; counter2 < devData[dispositivi[counter]].statusNR; counter2++)
					devData[dispositivi[counter]].status_name[counter2].setState(false);
			}
		}
	}
	/**
	 * Parses "code|receiver|class|description|label"; the description is what menus, the command
	 * list and the legend show.
	 */
	protected class Comando {
		String cmd, rx, dv, desc, label;
		int id;
		public Comando(String comando, int newId) {
			// Only the first token is required. An empty string makes this nextToken throw out of
			// the constructor, while each later field that is missing stays null and prints a
			// message.
			StringTokenizer parser = new StringTokenizer(comando, "|");
			cmd = parser.nextToken(); //commandCode
			try {
				rx = parser.nextToken();	//receiverCode
			} catch (Exception fpex) {
				System.err.println("Danger No RX in Command");
			}
			try {
				dv = parser.nextToken();  //deviceClass
			} catch (Exception fpex) {
				System.err.println("Danger NO DV in Command");
			}
			try {
				desc = parser.nextToken();	//desc	
			} catch (Exception fpex) {
				System.err.println("Danger NO Desc in Command");
			}
			try {
				label = parser.nextToken();	//label	
			} catch (Exception fpex) {
				System.err.println("Danger NO Label in Command");
			}			
			// init passes the index the command is stored under, so id matches its slot in
			// allCommands.
			id = newId;
		}
	}
	/**
	 * Parses up to four "|" separated fields, and each missing field is left null with a message.
	 */
	protected class ExtraDef {
		String cmd_comp, cmd_send, cmd_int, cmd_tag;
		public ExtraDef(String comando) {
			StringTokenizer parser = new StringTokenizer(comando, "|");
			try {
				cmd_comp = parser.nextToken();
			} catch (Exception fpex) {
				System.err.println("Danger No CmdComp in Command");
			}
			try {
				cmd_send = parser.nextToken();
			} catch (Exception fpex) {
				System.err.println("Danger NO CmdSend in Command");
			}
			try {
				cmd_int = parser.nextToken();
			} catch (Exception fpex) {
				System.err.println("Danger NO CmdInt in Command");
			}
			try {
				cmd_tag = parser.nextToken();
			} catch (Exception fpex) {
				System.err.println("Danger NO CmdTag in Command");
			}
		}
	}
	/**
	 * Maps a Color to its code by identity against the Color constants, so only the constant
	 * objects that decodeColor returns map back to 0 to 11; any other object, even one of the same
	 * value, gives 12. Example: decodeColor(3) is Color.red, and encodeColor of it is 3.
	 */
	public int encodeColor(Color c) {
		if (c == Color.orange)
			return 0;
		else if (c == Color.blue)
			return 1;
		else if (c == Color.yellow)
			return 2;
		else if (c == Color.red)
			return 3;
		else if (c == Color.pink)
			return 4;
		else if (c == Color.green)
			return 5;
		else if (c == Color.magenta)
			return 6;
		else if (c == Color.gray)
			return 7;
		else if (c == Color.lightGray)
			return 8;
		else if (c == Color.darkGray)
			return 9;
		else if (c == Color.cyan)
			return 10;
		else if (c == Color.black)
			return 11;
		else
			return 12;
	}
	/**
	 * Inverse of encodeColor for codes 0 to 11; any other code, 12 included, gives null.
	 */
	public Color decodeColor(int c) {
		switch (c) {
			case 0 :
				return Color.orange;
			case 1 :
				return Color.blue;
			case 2 :
				return Color.yellow;
			case 3 :
				return Color.red;
			case 4 :
				return Color.pink;
			case 5 :
				return Color.green;
			case 6 :
				return Color.magenta;
			case 7 :
				return Color.gray;
			case 8 :
				return Color.lightGray;
			case 9 :
				return Color.darkGray;
			case 10 :
				return Color.cyan;
			case 11 :
				return Color.black;
		}
		return null;
	}
	/**
	 * One scheduled item on a day. Type 0 is a command mark, with whichCmd indexing allCommands,
	 * whichShape a shape code from 0 to 4, and whichColor a decodeColor index. Type 1 is a
	 * printing event: its whichCmd is 0, whichShape is 1 when Print Labels was ticked, whichColor
	 * picks the icon, and its four selection strings list the ticked boxes per device.
	 */
	protected class Event {
		public int whichClass, whichCmd, hourStart, minStart, whichShape, whichColor;
		public int eventType = 0;
		public String anal_selected, inputs_selected, outputs_selected, states_selected, printoutName = "";
		public Event(int eventType, int whichClass, int whichCmd, int hourStart, int minStart, int whichShape, int whichColor, String anal_selected, String inputs_selected, String outputs_selected, String states_selected, String printoutName) {
			this.eventType = eventType;
			this.whichClass = whichClass;
			this.whichCmd = whichCmd;
			this.hourStart = hourStart;
			this.minStart = minStart;
			this.whichShape = whichShape;
			this.whichColor = whichColor;
			this.anal_selected = anal_selected;
			this.inputs_selected = inputs_selected;
			this.outputs_selected = outputs_selected;
			this.states_selected = states_selected;
			this.printoutName = printoutName;
		}
	}
	/**
	 * Full-screen, non-resizable chart of the day in giornateCurrent, with the menus and dialogs
	 * that edit days, classes and events. It listens to its own menus, dialogs, mouse and text
	 * fields, and writes straight into the Sched instance it was built for.
	 */
	protected static class DispArea extends Frame implements ActionListener, WindowListener, ItemListener, MouseListener, MouseMotionListener, TextListener {
		/**
		 * Legend dialog listing one row per distinct command mark among the chart's events, drawn
		 * from the owning area's myEvents.
		 */
		protected static class LegendaWin extends Dialog {
			public Image buffer;
			public Graphics gg;
			public int myYSize = 0;
			private final DispArea area;
			/**
			 * Uses the saved position unless none is saved or it lies past the right or bottom of
			 * the screen; in those cases the window goes to the top right. Example: on a screen
			 * 1280 wide, a saved x of 1150 exceeds 1080, so the legend opens at (1080, 0).
			 */
			public LegendaWin(DispArea area, Frame parent, String title, boolean modal) {
				super(parent, title, modal);
				this.area = area;
				myYSize = 0;
				if ((area.sched.leg_x_def == -1 && area.sched.leg_y_def == -1) || (area.sched.leg_x_def > area.sched.screenSize.width - 200) || (area.sched.leg_y_def > area.sched.screenSize.height))
					setLocation(area.sched.screenSize.width - 200, 0);
				else
					setLocation(area.sched.leg_x_def, area.sched.leg_y_def);
			}
			// resizes the window to fit one row per distinct command mark
			public void calc() {
				boolean found;
				int co = 0;
				// A command event counts once for each distinct triple of command, shape and
				// colour, judged against earlier non-null slots only. update uses the same test to
				// draw its rows.
				for (int counter = 0; counter < area.myEventsNr; counter++) {
					found = false;
					if ((area.myEvents[counter] != null) && (area.myEvents[counter].eventType == 0)) {
						for (int counter2 = 0; counter2 < counter; counter2++) 
							if (area.myEvents[counter2]==null) continue; else
								if ((area.myEvents[counter].whichCmd == area.myEvents[counter2].whichCmd) && (area.myEvents[counter].whichShape == area.myEvents[counter2].whichShape) && (area.myEvents[counter].whichColor == area.myEvents[counter2].whichColor))
									found = true;
						if (!found) {
							co++;
						}
					}
				}
				// The height is 37 plus 14 per row, 79 for three rows; the window is hidden,
				// resized and shown again only when that height changes.
				if (myYSize != 37 + co * 14) {
					myYSize = 37 + co * 14;
					this.setVisible(false);
					setSize(200, myYSize);
					setVisible(true);
				}
			}
			/**
			 * Goes straight to update so the window is drawn from the back buffer without clearing
			 * it first.
			 */
			public void paint(Graphics g) {
				update(g);
			}
			public void update(Graphics g) {
				boolean found;
				int co = 0, posy = 0;
				if ((gg == null) || (buffer.getHeight(null) < myYSize)) {
					// The back buffer is made on the first paint, 200 pixels taller than myYSize,
					// and made again once the legend has grown past it.
					buffer = createImage(200, myYSize + 200);
					gg = buffer.getGraphics();
				}
				// Clears the whole buffer to white before the rows are drawn.
				gg.setColor(Color.white);
				gg.fillRect(0, 0, getSize().width, getSize().height);
				for (int counter = 0; counter < area.myEventsNr; counter++) {
					found = false;
					// Row text sits on a baseline of 41 plus 14 per row, and the mark is drawn 10
					// pixels above it. Example: the third row puts its text at y 69 and its mark
					// from y 59 to 69.
					posy = 41 + (co * 14);
					if ((area.myEvents[counter] != null) && (area.myEvents[counter].eventType == 0)) {
						for (int counter2 = 0; counter2 < counter; counter2++) {
							if (area.myEvents[counter2]==null) continue; else
							if ((area.myEvents[counter].whichCmd == area.myEvents[counter2].whichCmd) && (area.myEvents[counter].whichShape == area.myEvents[counter2].whichShape) && (area.myEvents[counter].whichColor == area.myEvents[counter2].whichColor))
								found = true;
						}
	
						if (!found) {
							gg.setColor(Color.black);
							// The row text is the command's description from allCommands, indexed
							// by whichCmd.
							gg.drawString(area.sched.allCommands[area.myEvents[counter].whichCmd].desc, 25, posy);
							gg.setColor(area.sched.decodeColor(area.myEvents[counter].whichColor));
							posy -= 10;
							// Shape codes are drawn as on the chart: 0 circle, 1 square, 2
							// triangle, 3 thin bar and 4 diamond, all inside x 10 to 20.
							if (area.myEvents[counter].whichShape == 0) {
								gg.fillOval(10, posy, 10, 10);
								gg.setColor(Color.black);
								gg.drawOval(10, posy, 10, 10);
							} else if (area.myEvents[counter].whichShape == 1) {
								gg.fillRect(10, posy, 10, 10);
								gg.setColor(Color.black);
								gg.drawRect(10, posy, 10, 10);
							} else if (area.myEvents[counter].whichShape == 2) {
								// The triangle's points are (10, posy+10), (20, posy+10) and (15,
								// posy), so its apex is up.
								int dim[] = new int[3];
								int dim2[] = new int[3];
								dim[2] = 10 + 5;
								dim[0] = dim[2] - 5;
								dim[1] = dim[2] + 5;
								dim2[2] = posy;
								dim2[1] = dim2[2] + 10;
								dim2[0] = dim2[2] + 10;
	
								gg.fillPolygon(dim, dim2, 3);
								gg.setColor(Color.black);
								gg.drawPolygon(dim, dim2, 3);
							} else if (area.myEvents[counter].whichShape == 3) {
								gg.fillRect(10 + 5, posy, 2, 10);
								gg.setColor(Color.black);
								gg.drawRect(10 + 5, posy, 2, 10);
							} else if (area.myEvents[counter].whichShape == 4) {
								// The diamond's points are (15, posy), (20, posy+5), (15, posy+10)
								// and (10, posy+5).
								int dim[] = new int[4];
								int dim2[] = new int[4];
								dim[2] = dim[0] = 10 + 5;
								dim[3] = dim[2] - 5;
								dim[1] = dim[2] + 5;
								dim2[0] = posy;
								dim2[2] = dim2[0] + 10;
								dim2[1] = dim2[3] = dim2[0] + 5;
	
								gg.fillPolygon(dim, dim2, 4);
								gg.setColor(Color.black);
								gg.drawPolygon(dim, dim2, 4);
							}
							co++;
						}
	
					}
				}
				g.drawImage(buffer, 0, 0, this);
			}
		}
		/**
		 * Row of each class slot on the chart. -3636 marks a class with no row yet; update then
		 * places it, and delClassOk sets it back when a class goes.
		 */
		int[] cl_ypos = new int[MAX_CLASSES];
		/**
		 * Events of the day shown, by slot. myEventsNr counts the slots used, deleted events
		 * included, and new events go at that slot.
		 */
		Event[] myEvents = new Event[MAX_EVENTS];
		int myEventsNr = 0;
		/**
		 * Name of the day shown, used in the window title.
		 */
		public String myTitle = "Default Day";
		/**
		 * infomenu lists the events under a click, each item carrying "EX-" and the event's slot.
		 * Choosing an item opens opermenu, whose Edit and Delete act on eventOnOper.
		 */
		public PopupMenu opermenu = new PopupMenu(), infomenu = new PopupMenu();
		/**
		 * infomenuWhich is the event under the pointer as found by mouseMoved, -1 when there is
		 * none; infomenuArray holds all events under the pointer, infomenupnt of them.
		 */
		public int infomenuWhich = -1, infomenupnt = 0;
		public int[] infomenuArray = new int[MAX_EVENTS];
		/**
		 * eventOnOper is the event chosen from infomenu for Edit or Delete; classWhich is the
		 * class slot whose row is under the pointer, -1 when there is none.
		 */
		public int eventOnOper = -1, classWhich = -1;
		private MenuBar mb = new MenuBar();
		private Menu fileMenu = new Menu("File");
		private Menu classMenu = new Menu("Class");
		private Menu eventMenu = new Menu("Event");
		private Menu daysEditMenu = new Menu("Edit Days");
		private Menu daysMenu = new Menu("Days");
		private Menu winMenu = new Menu("Windows");
		/**
		 * Index of this area in dispAreas, passed to Sched as calledFromWhich when a class is
		 * created from here.
		 */
		private int myIndex;
		LegendaWin legendaWin;
		/**
		 * Modal dialog shared by New Day Definition and Modify Current Day; doingNew tells newGOK
		 * which of the two opened it.
		 */
		private Dialog newDayDialog;
		private TextField newDayName = new TextField(20);
		private Choice newDayColor;
		private Checkbox newDayYearly = new Checkbox("Yearly", false);
		private Button createbutton;
		/**
		 * When unticked, these hide the command marks or the printing icons on the chart.
		 */
		public CheckboxMenuItem showCommands, showPrintings;
		public Dialog eventDialog;
		/**
		 * Scrolled panel that holds the label checkboxes of the chosen class in the printing
		 * dialog.
		 */
		public Panel printPanel;
		/**
		 * Rebuilt with each event dialog. Entry 0 of eventClass is "---" and entry i is the i-th
		 * live class; eventCmd lists the commands whose allCommands indexes are in cboxes_id.
		 */
		public Choice eventClass, eventCmd;
		public TextField eventHour, eventMin;
		/**
		 * Back buffer of the chart and its graphics, made on the first paint at the frame's size.
		 */
		public Image buffer;
		public Graphics gg;
		/**
		 * Left and right margin and bottom band of the time axis; the formulas in update,
		 * mouseMoved and mouseDragged all use them.
		 */
		private int X_disp = 30, Y_disp = 70;
		/**
		 * modifyEvent is true from Edit until the event dialog is closed, and it makes the dialogs
		 * fill in and replace eventOnOper. setOld asks itemStateChanged to restore wCmd once,
		 * after the command list is rebuilt.
		 */
		private boolean modifyEvent = false, setOld = false;
		/**
		 * Command choice index kept from the previous command dialog, so a new event starts on the
		 * last command used.
		 */
		private int wCmd = 0;
		private boolean doingNew = false;
		/**
		 * Maps each eventCmd entry to its allCommands index; total_cmd entries are filled.
		 */
		public int[] cboxes_id = new int[MAX_CMDS];
		public int total_cmd = 0;
		/**
		 * True between a press and its release or click; drags move an event or a class row only
		 * while it is set.
		 */
		private boolean eventDragging = false;
		/**
		 * The Sched instance whose arrays this chart reads and changes.
		 */
		private final Sched sched;
		/**
		 * Keeps the dialog fields valid while typing: hour and minute are cleared when out of
		 * range or not a number, and the printout name is cut and filtered.
		 */
		public void textValueChanged(TextEvent e) {
			int ll;
			if ((eventHour != null) && (e.getSource() == eventHour)) {
				if (eventHour.getText().length() >= 1) {
					try {
						// A text outside 0 to 23, or not a number, is cleared: "2" stays, while
						// "25" and "x" are cleared. The catch also returns early, before the focus
						// step.
						ll = Integer.parseInt(eventHour.getText());
						if ((ll < 0) || (ll > 23))
							eventHour.setText("");
					} catch (Exception e2) {
						eventHour.setText("");
						return;
					}
					// Two digits move the focus to the minute field, so "07" can be typed straight
					// through to the minutes.
					if (eventHour.getText().length() == 2)
						eventMin.requestFocus();
				}
			}
			if ((eventMin != null) && (e.getSource() == eventMin)) {
				if (eventMin.getText().length() >= 1) {
					try {
						// Minutes outside 0 to 59, or not a number, are cleared the same way.
						ll = Integer.parseInt(eventMin.getText());
						if ((ll < 0) || (ll > 59))
							eventMin.setText("");
					} catch (Exception e2) {
						eventMin.setText("");
						return;
					}
				}
			}
			if ((sched.eventPrintoutName != null) && (e.getSource() == sched.eventPrintoutName)) {
				String temp = sched.eventPrintoutName.getText();
				int length;
				boolean toDel = true;
				// length is the last index, so the limit applies from 41 characters on. Example:
				// text of 41 characters is cut to its first 40.
				length = temp.length() - 1;
				if (length > 39) {
					sched.eventPrintoutName.setText(temp.substring(0, 40));
					sched.eventPrintoutName.setCaretPosition(40);
				} else if (length > -1) {
					// keep only letters, digits, space, '-' and '_'
					for (int counter2 = 0; counter2 < temp.length(); counter2++) {
						toDel = true;
						if (((temp.charAt(counter2) >= '0') && (temp.charAt(counter2) <= '9')) || ((temp.charAt(counter2) >= 'a') && (temp.charAt(counter2) <= 'z')) || ((temp.charAt(counter2) >= 'A') && (temp.charAt(counter2) <= 'Z')) || (temp.charAt(counter2) == ' ') || (temp.charAt(counter2) == '-') || (temp.charAt(counter2) == '_'))
							toDel = false;
						if (toDel) {
							// The bad character is cut out, the field is set again with the caret
							// where it was, and length drops by one to follow the shorter text.
							temp = temp.substring(0, counter2) + temp.substring(counter2 + 1, length + 1);
							sched.eventPrintoutName.setText(temp);
							sched.eventPrintoutName.setCaretPosition(counter2);
							length--;
						}
					}
				}
			}
		}
		/**
		 * Builds the menus, the day dialog and the legend for the given Sched. That Sched must
		 * already hold its days, since the Days menu is filled here.
		 */
		public DispArea(Sched caller, int myIndex) {
			super();
			this.sched = caller;
			setTitle("Day: " + myTitle);
			setResizable(false);
			MenuItem app;
			this.myIndex = myIndex;
			for (int counter = 0; counter < MAX_CLASSES; counter++)
				cl_ypos[counter] = -3636;
			add(opermenu);
			add(infomenu);
			app = new MenuItem("Create Class");
			app.setActionCommand("newClass");
			app.addActionListener(this);
			// canEditMostly gates class editing, adding and deleting events, and every day edit;
			// canEditEvents gates Save and Edit. Exit, the Windows menu and the Days menu stay
			// enabled.
			if (!sched.canEditMostly)
				app.setEnabled(false);
			classMenu.add(app);
			app = new MenuItem("Edit Class");
			app.setActionCommand("editClass");
			app.addActionListener(this);
			if (!sched.canEditMostly)
				app.setEnabled(false);
			classMenu.add(app);
			app = new MenuItem("Add Event");
			app.setActionCommand("addEvent");
			if (!sched.canEditMostly)
				app.setEnabled(false);			
			app.addActionListener(this);
			eventMenu.add(app);
			app = new MenuItem("Add Printing Event");
			app.setActionCommand("addPrintingEvent");
			if (!sched.canEditMostly)
				app.setEnabled(false);						
			app.addActionListener(this);
			eventMenu.add(app);
			app = new MenuItem("Save");
			app.setActionCommand("saveAll");
			app.addActionListener(this);
			if (!sched.canEditEvents)
				app.setEnabled(false);
			fileMenu.add(app);
			app = new MenuItem("Exit");
			app.setActionCommand("exitAll");
			app.addActionListener(this);
			fileMenu.add(app);
			app = new MenuItem("Show Legenda");
			app.setActionCommand("showLeg");
			app.addActionListener(this);
			winMenu.add(app);
			app = new MenuItem("Show Calendar");
			app.setActionCommand("calOpen");
			app.addActionListener(this);
			winMenu.add(app);
			app = new MenuItem("Show Logs");
			app.setActionCommand("logOpen");
			app.addActionListener(this);
			winMenu.add(app);
			winMenu.addSeparator();
			showCommands = new CheckboxMenuItem("Show Commands", true);
			showCommands.addItemListener(this);
			winMenu.add(showCommands);
			showPrintings = new CheckboxMenuItem("Show Printings", true);
			showPrintings.addItemListener(this);
			winMenu.add(showPrintings);
			app = new MenuItem("Edit");
			app.setActionCommand("editEvent");
			app.addActionListener(this);
			if (!sched.canEditEvents)
				app.setEnabled(false);			
			opermenu.add(app);
			app = new MenuItem("Delete");
			app.setActionCommand("delEventCheck");
			app.addActionListener(this);
			if (!sched.canEditMostly)
				app.setEnabled(false);						
			opermenu.add(app);
			app = new MenuItem("Modify Current Day...");
			app.setActionCommand("modGiorno");
			app.addActionListener(this);
			if (!sched.canEditMostly)
				app.setEnabled(false);						
			daysEditMenu.add(app);
			app = new MenuItem("New Day Definition...");
			app.setActionCommand("newGiorno");
			app.addActionListener(this);
			if (!sched.canEditMostly)
				app.setEnabled(false);									
			daysEditMenu.add(app);
			app = new MenuItem("Calendar Association");
			app.setActionCommand("calOpen");
			app.addActionListener(this);
			if (!sched.canEditMostly)
				app.setEnabled(false);									
			daysEditMenu.add(app);
			app = new MenuItem("Delete Day");
			app.setActionCommand("delDay");
			app.addActionListener(this);
			if (!sched.canEditMostly)
				app.setEnabled(false);									
			daysEditMenu.add(app);
			// One Days item per live day slot, with the command "GIO-" plus the slot, so once days
			// are deleted the menu position and the slot differ.
			for (int counter = 0; counter <= sched.giornateNr; counter++)
				if (sched.giornate[counter] != null) {
					app = new MenuItem(sched.giornate[counter].desc);
					app.setActionCommand("GIO-" + counter);
					app.addActionListener(this);
					daysMenu.add(app);
				}
			mb.add(fileMenu);
			mb.add(classMenu);
			mb.add(eventMenu);
			mb.add(daysEditMenu);
			mb.add(winMenu);		
			mb.add(daysMenu);
			setMenuBar(mb);
			setSize(sched.screenSize.width, sched.screenSize.height);
			// Modal, so it stays in front until Create, Modify or Cancel hides it.
			newDayDialog = new Dialog(sched.mF, "Day Definition", true);
			newDayDialog.setLayout(new GridLayout(0, 1));
			newDayDialog.setBounds((sched.screenSize.width / 2) - 100, (sched.screenSize.height / 2) - (140 / 2), 200, 140);
			newDayDialog.setBackground(sched.blu_chiaro);
			newDayDialog.setForeground(Color.black);
			Panel ND = new Panel();
			ND.setLayout(new GridLayout(1, 0, 0, 0));
			Label nameLabel = new Label("Name:");
			nameLabel.setForeground(Color.black);
			ND.add(nameLabel);
			ND.add(newDayName);
			newDayName.setForeground(Color.black);
			newDayDialog.add(ND);
			// The colour names follow decodeColor order 0 to 10, so the selected index is stored
			// directly as the day's colour code.
			newDayColor = new Choice();
			newDayColor.add("Orange");
			newDayColor.add("Blue");
			newDayColor.add("Yellow");
			newDayColor.add("Red");
			newDayColor.add("Pink");
			newDayColor.add("Green");
			newDayColor.add("Magenta");
			newDayColor.add("Gray");
			newDayColor.add("LightGray");
			newDayColor.add("DarkGray");
			newDayColor.add("Cyan");
			newDayColor.setForeground(Color.black);
			ND = new Panel();
			ND.setLayout(new GridLayout(1, 0, 0, 0));
			ND.add(new Label("Color:"));
			ND.add(newDayColor);
			newDayDialog.add(ND);
			ND = new Panel();
			ND.setLayout(new GridLayout(1, 0, 0, 0));
			ND.add(new Panel());
			ND.add(newDayYearly);
			newDayDialog.add(ND);
			ND = new Panel();
			ND.setLayout(new GridLayout(1, 0, 0, 0));
			createbutton = new Button("Create");
			createbutton.setForeground(Color.black);
			createbutton.setBackground(sched.blu_chiaro);
			createbutton.setActionCommand("newGOK");
			createbutton.addActionListener(this);
			ND.add(createbutton);
			Button canc = new Button("Cancel");
			canc.setForeground(Color.black);
			canc.setBackground(sched.blu_chiaro);
			canc.setActionCommand("newGCANC");
			canc.addActionListener(this);
			ND.add(canc);
			newDayDialog.add(ND);
			// The chart listens to its own window and mouse events for closing, hovering, clicking
			// and dragging.
			addWindowListener(this);
			addMouseListener(this);
			addMouseMotionListener(this);
			// Built once and left hidden until Show Legenda; it reads this area's events whenever
			// it computes its size or paints.
			legendaWin = new LegendaWin(this, this, "Legenda", false);
		}
		public void paint(Graphics g) {
			update(g);
		}
		/**
		 * Draws into the back buffer and copies it to the screen in one step. The buffer keeps the
		 * size of the first paint, and the frame is set not resizable.
		 */
		public void update(Graphics g) {
			if (gg == null) {
				buffer = createImage(getSize().width, getSize().height);
				gg = buffer.getGraphics();
			}
			Dimension d = getSize();
			gg.setColor(Color.white);
			gg.fillRect(0, 0, d.width, d.height);
			gg.setColor(Color.black);
			// A vertical axis at X_disp and a horizontal axis Y_disp above the bottom edge.
			gg.drawLine(X_disp, 0, X_disp, d.height);
			gg.drawLine(0, d.height - Y_disp, d.width, d.height - Y_disp);
			gg.setFont(sched.axisFont);
			// Ticks for hours 1 to 24 at x = (width - 60) * hour / 24 + 30, with integer division.
			// Example: width 1024 and hour 6 give 994 * 6 / 24 = 248, plus 30 is 278.
			for (int counter = 1; counter <= 24; counter++) {
				gg.setColor(Color.black);
				gg.drawLine(((d.width - (2 * X_disp)) * counter) / 24 + X_disp, d.height - Y_disp - 5, ((d.width - (2 * X_disp)) * counter) / 24 + X_disp, d.height - Y_disp + 5);
				gg.drawString(String.valueOf(counter) + ":00", ((d.width - (2 * X_disp)) * counter) / 24 + X_disp - 10, d.height - Y_disp + 18);
				gg.setColor(Color.lightGray);
				gg.drawLine(((d.width - (2 * X_disp)) * counter) / 24 + X_disp, 0, ((d.width - (2 * X_disp)) * counter) / 24 + X_disp, d.height - Y_disp - 4);
			}
			gg.setFont(sched.graphFont);
			int last = -1;
			// Classes are drawn in slot order, with deleted slots skipped.
			for (int counter = 0; counter < sched.classesnr; counter++) {
				if (sched.devClasses[counter] != null) {
					int pos = cl_ypos[counter];
					// unplaced class: take the first free row
					if (pos==-3636) 
					{
							int h=0;
							boolean foundl=true;
							// The search starts at row 0 and stops one past the first row that no
							// live class holds, hence the h-1 below. Example: the first unplaced
							// class gets row 0, and the next one gets row 1.
							for (h = 0; (foundl && h < MAX_ROWS); h++) {
								foundl = false;
								for(int other=0; other<sched.classesnr && !foundl; other++)
								if (sched.devClasses[other]!=null)
								if (cl_ypos[other] == h) foundl = true;
							}
							
							cl_ypos[counter]=h-1;
							pos=cl_ypos[counter];
						}
					gg.setColor(Color.blue);
					// Row pos maps to y = (height - 3*Y_disp) * pos / MAX_ROWS + 2*Y_disp, with
					// integer division. Example: height 768 and row 5 give 558 * 5 / 20 + 140 =
					// 279. mouseMoved and mouseDragged depend on the same formula.
					gg.drawLine(0, (((d.height - (3 * Y_disp)) * pos) / MAX_ROWS + (2 * Y_disp)), d.width, (((d.height - (3 * Y_disp)) * pos) / MAX_ROWS + (2 * Y_disp)));
					gg.setColor(Color.black);
					gg.drawString(sched.devClasses[counter].className, X_disp + 3, ((d.height - (3 * Y_disp)) * pos) / MAX_ROWS + (2 * Y_disp) - 6);
					// Only events whose class is this slot are drawn on its row.
					for (int counter2 = 0; counter2 < myEventsNr; counter2++)
						if ((myEvents[counter2] != null) && (myEvents[counter2].whichClass == counter)) {
							// Time maps to x = (width - 2*X_disp) * (hour + minute/60) / 24 +
							// X_disp, counting 60 minutes to the hour as mouseDragged does.
							// Example: width 1024 at 12:30 gives 994 * 12.5 / 24 + 30, about 548.
							int chh = (int) Math.round((((d.width - (2 * X_disp)) * (myEvents[counter2].hourStart + (myEvents[counter2].minStart / 60.0)) / 24.0 + X_disp)));

							// Command marks appear only while Show Commands is ticked.
							if ((myEvents[counter2].eventType == 0) && showCommands.getState()) {
								gg.setColor(sched.decodeColor(myEvents[counter2].whichColor));
								if (myEvents[counter2].whichShape == 0) {
									// Circle and square are 10 by 10 pixels, centred on the
									// event's time and the row's line.
									gg.fillOval((int) Math.round(((d.width - (2 * X_disp)) * (myEvents[counter2].hourStart + (myEvents[counter2].minStart / 60.0)) / 24.0 + X_disp) - 5), ((d.height - (3 * Y_disp)) * pos) / MAX_ROWS + (2 * Y_disp) - 5, 10, 10);
									gg.setColor(Color.black);
									gg.drawOval((int) Math.round(((d.width - (2 * X_disp)) * (myEvents[counter2].hourStart + (myEvents[counter2].minStart / 60.0)) / 24.0 + X_disp) - 5), ((d.height - (3 * Y_disp)) * pos) / MAX_ROWS + (2 * Y_disp) - 5, 10, 10);
								} else if (myEvents[counter2].whichShape == 1) {
									gg.fillRect((int) Math.round(((d.width - (2 * X_disp)) * (myEvents[counter2].hourStart + (myEvents[counter2].minStart / 60.0)) / 24.0 + X_disp) - 5), ((d.height - (3 * Y_disp)) * pos) / MAX_ROWS + (2 * Y_disp) - 5, 10, 10);
									gg.setColor(Color.black);
									gg.drawRect((int) Math.round(((d.width - (2 * X_disp)) * (myEvents[counter2].hourStart + (myEvents[counter2].minStart / 60.0)) / 24.0 + X_disp) - 5), ((d.height - (3 * Y_disp)) * pos) / MAX_ROWS + (2 * Y_disp) - 5, 10, 10);
								} else if (myEvents[counter2].whichShape == 2) {
									// The triangle's apex is up and its base lies 5 pixels below
									// the row line.
									int dim[] = new int[3];
									int dim2[] = new int[3];
									dim[2] = (int) Math.round(((d.width - (2 * X_disp)) * (myEvents[counter2].hourStart + (myEvents[counter2].minStart / 60.0)) / 24.0 + X_disp));
									dim[0] = dim[2] - 5;
									dim[1] = dim[2] + 5;
									dim2[2] = ((d.height - (3 * Y_disp)) * pos) / MAX_ROWS + (2 * Y_disp) - 5;
									dim2[1] = dim2[2] + 10;
									dim2[0] = dim2[2] + 10;
	
									gg.fillPolygon(dim, dim2, 3);
									gg.setColor(Color.black);
									gg.drawPolygon(dim, dim2, 3);
								} else if (myEvents[counter2].whichShape == 3) {
									// Shape 3 is a bar 2 pixels wide and 10 high.
									gg.fillRect((int) Math.round(((d.width - (2 * X_disp)) * (myEvents[counter2].hourStart + (myEvents[counter2].minStart / 60.0)) / 24.0 + X_disp) - 1), ((d.height - (3 * Y_disp)) * pos) / MAX_ROWS + (2 * Y_disp) - 5, 2, 10);
									gg.setColor(Color.black);
									gg.drawRect((int) Math.round(((d.width - (2 * X_disp)) * (myEvents[counter2].hourStart + (myEvents[counter2].minStart / 60.0)) / 24.0 + X_disp) - 1), ((d.height - (3 * Y_disp)) * pos) / MAX_ROWS + (2 * Y_disp) - 5, 2, 10);
								} else if (myEvents[counter2].whichShape == 4) {
									// Diamond with each of its four corners 5 pixels from the
									// centre.
									int dim[] = new int[4];
									int dim2[] = new int[4];
									dim[2] = dim[0] = (int) Math.round(((d.width - (2 * X_disp)) * (myEvents[counter2].hourStart + (myEvents[counter2].minStart / 60.0)) / 24.0 + X_disp));
									dim[3] = dim[2] - 5;
									dim[1] = dim[2] + 5;
									dim2[0] = ((d.height - (3 * Y_disp)) * pos) / MAX_ROWS + (2 * Y_disp) - 5;
									dim2[2] = dim2[0] + 10;
									dim2[1] = dim2[3] = dim2[0] + 5;
	
									gg.fillPolygon(dim, dim2, 4);
									gg.setColor(Color.black);
									gg.drawPolygon(dim, dim2, 4);
								}						
								} else if ((myEvents[counter2].eventType == 1) && showPrintings.getState()) {
									// Printing events draw the icon whose index is whichColor,
									// centred on the event's time and the row line, at the icon's
									// own size; Show Printings hides them.
									gg.drawImage(sched.icona_print[myEvents[counter2].whichColor],chh-(sched.icona_print[myEvents[counter2].whichColor].getWidth(null)/2),((d.height-(3*Y_disp))*pos)/MAX_ROWS+(2*Y_disp)-(sched.icona_print[myEvents[counter2].whichColor].getHeight(null)/2),sched.icona_print[myEvents[counter2].whichColor].getWidth(null),sched.icona_print[myEvents[counter2].whichColor].getHeight(null),null);
	
								}
						}
				}
			}
			g.drawImage(buffer, 0, 0, this);
		}
		/**
		 * Dispatches every menu item and dialog button of the chart by its action command. Fixed
		 * commands are compared by identity, which matches because each one is set from a string
		 * literal and literals are interned. The commands built with a number, EX- and GIO-, are
		 * checked with startsWith instead.
		 */
		public void actionPerformed(ActionEvent e) {
			// EX- carries the chosen event's slot; opermenu opens at the point mouseClicked
			// stored.
			if (e.getActionCommand().startsWith("EX-")) {
				eventOnOper = Integer.parseInt(e.getActionCommand().substring(3));
				opermenu.show(this, sched.currx, sched.curry);
			} else if (e.getActionCommand().startsWith("GIO-")) {
				// GIO- carries the slot of the day to show.
				int dd = Integer.parseInt(e.getActionCommand().substring(4));
				// The chart's events are first stored as copies into the day being left, so its
				// edits are not lost. The new day's Event objects are then taken by reference, so
				// dragging an event changes that day's own object, while added or deleted slots
				// reach the day only at the next store.
				sched.giornate[sched.giornateCurrent] = sched.new Giornata(sched.giornate[sched.giornateCurrent].desc, myEvents, myEventsNr, sched.encodeColor(sched.giornate[sched.giornateCurrent].myColor), sched.giornate[sched.giornateCurrent].isYearly);
				sched.giornateCurrent = dd;
				for (int counter = 0; counter < MAX_EVENTS; counter++) {
					myEvents[counter] = sched.giornate[sched.giornateCurrent].myEvents[counter];
				}
				myEventsNr = sched.giornate[sched.giornateCurrent].myEventsNr;
				myTitle = sched.giornate[sched.giornateCurrent].desc;
				setTitle("Day: " + myTitle);
				repaint();
				if (legendaWin != null)
					if (legendaWin.isVisible()) {
						legendaWin.calc();
						legendaWin.repaint();
					}
	
			} else if (e.getActionCommand() == "exitAll") {
				// Goes through windowClosing, so unsaved changes bring up the save warning.
				windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
			} else if (e.getActionCommand() == "justExit") {
				// Hides the chart and the legend, drops the warning, and asks the browser to show
				// the closew.html page from the applet's host; a failure there is ignored.
				sched.dispAreas[0].setVisible(false);
				if (legendaWin != null) {
					legendaWin.setVisible(false);
					legendaWin = null;
				}
				if (sched.warnDialog != null) {
					sched.warnDialog.setVisible(false);
					sched.warnDialog = null;
				}
				try {
					sched.getAppletContext().showDocument(new URL("http://" + sched.getCodeBase().getHost() + "/closew.html"));
					} catch (Exception exc) {}
			} else if (e.getActionCommand() == "loadAll") {
				// Runs loadAll again on request.
				sched.loadAll();
			} else if (e.getActionCommand() == "saveAll") {
				// First stores the chart into the current day through the GIO- branch with the
				// same slot, so the save sees the latest events.
				actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "GIO-" + sched.giornateCurrent));
				sched.saveAll();
			} else if (e.getActionCommand() == "newClass") {
				// Opens the class dialog through Sched.itemStateChanged with an empty name and the
				// filter on "---", which lists only devices whose typology is that text.
				sched.deviceType.select(0);
				sched.windowName.setText("");
				sched.calledFromWhich = myIndex;
				// Cleared so that Create adds only the class; the Add button sets it again.
				sched.addAlsoEvent = false;
				sched.itemStateChanged(new ItemEvent(sched.deviceType, ItemEvent.ITEM_STATE_CHANGED, sched.deviceType, ItemEvent.SELECTED));
			} else if (e.getActionCommand() == "logOpen") {
				// The log filter dialog is modal, so this call waits until it is closed.
				sched.logWindow.setVisible(true);
			} else if (e.getActionCommand() == "calOpen") {
				// The calendar's legend is recomputed before the calendar opens, centred at 310 by
				// 400.
				sched.calendario.legendaWin.recalc();
				sched.calendario.setBounds((sched.screenSize.width/2)-155, (sched.screenSize.height/2)-200, 310, 400);
				sched.calendario.setVisible(true);
			} else if (e.getActionCommand() == "newGiorno") {
				// New day: Yearly may be chosen, and the fields keep what was last typed.
				doingNew = true;
				createbutton.setLabel("Create");
				newDayYearly.setEnabled(true);
				newDayDialog.setVisible(true);
			} else if (e.getActionCommand() == "modGiorno") {
				// Modify: the fields show the current day, and Yearly is shown but locked.
				doingNew = false;
	
				createbutton.setLabel("Modify");
				newDayName.setText(sched.giornate[sched.giornateCurrent].desc);
				newDayColor.select(sched.encodeColor(sched.giornate[sched.giornateCurrent].myColor));
				if (sched.giornate[sched.giornateCurrent].isYearly)
					newDayYearly.setState(true);
				else
					newDayYearly.setState(false);
				newDayYearly.setEnabled(false);
				newDayDialog.setVisible(true);
			} else if (e.getActionCommand() == "newGOK") {
				// New day: the chart is stored into the current day, then the next slot gets a day
				// with a copy of the same events. A new day therefore starts as a copy of the one
				// shown, and the chart switches to it.
				if (doingNew) {
					sched.giornate[sched.giornateCurrent] = sched.new Giornata(sched.giornate[sched.giornateCurrent].desc, myEvents, myEventsNr, sched.encodeColor(sched.giornate[sched.giornateCurrent].myColor), sched.giornate[sched.giornateCurrent].isYearly);
					sched.giornateNr++;
					//creo nuovo
					sched.giornate[sched.giornateNr] = sched.new Giornata(newDayName.getText(), myEvents, myEventsNr, newDayColor.getSelectedIndex(), newDayYearly.getState());
					sched.calendario.legendaWin.recalc();
					sched.calendario.legendaWin.repaint();
					MenuItem alld = new MenuItem(newDayName.getText());
					alld.setActionCommand("GIO-" + sched.giornateNr);
					alld.addActionListener(this);
					sched.giornateCurrent = sched.giornateNr;
					// The menu position is the number of live days before the slot. Example: with
					// live slots 0, 1 and 3 and a new slot 4, the item goes in at position 3.
					int ins = 0;
					for (int counter = 0; counter < sched.giornateCurrent; counter++)
						if (sched.giornate[counter] != null)
							ins++;
					daysMenu.insert(alld, ins);
					myTitle = sched.giornate[sched.giornateCurrent].desc;
					setTitle("Day: " + myTitle);
				} else {
					// Modify changes the day in place and swaps its menu item, at the same
					// position, for one with the new name.
					sched.giornate[sched.giornateCurrent].desc = newDayName.getText();
					sched.giornate[sched.giornateCurrent].myColor = sched.decodeColor(newDayColor.getSelectedIndex());
					sched.giornate[sched.giornateCurrent].isYearly = newDayYearly.getState();
					myTitle = sched.giornate[sched.giornateCurrent].desc;
					setTitle("Day: " + myTitle);
					MenuItem alld = new MenuItem(newDayName.getText());
					alld.setActionCommand("GIO-" + sched.giornateCurrent);
					alld.addActionListener(this);
					int ins = 0;
					for (int counter = 0; counter < sched.giornateCurrent; counter++)
						if (sched.giornate[counter] != null)
							ins++;
					daysMenu.remove(ins);
					daysMenu.insert(alld, ins);
					sched.calendario.legendaWin.recalc();
					sched.calendario.legendaWin.repaint();
					// the month on show takes the day's new colour
					sched.calendario.init_month();
				}
				// has_changed is set for both create and modify.
				newDayDialog.setVisible(false);
				sched.has_changed = true;
			} else if (e.getActionCommand() == "newGCANC") {
				newDayDialog.setVisible(false);
			} else if (e.getActionCommand() == "delDay") { //Cancellazione
				// The default day, slot 0, only gets a warning with a Cancel button.
				if (sched.giornateCurrent == 0) {
					sched.warnDialog = new Dialog(this, "Warning", true);
					sched.warnDialog.setBackground(sched.blu_chiaro);
					sched.warnDialog.setForeground(Color.black);
					sched.warnDialog.setLayout(new GridLayout(0, 1));
					sched.warnDialog.add(new Label("Default Day Definition cannot be Deleted", Label.CENTER));
					Panel bbb = new Panel();
					Button appp = new Button("Cancel");
					appp.setForeground(Color.black);
					appp.setBackground(sched.blu_chiaro);
					appp.setActionCommand("CANCdelDay");
					appp.addActionListener(this);
					bbb.add(appp);
					sched.warnDialog.add(bbb);
					sched.warnDialog.setBounds(sched.screenSize.width / 2 - 200, sched.screenSize.height / 2 - 110 / 2, 400, 110);
					sched.warnDialog.setVisible(true);
				} else {
					sched.warnDialog = new Dialog(this, "Warning", true);
					sched.warnDialog.setBackground(sched.blu_chiaro);
					sched.warnDialog.setForeground(Color.black);
					sched.warnDialog.setLayout(new GridLayout(0, 1));
					sched.warnDialog.add(new Label("All the Data of " + sched.giornate[sched.giornateCurrent].desc + " will be Deleted", Label.CENTER));
					sched.warnDialog.add(new Label("Are you sure?", Label.CENTER));
					Panel bbb = new Panel();
					Button appp = new Button("Delete");
					appp.setForeground(Color.black);
					appp.setBackground(sched.blu_chiaro);
					appp.setActionCommand("oKdelDay");
					appp.addActionListener(this);
					bbb.add(appp);
					appp = new Button("Cancel");
					appp.setForeground(Color.black);
					appp.setBackground(sched.blu_chiaro);
					appp.setActionCommand("CANCdelDay");
					appp.addActionListener(this);
					bbb.add(appp);
					sched.warnDialog.add(bbb);
					sched.warnDialog.setBounds(sched.screenSize.width / 2 - 200, sched.screenSize.height / 2 - 140 / 2, 400, 140);
					sched.warnDialog.setVisible(true);
				}
			} else if (e.getActionCommand() == "oKdelDay") {
				sched.warnDialog.setVisible(false);
				// Weekday links to the deleted day fall back to the default day, and dated links
				// to it are removed.
				for (int ii = 0; ii < 7; ii++)
					if (sched.calendario.periodics[ii].dayRef == sched.giornateCurrent)
						sched.calendario.periodics[ii].dayRef = 0; //Riporta Default
				if (!sched.calendario.nonperiodics.isEmpty()) {
					String a;
					Enumeration aaa = sched.calendario.nonperiodics.keys();
					while (aaa.hasMoreElements()) {
						a = (String) aaa.nextElement();
						if (((CalDay) sched.calendario.nonperiodics.get(a)).dayRef == sched.giornateCurrent)
							sched.calendario.nonperiodics.remove(a);
					}
				}
				// The item is removed at the menu position counted as in newGOK.
				int ins = 0;
				for (int counter = 0; counter < sched.giornateCurrent; counter++)
					if (sched.giornate[counter] != null)
						ins++;
				daysMenu.remove(ins);
				// The slot is nulled and giornateNr is left as is, so later days keep their slots
				// and this slot is not reused.
				sched.giornate[sched.giornateCurrent] = null;
				sched.giornateCurrent = 0; //Copia default
				// the calendar and its legend are laid out again once the day is gone
				sched.calendario.init_month();
				sched.calendario.legendaWin.recalc();
				if (sched.calendario.isVisible()) {
					sched.calendario.legendaWin.repaint();
					sched.calendario.repaint();
				}
				// The chart loads the default day without storing its own events first, since
				// their day is gone.
				for (int counter = 0; counter < MAX_EVENTS; counter++) {
					myEvents[counter] = sched.giornate[sched.giornateCurrent].myEvents[counter];
				}
				myEventsNr = sched.giornate[sched.giornateCurrent].myEventsNr;
				myTitle = sched.giornate[sched.giornateCurrent].desc;
				setTitle("Day: " + myTitle);
				repaint();
				legendaWin.calc();
				legendaWin.repaint();
				sched.has_changed = true;
			} else if (e.getActionCommand() == "CANCdelDay") {
				sched.warnDialog.setVisible(false);
			} else if (e.getActionCommand() == "editClass") {
				// Opens the class list for Edit or Delete.
				sched.classesListWin.setVisible(true);
			} else if (e.getActionCommand() == "addPrintingEvent") {
				// Builds the printing event dialog. Its class comes from the previous dialog's
				// class choice when there is one. When opened from Edit, eventClass is null and
				// the event's own class is used instead. When addAlsoEvent is set, the class just
				// created overrides both.
				int counterC = 0, eventC = 0, ye = 0;
				Panel classPanel = new Panel();
				sched.eventType = 1;
				if (eventDialog != null)
					eventDialog.setVisible(false);
				eventDialog = new Dialog(this, "Event definition", false);
				eventDialog.setBackground(sched.blu_chiaro);
				eventDialog.setForeground(Color.black);
				if (eventClass != null) {
					counterC = eventClass.getSelectedIndex();
					eventC = 0;
					int foundC = 0;
					// Turns choice index counterC into a slot by walking the slots until counterC
					// live ones are seen. The walk ends one past the class, hence eventC--.
					// Example: with slots 0 and 2 live and slot 1 deleted, choice 2 gives eventC 3
					// and then 2. Choice 0 gives -1.
					for (int counterI = 0; (foundC < counterC) && (counterI < sched.classesnr); counterI++) {
						eventC++;
						if (sched.devClasses[counterI] != null)
							foundC++;
					}
					eventC--;
				}
				// Opened from Edit, the dialog shows the event's class. A class chosen while
				// editing rebuilds the dialog with that class.
				if (modifyEvent && (eventClass == null)) {
					eventC = myEvents[eventOnOper].whichClass;
					int foundC = 0;
					// counterC becomes the choice index of the event's class, which is one more
					// than the number of live classes before its slot.
					for (int counter = 0; (counter < myEvents[eventOnOper].whichClass) && (counter < sched.classesnr); counter++)
						if (sched.devClasses[counter] != null)
							foundC++;
					counterC = foundC + 1;
				}
				if (sched.addAlsoEvent) {
					// editingWhichIndex holds the count of live classes before the new class, so
					// one more is its choice index, and the new class is in the last slot.
					counterC = sched.editingWhichIndex + 1;
					eventC = sched.classesnr - 1;
				}
				// Recorded for the Fast Selection choice.
				sched.lastClass = eventC;
				eventClass = new Choice();
				eventClass.add("---            ");
				for (int counter = 0; counter < sched.classesnr; counter++)
					if (sched.devClasses[counter] != null)
						eventClass.add(sched.devClasses[counter].className);
				eventClass.addItemListener(this);
				classPanel.setLayout(new GridLayout(0, 2));
				eventClass.setForeground(Color.black);
				classPanel.add(new Label("Class:"));
				classPanel.add(eventClass);
				GridBagConstraints gbc = new GridBagConstraints();
				eventDialog.setLayout(new GridBagLayout());
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.anchor = GridBagConstraints.NORTH;
				gbc.weightx = 0.0;
				gbc.weighty = 0.0;
	
				eventDialog.add(classPanel, gbc);
				ScrollPane scrollP = new ScrollPane();
				printPanel = new Panel();
				printPanel.setLayout(new GridBagLayout());
				scrollP.add(printPanel);
				scrollP.setSize(600, 380);
	
				// With a class chosen, all its boxes are cleared first. Each device then gets a
				// centred name row and its label boxes, four to a row. Example: six labels fill
				// one row of four and one row of two.
				if (counterC > 0) {
					eventClass.select(counterC);
					sched.devClasses[eventC].resetPrint();
					for (int counter2 = 0; counter2 < sched.devClasses[eventC].dispNr; counter2++) {
						gbc.gridx = 0;
						gbc.weighty = 0.0;
						gbc.gridy = ye++;
						gbc.gridwidth = 4;
						gbc.gridheight = 1;
						gbc.fill = GridBagConstraints.HORIZONTAL;
						gbc.anchor = GridBagConstraints.CENTER;
						gbc.weightx = 1.0;
	
						Label lb1 = new Label(sched.devData[sched.devClasses[eventC].dispositivi[counter2]].nomeDisp_orig, Label.CENTER);
						lb1.setFont(sched.arial_bold_font);
	
						printPanel.add(lb1, gbc);
						// four checkboxes per row
						for (int counter3 = 0; counter3 < sched.devData[sched.devClasses[eventC].dispositivi[counter2]].analNR; counter3++) {
							gbc.gridx = counter3 % 4;
							gbc.weighty = 0.0;
							if (counter3 % 4 == 0) {
								gbc.gridy = ye++;
							}
							gbc.gridwidth = 1;
							gbc.gridheight = 1;
							gbc.fill = GridBagConstraints.HORIZONTAL;
							gbc.anchor = GridBagConstraints.CENTER;
							gbc.weightx = 1.0;
	
							// The boxes are the devices' own objects, so a tick survives until
							// okPrintingEvent reads it back. Adding a box here takes it out of any
							// panel it was in before.
							printPanel.add(sched.devData[sched.devClasses[eventC].dispositivi[counter2]].labels_orig[counter3], gbc);
						}
					}
				}
				gbc.gridx = 0;
				gbc.gridy = ye++;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.BOTH;
				gbc.anchor = GridBagConstraints.CENTER;
				gbc.weightx = 0;
				gbc.weighty = 1.0;
				// A filler with vertical weight pushes the rows to the top of the scrolled panel.
				printPanel.add(new Panel(), gbc);
	
				gbc.gridx = 0;
				gbc.gridy = 1;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.anchor = GridBagConstraints.CENTER;
				gbc.weightx = 0;
				gbc.weighty = 1.0;
				eventDialog.add(scrollP, gbc);
	
				Panel fastP = new Panel();
				fastP.setLayout(new GridLayout(0, 2));
				fastP.add(new Label("Fast Selection:"));
				// The shared Fast Selection choice moves into this dialog and starts on its blank
				// entry.
				fastP.add(sched.template_choice);
				sched.template_choice.select(0);
				gbc.gridx = 0;
				gbc.gridy = 2;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.anchor = GridBagConstraints.NORTH;
				gbc.weightx = 0.0;
				gbc.weighty = 0.0;
				eventDialog.add(fastP, gbc);
	
				Panel t = new Panel();
				t.setLayout(new GridLayout(0, 2));
				eventHour = new TextField(2);
				eventHour.setForeground(Color.black);
				eventHour.addTextListener(this);
				eventMin = new TextField(2);
				eventMin.setForeground(Color.black);
				eventMin.addTextListener(this);
				t.add(new Label("Activation Time (hh:mm):"));
				Panel tp = new Panel();
				tp.add(eventHour);
				tp.add(eventMin);
				tp.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
				t.add(tp);
				gbc.gridx = 0;
				gbc.gridy = 3;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.anchor = GridBagConstraints.NORTH;
				gbc.weightx = 0.0;
				gbc.weighty = 0.0;
				eventDialog.add(t, gbc);
				t = new Panel();
				t.setLayout(new GridLayout(0, 2));
				sched.eventPrintingColor.setForeground(Color.black);
				t.add(new Label("Marker Color:"));
				tp = new Panel();	
				tp.add(sched.eventPrintingColor);
				tp.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
				t.add(tp);
				gbc.gridx = 0;
				gbc.gridy = 4;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.anchor = GridBagConstraints.NORTH;
				gbc.weightx = 0.0;
				gbc.weighty = 0.0;
				eventDialog.add(t, gbc);
	
				t = new Panel();
				t.setLayout(new GridLayout(0, 2));
				sched.eventPrintingColor.setForeground(Color.black);
				t.add(new Label("Printout Name:"));
				tp = new Panel();			
				tp.add(sched.eventPrintoutName);
				// the shared field is given to each new dialog, so the filter is added once
				sched.eventPrintoutName.removeTextListener(this);
				sched.eventPrintoutName.addTextListener(this); //Filtro caratteri
				tp.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
				t.add(tp);
				gbc.gridx = 0;
				gbc.gridy = 5;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.anchor = GridBagConstraints.NORTH;
				gbc.weightx = 0.0;
				gbc.weighty = 0.0;
				eventDialog.add(t, gbc);				
				
				// The Print Labels and All Days boxes appear only on the default day. A new All
				// Days box is made each time, labelled for adding or for modifying.
				if (sched.giornateCurrent == 0) {
					t = new Panel();
					t.setLayout(new GridLayout(0, 2));
					if (modifyEvent)
						sched.eventAllDay = new Checkbox("Modify Event for All Days", false);
					else
						sched.eventAllDay = new Checkbox("Add Event to All Days", false);
					sched.eventAllDay.setForeground(Color.black);
					sched.eventAllDay.setState(false);
					tp = new Panel();			
					tp.add(sched.eventLabels);
					t.add(tp);			
					tp = new Panel();			
					tp.add(sched.eventAllDay);
					t.add(tp);
					gbc.gridx = 0;
					gbc.gridy = 6;
					gbc.gridwidth = 1;
					gbc.gridheight = 1;
					gbc.fill = GridBagConstraints.HORIZONTAL;
					gbc.anchor = GridBagConstraints.NORTH;
					gbc.weightx = 0.0;
					gbc.weighty = 0.0;
					eventDialog.add(t, gbc);
				}
	
				t = new Panel();
				t.setLayout(new GridLayout(0, 2));
				Button ok = new Button("Confirm");
				ok.setForeground(Color.black);
				ok.setBackground(sched.blu_chiaro);
				ok.setActionCommand("okPrintingEvent");
				ok.addActionListener(this);
				t.add(ok);
				Button canc = new Button("Close");
				canc.setForeground(Color.black);
				canc.setBackground(sched.blu_chiaro);
				canc.setActionCommand("closeEvent");
				canc.addActionListener(this);
				t.add(canc);
				gbc.gridx = 0;
				gbc.gridy = 7;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.anchor = GridBagConstraints.NORTH;
				gbc.weightx = 0.0;
				gbc.weighty = 0.0;
				eventDialog.add(t, gbc);
				// The default day's dialog is taller to fit that extra row.
				if (sched.giornateCurrent == 0)
					eventDialog.setBounds((sched.screenSize.width / 2) - (610 / 2), (sched.screenSize.height / 2) - (398 / 2), 610, 398);
				else
					eventDialog.setBounds((sched.screenSize.width / 2) - (610 / 2), (sched.screenSize.height / 2) - 282, 610, 282);
				eventDialog.setResizable(false);
				// The pending class is used once, and then addAlsoEvent is cleared.
				if (sched.addAlsoEvent) {
					counterC = sched.editingWhichIndex + 1;
					sched.addAlsoEvent = false;
				}
				// the event's values and ticks are shown only on its own class
				if (modifyEvent && (eventC == myEvents[eventOnOper].whichClass)) {
					int q = 0;
					// The dialog is filled with the stored colour, name, time and Print Labels
					// state, and the time is padded to two digits, so 5 minutes shows as "05".
					sched.eventPrintingColor.select(myEvents[eventOnOper].whichColor);
					sched.eventPrintoutName.setText(myEvents[eventOnOper].printoutName);
					eventMin.setText(String.valueOf(myEvents[eventOnOper].minStart));
					eventHour.setText(String.valueOf(myEvents[eventOnOper].hourStart));
					if (myEvents[eventOnOper].whichShape == 0)		
						sched.eventLabels.setState(false);
					else
						sched.eventLabels.setState(true);
						
					if (eventMin.getText().length() < 2)
						eventMin.setText("0" + eventMin.getText());
					if (eventHour.getText().length() < 2)
						eventHour.setText("0" + eventHour.getText());
					// selections are stored per device, devices separated by "A"
					if (myEvents[eventOnOper].anal_selected != null) {
						// Each "A" separated group is one device, in the class's order, counted by
						// q, and holds the space separated indexes of its ticked boxes. Example:
						// "0 2  A A1  A" ticks boxes 0 and 2 of the first device, none of the
						// second and box 1 of the third. The space before each "A" keeps even an
						// empty group as a token, so q still advances.
						StringTokenizer ta1 = new StringTokenizer(myEvents[eventOnOper].anal_selected, "A");
						while (ta1.hasMoreTokens()) {
							String temp = ta1.nextToken();
							StringTokenizer ta2 = new StringTokenizer(temp, " ");
							while (ta2.hasMoreTokens()) {
								String temp2 = ta2.nextToken();
								try {
									// An index that is not a number, or that finds no box, is
									// caught and printed.
									sched.devData[sched.devClasses[eventC].dispositivi[q]].labels_orig[Integer.parseInt(temp2)].setState(true);
								} catch (Exception ex) {
									System.err.println("err1");
								}
							}
							q++;
						}
					}
					q = 0;
					if (myEvents[eventOnOper].inputs_selected != null) {
						StringTokenizer ta1 = new StringTokenizer(myEvents[eventOnOper].inputs_selected, "A");
						while (ta1.hasMoreTokens()) {
							String temp = ta1.nextToken();
							StringTokenizer ta2 = new StringTokenizer(temp, " ");
							while (ta2.hasMoreTokens()) {
								String temp2 = ta2.nextToken();
								try {
									sched.devData[sched.devClasses[eventC].dispositivi[q]].inputs_orig[Integer.parseInt(temp2)].setState(true);
								} catch (Exception ex) {
									System.err.println("err1");
								}
							}
							q++;
						}
					}
					q = 0;
					if (myEvents[eventOnOper].outputs_selected != null) {
						StringTokenizer ta1 = new StringTokenizer(myEvents[eventOnOper].outputs_selected, "A");
						while (ta1.hasMoreTokens()) {
							String temp = ta1.nextToken();
							StringTokenizer ta2 = new StringTokenizer(temp, " ");
							while (ta2.hasMoreTokens()) {
								String temp2 = ta2.nextToken();
								try {
									sched.devData[sched.devClasses[eventC].dispositivi[q]].digioCB_name[Integer.parseInt(temp2)].setState(true);
								} catch (Exception ex) {
									System.err.println("err1");
								}
							}
							q++;
						}
					}
					q = 0;
					if (myEvents[eventOnOper].states_selected != null) {
						StringTokenizer ta1 = new StringTokenizer(myEvents[eventOnOper].states_selected, "A");
						while (ta1.hasMoreTokens()) {
							String temp = ta1.nextToken();
							StringTokenizer ta2 = new StringTokenizer(temp, " ");
							while (ta2.hasMoreTokens()) {
								String temp2 = ta2.nextToken();
								try {
									sched.devData[sched.devClasses[eventC].dispositivi[q]].status_name[Integer.parseInt(temp2)].setState(true);
	
								} catch (Exception ex) {
									System.err.println("err1");
								}
							}
							q++;
						}
					}
				} else // Inserimento nuovo
					if (counterC != 0) {
						// A new event with a class chosen asks itemStateChanged to restore the
						// last command choice; that step takes effect only in the command dialog.
						setOld = true;
					}
				eventDialog.setVisible(true);
			} else if (e.getActionCommand() == "addEvent") {
				// Builds the command event dialog as a two-column grid of label and field pairs.
				sched.eventType = 0;
				int counterC = 0;
				if (eventDialog != null)
					eventDialog.setVisible(false);
				eventDialog = new Dialog(this, "Event definition", false);
				eventDialog.setBackground(sched.blu_chiaro);
				eventDialog.setForeground(Color.black);
				// The class and command chosen in the previous dialog are kept, so a new event
				// starts on them.
				if (eventClass != null) counterC = eventClass.getSelectedIndex();
				if (eventCmd != null) wCmd = eventCmd.getSelectedIndex();
				eventClass = new Choice();
				eventClass.add("---            ");
				for (int counter = 0; counter < sched.classesnr; counter++)
					if (sched.devClasses[counter] != null)
						eventClass.add(sched.devClasses[counter].className);
				eventClass.addItemListener(this);
				eventDialog.add(new Label("Class:"));
				eventDialog.add(eventClass);
				eventClass.setForeground(Color.black);
				eventCmd = new Choice();
				eventCmd.add("---                ");
				eventDialog.add(new Label("Command:"));
				eventDialog.add(eventCmd);
				eventCmd.setForeground(Color.black);
				eventHour = new TextField(2);
				eventHour.setForeground(Color.black);
				eventHour.addTextListener(this);
				eventMin = new TextField(2);
				eventMin.addTextListener(this);				
				eventDialog.add(new Label("Activation Time (hh:mm):"));
				Panel tp = new Panel();
				tp.add(eventHour);
				tp.add(eventMin);
				tp.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
				eventDialog.add(tp);
				sched.eventShape.setForeground(Color.black);
				sched.eventColor.setForeground(Color.black);
				eventDialog.add(new Label("Mark:"));
				tp = new Panel();			
				tp.add(sched.eventShape);
				tp.add(sched.eventColor);
				tp.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
				eventDialog.add(tp);
				// On the default day, an empty cell comes before the All Days box to keep the two
				// columns aligned.
				if (sched.giornateCurrent == 0) {
					if (modifyEvent)
						sched.eventAllDay = new Checkbox("Modify Event for All Days", false);
					else
						sched.eventAllDay = new Checkbox("Add Event to All Days", false);
					sched.eventAllDay.setForeground(Color.black);
					sched.eventAllDay.setState(false);
					tp = new Panel();
					eventDialog.add(tp); //Aggiunge
					tp = new Panel();
					tp.add(sched.eventAllDay);
					eventDialog.add(tp);
				}
				Button ok = new Button("Confirm");
				ok.setForeground(Color.black);
				ok.setBackground(sched.blu_chiaro);
				ok.setActionCommand("checkEvent");
				ok.addActionListener(this);
				eventDialog.add(ok);
				Button canc = new Button("Close");
				canc.setForeground(Color.black);
				canc.setBackground(sched.blu_chiaro);
				canc.setActionCommand("closeEvent");
				canc.addActionListener(this);
				eventDialog.add(canc);
				eventDialog.setLayout(new GridLayout(0, 2, 0, 0));
	
				if (sched.giornateCurrent == 0)
					eventDialog.setBounds((sched.screenSize.width / 2) - (370 / 2), (sched.screenSize.height / 2) - (198 / 2), 370, 198);
				else
					eventDialog.setBounds((sched.screenSize.width / 2) - (370 / 2), (sched.screenSize.height / 2) - (164 / 2), 370, 164);
				eventDialog.setResizable(false);
				// With addAlsoEvent set, the class just created is chosen and the flag is
				// consumed.
				if (sched.addAlsoEvent) {
					counterC = sched.editingWhichIndex + 1;
					sched.addAlsoEvent = false;
				}
				if (modifyEvent) {
					// Editing: the class choice is set to the event's class, counted as the live
					// classes before its slot plus one. itemStateChanged then fills eventCmd and
					// selects the event's own command.
					int counterCC = 0;
					for (int counter = 0; (counter < myEvents[eventOnOper].whichClass) && (counter < sched.classesnr); counter++)
						if (sched.devClasses[counter] != null)
							counterCC++;
					eventClass.select(counterCC + 1);
					// the event's own command is kept, not the one a previous dialog left in wCmd
					setOld = false;
					itemStateChanged(new ItemEvent(eventClass, ItemEvent.ITEM_STATE_CHANGED, eventClass, ItemEvent.SELECTED));
					sched.eventShape.select(myEvents[eventOnOper].whichShape);
					sched.eventColor.select(myEvents[eventOnOper].whichColor);
					eventMin.setText(String.valueOf(myEvents[eventOnOper].minStart));
					eventHour.setText(String.valueOf(myEvents[eventOnOper].hourStart));
					if (eventMin.getText().length() < 2)
						eventMin.setText("0" + eventMin.getText());
					if (eventHour.getText().length() < 2)
						eventHour.setText("0" + eventHour.getText());
				} else // Inserimento nuovo
	
					if (counterC != 0) {
						// A new event on a remembered class selects that class and rebuilds the
						// command list; setOld then restores the remembered command.
						try {
							eventClass.select(counterC);
							setOld = true;
							itemStateChanged(new ItemEvent(eventClass, ItemEvent.ITEM_STATE_CHANGED, eventClass, ItemEvent.SELECTED));
						} catch (Exception ee) {};
					}
				eventDialog.setVisible(true);
			} else if (e.getActionCommand() == "checkEvent") {
				// the "---" entry names no class, so nothing is stored
				if (eventClass.getSelectedIndex() == 0)
					return;
				// A command event may share a shape and colour only with events of the same
				// command; when editing, the event itself is skipped.
				boolean trovato = false;
				// the same mark must not be used by a different command
				for (int counterC = 0; counterC < myEventsNr; counterC++)
					if ((myEvents[counterC] != null) && (myEvents[counterC].eventType == 0) && ((!modifyEvent) || (counterC != eventOnOper)))
						if ((myEvents[counterC].whichShape == sched.eventShape.getSelectedIndex()) && (myEvents[counterC].whichColor == sched.eventColor.getSelectedIndex()) &&
						(myEvents[counterC].whichCmd != cboxes_id[eventCmd.getSelectedIndex()])) {
							// The first clash opens a warning. Back returns to the dialog, and
							// Continue stores the event anyway through okEvent.
							trovato = true;
							sched.warnDialog = new Dialog(this, "Warning", true);
							sched.warnDialog.setBackground(sched.blu_chiaro);
							sched.warnDialog.setForeground(Color.black);
							sched.warnDialog.setLayout(new GridLayout(0, 1));
							sched.warnDialog.add(new Label("Duplicate Mark found at Event " + sched.allCommands[myEvents[counterC].whichCmd].desc, Label.CENTER));
							sched.warnDialog.add(new Label("for Class " + sched.devClasses[myEvents[counterC].whichClass].className, Label.CENTER));
							Panel bbb = new Panel();
							Button appp = new Button("Back");
							appp.setForeground(Color.black);
							appp.setBackground(sched.blu_chiaro);
							appp.setActionCommand("backEvent");
							appp.addActionListener(this);
							bbb.add(appp);
							appp = new Button("Continue");
							appp.setForeground(Color.black);
							appp.setBackground(sched.blu_chiaro);
							appp.setActionCommand("okEvent");
							appp.addActionListener(this);
							bbb.add(appp);
							sched.warnDialog.add(bbb);
							sched.warnDialog.setBounds(sched.screenSize.width / 2 - 200, sched.screenSize.height / 2 - 140 / 2, 400, 140);
							sched.warnDialog.setVisible(true);
	
							return;
						}
				// With no clash, the event is stored directly.
				if (!trovato)
					actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "okEvent"));
			} else if (e.getActionCommand() == "backEvent") {
				sched.warnDialog.setVisible(false);
			} else if (e.getActionCommand() == "okPrintingEvent") {
				// the "---" entry names no class, so nothing is stored
				if (eventClass.getSelectedIndex() == 0)
					return;
				// Stores a printing event after checking the time; a bad hour or minute opens
				// errWindow and stores nothing.
				int kk = 0, counterC = 0;
				boolean errore = false;
				try {
					int hour = Integer.parseInt(eventHour.getText());
					int min = Integer.parseInt(eventMin.getText());
					if ((hour < 0) || (hour > 23))
						errore = true;
					if ((min < 0) || (min > 59))
						errore = true;
				} catch (Exception ex) {
					errore = true;
				}
				if (errore) {
					sched.errWindow.setVisible(true);
					return;
				}
				// Maps the choice index to a class slot with the same walk as in addPrintingEvent.
				for (int counter = 0; counterC <= eventClass.getSelectedIndex() - 1 && counter < sched.classesnr; counter++) {
					kk++;
					if (sched.devClasses[counter] != null)
						counterC++;
				}
				kk--;
	
				String analSel = "", inSel = "", outSel = "", stSel = "";
				// Builds the four selection strings: for each device, its ticked indexes, each
				// followed by a space, and then " A". Example: a first device with boxes 0 and 2
				// ticked and a second with none give "0 2  A A".
				for (int counter = 0; counter < sched.devClasses[kk].dispNr; counter++) {
					for (int counter2 = 0; counter2 < sched.devData[sched.devClasses[kk].dispositivi[counter]].analNR; counter2++)
						if (sched.devData[sched.devClasses[kk].dispositivi[counter]].labels_orig[counter2].getState())
							analSel = analSel + counter2 + " ";
					analSel = analSel + " A";
					for (int counter2 = 0; counter2 < sched.devData[sched.devClasses[kk].dispositivi[counter]].inputNR; counter2++)
						if (sched.devData[sched.devClasses[kk].dispositivi[counter]].inputs_orig[counter2].getState())
							inSel = inSel + counter2 + " ";
					inSel = inSel + " A";
					for (int counter2 = 0; counter2 < sched.devData[sched.devClasses[kk].dispositivi[counter]].digiNR; counter2++)
						if (sched.devData[sched.devClasses[kk].dispositivi[counter]].digioCB_name[counter2].getState())
							outSel = outSel + counter2 + " ";
					outSel = outSel + " A";
					for (int counter2 = 0; counter2 < sched.devData[sched.devClasses[kk].dispositivi[counter]].statusNR; counter2++)
						if (sched.devData[sched.devClasses[kk].dispositivi[counter]].status_name[counter2].getState())
							stSel = stSel + counter2 + " ";
					stSel = stSel + " A";
				}
				int ww = 0;
				// The Print Labels state is kept in whichShape, as 1 or 0.
				if (sched.eventLabels.getState())
					ww = 1;
				// On the default day with All Days ticked, the event also goes to every other day.
				// When editing, each day's last event matching the old class, hour, minute and
				// colour is replaced; otherwise the event is appended to each day.
				if ((sched.giornateCurrent==0)&&(sched.eventAllDay.getState())) {
					if (modifyEvent) {
						for (int counter = 1; counter <= sched.giornateNr; counter++)
							if (sched.giornate[counter] != null) {
								int trovatoevent = -1;
								for (int counter2 = 0; counter2 < sched.giornate[counter].myEventsNr; counter2++)
									if ((sched.giornate[counter].myEvents[counter2] != null) && (sched.giornate[counter].myEvents[counter2].whichClass == myEvents[eventOnOper].whichClass) && (sched.giornate[counter].myEvents[counter2].hourStart == myEvents[eventOnOper].hourStart) && (sched.giornate[counter].myEvents[counter2].minStart == myEvents[eventOnOper].minStart) && (sched.giornate[counter].myEvents[counter2].whichColor == myEvents[eventOnOper].whichColor))
										trovatoevent = counter2;
								if (trovatoevent != -1) {
									sched.giornate[counter].myEvents[trovatoevent] = sched.new Event(1, kk,0 , Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), ww, sched.eventPrintingColor.getSelectedIndex(), analSel, inSel, outSel, stSel,sched.eventPrintoutName.getText());
								}
							}
					}
				else
					for (int counter = 1; counter <= sched.giornateNr; counter++)
						if (sched.giornate[counter] != null) {
							// Appended at the day's slot count, which is then increased.
							sched.giornate[counter].myEvents[sched.giornate[counter].myEventsNr] = sched.new Event(1, kk,0 , Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), ww, sched.eventPrintingColor.getSelectedIndex(), analSel, inSel, outSel, stSel, sched.eventPrintoutName.getText());
							sched.giornate[counter].myEventsNr++;
							}
				}
	
				if (modifyEvent) {
					// The chart replaces the edited slot or appends a new one, and the dialog
					// stays open for more events.
					myEvents[eventOnOper] = sched.new Event(1, kk,0 , Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), ww, sched.eventPrintingColor.getSelectedIndex(), analSel, inSel, outSel, stSel, sched.eventPrintoutName.getText());
				} else {
					myEvents[myEventsNr] = sched.new Event(1, kk,0 , Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), ww, sched.eventPrintingColor.getSelectedIndex(), analSel, inSel, outSel, stSel,sched.eventPrintoutName.getText());
					myEventsNr++;
				}
				repaint();
				sched.has_changed = true;
			} else if (e.getActionCommand() == "okEvent") {
				// Stores a command event. It is reached from checkEvent or from the Continue
				// button of the clash warning, which it hides.
				if (sched.warnDialog != null)
					sched.warnDialog.setVisible(false);
				int kk = 0, counterC = 0;
				boolean errore = false;
				try {
					int hour = Integer.parseInt(eventHour.getText());
					int min = Integer.parseInt(eventMin.getText());
					if ((hour < 0) || (hour > 23))
						errore = true;
					if ((min < 0) || (min > 59))
						errore = true;
				} catch (Exception ex) {
					errore = true;
				}
				if (errore) {
					sched.errWindow.setVisible(true);
					return;
				}
				// Maps the choice index to a class slot, as in okPrintingEvent.
				for (int counter = 0; counterC <= eventClass.getSelectedIndex() - 1 && counter < sched.classesnr; counter++) {
					kk++;
					if (sched.devClasses[counter] != null)
						counterC++;
				}
				kk--;
				// All Days works as for printing events, but a match must also have the old
				// command and shape.
				if ((sched.giornateCurrent==0)&&(sched.eventAllDay.getState())) {
					if (modifyEvent) {
						for (int counter = 1; counter <= sched.giornateNr; counter++)
							if (sched.giornate[counter] != null) {
								int trovatoevent = -1;
								for (int counter2 = 0; counter2 < sched.giornate[counter].myEventsNr; counter2++)
									if ((sched.giornate[counter].myEvents[counter2] != null) && (sched.giornate[counter].myEvents[counter2].whichClass == myEvents[eventOnOper].whichClass) && (sched.giornate[counter].myEvents[counter2].whichCmd == myEvents[eventOnOper].whichCmd) && (sched.giornate[counter].myEvents[counter2].hourStart == myEvents[eventOnOper].hourStart) && (sched.giornate[counter].myEvents[counter2].minStart == myEvents[eventOnOper].minStart) && (sched.giornate[counter].myEvents[counter2].whichShape == myEvents[eventOnOper].whichShape) && (sched.giornate[counter].myEvents[counter2].whichColor == myEvents[eventOnOper].whichColor))
										trovatoevent = counter2;
								if (trovatoevent != -1) {
									// The command stored is the allCommands index behind the
									// chosen eventCmd entry.
									sched.giornate[counter].myEvents[trovatoevent] = sched.new Event(0, kk, cboxes_id[eventCmd.getSelectedIndex()], Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), sched.eventShape.getSelectedIndex(), sched.eventColor.getSelectedIndex(), null, null, null, null,"");
								}
							}
					} else
						for (int counter = 1; counter <= sched.giornateNr; counter++)
							if (sched.giornate[counter] != null) {
								sched.giornate[counter].myEvents[sched.giornate[counter].myEventsNr] = sched.new Event(0, kk, cboxes_id[eventCmd.getSelectedIndex()], Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), sched.eventShape.getSelectedIndex(), sched.eventColor.getSelectedIndex(), null, null, null, null,"");
								sched.giornate[counter].myEventsNr++;
								}
				}
				if (modifyEvent) {
					myEvents[eventOnOper] = sched.new Event(0, kk, cboxes_id[eventCmd.getSelectedIndex()], Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), sched.eventShape.getSelectedIndex(), sched.eventColor.getSelectedIndex(), null, null, null, null,"");
				} else {
					myEvents[myEventsNr] = sched.new Event(0, kk, cboxes_id[eventCmd.getSelectedIndex()], Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), sched.eventShape.getSelectedIndex(), sched.eventColor.getSelectedIndex(), null, null, null, null,"");
					myEventsNr++;
	
				}
				repaint();
				// The legend is recomputed, since a mark may have been added or changed.
				if (legendaWin != null)
					if (legendaWin.isVisible()) {
						legendaWin.calc();
						legendaWin.repaint();
					}
				sched.has_changed = true;
			} else if (e.getActionCommand() == "closeEvent") {
				// Ends editing, so the next dialog adds an event rather than replacing one.
				modifyEvent = false;
				eventDialog.setVisible(false);
			} else if (e.getActionCommand() == "showLeg") {
				// The legend is shown again at a size computed from the current events.
				if (legendaWin != null)
					legendaWin.setVisible(false);
				// each Show Legenda would add the listener again
				legendaWin.removeWindowListener(this);
				legendaWin.addWindowListener(this);
				legendaWin.setResizable(false);
				legendaWin.calc();
				legendaWin.repaint();
				legendaWin.setVisible(true);
			} else if (e.getActionCommand() == "editEvent") {
				// Acts only on an event still present, opening the dialog for the event's type
				// with modifyEvent set.
				if ((eventOnOper != -1) && (myEvents[eventOnOper] != null)) {
					modifyEvent = true;
					// no class choice is carried over, so the dialog opens on the event's class
					eventClass = null;
					if (myEvents[eventOnOper].eventType == 0)
						actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "addEvent"));
					else if (myEvents[eventOnOper].eventType == 1)
						actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "addPrintingEvent"));
				}
			} else if (e.getActionCommand() == "delEventCheck") {
				// On the default day, the user is asked whether the event should go from the other
				// days too; on any other day it is deleted from that day only.
				if (sched.giornateCurrent == 0) {
					sched.warnDialog = new Dialog(this, "Event Deletion", true);
					sched.warnDialog.setBackground(sched.blu_chiaro);
					sched.warnDialog.setForeground(Color.black);
					sched.warnDialog.setLayout(new GridLayout(0, 1));
					sched.warnDialog.add(new Label("Delete Event also for all other Days?", Label.CENTER));
					Panel bbb = new Panel();
					Button appp=new Button("Yes");
					appp.setForeground(Color.black);
					appp.setBackground(sched.blu_chiaro);
					appp.setActionCommand("delEventAll");
					appp.addActionListener(this);
					bbb.add(appp);
					appp=new Button("No");
					appp.setForeground(Color.black);
					appp.setBackground(sched.blu_chiaro);
					appp.setActionCommand("delEvent");
					appp.addActionListener(this);
					bbb.add(appp);
					sched.warnDialog.add(bbb);
					sched.warnDialog.setBounds(sched.screenSize.width / 2 - 200, sched.screenSize.height / 2 - 110 / 2, 400, 110);
					sched.warnDialog.setVisible(true);
	
				} else {
					actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "delEvent"));
	
				}
			} else if (e.getActionCommand() == "delEventAll") {
				// In each other day, the last event matching class, command, hour, minute, shape
				// and colour is nulled, and slot counts do not change. The chart's own event goes
				// next, through delEvent.
				for (int counter = 1; counter <= sched.giornateNr; counter++)
					if (sched.giornate[counter] != null) {
						int trovatoevent = -1;
						for (int counter2 = 0; counter2 < sched.giornate[counter].myEventsNr; counter2++)
							if ((sched.giornate[counter].myEvents[counter2] != null) && (sched.giornate[counter].myEvents[counter2].whichClass == myEvents[eventOnOper].whichClass) && (sched.giornate[counter].myEvents[counter2].whichCmd == myEvents[eventOnOper].whichCmd) && (sched.giornate[counter].myEvents[counter2].hourStart == myEvents[eventOnOper].hourStart) && (sched.giornate[counter].myEvents[counter2].minStart == myEvents[eventOnOper].minStart) && (sched.giornate[counter].myEvents[counter2].whichShape == myEvents[eventOnOper].whichShape) && (sched.giornate[counter].myEvents[counter2].whichColor == myEvents[eventOnOper].whichColor))
								trovatoevent = counter2;
						if (trovatoevent != -1) {
							sched.giornate[counter].myEvents[trovatoevent] = null;
							sched.has_changed = true;
						}
					}
				actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "delEvent"));
	
			} else if (e.getActionCommand() == "delEvent") {
				// Any open warning is hidden.
				if (sched.warnDialog != null)
					sched.warnDialog.setVisible(false);
				if (eventOnOper != -1) {
					// The slot is nulled and myEventsNr is left as is, so later events keep their
					// slots.
					myEvents[eventOnOper] = null;
					repaint();
					sched.has_changed = true;
					if (legendaWin != null)
						if (legendaWin.isVisible())
							legendaWin.calc();
	
				}
			}
		}
		/**
		 * Handles class choices in the event dialogs and the two Show boxes of the Windows menu.
		 */
		public void itemStateChanged(ItemEvent ic) {
			int temp_ci, temp_cii;
			if (ic.getItemSelectable() == eventClass) {
				// The choice index is mapped to a slot by the same walk as elsewhere, skipping
				// deleted classes.
				temp_ci = eventClass.getSelectedIndex();
				temp_cii = 0;
				int counterC = 0;
				// map the choice index to the class index, skipping deleted classes
				for (int counter = 0; (counterC <= temp_ci - 1) && (counter < sched.classesnr); counter++) {
					temp_cii++;
					if (sched.devClasses[counter] != null)
						counterC++;
				}
				temp_cii--;
				if (sched.eventType == 0) {
					// In the command dialog, the list is rebuilt from scratch each time.
					eventCmd.removeAll();
					total_cmd = 0;
					if (temp_ci != 0) {
						// list only the commands supported by every device of the class
						for (int counter1 = 0; counter1 < sched.devClasses[temp_cii].dispNr; counter1++)
							for (int counter2 = 0; counter2 < sched.devData[sched.devClasses[temp_cii].dispositivi[counter1]].cmds_nr; counter2++) {
								boolean discard = false;
								// A command already listed is skipped. Example: devices with
								// commands {1, 4} and {4, 7} list only 4, since 1 and 7 are each
								// missing from one device.
								for (int counter5 = 0; counter5 < total_cmd; counter5++)
									if (cboxes_id[counter5] == sched.allCommands[sched.devData[sched.devClasses[temp_cii].dispositivi[counter1]].commands[counter2]].id)
										discard = true;
								if (!discard) {
									for (int counter4 = 0; counter4 < sched.devClasses[temp_cii].dispNr; counter4++) {
										boolean found = false;
										for (int counter3 = 0; counter3 < sched.devData[sched.devClasses[temp_cii].dispositivi[counter4]].cmds_nr; counter3++)
											if (sched.allCommands[sched.devData[sched.devClasses[temp_cii].dispositivi[counter4]].commands[counter3]].id == sched.allCommands[sched.devData[sched.devClasses[temp_cii].dispositivi[counter1]].commands[counter2]].id)
												found = true;
										if (!found)
											discard = true;
									}
	
									if (!discard) {
										eventCmd.add(sched.allCommands[sched.devData[sched.devClasses[temp_cii].dispositivi[counter1]].commands[counter2]].desc);
										cboxes_id[total_cmd] = sched.devData[sched.devClasses[temp_cii].dispositivi[counter1]].commands[counter2];
										// When editing and the chosen class is the event's own
										// class, the event's command is selected as soon as it is
										// listed.
										if (modifyEvent) {
											int hq = 0;
											for (int counter6 = 0; (counter6 < myEvents[eventOnOper].whichClass) && (counter6 < sched.classesnr); counter6++)
												if (sched.devClasses[counter6] != null)
													hq++;
											if (hq == eventClass.getSelectedIndex() - 1) {
												if (cboxes_id[total_cmd] == myEvents[eventOnOper].whichCmd) {
													eventCmd.select(total_cmd);
												}
	
											}
										}
										total_cmd++;
									}
								};
							}
					} else {
						// "---" gets a placeholder entry and returns before the setOld step.
						eventCmd.add("      ---      ");
						return;
					}
				} else if (sched.eventType == 1) {
					// In the printing dialog, a class change rebuilds the whole dialog, which
					// reads the new selection before it replaces eventClass.
					if (eventDialog != null) {
						eventDialog.setVisible(false);
						actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "addPrintingEvent"));
					}
				}
			} else if ((ic.getItemSelectable() == showCommands) || (ic.getItemSelectable() == showPrintings)) {
				repaint();
			}
			// setOld restores the remembered command once, and only in the command dialog.
			if (setOld)
				if (sched.eventType == 0) {
					eventCmd.select(wCmd);
					setOld = false;
				}
		}		
		public void windowActivated(WindowEvent arg0) {}		
		public void windowClosed(WindowEvent arg0) {}		
		/**
		 * Closing the main chart with unsaved changes opens a modal warning with Save And Exit and
		 * Exit. Without changes, it hides the chart and shows the closew.html page. Any other
		 * window, such as the legend, is only hidden.
		 */
		public void windowClosing(WindowEvent arg0) {
			if ((arg0.getWindow() == sched.dispAreas[0])&&(sched.has_changed)) {
				sched.warnDialog = new Dialog(this, "Warning", true);
				sched.warnDialog.setBackground(sched.blu_chiaro);
				sched.warnDialog.setForeground(Color.black);
				// Set so that the save started by Save And Exit ends with justExit once the
				// schedule is stored.
				sched.exitAndSave = true;
				sched.warnDialog.setLayout(new GridLayout(0, 1));
				// param_lang 0 shows the English text, and any other value shows the Italian one.
				if (sched.param_lang == 0)
					sched.warnDialog.add(new Label("Warning: watch out possible command overlap with Category management.", Label.CENTER));
				else
					sched.warnDialog.add(new Label("Attenzione: controllare eventuali sovrapposizioni di comandi con la gestione Categorie.", Label.CENTER));
				Panel bbb = new Panel();
				// Save And Exit runs this area's saveAll branch, which stores the chart into its
				// day before saving.
				Button appp = new Button("Save And Exit");
				appp.setForeground(Color.black);
				appp.setBackground(sched.blu_chiaro);
				appp.setActionCommand("saveAll");
				appp.addActionListener(this);
				bbb.add(appp);
				appp = new Button("Exit");
				appp.setForeground(Color.black);
				appp.setBackground(sched.blu_chiaro);
				appp.setActionCommand("justExit");
				appp.addActionListener(this);
				bbb.add(appp);
				sched.warnDialog.add(bbb);
				sched.warnDialog.setBounds(sched.screenSize.width / 2 - 280, sched.screenSize.height / 2 - 104 / 2, 560, 104);
				sched.warnDialog.setVisible(true);
			} else if ((arg0.getWindow() == sched.dispAreas[0])&&(!sched.has_changed)) {
				arg0.getWindow().setVisible(false);
					try {
	
							sched.getAppletContext().showDocument(new URL("http://" + sched.getCodeBase().getHost() + "/closew.html"));
							} catch (Exception exc) {}
			} else {
	
				arg0.getWindow().setVisible(false);
			}
		}		
		public void windowDeactivated(WindowEvent arg0) {}		
		public void windowDeiconified(WindowEvent arg0) {}		
		public void windowIconified(WindowEvent arg0) {}		
		public void windowOpened(WindowEvent arg0) {}		
		/**
		 * Over an event, a click lists every event under the pointer as "hh:mm - description", or
		 * "hh:mm - Printing Event" for a printing event. Choosing an item opens the Edit/Delete
		 * menu. Example: 9:05 shows as "09:05".
		 */
		public void mouseClicked(MouseEvent arg0) {
			if (infomenuWhich != -1) {
				String apps = "";
				infomenu.removeAll();
				for (int counter = 0; counter < infomenupnt; counter++)
					if (myEvents[infomenuArray[counter]] != null) {
						if (myEvents[infomenuArray[counter]].hourStart < 10)
							apps = "0" + myEvents[infomenuArray[counter]].hourStart + ":";
						else
							apps = myEvents[infomenuArray[counter]].hourStart + ":";
						if (myEvents[infomenuArray[counter]].minStart < 10)
							apps = apps + "0" + myEvents[infomenuArray[counter]].minStart;
						else
							apps = apps + myEvents[infomenuArray[counter]].minStart;
						
						MenuItem temp=null;
						if (myEvents[infomenuArray[counter]].eventType==0)
							temp = new MenuItem(apps + " - " + sched.allCommands[myEvents[infomenuArray[counter]].whichCmd].desc);
						else
							temp = new MenuItem(apps + " - Printing Event");
	
						temp.setActionCommand("EX-" + infomenuArray[counter]);
						temp.addActionListener(this);
						infomenu.add(temp);
	
					}
				infomenu.show(this, arg0.getX() + 8, arg0.getY() + 8);
				// The Edit/Delete menu will open a little below and to the right of where the list
				// opened.
				sched.currx = arg0.getX() + 12;
				sched.curry = arg0.getY() + 12;
	
			}
			// Cleared after each click, so the next action needs the pointer to move over a mark
			// again.
			infomenuWhich = -1;
			eventDragging = false;
		}		
		public void mouseEntered(MouseEvent arg0) {}		
		public void mouseExited(MouseEvent arg0) {}		
		public void mousePressed(MouseEvent arg0) {
			eventDragging = true;
		}		
		/**
		 * Ends a drag and restores the title, which a drag fills with the time.
		 */
		public void mouseReleased(MouseEvent arg0) {
			eventDragging = false;
			setTitle("Day: " + myTitle);
		}		
		public void mouseDragged(MouseEvent arg0) {
			// Event drags need canEditEvents and stay within the time axis.
			if ((infomenuWhich != -1) && (eventDragging) && (sched.canEditEvents)) {
				Dimension d = getSize();
				if ((arg0.getX() >= X_disp) && (arg0.getX() <= (d.width - X_disp))) {
	
					// Inverts the x formula of update. Example: width 1024 and x 548 give 518 /
					// 994 = 0.5211, so hour 12, and 0.0211 * 1440 is 30 minutes, giving 12:30.
					double x = ((double) (arg0.getX() - X_disp) / (d.width - (2 * X_disp)));
					myEvents[infomenuWhich].hourStart = (int) (x * 24.0);
					// The right edge of the axis gives 24, which becomes 23:59.
					if (myEvents[infomenuWhich].hourStart == 24) {
						myEvents[infomenuWhich].hourStart = 23;
						myEvents[infomenuWhich].minStart = 59;
					} else {
						x -= (myEvents[infomenuWhich].hourStart / 24.0);
						myEvents[infomenuWhich].minStart = (int) (x * 24 * 60);
					}
	
					// While dragging, the title shows the time as "Day: name          Time:
					// hh:mm".
					String aa = "Day: " + myTitle + "          Time: ";
					if (myEvents[infomenuWhich].hourStart < 10)
						aa += "0";
					aa += myEvents[infomenuWhich].hourStart + ":";
					if (myEvents[infomenuWhich].minStart < 10)
						aa += "0";
					aa += myEvents[infomenuWhich].minStart;
					setTitle(aa);
					sched.has_changed = true;
					repaint();
				}
	
			}
			// Class rows move only with canEditMostly.
			if ((classWhich != -1) && (eventDragging) && (sched.canEditMostly)) {
				// Inverts the row formula of update with integer division. Example: height 768 and
				// y 300 give 20 * 160 / 558 = 5, so row 5.
				int hh = (MAX_ROWS * (arg0.getY() - (2 * Y_disp))) / (getSize().height - (3 * Y_disp));
				if (cl_ypos[classWhich] != hh) {
					// A row held by any class slot is refused, so this path never puts two classes
					// on one row.
					boolean taken = false;
					for (int k = 0; k < sched.classesnr; k++)
						if (cl_ypos[k] == hh)
							taken = true;
					if (!taken) {
						cl_ypos[classWhich] = hh;
					sched.has_changed = true;					
					repaint();
					}
				}
			}
		}
		/**
		 * Runs a hit test on every move. Events come first, each within a 9 by 9 box around its
		 * mark's centre; then the class rows, each within 4 pixels above or below its line across
		 * the full width.
		 */
		public void mouseMoved(MouseEvent arg0) {
			Dimension d = getSize();
			int x = arg0.getX();
			int y = arg0.getY();
			boolean foundOne = false;
			infomenupnt = 0;
			for (int counter = 0; counter < myEventsNr; counter++)
				if (myEvents[counter] != null) {
					int posy = cl_ypos[myEvents[counter].whichClass];
					int chh = (int) Math.round(((d.width - (2 * X_disp)) * (myEvents[counter].hourStart + (myEvents[counter].minStart / 60.0))) / 24.0 + X_disp);
					int chyy = ((d.height - (3 * Y_disp)) * posy) / MAX_ROWS + (2 * Y_disp);
					if ((x > ((chh - 5))) && (x < ((chh + 5))) &&
							(y > ((chyy - 5))) && (y < ((chyy + 5)))) {
						// When marks overlap, infomenuWhich ends on the last one found, while
						// infomenuArray collects all of them for the click menu. Hovering an event
						// clears classWhich, and hovering a class row clears infomenuWhich, so a
						// drag moves either the event or the class row, never both.
						if ((infomenuWhich == -1) || (infomenuWhich != counter)) {
							classWhich = -1;
							infomenuWhich = counter;
						}
						foundOne = true;
						infomenuArray[infomenupnt++] = counter;
	
					}
	
				}
			if (foundOne) return;
			// A class row counts only when no event was hit.
			for (int counterClass = 0; counterClass < sched.classesnr; counterClass++)
				if (sched.devClasses[counterClass] != null) {
					if ((y > ((((d.height - (3 * Y_disp)) * cl_ypos[counterClass]) / MAX_ROWS + (2 * Y_disp)) - 5)) && (y < ((((d.height - (3 * Y_disp)) * cl_ypos[counterClass]) / MAX_ROWS + (2 * Y_disp)) + 5))) {
						classWhich = counterClass;
						infomenuWhich = -1;
						return;
					}
				}
			// With nothing under the pointer, both are cleared, so a drag then moves nothing.
			infomenuWhich = -1;
			classWhich = -1;
		}
	}

	/**
	 * Set from SCHEDPERM: "0" only views, "1" edits events, "2" edits everything, and a missing
	 * parameter allows everything. Any other value leaves both false.
	 */
	public boolean canEditEvents = false, canEditMostly = false;
	/**
	 * Log filter fields, set in init to run from today at 00:00 until the current time.
	 */
	public TextField from_day = new TextField(3), from_month = new TextField(3), from_year = new TextField(5), from_hour = new TextField(3), from_min = new TextField(3), to_day = new TextField(3), to_month = new TextField(3), to_year = new TextField(5), to_hour = new TextField(3), to_min = new TextField(3);
	/**
	 * Status line on the applet's page for load and save progress.
	 */
	private Label stateLabel = new Label("                                         ", Label.CENTER);
	public int param_lang = 0;
	public Dialog devicesWin;
	/**
	 * Reads the applet parameters and builds the shared dialogs, then waits for the print icons
	 * and starts loadAll, which builds the chart on another thread. Devices and commands are read
	 * before loadAll, so the loaded classes and events can refer to them.
	 */
	public void init() {
		String str = getParameter("LANG");
		// LANG must be an integer, and it is 0 when missing.
		if (str != null)
			param_lang = Integer.parseInt(str);
		else
			param_lang = 0;
	
		// Icons come from ICON-PRINT-0 to ICON-PRINT-9, each relative to the code base; a missing
		// number is skipped.
		for (int counter = 0; counter < MAX_PRINT_ICONS; counter++)
			if (getParameter("ICON-PRINT-" + counter) != null) {
				try {
					icona_print[counter] = getImage(new URL(getCodeBase(), getParameter("ICON-PRINT-" + counter)));
					tracker.addImage(icona_print[counter], 0);
					} catch (Exception ipic) {System.err.println("Error loading print icon "+counter);}
			};
		
		// The entries after the blank one tick the first label of each device, tick all labels, or
		// clear all labels, as itemStateChanged applies them.
		template_choice.add(" ---- ");
		template_choice.add("H.A.C.C.P. Probe 1");
		template_choice.add("Set All");
		template_choice.add("Reset All");
		template_choice.addItemListener(this);
		setBackground(blu_scuro);
		setForeground(Color.black);
		stateLabel.setForeground(Color.black);
		stateLabel.setFont(appFont);
		stateLabel.setText("Loading Scheduler...");
		add(stateLabel);
		if(getParameter("SCHEDPERM")!=null) {
		if (getParameter("SCHEDPERM").equals("0")) {
			canEditEvents = false; canEditMostly = false;}
		if (getParameter("SCHEDPERM").equals("1")) {
			canEditEvents = true; canEditMostly = false;}
		if (getParameter("SCHEDPERM").equals("2")) {
			canEditEvents = true; canEditMostly = true;}
		}else {canEditEvents=true; canEditMostly=true; }
		setFont(appFont);
		// Modal error window; its Ok button sends ERCLOSE, which hides it.
		errWindow = new Dialog(mF, "Date Error", true);
		errWindow.setLayout(new GridLayout(0, 1));
		errWindow.setBounds((screenSize.width / 2) - 370 / 2, (screenSize.height / 2) - 120 / 2, 370, 120);
		errWindow.setBackground(blu_chiaro);
		errWindow.setForeground(Color.black);
		Label le = new Label("Inserted date/time/hour value contains errors!", Label.CENTER);
		le.setBackground(blu_chiaro);
		le.setForeground(Color.black);
		errWindow.add(le);
		Panel le2 = new Panel();
		Button exp = new Button("Ok");
		exp.setBackground(blu_chiaro);
		exp.setForeground(Color.black);
		exp.setActionCommand("ERCLOSE");
		exp.addActionListener(this);
		le2.add(exp);
		errWindow.add(le2);
		// Modal filter window; Continue sends logOK and Cancel sends logCANC.
		logWindow = new Dialog(mF, "Log Filters Selection", true);
		logWindow.setLayout(new GridLayout(0, 1));
		logWindow.setBounds((screenSize.width / 2) - 410 / 2, (screenSize.height / 2) - 180 / 2, 410, 180);
		logWindow.setBackground(blu_chiaro);
		logWindow.setForeground(Color.black);
		from_month.setForeground(Color.black);
		from_day.setForeground(Color.black);
		from_year.setForeground(Color.black);
		from_hour.setForeground(Color.black);
		from_min.setForeground(Color.black);
		to_month.setForeground(Color.black);
		to_day.setForeground(Color.black);
		to_year.setForeground(Color.black);
		to_hour.setForeground(Color.black);
		to_min.setForeground(Color.black);		
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(new Date());
		int tmonth = gc.get(Calendar.MONTH) + 1;
		int tyear = gc.get(Calendar.YEAR);
		int tday = gc.get(Calendar.DAY_OF_MONTH);
		int thour = gc.get(Calendar.HOUR_OF_DAY);
		int tmin = gc.get(Calendar.MINUTE);
		to_year.setText("" + tyear);
		from_year.setText("" + tyear);
		// Day, month, hour and minute are padded to two digits. Example: day 3 gives "03", and
		// minute 7 gives "07".
		if (tday < 10) {
			from_day.setText("0" + tday);
			to_day.setText("0" + tday);
		} else {
			from_day.setText("" + tday);
			to_day.setText("" + tday);
		};
		if (tmonth < 10) {
			from_month.setText("0" + tmonth);
			to_month.setText("0" + tmonth);
		} else {
			from_month.setText("" + tmonth);
			to_month.setText("" + tmonth);
		}
		if (thour < 10) {
			to_hour.setText("0" + thour);
		} else {
			to_hour.setText("" + thour);
		};
		if (tmin < 10)
			to_min.setText("0" + tmin);
		else
			to_min.setText("" + tmin);
		from_hour.setText("00");
		from_min.setText("00");
		Panel allLog = new Panel();
		GridBagConstraints gbc = new GridBagConstraints();
		allLog.setLayout(new GridBagLayout());
		classesList_2.setForeground(Color.black);
		// index 0 means no class filter
		classesList_2.add("All");
		Label aaLog = new Label("From:");
		aaLog.setForeground(Color.black);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		allLog.add(aaLog, gbc);
		Panel aaPLog = new Panel();
		aaPLog.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		aaLog = new Label("/", Label.CENTER);
		aaLog.setForeground(Color.black);
		aaPLog.add(from_day);
		aaPLog.add(aaLog);
		aaLog = new Label("/", Label.CENTER);
		aaLog.setForeground(Color.black);
		aaPLog.add(from_month);
		aaPLog.add(aaLog);
		aaLog = new Label(" ", Label.CENTER);
		aaLog.setForeground(Color.black);
		aaPLog.add(from_year);
		aaPLog.add(aaLog);
		aaLog = new Label(":", Label.CENTER);
		aaLog.setForeground(Color.black);
		aaPLog.add(from_hour);
		aaPLog.add(aaLog);
		aaPLog.add(from_min);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		allLog.add(aaPLog, gbc);
		aaLog = new Label("To:");
		aaLog.setForeground(Color.black);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		allLog.add(aaLog, gbc);
		aaPLog = new Panel();
		aaPLog.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		aaLog = new Label("/", Label.CENTER);
		aaLog.setForeground(Color.black);
		aaPLog.add(to_day);
		aaPLog.add(aaLog);
		aaLog = new Label("/", Label.CENTER);
		aaLog.setForeground(Color.black);
		aaPLog.add(to_month);
		aaPLog.add(aaLog);
		aaLog = new Label(" ", Label.CENTER);
		aaLog.setForeground(Color.black);
		aaPLog.add(to_year);
		aaPLog.add(aaLog);
		aaLog = new Label(":",Label.CENTER);
		aaLog.setForeground(Color.black);
		aaPLog.add(to_hour);
		aaPLog.add(aaLog);
		aaPLog.add(to_min);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		allLog.add(aaPLog, gbc);
		aaLog = new Label("Class:");
		aaLog.setForeground(Color.black);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		allLog.add(aaLog, gbc);
	
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		allLog.add(classesList_2, gbc);
		Panel bbc = new Panel();
		Button selb = new Button("Continue");
		selb.setForeground(Color.black);
		selb.setBackground(blu_chiaro);
		selb.setActionCommand("logOK");
		selb.addActionListener(this);
		bbc.add(selb);
		Button canc = new Button("Cancel");
		canc.setForeground(Color.black);
		canc.setBackground(blu_chiaro);
		canc.setActionCommand("logCANC");
		canc.addActionListener(this);
		bbc.add(canc);
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		allLog.add(bbc, gbc);
		logWindow.add(allLog);
		// Non-modal, so it stays open beside the chart; Close hides it, and Delete Logs starts the
		// delete request.
		logWindowStuff = new Dialog(mF, "Log Output", false);
		logWindowStuff.setLayout(new GridBagLayout());
		logWindowStuff.setBounds(20, (screenSize.height / 2) - 400 / 2, screenSize.width - 40, 400);
		logWindowStuff.setBackground(blu_chiaro);
		logWindowStuff.setForeground(Color.black);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		logWindowTA.setForeground(Color.black);
		logWindowStuff.add(logWindowTA, gbc);
		Panel le3 = new Panel();
		Button exp2 = new Button("Close");
		exp2.setForeground(Color.black);
		exp2.setBackground(blu_chiaro);
		exp2.setActionCommand("logCW");
		exp2.addActionListener(this);
		le3.add(exp2);
		Button exp3 = new Button("Delete Logs");
		exp3.setForeground(Color.black);
		exp3.setBackground(blu_chiaro);
		exp3.setActionCommand("logDW");
		exp3.addActionListener(this);
		le3.add(exp3);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		logWindowStuff.add(le3, gbc);
		calendario.start(this);
		calendario.setSize(310,400);
		// Four printing colours, whose indexes select icons 0 to 3.
		eventPrintingColor.add("Blue");
		eventPrintingColor.add("Gray");
		eventPrintingColor.add("Red");
		eventPrintingColor.add("Green");
	
		// Mark colours in decodeColor order 0 to 11, starting on Red, code 3.
		eventColor.add("Orange");
		eventColor.add("Blue");
		eventColor.add("Yellow");
		eventColor.add("Red");
		eventColor.add("Pink");
		eventColor.add("Green");
		eventColor.add("Magenta");
		eventColor.add("Gray");
		eventColor.add("LightGray");
		eventColor.add("DarkGray");
		eventColor.add("Cyan");
		eventColor.add("Black");
		eventColor.select(3);
		// Shape names in shape code order 0 to 4.
		eventShape.add("Circle");
		eventShape.add("Square");
		eventShape.add("Triangle");
		eventShape.add("Line");
		eventShape.add("Romboid");
	
		// Devices are read while UIDDISP-n exists, stopping at the first gap. ADRDISP becomes the
		// shown uid and UIDDISP the realuid, both parsed as integers.
		while (getParameter("UIDDISP-"+devDatanr) != null) {
			devData[devDatanr] =  new DispData(Integer.parseInt(getParameter("ADRDISP-"+devDatanr)), getParameter("NOMEDISP-"+devDatanr), getParameter("TYPEDISP-"+devDatanr), getParameter("CMDDISP-"+devDatanr), Integer.parseInt(getParameter("UIDDISP-"+devDatanr)), getParameter("AN-VALS-"+devDatanr), getParameter("DIG-VALS-I-"+devDatanr), getParameter("DIG-VALS-OE-"+devDatanr), getParameter("DIG-VALS-SE-"+devDatanr));
			devDatanr++;		
		}
		deviceType.add("---");
		deviceType.add("All");
	
		// Each typology is added once, in the order first met; a device without one is left out.
		for (int counter = 0; counter < devDatanr; counter++) {
			boolean found = false;
			for (int counterF = 0; counterF < deviceType.getItemCount(); counterF++)
				if (deviceType.getItem(counterF).equals(devData[counter].typology))
					found = true;
			if ((!found)&&(devData[counter].typology!=null))
				deviceType.add(devData[counter].typology);
		}
		deviceType.addItemListener(this);
		int counterCMDS = 0;
	
		// Commands are read while CMD-n exists, and the index becomes the Comando id.
		while (getParameter("CMD-" + counterCMDS) != null) {
			allCommands[counterCMDS] = new Comando(getParameter("CMD-" + counterCMDS), counterCMDS);
			counterCMDS++;
		}
		allCommandsNR = counterCMDS;
		int extraCounter;
		for (extraCounter=0; getParameter("EC-CMDCHK-"+extraCounter)!=null; extraCounter++) {
			extraDefs[extraCounter]=new ExtraDef(getParameter("EC-CMDCHK-"+extraCounter));
		}
		extraDefsNR=extraCounter;	
		// Edit and Delete act on the class chosen in classesList.
		classesListWin = new Dialog(mF, "Class Selection", false);
		classesListWin.setLayout(new GridLayout(0, 1, 0, 0));
		classesListWin.setBounds(screenSize.width / 2 - 320 / 2, screenSize.height / 2 - 110 / 2, 320, 110);
		classesListWin.setBackground(blu_chiaro);
		classesListWin.setForeground(Color.black);
		classesList.setForeground(Color.black);
		classesListWin.add(classesList);
		Panel bbb = new Panel();
		bbb.setLayout(new GridLayout(1, 0, 0, 0));
		Button appp = new Button("Edit");
		appp.setForeground(Color.black);
		appp.setBackground(blu_chiaro);
		appp.setActionCommand("edClass");
		appp.addActionListener(this);
		bbb.add(appp);
		appp = new Button("Delete");
		appp.setForeground(Color.black);
		appp.setBackground(blu_chiaro);
		appp.setActionCommand("delClass");
		appp.addActionListener(this);
		bbb.add(appp);
		appp = new Button("Close");
		appp.setForeground(Color.black);
		appp.setBackground(blu_chiaro);
		appp.setActionCommand("closeEdit");
		appp.addActionListener(this);
		bbb.add(appp);
		classesListWin.add(bbb);
		// An interrupted wait is ignored and loading goes on.
		try {
			tracker.waitForAll();
		} catch (Exception inte) {}
		loadAll();
	}
	/**
	 * Row i of the class dialog shows windowCBS[i] for device windowIndexes[i]; totalIndexes rows
	 * are filled.
	 */
	public int windowIndexes[] = new int[MAX_DISPOSITIVOS];
	public Checkbox windowCBS[] = new Checkbox[MAX_DISPOSITIVOS];
	public int totalIndexes = 0;
	public TextField windowName = new TextField(26);
	/**
	 * A change of typology, or an event made by newClass or edClass, rebuilds the modal class
	 * dialog. A change of Fast Selection acts on the printing dialog's class.
	 */
	public void itemStateChanged(ItemEvent ic) {
		if (ic.getItemSelectable() == deviceType) {
			int yy = 0;
			// Any open class dialog is hidden and replaced.
			if (devicesWin != null) devicesWin.setVisible(false);
			devicesWin = new Dialog(mF, "Class Definition", true);
			devicesWin.setBackground(blu_chiaro);
			devicesWin.setForeground(Color.black);
	
			ScrollPane a = new ScrollPane();
			Panel p2 = new Panel();
			Panel p = new Panel();
			devicesWin.setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			p.setLayout(new GridBagLayout());
			// A device is listed when its typology equals the filter or the filter is "All". When
			// editing, the devices already in the class start ticked.
			for (int counter = 0; counter < devDatanr; counter++)
				if (((devData[counter].typology!=null)&&(devData[counter].typology.equals(deviceType.getSelectedItem())))||(deviceType.getSelectedItem().equals("All"))) {
					boolean ok = false;
					if (editingClass)
						for (int counter2 = 0; counter2 < devClasses[editingClassWhich].dispNr; counter2++)
							if (devClasses[editingClassWhich].dispositivi[counter2] == counter)
								ok = true;
					windowCBS[yy] = new Checkbox(devData[counter].nomeDisp_orig, ok);
					gbc.gridx = 0;
					gbc.gridy = yy;
					gbc.gridwidth = 1;
					gbc.gridheight = 1;
					gbc.fill = GridBagConstraints.HORIZONTAL;
					gbc.anchor = GridBagConstraints.NORTH;
					gbc.weightx = 1.0;
					gbc.weighty = 0.0;
					p.add(windowCBS[yy], gbc);
					windowIndexes[yy++] = counter;
	
				}
			gbc.gridx = 0;
			gbc.gridy = yy;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.weightx = 0.0;
			gbc.weighty = 1.0;
			// A filler with vertical weight keeps the rows at the top.
			p.add(new Panel(), gbc);
			totalIndexes = yy;
			a.setSize(350, 350);
			a.add(p);
			p2.setLayout(new GridLayout(2, 2));
			p2.setFont(appBoldFont);
			p2.add(new Label("Class Name:"));
			p2.add(windowName);
			windowName.setForeground(Color.black);
			// windowName keeps its text between openings; newClass empties it, and Edit fills it
			// with the class name.
			if (editingClass)
				windowName.setText(devClasses[editingClassWhich].className);
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 2;
			gbc.gridheight = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			devicesWin.add(p2, gbc);
			p2.add(new Label("Typology Filter:"));
			// The shared typology choice moves into each new dialog.
			p2.add(deviceType);
			deviceType.setForeground(Color.black);
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.weighty = 0.0;
			devicesWin.add(p2, gbc);
			gbc.gridy = 2;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weighty = 1.0;
			devicesWin.add(a, gbc);
			Panel buttons = new Panel();
			Button selb = new Button("Select All");
			selb.setForeground(Color.black);
			selb.setBackground(blu_chiaro);
			selb.setActionCommand("selAll");
			selb.addActionListener(this);
			buttons.add(selb);
			Button canc = new Button("Deselect All");
			canc.setForeground(Color.black);
			canc.setBackground(blu_chiaro);
			canc.setActionCommand("deselAll");
			canc.addActionListener(this);
			buttons.add(canc);
			buttons.setLayout(new GridLayout(2, 2, 0, 0));
			Button ok;
			if (editingClass)
				ok = new Button("Apply Changes");
			else
				ok = new Button("Create");
			ok.setForeground(Color.black);
			ok.setBackground(blu_chiaro);
			ok.setActionCommand("contDev");
			ok.addActionListener(this);
			buttons.add(ok);
			canc = new Button("Cancel");
			canc.setForeground(Color.black);
			canc.setBackground(blu_chiaro);
			canc.setActionCommand("cancDev");
			canc.addActionListener(this);
			buttons.add(canc);
			gbc.gridy = 3;
			gbc.gridwidth = 1;
			gbc.gridheight = 2;
			gbc.weighty = 0;
			devicesWin.add(buttons, gbc);
			buttons = new Panel();
			// Add creates the class and then opens the event dialog of the type chosen here.
			eventTypeChoice = new Choice();
			eventTypeChoice.add("Command Event");
			eventTypeChoice.add("Printing Event");
			buttons.add(eventTypeChoice);
			ok = new Button("Add");
			ok.setForeground(Color.black);
			ok.setBackground(blu_chiaro);
			ok.setActionCommand("contDevAdd");
			ok.addActionListener(this);
			buttons.add(ok);
			gbc.gridy = 4;
			gbc.gridx = 1;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.weightx = 1.0;
			gbc.weighty = 0;
			devicesWin.add(buttons, gbc);
	
			devicesWin.setBounds(screenSize.width / 2 - 460 / 2, screenSize.height / 2 - 500 / 2, 460, 500);
			devicesWin.setVisible(true);
			devicesWin.setResizable(false);
		} else if (ic.getItemSelectable() == template_choice) {
			// Fast Selection entry 1 ticks the first label of each device of lastClass, entry 2
			// ticks all its labels, and entry 3 clears them; the blank entry does nothing. A
			// device with no labels makes entry 1 throw, and the exception is caught.
			int rr=template_choice.getSelectedIndex();
			if (rr!=0) {
				for (int counter = 0; counter < devClasses[lastClass].dispNr; counter++) {
					if (rr==2) {
						for (int counterIn = 0; counterIn < devData[devClasses[lastClass].dispositivi[counter]].analNR; counterIn++) {
							try {
								devData[devClasses[lastClass].dispositivi[counter]].labels_orig[counterIn].setState(true);
							} catch (Exception e) {}
						}
					} else if (rr==1) {
						try {
							devData[devClasses[lastClass].dispositivi[counter]].labels_orig[0].setState(true);
						} catch (Exception e) {}
					} else if (rr==3) {
						for (int counterIn = 0; counterIn < devData[devClasses[lastClass].dispositivi[counter]].analNR; counterIn++) {
							try {
								devData[devClasses[lastClass].dispositivi[counter]].labels_orig[counterIn].setState(false);
							} catch (Exception e) {}
						}
					}
				}
			}
		}
	}
	/**
	 * editingClass is true while the class dialog edits an existing class. editingClassWhich is
	 * that class's slot and editingWhichIndex its position in classesList; after a class is
	 * created, editingWhichIndex holds the new class's position for addAlsoEvent.
	 */
	public boolean editingClass = false;
	public int editingClassWhich = 0;
	public int editingWhichIndex = 0;
	public boolean addAlsoEvent = false;
	/**
	 * Dispatches the buttons of the class, class list, log and error dialogs by their action
	 * command.
	 */
	public void actionPerformed(ActionEvent ic) {
		// Closes the class dialog and ends any edit.
		if (ic.getActionCommand() == "cancDev") {
			if (devicesWin != null) devicesWin.setVisible(false);
			devicesWin.setVisible(false);
			editingClass = false;
		} else if (ic.getActionCommand() == "edClass") {
			// with no class chosen in the list there is nothing to edit
			if (classesList.getSelectedIndex() < 0)
				return;
			// Maps the list position to a slot: the walk stops once editingWhichIndex + 1 live
			// classes are seen, then steps back one. Example: with slots 0 and 2 live, position 1
			// gives slot 2.
			editingClass = true;
			editingWhichIndex = classesList.getSelectedIndex();
			editingClassWhich = 0;
			int counterClA = 0;
			for (int counter = 0; counterClA <= editingWhichIndex && counter < classesnr; counter++) {
				editingClassWhich++;
				if (devClasses[counter] != null)
					counterClA++;
			}
			editingClassWhich--;
			// The filter is set to "All" so every device shows, with the class's own devices
			// ticked.
			deviceType.select(1);
			itemStateChanged(new ItemEvent(deviceType, ItemEvent.ITEM_STATE_CHANGED, deviceType, ItemEvent.SELECTED));
		} else if (ic.getActionCommand() == "delClass") {
			// Asks before deleting; Continue goes to delClassOk.
			warnDialog = new Dialog(mF, "Warning", true);
			warnDialog.setBackground(blu_chiaro);
			warnDialog.setForeground(Color.black);
			warnDialog.setLayout(new GridLayout(0, 1));
			warnDialog.add(new Label("The Class and all associated Events will be deleted!", Label.CENTER));
			Panel bbb = new Panel();
			bbb.setBackground(blu_chiaro);
			Button appp = new Button("Continue");
			appp.setBackground(blu_chiaro);
			appp.setForeground(Color.black);
			appp.setActionCommand("delClassOk");
			appp.addActionListener(this);
			bbb.add(appp);
			appp = new Button("Cancel");
			appp.setBackground(blu_chiaro);
			appp.setForeground(Color.black);
			appp.setActionCommand("delClassCanc");
			appp.addActionListener(this);
			bbb.add(appp);
			warnDialog.add(bbb);
			warnDialog.setBounds(screenSize.width / 2 - 360 / 2, screenSize.height / 2 - 100 / 2, 360, 100);
			warnDialog.setVisible(true);
		} else if (ic.getActionCommand() == "delClassCanc") {
			warnDialog.setVisible(false);
		} else if (ic.getActionCommand() == "delClassOk") {
			warnDialog.setVisible(false);
			// with no class chosen in the list there is nothing to delete
			if (classesList.getSelectedIndex() < 0)
				return;
			editingWhichIndex = classesList.getSelectedIndex();
			editingClassWhich = 0;
			int counterClA = 0;
			for (int counter = 0; counterClA <= editingWhichIndex && counter < classesnr; counter++) {
				editingClassWhich++;
				if (devClasses[counter] != null)
					counterClA++;
			}
			editingClassWhich--;
	
			// The slot is nulled, not compacted, so other classes keep the slots that events and
			// rows refer to. The class's row is freed and the chart's events of the class are
			// nulled.
			devClasses[editingClassWhich] = null;
			for (int cu = 0; cu < areasnr; cu++)
				if (dispAreas[cu] != null) {
					dispAreas[cu].cl_ypos[editingClassWhich] = -3636;
					for (int cc = 0; cc < dispAreas[cu].myEventsNr; cc++)
						if ((dispAreas[cu].myEvents[cc] != null) && (dispAreas[cu].myEvents[cc].whichClass == editingClassWhich)) {
							dispAreas[cu].myEvents[cc] = null;
						}
				}
			// the stored days lose the class's events as well
			for (int gi = 0; gi <= giornateNr; gi++)
				if (giornate[gi] != null)
					for (int cc = 0; cc < giornate[gi].myEventsNr; cc++)
						if ((giornate[gi].myEvents[cc] != null) && (giornate[gi].myEvents[cc].whichClass == editingClassWhich))
							giornate[gi].myEvents[cc] = null;
			// The class leaves both lists, one position later in the log list.
			classesList.remove(editingWhichIndex);
			classesList_2.remove(editingWhichIndex+1);
			for (int rr = 0; rr < areasnr; rr++)
				if (dispAreas[rr] != null) {
					dispAreas[rr].repaint();
					// Open legends are recomputed, since the class's marks are gone.
					if (dispAreas[rr].legendaWin != null)
		if (dispAreas[rr].legendaWin.isVisible()) 
			dispAreas[rr].legendaWin.calc();
		}
			has_changed = true;
		} else if (ic.getActionCommand() == "closeEdit") {
			if (classesListWin != null) classesListWin.setVisible(false);
		} else if (ic.getActionCommand() == "contDevAdd") {
			// Records that an event dialog should follow creation, then creates the class.
			addAlsoEvent = true;
			actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "contDev"));
		} else if (ic.getActionCommand() == "contDev") {
			// An empty class name gets a warning and cancels the follow-up event.
			if (windowName.getText().length() < 1) {
				warnDialog = new Dialog(mF, "Warning", true);
				warnDialog.setBackground(blu_chiaro);
				warnDialog.setForeground(Color.black);
				warnDialog.setLayout(new GridLayout(0, 1));
				warnDialog.add(new Label("Please insert a Name for this Class", Label.CENTER));
				Panel bbb = new Panel();
				Button appp = new Button("Back");
				appp.setActionCommand("backNoNam");
				appp.setBackground(blu_chiaro);
				appp.setForeground(Color.black);
				appp.addActionListener(this);
				bbb.add(appp);
				warnDialog.add(bbb);
				warnDialog.setBounds(screenSize.width / 2 - 240 / 2, screenSize.height / 2 - 100 / 2, 240, 100);
				warnDialog.setVisible(true);
				addAlsoEvent = false;
			} else
	
				actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "okNDev"));
		} else if (ic.getActionCommand() == "backNoNam") {
			warnDialog.setVisible(false);
		} else if (ic.getActionCommand() == "okNDev") {
			// A new class is stored at once; an edited class first passes a check that its command
			// events stay supported.
			if (!editingClass) actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "okNDevFin"));
			else {
				// every existing command event of the class must stay supported by each selected device
				boolean present = false;
				for (int ty = 0; ty < areasnr; ty++)
					if (dispAreas[ty] != null)
						for (int y = 0; y < dispAreas[ty].myEventsNr; y++)
							if ((dispAreas[ty].myEvents[y] != null) && (dispAreas[ty].myEvents[y].eventType == 0) && (dispAreas[ty].myEvents[y].whichClass == editingClassWhich))
	
								for (int counter = 0; counter < totalIndexes; counter++) {
									boolean present2 = false;
									if (windowCBS[counter].getState()) {
										for (int counter2 = 0; counter2 < devData[windowIndexes[counter]].cmds_nr; counter2++)
												if (devData[windowIndexes[counter]].commands[counter2] == dispAreas[ty].myEvents[y].whichCmd) present2 = true;
										if (!present2){ present = true; };
									}
								};
	
				if (present) {
	
					warnDialog = new Dialog(mF, "Warning", true);
					warnDialog.setBackground(blu_chiaro);
					warnDialog.setForeground(Color.black);
					warnDialog.setLayout(new GridLayout(0, 1));
					warnDialog.add(new Label("At least one Existing Event is incompatible", Label.CENTER));
					warnDialog.add(new Label("with the new Class definition, please correct.", Label.CENTER));
					Panel bbb = new Panel();
					Button appp = new Button("Back");
					appp.setBackground(blu_chiaro);
					appp.setForeground(Color.black);
					appp.setActionCommand("backNoNam");
					appp.addActionListener(this);
					bbb.add(appp);
					warnDialog.add(bbb);
					warnDialog.setBounds(screenSize.width / 2 - 440 / 2, screenSize.height / 2 - 110 / 2, 440, 110);
					warnDialog.setVisible(true);
				} else {
					actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "okNDevFin"));
	
				}
	
			}
	
		} else if (ic.getActionCommand() == "okNDevFin") {
			int[] pp;
			if (devicesWin != null) devicesWin.setVisible(false);
			int kk = 0;
			pp = new int[MAX_DISPOSITIVOS];
			// The ticked devices, in dialog order, become the class; with none ticked, the class
			// has no devices.
			for (int counter = 0; counter < totalIndexes; counter++)
				if (windowCBS[counter].getState()) {
					pp[kk] = windowIndexes[counter];
					kk++;
				};
			if (editingClass) {
				// Editing replaces the class in its own slot and renames its entries in both lists
				// in place.
				devClasses[editingClassWhich] = new DispClass(windowName.getText(), pp, kk);
	
				classesList.remove(editingWhichIndex);
				classesList.insert(devClasses[editingClassWhich].className, editingWhichIndex);
				classesList_2.remove(editingWhichIndex+1);
				classesList_2.insert(devClasses[editingClassWhich].className, editingWhichIndex+1);
				for (int y = 0; y < areasnr; y++)
					if (dispAreas[y] != null)
						dispAreas[y].repaint();
			} else {
	
				// A new class takes slot classesnr, and editingWhichIndex is set to the number of
				// live classes before it, which is its list position.
				devClasses[classesnr] = new DispClass(windowName.getText(), pp, kk);
	
				classesList.add(windowName.getText());
				classesList_2.add(windowName.getText());
				editingWhichIndex=0;
				for (int counter=0; counter<classesnr; counter++)
				if (devClasses[counter]!=null)editingWhichIndex++; 
				classesnr++;
			}
			has_changed = true;
			for (int y = 0; y < areasnr; y++)
				if (dispAreas[y] != null)
					dispAreas[y].repaint();
			// After Add, the event dialog of the chosen type opens on the chart that started the
			// creation.
			if (addAlsoEvent) {
				eventType=eventTypeChoice.getSelectedIndex();
					if (eventType == 0) {
						dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich], ActionEvent.ACTION_PERFORMED, "addEvent"));
					} else if (eventType == 1) {
						dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich],ActionEvent.ACTION_PERFORMED, "addPrintingEvent"));
	
					}
			}
			editingClass=false;
		} else if (ic.getActionCommand() == "logCW") {
			logWindowStuff.setVisible(false);
		} else if (ic.getActionCommand() == "logDW") {
	
			// On a thread, asks the browser to load the log delete page into the frame named
			// ErrResult, and then the last log page into InforesultI.
			new Thread() {
				Sched par;			
				public Thread setParent(Sched p) {
					par = p;
					return this;
	
				}			
				public void run() {
					try {
						par.getAppletContext().showDocument(new URL("http://" + par.getCodeBase().getHost() + "/logw.html?del=1&file="), "ErrResult");
					} catch (MalformedURLException exc) {}
					try {
						par.getAppletContext().showDocument(new URL("http://" + par.getCodeBase().getHost() + "/log.html?mm=" + "LastLog"), "InforesultI");
					} catch (MalformedURLException exc) {}
	
				}
			}.setParent(this).start();
		} else if (ic.getActionCommand() == "logOK") {
			// On a thread, builds the log query from the filter fields and asks the browser to
			// load the log page into the InforesultI frame.
			logWindow.setVisible(false);
			new Thread() {
				Sched par;			
				public Thread setParent(Sched p) {
					par = p;
					return this;
	
				}			
				public void run() {
					int MM=3;
	
		String fromT="From=";
		String toT="To=";
		String clas="";
	
		// The fields are sent as typed, as From=dd/mm/yyyy:hh:mm, and To= in the same form.
		fromT=fromT+par.from_day.getText()+"/"+par.from_month.getText()+"/"+par.from_year.getText()+":"+par.from_hour.getText()+":"+par.from_min.getText();
		toT=toT+par.to_day.getText()+"/"+par.to_month.getText()+"/"+par.to_year.getText()+":"+par.to_hour.getText()+":"+par.to_min.getText();
	// Index 0 of classesList_2 means no class filter. The class name is encoded, with a
	// space sent as %20.
	if (par.classesList_2.getSelectedIndex()>0)
		clas="&Class="+URLEncoder.encode(par.classesList_2.getSelectedItem(), StandardCharsets.UTF_8).replace("+", "%20"); 
	
					// The ErrResult frame is loaded first, then the log query.
					try {
						par.getAppletContext().showDocument(new URL("http://" + par.getCodeBase().getHost() + "/logw.html?del=1"), "ErrResult");
					}
					catch (MalformedURLException exc) {
						System.err.println("Caricaerrorlog:" + exc);
					}
	
					try {
						par.getAppletContext().showDocument(new URL("http://" + par.getCodeBase().getHost() + "/log.html?mm="+MM+"&"+fromT+"&"+toT+clas), "InforesultI");
					} catch (MalformedURLException exc) {System.err.println("Caricaerrorlog:" + exc);}
	
				}
			}.setParent(this).start();
	
		} else if (ic.getActionCommand() == "logCANC") {
			logWindow.setVisible(false);
		} else if (ic.getActionCommand() == "justContWarn") {
			// Hides the open warning, if any.
			if (warnDialog != null) warnDialog.setVisible(false);
		} else if (ic.getActionCommand() == "selAll") {
			// Ticks or clears every device row of the class dialog.
			for (int counter = 0; counter < totalIndexes; counter++)
				windowCBS[counter].setState(true);
		} else if (ic.getActionCommand() == "deselAll") {
			for (int counter = 0; counter < totalIndexes; counter++)
				windowCBS[counter].setState(false);
		} else if (ic.getActionCommand() == "ERCLOSE") {
			errWindow.setVisible(false);
		}
	
	}
	/**
	 * The schedule file on the controller, relative to the applet's code base.
	 */
	static String SCHED_FILE = "sched.txt";
	/**
	 * Saves on a new thread while a progress dialog shows. The text is posted to SCHED_FILE beside
	 * the code base, and only an HTTP 200 answer clears has_changed and, after Save And Exit,
	 * closes the chart. Any failure is printed, and the data stays marked as changed.
	 */
	public void saveAll() {
		new Thread() {
			Sched p;
			public Thread setParent(Sched p) {
				this.p = p;
				return this;
			}
	
			public void run() {
				p.saveLoadDialog = new Dialog(p.mF, "Saving:", false);
				p.saveLoadDialog.setBackground(p.blu_chiaro);
				p.saveLoadDialog.setForeground(Color.black);
				p.saveLoadDialog.setLayout(new GridLayout(0, 1, 0, 0));
				p.saveLoadDialog.add(new Label("Scheduler: saving temporary file..."));
				p.saveLoadDialog.setSize(300, 100);
				p.saveLoadDialog.setBounds(((p.getSize().width / 2) - (p.saveLoadDialog.getSize().width / 2)), ((p.getSize().height / 2) - (p.saveLoadDialog.getSize().height / 2)), p.saveLoadDialog.getSize().width, p.saveLoadDialog.getSize().height);
				p.saveLoadDialog.setResizable(false);
				p.saveLoadDialog.setVisible(true);
				p.stateLabel.setText("Saving...");
				// One line per item, fields separated by "|": the counts, the legend position, each
				// day with its events, each class with its row and devices, and the calendar.
				// Deleted days and classes keep their indexes, since events, the calendar and the
				// Days menu point at them.
				p.leg_x_def = p.dispAreas[0].legendaWin.getLocation().x;
				p.leg_y_def = p.dispAreas[0].legendaWin.getLocation().y;
				// The first two lines look like "NR|3|5", for the highest day slot and the class
				// slot count, and then "LEG|1080|0".
				String out = "NR|" + p.giornateNr + "|" + p.classesnr + "\nLEG|" + p.leg_x_def + "|" + p.leg_y_def + "\n";
				for (int counter = 0; counter <= p.giornateNr; counter++)
					if (p.giornate[counter] != null) {
						// DAY|slot|colour code|yearly|name, with the name last so it may hold "|",
						// since loadAll splits these lines into at most five fields.
						out += "DAY|" + counter + "|" + p.encodeColor(p.giornate[counter].myColor) + "|" + p.giornate[counter].isYearly + "|" + p.giornate[counter].desc + "\n";
						for (int counter2 = 0; counter2 < p.giornate[counter].myEventsNr; counter2++) {
							// Each live event becomes
							// EV|day|type|class|command|hour|minute|shape|colour|printout name,
							// plus the four selection strings when they are set. Example: a red
							// circle of command 7 at 12:30 on class 2 of day 0 gives
							// "EV|0|0|2|7|12|30|0|3|". Deleted event slots are left out, so the
							// event slots are packed again on reload.
							Event ev = p.giornate[counter].myEvents[counter2];
							// the selection strings follow only where they are set, as on printing events
							if (ev != null)
								out += "EV|" + counter + "|" + ev.eventType + "|" + ev.whichClass + "|" + ev.whichCmd + "|" + ev.hourStart + "|" + ev.minStart + "|" + ev.whichShape + "|" + ev.whichColor + "|" + ev.printoutName + (ev.anal_selected == null ? "" : "|" + ev.anal_selected + "|" + ev.inputs_selected + "|" + ev.outputs_selected + "|" + ev.states_selected) + "\n";
						}
					}
				for (int counter = 0; counter < p.classesnr; counter++)
					if (p.devClasses[counter] != null) {
						// CLASS|slot|row|device indexes each followed by a space|name, as in
						// "CLASS|1|4|0 3 5 |Ovens"; the rows come from chart 0.
						out += "CLASS|" + counter + "|" + p.dispAreas[0].cl_ypos[counter] + "|";
						for (int counter2 = 0; counter2 < p.devClasses[counter].dispNr; counter2++)
							out += p.devClasses[counter].dispositivi[counter2] + " ";
						out += "|" + p.devClasses[counter].className + "\n";
					}
				// WEEK and the seven weekday day slots come next, then one DATE line per dated
				// link with its key and day slot.
				out += "WEEK";
				for (int counter = 0; counter < 7; counter++)
					out += "|" + p.calendario.periodics[counter].dayRef;
				out += "\n";
				Enumeration dates = p.calendario.nonperiodics.keys();
				while (dates.hasMoreElements()) {
					String date = (String) dates.nextElement();
					out += "DATE|" + date + "|" + ((CalDay) p.calendario.nonperiodics.get(date)).dayRef + "\n";
				}
				try {
					// Posted as UTF-8 text, the encoding loadAll reads.
					HttpURLConnection conn = (HttpURLConnection) new URL(p.getCodeBase(), SCHED_FILE).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.getOutputStream().write(out.getBytes("UTF-8"));
					conn.getOutputStream().close();
					// Any code other than 200 is turned into an exception, so has_changed stays
					// set.
					if (conn.getResponseCode() != 200)
						throw new IOException("HTTP " + conn.getResponseCode());
					p.has_changed = false;
					// Save And Exit of the exit warning: exits once the schedule is stored.
					if (p.exitAndSave)
						p.dispAreas[0].actionPerformed(new ActionEvent(p.dispAreas[0], ActionEvent.ACTION_PERFORMED, "justExit"));
				} catch (Exception exc) {
					System.err.println("Error saving schedule: " + exc);
				}
				// The progress dialog is hidden whether or not the save worked.
				p.saveLoadDialog.setVisible(false);
			}
		}.setParent(this).start();
	}
	/**
	 * Loads on a new thread while a progress dialog shows, then builds chart 0 on the loaded data
	 * and shows it; no chart exists until then. It runs from init and from a loadAll command.
	 */
	public void loadAll() {
		new Thread() {
			Sched p;
			public Thread setParent(Sched p) {
				this.p = p;
				return this;
			}
	
			public void run() {
				p.saveLoadDialog = new Dialog(p.mF, "Loading:", false);
				p.saveLoadDialog.setBackground(p.blu_chiaro);
				p.saveLoadDialog.setForeground(Color.black);
				p.saveLoadDialog.setLayout(new GridLayout(0, 1, 0, 0));
				p.saveLoadDialog.add(new Label("Scheduler: loading temporary file..."));
				p.saveLoadDialog.setSize(300, 100);
				p.saveLoadDialog.setBounds(((p.getSize().width / 2) - (p.saveLoadDialog.getSize().width / 2)), ((p.getSize().height / 2) - (p.saveLoadDialog.getSize().height / 2)), p.saveLoadDialog.getSize().width, p.saveLoadDialog.getSize().height);
				p.saveLoadDialog.setResizable(false);
				p.saveLoadDialog.setVisible(true);
				p.stateLabel.setText("Loading...");
				// Reads the lines that saveAll writes. With nothing stored the controller answers
				// 404, and the schedule starts empty.
				int[] rows = new int[MAX_CLASSES];
				// Class rows are kept in rows until the chart exists, since the chart is built
				// after parsing.
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(new URL(p.getCodeBase(), SCHED_FILE).openStream(), "UTF-8"));
					String line;
					while ((line = in.readLine()) != null) {
						// names come last, so they may hold any character
						String[] f = line.split("\\|", (line.startsWith("DAY|") || line.startsWith("CLASS|")) ? 5 : -1);
						// Splitting with limit -1 keeps trailing empty fields, so an EV line with
						// an empty printout name still has field 9.
						if (f[0].equals("NR")) {
							p.giornateNr = Integer.parseInt(f[1]);
							p.classesnr = Integer.parseInt(f[2]);
						} else if (f[0].equals("LEG")) {
							p.leg_x_def = Integer.parseInt(f[1]);
							p.leg_y_def = Integer.parseInt(f[2]);
						} else if (f[0].equals("DAY")) {
							// A day starts empty and gets its events from the EV lines after it,
							// so each EV line must follow its day's line.
							p.giornate[Integer.parseInt(f[1])] = p.new Giornata(f[4], new Event[MAX_EVENTS], 0, Integer.parseInt(f[2]), f[3].equals("true"));
						} else if (f[0].equals("EV")) {
							Giornata g = p.giornate[Integer.parseInt(f[1])];
							// More than ten fields means the four selection strings are present,
							// as on printing events.
							g.myEvents[g.myEventsNr++] = p.new Event(Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]), Integer.parseInt(f[5]), Integer.parseInt(f[6]), Integer.parseInt(f[7]), Integer.parseInt(f[8]), f.length > 10 ? f[10] : null, f.length > 10 ? f[11] : null, f.length > 10 ? f[12] : null, f.length > 10 ? f[13] : null, f[9]);
						} else if (f[0].equals("CLASS")) {
							int[] devs = new int[MAX_DISPOSITIVOS];
							int devsNr = 0;
							// Device indexes are read from the space separated field.
							StringTokenizer parser = new StringTokenizer(f[3], " ");
							while (parser.hasMoreTokens())
								devs[devsNr++] = Integer.parseInt(parser.nextToken());
							p.devClasses[Integer.parseInt(f[1])] = p.new DispClass(f[4], devs, devsNr);
							rows[Integer.parseInt(f[1])] = Integer.parseInt(f[2]);
							// Classes enter both lists in file order, which is slot order, as the
							// walks from choice index to slot expect.
							p.classesList.add(f[4]);
							p.classesList_2.add(f[4]);
						} else if (f[0].equals("WEEK")) {
							// The seven weekday links are replaced.
							for (int counter = 0; counter < 7; counter++)
								p.calendario.periodics[counter] = new CalDay(Integer.parseInt(f[counter + 1]));
						} else if (f[0].equals("DATE")) {
							p.calendario.nonperiodics.put(f[1], new CalDay(Integer.parseInt(f[2])));
						}
					}
					in.close();
				} catch (FileNotFoundException exc) {
				} catch (Exception exc) {
					System.err.println("Error loading schedule: " + exc);
				}
				// With no stored default day, an empty one is made with colour code 8, light gray.
				if (p.giornate[0] == null)
					p.giornate[0] = p.new Giornata("Default Day", new Event[MAX_EVENTS], 0, 8, false);
				// The chart is built after the days exist, so its Days menu lists them.
				p.dispAreas[0] = new DispArea(p, 0);
				for (int counter = 0; counter < p.classesnr; counter++)
					if (p.devClasses[counter] != null)
						p.dispAreas[0].cl_ypos[counter] = rows[counter];
				// the chart shows day 0
				for (int counter = 0; counter < MAX_EVENTS; counter++)
					p.dispAreas[0].myEvents[counter] = p.giornate[0].myEvents[counter];
				// The chart takes day 0's Event objects by reference, as a GIO- switch does.
				p.dispAreas[0].myEventsNr = p.giornate[0].myEventsNr;
				p.dispAreas[0].myTitle = p.giornate[0].desc;
				p.dispAreas[0].setTitle("Day: " + p.dispAreas[0].myTitle);
				p.dispAreas[0].setVisible(true);
				// Loaded data counts as unchanged.
				p.has_changed = false;
				p.stateLabel.setText("Scheduler Started!");
				p.saveLoadDialog.setVisible(false);
			}
		}.setParent(this).start();
	}
	
	/**
	 * Returns the fixed info text.
	 */
	public String getAppletInfo() {
		return "Sched applet for Example Controls\nby Jane Roe 2004/2005\n";
	}
}
