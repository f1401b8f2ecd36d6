/* Stand-in for OkGo's download progress (see com.lzy.okgo.OkGo): bytes read of the whole. */
package com.lzy.okgo.model;

/**
 * OkGo's Progress also carries fraction, speed and status.
 */
public class Progress {

    public long currentSize;
    public long totalSize;
}
