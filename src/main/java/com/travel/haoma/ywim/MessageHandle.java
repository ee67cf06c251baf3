/*
 * Handles incoming push messages and taps on their notifications. MessageHandle rewrites the text
 * of convene-invitation notifications, shows custom messages as a long toast and builds every
 * notification itself on a "push" channel. NotificationClickHandle reads the pushtype extra of a
 * tapped message and opens either the main screen at menu 2 or a convene screen. Each class is
 * used as one shared instance, reached through getInstance or getClickInstance.
 */
package com.travel.haoma.ywim;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import cn.fensatec.base.utils.ToastUtil;

import com.travel.haoma.R;
import com.travel.haoma.activity.ActConeven;
import com.travel.haoma.activity.ActMain;
import com.travel.haoma.utils.UmengUtil;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class MessageHandle extends UmengMessageHandler {

    /**
     * Both instances are created when the class loads, and the nested handler's private
     * constructor leaves getClickInstance as the only way to obtain one.
     */
    private static final MessageHandle messageHandle = new MessageHandle();

    private static final NotificationClickHandle clickHandle = new NotificationClickHandle();

    public static final NotificationClickHandle getClickInstance() {
        return clickHandle;
    }

    public static final MessageHandle getInstance() {
        return messageHandle;
    }


    @Override
    public void dealWithNotificationMessage(Context context, UMessage uMessage) {
        // The assignment stores the push type in builder_id before the check, so the superclass
        // call below receives that value for every message, not only for invitations.
        if ((uMessage.builder_id = UmengUtil.getPushType(uMessage)) == UmengUtil.INVAT_CONVENE) {
            // Only invitations get new text, and text and ticker are set to the same string so the
            // status-bar ticker matches the notification body.
            String text = UmengUtil.getInvatConveneText(uMessage);
            uMessage.text = text;
            uMessage.ticker = text;
        }
        super.dealWithNotificationMessage(context, uMessage);
    }

    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {
        // The tracking and toast are posted through a Handler created here, so they run in a later
        // turn of the calling thread's looper, and that thread must have a Looper for the Handler
        // constructor to succeed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                boolean isClickOrDismissed = true;
                if (isClickOrDismissed) {
                    //友盟统计
                    UTrack.getInstance(context).trackMsgClick(msg);
                } else {
                    //友盟统计
                    UTrack.getInstance(context).trackMsgDismissed(msg);
                }
                ToastUtil.showLongToast(context, msg.custom);
            }
        });
    }

    @Override
    public Notification getNotification(Context context, UMessage msg) {
        // Android 8 and later show a notification only in a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("push", "推送", NotificationManager.IMPORTANCE_DEFAULT));
        // The channel ID here must equal the one created above, or Android 8 and later would not
        // show the notification; auto-cancel removes it once tapped.
        Notification nf = new NotificationCompat.Builder(context, "push")
                .setSmallIcon(R.mipmap.logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setAutoCancel(true).build();
        return nf;
    }

    public static final class NotificationClickHandle extends UmengNotificationClickHandler {

        private NotificationClickHandle() {
        }

        @Override
        public void handleMessage(final Context context, UMessage msg) {
            // A missing or non-numeric pushtype, like types outside 0 to 5, does nothing.
            int pushtype;
            try {
                // Integer.parseInt(null) also throws NumberFormatException, so a message with no
                // extras, or with no pushtype key, ends in the return below.
                pushtype = Integer.parseInt(msg.extra == null ? null : msg.extra.get("pushtype"));
            } catch (NumberFormatException e) {
                return;
            }
            switch (pushtype) {
                case UmengUtil.INVAT_CONVENE:
                case UmengUtil.REQUEST_FRIEND:
                case UmengUtil.ACCEPT_FRIEND:
                case UmengUtil.REJECT_FRIEND:
                    // When ActMain has already been created, its static isResume and MENU fields
                    // are also set, so the value 2 is not only carried by the new intent.
                    if (ActMain.isCreate) {
                        ActMain.isResume = true;
                        ActMain.MENU = 2;
                    }
                    // FLAG_ACTIVITY_NEW_TASK is needed because this context need not be an
                    // activity, and SINGLE_TOP reuses an ActMain already at the top of the stack
                    // instead of creating a second one.
                    Intent i = ActMain.newIntent(context, 2).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(i);
                    break;
                case UmengUtil.TIMING_CONVENE:
                case UmengUtil.REACH_CONVENE:
                    // keyid is read as the integer convene ID, and the pushtype goes along as the
                    // action extra, so both types open the same screen while staying
                    // distinguishable.
                    int conveneID = Integer.parseInt(msg.extra.get("keyid"));
                    i = ActConeven.newIntent(context, conveneID).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("action", pushtype);
                    context.startActivity(i);
                    break;
            }
        }

    }
}
