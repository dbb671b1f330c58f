/*
 * Robolectric tests that send alarm broadcasts to AlarmReceiver and inspect what the shadow
 * NotificationManager records. The extras carry type ("plain", "color" or "image"), title,
 * content, the able flag and an index that becomes the notification id. The type selects a
 * standard notification, a push layout with given text colours, or a big picture. Empty content,
 * or able false or missing, posts nothing.
 */
package com.telnovel.tycoons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the alarm broadcast to the receiver as the manifest declares it. */
    private void alarm(Bundle extras) {
        // The explicit intent sends the broadcast to AlarmReceiver alone. Idling the main looper
        // runs its onReceive before the asserts.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bundle extras(String type, String content, boolean able) {
        Bundle b = new Bundle();
        b.putString("type", type);
        b.putString("title", "Title");
        b.putString("content", content);
        b.putBoolean("able", able);
        return b;
    }

    private Notification posted(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks the notification up by the id that the alarm's index gave it.
        return shadowOf(manager).getNotification(id);
    }

    private int postedCount() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The total count of notifications posted so far, used to prove that none appeared.
        return shadowOf(manager).size();
    }

    @Test
    public void plainAlarmPostsNotificationThatOpensAppActivity() throws Exception {
        Bundle b = extras("plain", "Body", true);
        // index is a string here, while the other cases put an int; posted(7) shows the string
        // form is read as the id.
        b.putString("index", "7");
        alarm(b);

        Notification n = posted(7);
        assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", n.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent records a start of AppActivity.
        n.contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());

        // Building the activity from that intent sets _appActiviy to it.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, started).setup().get();
        assertEquals(activity, AppActivity._appActiviy);
    }

    @Test
    public void colourAlarmDrawsPushLayoutAndLowersPushGap() {
        // An AppActivity is made to exist first, since iPushGap only changes for notifications
        // posted while one exists.
        Robolectric.buildActivity(AppActivity.class).setup();
        int gap = AppActivity.iPushGap;
        Bundle b = extras("color", "Body", true);
        b.putInt("index", 3);
        // The colours come as decimal strings, and the asserts below give the text colours they
        // must produce.
        b.putString("colortitle", "4278190080");
        b.putString("colormessage", "4294901760");
        // The key is spelt pakagename, and it is given this app's package.
        b.putString("pakagename", app.getPackageName());
        alarm(b);

        Notification n = posted(3);
        assertEquals(R.layout.push, n.contentView.getLayoutId());
        // Inflating the remote view shows the title and message text, their colours and the icon
        // view.
        View view = n.contentView.apply(app, null);
        TextView title = view.findViewById(R.id.push_title);
        TextView message = view.findViewById(R.id.push_message);
        assertEquals("Title", title.getText().toString());
        assertEquals(0xFF000000, title.getCurrentTextColor());
        assertEquals("Body", message.getText().toString());
        assertEquals(0xFFFF0000, message.getCurrentTextColor());
        assertNotNull(view.findViewById(R.id.push_icon));
        // One colour notification lowers iPushGap by exactly 10000.
        assertEquals(gap - 10000, AppActivity.iPushGap);
    }

    @Test
    public void imageAlarmShowsSentPictureOrPushDrawable() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 20 by 10 PNG, so a width of 20 tells the sent image apart from the fallback picture.
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Bundle b = extras("image", "Body", true);
        b.putInt("index", 4);
        b.putByteArray("imgsrc", png.toByteArray());
        alarm(b);
        Bitmap picture = posted(4).extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(20, picture.getWidth());

        b = extras("image", "Body", true);
        b.putInt("index", 5);
        // Without imgsrc, the fallback picture is used, and its width of 48 tells it apart.
        alarm(b);
        picture = posted(5).extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(48, picture.getWidth());

        // With invalid image data disallowed, undecodable bytes also fall back to the same picture
        // rather than failing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        b.putInt("index", 6);
        b.putByteArray("imgsrc", "not an image".getBytes());
        alarm(b);
        picture = posted(6).extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(48, picture.getWidth());
    }

    @Test
    public void emptyContentOrDisabledAlarmPostsNothing() {
        Bundle plain = extras("plain", "", true);
        plain.putString("index", "1");
        alarm(plain);
        plain = extras("plain", "Body", false);
        plain.putString("index", "1");
        alarm(plain);
        // With able removed entirely, the alarm still posts nothing, the same as able false.
        plain.remove("able");
        alarm(plain);
        alarm(extras("color", "Body", false));
        alarm(extras("image", "", true));
        alarm(extras("image", "Body", false));
        // A single count of zero covers all six broadcasts: empty content, able false or missing,
        // across the plain, colour and image types.
        assertEquals(0, postedCount());
    }
}
