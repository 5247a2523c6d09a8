/*
 * Carries the width, height, mode and data of an init request from DecodeThread.init to
 * DecodeHandler.
 */
package com.lorbemex.suv.window;

final class DecodeRequest {
    int mode;
    int width;
    int height;
    byte[] data;
    final DecodeThread owner;

    private DecodeRequest(DecodeThread thread) {
        owner = thread;
    }

    DecodeRequest(DecodeThread thread, byte marker) {
        this(thread);
    }
}
