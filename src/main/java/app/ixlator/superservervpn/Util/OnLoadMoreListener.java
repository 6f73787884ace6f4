/*
 * Single no-argument callback; each implementer decides what loading more means.
 */
package app.ixlator.superservervpn.Util;

public interface OnLoadMoreListener {
    void onLoadMore();
}
