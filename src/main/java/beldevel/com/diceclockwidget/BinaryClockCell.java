/*
 * Paints one two-digit value in binary-coded decimal inside its bounds. It draws a background
 * rectangle, then the ones digit as a column of four blocks at the right edge and the tens digit
 * as a second column to its left, with the lowest bit at the bottom. calculateDigitSizesAndSpaces
 * derives block and gap sizes from the bounds and must run again whenever the bounds change. In
 * seasonal mode, lit blocks show the shared seasonal bitmap, or a drawn tree when no bitmap has
 * been set.
 */
package beldevel.com.diceclockwidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BinaryClockCell {
    private boolean isAmPm,isRandom,isSeasonal;
    private int left,top,right,bottom;
    private int colorCell,colorDigit,colorDigitFrame;
    private int digitSizeX,digitSizeY;
    private int digitSpaceX,digitSpaceY;
    private Bitmap seasonalBitmap = null;

    public BinaryClockCell(int l,int t,int r,int b) {
        this.left   = l;
        this.top    = t;
        this.right  = r;
        this.bottom = b;
        this.colorCell       = Color.WHITE;
        this.colorDigit      = Color.RED;
        this.colorDigitFrame = Color.BLACK;
        this.isAmPm          = false;
        this.isRandom        = false;
        this.isSeasonal      = false;
        calculateDigitSizesAndSpaces();
    }

    public void setAmPm(boolean amPm) { isAmPm = amPm; }
    public void setRandom(boolean random) { isRandom = random; }
    public void setSeasonal(boolean seasonal) { isSeasonal = seasonal; }
    public void setSeasonalBitmap(Bitmap bm) { seasonalBitmap = bm; }
    public void setColorCell(int c) { colorCell = c; }
    public void setColorDigit(int c) { colorDigit = c; }
    public void setColorDigitFrame(int c) { colorDigitFrame = c; }

    public void resize(int l,int t,int r,int b) {
        this.left   = l;
        this.right  = r;
        this.top    = t;
        this.bottom = b;
        calculateDigitSizesAndSpaces();
    }

    public int getDigitSizeX() { return digitSizeX; }
    public int getDigitSizeY() { return digitSizeY; }

    /**
     * The height is split 80% over four blocks and 20% over three gaps; the width is split 70%
     * over two columns and 30% over three gaps. Example: a 361 x 541 cell gives digitSizeY 108,
     * digitSpaceY 36, digitSizeX 126 and digitSpaceX 36, all truncated.
     */
    private void calculateDigitSizesAndSpaces() {
        float sx,sy;
        float percentDigitsX,percentDigitsY;
        float percentSpacesX,percentSpacesY;

        sy = (bottom - top+1)/100.f;
        sx = (right - left+1)/100.f;
        percentDigitsX = 70.f; // 70%
        percentDigitsY = 80.f; // 80%
        percentSpacesX = 30.f; // 30%
        percentSpacesY = 20.f; // 20%

        float fy = (sy*percentDigitsY)/4.f;
        digitSizeY = (int)fy;
        fy = (sy*percentSpacesY)/3.f;
        digitSpaceY = (int)fy;
        float fx = (sx*percentDigitsX)/2.f;
        digitSizeX = (int)fx;
        fx = (sx*percentSpacesX)/3.f;
        digitSpaceX = (int)fx;
    }

    public void doDraw(Canvas g, int value) {
        // draw cell
        drawCell(g);
        // draw einer
        drawEiner(g,value);
        // draw zehner
        drawZehner(g,value);
    }

    private void drawCell(Canvas g) {
        Paint p = new Paint();
        p.setColor(colorCell);
        g.drawRect(left,top,right,bottom,p);
    }

    private void drawFrame(Canvas g) {
        Paint p = new Paint();
        p.setColor(colorDigitFrame);
        g.drawRect(left,top,right,bottom,p);
    }

    private void drawEiner(Canvas g, int value) {
        int einer = value % 10;
        drawValue(g,einer,right);
    }

    private void drawZehner(Canvas g, int value) {
        int zehner = value / 10;
        // The tens column ends one block width and one gap left of the right edge; with the
        // example sizes, that is right - 162.
        drawValue(g,zehner,right-digitSizeX-digitSpaceX*1);
    }

    private void drawValue(Canvas g, int value, int fromRightPos) {
        // The value is drawn as 4 bits, lowest bit at the bottom,
        // e.g. value = 9 -> draw = 1001
        int teiler;
        int digit;
        boolean digitOn[] = {false,false,false,false};
        // Extracts bits from 8 down to 1. Example: 9 yields the digits 1,0,0,1, setting digitOn[3]
        // and digitOn[0]. Only values 0..15 keep every digit at 0 or 1; here the tens are 0..5 and
        // the ones 0..9.
        int rest = value;
        teiler = 8;
        for (int i=3; i>=0; i--) {
            digit = rest / teiler;
            rest  = rest % teiler;
            if (digit == 1)
                digitOn[i] = true;
            teiler = teiler / 2;
        }
        // draw digits
        int x0,y0,x1,y1;
        x0 = fromRightPos-digitSizeX;
        x1 = fromRightPos;
        Paint p = new Paint();
        p.setColor(colorDigit);
        for (int i=0; i<=3; i++) {
            // Offsets are measured up from the bottom: block i spans i*(size+space) to that value
            // plus size. With size 108 and space 36, block 3 reaches 540, filling a cell 541
            // pixels high.
            y0 = i*1*digitSpaceY + digitSizeY*i + digitSizeY;
            y1 = i*1*digitSpaceY + digitSizeY*i;
            if (digitOn[i]) {
                // With random set but seasonal off, the else branch still falls through to the
                // plain rectangle below.
                if (!isRandom && !isSeasonal) {
                    g.drawRect(x0,bottom-y0,x1,bottom-y1,p);
                } else {
                    boolean done = false;
                    if (!done && isSeasonal) {
                        if (isXMasTime()) {
                            done = true;
                            if (seasonalBitmap != null) {
                                // The bitmap is drawn unscaled at the block's top-left corner;
                                // BinaryClock sizes it to the block size beforehand.
                                g.drawBitmap(seasonalBitmap,x0,bottom-y0,null);
                            } else {
                                int gr = Color.argb(255, 0, 128, 0);
                                int rd = Color.RED;
                                CanvasUtil.drawXMasTree(g, x0, bottom - y0, x1, bottom - y1, gr, rd);
                            }
                        }
                    }
                    if (!done) {
                        g.drawRect(x0,bottom-y0,x1,bottom-y1,p);
                    }
                }
            }
        }
    }

    private boolean isXMasTime() {
        return true;
    }


}
