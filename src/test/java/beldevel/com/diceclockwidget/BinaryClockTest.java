/*
 * Tests draw times with BinaryClock into one 320 x 160 ARGB bitmap and then check pixels at fixed
 * spots. The draw helper renders a time and returns a 21 x 40 corner at x 0..20, y 55..94, which
 * is where the am/pm label sits. The column helper reads the centres of one column's four blocks
 * and counts a block as lit only when it is exactly red. Each draw overwrites the whole bitmap, so
 * every check reads the time drawn last.
 */
package beldevel.com.diceclockwidget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BinaryClockTest {
    // On 320 x 160 the hours' tens column spans x 22..59 and units x 69..106; the centres of the
    // blocks for bits 0 to 3 lie at y 144, 102, 60 and 18.
    private static final int TENS_X = 40, UNITS_X = 87;
    /**
     * Index i holds bit i, so the blocks run from the bottom up in the order of the arrays that
     * the tests compare against.
     */
    private static final int[] BIT_Y = {144, 102, 60, 18};

    private final Bitmap bitmap = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
    private final BinaryClock clock = new BinaryClock(0, 0, 320, 160);

    @Test
    public void blocksShowBitsLowestAtBottomWithTensLeftOfUnits() {
        // 19 has tens 1 (0001) and units 9 (1001), so the units light bits 0 and 3 and the tens
        // light only bit 0.
        draw(19, 0, 0);
        assertArrayEquals(new boolean[] {true, false, false, true}, column(UNITS_X));
        assertArrayEquals(new boolean[] {true, false, false, false}, column(TENS_X));
    }

    @Test
    public void amPmDropsHoursAboveTwelveAndLabelsButKeepsTheDayBar() {
        clock.setAmPm(true);
        int[] am = draw(1, 0, 0);
        int[] pm = draw(13, 0, 0);
        // In am/pm mode 13 shows as 1, so the tens column is dark and the units show 0001.
        assertArrayEquals(new boolean[] {false, false, false, false}, column(TENS_X));
        assertArrayEquals(new boolean[] {true, false, false, false}, column(UNITS_X));
        // The day bar still uses the 24-hour value, with its edge falling between x 172 and 174.
        assertEquals(Color.GREEN, bitmap.getPixel(172, 158));   // 13/24 of 321 px
        assertEquals(Color.WHITE, bitmap.getPixel(174, 158));
        assertTrue(Arrays.stream(pm).anyMatch(c -> c == Color.RED));
        // The am and pm label corners differ, and at 13 the label contains pure red.
        assertFalse(Arrays.equals(am, pm));
        // Noon draws the same label as 13, so 12 counts as pm, and its tens bit shows it stays 12
        // rather than 0.
        assertArrayEquals(pm, draw(12, 0, 0));
        assertArrayEquals(new boolean[] {true, false, false, false}, column(TENS_X));
    }

    @Test
    public void seasonalBlocksShowThePictureWithWhiteAsTheCellColour() {
        clock.setColorCell(Color.YELLOW);
        clock.setSeasonal(true);
        clock.createSeasonalBitmap(BitmapFactory.decodeResource(
                RuntimeEnvironment.getApplication().getResources(), R.raw.santaclaus_100_100));
        draw(19, 0, 0);
        // 19's lowest units block is lit, so it shows the picture's own pixel instead of red.
        assertEquals(0xFFC80000, bitmap.getPixel(UNITS_X, BIT_Y[0]));
        // A pixel that is white in the picture takes the cell colour.
        assertEquals(Color.YELLOW, bitmap.getPixel(70, 129));
        // Bit 1 of 9 is off, so that block shows plain cell colour.
        assertEquals(Color.YELLOW, bitmap.getPixel(UNITS_X, BIT_Y[1]));
    }

    /** Draws the time and returns the am/pm label's corner, left of the hours' columns. */
    private int[] draw(int hour, int minute, int second) {
        clock.doDraw(new Canvas(bitmap), hour, minute, second);
        int[] label = new int[21 * 40];
        // The stride of 21 packs the rows without gaps, so two corners with the same pixels give
        // equal arrays.
        bitmap.getPixels(label, 0, 21, 0, 55, 21, 40);
        return label;
    }

    private boolean[] column(int x) {
        boolean[] lit = new boolean[4];
        for (int bit = 0; bit < 4; bit++)
            lit[bit] = bitmap.getPixel(x, BIT_Y[bit]) == Color.RED;
        return lit;
    }
}
