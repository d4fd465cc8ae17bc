/*
 * Tests the Dashboard's folder list, where each folder is a directory under Common.getPath(). A
 * test first creates directories on disk, then opens the Dashboard and answers its storage
 * permission request by calling the result callback directly. Rows are read from the laid-out
 * ListView by name. Create and rename go through a name dialog; delete goes through a long-press
 * context menu. The share, feedback and more-apps actions are checked through the intents they
 * start.
 */
package com.nordatia.vishalpatel.photolocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Both permissions are answered together, one result for each, in this order.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Opens the Dashboard and answers its storage permission request as the user would. */
    static Dashboard dashboard(boolean grant) {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Drops anything started during setup, so a later getNextStartedActivity returns only what
        // the test itself triggered.
        shadowOf(dashboard).clearNextStartedActivities();
        int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (grant) {
            // On a grant the shadow application also holds the permissions, so later permission
            // checks agree with the result passed to the callback.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        // The callback is invoked as the system would invoke it after the user answers the dialog.
        dashboard.onRequestPermissionsResult(100, STORAGE, new int[]{answer, answer});
        // Lets any list refresh that the callback posted run before the test looks at rows.
        ShadowLooper.idleMainLooper();
        return dashboard;
    }

    static ListView list(Dashboard dashboard) {
        // getChildCount counts only laid-out rows, so pending layout is idled first.
        ShadowLooper.idleMainLooper();
        return dashboard.findViewById(R.id.lstcontainer);
    }

    /**
     * Joins row names with single spaces in child order; for Family and Trips this gives "Family
     * Trips", and with no rows it gives "".
     */
    static String rows(Dashboard dashboard) {
        ListView list = list(dashboard);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.txtfoldername2)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * Returns the first row whose name matches exactly; a missing name fails the test with an
     * AssertionError naming it.
     */
    static View row(Dashboard dashboard, String name) {
        ListView list = list(dashboard);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.txtfoldername2)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Long presses a folder row and picks an item of the context menu that opens. */
    static void contextMenu(Dashboard dashboard, String folder, int item) {
        // performLongClick returns true only if a long-click handler consumed the press, so this
        // also asserts that a menu was offered.
        assertTrue(row(dashboard, folder).performLongClick());
        // The context menu appears as a framework AlertDialog, unlike the support-library name
        // dialog used in answer. Position 0 renames and position 1 deletes.
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(items).performItemClick(item);
        ShadowLooper.idleMainLooper();
    }

    /** Types a name into the open folder name dialog and taps Ok. */
    static void answer(String name) {
        // The latest dialog must be the support AlertDialog holding the folder name field, or the
        // cast fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtfoldername)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void menu(Dashboard dashboard, int item) {
        // Reuses AccountTest's helper, which idles the looper before reading the toolbar menu.
        dashboard.onOptionsItemSelected(AccountTest.optionsMenu(dashboard).findItem(item));
        ShadowLooper.idleMainLooper();
    }

    static File folder(String name) {
        File folder = new File(Common.getPath(), name);
        // mkdir makes only the last level and returns false if the directory already exists; the
        // result is ignored.
        folder.mkdir();
        return folder;
    }

    @Test
    public void listsFoldersOnceStorageIsGranted() {
        folder("Family");
        folder("Trips");
        Dashboard dashboard = dashboard(true);
        // Exactly two rows appear and the no-folder message is hidden.
        assertEquals(2, list(dashboard).getChildCount());
        assertTrue(rows(dashboard).contains("Family"));
        assertTrue(rows(dashboard).contains("Trips"));
        assertEquals(View.GONE, dashboard.findViewById(R.id.txtmsg).getVisibility());
    }

    @Test
    public void refusalShowsToastAndNoFolderShowsMessage() {
        File family = folder("Family");
        Dashboard refused = dashboard(false);
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
        // Refusing the permission lists nothing, even though Family exists on disk.
        assertEquals(0, list(refused).getChildCount());
        ShadowToast.reset();
        // Empty permission and result arrays are treated as a refusal too.
        refused.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
        // With the only folder removed, a granted Dashboard shows its no-folder message.
        assertTrue(family.delete());
        Dashboard dashboard = dashboard(true);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.txtmsg).getVisibility());
    }

    @Test
    public void unavailableStorageShowsNoFolderMessage() throws Exception {
        // A plain file takes the name Android at the storage root. The Dashboard then shows its
        // no-folder message, and a PhotoContainer for Family shows its add-image hint.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android").createNewFile());
        Dashboard dashboard = dashboard(true);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.txtmsg).getVisibility());
        Intent open = new Intent(dashboard, PhotoContainer.class).putExtra("foldername", "Family");
        PhotoContainer container = Robolectric.buildActivity(PhotoContainer.class, open).setup().get();
        assertEquals(View.VISIBLE, container.findViewById(R.id.txtaddimage).getVisibility());
    }

    @Test
    public void createFolderFromMenu() {
        Dashboard dashboard = dashboard(true);
        menu(dashboard, R.id.mnucreatefolder);
        answer("Family");
        // The dialog creates a real directory, and the list shows it at once with the message
        // hidden.
        assertTrue(new File(Common.getPath(), "Family").isDirectory());
        assertEquals("Family", rows(dashboard));
        assertEquals(View.GONE, dashboard.findViewById(R.id.txtmsg).getVisibility());
    }

    @Test
    public void createFolderRefusesEmptyOrExistingName() {
        folder("Family");
        Dashboard dashboard = dashboard(true);
        menu(dashboard, R.id.mnucreatefolder);
        // A name of only spaces counts as empty.
        answer("  ");
        assertEquals("folder name not provided", ShadowToast.getTextOfLatestToast());
        menu(dashboard, R.id.mnucreatefolder);
        answer("Family");
        assertEquals("folder already exist", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt added a row.
        assertEquals("Family", rows(dashboard));
    }

    @Test
    public void renameFolderFromContextMenu() {
        folder("Family");
        folder("Trips");
        Dashboard dashboard = dashboard(true);
        // Item 0 renames: the directory is renamed on disk and in the list.
        contextMenu(dashboard, "Trips", 0);
        answer("Holidays");
        assertTrue(new File(Common.getPath(), "Holidays").isDirectory());
        assertFalse(new File(Common.getPath(), "Trips").exists());
        assertTrue(rows(dashboard).contains("Holidays"));
        assertFalse(rows(dashboard).contains("Trips"));

        contextMenu(dashboard, "Family", 0);
        // An empty new name is refused and the folder stays as it was.
        answer("");
        assertEquals("folder name not provided", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Common.getPath(), "Family").isDirectory());
    }

    @Test
    public void deleteFoldersUntilNoneIsLeft() throws Exception {
        File family = folder("Family");
        folder("Trips");
        // A file inside Family shows that delete removes a folder together with its contents.
        assertTrue(new File(family, "a.jpg").createNewFile());
        Dashboard dashboard = dashboard(true);
        contextMenu(dashboard, "Family", 1);
        assertFalse(family.exists());
        assertEquals("Trips", rows(dashboard));

        contextMenu(dashboard, "Trips", 1);
        // After both deletes the root holds nothing and the no-folder message returns.
        assertEquals(0, Common.getPath().list().length);
        assertEquals("", rows(dashboard));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.txtmsg).getVisibility());
    }

    @Test
    public void shareButtonSendsStoreLink() {
        Dashboard dashboard = dashboard(true);
        // The share button sends plain text carrying the store link with this app's package id.
        dashboard.findViewById(R.id.fabshare).performClick();
        Intent sent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.nordatia.vishalpatel.photolocker"));
    }

    @Test
    public void sendFeedbackOpensEmailChooser() {
        Dashboard dashboard = dashboard(true);
        menu(dashboard, R.id.mnusendfeedback);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a mailto SENDTO intent as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void moreAppsOpensPublisherPage() throws Exception {
        Dashboard dashboard = dashboard(true);
        menu(dashboard, R.id.mnumoreapp);
        // The menu starts MoreApps, which immediately starts the store view and finishes.
        MoreApps moreApps = AccountTest.next(dashboard);
        Intent store = shadowOf(moreApps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("developer?id="));
        assertTrue(moreApps.isFinishing());
    }
}
