/*
 * Opens ReportActivity with articleId and commentId extras and drives its five-row reason list,
 * checking what lands in SERVER.reports. The helper choose taps a row and reads that row's check
 * mark, which lets the tests check the single-choice rule: checking a second row clears the first,
 * and tapping the checked row again clears it. One test sends a reason and waits for the screen to
 * finish. The other shows that with nothing checked, submit only shows a toast and records
 * nothing.
 */
package com.brataren.pubbenefit.mine;

import static com.brataren.pubbenefit.TestSupport.SERVER;
import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.mine.vc.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Job 23: report an article or comment with one of five reasons. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Both ids travel as intent extras. The first test passes an empty commentId and checks only
     * the article id on the server.
     */
    private ReportActivity open(String articleId, String commentId) {
        return Robolectric.buildActivity(ReportActivity.class, new Intent(app, ReportActivity.class)
                .putExtra("articleId", articleId).putExtra("commentId", commentId)).setup().get();
    }

    /** Taps reason i (the rows are guarded by NoFastClickUtils) and answers whether its check shows. */
    private static boolean choose(ReportActivity report, int i) throws InterruptedException {
        Thread.sleep(600);
        RecyclerView list = report.findViewById(R.id.recyclerView);
        list.getChildAt(i).findViewById(R.id.layout_report).performClick();
        // The 100 ms wait lets the tapped row and its neighbours rebind before the check mark's
        // visibility is read.
        waitUntil(() -> false, 100);
        return list.getChildAt(i).findViewById(R.id.iv_report).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theChosenReasonReachesTheServerAndAnswer24ClosesTheScreen() throws Exception {
        TestSupport.login("13800000231");
        // Uses whichever article the server lists first; the test only needs an id that exists.
        String articleId = SERVER.articles.keySet().iterator().next();
        ReportActivity report = open(articleId, "");
        RecyclerView list = report.findViewById(R.id.recyclerView);
        assertTrue(waitUntil(() -> list.getChildCount() == 5, 3000));
        // Index 2 is the third row, so the stored reason must equal the text of
        // report_selection_3.
        assertTrue(choose(report, 2));
        report.findViewById(R.id.tv_submit).performClick();

        assertTrue(waitUntil(report::isFinishing, 10000));
        // The newest report is read as the last element of SERVER.reports.
        Map<String, String> last = SERVER.reports.get(SERVER.reports.size() - 1);
        assertEquals(app.getString(R.string.report_selection_3), last.get("reason"));
        assertEquals(articleId, last.get("articleId"));
    }

    @Test
    public void oneReasonAtATimeAndNoneMeansNothingIsSent() throws Exception {
        // The report count is captured first so the end of the test can show that nothing was
        // added.
        int before = SERVER.reports.size();
        // The ids a1 and c1 are never sent, because no reason is ever left checked when submit is
        // tapped.
        ReportActivity report = open("a1", "c1");
        RecyclerView list = report.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 5, 3000);
        report.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择一个", ShadowToast.getTextOfLatestToast());

        assertTrue(choose(report, 0));
        // Checking row 4 must clear row 0's check, and tapping row 4 again clears it too, which
        // leaves nothing chosen.
        assertTrue(choose(report, 4));
        assertFalse(list.getChildAt(0).findViewById(R.id.iv_report).getVisibility() == View.VISIBLE);
        assertFalse(choose(report, 4));
        // Resetting the toasts ensures the next assertion sees a newly shown toast rather than the
        // one from the first submit.
        ShadowToast.reset();
        report.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择一个", ShadowToast.getTextOfLatestToast());
        // 300 ms of grace lets any request land before the report count is compared.
        waitUntil(() -> false, 300);
        assertEquals(before, SERVER.reports.size());
        assertFalse(report.isFinishing());
    }
}
