/*
 * Drives MainActivity under Robolectric by launching it, filling its three number fields, choosing
 * an order button and the repeats box, and clicking Generate, Clear or Share. It then checks the
 * history text view, the clipboard, toasts, the started share intent and the "rng" preferences the
 * activity reads at start and writes on each edit. The helpers launch, generate, history and
 * newest are reused by every test.
 */
package br.telsaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Same preferences file the activity restores from, so a test can seed it before launch or
	 * read it after clicks.
	 */
	SharedPreferences pref = app.getSharedPreferences("rng", Context.MODE_PRIVATE);

	MainActivity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage("br.telsaza");
		// Checks that the package's launcher entry points at MainActivity before building it from
		// that intent.
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Fills the three fields, picks the order and the box, then clicks Generate. */
	String generate(MainActivity a, String from, String to, String qty, int order, boolean repeats) {
		((EditText) a.findViewById(R.id.editText1)).setText(from);
		((EditText) a.findViewById(R.id.editText2)).setText(to);
		((EditText) a.findViewById(R.id.editText3)).setText(qty);
		// order is a radio button id, and clicking it selects that order.
		a.findViewById(order).performClick();
		CheckBox ckb = a.findViewById(R.id.checkBox1);
		// Clicks only when the box differs from the wanted state, since each click toggles it.
		if (ckb.isChecked() != repeats) {
			ckb.performClick();
		}
		// Generate's click is handled synchronously, so the history can be read straight after.
		a.findViewById(R.id.button2).performClick();
		return history(a);
	}

	String history(MainActivity a) {
		return ((TextView) a.findViewById(R.id.textView4)).getText().toString();
	}

	/** The numbers of the newest block, which is the history's second line. */
	int[] newest(String history) {
		// The first line is the block header, such as "===  1  =========", and the second holds
		// space-padded numbers, so "5            4            " trims and splits into [5, 4].
		String[] parts = history.split("\n")[1].trim().split(" +");
		int[] numbers = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			numbers[i] = Integer.parseInt(parts[i]);
		}
		return numbers;
	}

	@Test
	public void startShowsShuffledOrderWithRepeatsAndLoadsTheBanner() {
		MainActivity a = launch();
		// Fresh start: the third order button and the repeats box are on, and the history is
		// empty.
		assertTrue(((RadioButton) a.findViewById(R.id.radioButton3)).isChecked());
		assertTrue(((CheckBox) a.findViewById(R.id.checkBox1)).isChecked());
		assertEquals("", history(a));
		// The ad view's loadAd gives it a background, so a non-null one shows the banner was
		// requested.
		assertNotNull(a.findViewById(R.id.adView).getBackground());
	}

	@Test
	public void restoreShowsSavedStateAndKeepsCounting() {
		// soat 1 should select the first order button and ckb 0 should clear the box, while count
		// 7 sets the next block's number.
		pref.edit().putString("min", "3").putString("max", "9").putString("qty", "2")
				.putInt("soat", 1).putInt("ckb", 0).putString("gen", "old\n").putInt("count", 7).commit();
		MainActivity a = launch();
		assertEquals("3", ((EditText) a.findViewById(R.id.editText1)).getText().toString());
		assertEquals("9", ((EditText) a.findViewById(R.id.editText2)).getText().toString());
		assertEquals("2", ((EditText) a.findViewById(R.id.editText3)).getText().toString());
		assertTrue(((RadioButton) a.findViewById(R.id.radioButton1)).isChecked());
		assertFalse(((CheckBox) a.findViewById(R.id.checkBox1)).isChecked());
		assertEquals("old\n", history(a));
		a.findViewById(R.id.button2).performClick();
		// The new block is put above the restored text rather than after it.
		assertTrue(history(a).startsWith("===  7  =========\n"));
		assertTrue(history(a).endsWith("old\n"));
	}

	@Test
	public void remembersEveryEditAtOnce() {
		// Only setText is used, with no Generate click, so the field values must be saved as they
		// change.
		MainActivity a = launch();
		((EditText) a.findViewById(R.id.editText1)).setText("4");
		((EditText) a.findViewById(R.id.editText2)).setText("40");
		((EditText) a.findViewById(R.id.editText3)).setText("8");
		a.findViewById(R.id.checkBox1).performClick();
		a.findViewById(R.id.radioButton2).performClick();
		assertEquals("4", pref.getString("min", null));
		assertEquals("40", pref.getString("max", null));
		assertEquals("8", pref.getString("qty", null));
		assertEquals(0, pref.getInt("ckb", -1));
		assertEquals(2, pref.getInt("soat", -1));
		a.findViewById(R.id.checkBox1).performClick();
		assertEquals(1, pref.getInt("ckb", -1));
	}

	@Test
	public void generateWithRepeatsDrawsInRangeInOrder() {
		MainActivity a = launch();
		String history = generate(a, "5", "10", "6", R.id.radioButton1, true);
		// The first order button sorts ascending, and repeats allow equal neighbours.
		assertTrue(history.startsWith("===  1  =========\n"));
		int[] numbers = newest(history);
		assertEquals(6, numbers.length);
		for (int i = 0; i < numbers.length; i++) {
			assertTrue(numbers[i] >= 5 && numbers[i] <= 10);
			assertTrue(i == 0 || numbers[i - 1] <= numbers[i]);
		}
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(history, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// After one block, count holds 2, the number the next block will get.
		assertEquals(2, pref.getInt("count", 0));
		assertEquals(history, pref.getString("gen", null));

		// Negative bounds must work too, and 30 draws from 3 values need repeats.
		for (int n : newest(generate(a, "-3", "-1", "30", R.id.radioButton1, true))) {
			assertTrue(n >= -3 && n <= -1);
		}
	}

	@Test
	public void generateWithoutRepeatsGivesDistinctNumbers() {
		MainActivity a = launch();
		String history = generate(a, "1", "5", "5", R.id.radioButton2, false);
		// Five distinct values from 1 to 5 must be all of them, and the second order button lists
		// them descending.
		assertEquals("===  1  =========\n5            4            3            2            1            \n", history);
		history = generate(a, "0", "9", "10", R.id.radioButton1, false);
		// The new block 2 sits above block 1.
		assertTrue(history.startsWith("===  2  =========\n0            1            2            3            4            "
				+ "5            6            7            8            9            \n===  1  "));
		for (String from : new String[] {"0", "1"}) {
			// Wide ranges starting at 0 and at 1, where strictly increasing output proves the
			// three values are distinct.
			int[] numbers = newest(generate(a, from, "1000000000", "3", R.id.radioButton1, false));
			assertEquals(3, numbers.length);
			assertTrue(numbers[0] >= Integer.parseInt(from) && numbers[0] < numbers[1] && numbers[1] < numbers[2]);
			assertTrue(numbers[2] <= 1000000000);
		}
		// Four distinct values cannot come from 1 to 3, so an error toast shows and no block is
		// added, leaving block 4 newest.
		generate(a, "1", "3", "4", R.id.radioButton3, false);
		assertEquals(a.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		assertTrue(history(a).startsWith("===  4  "));
	}

	@Test
	public void badInputShowsTheErrorAndGeneratesNothing() {
		MainActivity a = launch();
		// Empty fields, a zero quantity, min not below max, and values too large for an int.
		String[][] cases = {{"", "9", "3"}, {"1", "", "3"}, {"1", "9", ""}, {"1", "9", "0"}, {"9", "9", "3"}, {"10", "9", "3"},
				{"99999999999", "9", "3"}, {"1", "99999999999", "3"}, {"1", "9", "99999999999"}};
		for (String[] input : cases) {
			int shown = ShadowToast.shownToastCount();
			generate(a, input[0], input[1], input[2], R.id.radioButton1, true);
			// Each bad input must raise exactly one toast.
			assertEquals(shown + 1, ShadowToast.shownToastCount());
			assertEquals(a.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		}
		assertEquals("", history(a));
		// Since no block was made, neither the history nor the counter was ever saved.
		assertFalse(pref.contains("gen"));
		assertFalse(pref.contains("count"));
	}

	@Test
	public void clearEmptiesHistoryAndRestartsNumbering() {
		MainActivity a = launch();
		generate(a, "1", "9", "3", R.id.radioButton3, true);
		generate(a, "1", "9", "3", R.id.radioButton3, true);
		// button1 clears the history and resets numbering.
		a.findViewById(R.id.button1).performClick();
		assertEquals("", history(a));
		String history = generate(a, "1", "9", "3", R.id.radioButton3, true);
		assertTrue(history.startsWith("===  1  =========\n"));
		// Header plus one number line, so no older block remains.
		assertEquals(2, history.split("\n").length);
	}

	@Test
	public void shareSendsTheHistoryAsPlainText() {
		MainActivity a = launch();
		String history = generate(a, "1", "9", "3", R.id.radioButton3, true);
		// button3 shares the history.
		a.findViewById(R.id.button3).performClick();
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertEquals(history, sent.getStringExtra(Intent.EXTRA_TEXT));

		// Makes Robolectric fail any start with no matching activity, so the share falls back to
		// its toast.
		shadowOf(app).checkActivities(true);
		a.findViewById(R.id.button3).performClick();
		assertEquals("Client not found", ShadowToast.getTextOfLatestToast());
	}
}
