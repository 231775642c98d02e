/* Stand-in for the treasury base module's org helper. */
package kd.tmc.fbp.common.helper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import kd.bos.algo.Row;
import kd.bos.db.DB;

public class TmcOrgDataHelper {

    /** The orgs below the given ones in the view, at every level, and the given ones when includeSelf. */
    public static List<Long> getAllSubordinateOrgsForCache(Long viewId, List<Long> orgIds, boolean includeSelf) {
        List<Long> result = new ArrayList<>();
        if (includeSelf) {
            result.addAll(orgIds);
        }
        Deque<Long> parents = new ArrayDeque<>(orgIds);
        while (!parents.isEmpty()) {
            for (Row row : DB.queryDataSet("TmcOrgDataHelper",
                    "select forgid from t_org_structure where fviewid = ? and fparentid = ?", viewId, parents.poll())) {
                result.add(row.getLong("forgid"));
                parents.add(row.getLong("forgid"));
            }
        }
        return result;
    }
}
