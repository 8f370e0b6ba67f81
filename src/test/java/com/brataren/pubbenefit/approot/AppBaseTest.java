/*
 * Checks what the base activity and base fragment give every screen. An activity is registered on
 * the default EventBus while it lives, its view field is bound to the matching view, and it is
 * unregistered once destroyed. A fragment's lazyLoad runs only the first time the fragment becomes
 * visible to the user.
 */
package com.brataren.pubbenefit.approot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brataren.pubbenefit.MainActivity;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.mine.vc.SettingsActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The base classes every screen stands on: EventBus registration, view injection, lazy loading. */
@RunWith(RobolectricTestRunner.class)
public class AppBaseTest {

    /**
     * Counts lazyLoad calls; its view is a bare TextView, so it needs no layout resource.
     */
    public static class CountingFragment extends AppBaseFragment {
        int loads;

        @Override
        public View createView() {
            return new TextView(getActivity());
        }

        @Override
        protected void lazyLoad() {
            loads++;
        }
    }

    @Test
    public void activityRegistersWithEventBusAndInjectsItsViews() throws Exception {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        assertTrue(EventBus.getDefault().isRegistered(activity));
        // The field is read by reflection and compared with the view found by the btn_confirm id.
        Field field = SettingsActivity.class.getDeclaredField("confirmButton");
        field.setAccessible(true);
        assertNotNull(field.get(activity));
        assertEquals(activity.findViewById(R.id.btn_confirm), field.get(activity));
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void fragmentLoadsOnceWhenFirstShown() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        CountingFragment fragment = new CountingFragment();
        // The fragment is marked hidden before it is added, so attaching it alone must not start a
        // load.
        fragment.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(0, fragment.loads);
        fragment.setUserVisibleHint(true);
        assertEquals(1, fragment.loads);
        // Hiding the fragment and showing it again must not load a second time.
        fragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);
        assertEquals(1, fragment.loads);
    }
}
