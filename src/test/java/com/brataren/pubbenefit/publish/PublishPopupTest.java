/*
 * Logs in, opens the home screen and taps the centre publish button, then checks the popup it
 * shows. The popup must list exactly one entry, "招募志愿者". Tapping that entry must close the popup
 * and start `PublishProjectActivity` with type 0, and the form built from that intent must show
 * its title field.
 */
package com.brataren.pubbenefit.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.home.vc.HomeActivity;
import com.brataren.pubbenefit.project.vc.PublishProjectActivity;
import com.brataren.pubbenefit.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 10: the centre button's popup offers "招募志愿者", which opens the publish form. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishPopupTest {

    @Test
    public void centreButtonPopupOpensTheVolunteerForm() {
        Application app = RuntimeEnvironment.getApplication();
        // The popup is opened as a logged-in user.
        TestSupport.login("13900001001");
        PreferenceUtil.putBoolean(app, "firstAgree", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        home.findViewById(R.id.rl_publish).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.publish_grid);
        assertEquals(1, grid.getAdapter().getCount());
        TextView item = grid.getAdapter().getView(0, null, grid).findViewById(R.id.share_text);
        assertEquals("招募志愿者", item.getText().toString());

        // A null view is enough here; position 0 is the only entry in the grid.
        grid.performItemClick(null, 0, 0);
        assertFalse(popup.isShowing());
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(PublishProjectActivity.class.getName(), form.getComponent().getClassName());
        // The default of -1 makes sure a type of 0 was really put in the intent, not just read
        // back from the default.
        assertEquals(0, form.getIntExtra("type", -1));
        // Built from the started intent itself, so the form opens with exactly the extras the
        // popup sent.
        PublishProjectActivity publish = Robolectric.buildActivity(PublishProjectActivity.class, form).setup().get();
        assertTrue(publish.findViewById(R.id.edit_title).isShown());
    }
}
