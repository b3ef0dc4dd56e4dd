/*
 * Drives the real activities under Robolectric. Each test seeds the app's files directory and
 * shared preferences, starts PubBuddyActivity, acts through synthetic touches, menu clicks and
 * dialog buttons, and checks the drink files, preferences and drawn texts. Child activities are
 * not started for real here: menu() or getNextStartedActivity() fetches the intent, open() builds
 * the target from it, and answer() hands its result back to main, in that order. In a drink line
 * the third field is the count, the fifth the unit price and the sixth the last order time in
 * milliseconds.
 */
package eu.renlanix.pubbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The jobs of ../shared/JOBS.md, each run through the activities as the app joins them, then the
 * rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PubBuddyTest {
	/**
	 * Together the two lines give 45 × 2 + 60 × 1 = 150.00.
	 */
	private static final String PILSNER = "Pilsner,l,2,CZK,45.0,1000\n";
	private static final String WINE = "Wine,l,1,CZK,60.0,2000\n";
	/**
	 * Kept so a test can pause, stop and destroy the activity and then start a fresh one over the
	 * same files.
	 */
	private ActivityController<PubBuddyActivity> controller;
	private PubBuddyActivity main;
	private PbScreen screen;

	// ---- helpers ----

	private static File file(String name) {
		// The tests read and write in the application's files directory, where the activity finds
		// the drink and pub files they seed.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}
	private static void write(String name, String text) throws Exception {
		Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}
	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; this is the store the activity reads under PREFS_NAME, so values
		// committed before start() are seen at launch.
		return RuntimeEnvironment.getApplication().getSharedPreferences(PubBuddyActivity.PREFS_NAME, 0);
	}
	private void start() {
		// setup() runs create, start and resume, and visible() attaches and lays out the window.
		// Without it the screen would have zero size, and fling, rowY and drawn would compute
		// nothing useful.
		controller = Robolectric.buildActivity(PubBuddyActivity.class).setup().visible();
		main = controller.get();
		screen = (PbScreen) main.findViewById(R.id.pbScreen1);
	}
	private static void idle() {
		// Runs every task queued on the main looper, so posted work such as dialogs, toasts and
		// redraws has happened before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}
	private static void touch(View view, int action, float x, float y, long down, long time) {
		// downTime stays the same for a whole gesture while eventTime advances, and metaState 0
		// means no modifier keys. recycle returns the event to its pool after dispatch.
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
	/** A fling along the slider strip, down to order or up to take back, over dy of the height. */
	private void fling(boolean down, float dy) {
		// x lies 5 px inside the right edge. Worked example with height 1000 and dy 0.6: down goes
		// from 100 to 700, up from 900 to 300. The move sits halfway, 10 ms after the down, and
		// the up follows 10 ms later.
		float x = screen.getWidth() - 5, h = screen.getHeight();
		float from = down ? h * 0.1f : h * 0.9f, to = down ? from + h * dy : from - h * dy;
		long t = SystemClock.uptimeMillis();
		touch(screen, MotionEvent.ACTION_DOWN, x, from, t, t);
		touch(screen, MotionEvent.ACTION_MOVE, x, (from + to) / 2, t, t + 10);
		touch(screen, MotionEvent.ACTION_UP, x, to, t, t + 20);
		idle();
	}
	/** The middle of a drink row; row -1 is the pub name bar, the row after the drinks the sum. */
	private float rowY(int row) {
		// Worked example with height 1000 and padding 10: pubNameHeight = 980 × 0.09 = 88 and
		// textSize = (1000 − 88 − 20) / 10 = 89. Row 0 then gives 10 + 88 + 44 = 142, and row −1
		// gives 53, inside the 10–98 name bar.
		int h = screen.getHeight(), padding = screen.getPadding();
		int pubNameHeight = (int) ((h - padding * 2) * 0.09);
		int textSize = (h - pubNameHeight - padding * 2) / 10;
		return padding + pubNameHeight + row * textSize + textSize / 2;
	}
	/** A tap, or a touch held past the long press timeout, left of the slider strip. */
	private static void press(View view, float x, float y, boolean hold) {
		long t = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, x, y, t, t);
		// Advances the simulated clock by 1500 ms while the finger stays down, so the view's
		// pending long-press callback fires; the ACTION_UP then carries the advanced time.
		if (hold) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		touch(view, MotionEvent.ACTION_UP, x, y, t, SystemClock.uptimeMillis());
		idle();
	}
	private Intent menu(int id) {
		// getNextStartedActivity returns null when the click started nothing, which
		// addStopsAtMaxItems relies on.
		shadowOf(main).clickMenuItem(id);
		return shadowOf(main).getNextStartedActivity();
	}
	/** Runs the activity that the intent asked for, as Android starts it. */
	private static <T extends Activity> T open(Class<T> type, Intent request) {
		// Fails early if the intent targets another activity. Building with the request makes
		// getIntent() in the new activity return it with its extras.
		assertEquals(type.getName(), request.getComponent().getClassName());
		return Robolectric.buildActivity(type, request).setup().get();
	}
	private void answer(Intent request, Activity dialog) {
		// A result only counts once the activity is finishing, so each caller closes or finishes
		// it first. receiveResult then calls main's onActivityResult with the dialog's result code
		// and data.
		assertTrue(dialog.isFinishing());
		shadowOf(main).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}
	private static AlertDialog question(String title) {
		// Only the most recently shown alert is checked, so it is fetched right after the touch or
		// click that opens it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		return dialog;
	}
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}
	/** The texts that PbScreen draws. */
	private List<String> drawn() {
		final List<String> texts = new ArrayList<String>();
		// The canvas subclass records the string of each drawText(String, float, float, Paint)
		// call instead of painting; texts drawn through other drawText overloads are not
		// collected. The bitmap only gives the canvas its size.
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		};
		screen.draw(canvas);
		return texts;
	}
	private void drinkDialog(Intent request, String name, String price) {
		// Fills the add or edit dialog, presses its button and returns the result to main in one
		// step.
		DlgAddDrink dialog = open(DlgAddDrink.class, request);
		((EditText) dialog.findViewById(R.id.edDrinkName)).setText(name);
		((EditText) dialog.findViewById(R.id.edUnitPrice)).setText(price);
		dialog.findViewById(R.id.btnAdd).performClick();
		answer(request, dialog);
	}

	// ---- one test a job ----

	@Test
	public void opensTallyScreenWithStoredDrinksAndSettings() throws Exception {
		write(PubBuddyActivity.fname, PILSNER + WINE);
		// With the tip off, the sum row should read just 150.00, and the stored pub name heads the
		// screen.
		prefs().edit().putBoolean("TipEnabled", false).putString("ActivePubName", "Red Lion").commit();
		start();
		assertTrue(screen.getHeight() > 0);
		// Both the tally screen and the banner view get some height in the layout.
		assertTrue(main.findViewById(R.id.adView).getHeight() > 0);
		assertEquals(2, screen.getDrinksCount());
		assertFalse(screen.getTipEna());
		RoboMenu menu = new RoboMenu(main);
		// The menu is inflated into a RoboMenu to count its items without a real action bar.
		main.onCreateOptionsMenu(menu);
		assertEquals(8, menu.size());
		List<String> texts = drawn();
		assertTrue(texts.contains("Red Lion"));
		assertTrue(texts.contains("Pilsner"));
		assertTrue(texts.contains("45.00x2=90.00"));
		assertTrue(texts.contains(main.getString(R.string.TextSlider)));
		assertTrue(texts.contains("150.00"));
		controller.pause().stop().destroy();
	}

	@Test
	public void addsDrinkFromDialog() throws Exception {
		start();
		Intent request = menu(R.id.itemAdd);
		// A new-drink request carries the default name as its starting text.
		assertEquals(main.getString(R.string.DefaultDrinkText), request.getStringExtra(PubBuddyActivity.REQ_DRINK_NAME));
		drinkDialog(request, "Pilsner", "45.5");
		assertEquals(1, screen.getDrinksCount());
		// A new drink starts with count 0 and time 0, and the price is written back as the double
		// 45.5. With no active pub file set, tmp.csv gets the same line.
		assertEquals("Pilsner,l,0,CZK,45.5,0\n", read(PubBuddyActivity.fname));
		assertEquals("Pilsner,l,0,CZK,45.5,0\n", read("tmp.csv"));
	}

	@Test
	public void editsActiveDrinkKeepingCountAndTime() throws Exception {
		write(PubBuddyActivity.fname, PILSNER + WINE);
		start();
		// A tap on row 0 makes Pilsner the active drink, which the edit menu item then opens.
		press(screen, 10, rowY(0), false);
		Intent request = menu(R.id.itemEdit);
		DlgAddDrink dialog = open(DlgAddDrink.class, request);
		assertEquals("Pilsner", ((EditText) dialog.findViewById(R.id.edDrinkName)).getText().toString());
		assertEquals("45.0", ((EditText) dialog.findViewById(R.id.edUnitPrice)).getText().toString());
		assertEquals(main.getString(R.string.btn_update), ((TextView) dialog.findViewById(R.id.btnAdd)).getText().toString());
		drinkDialog(request, "Lager", "40");
		// Only name and price change: count 2 and time 1000 survive, and "40" is written as 40.0.
		assertEquals("Lager,l,2,CZK,40.0,1000\n" + WINE, read(PubBuddyActivity.fname));
	}

	@Test
	public void flingDownCountsOrderOfActiveDrink() throws Exception {
		write(PubBuddyActivity.fname, PILSNER + WINE);
		// With an active pub file set, each change is copied there as well as to fname.
		prefs().edit().putString("ActivePubFile", "red.csv").commit();
		start();
		// With no tap first, Wine in the last row is the active drink, so the fling raises its
		// count from 1 to 2 and stamps a new time.
		fling(true, 0.6f);
		assertTrue(read(PubBuddyActivity.fname).startsWith(PILSNER + "Wine,l,2,CZK,60.0,"));
		assertFalse(read(PubBuddyActivity.fname).endsWith(",2000\n"));
		assertEquals(read(PubBuddyActivity.fname), read("red.csv"));
		// a fling shorter than the minimum slide counts nothing
		fling(true, 0.2f);
		// At 0.2 of the height, e.g. 100 to 300 on 1000 px, the count stays at 2.
		assertTrue(read(PubBuddyActivity.fname).contains("Wine,l,2,"));
	}

	@Test
	public void flingUpTakesOrderBackButNeverBelowZero() throws Exception {
		write(PubBuddyActivity.fname, WINE);
		start();
		// The first upward fling lowers 1 to 0; the second finds 0 and leaves the same line, with
		// time 2000 untouched.
		fling(false, 0.6f);
		assertEquals("Wine,l,0,CZK,60.0,2000\n", read(PubBuddyActivity.fname));
		fling(false, 0.6f);
		assertEquals("Wine,l,0,CZK,60.0,2000\n", read(PubBuddyActivity.fname));
	}

	@Test
	public void tapSelectsDrinkAndShowsTimeSinceLastOrder() throws Exception {
		long fiveMinutesAgo = System.currentTimeMillis() - 5 * 60 * 1000;
		// A last order time five minutes back gives the toast its "5 minutes ago".
		write(PubBuddyActivity.fname, "Pilsner,l,2,CZK,45.0," + fiveMinutesAgo + "\n" + WINE);
		start();
		// Before any tap, the last of the two drinks is active.
		assertEquals(1, screen.getActiveDrink());
		press(screen, 10, rowY(0), false);
		assertEquals(0, screen.getActiveDrink());
		assertEquals("Pilsner 5 minutes ago", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressAsksBeforeRemovingDrink() throws Exception {
		write(PubBuddyActivity.fname, PILSNER + WINE);
		start();
		// Holding the touch raises a confirmation titled with the drink's name.
		press(screen, 10, rowY(0), true);
		// "No" stands on the positive button, "Yes" on the negative one
		click(question("Pilsner"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, screen.getDrinksCount());
		press(screen, 10, rowY(0), true);
		click(question("Pilsner"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, screen.getDrinksCount());
		// After removal, both fname and tmp.csv keep only the Wine line.
		assertEquals(WINE, read(PubBuddyActivity.fname));
		assertEquals(WINE, read("tmp.csv"));
	}

	@Test
	public void sumAddsTipAndTapBelowRowsShowsActionBar() throws Exception {
		write(PubBuddyActivity.fname, PILSNER + WINE);
		start();
		// With no stored settings, the expected text implies the tip is on at 10 percent: 150.00 +
		// 15.00 = 165.00.
		assertTrue(drawn().contains("150.00+15.00=165.00"));
		// Hiding the bar first means that its showing afterwards can only come from the tap.
		main.getActionBar().hide();
		// With two drinks, row 2 holds the sum, so row 3 lies below all rows.
		press(screen, 10, rowY(3), false);
		assertTrue(main.getActionBar().isShowing());
	}

	@Test
	public void clearSetsEveryCountToZero() throws Exception {
		write(PubBuddyActivity.fname, PILSNER + WINE);
		start();
		menu(R.id.itemClear);
		// Clear zeroes each count but keeps names, prices and last order times.
		assertEquals("Pilsner,l,0,CZK,45.0,1000\nWine,l,0,CZK,60.0,2000\n", read(PubBuddyActivity.fname));
		assertEquals(2, screen.getDrinksCount());
	}

	@Test
	public void deleteEmptiesListAndFiles() throws Exception {
		write(PubBuddyActivity.fname, PILSNER + WINE);
		start();
		menu(R.id.itemDelete);
		assertEquals(0, screen.getDrinksCount());
		// Delete leaves both files present but empty; Files.readAllBytes would throw on a missing
		// file.
		assertEquals("", read(PubBuddyActivity.fname));
		assertEquals("", read("tmp.csv"));
	}

	@Test
	public void settingsAreAppliedAndStored() throws Exception {
		// Fifteen orders of one drink, used at the end to crowd the name row.
		write(PubBuddyActivity.fname, "Pilsner,l,15,CZK,45.0,1000\n");
		// a narrow window, as in split screen
		RuntimeEnvironment.setQualifiers("w160dp");
		start();
		Intent request = menu(R.id.itemSettings);
		PubSettings settings = open(PubSettings.class, request);
		CheckBox tip = (CheckBox) settings.findViewById(R.id.cbTip);
		// The tip box starts checked, as no settings are stored.
		assertTrue(tip.isChecked());
		tip.setChecked(false);
		((EditText) settings.findViewById(R.id.edTip)).setText("15");
		((CheckBox) settings.findViewById(R.id.cbTime)).setChecked(false);
		((CheckBox) settings.findViewById(R.id.cbNumCounter)).setChecked(false);
		((RadioGroup) settings.findViewById(R.id.radioGroupColor)).check(R.id.radioBlack);
		// finish() ends the settings screen so answer() accepts its result. The values checked
		// below come from this round trip.
		settings.finish();
		answer(request, settings);
		assertFalse(screen.getTipEna());
		assertEquals(15.0, screen.getTipVal(), 0);
		SharedPreferences prefs = prefs();
		assertFalse(prefs.getBoolean("TipEnabled", true));
		// The tip text "15" is stored as the double's string, 15.0.
		assertEquals("15.0", prefs.getString("TipValue", null));
		assertFalse(prefs.getBoolean("TimeElapsed", true));
		// Unchecking the number counter selects the DRAW_LINES tally style, stored as an int; the
		// black radio button is stored as the string black.
		assertEquals(PubBuddyActivity.DRAW_LINES, prefs.getInt("LineDrawType", -1));
		assertEquals("black", prefs.getString("ColorScheme", null));
		// fifteen tally strokes leave the name no room: it shrinks to its ellipsis
		assertTrue(drawn().contains("..."));
	}

	@Test
	public void storesCurrentDrinksUnderNewPub() throws Exception {
		write(PubBuddyActivity.fname, PILSNER);
		start();
		// Row −1 is the pub name bar; a tap there opens PubManager without going through the menu.
		press(screen, 10, rowY(-1), false);
		Intent request = shadowOf(main).getNextStartedActivity();
		PubManager pubs = open(PubManager.class, request);
		((EditText) pubs.findViewById(R.id.edPubName)).setText("Red Lion");
		pubs.findViewById(R.id.buttonStore).performClick();
		pubs.finish();
		answer(request, pubs);
		// pubs_list.csv holds one "file,name" line per pub. Split on the comma, the first part is
		// the generated file name and the second the name with its newline.
		String[] stored = read("pubs_list.csv").split(",");
		assertEquals("Red Lion\n", stored[1]);
		// The new pub's file receives the current drinks, and the preferences point at it as the
		// active pub.
		assertEquals(PILSNER, read(stored[0]));
		assertEquals("Red Lion", prefs().getString("ActivePubName", null));
		assertEquals(stored[0], prefs().getString("ActivePubFile", null));
		assertTrue(drawn().contains("Red Lion"));
		// a pub stored under an empty name is listed when the screen opens again
		request = menu(R.id.itemSwitchPub);
		pubs = open(PubManager.class, request);
		((EditText) pubs.findViewById(R.id.edPubName)).setText("");
		pubs.findViewById(R.id.buttonStore).performClick();
		pubs.finish();
		answer(request, pubs);
		pubs = open(PubManager.class, menu(R.id.itemSwitchPub));
		// Red Lion plus the unnamed pub give two list rows.
		assertEquals(2, ((ListView) pubs.findViewById(R.id.lvPub)).getCount());
	}

	@Test
	public void picksStoredPubAfterConfirmation() throws Exception {
		write(PubBuddyActivity.fname, PILSNER);
		// Two pubs are listed, but only anchor.csv exists, holding Wine.
		write("pubs_list.csv", "anchor.csv,Anchor\nlion.csv,Red Lion\n");
		write("anchor.csv", WINE);
		start();
		Intent request = menu(R.id.itemSwitchPub);
		PubManager pubs = open(PubManager.class, request);
		ListView list = (ListView) pubs.findViewById(R.id.lvPub);
		// A click on row 0 raises the switch question titled Anchor.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The negative button cancels: PubManager stays open and nothing is loaded.
		click(question("Anchor"), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(pubs.isFinishing());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The positive button confirms and finishes PubManager with the pick.
		click(question("Anchor"), AlertDialog.BUTTON_POSITIVE);
		answer(request, pubs);
		assertEquals(1, screen.getDrinksCount());
		// The picked pub's drinks replace those in fname, so Pilsner gives way to Wine.
		assertEquals(WINE, read(PubBuddyActivity.fname));
		assertTrue(drawn().contains("Anchor"));
		assertEquals("anchor.csv", prefs().getString("ActivePubFile", null));
	}

	@Test
	public void longPressOnPubOnlyAsksToRemoveIt() throws Exception {
		write("pubs_list.csv", "anchor.csv,Anchor\nlion.csv,Red Lion\n");
		write("anchor.csv", WINE);
		write("lion.csv", PILSNER);
		write(PubBuddyActivity.fname, PILSNER);
		prefs().edit().putString("ActivePubName", "Red Lion").putString("ActivePubFile", "lion.csv").commit();
		start();
		Intent request = menu(R.id.itemSwitchPub);
		PubManager pubs = open(PubManager.class, request);
		ListView list = (ListView) pubs.findViewById(R.id.lvPub);
		View anchor = list.getChildAt(0);
		// A held touch on the first row, 10 px from its left edge and halfway down, raises the
		// remove question instead of the switch question.
		press(list, anchor.getLeft() + 10, anchor.getTop() + anchor.getHeight() / 2, true);
		AlertDialog remove = question("Anchor");
		assertEquals(pubs.getString(R.string.TextRemoveQuestion), shadowOf(remove).getMessage().toString());
		// Negative keeps the pub, and the list file is unchanged.
		click(remove, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("anchor.csv,Anchor\nlion.csv,Red Lion\n", read("pubs_list.csv"));
		press(list, anchor.getLeft() + 10, anchor.getTop() + anchor.getHeight() / 2, true);
		// Positive removes the line from pubs_list.csv and deletes the pub's file.
		click(question("Anchor"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("lion.csv,Red Lion\n", read("pubs_list.csv"));
		assertFalse(file("anchor.csv").exists());
		pubs.finish();
		answer(request, pubs);
		// the current pub keeps its own file: an order counted now reaches it
		assertEquals("lion.csv", prefs().getString("ActivePubFile", null));
		// Pilsner stood at 2 in lion.csv; the fling writes 3 there.
		fling(true, 0.6f);
		assertTrue(read("lion.csv").startsWith("Pilsner,l,3,"));
	}

	@Test
	public void removingCurrentPubLeavesTmpFile() throws Exception {
		write("pubs_list.csv", "lion.csv,Red Lion\n");
		prefs().edit().putString("ActivePubName", "Red Lion").putString("ActivePubFile", "lion.csv").commit();
		start();
		Intent request = menu(R.id.itemSwitchPub);
		PubManager pubs = open(PubManager.class, request);
		ListView list = (ListView) pubs.findViewById(R.id.lvPub);
		// The long-click listener is called directly, without a touch, to raise the remove
		// question for the only pub, which is the current one.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		click(question("Red Lion"), AlertDialog.BUTTON_POSITIVE);
		// an empty name returns the previous one
		((EditText) pubs.findViewById(R.id.edPubName)).setText("");
		pubs.finish();
		answer(request, pubs);
		// With its pub removed, the active file falls back to tmp.csv while the name stays.
		assertEquals("tmp.csv", prefs().getString("ActivePubFile", null));
		assertEquals("Red Lion", prefs().getString("ActivePubName", null));
	}

	@Test
	public void aboutShowsWhatTheAppIs() {
		start();
		DlgAbout about = open(DlgAbout.class, menu(R.id.itemAbout));
		// The first child under android.R.id.content is the TextView holding the about text.
		TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(main.getString(R.string.TextAbout), text.getText().toString());
	}

	@Test
	public void shareShowsReportAndSendsItAsText() throws Exception {
		write(PubBuddyActivity.fname, PILSNER + WINE);
		start();
		DlgReport report = open(DlgReport.class, menu(R.id.itemShare));
		// The report is the heading string followed by one "count x name" line per drink, in list
		// order.
		String text = main.getString(R.string.ReportText) + "\n2x Pilsner\n1x Wine\n";
		assertEquals(text, ((TextView) report.findViewById(R.id.tvReport)).getText().toString());
		report.findViewById(R.id.btnShare).performClick();
		// The share button starts a chooser, and the actual send intent travels inside it under
		// EXTRA_INTENT.
		Intent chooser = shadowOf(report).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void restartBringsDrinksPubAndSettingsBack() throws Exception {
		write(PubBuddyActivity.fname, PILSNER);
		start();
		fling(true, 0.6f);
		Intent request = menu(R.id.itemSettings);
		PubSettings settings = open(PubSettings.class, request);
		((CheckBox) settings.findViewById(R.id.cbTip)).setChecked(false);
		settings.finish();
		answer(request, settings);
		// Destroying and starting again shows that the state came back from files and preferences,
		// not from memory.
		controller.pause().stop().destroy();
		start();
		assertEquals(1, screen.getDrinksCount());
		assertFalse(screen.getTipEna());
		// The earlier fling raised Pilsner from 2 to 3, so 45.00 × 3 = 135.00.
		assertTrue(drawn().contains("45.00x3=135.00"));
	}

	// ---- rules the jobs rest on ----

	@Test
	public void emptyPriceBecomesZero() throws Exception {
		start();
		drinkDialog(menu(R.id.itemAdd), "Water", "");
		// An empty price field is written as 0.0.
		assertEquals("Water,l,0,CZK,0.0,0\n", read(PubBuddyActivity.fname));
	}

	@Test
	public void addStopsAtMaxItems() throws Exception {
		// new char[8] is eight NUL characters, each replaced by WINE, giving eight drink lines.
		write(PubBuddyActivity.fname, new String(new char[8]).replace("\0", WINE));
		start();
		drinkDialog(menu(R.id.itemAdd), "Pilsner", "45");
		// One more add fills the list to its limit.
		assertEquals(screen.getMaxItems(), screen.getDrinksCount());
		// At the limit, the add item starts no dialog, so no intent is recorded.
		assertNull(menu(R.id.itemAdd));
	}

	@Test
	public void unparsableTipBecomesTen() throws Exception {
		start();
		Intent request = menu(R.id.itemSettings);
		PubSettings settings = open(PubSettings.class, request);
		((EditText) settings.findViewById(R.id.edTip)).setText("ten");
		settings.finish();
		answer(request, settings);
		assertEquals(10.0, screen.getTipVal(), 0);
		assertEquals("10.0", prefs().getString("TipValue", null));
	}

	@Test
	public void flingOnEmptyListAsksForDrinkFirst() {
		start();
		fling(true, 0.6f);
		// With no drinks, a fling only shows a toast asking for a drink first and adds nothing.
		assertEquals(main.getString(R.string.TextAddItemFirst), ShadowToast.getTextOfLatestToast());
		assertEquals(0, screen.getDrinksCount());
	}
}
