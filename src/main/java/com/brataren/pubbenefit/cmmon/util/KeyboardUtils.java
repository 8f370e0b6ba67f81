/*
 * Static helpers that drive the soft keyboard through the InputMethodManager service taken from a
 * View or Context. They hide it for a view's window or an activity's focused view, show it on an
 * EditText either at once or after a delay, toggle it, and report whether input is active. No
 * helper keeps state between calls. clearInputMethodViews uses reflection to null the manager's
 * private view fields that point at views of a given context.
 */
package com.brataren.pubbenefit.cmmon.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class KeyboardUtils {

    /**
     * A null view does nothing. The view's window token picks the window whose keyboard is hidden,
     * and flag 0 sets no hide conditions.
     */
    public static void hideKeyboard(View view){
        if (view != null){
        	Context ctx = view.getContext();
        	IBinder binder = view.getWindowToken();
        	InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);  
            imm.hideSoftInputFromWindow(binder, 0);
        }
    }

    /**
     * Passes 0 as the show flag and HIDE_NOT_ALWAYS as the hide flag. forceToggleKeyboard has the
     * same body.
     */
    public static void toggleKeyboard(Context ctx){
        ((InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * show keyboard in the relative input component
     */
    public static void showKeyboard(EditText edittext) {
        // The field is made focusable and given focus first so that it can be the target of
        // showSoftInput below. A null argument fails here, unlike showKeyboardDelayed.
        edittext.setFocusable(true);
        edittext.setFocusableInTouchMode(true);
        edittext.requestFocus();
        InputMethodManager imm = (InputMethodManager) edittext.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edittext, 0);
    }

    /**
     * show keyboard in the relative input component, delayed by 300 ms.
     */
    public static void showKeyboardDelayed(final EditText editText) {
        // A null field does nothing. Focus is taken at once on the calling thread; only the show
        // is deferred.
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            // The show runs 300 ms later on the Timer's own thread, not the calling thread. Any
            // exception there is printed. The Timer is cancelled once it has run, which ends its
            // thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    try {
                        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300);
        }

    }

    public static void forceToggleKeyboard(Context ctx){
        ((InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * toggle the keyboard if the input method is active.
     */
    public static void closeKeyboardIfOpen(Context ctx) {
        // Toggles only when isActive reports true; otherwise the call does nothing.
        if (isKeyboardActive(ctx)) {
            toggleKeyboard(ctx);
        }
    }

    public static void hideKeyboardFromActivity(Context ctx){
        InputMethodManager manager =  (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(manager != null){
            // The cast requires ctx to be an Activity; any other Context throws ClassCastException
            // here.
            Activity ac = (Activity) ctx;
            // With no focused view there is no window token to pass, so nothing is hidden.
            if(ac.getCurrentFocus()!=null){
                manager.hideSoftInputFromWindow(ac.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * judge the input method is active or not.
     */
    public static boolean isKeyboardActive(Context ctx){
    	// Calls the no-argument isActive on the manager taken from ctx.
    	return ((InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive();
    }
        
    /**
     * clear the InputMethodManager's references to views belonging to the given context.
     * Stops at the first referenced view that belongs to another context.
     */
    public static void clearInputMethodViews(Context context)
    {
        // A null context or a missing manager leaves everything unchanged.
        if (context == null)
        {
            return;
        }
        
        InputMethodManager inputMethodManager =
            (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null)
        {
            return;
        }
        
        // getDeclaredField looks only at the manager's own class. A name it lacks throws
        // NoSuchFieldException, which is printed at the catch, and the loop goes on to the next
        // name.
        final String[] fields = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        final int fieldCount = fields.length;
        for (int i = 0; i < fieldCount; ++i)
        {
            String fieldName = fields[i];
            try
            {
                Field inputField = inputMethodManager.getClass().getDeclaredField(fieldName);
                if (!inputField.isAccessible())
                {
                    inputField.setAccessible(true);
                }
                
                Object fieldValue = inputField.get(inputMethodManager);
                // A null or non-View value is skipped and the loop continues; only a View can stop
                // it.
                if (fieldValue != null && fieldValue instanceof View)
                {
                    View servedView = (View)fieldValue;
                    // Contexts are compared by identity. For example, if mCurRootView holds a view
                    // of another activity, the loop breaks there, and mServedView and
                    // mNextServedView stay set even if they belong to this context.
                    if (servedView.getContext() == context)
                    {
                        inputField.set(inputMethodManager, null);
                    }
                    else
                    {
                        break;
                    }
                }
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
    }
}
