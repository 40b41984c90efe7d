// Stand-in for the LitePal library (org.litepal, 1.x API), not served by Maven Central: a small
// working replacement on Android's SQLite with only the members this app calls.
// initialize() keeps the application context; the database named in assets/litepal.xml is opened
// lazily, with one table per mapped class (simple class name lower-cased, one column per field).
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.Mapper;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LitePal {

    private static Context appContext;
    private static SQLiteOpenHelper helper;

    private LitePal() {
    }

    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /** The open database (opened and its tables created on first use). */
    public static synchronized SQLiteDatabase getDatabase() {
        if (appContext == null) {
            throw new IllegalStateException("LitePal.initialize(context) has not been called");
        }
        if (helper == null) {
            helper = openHelper(appContext);
        }
        return helper.getWritableDatabase();
    }

    private static SQLiteOpenHelper openHelper(Context context) {
        // Without a dbname entry this stub falls back to litepal.db, unlike LitePal, which throws
        // when litepal.xml defines no dbname.
        String dbName = "litepal";
        int version = 1;
        final List<Class<?>> classes = new ArrayList<Class<?>>();
        InputStream in = openConfig(context);
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "UTF-8");
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev != XmlPullParser.START_TAG) {
                    continue;
                }
                String value = p.getAttributeValue(null, "value");
                if ("dbname".equals(p.getName()) && value != null) {
                    dbName = value.trim();
                } else if ("version".equals(p.getName()) && value != null) {
                    version = Integer.parseInt(value.trim());
                } else if ("mapping".equals(p.getName())) {
                    String name = p.getAttributeValue(null, "class");
                    classes.add(Class.forName(name.trim(), true, LitePal.class.getClassLoader()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read litepal.xml", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
        String file = dbName.endsWith(".db") ? dbName : dbName + ".db";
        return new SQLiteOpenHelper(context, file, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db, classes);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                createTables(db, classes);
            }

            // On a version change this stub drops and recreates every mapped table, so all stored
            // rows are lost, unlike LitePal, which upgrades the tables in place and keeps their
            // data.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (Class<?> c : classes) {
                    db.execSQL("DROP TABLE IF EXISTS " + Mapper.table(c));
                }
                createTables(db, classes);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onUpgrade(db, oldVersion, newVersion);
            }
        };
    }

    /** assets/litepal.xml of the app; falls back to the class path (assets/litepal.xml or litepal.xml). */
    private static InputStream openConfig(Context context) {
        try {
            return context.getAssets().open("litepal.xml");
        } catch (Exception e) {
            ClassLoader cl = LitePal.class.getClassLoader();
            InputStream in = cl.getResourceAsStream("assets/litepal.xml");
            if (in == null) {
                in = cl.getResourceAsStream("litepal.xml");
            }
            if (in == null) {
                throw new IllegalStateException("litepal.xml not found in assets", e);
            }
            return in;
        }
    }

    private static void createTables(SQLiteDatabase db, List<Class<?>> classes) {
        for (Class<?> c : classes) {
            db.execSQL(Mapper.createTable(c));
        }
    }
}
