package com.brataren.pubbenefit.volunteer.vc;

import android.content.Context;

import com.brataren.pubbenefit.project.vc.PublishProjectActivity;

/**
 * 招募志愿者: the recruitment form is PublishProjectActivity's publish form (the screen that
 * BindPhoneActivity opens after binding), started with the publish type.
 */
public class PublishVolunteerActivity {

    public static void startActivity(Context context) {
        startActivity(context, 0);
    }

    public static void startActivity(Context context, int type) {
        PublishProjectActivity.startWithType(context, type);
    }
}
