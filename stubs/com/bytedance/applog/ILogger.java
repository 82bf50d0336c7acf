// Stand-in for the analytics SDK's logger hook, not the vendor's code: the app receives the SDK's log lines through it.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
