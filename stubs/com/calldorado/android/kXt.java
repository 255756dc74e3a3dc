// Stand-in for the caller-ID SDK's network-state listener: told when the connection comes back.
package com.calldorado.android;

public interface kXt {
    void a(boolean connected);
}
