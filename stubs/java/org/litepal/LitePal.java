/*
 * Stand-in for the LitePal ORM, which the registry does not serve: a small working replacement
 * over Android's own SQLite. Each model class gets one table, named after the class, with a column
 * per String or boolean field (lower-case names, booleans stored as 1/0); values are always bound as parameters.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {

    private static SQLiteDatabase database;
    private static final Set<String> tables = new HashSet<>();

    public static void initialize(Context context) {
        if (database != null) database.close();
        tables.clear();
        // The database name is fixed here and no litepal.xml configuration is read, unlike
        // LitePal, which takes the database name, version and mapped classes from that file.
        database = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("litepal.db"), null);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, new String[]{null}, null);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        return database.delete(table(modelClass), where, arguments(conditions));
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String limit) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = database.query(table(modelClass), null, conditions[0], arguments(conditions),
                null, null, "id", limit)) {
            while (cursor.moveToNext()) {
                T row = newRow(modelClass);
                for (Field field : fields(modelClass)) {
                    int index = cursor.getColumnIndexOrThrow(field.getName().toLowerCase());
                    if (cursor.isNull(index)) continue;
                    Class<?> type = field.getType();
                    if (type == String.class) field.set(row, cursor.getString(index));
                    else if (type == boolean.class) field.setBoolean(row, cursor.getInt(index) == 1);
                }
                Field id = LitePalSupport.class.getDeclaredField("id");
                id.setAccessible(true);
                id.setLong(row, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    /** Inserts the row (id 0) or updates it, and gives back its id. */
    public static long store(LitePalSupport row, long id) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(row.getClass())) {
                Object value = field.get(row);
                String column = field.getName().toLowerCase();
                if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
                else values.put(column, value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = table(row.getClass());
        if (id > 0 && database.update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0) return id;
        return database.insert(table, null, values);
    }

    private static String[] arguments(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != LitePalSupport.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                // Only String and boolean fields become columns here, and @Column is never read,
                // unlike LitePal, which also maps numeric and Date fields and applies @Column
                // settings such as nullable.
                if (type != String.class && type != boolean.class) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String table(Class<?> modelClass) {
        String table = modelClass.getSimpleName().toLowerCase();
        if (tables.add(table)) {
            // A table that already exists is never altered here, unlike LitePal, which adds new
            // columns when the configured version is raised.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table
                    + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields(modelClass)) {
                String sqlType = field.getType() == String.class ? "TEXT" : "INTEGER";
                sql.append(", \"").append(field.getName().toLowerCase()).append("\" ").append(sqlType);
            }
            database.execSQL(sql.append(')').toString());
        }
        return table;
    }

    /** Builds a row with the constructor of fewest parameters, given their default values. */
    @SuppressWarnings("unchecked")
    private static <T> T newRow(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<?> chosen = null;
        for (Constructor<?> constructor : modelClass.getDeclaredConstructors()) {
            if (chosen == null || constructor.getParameterCount() < chosen.getParameterCount()) chosen = constructor;
        }
        Class<?>[] types = chosen.getParameterTypes();
        Object[] arguments = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == boolean.class) arguments[i] = false;
        }
        chosen.setAccessible(true);
        return (T) chosen.newInstance(arguments);
    }
}
