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
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /** Each view that Glide loaded an image into, with that image's model. */
    private final Map<View, Object> shown = new ConcurrentHashMap<>();
    private List<WallpaperInfo> catalog;

    @Before
    public void setUp() {
        Glide.init(app, new GlideBuilder().addGlobalRequestListener(new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                if (target instanceof ViewTarget) {
                    shown.put(((ViewTarget<?, ?>) target).getView(), model);
                }
                return false;
            }
        }));
        catalog = WallpaperRepository.getWallpapers(app);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /** Runs the launcher and opens the screen that it starts, as Android does. */
    private WallpaperDetail launch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperDetail.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WallpaperDetail.class, intent).setup().get();
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void swipeTo(WallpaperDetail detail, int page) {
        ((ViewPager) detail.findViewById(R.id.viewpagers)).setCurrentItem(page);
    }

    @Test
    public void launcherOpensScreenOnFirstWallpaper() throws Exception {
        WallpaperDetail detail = launch();
        ViewPager pager = detail.findViewById(R.id.viewpagers);
        assertEquals(catalog.size(), pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        idleUntil(() -> shown.keySet().stream().anyMatch(page -> page.getParent() == pager && catalog.get(0).url.equals(shown.get(page))));
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.unitads)).getChildCount());
    }

    @Test
    public void swipeMovesCurrentPosition() {
        WallpaperDetail detail = launch();
        swipeTo(detail, 2);
        assertEquals(2, detail.currentPosition);
    }

    @Test
    public void backArrowClosesScreen() {
        WallpaperDetail detail = launch();
        detail.findViewById(R.id.arrow_back).performClick();
        assertTrue(detail.isFinishing());
    }
}
