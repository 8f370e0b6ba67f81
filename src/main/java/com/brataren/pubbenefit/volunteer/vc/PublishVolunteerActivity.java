package com.brataren.pubbenefit.volunteer.vc;

import android.content.Context;
import android.content.Intent;

import com.brataren.pubbenefit.project.vc.PublishProjectActivity;

/**
 * 招募志愿者: the publish form of PublishProjectActivity, started under this screen's name.
 */
public class PublishVolunteerActivity extends PublishProjectActivity {

    public static void startActivity(Context context) {
        startActivity(context, 0);
    }

    public static void startActivity(Context context, int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(context, PublishVolunteerActivity.class);
        context.startActivity(intent);
    }
}
