// Stand-in for the platform's DataSet builder: the appended rows go into a new H2 table with the
// columns of the DataSet that the RowMeta came from.
package kd.bos.algo;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.db.DB;

public class DataSetBuilder {

    private static final AtomicInteger TABLES = new AtomicInteger();
    private final RowMeta rowMeta;
    private final List<Object[]> rows = new ArrayList<>();

    DataSetBuilder(RowMeta rowMeta) {
        this.rowMeta = rowMeta;
    }

    public void append(Object[] row) {
        rows.add(row);
    }

    public DataSet build() {
        String table = "algo_" + TABLES.incrementAndGet();
        String marks = String.join(",", Collections.nCopies(rowMeta.getFields().length, "?"));
        try (PreparedStatement create = DB.prepare("CREATE TABLE " + table + " AS SELECT * FROM ("
            + rowMeta.source.sql + ") t WITH NO DATA", rowMeta.source.params)) {
            create.execute();
            for (Object[] row : rows) {
                try (PreparedStatement insert = DB.prepare("INSERT INTO " + table + " VALUES (" + marks + ")",
                    Arrays.asList(row))) {
                    insert.execute();
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return new DataSet("SELECT * FROM " + table + " ORDER BY _ROWID_", Collections.emptyList());
    }
}
