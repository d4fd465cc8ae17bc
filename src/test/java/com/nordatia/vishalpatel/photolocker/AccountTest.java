package com.nordatia.vishalpatel.photolocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T next(Activity from) throws Exception {
        return open(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void startWithoutAccountOpensCreateAccount() throws Exception {
        Activity login = launch();
        assertTrue(login instanceof Login);
        assertTrue(login.isFinishing());
        assertTrue(next(login) instanceof CreateAccount);
    }

    @Test
    public void startWithAccountShowsName() throws Exception {
        DataStorage storage = new DataStorage(RuntimeEnvironment.getApplication(), "photolocker_data");
        storage.write("name", "Jane Doe");
        storage.write("iscreated", 1);
        Activity login = launch();
        assertFalse(login.isFinishing());
        assertEquals("Jane Doe", ((TextView) login.findViewById(R.id.txtloginname)).getText().toString());
    }
}
