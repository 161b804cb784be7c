/*
 * Lets the user set up the dice clock widget before it is placed, with clockParam as the one model
 * of all choices. onCreate sets a cancelled result and reads the widget id. onResume then builds
 * the preview, four rows of seven colour swatches, the RGB seek bars and three check boxes from
 * clockParam, which is loaded from the EnvBase file on the first resume. Swatch clicks, bar moves
 * and box toggles each write into clockParam, copy the value into binClock and redraw the preview
 * bitmap. colorFor picks which of the four colours the bars edit, and a swatch click both sets it
 * and moves the bars to that swatch. The add button writes clockParam back to the file, sends a
 * broadcast and returns RESULT_OK with the widget id.
 */
package beldevel.com.diceclockwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * The configuration screen for the {@link DiceClockWidgetProvider DiceClockWidgetProvider} AppWidget.
 */
public class DiceClockWidgetProviderConfigureActivity extends Activity {

    /**
     * Bitmap the preview is drawn into; resetBitmapAndDraw recycles it and puts a new one of the
     * same size here on each redraw, so an older reference to it does not stay valid.
     */
    private Bitmap imgBitmap;
    /**
     * Preview renderer; its colours and flags are copied from clockParam whenever one changes, so
     * both hold the same settings.
     */
    private BinaryClock binClock;
    private ImageView imgViewCell;
    /**
     * Solid swatch images, one per entry of buttonColors and in the same order; the digit, frame
     * and progress arrays below use the same indexing.
     */
    private Bitmap[] imgButtonCellBitmap;
    private ImageButton[] imgButtonCell;
    private Bitmap[] imgButtonDigitBitmap;
    private ImageButton[] imgButtonDigit;
    private Bitmap[] imgButtonFrameBitmap;
    private ImageButton[] imgButtonFrame;
    private Bitmap[] imgButtonProgressBitmap;
    private ImageButton[] imgButtonProgress;
    /**
     * The three bars give the red, green and blue channels of colorFromSeekBars, and all share
     * seekBarListener.
     */
    private SeekBar seekBarRed;
    private SeekBar seekBarGreen;
    private SeekBar seekBarBlue;
    private CheckBox cbAmPm;
    private CheckBox cbRandom;
    private CheckBox cbSeasonal;
    /**
     * The settings being edited; the field keeps them across resumes, and only the add button
     * writes them to the file.
     */
    private ClockParameter clockParam;

    /**
     * Shared-preferences file that holds the per-widget title strings used by the static helpers
     * below.
     */
    private static final String PREFS_NAME = "beldevel.com.diceclockwidget.DiceClockWidgetProvider";
    /**
     * Joined with a widget id to make one key per widget, e.g. id 7 gives appwidget_7.
     */
    private static final String PREF_PREFIX_KEY = "appwidget_";
    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID, in which
     * case onCreate ends the activity.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * This must not exceed the length of buttonColors or of any button id array, or the
     * swatch loops go out of bounds.
     */
    private int buttonColorCount = 7;
    /**
     * Last colour built from the bars, with alpha 0xFF; the handlers read it when they are called
     * with -1.
     */
    private int colorFromSeekBars = 0;
    /**
     * Only the values 0 to 3 are acted on by seekBarListener. Any other value makes bar moves change
     * nothing.
     */
    private int colorFor = 0; // 0 = cell, 1 = digit,
                              // 2 = frame, 3 = progress

    int colorLtBlue = Color.parseColor("#FF0099CC");
    // transparent, yellow, green, red, blue, white, dark
    int[] buttonColors = {Color.TRANSPARENT, Color.YELLOW, Color.GREEN, Color.RED, colorLtBlue,
            Color.WHITE, Color.BLACK};

    /**
     * Add button: saves the edited settings, sends the update broadcast and reports success to the
     * widget host.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final Context context = DiceClockWidgetProviderConfigureActivity.this;

            // Save ClockParameter to file
            EnvBase.clockParameterToFile(EnvBase.getClockParameterFullName(context), clockParam);

            // force broadcast event
            Intent dci = new Intent();
            // Implicit broadcast with a custom action and no extras, so it reaches only receivers
            // that filter for this action. The file is written before it goes out, so a receiver
            // that reads the file on this broadcast gets the new settings.
            dci.setAction("android.appwidget.action.THREADWORKER");
            context.sendBroadcast(dci);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // RESULT_OK with the id replaces the RESULT_CANCELED set in onCreate, so the host
            // keeps the widget.
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    // write the given text to a shared preference
    // make sure you remember the name of the shared preference, the key and the appWidgetId
    static void saveTitlePref(Context context, int appWidgetId, String text) {
        // apply returns before the value reaches disk, but later reads of this preferences file in
        // the same process see it at once.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, text);
        prefs.apply();
    }

    // read the prefix from the SharedPreferences object for this widget
    // if there is no preference saved, use the default text resource
    static String loadTitlePref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A null default tells a missing key apart from any stored string; an empty stored string
        // is returned as it is.
        String titleValue = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
        if (titleValue != null) {
            return titleValue;
        } else {
            return context.getString(R.string.appwidget_text);
        }
    }

    static void deleteTitlePref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Removes only this widget's key and keeps the titles of other widgets in the same file.
        prefs.remove(PREF_PREFIX_KEY + appWidgetId);
        prefs.apply();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        // The layout must be set before any findViewById; the views are wired later in onResume
        // through initComponents.
        setContentView(R.layout.dice_clock_widget_provider_configure);
        findViewById(R.id.add_button).setOnClickListener(mOnClickListener);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        // getExtras gives null when the intent has no extras, so the id stays invalid and the
        // check below ends the activity.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // The activity closes with the RESULT_CANCELED set above, so the placement is
            // cancelled.
            finish();
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A gray window background shows through the transparent parts of the preview and through
        // the transparent swatch.
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        // Runs on every resume: views are looked up, bitmaps and binClock are rebuilt and
        // listeners attached again, all from the current clockParam.
        initComponents();
    }

    private void initComponents() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Both sizes come from the screen width alone. For a 1080 px wide screen: sizeX 1080,
        // sizeY 540, preview 540 by 270 and each swatch 60 by 60.
        int sizeX = displaymetrics.widthPixels;
        int sizeY = displaymetrics.widthPixels / 2;

        // Must run first, because it creates clockParam, binClock and imgBitmap, which every
        // swatch, bar and check-box handler uses.
        initImageView(sizeX / 2, sizeY / 2);
        // Swatches use sizeX / 18 for both sides, so they are square.
        initCellButtons(sizeX / 18, sizeX / 18);
        initDigitButtons(sizeX / 18, sizeX / 18);
        initFrameButtons(sizeX / 18, sizeX / 18);
        initProgressButtons(sizeX / 18, sizeX / 18);
        // The bars must be found before setSeekBarProgress below moves them.
        initSeekBars();
        // colorFor is set before syncing the bars, so the listener callbacks this sync triggers
        // write to the cell colour. Otherwise they would go to whichever target was picked last.
        // This method runs again on every onResume. A transparent cell colour is left out of the
        // sync, as in handleOnClickListenerCell: the callbacks would replace it with opaque black.
        colorFor = 0; // cell of clock, set back to be save
        if(Color.alpha(clockParam.colorCell) != 0) setSeekBarProgress(clockParam.colorCell);
        // Runs last, since setChecked here can fire the box listeners, which need clockParam,
        // binClock and the preview.
        initCheckBoxes();
    }

    private void initSeekBars()
    {
        seekBarRed = findViewById(R.id.sbRed);
        seekBarGreen = findViewById(R.id.sbGreen);
        seekBarBlue = findViewById(R.id.sbBlue);
        seekBarRed.setOnSeekBarChangeListener(seekBarListener);
        seekBarGreen.setOnSeekBarChangeListener(seekBarListener);
        seekBarBlue.setOnSeekBarChangeListener(seekBarListener);
    }

    private void initImageView(int sizeX, int sizeY)
    {
        // Starts blank; the doDraw at the end of this method paints the first preview into it.
        imgBitmap = Bitmap.createBitmap(sizeX, sizeY, Bitmap.Config.ARGB_8888);
        // The clock is given the bitmap's full width and height, so it fills the preview.
        binClock = new BinaryClock(0, 0, imgBitmap.getWidth(), imgBitmap.getHeight());

        // Read ClockParameter from file once; a later resume keeps the unsaved choices
        if(clockParam == null) clockParam = EnvBase.clockParameterFromFile(EnvBase.getClockParameterFullName(this));
        // When the file read gives null, the defaults of a new ClockParameter are used instead.
        if(clockParam == null) {
            clockParam = new ClockParameter();
        }
        // Copies each stored setting into the new renderer; an int flag counts as on only when it
        // equals 1.
        binClock.setColorCell(clockParam.colorCell);
        binClock.setColorDigit(clockParam.colorDigit);
        binClock.setColorDigitFrame(clockParam.colorDigitFrame);
        binClock.setColorDay(clockParam.colorDay);
        binClock.setAmPm(clockParam.useAmPm == 1);
        binClock.setRandom(clockParam.useRandom == 1);
        binClock.setSeasonal(clockParam.useSeasonal == 1);

        imgViewCell = findViewById(R.id.imageViewCell);
        // A transparent background lets the window's gray show where the clock leaves pixels
        // clear.
        imgViewCell.setBackgroundColor(Color.TRANSPARENT);
        imgViewCell.setImageBitmap(imgBitmap);

        Canvas c = new Canvas(imgBitmap);

        binClock.doDraw(c, 12, 57, 53);
    }

    private void initCellButtons(int sizeX, int sizeY)
    {
        // Entry i is the button that shows and selects buttonColors[i].
        int[] id = {R.id.iBCell1, R.id.iBCell2, R.id.iBCell3, R.id.iBCell4,
                R.id.iBCell5, R.id.iBCell6, R.id.iBCell7};

        imgButtonCellBitmap = new Bitmap[buttonColorCount];
        imgButtonCell = new ImageButton[buttonColorCount];

        for(int i = 0; i < buttonColorCount; i++)
        {
            // Each swatch is one solid square in its colour; index 0 paints with transparent
            // colour, so its bitmap stays blank.
            imgButtonCellBitmap[i] = Bitmap.createBitmap(sizeX, sizeY, Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(imgButtonCellBitmap[i]);
            Paint p = new Paint();
            p.setColor(buttonColors[i]);

            c.drawRect(0, 0, sizeX, sizeY, p);

            imgButtonCell[i] = findViewById(id[i]);
            imgButtonCell[i].setImageBitmap(imgButtonCellBitmap[i]);
        }
        // Listener k passes index k to handleOnClickListenerCell, so the button order must match
        // buttonColors.
        imgButtonCell[0].setOnClickListener(imgButtonCellListener0);
        imgButtonCell[1].setOnClickListener(imgButtonCellListener1);
        imgButtonCell[2].setOnClickListener(imgButtonCellListener2);
        imgButtonCell[3].setOnClickListener(imgButtonCellListener3);
        imgButtonCell[4].setOnClickListener(imgButtonCellListener4);
        imgButtonCell[5].setOnClickListener(imgButtonCellListener5);
        imgButtonCell[6].setOnClickListener(imgButtonCellListener6);
    }

    private void initDigitButtons(int sizeX, int sizeY)
    {
        // Same layout as the cell row; clicks go to handleOnClickListenerDigit, which edits
        // clockParam.colorDigit.
        int[] id = {R.id.iBDigit1, R.id.iBDigit2, R.id.iBDigit3, R.id.iBDigit4,
                R.id.iBDigit5, R.id.iBDigit6, R.id.iBDigit7};

        imgButtonDigitBitmap = new Bitmap[buttonColorCount];
        imgButtonDigit = new ImageButton[buttonColorCount];

        for(int i = 0; i < buttonColorCount; i++)
        {
            imgButtonDigitBitmap[i] = Bitmap.createBitmap(sizeX, sizeY, Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(imgButtonDigitBitmap[i]);
            Paint p = new Paint();
            p.setColor(buttonColors[i]);

            c.drawRect(0, 0, sizeX, sizeY, p);

            imgButtonDigit[i] = findViewById(id[i]);
            imgButtonDigit[i].setImageBitmap(imgButtonDigitBitmap[i]);
        }
        imgButtonDigit[0].setOnClickListener(imgButtonDigitListener0);
        imgButtonDigit[1].setOnClickListener(imgButtonDigitListener1);
        imgButtonDigit[2].setOnClickListener(imgButtonDigitListener2);
        imgButtonDigit[3].setOnClickListener(imgButtonDigitListener3);
        imgButtonDigit[4].setOnClickListener(imgButtonDigitListener4);
        imgButtonDigit[5].setOnClickListener(imgButtonDigitListener5);
        imgButtonDigit[6].setOnClickListener(imgButtonDigitListener6);
    }

    private void initFrameButtons(int sizeX, int sizeY)
    {
        // Same layout as the cell row; clicks edit clockParam.colorDigitFrame.
        int[] id = {R.id.iBFrame1, R.id.iBFrame2, R.id.iBFrame3, R.id.iBFrame4,
                R.id.iBFrame5, R.id.iBFrame6, R.id.iBFrame7};

        imgButtonFrameBitmap = new Bitmap[buttonColorCount];
        imgButtonFrame = new ImageButton[buttonColorCount];

        for(int i = 0; i < buttonColorCount; i++)
        {
            imgButtonFrameBitmap[i] = Bitmap.createBitmap(sizeX, sizeY, Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(imgButtonFrameBitmap[i]);
            Paint p = new Paint();
            p.setColor(buttonColors[i]);

            c.drawRect(0, 0, sizeX, sizeY, p);

            imgButtonFrame[i] = findViewById(id[i]);
            imgButtonFrame[i].setImageBitmap(imgButtonFrameBitmap[i]);
        }
        imgButtonFrame[0].setOnClickListener(imgButtonFrameListener0);
        imgButtonFrame[1].setOnClickListener(imgButtonFrameListener1);
        imgButtonFrame[2].setOnClickListener(imgButtonFrameListener2);
        imgButtonFrame[3].setOnClickListener(imgButtonFrameListener3);
        imgButtonFrame[4].setOnClickListener(imgButtonFrameListener4);
        imgButtonFrame[5].setOnClickListener(imgButtonFrameListener5);
        imgButtonFrame[6].setOnClickListener(imgButtonFrameListener6);
    }

    private void initProgressButtons(int sizeX, int sizeY)
    {
        // Same layout as the cell row; clicks edit clockParam.colorDay.
        int[] id = {R.id.iBProgress1, R.id.iBProgress2, R.id.iBProgress3, R.id.iBProgress4,
                R.id.iBProgress5, R.id.iBProgress6, R.id.iBProgress7};

        imgButtonProgressBitmap = new Bitmap[buttonColorCount];
        imgButtonProgress = new ImageButton[buttonColorCount];

        for(int i = 0; i < buttonColorCount; i++)
        {
            imgButtonProgressBitmap[i] = Bitmap.createBitmap(sizeX, sizeY, Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(imgButtonProgressBitmap[i]);
            Paint p = new Paint();
            p.setColor(buttonColors[i]);

            c.drawRect(0, 0, sizeX, sizeY, p);

            imgButtonProgress[i] = findViewById(id[i]);
            imgButtonProgress[i].setImageBitmap(imgButtonProgressBitmap[i]);
        }
        imgButtonProgress[0].setOnClickListener(imgButtonProgressListener0);
        imgButtonProgress[1].setOnClickListener(imgButtonProgressListener1);
        imgButtonProgress[2].setOnClickListener(imgButtonProgressListener2);
        imgButtonProgress[3].setOnClickListener(imgButtonProgressListener3);
        imgButtonProgress[4].setOnClickListener(imgButtonProgressListener4);
        imgButtonProgress[5].setOnClickListener(imgButtonProgressListener5);
        imgButtonProgress[6].setOnClickListener(imgButtonProgressListener6);
    }

    private void initCheckBoxes()
    {
        cbAmPm = findViewById(R.id.cbAmPm);
        // The listener is set before setChecked, so a stored value that differs from the box's
        // current state fires it once, writing the same flag back and redrawing the preview.
        cbAmPm.setOnCheckedChangeListener(onCbAmPmListener);
        cbAmPm.setChecked(clockParam.useAmPm == 1);
        cbRandom = findViewById(R.id.cbRandom);
        cbRandom.setOnCheckedChangeListener(onCbRandomListener);
        cbRandom.setChecked(clockParam.useRandom == 1);
        cbSeasonal = findViewById(R.id.cbSeasonal);
        cbSeasonal.setOnCheckedChangeListener(onCbSeasonalListener);
        cbSeasonal.setChecked(clockParam.useSeasonal == 1);
    }

    /**
     * num is an index into buttonColors (0 to 6), or -1 to take the current seek-bar colour.
     */
    private void handleOnClickListenerCell(int num)
    {
        // Set first, so the bar callbacks fired further down send their colour back to the cell.
        colorFor = 0;

        // Example: num 3 stores Color.RED; num -1 stores the opaque colour the bars give right
        // now.
        clockParam.colorCell = num >= 0 ? buttonColors[num] : colorFromSeekBars;

        binClock.setColorCell(clockParam.colorCell);
        Canvas c = new Canvas(imgBitmap);
        binClock.doDraw(c, 12, 57, 53);

        // Index 0 (transparent) is left out of the seek-bar sync. Each setProgress that changes a
        // bar fires seekBarListener, which calls this handler again with -1 and an opaque colour
        // from the bars. Syncing for index 0 would replace the transparent choice with opaque
        // black.
        if(num >= 1) setSeekBarProgress(buttonColors[num]);

        // Redraws on a new blank bitmap, so the new colours are not painted over the old preview.
        resetBitmapAndDraw();
    }

    /**
     * num is an index into buttonColors (0 to 6), or -1 to take the current seek-bar colour.
     */
    private void handleOnClickListenerDigit(int num)
    {
        // From here on, bar moves edit the digit colour.
        colorFor = 1;

        clockParam.colorDigit = num >= 0 ? buttonColors[num] : colorFromSeekBars;

        binClock.setColorDigit(clockParam.colorDigit);
        Canvas c = new Canvas(imgBitmap);
        binClock.doDraw(c, 12, 57, 53);

        // Index 0 skips the sync, as for cells. Trace for num 3 with the bars at 0, 0, 0: red
        // moves to 255 and its callback stores 0xFFFF0000 through the -1 path, while green and
        // blue do not change and fire nothing, so the digit colour ends equal to Color.RED.
        if(num >= 1) setSeekBarProgress(buttonColors[num]);

        resetBitmapAndDraw();
    }

    /**
     * num is an index into buttonColors (0 to 6), or -1 to take the current seek-bar colour.
     */
    private void handleOnClickListenerFrame(int num)
    {
        // From here on, bar moves edit the frame colour.
        colorFor = 2;

        clockParam.colorDigitFrame = num >= 0 ? buttonColors[num] : colorFromSeekBars;

        binClock.setColorDigitFrame(clockParam.colorDigitFrame);
        Canvas c = new Canvas(imgBitmap);
        binClock.doDraw(c, 12, 57, 53);

        if(num >= 1) setSeekBarProgress(buttonColors[num]);

        resetBitmapAndDraw();
    }

    /**
     * num is an index into buttonColors (0 to 6), or -1 to take the current seek-bar colour.
     */
    private void handleOnClickListenerProgress(int num)
    {
        // colorFor 3 sends later bar moves here, where they set clockParam.colorDay.
        colorFor = 3;

        clockParam.colorDay = num >= 0 ? buttonColors[num] : colorFromSeekBars;

        binClock.setColorDay(clockParam.colorDay);
        Canvas c = new Canvas(imgBitmap);
        binClock.doDraw(c, 12, 57, 53);

        if(num >= 1) setSeekBarProgress(buttonColors[num]);

        resetBitmapAndDraw();
    }

    /**
     * Each swatch listener only forwards its fixed index; the seven in a row differ only in that
     * number.
     */
    View.OnClickListener imgButtonCellListener0 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerCell(0);
        }
    };

    View.OnClickListener imgButtonCellListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerCell(1);
        }
    };

    View.OnClickListener imgButtonCellListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerCell(2);
        }
    };

    View.OnClickListener imgButtonCellListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerCell(3);
        }
    };

    View.OnClickListener imgButtonCellListener4 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerCell(4);
        }
    };

    View.OnClickListener imgButtonCellListener5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerCell(5);
        }
    };

    View.OnClickListener imgButtonCellListener6 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerCell(6);
        }
    };

    /**
     * Digit row: index k selects buttonColors[k] for clockParam.colorDigit.
     */
    View.OnClickListener imgButtonDigitListener0 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerDigit(0);
        }
    };

    View.OnClickListener imgButtonDigitListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerDigit(1);
        }
    };

    View.OnClickListener imgButtonDigitListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerDigit(2);
        }
    };

    View.OnClickListener imgButtonDigitListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerDigit(3);
        }
    };

    View.OnClickListener imgButtonDigitListener4 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerDigit(4);
        }
    };

    View.OnClickListener imgButtonDigitListener5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerDigit(5);
        }
    };

    View.OnClickListener imgButtonDigitListener6 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerDigit(6);
        }
    };

    /**
     * Frame row: index k selects buttonColors[k] for clockParam.colorDigitFrame.
     */
    View.OnClickListener imgButtonFrameListener0 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerFrame(0);
        }
    };

    View.OnClickListener imgButtonFrameListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerFrame(1);
        }
    };

    View.OnClickListener imgButtonFrameListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerFrame(2);
        }
    };

    View.OnClickListener imgButtonFrameListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerFrame(3);
        }
    };

    View.OnClickListener imgButtonFrameListener4 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerFrame(4);
        }
    };

    View.OnClickListener imgButtonFrameListener5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerFrame(5);
        }
    };

    View.OnClickListener imgButtonFrameListener6 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerFrame(6);
        }
    };

    /**
     * Progress row: index k selects buttonColors[k] for clockParam.colorDay.
     */
    View.OnClickListener imgButtonProgressListener0 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerProgress(0);
        }
    };

    View.OnClickListener imgButtonProgressListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerProgress(1);
        }
    };

    View.OnClickListener imgButtonProgressListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerProgress(2);
        }
    };

    View.OnClickListener imgButtonProgressListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerProgress(3);
        }
    };

    View.OnClickListener imgButtonProgressListener4 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerProgress(4);
        }
    };

    View.OnClickListener imgButtonProgressListener5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerProgress(5);
        }
    };

    View.OnClickListener imgButtonProgressListener6 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnClickListenerProgress(6);
        }
    };

    /**
     * Every bar change, whether from the user or from setSeekBarProgress, rebuilds the colour from
     * all three bars and hands it to the current target.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Alpha is fixed at 0xFF, so colours set through the bars are always opaque and only
            // swatch 0 gives transparency. Each bar's progress is used directly as its channel
            // value.
            colorFromSeekBars = Color.argb(0xFF, seekBarRed.getProgress(), seekBarGreen.getProgress(),
                    seekBarBlue.getProgress());
            // colorFor holds one value, so at most one branch runs. The called handler gets -1, so
            // it never calls setSeekBarProgress and the chain of callbacks ends there.
            if(colorFor == 0) handleOnClickListenerCell(-1);
            if(colorFor == 1) handleOnClickListenerDigit(-1);
            if(colorFor == 2) handleOnClickListenerFrame(-1);
            if(colorFor == 3) handleOnClickListenerProgress(-1);
        }

        // Nothing is needed when a touch starts or ends, because the colour is applied on every
        // progress change.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Stores the box as a 1 or 0 flag, the form initImageView compares with 1, then redraws the
     * preview.
     */
    CompoundButton.OnCheckedChangeListener onCbAmPmListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                clockParam.useAmPm = 1;
            } else {
                clockParam.useAmPm = 0;
            }
            binClock.setAmPm(clockParam.useAmPm == 1);
            resetBitmapAndDraw();
        }
    };

    /**
     * Same pattern, for clockParam.useRandom.
     */
    CompoundButton.OnCheckedChangeListener onCbRandomListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                clockParam.useRandom = 1;
            } else {
                clockParam.useRandom = 0;
            }
            binClock.setRandom(clockParam.useRandom == 1);
            resetBitmapAndDraw();
        }
    };

    /**
     * Same pattern, for clockParam.useSeasonal.
     */
    CompoundButton.OnCheckedChangeListener onCbSeasonalListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                clockParam.useSeasonal = 1;
            } else {
                clockParam.useSeasonal = 0;
            }
            binClock.setSeasonal(clockParam.useSeasonal == 1);
            resetBitmapAndDraw();
        }
    };

    /**
     * Keeps the preview's size but gives binClock a new blank bitmap, so nothing from the previous
     * drawing remains.
     */
    private void resetBitmapAndDraw()
    {
        int w = imgBitmap.getWidth();
        int h = imgBitmap.getHeight();
        // Frees the old bitmap's pixel memory before a new one of the same width and height is
        // made.
        imgBitmap.recycle();
        imgBitmap = null;
        imgBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        imgViewCell.setImageBitmap(imgBitmap);
        Canvas c = new Canvas(imgBitmap);
        binClock.doDraw(c, 12, 57, 53);
    }

    /**
     * Moves the bars to a colour's channels and ignores its alpha. Each bar that changes fires
     * seekBarListener, so the colour is also written to the target chosen by colorFor.
     */
    private void setSeekBarProgress(int color)
    {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // Bars are set red, green, then blue; after the first, the listener sees a mix of new and
        // old channels, and only after the last does colorFromSeekBars match the opaque form of
        // the colour.
        seekBarRed.setProgress(red);
        seekBarGreen.setProgress(green);
        seekBarBlue.setProgress(blue);
    }
}
