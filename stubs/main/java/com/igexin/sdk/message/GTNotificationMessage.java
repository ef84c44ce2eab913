package com.igexin.sdk.message;

/**
 * Stand-in for the GeTui push SDK's notification message (stubs/).
 */
public class GTNotificationMessage {
}
