/*
 * Drives the account screens under Robolectric, from the launcher entry through account creation,
 * login, password recovery and password change. The helpers turn each intent an activity starts
 * into a real activity, so every test follows the app's own navigation. Account data is seeded
 * into and read back from the same preferences file the screens use. With nothing seeded, the
 * store starts empty in each test, which is why Login hands over to CreateAccount.
 */
package com.nordatia.vishalpatel.photolocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import android.support.v7.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** INTERNET is a normal permission: Android grants it at install. */
    @Before
    public void grantInternet() {
        // This runs before every test, so each activity built below already holds the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    /**
     * Starts from the activity the package's launcher intent names, so the tests begin where a
     * user tapping the icon would.
     */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the intent's component, so an implicit intent with no component, or
        // a null intent, fails here with a NullPointerException; the cast to T is unchecked and
        // only fails at the caller.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // layouts and listeners are ready when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T next(Activity from) throws Exception {
        // Takes the oldest intent the activity started that has not yet been consumed; if nothing
        // was started, open receives null and throws.
        return open(shadowOf(from).getNextStartedActivity());
    }

    static DataStorage storage() {
        // Writes through this object use the same file name the screens read from, so seeding here
        // stands in for an earlier session.
        return new DataStorage(RuntimeEnvironment.getApplication(), "photolocker_data");
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    static void pick(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // The spinner's selection callback is posted to the main looper, so it is idled for the
        // screen to see the new position before the next step.
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity activity, int id) {
        // performClick runs the click listener synchronously, so its effects can be asserted on
        // the next line.
        activity.findViewById(id).performClick();
    }

    /**
     * Seeds a complete account: name, password, question position 2 with its answer, and iscreated
     * set to 1.
     */
    static void saveAccount() {
        DataStorage storage = storage();
        storage.write("name", "Jane Doe");
        storage.write("password", "secret");
        storage.write("queposition", 2);
        storage.write("anssecque", "Beetle");
        storage.write("iscreated", 1);
    }

    /** The Dashboard's options menu, as the action bar holds it. */
    static Menu optionsMenu(Activity activity) {
        // Idling lets the posted menu creation finish before the toolbar's menu is read.
        ShadowLooper.idleMainLooper();
        // The appcompat action bar is a Toolbar, so its menu holds the items Dashboard inflated.
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    @Test
    public void startOpensCreateAccountOrWaitsWithSavedName() throws Exception {
        Activity login = launch();
        assertTrue(login instanceof Login);
        // With an empty store Login finishes itself straight away and starts CreateAccount.
        assertTrue(login.isFinishing());
        assertTrue(next(login) instanceof CreateAccount);

        saveAccount();
        login = launch();
        // Once iscreated is 1, Login stays open and shows the saved name.
        assertFalse(login.isFinishing());
        assertEquals("Jane Doe", ((TextView) login.findViewById(R.id.txtloginname)).getText().toString());
    }

    @Test
    public void createAccountSavesItAndOpensLogin() throws Exception {
        Activity create = next(launch());
        type(create, R.id.txtfullname, "Jane Doe");
        type(create, R.id.txtpassword, "secret");
        type(create, R.id.txtconfirmpassword, "secret");
        // Position 2 is the question the saved account is later compared against.
        pick(create, R.id.spnquetion, 2);
        type(create, R.id.txtanssecque, "Beetle");
        click(create, R.id.btncreate);

        assertTrue(create.isFinishing());
        Activity login = next(create);
        assertTrue(login instanceof Login);
        assertFalse(login.isFinishing());
        assertEquals("Jane Doe", ((TextView) login.findViewById(R.id.txtloginname)).getText().toString());
        DataStorage storage = storage();
        // Type 3 reads a String; type 1 below reads an int, boxed so assertEquals compares Integer
        // 2 with it.
        assertEquals("secret", storage.Read("password", 3));
        assertEquals(2, storage.Read("queposition", 1));
        assertEquals("Beetle", storage.Read("anssecque", 3));
    }

    @Test
    public void createAccountRejectsEachWrongField() throws Exception {
        Activity create = next(launch());
        // A three-letter name is refused, the password is left empty, the confirmation differs,
        // and no question or answer is given.
        type(create, R.id.txtfullname, "Jan");
        type(create, R.id.txtconfirmpassword, "other");
        click(create, R.id.btncreate);

        // Every field shows its own error after one tap, so validation does not stop at the first
        // failure.
        assertEquals("Enter full name", error(create, R.id.txtfullname));
        assertEquals("Enter password", error(create, R.id.txtpassword));
        assertEquals("Enter same password", error(create, R.id.txtconfirmpassword));
        assertEquals("Answer security question", error(create, R.id.txtanssecque));
        // Leaving the spinner at its first position counts as no question chosen, reported by
        // toast rather than a field error.
        assertEquals("select security question", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        // Read returns 0 for the unset flag, proving nothing was saved.
        assertEquals(0, storage().Read("iscreated", 1));
    }

    @Test
    public void loginWithSavedPasswordOpensDashboard() throws Exception {
        saveAccount();
        Activity login = launch();
        type(login, R.id.txtloginpass, "secret");
        click(login, R.id.btnlogin);
        assertTrue(login.isFinishing());
        assertTrue(next(login) instanceof Dashboard);
    }

    @Test
    public void loginWithWrongOrEmptyPasswordStays() throws Exception {
        saveAccount();
        Activity login = launch();
        type(login, R.id.txtloginpass, "wrong");
        click(login, R.id.btnlogin);
        assertEquals("Incorrect password", error(login, R.id.txtloginpass));
        // An empty password must also be refused; only its presence is checked, not the text.
        type(login, R.id.txtloginpass, "");
        click(login, R.id.btnlogin);
        assertNotNull(error(login, R.id.txtloginpass));
        assertFalse(login.isFinishing());
        // No activity was started by either failed attempt.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordWithRightAnswerSetsNewPassword() throws Exception {
        saveAccount();
        Activity login = launch();
        click(login, R.id.txtforgotpass);
        Activity forgot = next(login);
        assertEquals("Jane Doe", ((TextView) forgot.findViewById(R.id.txtfpname)).getText().toString());
        // The same question position and answer that saveAccount stored lead to the new-password
        // screen.
        pick(forgot, R.id.spnfpquetion, 2);
        type(forgot, R.id.txtfpanssecque, "Beetle");
        click(forgot, R.id.btnverify);
        assertTrue(forgot.isFinishing());

        Activity create = next(forgot);
        type(create, R.id.txtcreatepass, "fresh");
        type(create, R.id.txtcreateconfirmpass, "fresh");
        click(create, R.id.btnupdate);
        assertTrue(create.isFinishing());
        assertEquals("fresh", storage().Read("password", 3));
    }

    @Test
    public void forgotPasswordWithWrongQuestionOrAnswerShowsError() throws Exception {
        saveAccount();
        // Opened by class so the test skips Login; the right answer under the wrong question and
        // the wrong answer under the right question must both show the message.
        Activity forgot = open(new Intent(RuntimeEnvironment.getApplication(), ForgotPassword.class));
        View errormsg = forgot.findViewById(R.id.errormsg);
        pick(forgot, R.id.spnfpquetion, 1);
        type(forgot, R.id.txtfpanssecque, "Beetle");
        click(forgot, R.id.btnverify);
        assertEquals(View.VISIBLE, errormsg.getVisibility());
        pick(forgot, R.id.spnfpquetion, 2);
        type(forgot, R.id.txtfpanssecque, "Bug");
        click(forgot, R.id.btnverify);
        assertEquals(View.VISIBLE, errormsg.getVisibility());
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void newPasswordEmptyOrDifferentIsRefused() throws Exception {
        saveAccount();
        Activity create = open(new Intent(RuntimeEnvironment.getApplication(), CreatePassword.class));
        // With both fields empty, only the new-password error is asserted.
        click(create, R.id.btnupdate);
        assertEquals("Enter new password", error(create, R.id.txtcreatepass));
        type(create, R.id.txtcreatepass, "fresh");
        type(create, R.id.txtcreateconfirmpass, "other");
        click(create, R.id.btnupdate);
        assertEquals("Enter same password", error(create, R.id.txtcreateconfirmpass));
        assertFalse(create.isFinishing());
        // Neither refused attempt replaced the saved password.
        assertEquals("secret", storage().Read("password", 3));
    }

    @Test
    public void changePasswordFromDashboardMenu() throws Exception {
        saveAccount();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // The menu item is dispatched directly, as a tap on it would.
        dashboard.onOptionsItemSelected(optionsMenu(dashboard).findItem(R.id.mnuchangepass));
        Activity change = next(dashboard);
        assertEquals("Jane Doe", ((TextView) change.findViewById(R.id.txtcpname)).getText().toString());

        // A wrong current password shows the error text and leaves the stored password as it was.
        type(change, R.id.txtcppass, "wrong");
        type(change, R.id.txtcpnewpass, "fresh");
        type(change, R.id.txtcpconfirmpass, "fresh");
        click(change, R.id.btncppass);
        assertEquals(View.VISIBLE, change.findViewById(R.id.txtcperrormsg).getVisibility());
        assertEquals("secret", storage().Read("password", 3));

        // Only the current password changes; the new and confirm fields still hold the same value
        // from before.
        type(change, R.id.txtcppass, "secret");
        click(change, R.id.btncppass);
        assertEquals("fresh", storage().Read("password", 3));
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
    }

    @Test
    public void adsRunThroughTheStandInWithNoAdLoaded() throws Exception {
        saveAccount();
        // Login and Dashboard both inflate a real AdView for their ad slots.
        assertTrue(launch().findViewById(R.id.loginad) instanceof AdView);
        // pause() also runs the Dashboard's onPause with that view in place.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().pause().get();
        assertTrue(dashboard.findViewById(R.id.dashad) instanceof AdView);
    }
}
