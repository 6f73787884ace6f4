/*
 * Stand-in for LitePal's FluentQuery (the LitePal ORM is not served by the registry): the
 * conditions of LitePal.where, a where clause followed by the values of its placeholders.
 */
package org.litepal;

import java.util.List;

public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, conditions, null);
    }

    /** The first matching row, or null when none matches. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = LitePal.query(modelClass, conditions, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
