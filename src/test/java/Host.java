import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;

/**
 * The tests' applet host: the parameters of the page stubs/sched.jnlp, a loopback server that
 * keeps the schedule file, and the pages the applet asks to show. Tests extend it.
 */
public class Host implements AppletStub, AppletContext {
	static HttpServer server;
	static byte[] stored;
	Map<String, String> params = new HashMap<>();
	List<String> shown = new Vector<>();

	/** Starts a Sched on the page's parameters, each pair of kv overriding one. */
	Sched start(String... kv) throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/" + Sched.SCHED_FILE, ex -> {
				if (ex.getRequestMethod().equals("POST"))
					stored = ex.getRequestBody().readAllBytes();
				byte[] body = stored == null ? new byte[0] : stored;
				ex.sendResponseHeaders(stored == null ? 404 : 200, body.length == 0 ? -1 : body.length);
				ex.getResponseBody().write(body);
				ex.close();
			});
			server.start();
		}
		Matcher m = Pattern.compile("<param name=\"([^\"]+)\" value=\"([^\"]*)\"/>").matcher(new String(Files.readAllBytes(Paths.get("stubs/sched.jnlp")), "UTF-8"));
		while (m.find())
			params.put(m.group(1), m.group(2));
		for (int i = 0; i < kv.length; i += 2)
			params.put(kv[i], kv[i + 1]);
		Sched s = new Sched();
		s.setStub(this);
		s.init();
		waitFor(() -> s.dispAreas[0] != null && s.dispAreas[0].isVisible() && !s.saveLoadDialog.isVisible());
		return s;
	}

	@After
	public void closeWindows() {
		for (Window w : Window.getWindows())
			w.dispose();
		stored = null;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
			Thread.sleep(20);
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Runs r on a helper thread, for actions that show a modal dialog. */
	static Thread later(Runnable r) {
		Thread t = new Thread(r);
		t.start();
		return t;
	}

	static void act(Object target, String command) {
		ActionEvent e = new ActionEvent(target, ActionEvent.ACTION_PERFORMED, command);
		if (target instanceof Sched)
			((Sched) target).actionPerformed(e);
		else
			((Sched.DispArea) target).actionPerformed(e);
	}

	/** The first component under c of the given type whose label or text is text (any, if null). */
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			String l = k instanceof Button ? ((Button) k).getLabel() : k instanceof Checkbox ? ((Checkbox) k).getLabel() : k instanceof Label ? ((Label) k).getText() : null;
			if (type.isInstance(k) && (text == null || text.equals(l)))
				return type.cast(k);
			if (k instanceof Container) {
				T found = find((Container) k, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Presses the button labelled label in c, as a click would. */
	static void press(Container c, String label) {
		Button b = find(c, Button.class, label);
		b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
	}

	/** Waits for the visible dialog of that title. */
	static Dialog dialog(String title) throws InterruptedException {
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isVisible() && ((Dialog) w).getTitle().equals(title))
					found[0] = (Dialog) w;
			return found[0] != null;
		});
		return found[0];
	}

	/** Edit Days > New Day Definition, filled and created. */
	static void newDay(Sched.DispArea a, String name, int color, boolean yearly) throws InterruptedException {
		later(() -> act(a, "newGiorno"));
		Dialog d = dialog("Day Definition");
		find(d, TextField.class, null).setText(name);
		find(d, Choice.class, null).select(color);
		find(d, Checkbox.class, "Yearly").setState(yearly);
		press(d, "Create");
	}

	/** Class > Create Class, the Typology Filter set to All as a user picks it. */
	static void classDialog(Sched s) throws InterruptedException {
		later(() -> act(s.dispAreas[0], "newClass"));
		waitFor(() -> s.devicesWin != null && s.devicesWin.isVisible());
		Choice filter = find(s.devicesWin, Choice.class, null);
		filter.select("All");
		Dialog first = s.devicesWin;
		later(() -> s.itemStateChanged(new ItemEvent(filter, ItemEvent.ITEM_STATE_CHANGED, "All", ItemEvent.SELECTED)));
		waitFor(() -> s.devicesWin != first && s.devicesWin.isVisible());
	}

	/** Class > Create Class with these devices ticked, named and created. */
	static void newClass(Sched s, String name, int... devices) throws InterruptedException {
		classDialog(s);
		for (int d : devices)
			s.windowCBS[d].setState(true);
		s.windowName.setText(name);
		press(s.devicesWin, "Create");
	}

	/** Event > Add Event filled: item cls of the Class choice, command cmd, time, mark. */
	static void fillEvent(Sched s, int cls, String cmd, String hh, String mm, int shape, int color) {
		Sched.DispArea a = s.dispAreas[0];
		act(a, "addEvent");
		a.eventClass.select(cls);
		a.itemStateChanged(new ItemEvent(a.eventClass, ItemEvent.ITEM_STATE_CHANGED, a.eventClass.getSelectedItem(), ItemEvent.SELECTED));
		a.eventCmd.select(cmd);
		a.eventHour.setText(hh);
		a.eventMin.setText(mm);
		s.eventShape.select(shape);
		s.eventColor.select(color);
	}

	static void addEvent(Sched s, int cls, String cmd, String hh, String mm, int shape, int color) {
		fillEvent(s, cls, cmd, hh, mm, shape, color);
		press(s.dispAreas[0].eventDialog, "Confirm");
	}

	/** Event > Add Printing Event filled: item cls of the Class choice and the time. */
	static void fillPrinting(Sched s, int cls, String hh, String mm) {
		Sched.DispArea a = s.dispAreas[0];
		act(a, "addPrintingEvent");
		a.eventClass.select(cls);
		a.itemStateChanged(new ItemEvent(a.eventClass, ItemEvent.ITEM_STATE_CHANGED, a.eventClass.getSelectedItem(), ItemEvent.SELECTED));
		a.eventHour.setText(hh);
		a.eventMin.setText(mm);
	}

	/** The colour that the chart paints at x, y. */
	static int pixel(Sched.DispArea a, int x, int y) {
		BufferedImage image = new BufferedImage(a.getWidth(), a.getHeight(), BufferedImage.TYPE_INT_RGB);
		a.update(image.getGraphics());
		return image.getRGB(x, y) & 0xffffff;
	}

	/** The chart's x of a time and y of a row, as the chart draws them. */
	static int x(Sched.DispArea a, int hour, int min) {
		return (int) Math.round((a.getSize().width - 60) * (hour + min / 60.0) / 24 + 30);
	}

	static int y(Sched.DispArea a, int row) {
		return (a.getSize().height - 210) * row / 20 + 140;
	}

	static void mouse(Sched.DispArea a, int id, int x, int y) {
		MouseEvent e = new MouseEvent(a, id, 0, 0, x, y, 1, false);
		if (id == MouseEvent.MOUSE_MOVED)
			a.mouseMoved(e);
		else if (id == MouseEvent.MOUSE_PRESSED)
			a.mousePressed(e);
		else if (id == MouseEvent.MOUSE_DRAGGED)
			a.mouseDragged(e);
		else
			a.mouseClicked(e);
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return getCodeBase(); }
	public URL getCodeBase() {
		try {
			return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	public String getParameter(String name) { return params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}
	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return null; }
	public void showDocument(URL url) { shown.add(url.toString()); }
	public void showDocument(URL url, String target) { shown.add(url.toString()); }
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return null; }
}
