package javax.microedition.lcdui;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Drives the MIDlet as a user would: starts it headless in this JVM, then presses the commands
 * and keys of the current screen.
 */
public class User {

	/** Starts the MIDlet and waits for its first screen after the loading form. */
	public static void start() {
		Headless.main(new String[] { "--appclassloader", "system", "pelveVan.Main" });
		waitFor(() -> current() instanceof Canvas, "the menu");
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		return display() == null ? null : display().getCurrent();
	}

	/** The labels of the current screen's commands. */
	public static Vector<String> labels() {
		Vector<String> labels = new Vector<String>();
		for (Object c : current().getCommands())
			labels.add(((Command) c).getLabel());
		return labels;
	}

	/** Presses the command with this label on the current screen. */
	public static void command(String label) {
		Displayable d = current();
		for (Object c : d.getCommands())
			if (((Command) c).getLabel().equals(label)) {
				display().commandAction((Command) c, d);
				settle();
				return;
			}
		throw new AssertionError("No command " + label + " on " + d + ": " + labels());
	}

	/** Presses a key on the current screen. */
	public static void key(int code) {
		display().keyPressed(code);
		display().keyReleased(code);
		settle();
	}

	/** Activates a button item, as its default command does. */
	public static void activate(Item item) {
		item.getItemCommandListener().commandAction(item.defaultCommand, item);
		settle();
	}

	/** What the canvas shows now. */
	public static Image paint(Canvas canvas) {
		Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(image.getGraphics());
		return image;
	}

	/** Waits until the screen changes asked so far have been made. */
	public static void settle() {
		// Three rounds: the events handled in one round may queue screen changes of their own.
		for (int round = 0; round < 3; round++) {
			CountDownLatch done = new CountDownLatch(1);
			display().getDisplay().callSerially(done::countDown);
			try {
				done.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void waitFor(BooleanSupplier condition, String what) {
		waitFor(condition, what, 20);
	}

	public static void waitFor(BooleanSupplier condition, String what, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("Timed out waiting for " + what + "; current: " + current());
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
