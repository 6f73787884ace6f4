package app.ixlator.superservervpn.Model;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * Row stored through LitePal: the package name of one app.
 */
public class BlockApp extends LitePalSupport {

    @Column(nullable = true)
    private String packageName;

    public BlockApp(String packageName) {
        this.packageName = packageName;
    }
}
