/*
 * Turns alarm broadcasts into status-bar notifications that open AppActivity when tapped.
 * onReceive reads the "type" extra and passes "color" to receiveColor and "image" to receiveImage.
 * Any other value builds a plain notification inline. Every path drops the alarm when "content" is
 * empty or the "able" flag is false or absent. Otherwise it posts through NotificationManager
 * under an id taken from "index", so a later alarm with the same index replaces the earlier
 * notification. After posting, the two helper paths lower the static AppActivity.iPushGap by
 * 10000, but only while AppActivity._appActiviy is set.
 */
package com.telnovel.tycoons;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;
import android.widget.RemoteViews;

public class AlarmReceiver extends WakefulBroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null context or intent is only logged, and nothing is posted.
        if (context == null || intent == null) {
            Log.d("cocos2d-x debug info", "alarm is gone");
        } else {
            Log.i("cocos2d-x debug info", "alarm is received");
            String type = intent.getStringExtra("type");

            // Only the exact strings "color" and "image" pick the styled paths; every other value
            // falls through to the plain notification.
            if(type.equals("color")){
                receiveColor(context, intent);
            } else if(type.equals("image")) {
                receiveImage(context, intent);
            } else {

                String title = intent.getStringExtra("title");
                String content = intent.getStringExtra("content");
                // Here index is a string extra, unlike the int extra the helpers read. It is
                // parsed at notify time, so it must be a decimal integer such as "7".
                String index = intent.getStringExtra("index");

                if (content.isEmpty()) {
                    Log.i("cocos2d-x debug info", "content is empty");
                    return;
                }

                // A missing "able" extra counts as disabled, so a sender must set it to true for
                // anything to show.
                boolean isEnable = intent.getBooleanExtra("able", false);
                if (!isEnable) {
                    Log.i("cocos2d-x debug info", "alarm is not enabled");
                    return;
                }

                Intent activity_intent = new Intent(context, AppActivity.class);
                // NEW_TASK lets an activity start from a receiver context; CLEAR_TOP with
                // SINGLE_TOP brings a running AppActivity forward instead of stacking a new copy.
                activity_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 0 means every plain notification shares one PendingIntent, which
                // FLAG_UPDATE_CURRENT refreshes rather than duplicates.
                PendingIntent pi = PendingIntent.getActivity(context, 0, activity_intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // The vibration pattern {0, 50} starts at once and buzzes for 50 ms, and
                // auto-cancel removes the notification once it is tapped.
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context)
                                .setSmallIcon(R.drawable.push)
                                .setTicker(content)
                                .setContentTitle(title)
                                .setContentText(content)
                                .setContentIntent(pi)
                                .setOngoing(false)
                                .setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_SOUND)
                                .setVibrate(new long[] {0, 50});

                NotificationManager mNotiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotiMgr.notify(Integer.parseInt(index), mBuilder.build());
            }
        }
    }

    public void  receiveColor(Context context, Intent intent)
    {
        //getting param
        int index = intent.getIntExtra("index", 0);
        // Both colour extras are decimal strings, parsed further down.
        String ColorTitle = intent.getStringExtra("colortitle");
        String ColorMessage = intent.getStringExtra("colormessage");

        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        // The package name decides where RemoteViews looks up R.layout.push, so it must name the
        // package that holds that layout.
        String pakageName = intent.getStringExtra("pakagename");

        if (content.isEmpty()) {
            Log.i("cocos2d-x debug info", "content is empty");
            return;
        }

        boolean isEnable = intent.getBooleanExtra("able", false);
        if (!isEnable) {
            Log.i("cocos2d-x debug info", "alarm is not enabled");
            return;
        }

        //set icon as default
        Bitmap bm  =  BitmapFactory.decodeResource(context.getResources(),  R.drawable.push);

        //set notification bar
        Intent activity_intent = new Intent(context, AppActivity.class);
        activity_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Unlike the plain path, the request code is the index, so each index keeps its own
        // PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(context, index, activity_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.push)
                        .setTicker(content)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(pi)
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setVibrate(new long[] {0, 50});

        RemoteViews rv = new RemoteViews(pakageName, R.layout.push);

        // The builder keeps a reference to rv, so the view changes made below still reach the
        // notification when build() runs at notify time.
        mBuilder.setContent(rv);

        // Parsing as long accepts opaque ARGB values above Integer.MAX_VALUE, and the int cast
        // keeps the low 32 bits; for example "4294901760" becomes 0xFFFF0000, which is opaque red.
        long lTitle = Long.parseLong(ColorTitle);
        long lBody = Long.parseLong(ColorMessage);

        // The icon view always shows the bundled push drawable decoded earlier.
        rv.setImageViewBitmap(R.id.push_icon,bm);
        rv.setTextColor(R.id.push_title,(int)lTitle);
        rv.setTextColor(R.id.push_message, (int) lBody);
        rv.setTextViewText(R.id.push_title, title);
        rv.setTextViewText(R.id.push_message, content);

        NotificationManager mNotiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotiMgr.notify(index, mBuilder.build());

        if(AppActivity._appActiviy != null) {
            AppActivity.iPushGap -=10000;
        }
    }

    /**
     * Shows a big-picture notification from the "imgsrc" bytes, falling back to the push drawable
     * when none are sent or they are not an image.
     */
    public void  receiveImage(Context context, Intent intent)
    {
        //getting param
        int index = intent.getIntExtra("index", 0);

        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");

        byte[] byteArray = intent.getByteArrayExtra("imgsrc");
        Bitmap bm = null;
        // A null or empty array skips decoding and leaves bm null.
        if(byteArray == null || byteArray.length == 0 )
        {
            Log.i("cocos2d-x debug info", "img null");
        }
        else
        {
            // decodeByteArray returns null for bytes it cannot decode, which also leads to the
            // icon fallback below.
            bm = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            Log.i("cocos2d-x debug info", String.valueOf(bm));
        }

        if (content.isEmpty()) {
            Log.i("cocos2d-x debug info", "content is empty");
            return;
        }

        boolean isEnable = intent.getBooleanExtra("able", false);
        if (!isEnable) {
            Log.i("cocos2d-x debug info", "alarm is not enabled");
            return;
        }

        Intent activity_intent = new Intent(context, AppActivity.class);
        activity_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(context, index, activity_intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.push)
                        .setTicker(content)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(pi)
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setVibrate(new long[] {0, 50});

        // Both branches use BigPictureStyle with the same title and summary; only the picture
        // source differs.
        if(bm != null) {
            Log.i("cocos2d-x debug info", "push image");
            NotificationCompat.BigPictureStyle bigPic =
                    new NotificationCompat.BigPictureStyle();
            bigPic.setBigContentTitle(title);
            bigPic.setSummaryText(content);
            bigPic.bigPicture(bm);
            mBuilder.setStyle(bigPic);
        } else {

            // no image was sent or it could not be decoded, fall back to the app icon
            Bitmap bm_icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.push);
            NotificationCompat.BigPictureStyle bigPic =
                    new NotificationCompat.BigPictureStyle();
            bigPic.setBigContentTitle(title);
            bigPic.setSummaryText(content);
            bigPic.bigPicture(bm_icon);
            mBuilder.setStyle(bigPic);
        }

        NotificationManager mNotiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotiMgr.notify(index, mBuilder.build());

        if(AppActivity._appActiviy != null) {
            AppActivity.iPushGap -=10000;
        }

    }
}
