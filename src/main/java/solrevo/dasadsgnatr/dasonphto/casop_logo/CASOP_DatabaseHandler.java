/*
 * Stores logo templates in SQLite as a TEMPLATES row plus COMPONENTS rows linked by a TEMPLATE_ID
 * column. Saving writes the row and all its parts in one transaction and hands back the generated
 * id. Listing by type returns templates without their parts, while fetching one id also loads its
 * parts ordered by COMPONENT_ID. Deleting removes the files of image parts from storage before it
 * removes the rows. Each getDbHandler call builds a new helper on the application context, and the
 * tables are created on first open at version 1.
 */
package solrevo.dasadsgnatr.dasonphto.casop_logo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * The logo templates: one TEMPLATES row per saved logo file and its parts in COMPONENTS. Callers
 * take a handler with getDbHandler and close it when done.
 */
public class CASOP_DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "casop_logo_templates.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_TEMPLATES = "TEMPLATES";
    private static final String TABLE_COMPONENTS = "COMPONENTS";

    /**
     * Private, so instances come only from getDbHandler.
     */
    private CASOP_DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static CASOP_DatabaseHandler getDbHandler(Context context) {
        // The application context keeps the helper from holding on to the activity that asked for
        // it.
        return new CASOP_DatabaseHandler(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_TEMPLATES + " (TEMPLATE_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "THUMB_URI TEXT, TYPE TEXT, SHAPE TEXT, BG_COLOR INTEGER, TEXTURE TEXT, EFFECT TEXT)");
        // TEMPLATE_ID here is a plain column with no foreign key, so nothing removes parts along
        // with their template; deleteTemplateInfo deletes them itself.
        db.execSQL("CREATE TABLE " + TABLE_COMPONENTS + " (COMPONENT_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "TEMPLATE_ID INTEGER, KIND TEXT, SRC TEXT, TEXT TEXT, FONT TEXT, TEXT_BG TEXT, "
                + "TEXT_COLOR INTEGER, POS_X REAL, POS_Y REAL, WIDTH REAL, HEIGHT REAL)");
    }

    /**
     * Empty: a version bump calls this but leaves the existing tables and data as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the template and its components; returns the new TEMPLATE_ID.
     */
    public int insertTemplateInfo(CASOP_TemplateInfo info) {
        SQLiteDatabase db = getWritableDatabase();
        // The template row and every component row commit together. If any step throws,
        // endTransaction runs without setTransactionSuccessful and nothing is kept, so no parts
        // refer to a missing template.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("THUMB_URI", info.getTHUMB_URI());
            values.put("TYPE", info.getTYPE());
            values.put("SHAPE", info.getSHAPE());
            values.put("BG_COLOR", info.getBG_COLOR());
            values.put("TEXTURE", info.getTEXTURE());
            values.put("EFFECT", info.getEFFECT());
            int id = (int) db.insert(TABLE_TEMPLATES, null, values);
            for (CASOP_TemplateInfo.Component c : info.getComponents()) {
                ContentValues cv = new ContentValues();
                // Parts are inserted in list order, so their COMPONENT_IDs ascend in that order
                // and getTemplateInfo returns them in the same drawing order.
                cv.put("TEMPLATE_ID", id);
                cv.put("KIND", c.KIND);
                cv.put("SRC", c.SRC);
                cv.put("TEXT", c.TEXT);
                cv.put("FONT", c.FONT);
                cv.put("TEXT_BG", c.TEXT_BG);
                cv.put("TEXT_COLOR", c.TEXT_COLOR);
                cv.put("POS_X", c.POS_X);
                cv.put("POS_Y", c.POS_Y);
                cv.put("WIDTH", c.WIDTH);
                cv.put("HEIGHT", c.HEIGHT);
                db.insert(TABLE_COMPONENTS, null, cv);
            }
            db.setTransactionSuccessful();
            // The caller's object gets its id only once the commit is marked.
            info.setTEMPLATE_ID(id);
            return id;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Templates of the given type ordered by TEMPLATE_ID, newest first for "DESC", without parts.
     */
    public ArrayList<CASOP_TemplateInfo> getTemplateListDes(String type, String order) {
        ArrayList<CASOP_TemplateInfo> list = new ArrayList<>();
        // The order word is joined into the SQL, so it is reduced to one of two fixed keywords:
        // "desc" or "Desc" give DESC, and anything else, null included, gives ASC.
        String sort = "DESC".equalsIgnoreCase(order) ? "DESC" : "ASC";
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_TEMPLATES
                + " WHERE TYPE = ? ORDER BY TEMPLATE_ID " + sort, new String[]{type});
        while (cursor.moveToNext()) {
            // readTemplate leaves the parts list empty here.
            list.add(readTemplate(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * The template with its parts in drawing order, or null when there is no such template.
     */
    public CASOP_TemplateInfo getTemplateInfo(int templateId) {
        SQLiteDatabase db = getReadableDatabase();
        String[] args = new String[]{String.valueOf(templateId)};
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_TEMPLATES + " WHERE TEMPLATE_ID = ?", args);
        // No matching row gives null and no second query.
        CASOP_TemplateInfo info = cursor.moveToFirst() ? readTemplate(cursor) : null;
        cursor.close();
        if (info == null) {
            return null;
        }
        // Uses the same id argument, and COMPONENT_ID order equals insertion order.
        cursor = db.rawQuery("SELECT * FROM " + TABLE_COMPONENTS + " WHERE TEMPLATE_ID = ? ORDER BY COMPONENT_ID", args);
        while (cursor.moveToNext()) {
            CASOP_TemplateInfo.Component c = new CASOP_TemplateInfo.Component();
            c.KIND = cursor.getString(cursor.getColumnIndexOrThrow("KIND"));
            c.SRC = cursor.getString(cursor.getColumnIndexOrThrow("SRC"));
            c.TEXT = cursor.getString(cursor.getColumnIndexOrThrow("TEXT"));
            c.FONT = cursor.getString(cursor.getColumnIndexOrThrow("FONT"));
            c.TEXT_BG = cursor.getString(cursor.getColumnIndexOrThrow("TEXT_BG"));
            c.TEXT_COLOR = cursor.getInt(cursor.getColumnIndexOrThrow("TEXT_COLOR"));
            c.POS_X = cursor.getFloat(cursor.getColumnIndexOrThrow("POS_X"));
            c.POS_Y = cursor.getFloat(cursor.getColumnIndexOrThrow("POS_Y"));
            c.WIDTH = cursor.getFloat(cursor.getColumnIndexOrThrow("WIDTH"));
            c.HEIGHT = cursor.getFloat(cursor.getColumnIndexOrThrow("HEIGHT"));
            info.getComponents().add(c);
        }
        cursor.close();
        return info;
    }

    /**
     * Deletes the template, its parts and the image files those parts were kept in. True when a
     * template was deleted.
     */
    public boolean deleteTemplateInfo(int templateId) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = new String[]{String.valueOf(templateId)};
        // Only image parts point at files; sticker parts name assets and text parts have no file,
        // so only image SRC paths are deleted.
        Cursor cursor = db.rawQuery("SELECT SRC FROM " + TABLE_COMPONENTS + " WHERE TEMPLATE_ID = ? AND KIND = ?",
                new String[]{args[0], "image"});
        while (cursor.moveToNext()) {
            // The result of delete is ignored, so a file that is already gone does not stop the
            // removal.
            new File(cursor.getString(0)).delete();
        }
        cursor.close();
        // Parts are deleted first; the return value reflects only the template row.
        db.delete(TABLE_COMPONENTS, "TEMPLATE_ID = ?", args);
        return db.delete(TABLE_TEMPLATES, "TEMPLATE_ID = ?", args) > 0;
    }

    /**
     * Reads the row the cursor is on; the caller moves the cursor and fills in the parts if it
     * needs them.
     */
    private CASOP_TemplateInfo readTemplate(Cursor cursor) {
        CASOP_TemplateInfo info = new CASOP_TemplateInfo();
        info.setTEMPLATE_ID(cursor.getInt(cursor.getColumnIndexOrThrow("TEMPLATE_ID")));
        info.setTHUMB_URI(cursor.getString(cursor.getColumnIndexOrThrow("THUMB_URI")));
        info.setTYPE(cursor.getString(cursor.getColumnIndexOrThrow("TYPE")));
        info.setSHAPE(cursor.getString(cursor.getColumnIndexOrThrow("SHAPE")));
        info.setBG_COLOR(cursor.getInt(cursor.getColumnIndexOrThrow("BG_COLOR")));
        info.setTEXTURE(cursor.getString(cursor.getColumnIndexOrThrow("TEXTURE")));
        info.setEFFECT(cursor.getString(cursor.getColumnIndexOrThrow("EFFECT")));
        return info;
    }
}
