/*
 * Answers two queries on the dependency table: which work specs depend on a given prerequisite,
 * and whether a work spec has no unfinished prerequisites. Each method builds a statement from its
 * SQL and passes the argument through h, or through f when it is null. It then calls b on the
 * database and opens a cursor with l5.a_2.z, and in finally it closes the cursor and calls i on
 * the statement.
 */
package app.work.db;

import android.database.Cursor;

import java.util.ArrayList;

import q1.p_2;
import q1.r_2;

public final class DependencyDao {

    public final p_2 database;

    public final SqlAdapter adapter;

    // The mode selects which adapter variant is created
    public DependencyDao(p_2 database, int mode) {
        // Mode 1 gives SqlAdapter variant 3, and any other value gives variant 0.
        if (mode != 1) {
            this.database = database;
            adapter = new SqlAdapter(this, database, 0);
            return;
        }
        this.database = database;
        adapter = new SqlAdapter(this, database, 3);
    }

    public final ArrayList getDependentWorkSpecIds(String prereqId) {
        final r_2 _statement = r_2.c("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1);
        if (prereqId == null) {
            _statement.f(1);
        } else {
            _statement.h(prereqId, 1);
        }
        p_2 _db = this.database;
        _db.b();
        final Cursor _cursor = l5.a_2.z(_db, _statement, false);
        try {
            // Sized to the row count, and an empty list comes back when no row matches.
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

    public final boolean allPrerequisitesFinished(String workSpecId) {
        // COUNT(*)=0 yields 1 when none of the spec's prerequisites is a workspec whose state is
        // not 2, so a spec with no dependencies counts as finished. With two prerequisites in
        // states 2 and 0, the count is 1 and the result is false.
        final r_2 _statement = r_2.c("SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)", 1);
        if (workSpecId == null) {
            _statement.f(1);
        } else {
            _statement.h(workSpecId, 1);
        }
        p_2 _db = this.database;
        _db.b();
        final Cursor _cursor = l5.a_2.z(_db, _statement, false);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.i();
        }
    }
}
