package de.ixnevik.andabt1;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs under Robolectric and leaves no timer of the app behind.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @After
    public void stopTheApp() throws IllegalAccessException {
        TestPhone.stopApp();
    }
}
