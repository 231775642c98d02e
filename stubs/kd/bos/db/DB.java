/* Stand-in for the host platform's database: one H2 connection, in memory unless db.url says otherwise. */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;

public class DB {

    private static final String DEFAULT_URL = "jdbc:h2:mem:tda;"
            + "INIT=runscript from 'classpath:host.sql'\\;runscript from 'classpath:tda.sql'";

    private static Connection connection;

    /** Runs a query; field names are lower case, types those that a data set casts to. */
    public static DataSet queryDataSet(String algoKey, String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params); ResultSet result = statement.executeQuery()) {
            ResultSetMetaData meta = result.getMetaData();
            String[] fields = new String[meta.getColumnCount()];
            String[] types = new String[fields.length];
            for (int i = 0; i < fields.length; i++) {
                fields[i] = meta.getColumnLabel(i + 1).toLowerCase();
                int type = meta.getColumnType(i + 1);
                types[i] = type == Types.BOOLEAN ? "boolean" : type == Types.VARCHAR ? "varchar"
                        : type == Types.DATE ? "date" : "decfloat";
            }
            List<Object[]> rows = new ArrayList<>();
            while (result.next()) {
                Object[] row = new Object[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    row[i] = result.getObject(i + 1);
                }
                rows.add(row);
            }
            return new DataSet(fields, types, rows);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs a statement, or several separated by semicolons. */
    public static void execute(String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            statement.execute();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection(System.getProperty("db.url", DEFAULT_URL));
        }
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }
}
