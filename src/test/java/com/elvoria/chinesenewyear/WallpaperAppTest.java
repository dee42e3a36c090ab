/*
 * Robolectric tests drive the app from the launcher through the wallpaper screen's buttons and
 * check what can be seen from outside: started intents, toasts, content-resolver inserts, files,
 * dialogs and WallpaperManager bitmaps. setUp installs a global Glide listener that records which
 * model each view received, and tearDown resets Glide so each test starts fresh. Loading and
 * saving finish asynchronously, so tests poll with idleUntil, which idles the main looper between
 * short sleeps.
 */
package com.elvoria.chinesenewyear;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.elvoria.chinesenewyear.func.WallpaperInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAppTest {
    /**
     * The one permission that the download and share flows request; it is also compared with what
     * the screen asks for.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /** Each view that Glide loaded an image into, with that image's model. */
    private final Map<View, Object> shown = new ConcurrentHashMap<>();
    private List<WallpaperInfo> catalog;

    @Before
    public void setUp() {
        // Glide.init replaces the singleton so the listener sees every request; it has to run
        // before any activity loads images.
        Glide.init(app, new GlideBuilder().addGlobalRequestListener(new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                if (target instanceof ViewTarget) {
                    // Only view targets are recorded, keyed by view, so a test can check that a
                    // particular ImageView got a particular url.
                    shown.put(((ViewTarget<?, ?>) target).getView(), model);
                }
                // Returning false lets Glide still deliver the image to the target.
                return false;
            }
        }));
        // Read after Glide.init; these are the entries that the app's screens index by position.
        catalog = WallpaperRepository.getWallpapers(app);
    }

    @After
    public void tearDown() {
        // Resets the Glide singleton so the next test's init installs a fresh listener.
        Glide.tearDown();
    }

    /** Runs the launcher and opens the screen that it starts, as Android does. */
    private WallpaperDetail launch() {
        // setup runs MainActivity through onCreate, which starts an intent and finishes;
        // Robolectric only records that intent and does not open the next activity.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperDetail.class.getName(), intent.getComponent().getClassName());
        // Building with the captured intent gives WallpaperDetail the extras that the launcher put
        // in.
        return Robolectric.buildActivity(WallpaperDetail.class, intent).setup().get();
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling the main looper plus a 10 ms sleep, about 5 seconds, let
        // background work post its results; the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void swipeTo(WallpaperDetail detail, int page) {
        ((ViewPager) detail.findViewById(R.id.viewpagers)).setCurrentItem(page);
    }

    /** With the storage permission held, opens the screen, swipes to the page and taps the view. */
    private WallpaperDetail tap(int page, int id) {
        // Granted before launch so the click goes straight to the action instead of a permission
        // request.
        shadowOf(app).grantPermissions(STORAGE);
        WallpaperDetail detail = launch();
        swipeTo(detail, page);
        detail.findViewById(id).performClick();
        return detail;
    }

    /** Catches what the app writes into the first entry that it adds to Downloads. */
    private ByteArrayOutputStream downloadsOutput() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The shadow resolver hands this stream to any code that opens that uri for writing.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), out);
        return out;
    }

    private File picture(String name) {
        // The same Pictures/<app_name> folder that FileHelper.saveStream writes into.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getString(R.string.app_name) + "/" + name);
    }

    /** The ACTION_SEND intent of the next share chooser. */
    private Intent sharedIntent() throws InterruptedException {
        // peek leaves the intent queued for getNextStartedActivity below.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void launcherOpensScreenOnFirstWallpaper() throws Exception {
        WallpaperDetail detail = launch();
        ViewPager pager = detail.findViewById(R.id.viewpagers);
        // One pager page per catalog entry, starting at entry 0.
        assertEquals(catalog.size(), pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Passes once a view whose parent is the pager has been given entry 0's url, meaning the
        // first page's image loaded.
        idleUntil(() -> shown.keySet().stream().anyMatch(page -> page.getParent() == pager && catalog.get(0).url.equals(shown.get(page))));
        // The banner adds exactly one child to unitads.
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.unitads)).getChildCount());
    }

    @Test
    public void swipeMovesCurrentPosition() {
        WallpaperDetail detail = launch();
        swipeTo(detail, 2);
        // setCurrentItem fires page selection without a touch, and the screen has to mirror it in
        // currentPosition.
        assertEquals(2, detail.currentPosition);
    }

    @Test
    public void backArrowClosesScreen() {
        WallpaperDetail detail = launch();
        detail.findViewById(R.id.arrow_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void downloadWritesJpegOfImageEntryToDownloads() throws Exception {
        ByteArrayOutputStream out = downloadsOutput();
        tap(0, R.id.download);
        // Waits for the "saved : <name>" toast, which marks the end of the asynchronous save.
        idleUntil(() -> ("saved : " + catalog.get(0).name).equals(ShadowToast.getTextOfLatestToast()));
        // Page 0 is saved as <name>.jpg through the first insert into Downloads.
        assertEquals(catalog.get(0).name + ".jpg", shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        byte[] jpeg = out.toByteArray();
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the bytes are encoded JPEG.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
        // Decoding with ImageIO checks that the bytes form a whole readable image; width 90
        // matches the home bitmap width in setWallpaperSetsHomeScreenOnly.
        assertEquals(90, ImageIO.read(new ByteArrayInputStream(jpeg)).getWidth());
    }

    @Test
    public void downloadCopiesGifEntryFromItsRawResource() throws Exception {
        // Page 2 is the gif entry, which is saved through FileHelper into Pictures rather than
        // Downloads.
        tap(2, R.id.download);
        // Waits until the latest dialog has been dismissed before reading the file.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The saved file must equal the fireworks raw resource byte for byte.
        assertArrayEquals(app.getResources().openRawResource(R.raw.fireworks).readAllBytes(),
                Files.readAllBytes(picture(catalog.get(2).name + ".gif").toPath()));
    }

    @Test
    public void downloadAsksForStoragePermission() throws Exception {
        ByteArrayOutputStream out = downloadsOutput();
        WallpaperDetail detail = launch();
        // Without the grant, the click asks for the storage permission instead of downloading.
        detail.findViewById(R.id.download).performClick();
        assertArrayEquals(STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions);
        // The test delivers the denial itself by calling the permission callback with request code
        // 0.
        detail.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());

        // After a denial the rationale dialog comes first, and its OK asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        detail.findViewById(R.id.download).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(app).grantPermissions(STORAGE);
        // Granting in the shadow and through the callback lets the pending download proceed.
        detail.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowToast.showedToast(app.getString(R.string.received_permission)));
        // The download resumes after the grant without another click and writes bytes into the
        // registered stream.
        idleUntil(() -> out.size() > 0);
    }

    @Test
    public void shareSendsDownloadsCopyOfImageEntry() throws Exception {
        // Registered so that the image save done by share has somewhere to write.
        downloadsOutput();
        tap(0, R.id.wallstuffshare);
        Intent send = sharedIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), catalog.get(0).name + ".jpg");
        // The shared uri is a file: uri of the Downloads copy, <name>.jpg.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareSendsGifFileThatFileHelperWrote() throws Exception {
        tap(2, R.id.wallstuffshare);
        File file = new File(((Uri) sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(picture(catalog.get(2).name + ".gif"), file);
        // exists() shows that the gif file is on disk when the chooser is checked.
        assertTrue(file.exists());
    }

    @Test
    public void shareAskedWithoutPermissionSharesOnceGranted() throws Exception {
        downloadsOutput();
        WallpaperDetail detail = launch();
        detail.findViewById(R.id.wallstuffshare).performClick();
        // Drops anything started by the click, so sharedIntent sees only what the grant triggers.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).grantPermissions(STORAGE);
        detail.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_SEND, sharedIntent().getAction());
    }

    @Test
    public void previewShowsWallpaperShown() throws Exception {
        tap(1, R.id.preview);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperPreview.class.getName(), intent.getComponent().getClassName());
        // The preview gets the current page through pos_now.
        assertEquals(1, intent.getIntExtra("pos_now", -1));
        View image = Robolectric.buildActivity(WallpaperPreview.class, intent).setup().get().findViewById(R.id.previewimage);
        // Waits until Glide has put entry 1's url into the preview's image view.
        idleUntil(() -> catalog.get(1).url.equals(shown.get(image)));
    }

    @Test
    public void setWallpaperSetsHomeScreenOnly() throws Exception {
        WallpaperDetail detail = tap(0, R.id.setwallpaper);
        // The set-wallpaper button hides itself once tapped.
        assertEquals(View.GONE, detail.findViewById(R.id.setwallpaper).getVisibility());
        FragmentManager fragments = detail.getFragmentManager();
        idleUntil(() -> {
            // The dialog is added by a fragment transaction; executing pending ones on each round
            // lets findFragmentByTag find it.
            fragments.executePendingTransactions();
            return fragments.findFragmentByTag("wallselectdialog") != null;
        });
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fragments.findFragmentByTag("wallselectdialog")).getDialog();
        // Item 0 is the home-screen target.
        shadowOf(dialog).clickOnItem(0);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(app);
        Bitmap home = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(90, home.getWidth());
        assertEquals(160, home.getHeight());
        // Item 0 must leave the lock screen unset.
        assertNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_LOCK));
    }
}
