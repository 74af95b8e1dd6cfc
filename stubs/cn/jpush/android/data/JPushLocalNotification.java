/*
 * Stand-in for JPush's JPushLocalNotification: a notification the app shows on this device (one
 * notification style here, whatever the builder id).
 */
package cn.jpush.android.data;

public class JPushLocalNotification {
    private int builderId;
    private String title;
    private String content;
    private String extras;
    private long notificationId;

    public void setBuilderId(int builderId) {
        this.builderId = builderId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExtras() {
        return extras;
    }

    public long getNotificationId() {
        return notificationId;
    }
}
