// Stand-in for the platform's DataSet builder: the appended rows go into a new H2 table with the
// columns of the DataSet that the RowMeta came from.
package kd.bos.algo;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;

import kd.bos.db.DB;

public class DataSetBuilder {

    private final String table;
    private final String marks;

    DataSetBuilder(RowMeta rowMeta) {
        table = DataSet.createTable("SELECT * FROM (" + rowMeta.source.sql + ") t WITH NO DATA", rowMeta.source.params);
        marks = String.join(",", Collections.nCopies(rowMeta.getFields().length, "?"));
    }

    public void append(Object[] row) {
        try (PreparedStatement insert = DB.prepare("INSERT INTO " + table + " VALUES (" + marks + ")",
            Arrays.asList(row))) {
            insert.execute();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public DataSet build() {
        return new DataSet("SELECT * FROM " + table + " ORDER BY _ROWID_", Collections.emptyList());
    }
}
