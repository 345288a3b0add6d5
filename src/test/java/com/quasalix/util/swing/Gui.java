package com.quasalix.util.swing;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Test helpers: reach a form's components, and wait for what the event thread shows. */
class Gui {

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/** Runs on the event thread and waits for it. */
	static void edt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	/** Waits until the call gives true or an object, and returns that. */
	static <T> T await(Callable<T> c) throws Exception {
		for (int idx = 0; idx < 100; idx++) {
			T t = c.call();
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			Thread.sleep(100);
		}
		fail("timed out");
		return null;
	}

	/** The first component of the type in a showing window, or null. */
	static <T> T showing(Class<T> type) {
		for (Window w : Window.getWindows()) {
			T t = w.isShowing() ? find(w, type) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static File write(File file, String text, boolean append) throws IOException {
		FileWriter out = new FileWriter(file, append);
		out.write(text);
		out.close();
		return file;
	}

	static String lines(int from, int to) {
		StringBuilder buf = new StringBuilder();
		for (int idx = from; idx <= to; idx++) {
			buf.append("line ").append(idx).append('\n');
		}
		return buf.toString();
	}
}
