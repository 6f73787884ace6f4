/*
 * LitePal table of string key/value pairs with nullable columns. ConfDataProvider.get returns a
 * row's value or the default it is given, and check compares that value, as with key "show_rating"
 * and value "1".
 */
package app.ixlator.superservervpn.Model;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * Row stored through LitePal: a key and its value.
 */
public class ConfigData extends LitePalSupport {

    @Column(nullable = true)
    private String key;

    @Column(nullable = true)
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
