/* Stand-in for the host platform's row filter of a data set. */
package kd.bos.algo;

public abstract class FilterFunction {

    /** Whether the row is kept. */
    public abstract boolean test(Row row);
}
