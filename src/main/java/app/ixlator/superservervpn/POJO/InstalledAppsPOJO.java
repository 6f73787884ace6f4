/*
 * Plain mutable holder for one app's label, package name, icon and checked state. The adapter
 * reads it when binding and sets selected on each toggle, so selected drives the shared selection
 * list.
 */
package app.ixlator.superservervpn.POJO;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the bypass list shows it.
 */
public class InstalledAppsPOJO {
    private String name;
    private String packageName;
    private Drawable icon;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Defaults to false, so an app shows unchecked unless something sets it.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
