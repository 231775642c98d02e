/*
 * Reads the finance data with the residual term of each row, for the interest-bearing debt
 * distribution.
 */
package kd.tmc.tda.common.helper;

import java.time.Period;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

public class FinanceInterestBearLiaDisDatahelper {

    /**
     * The rows of FinanceDataHelper, filtered when filter is not null, plus residueterm: the time
     * from queryDate to enddate such as 2m15d, 20d or 3m, null without an end date.
     */
    public static DataSet getInterstBearLiaDisDataSet(String algoKey, List<Long> orgIds, Date queryDate,
            Long baseCurrency, Long orgViewId, Long orgId, String filter) {
        DataSet dataSet = FinanceDataHelper.getFinanceDataSet(algoKey, orgIds, queryDate, baseCurrency, orgViewId, orgId);
        if (filter != null) {
            dataSet = dataSet.filter(filter);
        }
        dataSet = dataSet.select("*, cast(null as varchar) as residueterm");
        for (Row row : dataSet) {
            Object[] values = row.values();
            values[values.length - 1] = getResidueTerm(queryDate, (Date) row.get("enddate"));
        }
        return dataSet;
    }

    private static String getResidueTerm(Date queryDate, Date endDate) {
        if (endDate == null) {
            return null;
        }
        Period period = Period.between(new java.sql.Date(queryDate.getTime()).toLocalDate(),
                new java.sql.Date(endDate.getTime()).toLocalDate());
        long months = period.toTotalMonths();
        return (months == 0 ? "" : months + "m") + (period.getDays() == 0 ? "" : period.getDays() + "d");
    }
}
