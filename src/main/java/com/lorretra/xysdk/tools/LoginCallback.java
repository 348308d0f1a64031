package com.lorretra.xysdk.tools;

/**
 * Handed to XYSDK.logoutAccountInner along with the logout; the logout task keeps it.
 */
public interface LoginCallback {
}
