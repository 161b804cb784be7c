/*
 * Serializable settings record that the widget provider loads from a file and applies to the
 * binary clock. The four colours are ARGB ints. The provider treats each use* flag as on when it
 * is non-zero, except that useSeasonal loads its initial picture only when it equals exactly 1.
 * The provider does not read useXMas or the reserve fields.
 */
package beldevel.com.diceclockwidget;

import android.graphics.Color;

import java.io.Serializable;

public class ClockParameter implements Serializable {
    public int colorCell;
    public int colorDigit;
    public int colorDigitFrame;
    public int colorDay;
    public int useAmPm;
    public int useXMas;
    public int useRandom;
    public int useSeasonal;
    public int reserve1;
    public int reserve2;
    public int reserve3;
    public int reserve4;
    public int reserve5;
    public int reserve6;
    public int reserve7;
    public int reserve8;
    public int reserve9;
    public int reserve10;
    public int reserve11;
    public int reserve12;
    public int reserve13;
    public int reserve14;
    public int reserve15;
    public int reserve16;
    public int reserve17;
    public int reserve18;
    public int reserve19;
    public int reserve20;

    public ClockParameter() {
        resetToDefault();
    }

    /**
     * Also run by the constructor, so a fresh instance, which the provider uses when loading
     * returns null, holds these defaults: all flags off and every reserve zero.
     */
    public void resetToDefault() {
        colorCell        = Color.parseColor("#FF0099CC");
        colorDigit       = Color.RED;
        colorDigitFrame  = Color.BLACK;
        colorDay         = Color.GREEN;
        useAmPm          = 0;
        useXMas          = 0;
        useRandom        = 0;
        useSeasonal      = 0;
        reserve1               = 0;
        reserve2               = 0;
        reserve3               = 0;
        reserve4               = 0;
        reserve5               = 0;
        reserve6               = 0;
        reserve7               = 0;
        reserve8               = 0;
        reserve9               = 0;
        reserve10              = 0;
        reserve11              = 0;
        reserve12              = 0;
        reserve13              = 0;
        reserve14              = 0;
        reserve15              = 0;
        reserve16              = 0;
        reserve17              = 0;
        reserve18              = 0;
        reserve19              = 0;
        reserve20              = 0;
    }

}
