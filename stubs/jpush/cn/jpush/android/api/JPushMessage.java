// Stand-in for JPush cn.jpush.android.api.JPushMessage (only passed to the tag/alias result callbacks).
package cn.jpush.android.api;

public class JPushMessage {
}
