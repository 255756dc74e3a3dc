// Stand-in for the caller-ID SDK's re-engagement card model ("come back to the app"), which the
// SDK's server sends.
package com.calldorado.data;

public final class ReEngagement {
    public enum Type {STATIC_BANNER, STATIC_TEXT, DYNAMIC_BANNER, DYNAMIC_TEXT}

    private final Type type;
    private final String prefixPath;

    public ReEngagement(Type type, String prefixPath) {
        this.type = type;
        this.prefixPath = prefixPath;
    }

    public Type getType() {
        return type;
    }

    public String getPrefixPath() {
        return prefixPath;
    }
}
