/* Stand-in for the host platform's grouped data set: sums per group, run by H2. */
package kd.bos.algo;

public class GroupbyDataSet {

    private final DataSet source;
    private final String keys;
    private String columns;

    GroupbyDataSet(DataSet source, String[] keys) {
        this.source = source;
        this.keys = String.join(", ", keys);
        this.columns = this.keys;
    }

    /** Adds the sum of a field, named as the field. */
    public GroupbyDataSet sum(String field) {
        columns += (columns.isEmpty() ? "" : ", ") + "sum(" + field + ") as " + field;
        return this;
    }

    /** One row per group; no row when there are no rows. */
    public DataSet finish() {
        return source.query(columns, "true", (keys.isEmpty() ? "" : "group by " + keys) + " having count(*) > 0");
    }
}
