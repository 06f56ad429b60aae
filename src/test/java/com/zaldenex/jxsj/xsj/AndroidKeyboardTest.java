/*
 * Tests the AndroidKeyboard singleton, which shows a KBDialog with an edit view for the engine and
 * reports its text and state back. Each test starts JxqyMainActivity, opens the keyboard with an
 * input type and flags, and reads the dialog's KBView. Engine calls are posted to the UI thread,
 * so the main looper is idled before state is checked. The singleton keeps its state between
 * tests, so setUp clears the length limit and tearDown closes the keyboard.
 */
package com.zaldenex.jxsj.xsj;

import static android.text.InputType.TYPE_CLASS_NUMBER;
import static android.text.InputType.TYPE_CLASS_PHONE;
import static android.text.InputType.TYPE_CLASS_TEXT;
import static android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL;
import static android.text.InputType.TYPE_NUMBER_FLAG_SIGNED;
import static android.text.InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
import static android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
import static android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
import static android.text.InputType.TYPE_TEXT_VARIATION_URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AndroidKeyboardTest {
	private final AndroidKeyboard keyboard = AndroidKeyboard.Instance;

	@Before
	public void setUp() {
		Robolectric.buildActivity(JxqyMainActivity.class).setup();
		// A limit of 0 keeps text whole, as "hello" stays in engineEditsThenDone.
		keyboard.SetMaxCount(0);
	}

	@After
	public void tearDown() {
		keyboard.Close();
		ShadowLooper.idleMainLooper();
	}

	private KBDialog.KBView open(int inputType, boolean autocorrection, boolean secure) {
		// Any open dialog is closed first, so the latest dialog is the one just opened.
		keyboard.Close();
		keyboard.Open("", inputType, autocorrection, false, secure, false, "hint");
		ShadowLooper.idleMainLooper();
		return ((KBDialog) ShadowDialog.getLatestDialog()).getView();
	}

	@Test
	public void eachInputTypeAndFlagSetsItsOwnBits() {
		// Index i is the engine's keyboard type: 0 text, 1 URI, 2 signed decimal number, 3 URI, 4
		// number, 5 and 6 phone, 7 email, 8 text.
		int[] expected = {TYPE_CLASS_TEXT, TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_URI,
				TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_SIGNED | TYPE_NUMBER_FLAG_DECIMAL,
				TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_URI, TYPE_CLASS_NUMBER, TYPE_CLASS_PHONE, TYPE_CLASS_PHONE,
				TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS, TYPE_CLASS_TEXT};
		for (int i = 0; i < expected.length; i++) {
			assertEquals("type " + i, expected[i], open(i, false, false).getInputType());
		}
		// secure adds the password variation and masks the text; autocorrection adds the
		// auto-correct flag.
		KBDialog.KBView secure = open(0, false, true);
		assertEquals(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, secure.getInputType());
		assertTrue(secure.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_AUTO_CORRECT, open(0, true, false).getInputType());
	}

	@Test
	public void engineEditsThenDone() {
		KBDialog.KBView view = open(0, false, false);
		assertTrue(keyboard.IsVisible());
		assertTrue(keyboard.IsActive());
		assertFalse(keyboard.IsDone());
		assertEquals("", keyboard.GetText());
		// The height lies between 0 inclusive and 1 exclusive.
		float height = keyboard.GetKeyBoardHeight();
		assertTrue(height >= 0 && height < 1);

		keyboard.SetText("hello");
		ShadowLooper.idleMainLooper();
		assertEquals("hello", keyboard.GetText());
		// After SetMaxCount(3), SetText keeps only the first 3 characters, both in GetText and in
		// the view.
		keyboard.SetMaxCount(3);
		keyboard.SetText("abcdef");
		ShadowLooper.idleMainLooper();
		assertEquals("abc", keyboard.GetText());
		assertEquals("abc", view.getText().toString());

		// The done action marks the keyboard as done but not cancelled and hides the dialog. A
		// later Close sets the height to 0 and makes the keyboard inactive.
		view.onEditorAction(view, EditorInfo.IME_ACTION_DONE, null);
		assertTrue(keyboard.IsDone());
		assertFalse(keyboard.IsCanceled());
		assertFalse(keyboard.IsVisible());
		keyboard.Close();
		ShadowLooper.idleMainLooper();
		assertEquals(0, keyboard.GetKeyBoardHeight(), 0);
		assertFalse(keyboard.IsActive());
	}

	/** The engine calls from its own thread, so the keyboard's work is posted to the UI thread. */
	private static void fromEngine(Runnable call) throws InterruptedException {
		// join makes the call return before the test goes on, yet what it posts waits until the
		// main looper is idled.
		Thread engine = new Thread(call);
		engine.start();
		engine.join();
	}

	@Test
	public void pendingOpenIsNotDoneAndCallsWithoutDialogAreIgnored() throws Exception {
		fromEngine(() -> keyboard.SetActive(true));
		ShadowLooper.idleMainLooper();
		fromEngine(() -> keyboard.Open("", 0, false, false, false, false, "hint"));
		// Before the posted Open runs there is no dialog, and neither done nor cancelled is
		// reported.
		assertFalse(keyboard.IsDone());
		assertFalse(keyboard.IsCanceled());
		ShadowLooper.idleMainLooper();
		assertTrue(keyboard.IsVisible());
		assertFalse(keyboard.IsDone());
		// The SetText after Close finds no dialog and is ignored, and the keyboard ends up
		// cancelled.
		fromEngine(() -> {
			keyboard.Close();
			keyboard.SetText("late");
		});
		ShadowLooper.idleMainLooper();
		assertTrue(keyboard.IsCanceled());
	}

	@Test
	public void limitTrimsWhatWasTypedBeforeTheCursorAndToEmotionGivesTheCharacter() {
		// With the limit at 5 and "hello" already typed, inserting two characters at the cursor
		// leaves the text unchanged. SetText is still cut to 5. ShowInput is switched off again in
		// finally, since the singleton keeps it.
		keyboard.ShowInput(true);
		try {
			KBDialog.KBView view = open(0, false, false);
			keyboard.SetMaxCount(5);
			view.setText("hello");
			view.setSelection(2);
			view.getText().insert(2, "XY");
			assertEquals("hello", view.getText().toString());
			keyboard.SetText("abcdefg");
			ShadowLooper.idleMainLooper();
			assertEquals("abcde", keyboard.GetText());
		} finally {
			keyboard.ShowInput(false);
		}
		// toEmotion turns a code point into its UTF-16 string: one char below 0x10000, a surrogate
		// pair above.
		assertEquals("\u4E2D", keyboard.toEmotion(0x4E2D));
		assertEquals("\uD83D\uDE00", keyboard.toEmotion(0x1F600));
	}

	@Test
	public void backCancels() {
		KBDialog.KBView view = open(0, false, false);
		// Back, caught before the IME, counts as done and cancelled and hides the dialog.
		view.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(keyboard.IsDone());
		assertTrue(keyboard.IsCanceled());
		assertFalse(keyboard.IsVisible());
	}
}
