/*
 * Robolectric tests of MyFirebaseMessagingService. A data push should become a system notification
 * titled with the app name, join the saved notification list, raise the unread count and be
 * broadcast as FCM_NOTIFICATION. A repeated id must be ignored. setUp empties the servers and
 * saves English as the language, and one test switches to Burmese partway through. The receive
 * helper gives each push to a freshly created service and returns the text of the notification it
 * shows.
 */
package obrodor.mm.csstech.obrodor.firebase.cloudmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import obrodor.mm.csstech.obrodor.R;
import obrodor.mm.csstech.obrodor.TestSupport;
import obrodor.mm.csstech.obrodor.activity.MainActivity;
import obrodor.mm.csstech.obrodor.helper.HelperSharedPref;
import obrodor.mm.csstech.obrodor.model.ModelNotification;
import obrodor.mm.csstech.obrodor.utils.NotificationUtils;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetServers();
        TestSupport.useLanguage("en");
    }

    // delivers a data push to the service; the text of the system notification it shows, null for none
    private String receive(String... data) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("x");
        // Arguments alternate between keys and values. An odd count would make data[i + 1] go past
        // the end of the array.
        for (int i = 0; i < data.length; i += 2) {
            builder.addData(data[i], data[i + 1]);
        }
        NotificationManager manager = mApp.getSystemService(NotificationManager.class);
        // Cancelling first means that whatever is found afterwards was shown for this push alone.
        manager.cancelAll();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(builder.build());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        if (shown.isEmpty()) {
            return null;
        }
        // Every shown notification must carry the app name as its title; only the text varies from
        // push to push.
        assertEquals(mApp.getString(R.string.app_name), shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        return String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushIsShownKeptCountedAndBroadcastOncePerId() {
        assertEquals("hi", receive("id", "2", "message", "hi"));
        List<ModelNotification> kept = new HelperSharedPref(mApp).loadNotificationList();
        assertEquals(1, kept.size());
        // The string "2" in the push data is kept as the number 2.
        assertEquals(2, kept.get(0).getId());
        assertEquals("hi", kept.get(0).getMessage());
        assertEquals(1, NotificationUtils.getNotificationCount(mApp));
        List<Intent> broadcasts = shadowOf(mApp).getBroadcastIntents();
        assertEquals("FCM_NOTIFICATION", broadcasts.get(broadcasts.size() - 1).getAction());

        // A second push with id 2 shows nothing and is not kept, even though its message differs.
        assertNull(receive("id", "2", "message", "again"));
        assertEquals("next", receive("id", "3", "message", "next"));
        assertEquals(2, new HelperSharedPref(mApp).loadNotificationList().size());
    }

    @Test
    public void notificationTextFollowsTheChosenLanguage() {
        // With English chosen, message_eng takes priority over message; without message_eng, the
        // plain message is used.
        assertEquals("Hello", receive("id", "1", "message", "plain", "message_eng", "Hello", "message_mm", "MM"));
        assertEquals("plain", receive("id", "2", "message", "plain"));
        // a push with only a notification part shows its body
        assertEquals("Body", receive("id", "5", "gcm.n.e", "1", "gcm.n.body", "Body"));
        TestSupport.useLanguage("my");
        // With Burmese chosen, message_mm is used, whether or not message_eng is also present.
        assertEquals("MM", receive("id", "3", "message", "plain", "message_eng", "Hello", "message_mm", "MM"));
        assertEquals("MM", receive("id", "4", "message", "plain", "message_mm", "MM"));
    }

    @Test
    public void aMessageWithoutImageShowsNoImageOfAnEarlierOne() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free loopback port, which is then read back into the
        // image address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/image.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String image = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/image.png";

        // one running service gets a message with an image, then one without
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = mApp.getSystemService(NotificationManager.class);
        StringBuilder styles = new StringBuilder();
        // The same service instance handles both pushes, so this checks that no image from the
        // first push carries over to the second.
        for (String[] data : new String[][]{{"1", image}, {"2", ""}}) {
            service.onMessageReceived(new RemoteMessage.Builder("x").addData("id", data[0]).addData("message", "m")
                    .addData("image", data[1]).build());
            // EXTRA_TEMPLATE holds the class name of the style the notification was built with.
            styles.append(shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEMPLATE)).append(' ');
        }
        server.stop(0);
        assertEquals(Notification.BigPictureStyle.class.getName() + " " + Notification.BigTextStyle.class.getName() + " ", styles.toString());
    }

    @Test
    public void pushWithNotificationsScreenOpenShowsTheServersNewest() {
        // Opens the notifications screen before the push arrives, so the push must update a screen
        // that is already showing.
        MainActivity activity = TestSupport.startMain();
        activity.findViewById(R.id.btn_notification).performClick();
        TestSupport.idle();
        Map<String, Object> fresh = new HashMap<>();
        fresh.put("id", 7);
        fresh.put("title", "Fresh");
        // The record is written to the database before the push, so a reload triggered by the push
        // finds it there.
        FirebaseDatabase.getInstance().getReference().child("notifications").child("7").setValue(fresh);

        receive("id", "7", "message", "Fresh");
        // Laid out 3000 high, because the list has no rows until it has been measured and laid
        // out.
        RecyclerView rv = TestSupport.layOut(TestSupport.shownFragment(activity).getView(), 3000)
                .findViewById(R.id.notifications_recycler_view);
        assertEquals(1, rv.getChildCount());
        assertEquals("Fresh", ((TextView) rv.getChildAt(0).findViewById(R.id.tvMessageTitle)).getText().toString());
    }
}
