package jp.com.PrisaLix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrisaLixActivityTest {
    private PrisaLixActivity activity;

    /** Launches the activity that the manifest's MAIN/LAUNCHER intent names. */
    private void launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("jp.com.PrisaLix");
        assertEquals(PrisaLixActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(PrisaLixActivity.class, intent).setup().get();
    }

    private int imageOf(int viewId) {
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsTheScaledBeltThePlateAndAHiddenShaft() {
        launch();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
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
        assertEquals(0, ((ImageView) activity.findViewById(R.id.shaft)).getImageAlpha());
    }
}
