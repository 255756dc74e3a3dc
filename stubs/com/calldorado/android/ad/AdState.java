// Stand-in for the caller-ID SDK's ad state shared between the call handling and ad loading.
package com.calldorado.android.ad;

public class AdState {
    public static boolean callStarted;
}
