// Stand-in for the caller-ID SDK's receiver of search results: stores the call's search in the
// client config and wakes the overlay updates waiting for it.
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;

import app.calls.ServerSearchThread;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.data.Search;

import java.util.List;

public class SearchResultReceiver {

    private final Context context;

    public SearchResultReceiver(Context context) {
        this.context = context;
    }

    public void onResult(Object request, List<Object> results, Object error) {
        if (results == null || results.isEmpty() || !(results.get(0) instanceof Search)) {
            return;
        }
        ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
        config.setSearch((Search) results.get(0), "SearchResultReceiver");
        config.setSearchDone(true);
        ReceiverChainBase.isSearchActive = false;
        ServerSearchThread.publishResult();
    }
}
