package de.selvira.cubetto;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import de.selvira.cubetto.drawables.StringResources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void appNameIsPinnedAndResolves() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(StringResources.app_name, R.string.app_name);
        assertEquals("string", context.getResources().getResourceTypeName(StringResources.app_name));
        assertEquals("Cubetto", context.getString(StringResources.app_name));
    }
}
