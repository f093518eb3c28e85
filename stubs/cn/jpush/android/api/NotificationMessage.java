// Stand-in for the push SDK's NotificationMessage (cn.jpush.android.api): a notification event handed
// to JPushMessageReceiver.onNotifyMessageArrived / Opened / Dismiss.
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', title='" + notificationTitle + "', content='"
                + notificationContent + "', extras='" + notificationExtras + "'}";
    }
}
