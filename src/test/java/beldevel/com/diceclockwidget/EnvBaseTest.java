/*
 * Tests EnvBase's file helpers inside the Robolectric application: where the settings file lives,
 * writing and reading a ClockParameter, reading a missing or non-serialized file as null,
 * appending text, and the directory helpers with and without a context.
 */
package beldevel.com.diceclockwidget;

import android.app.Application;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EnvBaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsRoundTripInTheSettingsDirectory() {
        String name = EnvBase.getClockParameterFullName(app);
        assertTrue(name, name.endsWith("app_settings/clockparameter.ser"));
        ClockParameter param = new ClockParameter();
        param.colorDay = Color.BLUE;
        param.useRandom = 1;
        assertTrue(EnvBase.clockParameterToFile(name, param));
        ClockParameter read = EnvBase.clockParameterFromFile(name);
        assertEquals(Color.BLUE, read.colorDay);
        assertEquals(1, read.useRandom);
        // A field left unset comes back with the ClockParameter default cell colour.
        assertEquals(0xFF0099CC, read.colorCell);
    }

    @Test
    public void missingOrBrokenFileReadsAsNullAndAppendKeepsText() throws Exception {
        String dir = EnvBase.getAppDir(app, "settings");
        assertNull(EnvBase.clockParameterFromFile(dir + "missing.ser"));
        assertTrue(EnvBase.appendToFile(dir + "broken.ser", "not "));
        // Two appends join their text with nothing between them.
        assertTrue(EnvBase.appendToFile(dir + "broken.ser", "serialized"));
        assertEquals("not serialized", new String(Files.readAllBytes(Paths.get(dir + "broken.ser"))));
        // A file holding plain text instead of a serialized object reads as null, just as a
        // missing file does.
        assertNull(EnvBase.clockParameterFromFile(dir + "broken.ser"));
    }

    @Test
    public void directoriesEndInASlashAndNeedAContext() {
        // A null directory name gives the settings directory.
        assertEquals(EnvBase.getAppDir(app, "settings"), EnvBase.getAppDir(app, null));
        assertTrue(EnvBase.getAppDir(app, "settings").endsWith("/"));
        assertTrue(EnvBase.getExternalStorageDirectory(app).endsWith("/"));
        // Without a context both directory helpers return null.
        assertNull(EnvBase.getAppDir(null, "settings"));
        assertNull(EnvBase.getExternalStorageDirectory(null));
    }
}
