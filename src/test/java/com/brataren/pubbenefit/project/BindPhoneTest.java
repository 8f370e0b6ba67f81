/*
 * Tests BindPhoneActivity against SERVER. The happy path enters a new phone, waits until the
 * server holds a code for it, enters that code, and confirms; the screen then finishes,
 * PublishProjectActivity is started, and the user record is marked bound with the new phone. The
 * second test checks the local phone validation toasts, then shows that a wrong code leaves the
 * screen open and the user unbound.
 */
package com.brataren.pubbenefit.project;

import static com.brataren.pubbenefit.TestSupport.SERVER;
import static com.brataren.pubbenefit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.project.vc.BindPhoneActivity;
import com.brataren.pubbenefit.project.vc.PublishProjectActivity;
import com.brataren.pubbenefit.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job 11: bind a phone by SMS code, then the publish form opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BindPhoneTest {

    @Test
    public void sendCodeThenBindOpensThePublishForm() {
        // The server's user record is held from the start, so the bind and phone fields read at
        // the end reflect what the confirm request changed.
        BackendStub.User user = SERVER.user(TestSupport.login("13800000081").user.account);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        TextView phone = bind.findViewById(R.id.edit_phone);
        TextView code = bind.findViewById(R.id.edit_code);
        TextView confirm = bind.findViewById(R.id.btn_confirm);

        // The number differs from the login phone, so the final assertion shows that the bound
        // phone replaced it.
        phone.setText("13900000082");
        bind.findViewById(R.id.btn_send_code).performClick();
        assertTrue(waitUntil(() -> SERVER.smsCode("13900000082") != null, 5000));
        // Confirm stays disabled until a code is entered, even though a code already exists on the
        // server.
        assertFalse(confirm.isEnabled());
        code.setText(SERVER.smsCode("13900000082"));
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        assertTrue(waitUntil(bind::isFinishing, 5000));
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(PublishProjectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(user.bind);
        assertEquals("13900000082", user.phone);
    }

    @Test
    public void sendCodeChecksThePhoneAndAWrongCodeStaysOnTheScreen() {
        TestSupport.login("13800000083");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        TextView phone = bind.findViewById(R.id.edit_phone);
        bind.findViewById(R.id.btn_send_code).performClick();
        // An empty phone is refused with a toast before any code request.
        assertEquals(bind.getString(R.string.toast_phone_empty), ShadowToast.getTextOfLatestToast());
        // Ten digits, one short, get the wrong-phone toast instead.
        phone.setText("1390000008");
        bind.findViewById(R.id.btn_send_code).performClick();
        assertEquals(bind.getString(R.string.toast_wrong_phone), ShadowToast.getTextOfLatestToast());

        phone.setText("13900000084");
        bind.findViewById(R.id.btn_send_code).performClick();
        assertTrue(waitUntil(() -> SERVER.smsCode("13900000084") != null, 5000));
        // Picks a code guaranteed to differ from the real one: 654321 when the real code is
        // 123456, otherwise 123456.
        String wrong = SERVER.smsCode("13900000084").equals("123456") ? "654321" : "123456";
        ((TextView) bind.findViewById(R.id.edit_code)).setText(wrong);
        bind.findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(bind.isFinishing());
        // The user record stays unbound after the refused code.
        assertFalse(SERVER.user("13800000083").bind);
    }
}
