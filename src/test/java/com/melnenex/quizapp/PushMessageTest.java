/*
 * Feeds data messages straight to the app's FirebaseMessagingService and inspects what the system
 * NotificationManager holds afterwards. The title and message become the notification's title,
 * text and big text. When image_available is "true", the image URL on the local test server is
 * loaded and attached as the big picture; otherwise no picture is attached. The tap intent opens
 * Splash. only() requires exactly one posted notification, so notifications are cancelled between
 * messages.
 */
package com.melnenex.quizapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.firebase.messaging.RemoteMessage;
import com.melnenex.quizapp.activity.Splash;
import com.melnenex.quizapp.utils.FirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** J26: a push data message becomes a notification whose tap opens Splash. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private FirebaseMessagingService service;
    private NotificationManager manager;
    private String imageUrl;

    @Before
    public void setUp() throws Exception {
        // The image comes from the local test server on its chosen port, so the picture message
        // needs no outside network.
        imageUrl = "http://127.0.0.1:" + TestSupport.server().port() + "/img/capitals.png";
        TestSupport.freshDatabase();
        // setupService creates the service the way the system would before delivering a message.
        service = Robolectric.setupService(FirebaseMessagingService.class);
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void messagesBecomeNotificationsThatOpenSplash() throws Exception {
        service.onMessageReceived(new RemoteMessage(Map.of("title", "New quiz", "message", "Try World Capitals",
                "image", imageUrl, "image_available", "false")));
        Notification text = only();
        assertEquals("New quiz", text.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try World Capitals", text.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Try World Capitals", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // image_available "false" keeps the picture out even though the URL can be reached.
        assertNull(text.extras.get(Notification.EXTRA_PICTURE));
        // getSavedIntent returns the intent wrapped in the PendingIntent.
        Intent tap = shadowOf(text.contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), tap.getComponent().getClassName());

        // Clears the first notification so only() sees just the picture one.
        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Picture quiz", "message", "Guess the flag",
                "image", imageUrl, "image_available", "true")));
        Notification picture = only();
        assertEquals("Picture quiz", picture.extras.getString(Notification.EXTRA_TITLE));
        Bitmap big = (Bitmap) picture.extras.get(Notification.EXTRA_PICTURE);
        assertNotNull(big);
        // A width of 8 shows the served image was decoded and attached.
        assertEquals(8, big.getWidth());
        assertEquals(Splash.class.getName(), shadowOf(picture.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void emptyMessagePostsNothingAndAnUnreachableImageLeavesTheText() {
        // A message with no data posts nothing at all.
        service.onMessageReceived(new RemoteMessage(Map.of()));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        service.onMessageReceived(new RemoteMessage(Map.of("title", "Picture quiz", "message", "Guess the flag",
                "image", "not a url", "image_available", "true")));
        // An unparsable URL with image_available "true" still posts the text, just without a
        // picture.
        Notification posted = only();
        assertEquals("Guess the flag", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(posted.extras.get(Notification.EXTRA_PICTURE));
    }

    private Notification only() {
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Exactly one notification must be posted, so any earlier ones have to be cancelled first.
        assertEquals(1, all.size());
        return all.get(0);
    }
}
