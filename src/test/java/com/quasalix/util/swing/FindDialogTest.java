/*
 * Drives FindDialog on a text area through reflection-reached buttons, asserting where each search
 * puts the selection start. In "Foo bar foo\nfoo", case-insensitive matches start at 0, 8 and 12.
 * Those positions show the effect of finding from the top, of direction, and of clicking the wrap
 * check box. Further checks cover case sensitivity and whole words, and show that values searched
 * in one dialog appear in the next one's combo box.
 */
package com.quasalix.util.swing;

import static com.quasalix.util.swing.Gui.*;
import static org.junit.Assert.*;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.Test;

public class FindDialogTest {

	private FindDialog dialog;
	private JTextArea area = new JTextArea();

	private void set(String value) throws Exception {
		JComboBox<?> combo = field(dialog, "valueCombobox");
		edt(() -> combo.setSelectedItem(value));
	}

	/** Clicks the dialog's button, or check box, of that name and gives where the selection starts. */
	private int click(String button) throws Exception {
		AbstractButton b = field(dialog, button);
		edt(() -> b.doClick());
		return area.getSelectionStart();
	}

	@Test
	public void findsForwardBackwardAndWraps() throws Exception {
		area.setText("Foo bar foo\nfoo");
		// The selected "foo" seeds the dialog's search value.
		area.select(8, 11);
		edt(() -> dialog = new FindDialog(area));
		JComboBox<?> combo = field(dialog, "valueCombobox");
		assertEquals("foo", combo.getSelectedItem());

		assertEquals(0, click("findButton"));
		assertEquals(8, click("findNextButton"));
		assertEquals(12, click("findNextButton"));
		// Past the last match, the search goes around to the first.
		assertEquals(0, click("findNextButton"));
		click("backwardButton");
		assertEquals(12, click("findNextButton"));
		// After this click, a search at the last match in its direction stays there instead of
		// going around.
		click("wrapCheckbox");
		assertEquals(8, click("findNextButton"));
		assertEquals(0, click("findNextButton"));
		assertEquals(0, click("findNextButton"));
		click("forwardButton");
		assertEquals(8, click("findNextButton"));
		assertEquals(12, click("findNextButton"));
		assertEquals(12, click("findNextButton"));

		click("caseSensativeCheckbox");
		set("Foo");
		assertEquals(0, click("findButton"));
		assertEquals(0, click("findNextButton"));
		dialog.dispose();

		edt(() -> dialog = new FindDialog(area));
		combo = field(dialog, "valueCombobox");
		// Holds the two values searched before, "foo" and "Foo".
		assertEquals(2, combo.getItemCount());
		dialog.dispose();
	}

	@Test
	public void wholeWordsMatchTheWordAlone() throws Exception {
		// "foobar" at offset 8 must be skipped, leaving matches at 0, 4 and 15.
		area.setText("foo foo foobar foo");
		edt(() -> dialog = new FindDialog(area));
		click("wholeWordsCheckbox");
		set("foo");
		assertEquals(0, click("findButton"));
		assertEquals(3, area.getSelectionEnd());
		assertEquals(4, click("findNextButton"));
		assertEquals(15, click("findNextButton"));
		dialog.dispose();
	}
}
