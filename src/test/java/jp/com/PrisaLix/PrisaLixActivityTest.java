/*
 * Robolectric tests that launch the app's launcher activity, tap its views by id, advance the
 * paused main looper, and then check drawable resource ids, media player states, dialogs and
 * toasts. Before each test, every shadow media player is given a 3000 ms duration, and each player
 * created is recorded in players. sound() searches that list newest-first, and effect() finds the
 * one shown dialog that is not an AlertDialog. Completion events and delayed callbacks only run
 * inside idle(), so each timing check counts milliseconds from the last tap.
 */
package jp.com.PrisaLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrisaLixActivityTest {
    /** Every sound lasts this long here; Robolectric's media player reads no file. */
    private static final int SOUND_MS = 3000;

    /**
     * Holds every player created during the test, in creation order; tests compare its size before
     * and after a tap to prove that the tap started no sound.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<PrisaLixActivity> controller;
    private PrisaLixActivity activity;

    @Before
    public void describeTheMedia() {
        // MediaInfo takes a duration and a preparation delay: 3000 ms and 0 here, so idling
        // SOUND_MS after a start lets the completion listener run.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
        // The listener is static state, so it is set again before each test to add to this test's
        // fresh list.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
    }

    /** Launches the activity that the manifest's MAIN/LAUNCHER intent names. */
    private void launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("jp.com.PrisaLix");
        // A launcher intent that named another activity fails here; a null intent would throw at
        // getComponent instead.
        assertEquals(PrisaLixActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create through resume and makes the activity visible, so views are laid out
        // before the width and height checks read them.
        controller = Robolectric.buildActivity(PrisaLixActivity.class, intent).setup();
        activity = controller.get();
    }

    private void tap(int viewId) {
        activity.findViewById(viewId).performClick();
    }

    private void idle(long ms) {
        // Runs every posted runnable and media event due within ms of looper time, in time order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void choose(int switchImage) {
        tap(R.id.plate);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(switchImage).performClick();
    }

    private int imageOf(int viewId) {
        // The drawable remembers the resource id it was inflated from, so each check compares
        // against R.drawable ids rather than bitmaps.
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    private void assertSpheres(int sphere1, int sphere2, int sphere4) {
        assertEquals(sphere1, imageOf(R.id.p203_sphere1));
        assertEquals(sphere2, imageOf(R.id.p204_sphere2));
        assertEquals(sphere4, imageOf(R.id.p303_sphere4));
    }

    /** The newest player made for this sound. */
    private MediaPlayer sound(int rawId) {
        // Scans backwards, so when a sound has been created more than once (for example, the lever
        // tapped twice in one test) the latest player is checked.
        for (int i = players.size() - 1; i >= 0; i--) {
            if (shadowOf(players.get(i)).getSourceResId() == rawId) {
                return players.get(i);
            }
        }
        throw new AssertionError("no player for " + rawId);
    }

    private void assertLooping(int rawId) {
        assertTrue(sound(rawId).isPlaying());
        assertTrue(sound(rawId).isLooping());
    }

    /** Stopped and released, so its native resources are freed. */
    private void assertReleased(int rawId) {
        // END is the state a player reaches after release(), as opposed to just stopped or
        // completed.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound(rawId)).getState());
    }

    private Dialog effect() {
        // The plate's chooser is an AlertDialog and is skipped, so the first other shown dialog is
        // taken as the effect dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!(d instanceof AlertDialog)) {
                return d;
            }
        }
        return null;
    }

    /** The image that the effect dialog shows, or 0 while it is closed. */
    private int effectImage() {
        Dialog d = effect();
        // A dismissed dialog stays in the shown list, so isShowing decides whether to report 0.
        if (d == null || !d.isShowing()) {
            return 0;
        }
        ViewGroup content = d.findViewById(android.R.id.content);
        // The effect dialog's content view has a single ImageView at index 0.
        return shadowOf(((ImageView) content.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsTheScaledBeltThePlateAndAHiddenShaft() {
        launch();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // r fits a 443 by 259 design into the screen; each tile is 63 by 86 design units times r
        // times 0.9, rounded up. On a 480 by 800 screen, r = min(1.0835, 3.0888) = 1.0835, giving
        // 62 by 84 pixels.
        double r = Math.min(dm.widthPixels / 443.0, dm.heightPixels / 259.0);
        int[] rows = {R.id.part1_images, R.id.part2_images, R.id.part3_images};
        for (int row : rows) {
            ViewGroup part = activity.findViewById(row);
            assertEquals(7, part.getChildCount());
            for (int i = 0; i < 7; i++) {
                assertEquals((int) Math.ceil(63 * r * 0.9), part.getChildAt(i).getWidth());
                assertEquals((int) Math.ceil(86 * r * 0.9), part.getChildAt(i).getHeight());
            }
        }
        assertEquals(R.drawable.prisalix_x3_y1, imageOf(R.id.p203_sphere1));
        assertEquals(R.drawable.plate_meteor, imageOf(R.id.plate));
        ImageView shaft = activity.findViewById(R.id.shaft);
        // With alpha 0 and no click handling, the shaft stays hidden until the Storm switch is
        // chosen.
        assertEquals(0, shaft.getImageAlpha());
        assertFalse(shaft.isClickable());
    }

    @Test
    public void leverThenButton1Transforms() {
        launch();
        tap(R.id.p102_lever2);
        // The lever opens the henshin effect and starts the ready sound at once, and all three
        // lever tiles switch to their "b" images.
        assertEquals(R.drawable.meteor_henshin, effectImage());
        assertTrue(sound(R.raw.meteor_ready).isPlaying());
        assertEquals(R.drawable.prisalix_x1_y0b, imageOf(R.id.p101_lever1));
        assertEquals(R.drawable.prisalix_x2_y0b, imageOf(R.id.p102_lever2));
        assertEquals(R.drawable.prisalix_x3_y0b, imageOf(R.id.p103_lever3));
        // When the 3000 ms ready sound completes, the waiting loop replaces it and the effect
        // dialog closes.
        idle(SOUND_MS);
        assertLooping(R.raw.waiting);
        assertEquals(0, effectImage());
        int made = players.size();
        tap(R.id.p102_lever2);
        // A second lever tap while waiting creates no player.
        assertEquals(made, players.size());

        tap(R.id.p200_btn1);
        assertEquals(R.drawable.prisalix_x0_y1b, imageOf(R.id.p200_btn1));
        assertEquals(R.drawable.prisalix_x1_y1b, imageOf(R.id.p201_btn2));
        assertEquals(R.drawable.prisalix_x0_y2b, imageOf(R.id.p300_btn3));
        // Button 1 releases the waiting loop before henshin plays and swaps the effect image
        // inside the same dialog.
        assertReleased(R.raw.waiting);
        assertTrue(sound(R.raw.henshin).isPlaying());
        assertEquals(R.drawable.prisalix_x2_y0, imageOf(R.id.p102_lever2));
        assertEquals(R.drawable.meteor_henshin2, effectImage());
        // The pressed images on the three button tiles revert after 100 ms, while henshin keeps
        // playing.
        idle(100);
        assertEquals(R.drawable.prisalix_x0_y1, imageOf(R.id.p200_btn1));
        assertEquals(R.drawable.prisalix_x1_y1, imageOf(R.id.p201_btn2));
        assertEquals(R.drawable.prisalix_x0_y2, imageOf(R.id.p300_btn3));
        idle(SOUND_MS);
        assertEquals(0, effectImage());

        // Button 1 before the ready sound ends: the waiting loop never starts.
        tap(R.id.p102_lever2);
        // Lever at t = 0 and button at t = 1000; at t = 3000 the ready sound ends, but henshin
        // runs until 4000, so its image is still shown. sound() still finds the earlier, released
        // waiting player.
        idle(1000);
        tap(R.id.p200_btn1);
        idle(SOUND_MS - 1000);
        assertReleased(R.raw.waiting);
        assertEquals(R.drawable.meteor_henshin2, effectImage());
        idle(1000);
        assertEquals(0, effectImage());
    }

    @Test
    public void plateOffersTheSwitchesAndSetsTheChosenOne() {
        launch();
        tap(R.id.plate);
        assertTrue(sound(R.raw.switch_unset).isPlaying());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser's title and its single positive button, which cancels.
        assertEquals("アストロスイッチを選択", shadowOf(dialog).getTitle());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Image view ids are the drawable ids, so the parent of one image is the row holding all
        // five choices in the order checked.
        ViewGroup row = (ViewGroup) dialog.findViewById(R.drawable.switch_meteor).getParent();
        int[] offered = {R.drawable.switch_meteor, R.drawable.switch_storm, R.drawable.switch10,
                R.drawable.switch20, R.drawable.switch01};
        assertEquals(offered.length, row.getChildCount());
        for (int i = 0; i < offered.length; i++) {
            ImageView image = (ImageView) row.getChildAt(i);
            assertEquals(offered[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        dialog.findViewById(R.drawable.switch_storm).performClick();
        assertFalse(dialog.isShowing());
        // Choosing Storm keeps the meteor plate but plays its own set sound and reveals the shaft.
        assertEquals(R.drawable.plate_meteor, imageOf(R.id.plate));
        assertTrue(sound(R.raw.switch_set_storm).isPlaying());
        ImageView shaft = activity.findViewById(R.id.shaft);
        assertEquals(255, shaft.getImageAlpha());
        assertTrue(shaft.isClickable());

        // Any other switch hides and disables the shaft again.
        choose(R.drawable.switch10);
        assertEquals(R.drawable.plate_10, imageOf(R.id.plate));
        assertTrue(sound(R.raw.switch_set).isPlaying());
        assertEquals(0, shaft.getImageAlpha());
        assertFalse(shaft.isClickable());
    }

    @Test
    public void switchArmsAndDisarmsTheLimitBreak() {
        launch();
        tap(R.id.p106_switch);
        assertTrue(sound(R.raw.meteor_on_ready).isPlaying());
        // After the ready sound, the meteor loop starts and the spheres blink with a 1000 ms
        // period: blue 500 ms in, plain at 1000.
        idle(SOUND_MS);
        assertLooping(R.raw.waiting_meteor);
        idle(500);
        assertSpheres(R.drawable.prisalix_x3_y1_blue, R.drawable.prisalix_x4_y1_blue, R.drawable.prisalix_x3_y2_blue);
        idle(500);
        assertSpheres(R.drawable.prisalix_x3_y1, R.drawable.prisalix_x4_y1, R.drawable.prisalix_x3_y2);

        // A second switch tap disarms: the loop is released, the spheres stay plain over two
        // ticks, and a sphere tap creates no sound.
        tap(R.id.p106_switch);
        assertReleased(R.raw.waiting_meteor);
        for (int tick = 0; tick < 2; tick++) {
            idle(500);
            assertSpheres(R.drawable.prisalix_x3_y1, R.drawable.prisalix_x4_y1, R.drawable.prisalix_x3_y2);
        }
        int made = players.size();
        tap(R.id.p203_sphere1);
        assertEquals(made, players.size());
    }

    @Test
    public void sphereFiresTheArmedLimitBreak() {
        launch();
        tap(R.id.p106_switch);
        // Waiting SOUND_MS + 500 lets the loop start and the first blue tick pass before the
        // sphere fires.
        idle(SOUND_MS + 500);
        tap(R.id.p204_sphere2);
        assertEquals(R.drawable.limitbreak_meteor, effectImage());
        assertReleased(R.raw.waiting_meteor);
        assertTrue(sound(R.raw.limitbreak_trigger).isPlaying());
        // Firing stops the blinking, so the spheres stay plain.
        idle(500);
        assertSpheres(R.drawable.prisalix_x3_y1, R.drawable.prisalix_x4_y1, R.drawable.prisalix_x3_y2);
        // When the 3000 ms trigger ends, the meteor limit break sound starts and the first effect
        // closes; the second image appears 1800 ms into that sound (absent at 1700) and closes
        // when it ends 1200 ms later.
        idle(SOUND_MS - 500);
        assertTrue(sound(R.raw.limitbreak_meteor).isPlaying());
        assertEquals(0, effectImage());
        idle(1700);
        assertEquals(0, effectImage());
        idle(100);
        assertEquals(R.drawable.limitbreak_meteorb, effectImage());
        idle(SOUND_MS - 1800);
        assertEquals(0, effectImage());
    }

    /** Elec, Fire and Rocket: the plate, voices, loop, blinking colour and limit-break images. */
    @Test
    public void eachSwitchHasItsOwnSoundsColoursAndImages() {
        launch();
        // Columns: switch drawable, plate, ready sound, loop, three blue-tick sphere images, first
        // effect, limit break sound, second effect.
        int[][] modes = {
            {R.drawable.switch10, R.drawable.plate_10, R.raw.elec_on_ready, R.raw.waiting_elec,
                R.drawable.prisalix_x3_y1_yellow, R.drawable.prisalix_x4_y1_yellow, R.drawable.prisalix_x3_y2_yellow,
                R.drawable.limitbreak_elec, R.raw.limitbreak_elec, R.drawable.limitbreak_elecb},
            {R.drawable.switch20, R.drawable.plate_20, R.raw.fire_on_ready, R.raw.waiting_fire,
                R.drawable.prisalix_x3_y1_red, R.drawable.prisalix_x4_y1_red, R.drawable.prisalix_x3_y2_red,
                R.drawable.limitbreak_fire, R.raw.limitbreak_fire, R.drawable.limitbreak_fireb},
            // Rocket keeps its first image until the sound ends.
            {R.drawable.switch01, R.drawable.plate_01, R.raw.switch_on_ready, R.raw.waiting_other,
                R.drawable.prisalix_x3_y1_white, R.drawable.prisalix_x4_y1_white, R.drawable.prisalix_x3_y2_white,
                R.drawable.limitbreak_meteor2, R.raw.limitbreak_other, R.drawable.limitbreak_meteor2},
        };
        for (int[] m : modes) {
            // Modes run one after another without relaunching, so each round must leave the
            // activity ready for the plate again.
            choose(m[0]);
            assertEquals(m[1], imageOf(R.id.plate));
            assertTrue(sound(R.raw.switch_set).isPlaying());
            tap(R.id.p106_switch);
            assertTrue(sound(m[2]).isPlaying());
            idle(SOUND_MS);
            assertLooping(m[3]);
            idle(500);
            assertSpheres(m[4], m[5], m[6]);
            tap(R.id.p205_sphere3);
            assertEquals(m[7], effectImage());
            idle(SOUND_MS);
            assertTrue(sound(m[8]).isPlaying());
            // After the trigger sound, Rocket still shows its first image while the others have
            // closed.
            assertEquals(m[0] == R.drawable.switch01 ? m[7] : 0, effectImage());
            idle(1800);
            assertEquals(m[9], effectImage());
            idle(SOUND_MS - 1800);
            assertEquals(0, effectImage());
        }
        // Returning to Meteor restores the meteor plate and keeps the shaft hidden.
        choose(R.drawable.switch_meteor);
        assertEquals(R.drawable.plate_meteor, imageOf(R.id.plate));
        assertEquals(0, ((ImageView) activity.findViewById(R.id.shaft)).getImageAlpha());
    }

    @Test
    public void stormShaftArmsAndFiresItsLimitBreak() {
        launch();
        choose(R.drawable.switch_storm);
        tap(R.id.p106_switch);
        // With Storm set, the switch plays its own ready sound under the Storm effect, and
        // afterwards sphere taps stay silent.
        assertTrue(sound(R.raw.meteor_on_ready_storm).isPlaying());
        assertEquals(R.drawable.limitbreak_storm, effectImage());
        idle(SOUND_MS);
        assertEquals(0, effectImage());
        int made = players.size();
        tap(R.id.p203_sphere1);
        assertEquals(made, players.size());

        // The first shaft tap swaps the shaft image and plays the Storm sound; a tap while it
        // plays is ignored.
        tap(R.id.shaft);
        assertEquals(R.drawable.meteorstormshaft2, imageOf(R.id.shaft));
        assertTrue(sound(R.raw.limitbreak_storm).isPlaying());
        made = players.size();
        tap(R.id.shaft);
        assertEquals(made, players.size());
        idle(SOUND_MS);
        assertLooping(R.raw.limitbreak_storm_waiting);

        // The third shaft tap fires: it restores the image, releases the loop, shows the second
        // effect, plays the confirmation and shows a toast.
        tap(R.id.shaft);
        assertEquals(R.drawable.meteorstormshaft, imageOf(R.id.shaft));
        assertReleased(R.raw.limitbreak_storm_waiting);
        assertEquals(R.drawable.limitbreak_stormb, effectImage());
        assertTrue(sound(R.raw.limitbreak_storm_ok).isPlaying());
        assertEquals("メテオストームパニッシャー", ShadowToast.getTextOfLatestToast());
        idle(SOUND_MS);
        assertEquals(0, effectImage());

        // A sphere, then the lever, cut into the Storm sound; the shaft answers again after each.
        tap(R.id.shaft);
        // Tapped while the Storm sound plays; after it, the shaft still answers.
        tap(R.id.p203_sphere1);
        idle(SOUND_MS);
        tap(R.id.shaft);
        assertTrue(sound(R.raw.limitbreak_storm).isPlaying());
        tap(R.id.p102_lever2);
        tap(R.id.p200_btn1);
        made = players.size();
        tap(R.id.shaft);
        // After the lever and button 1 interrupt the Storm sound, the shaft starts a new sound.
        assertTrue(players.size() > made);
    }

    @Test
    public void tapsThatTheStateDoesNotAllowDoNothing() {
        launch();
        tap(R.id.p200_btn1);
        // Button 1 without the lever still shows its pressed image for 100 ms, but nothing plays.
        assertEquals(R.drawable.prisalix_x0_y1b, imageOf(R.id.p200_btn1));
        idle(100);
        assertEquals(R.drawable.prisalix_x0_y1, imageOf(R.id.p200_btn1));
        tap(R.id.p203_sphere1);
        tap(R.id.shaft);
        assertEquals(R.drawable.meteorstormshaft, imageOf(R.id.shaft));
        // Sphere and shaft taps in this state create no player and open no dialog.
        assertTrue(players.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());

        tap(R.id.p102_lever2);
        int made = players.size();
        // The plate is ignored while the ready sound plays.
        tap(R.id.plate);
        assertEquals(made, players.size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        idle(SOUND_MS);
        tap(R.id.p200_btn1);
        idle(SOUND_MS);
        tap(R.id.p106_switch);
        idle(SOUND_MS);
        made = players.size();
        // The plate is also ignored after transforming and arming the limit break.
        tap(R.id.plate);
        assertEquals(made, players.size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void leverStopsAnArmedLimitBreak() {
        launch();
        tap(R.id.p106_switch);
        idle(SOUND_MS + 500);
        // The lever cancels an armed limit break: it releases the loop, plays the ready sound and
        // stops the blinking.
        tap(R.id.p102_lever2);
        assertReleased(R.raw.waiting_meteor);
        assertTrue(sound(R.raw.meteor_ready).isPlaying());
        for (int tick = 0; tick < 2; tick++) {
            idle(500);
            assertSpheres(R.drawable.prisalix_x3_y1, R.drawable.prisalix_x4_y1, R.drawable.prisalix_x3_y2);
        }
    }

    @Test
    public void leavingTheScreenStopsEverySound() {
        launch();
        // The plate's chooser, the switch and the lever each start sounds that may overlap before
        // the activity is stopped.
        tap(R.id.plate);
        tap(R.id.p106_switch);
        tap(R.id.p102_lever2);
        controller.stop();
        // Stopping the activity must release every player the test created, not only the latest
        // ones.
        for (MediaPlayer mp : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        }
    }
}
