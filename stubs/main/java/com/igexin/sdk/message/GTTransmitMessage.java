package com.igexin.sdk.message;

/**
 * Stand-in for the GeTui push SDK's pass-through message (stubs/): its payload.
 */
public class GTTransmitMessage {
    private final byte[] mPayload;

    public GTTransmitMessage(byte[] payload) {
        mPayload = payload;
    }

    public byte[] getPayload() {
        return mPayload;
    }
}
