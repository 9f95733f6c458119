/*
 * Reads two kinds of data with the same pattern: a stored long from Preference by key, and the
 * distinct tags of a work spec from worktag. Each method builds its statement and passes the
 * argument through h, or through f for a null work spec id. It then calls b on the database and
 * opens a cursor with l5.a_2.z, and in finally it closes the cursor and calls i on the statement.
 */
package app.work.db;

import android.database.Cursor;

import java.util.ArrayList;

import q1.p_2;
import q1.r_2;

public final class PreferenceDao {

    public final p_2 database;

    public final SqlAdapter adapter;

    // The mode selects which adapter variant is created
    public PreferenceDao(p_2 database, int mode) {
        // Mode 1 gives SqlAdapter variant 6, and any other value gives variant 1.
        if (mode != 1) {
            this.database = database;
            adapter = new SqlAdapter(this, database, 1);
            return;
        }
        this.database = database;
        adapter = new SqlAdapter(this, database, 6);
    }

    public final Long getLongValue(String key) {
        final Long _result;
        final r_2 _statement = r_2.c("SELECT long_value FROM Preference where `key`=?", 1);
        _statement.h(key, 1);
        p_2 _db = this.database;
        _db.b();
        final Cursor _cursor = l5.a_2.z(_db, _statement, false);
        try {
            // Null comes back both when no row has the key and when the stored long_value is NULL,
            // so callers cannot tell the two cases apart.
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getLong(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.i();
        }
    }

    public final ArrayList getTagsForWorkSpec(String workSpecId) {
        // DISTINCT collapses a tag stored twice for the same spec into one entry.
        final r_2 _statement = r_2.c("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1);
        if (workSpecId == null) {
            _statement.f(1);
        } else {
            _statement.h(workSpecId, 1);
        }
        p_2 _db = this.database;
        _db.b();
        final Cursor _cursor = l5.a_2.z(_db, _statement, false);
        try {
            final ArrayList _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.i();
        }
    }
}
