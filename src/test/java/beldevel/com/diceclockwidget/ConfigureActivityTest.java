/*
 * Drives the configure activity for widget 5 and reads the preview bitmap, the swatch bitmaps,
 * three colour bars and three check boxes. A swatch gives its colour to one part of the clock
 * (cell, digit, frame or day bar) and moves the bars to that colour, except the transparent first
 * swatch, which leaves the bars where they are. The bars then recolour the part chosen last. The
 * add button saves a ClockParameter to the settings file, broadcasts a reload and returns the
 * widget id. Each test gets a fresh activity, but files written by the add button are read back
 * through EnvBase.
 */
package beldevel.com.diceclockwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigureActivityTest {
    // The preview is 160 x 80 and shows 12:57:53. CELL is a gap in the seconds cell, DIGIT the
    // lit lowest block of the seconds' units, FRAME the middle of the (smoothed) divider before
    // the seconds, PROGRESS the day bar.
    private static final int[] CELL = {114, 30}, DIGIT = {150, 70}, FRAME = {108, 40}, PROGRESS = {5, 79};
    /**
     * The default cell colour, which is also where the bars start.
     */
    private static final int LIGHT_BLUE = 0xFF0099CC;
    /**
     * PALETTE[i] is the colour of swatch i + 1 in every row, and 0 is the fully transparent first
     * swatch.
     */
    private static final int[] PALETTE = {0, Color.YELLOW, Color.GREEN, Color.RED, LIGHT_BLUE, Color.WHITE, Color.BLACK};

    /**
     * setup runs the activity through create, start and resume, and the widget id extra keeps it
     * from finishing at once.
     */
    private final ActivityController<DiceClockWidgetProviderConfigureActivity> controller = Robolectric.buildActivity(
            DiceClockWidgetProviderConfigureActivity.class,
            new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5)).setup();
    private final DiceClockWidgetProviderConfigureActivity screen = controller.get();

    @Test
    public void opensWithPreviewSwatchesBarsAndCheckBoxes() {
        Bitmap preview = preview();
        assertEquals(160, preview.getWidth());
        assertEquals(80, preview.getHeight());
        assertEquals(LIGHT_BLUE, pixel(CELL));
        assertEquals(Color.RED, pixel(DIGIT));
        // The frame is smoothed, so each channel only has to come within 4 of black.
        assertNear(Color.BLACK, pixel(FRAME));
        assertEquals(Color.GREEN, pixel(PROGRESS));
        for (String row : new String[] {"Cell", "Digit", "Frame", "Progress"})
            for (int i = 0; i < 7; i++) {
                // The swatch ids are built by name, from iBCell1 to iBProgress7.
                ImageView swatch = screen.findViewById(screen.getResources()
                        .getIdentifier("iB" + row + (i + 1), "id", screen.getPackageName()));
                assertEquals(PALETTE[i], ((BitmapDrawable) swatch.getDrawable()).getBitmap().getPixel(1, 1));
            }
        assertEquals(255, this.<SeekBar>view(R.id.sbRed).getMax());
        // The bars start on the default cell colour's red, green and blue.
        assertArrayEquals(new int[] {0x00, 0x99, 0xCC}, bars());
        assertFalse(this.<CheckBox>view(R.id.cbAmPm).isChecked());
        assertFalse(this.<CheckBox>view(R.id.cbRandom).isChecked());
        assertFalse(this.<CheckBox>view(R.id.cbSeasonal).isChecked());
    }

    @Test
    public void withoutWidgetIdItFinishesCanceled() {
        // With no widget id in the intent, create alone is enough to finish the activity with a
        // cancelled result.
        Activity activity = Robolectric.buildActivity(
                DiceClockWidgetProviderConfigureActivity.class, new Intent()).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void swatchColoursItsPartAndMovesTheBarsUnlessTransparent() {
        click(R.id.iBCell3);
        assertEquals(Color.GREEN, pixel(CELL));
        // iBCell3 is green, so the bars move to 0, 255, 0.
        assertArrayEquals(new int[] {0, 255, 0}, bars());
        click(R.id.iBFrame6);
        assertNear(Color.WHITE, pixel(FRAME));
        click(R.id.iBProgress5);
        assertEquals(LIGHT_BLUE, pixel(PROGRESS));
        // The bars follow the day bar's light blue swatch and no longer show the frame's white.
        assertArrayEquals(new int[] {0x00, 0x99, 0xCC}, bars());
        click(R.id.iBDigit1);
        assertEquals(Color.GREEN, pixel(DIGIT));   // a transparent block shows the cell
        // The transparent digit swatch leaves the bars on the last colour they showed.
        assertArrayEquals(new int[] {0x00, 0x99, 0xCC}, bars());
    }

    @Test
    public void resumeKeepsATransparentCellWhileTheBarsShowAnotherPart() {
        click(R.id.iBCell1);
        click(R.id.iBDigit2);
        controller.pause().resume();
        // After pause and resume the cell stays transparent, even though the bars were showing the
        // digit's yellow.
        assertEquals(0, pixel(CELL));
    }

    @Test
    public void seekBarsColourThePartChosenLast() {
        click(R.id.iBDigit2);
        // iBDigit2 is yellow, giving 255, 255, 0 on the bars.
        assertArrayEquals(new int[] {255, 255, 0}, bars());
        this.<SeekBar>view(R.id.sbBlue).setProgress(128);
        // Setting blue to 128 turns the digit from 0xFFFFFF00 into 0xFFFFFF80 while the cell keeps
        // its own colour.
        assertEquals(0xFFFFFF80, pixel(DIGIT));
        assertEquals(LIGHT_BLUE, pixel(CELL));
    }

    @Test
    public void checkBoxesChangePreviewAndSettings() {
        // With equal false this counts pixels that are not light blue, so zero means the label box
        // at x 2..11, y 28..43 is plain cell colour.
        assertEquals(0, countPixels(2, 28, 12, 44, LIGHT_BLUE, false));
        click(R.id.cbAmPm);
        assertTrue("pm label", countPixels(2, 28, 12, 44, LIGHT_BLUE, false) > 0);
        click(R.id.cbSeasonal);
        assertTrue("tree on lit block", countPixels(142, 64, 160, 78, 0xFF008000, true) > 0);
        click(R.id.cbRandom);
        click(R.id.add_button);
        ClockParameter saved = EnvBase.clockParameterFromFile(EnvBase.getClockParameterFullName(screen));
        // The saved file stores each check box as 1 when it is ticked.
        assertArrayEquals(new int[] {1, 1, 1}, new int[] {saved.useAmPm, saved.useRandom, saved.useSeasonal});
    }

    @Test
    public void addSavesSettingsSendsReloadAndReturnsTheWidget() {
        click(R.id.iBCell3);
        click(R.id.add_button);
        assertEquals(Color.GREEN, EnvBase.clockParameterFromFile(EnvBase.getClockParameterFullName(screen)).colorCell);
        // The first recorded broadcast is the reload that the running clock listens for.
        assertEquals("android.appwidget.action.THREADWORKER",
                shadowOf(screen.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result intent carries the widget id that the activity was opened with.
        assertEquals(5, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backReturnsCanceled() {
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    private Bitmap preview() {
        return ((BitmapDrawable) this.<ImageView>view(R.id.imageViewCell).getDrawable()).getBitmap();
    }

    private int pixel(int[] at) {
        return preview().getPixel(at[0], at[1]);
    }

    private static void assertNear(int expected, int actual) {
        // Each pass compares one byte (blue, green, red, then alpha) and allows a difference of at
        // most 4, so 0xFF000000 against 0xFF030303 passes.
        for (int shift = 0; shift < 32; shift += 8)
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) <= 4);
    }

    /** Pixels in the box that are (or, with equal false, are not) of the given colour. */
    private int countPixels(int left, int top, int right, int bottom, int color, boolean equal) {
        Bitmap preview = preview();
        int count = 0;
        // Right and bottom are exclusive.
        for (int x = left; x < right; x++)
            for (int y = top; y < bottom; y++)
                if ((preview.getPixel(x, y) == color) == equal)
                    count++;
        return count;
    }

    private int[] bars() {
        return new int[] {this.<SeekBar>view(R.id.sbRed).getProgress(),
                this.<SeekBar>view(R.id.sbGreen).getProgress(), this.<SeekBar>view(R.id.sbBlue).getProgress()};
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private <T> T view(int id) {
        return (T) screen.findViewById(id);
    }
}
