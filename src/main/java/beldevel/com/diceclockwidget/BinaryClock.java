/*
 * Draws a three-column binary clock of hours, minutes and seconds onto a Canvas, with a
 * day-progress bar at the bottom and an optional am/pm label. The constructor and resize split the
 * bounds into three equal BinaryClockCell columns. Each setter stores its value and forwards it to
 * all three cells. doDraw(Canvas,long) converts epoch millis to local time and passes the fields
 * to doDraw(Canvas,int,int,int), which clears the canvas and repaints everything.
 */
package beldevel.com.diceclockwidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class BinaryClock  {

    private BinaryClockCell cell[];
    private int left,top,right,bottom;
    private int colorCell,colorDigit,colorDigitFrame,colorDay;
    private boolean isAmPm,isRandom,isSeasonal;
    private int cBound1,cBound2;


    public BinaryClock(int l,int t,int r,int b) {
        this.left   = l;
        this.top    = t;
        this.right  = r;
        this.bottom = b;
        this.colorCell       = Color.WHITE;
        this.colorDigit      = Color.RED;
        this.colorDigitFrame = Color.BLACK;
        this.colorDay        = Color.GREEN;
        this.isAmPm          = false;
        this.isRandom        = false;
        this.isSeasonal      = false;
        initCells();
    }

    /**
     * Lays out the cells right to left in equal thirds. Example: left 0 and right 1080 give
     * cellSizeX 1081/3 = 360, so the cells span 720..1080, 360..720 and 0..360, with cBound2 at
     * 721 and cBound1 at 361. New cells start with their own defaults, so colours and flags set
     * earlier must be set again after a resize.
     */
    private void initCells() {
        int cellSizeX;

        cell = new BinaryClockCell[3];
        // sizes
        cellSizeX = (right - left+1)/3;
        int r = this.right;
        cell[2] = new BinaryClockCell(r-cellSizeX,top,r,bottom);
        r = r - cellSizeX;
        cBound2 = r + 1;
        cell[1] = new BinaryClockCell(r-cellSizeX,top,r,bottom);
        r = r - cellSizeX;
        cBound1 = r + 1;
        cell[0] = new BinaryClockCell(r-cellSizeX,top,r,bottom);
    }

    public void setAmPm(boolean amPm) {
        isAmPm = amPm;
        for (int i=0; i<cell.length; i++)
            cell[i].setAmPm(amPm);
    }

    public void setRandom(boolean random) {
        isRandom = random;
        for (int i=0; i<cell.length; i++)
            cell[i].setRandom(random);
    }

    public void setSeasonal(boolean seasonal) {
        isSeasonal = seasonal;
        for (int i=0; i<cell.length; i++)
            cell[i].setSeasonal(seasonal);
    }
    public boolean isSeasonal() { return isSeasonal; }

    public void setColorCell(int c) {
        colorCell = c;
        for (int i=0; i<cell.length; i++)
            cell[i].setColorCell(c);
    }

    public void setColorDigit(int c) {
        colorDigit = c;
        for (int i=0; i<cell.length; i++)
            cell[i].setColorDigit(c);
    }

    public void setColorDigitFrame(int c) {
        colorDigitFrame = c;
        for (int i=0; i<cell.length; i++)
            cell[i].setColorDigitFrame(c);
    }

    public void setColorDay(int c) {
        colorDay = c;
    }


    public void resize(int l,int t,int r,int b) {
        this.left   = l;
        this.right  = r;
        this.top    = t;
        this.bottom = b;
        initCells();
    }

    public void doDraw(Canvas g, long time) {
        Calendar cal;
        int hour,minute,second;
        cal = new GregorianCalendar();
        cal.setTimeInMillis(time);
        hour   = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        second = cal.get(Calendar.SECOND);
        doDraw(g,hour,minute,second);
    }

    public void doDraw(Canvas g, int hour, int minute, int second) {
        int h;
        // In am/pm mode, hours 13..23 become 1..11, while 12 and 0 pass through unchanged.
        h = hour;
        if (isAmPm) {
            if (h > 12)
                h = h - 12;
        }
        // clear all
        g.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // draw cells
        cell[0].doDraw(g,h);
        cell[1].doDraw(g,minute);
        cell[2].doDraw(g,second);
        // draw dividerlines
        Paint p = new Paint();

        p.setColor(colorDigitFrame);
        g.drawLine(cBound2, top, cBound2 + 1, bottom, p);
        g.drawLine(cBound1, top, cBound1 + 1, bottom, p);

        // Uses the unconverted 24-hour value. Example: 12:00:00 gives 43200/86400 = 0.5, and with
        // sizex 1081 the bar is 540 px wide.
        float frac = (hour*3600+minute*60+second) / (24.f*60.f*60.f); // fraction of a day
        float sizex = (right-left+1);
        int w = (int)(sizex*frac);  // width of day block
        p.setColor(colorDay);
        // The bar height is 2% of the clock height, with a minimum of 2 px; a height of 540 gives
        // 10.8, truncated to 10.
        float fdh = (bottom-top)*0.02f;
        int dh = (int)fdh;
        if (dh < 2)
            dh = 2;
        g.drawRect(left,bottom-dh,left+w, bottom,p);

        // am/pm info
        if (isAmPm) {
            p.setColor(colorDigit);
            p.setTextSize((right-left)/12);
            // Picks the label from the original 24-hour value, so 12:xx shows pm even though h
            // stays 12.
            if (hour >= 12)
                g.drawText("pm", left,(bottom-top)/2, p);
            else
                g.drawText("am", left,(bottom-top)/2, p);
        }
    }


    public void createSeasonalBitmap(Bitmap sourceBm) {
        createSeasonalBitmapInternal(sourceBm,Color.WHITE);
    }

    /**
     * Scales the source to cell 0's digit size, which the other cells share because all three have
     * equal bounds. Only pixels exactly equal to colorToChange take the current cell colour, so
     * setColorCell must be called first. One Bitmap object is handed to all three cells.
     */
    private void createSeasonalBitmapInternal(Bitmap sourceBm, int colorToChange) {
        int w = cell[0].getDigitSizeX();
        int h = cell[0].getDigitSizeY();
        Bitmap bm = Bitmap.createScaledBitmap(sourceBm,w,h,false);
        for (int x=0; x<w; x++) {
            for (int y=0; y<h; y++) {
                int color = bm.getPixel(x,y);
                if (color == colorToChange)
                    bm.setPixel(x,y,colorCell);
            }
        }
        for (int i=0; i<3; i++)
            cell[i].setSeasonalBitmap(bm);
    }


}
