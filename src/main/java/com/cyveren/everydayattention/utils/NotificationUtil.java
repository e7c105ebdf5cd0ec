/*
 * Posts a single system notification that opens a caller-supplied Intent when tapped, in six
 * variants: three categories (order, chat, other), each with a pre-Android-8 form and an API 26
 * form. Each variant wraps the Intent in a PendingIntent. It then builds the notification with the
 * same title, text, icons, auto-cancel and maximum priority, and posts it under an id taken from
 * the time. The API 26 forms also register a high-importance NotificationChannel and tag the
 * notification with its id, so callers must use a High form only on API 26 or later, where
 * NotificationChannel exists. The order category plays a bundled raw sound, while chat and other
 * use the system default sound and vibration.
 */
package com.cyveren.everydayattention.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.cyveren.everydayattention.R;

import java.util.Random;

/**
 * @Description 通知栏工具类
 */
public class NotificationUtil {


    /**
     * 适配android8以下的版本
     * 显示一个通知
     * @param cc   上下文
     * @param titleStr 标题
     * @param contentStr 内容
     * @param intent     意图
     */
    public static void showNotification26LowOrder(Context cc, String titleStr, String contentStr, Intent intent) {
        // A random request code keeps this PendingIntent from matching one made for an earlier
        // notification, so FLAG_CANCEL_CURRENT cancels only a matching one and earlier
        // notifications still respond to taps; a repeat of the same random value would cancel the
        // older one.
        PendingIntent pendingIntent = PendingIntent.getActivity(cc, new Random().nextInt(),
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The id is the low 32 bits of the current time in milliseconds, so calls in different
        // milliseconds post separate notifications instead of one replacing another; the cast can
        // give a negative value, which notify accepts as an id.
        int notifyId = (int) System.currentTimeMillis();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(cc);
        // Builds an android.resource URI from the package name and the numeric id of the raw sound
        // resource, which the system resolves to the bundled audio file.
        String sound="android.resource://" + cc.getPackageName() + "/" + R.raw.shuips;
        // Before Android 8 there are no channels, so sound and PRIORITY_MAX are read from the
        // notification itself; high priority together with sound is what lets it show as a
        // heads-up banner.
        mBuilder
                .setContentTitle(titleStr)
                .setContentText(contentStr)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSound(Uri.parse(sound))
                .setSmallIcon(R.drawable.icon)
                .setPriority(Notification.PRIORITY_MAX)
                .setLargeIcon(BitmapFactory.decodeResource(cc.getResources(), R.drawable.icon));

        NotificationManager notificationManager = (NotificationManager) cc.getSystemService
                (Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, in which case nothing is posted and the caller gets no
        // signal.
        if (notificationManager != null) {
            Notification notification;
            notification = mBuilder.build();
            notificationManager.notify(notifyId, notification);
        }
    }

    /**
     * 适配android8以上的版本
     * 显示一个通知
     * 重要等级为高，因此通知栏会出现通知在通知抽屉里面，也会出现在屏幕视觉框中，有提示音，会振动。
     * @param cc   上下文
     * @param titleStr 标题
     * @param contentStr 内容
     * @param intent     意图
     */
    @TargetApi(26)
    public static void showNotification26HighOrder(Context cc, String titleStr, String contentStr, Intent intent) {
        // Uses the same random request code and time-based id as the pre-8 variant, for the same
        // reasons.
        PendingIntent pendingIntent = PendingIntent.getActivity(cc, new Random().nextInt(),
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        int notifyId = (int) System.currentTimeMillis();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(cc);
        // No sound is set on the builder because on API 26 and later it comes from the channel.
        // The channel id set here must match the one registered below, or the notification is not
        // shown.
        mBuilder.setContentTitle(titleStr)
                .setContentText(contentStr)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.icon)
                .setChannelId("order")
                .setPriority(Notification.PRIORITY_MAX)
                .setLargeIcon(BitmapFactory.decodeResource(cc.getResources(), com.cyveren.everydayattention.R.drawable.icon));

        NotificationManager notificationManager = (NotificationManager) cc.getSystemService
                (Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The channel is created on every call. Creating one whose id already exists keeps its
            // existing sound and importance, so later changes to these settings take effect only
            // where the channel has not been created yet.
            NotificationChannel mChannel = new NotificationChannel("order", "订单消息",
                    NotificationManager.IMPORTANCE_HIGH);
            String sound="android.resource://" + cc.getPackageName() + "/" + R.raw.shuips;
            Uri soundUri =  Uri.parse(sound);
            // The sound must be set on the channel object before createNotificationChannel,
            // because changes made to this object afterwards do not reach the registered channel.
            mChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
             //设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
             //设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true);
            // The channel has to be registered before notify, since the notification names it only
            // by id.
            notificationManager.createNotificationChannel(mChannel);

            Notification notification;
            notification = mBuilder.build();

            notificationManager.notify(notifyId, notification);
        }
    }


    /**
     * 适配android8以下的版本
     * 显示一个通知
     * @param cc   上下文
     * @param titleStr 标题
     * @param contentStr 内容
     * @param intent     意图
     */
    public static void showNotification26LowChat(Context cc, String titleStr, String contentStr, Intent intent) {
        // Same as the order variant, but sound and vibration come from the system defaults through
        // setDefaults instead of a bundled file.
        PendingIntent pendingIntent = PendingIntent.getActivity(cc, new Random().nextInt(),
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        int notifyId = (int) System.currentTimeMillis();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(cc);
        mBuilder
                .setContentTitle(titleStr)
                .setContentText(contentStr)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.icon)
                .setPriority(Notification.PRIORITY_MAX)
                .setLargeIcon(BitmapFactory.decodeResource(cc.getResources(), R.drawable.icon));

        NotificationManager notificationManager = (NotificationManager) cc.getSystemService
                (Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            Notification notification;
            notification = mBuilder.build();
            notificationManager.notify(notifyId, notification);
        }
    }

    /**
     * 适配android8以上的版本
     * 显示一个通知
     * 重要等级为高，因此通知栏会出现通知在通知抽屉里面，也会出现在屏幕视觉框中，有提示音，会振动。
     * @param cc   上下文
     * @param titleStr 标题
     * @param contentStr 内容
     * @param intent     意图
     */
    @TargetApi(26)
    public static void showNotification26HighChat(Context cc, String titleStr, String contentStr, Intent intent) {
        PendingIntent pendingIntent = PendingIntent.getActivity(cc, new Random().nextInt(),
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        int notifyId = (int) System.currentTimeMillis();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(cc);
        // On API 26 and later the channel decides sound and vibration, so the setDefaults flags
        // here have no effect there; the channel below sets no sound, so it plays the system
        // default.
        mBuilder.setContentTitle(titleStr)
                .setContentText(contentStr)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.icon)
                .setChannelId("chat")
                .setPriority(Notification.PRIORITY_MAX)
                .setLargeIcon(BitmapFactory.decodeResource(cc.getResources(), R.drawable.icon));

        NotificationManager notificationManager = (NotificationManager) cc.getSystemService
                (Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // A separate channel id and user-visible name for chat messages lets the user change
            // chat alerts in system settings apart from orders.
            NotificationChannel mChannel = new NotificationChannel("chat", "聊天消息",
                    NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            // Registered before notify so that the chat channel id named on the builder exists
            // when the notification is posted.
            notificationManager.createNotificationChannel(mChannel);

            Notification notification;
            notification = mBuilder.build();
            notificationManager.notify(notifyId, notification);
        }
    }


    /**
     * 适配android8以下的版本
     * 显示一个通知
     * @param cc   上下文
     * @param titleStr 标题
     * @param contentStr 内容
     * @param intent     意图
     */
    public static void showNotification26LowOther(Context cc, String titleStr, String contentStr, Intent intent) {
        // On the pre-8 path there are no channels, so this builds the same notification as the
        // chat variant.
        PendingIntent pendingIntent = PendingIntent.getActivity(cc, new Random().nextInt(),
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        int notifyId = (int) System.currentTimeMillis();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(cc);
        mBuilder
                .setContentTitle(titleStr)
                .setContentText(contentStr)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.icon)
                .setPriority(Notification.PRIORITY_MAX)
                .setLargeIcon(BitmapFactory.decodeResource(cc.getResources(), R.drawable.icon));

        NotificationManager notificationManager = (NotificationManager) cc.getSystemService
                (Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            Notification notification;
            notification = mBuilder.build();
            notificationManager.notify(notifyId, notification);
        }
    }

    /**
     * 适配android8以上的版本
     * 显示一个通知
     * 重要等级为高，因此通知栏会出现通知在通知抽屉里面，也会出现在屏幕视觉框中，有提示音，会振动。
     * @param cc   上下文
     * @param titleStr 标题
     * @param contentStr 内容
     * @param intent     意图
     */
    @TargetApi(26)
    public static void showNotification26HighOther(Context cc, String titleStr, String contentStr, Intent intent) {
        PendingIntent pendingIntent = PendingIntent.getActivity(cc, new Random().nextInt(),
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        int notifyId = (int) System.currentTimeMillis();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(cc);
        mBuilder.setContentTitle(titleStr)
                .setContentText(contentStr)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.icon)
                .setChannelId("other")
                .setPriority(Notification.PRIORITY_MAX)
                .setLargeIcon(BitmapFactory.decodeResource(cc.getResources(), R.drawable.icon));

        NotificationManager notificationManager = (NotificationManager) cc.getSystemService
                (Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Registers the other channel with the same high importance, lights and vibration as
            // the chat channel, under its own id and name.
            NotificationChannel mChannel = new NotificationChannel("other", "其他消息",
                    NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);

            Notification notification;
            notification = mBuilder.build();
            notificationManager.notify(notifyId, notification);
        }
    }
}
