// Stand-in for the obfuscated AndroidX NotificationCompat.Builder: e = title, d = text, c = auto-cancel, l = colour,
// f = content intent, o = the notification whose small icon is set directly; a() builds it on the given channel.
package g.h.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class j_2 {
    final Context context;
    final String channelId;
    CharSequence title, text;
    boolean autoCancel;
    public final Notification o = new Notification();
    public int l;
    public PendingIntent f;

    public j_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public void c(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public void e(CharSequence title) {
        this.title = title;
    }

    public void d(CharSequence text) {
        this.text = text;
    }

    /** build(). */
    public Notification a() {
        // This always uses the framework builder with a channel, which needs API 26.
        // NotificationCompat also builds on older platforms.
        return new Notification.Builder(context, channelId).setSmallIcon(o.icon).setContentTitle(title).setContentText(text)
                .setColor(l).setContentIntent(f).setAutoCancel(autoCancel).build();
    }
}
