// Stand-in for the ActiveAndroid ORM's Model (com.activeandroid.Model), which the app carried as a
// renamed copy. save() inserts the object's @Column fields as one row of the table named by @Table
// (the class name without one) in the app's own database "Application.db", creating the table on
// first use. Values are passed as parameters.
package com.external.activeandroid;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.lang.reflect.Field;

public abstract class Model {

    public void save() {
        Table table = getClass().getAnnotation(Table.class);
        String tableName = table != null ? table.name() : getClass().getSimpleName();
        StringBuilder columns = new StringBuilder();
        ContentValues values = new ContentValues();
        for (Class<?> c = getClass(); c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    // Every value is stored as text; ActiveAndroid keeps typed columns and uses
                    // type serializers.
                    values.put(column.name(), value == null ? null : value.toString());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                columns.append(columns.length() == 0 ? "" : ", ").append('"').append(column.name()).append('"');
            }
        }
        SQLiteDatabase db = application().openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS \"" + tableName + "\" (" + columns + ")");
            // Always inserts a new row with no Id column; ActiveAndroid's save updates the
            // existing row once the model has an id.
            db.insert("\"" + tableName + "\"", null, values);
        } finally {
            db.close();
        }
    }

    /** The running app (ActiveAndroid is handed it at start-up; this reads it from the framework). */
    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
