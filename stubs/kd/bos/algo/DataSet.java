/* Stand-in for the host platform's data set: rows in memory, queried by H2. */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kd.bos.db.DB;

public class DataSet implements Iterable<Row> {

    private final String[] fields;
    private final String[] types;
    private final List<Object[]> rows;

    /** Rows of one value per field; each type is boolean, varchar, date or decfloat. */
    public DataSet(String[] fields, String[] types, List<Object[]> rows) {
        this.fields = fields;
        this.types = types;
        this.rows = rows;
    }

    /** Keeps the rows for which the SQL condition holds. */
    public DataSet filter(String condition) {
        return query("*", condition, "");
    }

    /** Keeps the rows that the function accepts. */
    public DataSet filter(FilterFunction function) {
        List<Object[]> kept = new ArrayList<>();
        for (Row row : this) {
            if (function.test(row)) {
                kept.add(row.values());
            }
        }
        return new DataSet(fields, types, kept);
    }

    /** Gives the comma-separated SQL expressions as fields. */
    public DataSet select(String expressions) {
        return query(expressions, "true", "");
    }

    /** Replaces the value of a field by a SQL expression over the row. */
    public DataSet updateField(String field, String expression) {
        String[] columns = fields.clone();
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equals(field)) {
                columns[i] = expression + " as " + field;
            }
        }
        return select(String.join(", ", columns));
    }

    /** Groups the rows by the given fields. */
    public GroupbyDataSet groupBy(String... keys) {
        return new GroupbyDataSet(this, keys);
    }

    /** A data set of the same rows. */
    public DataSet copy() {
        return new DataSet(fields, types, new ArrayList<>(rows));
    }

    /** Releases the rows. */
    public void close() {
        rows.clear();
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.stream().map(values -> new Row(fields, values)).iterator();
    }

    /** Runs "select expressions from rows where condition tail" in H2, each value a parameter. */
    DataSet query(String expressions, String condition, String tail) {
        List<Object> params = new ArrayList<>();
        List<String> tuples = new ArrayList<>();
        List<Object[]> values = rows.isEmpty() ? Arrays.<Object[]>asList(new Object[fields.length]) : rows;
        for (Object[] row : values) {
            String[] casts = new String[fields.length];
            for (int i = 0; i < fields.length; i++) {
                casts[i] = "cast(? as " + types[i] + ")";
                params.add(row[i]);
            }
            tuples.add("(" + String.join(", ", casts) + ")");
        }
        String where = rows.isEmpty() ? "false" : condition;
        return DB.queryDataSet(getClass().getName(), "select " + expressions + " from (values " + String.join(", ", tuples)
                + ") as t(" + String.join(", ", fields) + ") where " + where + " " + tail, params.toArray());
    }
}
