/*
 * Inflates every layout file found under src/main/res/layout, relative to the working directory.
 * Each file name is mapped to its R.layout id by reflection, and the layout is inflated against a
 * throwaway FrameLayout parent without being attached.
 */
package com.cx.zhendanschool;

import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every layout of the app inflates under the app's theme, with every resource it refers to. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void everyLayoutInflates() throws ReflectiveOperationException {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            try {
                // A file with no matching R.layout field throws NoSuchFieldException, which the
                // method declares. Inflation errors are rethrown with the layout's name attached.
                assertNotNull(inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(context), false));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + name, e);
            }
        }
    }
}
