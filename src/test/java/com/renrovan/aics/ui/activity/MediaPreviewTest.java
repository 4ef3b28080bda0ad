/*
 * Tests the media preview screens with MediaInfo lists passed as intent extras. The first test
 * sets AicsState.useVideoView, opens a gallery of photo, video and photo at the video, plays and
 * pauses it, then moves to the last photo and waits for it to load. The second test points the
 * preview and VideoPlayerActivity at a file that does not exist and waits for the error page in
 * each. The reset after each test puts the static flag back to false.
 */
package com.renrovan.aics.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.AicsTestServer.waitFor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import aics.AicsState;
import com.renrovan.aics.bean.MediaInfo;
import com.ypx.imagepicker.widget.cropimage.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewTest {
    @After
    public void reset() {
        AicsState.useVideoView = false;
    }

    /**
     * The unique id goes in filePath, the URL in displayName and the video flag in selected. The
     * id is what aics_current_media_unique_id refers to.
     */
    private static MediaInfo media(String id, String url, boolean video) {
        MediaInfo info = new MediaInfo();
        info.setFilePath(id);
        info.setDisplayName(url);
        info.setSelected(video);
        return info;
    }

    /**
     * A depth-first search that checks the root itself first and returns the first view of the
     * type, or null if there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int id(String name) {
        // Resource ids are looked up by name at runtime from the application's package.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void theGalleryOpensAtTheChosenItemPlaysTheVideoAndShowsThePhotos() throws Exception {
        AicsState.useVideoView = true;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 8x8 PNG is written so the photo page has a file that can be decoded.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String video = "http://127.0.0.1/files/clip.mp4";
        // The URL is registered with Robolectric's ShadowMediaPlayer with a duration of 4000 ms,
        // so the player can prepare it. That duration is shown below as "00:04".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(4000, 0));
        ArrayList<MediaInfo> gallery = new ArrayList<>();
        gallery.add(media("m1", photo.getPath(), false));
        gallery.add(media("m2", video, true));
        gallery.add(media("m3", photo.getPath(), false));

        ImageAndVideoPreviewActivity preview = Robolectric.buildActivity(ImageAndVideoPreviewActivity.class, new Intent()
                .putExtra("aics_media_info_list", gallery).putExtra("aics_current_media_unique_id", "m2")).setup().get();
        ViewPager pager = preview.findViewById(id("tgs_aics_image_video_viewpager"));
        // The pager opens at index 1, the position of "m2" in the gallery.
        assertEquals(1, pager.getCurrentItem());

        View videoPage = preview.findViewById(id("tgs_aics_video_player_root_layout"));
        VideoView player = find(videoPage, VideoView.class);
        assertNotNull(player);
        videoPage.findViewById(id("tgs_aics_video_player_start_center")).performClick();
        // The center start button begins playback. The bottom button pauses it, after which the
        // center button is shown again.
        waitFor(player::isPlaying);
        assertTrue(player.isPlaying());
        TextView totalTime = videoPage.findViewById(id("tgs_aics_video_player_total_time"));
        waitFor(() -> "00:04".contentEquals(totalTime.getText()));
        assertEquals("00:04", totalTime.getText().toString());
        videoPage.findViewById(id("tgs_aics_video_player_start_bottom")).performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, videoPage.findViewById(id("tgs_aics_video_player_start_center")).getVisibility());

        // The pager jumps to the photo at index 2 without animation. Once it holds two pages, the
        // second child is taken as the photo page.
        pager.setCurrentItem(2, false);
        waitFor(() -> pager.getChildCount() == 2);
        CropImageView photoView = find(pager.getChildAt(1), CropImageView.class);
        waitFor(() -> photoView.getDrawable() != null);
        assertNotNull(photoView.getDrawable());
        // The progress bar is hidden once the photo's drawable is set.
        assertEquals(View.GONE, ((View) photoView.getParent()).findViewById(id("tgs_aics_photo_preview_progress_bar")).getVisibility());
    }

    /**
     * Waits for a view to show. The player's own thread schedules its work on the looper clock,
     * so the clock is moved on while waiting.
     */
    private static boolean shownSoon(View view) throws InterruptedException {
        // The loop runs at most 100 rounds of 50 ms on the looper clock plus 20 ms of real sleep.
        // That is up to 5 s of clock time, and it ends early once the view is shown.
        for (int i = 0; i < 100 && !view.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return view.isShown();
    }

    @Test
    public void aVideoThatFailsToLoadInTheBuiltInPlayerShowsTheErrorPage() throws Exception {
        // The URI points to a cache file that is never created, so loading it fails.
        String missing = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.mp4")).toString();
        ArrayList<MediaInfo> gallery = new ArrayList<>();
        gallery.add(media("m1", missing, true));

        ImageAndVideoPreviewActivity preview = Robolectric.buildActivity(ImageAndVideoPreviewActivity.class, new Intent()
                .putExtra("aics_media_info_list", gallery).putExtra("aics_current_media_unique_id", "m1")).setup().get();
        assertTrue(shownSoon(preview.findViewById(id("tgs_aics_video_player_error_back"))));

        // The standalone player, given the same URL through video_url, must show the same error
        // page.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent()
                .putExtra("video_url", missing)).setup().get();
        assertTrue(shownSoon(player.findViewById(id("tgs_aics_video_player_error_back"))));
    }
}
