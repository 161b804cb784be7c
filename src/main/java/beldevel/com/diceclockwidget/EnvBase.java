package beldevel.com.diceclockwidget;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class EnvBase {
    //---------------------------------------------------------------------------
    // other methods
    //---------------------------------------------------------------------------
    public static String getClockParameterFilename() { return "clockparameter.ser"; }
    /**
     * Relies on getAppDir ending in a slash, so the file name can be appended directly.
     */
    public static String getClockParameterFullName(Context context) { return getAppDir(context, "settings") + getClockParameterFilename(); }
    /// returns the external storage directory with a trailing forward slash or null if context is null
    public static String getExternalStorageDirectory(Context context){
        if(context == null)
            return null;
        File f = Environment.getExternalStorageDirectory();
        String result = f.getAbsolutePath();
        // Adds a trailing separator so callers can append a file name without checking.
        if(!result.endsWith("/") && !result.endsWith("\\"))
            result += "/";
        return result;
    }
    /// returns the app's data directory with a trailing forward slash or null if context is null
    public static String getAppDir(Context context, final String dirname){
        if(context == null)
            return null;
        String dname = dirname;
        // A null dirname falls back to "settings", the same directory getClockParameterFullName
        // uses.
        if(dname == null)
            dname = "settings";
        File f = context.getApplicationContext().getDir(dname, Context.MODE_PRIVATE);
        String result = f.getAbsolutePath();
        if(!result.endsWith("/") && !result.endsWith("\\"))
            result += "/";
        return result;
    }

    /// appends the String content to a file, returns success
    public static boolean appendToFile(String fname, String content) {
        BufferedWriter fout = null;
        try {
            // The second argument opens the file in append mode, so earlier content is kept.
            fout = new BufferedWriter(new FileWriter(fname, true));
            fout.write(content);
            fout.flush();
            fout.close();
            return true;
        }
        catch(Exception e) {
            closeQuietly(fout);
            return false;
        }
    }

    /// writes ClockParameter to a file, returns success
    public static boolean clockParameterToFile(String fname, ClockParameter cp) {
        FileOutputStream fout = null;
        try {
            // FileOutputStream replaces any existing file. writeObject throws if ClockParameter is
            // not serializable, which makes this return false.
            fout = new FileOutputStream(fname);
            ObjectOutputStream out = new ObjectOutputStream(fout);
            out.writeObject(cp);
            out.close();
            fout.close();
            return true;
        }
        catch(Exception e) {
            closeQuietly(fout);
            return false;
        }
    }
    /// reads a clock parameter object from a file.  Returns null on error.
    public static ClockParameter clockParameterFromFile(String fname) {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(fname);
            ObjectInputStream in = new ObjectInputStream(fin);
            // A missing file, unreadable data or an object of another type all throw here, so the
            // method returns null.
            ClockParameter cp = (ClockParameter) in.readObject();
            in.close();
            fin.close();
            return cp;
        }
        catch(Exception e) {
            closeQuietly(fin);
            return null;
        }
    }

    /// closes a file that was opened before a failure; null and errors from close are ignored,
    /// because the caller's result already tells of the failure
    private static void closeQuietly(Closeable c) {
        if(c != null) {
            try {
                c.close();
            }
            catch(Exception eio) {
            }
        }
    }

}
