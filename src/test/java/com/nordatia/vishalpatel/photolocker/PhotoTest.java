/*
 * Tests the photo grid of a locked folder, adding photos through the multiple-image picker,
 * deleting, unhiding and the full-screen pager. Photos are copies of a real PNG so that Glide can
 * decode them, and awaitLoaded polls until a decoded image has been set. Picker results are
 * parceled and delivered between pause and resume, as they arrive on a device. Folders are opened
 * by tapping their Dashboard row, so each test follows the real intent path.
 */
package com.nordatia.vishalpatel.photolocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /** A real PNG file: the app's own placeholder art. */
    static File image(File folder, String name) throws Exception {
        // mkdirs creates missing parents, such as the DCIM Camera path.
        folder.mkdirs();
        File file = new File(folder, name);
        // The source path is relative to the JVM working directory, and Files.copy throws if the
        // target name already exists.
        Files.copy(new File("src/main/res/drawable/image_placeholder.png").toPath(), file.toPath());
        return file;
    }

    static File family(int photos) throws Exception {
        File folder = new File(Common.getPath(), "Family");
        folder.mkdir();
        for (int i = 0; i < photos; i++) {
            // Files are named photo0.png, photo1.png, and so on, up to photos minus one.
            image(folder, "photo" + i + ".png");
        }
        return folder;
    }

    /** Taps the folder's row on the Dashboard and opens the PhotoContainer that it starts. */
    static ActivityController<PhotoContainer> open() {
        // dashboard(true) has already cleared earlier started activities, so the next started
        // intent is the one the row tap produced.
        Dashboard dashboard = DashboardTest.dashboard(true);
        DashboardTest.row(dashboard, "Family").performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // The controller is returned so tests can later pause, resume or recreate the container.
        return Robolectric.buildActivity(PhotoContainer.class, intent).setup();
    }

    static GridView grid(Activity container) {
        ShadowLooper.idleMainLooper();
        return container.findViewById(R.id.grdphoto);
    }

    static ImageView photo(Activity container, int position) {
        // The child index matches the adapter position here because the grid starts at the top and
        // every test photo fits on screen.
        return grid(container).getChildAt(position).findViewById(R.id.imgphoto);
    }

    static boolean marked(Activity container, int position) {
        // A selected cell carries a foreground drawable on its FrameLayout; null means it is not
        // selected.
        return ((FrameLayout) grid(container).getChildAt(position)).getForeground() != null;
    }

    static void awaitLoaded(ImageView image) throws Exception {
        // At most 100 rounds: each sleeps 20 ms of real time for Glide's background decode, then
        // advances the paused main looper 50 ms so posted results and fades run, about 2 s of
        // waiting in the worst case.
        for (int i = 0; i < 100 && !loaded(image.getDrawable()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(loaded(image.getDrawable()));
    }

    static boolean loaded(Drawable drawable) {
        if (drawable instanceof TransitionDrawable) {
            // A crossfade wraps the old and new images in a TransitionDrawable; layer 1 is the
            // incoming image.
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        // Only a GlideDrawable counts as loaded.
        return drawable instanceof GlideDrawable;
    }

    /** The intent as the system hands it on: written to a parcel and read back in the app. */
    static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        // Writing and reading back the intent exercises the Parcelable code of every extra, not
        // just the objects in memory.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without this class loader, custom Parcelable extras such as Photo or Image could not be
        // resolved when the extras are read.
        copy.setExtrasClassLoader(PhotoTest.class.getClassLoader());
        return copy;
    }

    static File gallery(String folder) {
        return Environment.getExternalStoragePublicDirectory(folder);
    }

    /** Taps the add button, ticks the named images in the picker and taps Done (or, with none, goes back). */
    static void pick(ActivityController<PhotoContainer> controller, String... names) {
        PhotoContainer container = controller.get();
        container.findViewById(R.id.fabaddpics).performClick();
        Intent request = shadowOf(container).getNextStartedActivity();
        // The add button asks the picker for a limit of 100 images.
        assertEquals(100, request.getIntExtra("limit", 0));
        ActivityController<AlbumSelectActivity> picker = Robolectric.buildActivity(AlbumSelectActivity.class, request).setup();
        // The picker's layout is walked by position: child 1 of its root is the album list and
        // child 0 is the Done control.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.get().findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        for (String name : names) {
            for (int i = 0; i < list.getCount(); i++) {
                // Clicks every row whose item equals the wanted name; names with no row are
                // skipped without error.
                if (name.equals(list.getItemAtPosition(i))) {
                    shadowOf(list).performItemClick(i);
                }
            }
        }
        if (names.length == 0) {
            // Picking nothing backs out, so the picker gives no result intent.
            picker.get().onBackPressed();
        } else {
            root.getChildAt(0).performClick();
        }
        // The container is paused while the result arrives and resumed afterwards, matching the
        // order in which onActivityResult runs on a device.
        controller.pause();
        Intent result = shadowOf(picker.get()).getResultIntent();
        // A null result is passed as null, not parceled.
        shadowOf(container).receiveResult(request, shadowOf(picker.get()).getResultCode(), result == null ? null : parceled(result));
        controller.resume();
        ShadowLooper.idleMainLooper();
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void openFolderShowsItsPhotosAndUpCloses() throws Exception {
        family(3);
        PhotoContainer container = open().get();
        assertEquals("Family", container.getSupportActionBar().getTitle());
        // Portrait shows four columns; landscape, below, shows seven.
        assertEquals(4, grid(container).getNumColumns());
        assertEquals(3, grid(container).getChildCount());
        assertEquals(View.GONE, container.findViewById(R.id.txtaddimage).getVisibility());
        awaitLoaded(photo(container, 0));
        container.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(container.isFinishing());
    }

    @Test
    public void sidewaysGridHasSevenColumnsAndEmptyFolderShowsMessage() throws Exception {
        // "+land" adds landscape on top of the current configuration for the rest of the test.
        RuntimeEnvironment.setQualifiers("+land");
        File folder = family(1);
        assertEquals(7, grid(open().get()).getNumColumns());
        assertTrue(new File(folder, "photo0.png").delete());
        // Reopening after the only photo is removed shows the add-image hint and hides the grid.
        PhotoContainer container = open().get();
        assertEquals(View.VISIBLE, container.findViewById(R.id.txtaddimage).getVisibility());
        assertEquals(View.GONE, grid(container).getVisibility());
    }

    @Test
    public void addPhotosAndDeleteOriginalsFromGallery() throws Exception {
        File camera = image(new File(gallery(Environment.DIRECTORY_DCIM), "Camera"), "beach.png");
        File saved = image(gallery(Environment.DIRECTORY_PICTURES), "party.png");
        File other = image(gallery(Environment.DIRECTORY_PICTURES), "other.png");
        File folder = family(0);
        ActivityController<PhotoContainer> controller = open();
        pick(controller, "beach.png", "party.png");
        answer(DialogInterface.BUTTON_POSITIVE);

        // Only the picked files are copied in, the originals are deleted, and an unpicked gallery
        // file stays.
        assertTrue(new File(folder, "beach.png").isFile());
        assertTrue(new File(folder, "party.png").isFile());
        assertFalse(new File(folder, "other.png").exists());
        assertFalse(camera.exists());
        assertFalse(saved.exists());
        assertTrue(other.exists());
        assertEquals(2, grid(controller.get()).getChildCount());
        awaitLoaded(photo(controller.get(), 1));
    }

    @Test
    public void addPhotosKeepingOriginalsOrPickingNothing() throws Exception {
        File saved = image(gallery(Environment.DIRECTORY_PICTURES), "party.png");
        File folder = family(0);
        ActivityController<PhotoContainer> controller = open();
        // Backing out of the picker leaves the folder empty and the hint visible.
        pick(controller);
        assertEquals(0, folder.list().length);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.txtaddimage).getVisibility());

        pick(controller, "party.png");
        // The negative answer keeps the original but still copies it into the folder.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(saved.exists());
        assertTrue(new File(folder, "party.png").isFile());
        assertEquals(1, grid(controller.get()).getChildCount());
    }

    @Test
    public void longPressSelectsTapsToggleAndBackLeaves() throws Exception {
        family(3);
        PhotoContainer container = open().get();
        View delete = container.findViewById(R.id.btndeletephoto);
        assertEquals(View.GONE, delete.getVisibility());
        // A long press starts selection mode, marks the cell and shows the delete and unhide
        // buttons.
        photo(container, 0).performLongClick();
        assertTrue(marked(container, 0));
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.VISIBLE, container.findViewById(R.id.btnunhidephoto).getVisibility());
        photo(container, 2).performClick();
        assertTrue(marked(container, 2));
        // While selecting, taps toggle marks and never open the viewer.
        photo(container, 0).performClick();
        assertFalse(marked(container, 0));
        assertNull(shadowOf(container).getNextStartedActivity());

        // Back only leaves selection mode, clearing marks and hiding the buttons; the activity
        // stays open.
        container.onBackPressed();
        assertFalse(container.isFinishing());
        assertFalse(marked(container, 2));
        assertEquals(View.GONE, delete.getVisibility());
        photo(container, 0).performClick();
        assertNotNull(shadowOf(container).getNextStartedActivity());
    }

    @Test
    public void unreadablePickedImageEndsLoadingWithError() throws Exception {
        family(0);
        ActivityController<PhotoContainer> controller = open();
        PhotoContainer container = controller.get();
        container.findViewById(R.id.fabaddpics).performClick();
        Intent request = shadowOf(container).getNextStartedActivity();
        ArrayList<Image> images = new ArrayList<>();
        // The path points to a gallery file that was never created.
        images.add(new Image("gone.png", new File(gallery(Environment.DIRECTORY_PICTURES), "gone.png").getPath()));
        shadowOf(container).receiveResult(request, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
        ShadowLooper.idleMainLooper();
        // The progress dialog is dismissed and an error toast appears instead of the container
        // hanging on the failed copy.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("error in adding images", ShadowToast.getTextOfLatestToast());
    }

    static String path(Activity container, int position) {
        // The grid adapter's items are Photo objects, so a path identifies a cell.
        return ((Photo) grid(container).getItemAtPosition(position)).getPhotoPath();
    }

    @Test
    public void deleteRemovesSelectedPhotos() throws Exception {
        File folder = family(3);
        PhotoContainer container = open().get();
        // Photos 0 and 2 are selected, so only the middle one is left, now at position 0.
        String kept = path(container, 1);
        photo(container, 0).performLongClick();
        photo(container, 2).performClick();
        container.findViewById(R.id.btndeletephoto).performClick();

        assertArrayEquals(new String[]{new File(kept).getName()}, folder.list());
        assertEquals(1, grid(container).getChildCount());
        assertEquals(kept, path(container, 0));
        assertEquals(View.GONE, container.findViewById(R.id.btndeletephoto).getVisibility());
    }

    @Test
    public void unhideMovesSelectedPhotosOutOfTheLocker() throws Exception {
        File folder = family(2);
        PhotoContainer container = open().get();
        // Unhide moves the file into Photolocker at the storage root and removes its cell.
        File moved = new File(path(container, 0));
        photo(container, 0).performLongClick();
        container.findViewById(R.id.btnunhidephoto).performClick();

        assertFalse(moved.exists());
        assertTrue(new File(new File(Environment.getExternalStorageDirectory(), "Photolocker"), moved.getName()).isFile());
        assertEquals(1, folder.list().length);
        assertEquals(1, grid(container).getChildCount());
    }

    @Test
    public void tapOpensViewPhotoAtThatPhoto() throws Exception {
        family(3);
        PhotoContainer container = open().get();
        String tapped = path(container, 1);
        photo(container, 1).performClick();
        // The viewer gets the intent after a parcel round trip, as it would from the system.
        ActivityController<ViewPhoto> controller = Robolectric.buildActivity(ViewPhoto.class, parceled(shadowOf(container).getNextStartedActivity())).setup();
        ViewPhoto view = controller.get();

        ViewPager pager = view.findViewById(R.id.container);
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager.getAdapter().getCount());
        // The pager holds every photo in the folder and opens at the tapped position, 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(tapped, view.getPhotoList().get(pager.getCurrentItem()).getPhotoPath());
        for (int i = 0; i < pager.getChildCount(); i++) {
            awaitLoaded((ImageView) pager.getChildAt(i));
        }

        // Turning the screen restores the pages without newInstance.
        pager = controller.recreate().get().findViewById(R.id.container);
        ShadowLooper.idleMainLooper();
        // After the recreate the pager again lays out three pages, and the first one loads its
        // image.
        assertEquals(3, pager.getChildCount());
        awaitLoaded((ImageView) pager.getChildAt(0));
    }
}
