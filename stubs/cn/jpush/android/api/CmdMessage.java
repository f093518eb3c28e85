// Stand-in for the push SDK's CmdMessage (cn.jpush.android.api): a command result handed to
// JPushMessageReceiver.onCommandResult (cmd 2004 = connection state, msg "connected"/"disconnected").
package cn.jpush.android.api;

public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
    }
}
