package io.rong.imlib;

/**
 * Stand-in for the RongCloud IMLib SDK (2.x API), which no registry serves here: only the connect
 * callback and its error type, as the app's MessageFragment uses them (see io.rong.imkit.RongIM).
 */
public class RongIMClient {

    public abstract static class ConnectCallback {

        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * The app only prints it. The stand-in never fails a connection, so it names no cause.
     */
    public enum ErrorCode {
    }
}
