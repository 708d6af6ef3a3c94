// Stand-in for JPush cn.jpush.android.api.CmdMessage (only passed to onCommandResult).
package cn.jpush.android.api;

public class CmdMessage {
}
