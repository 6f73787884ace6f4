package app.ixlator.superservervpn.Model;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * Row stored through LitePal: the package name of one app.
 */
public class BypassApp extends LitePalSupport {

    @Column(nullable = true)
    private String packageName;

    public BypassApp(String packageName) {
        this.packageName = packageName;
    }
}
