// Stand-in for the maker's helper SDK (com.branoro.ac.meisdk, not served): the callback that
// newversion.manager.Manager calls once a request to the platform has finished, either way.
package com.branoro.ac.meisdk.utils;

public interface SLKCallBack {

    void onSlkDone();
}
