/* Stand-in for the treasury base module's currency conversion. */
package kd.tmc.fbp.common.helper;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.exception.KDException;

public class AmountTransHelper {

    /** The base currency of an org view, or null. */
    public static Long getBaseCurrency(Long orgViewId) {
        for (Row row : DB.queryDataSet("AmountTransHelper", "select fbasecurrencyid from t_org_view where fid = ?", orgViewId)) {
            return row.getLong("fbasecurrencyid");
        }
        return null;
    }

    /** Converts the fields from the map's basecurrency into its currency. */
    public static DataSet dealAmountConvert(DataSet dataSet, Map<String, Object> convertMap, Set<String> fields) {
        Object from = convertMap.get("basecurrency");
        Object to = ((DynamicObject) convertMap.get("currency")).get("id");
        BigDecimal rate = BigDecimal.ONE;
        if (!from.equals(to)) {
            Iterator<Row> rates = DB.queryDataSet("AmountTransHelper",
                    "select frate from t_exrate where fsrccurrencyid = ? and ftgtcurrencyid = ?", from, to).iterator();
            if (!rates.hasNext()) {
                throw new KDException("No rate from currency " + from + " to " + to);
            }
            rate = rates.next().getBigDecimal("frate");
        }
        for (String field : fields) {
            dataSet = dataSet.updateField(field, field + " * " + rate.toPlainString());
        }
        return dataSet;
    }
}
