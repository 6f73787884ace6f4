/*
 * Stand-in for LitePal's LitePalSupport (the LitePal ORM is not served by the registry): the base
 * class of a stored row. save() inserts the row, or updates it once it has been stored.
 */
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    long id;

    public boolean save() {
        id = LitePal.store(this, id);
        return id > 0;
    }
}
