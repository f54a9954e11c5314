// Stand-in for the platform's database: one in-memory H2 database, made on first use, holding the
// application's schema (ap_schema.sql) and the platform's org table bos_org.
package kd.bos.db;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.h2.tools.RunScript;

public class DB {

    private static Connection connection;

    public static synchronized Connection getConnection() {
        if (connection == null) {
            try {
                connection = DriverManager.getConnection("jdbc:h2:mem:kd;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1");
                connection.createStatement()
                    .execute("CREATE TABLE bos_org (id BIGINT PRIMARY KEY, number VARCHAR(50), name VARCHAR(100))");
                runScript(new InputStreamReader(DB.class.getResourceAsStream("/ap_schema.sql"), StandardCharsets.UTF_8));
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return connection;
    }

    public static void runScript(Reader script) {
        try {
            RunScript.execute(getConnection(), script);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static PreparedStatement prepare(String sql, List<Object> params) throws SQLException {
        PreparedStatement statement = getConnection().prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            statement.setObject(i + 1, params.get(i));
        }
        return statement;
    }
}
