// Stand-in for the caller-ID SDK's search result web address.
package com.calldorado.data;

public class Url {

    private String url;

    public void setUrl(String url) { this.url = url; }
    public String getUrl() { return url; }
}
