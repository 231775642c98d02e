/*
 * Reads the finance data of orgs from t_tda_financedata, converted into a base currency.
 */
package kd.tmc.tda.common.helper;

import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;

public class FinanceDataHelper {

    /**
     * The finance rows of the orgs outstanding at queryDate, amounts in baseCurrency; a row whose
     * currency has no rate into baseCurrency is left out.
     */
    public static DataSet getFinanceDataSet(String algoKey, List<Long> orgIds, Date queryDate, Long baseCurrency,
            Long orgViewId, Long orgId) {
        java.sql.Date day = new java.sql.Date(queryDate.getTime());
        return DB.queryDataSet(algoKey, "select famount * frate as repayamount, frowoffset * frate as rowoffset,"
                + " fcoloffset * frate as coloffset, fisequity as isequity, fisoutgroup as isoutgroup,"
                + " fperpetualbond as perpetualbond, fenddate as enddate from t_tda_financedata join"
                + " (select fsrccurrencyid, frate from t_exrate where ftgtcurrencyid = ? union all select ?, 1)"
                + " on fsrccurrencyid = fcurrencyid"
                + " where forgid = any(?) and fbizdate <= ? and (fenddate is null or fenddate > ?)",
                baseCurrency, baseCurrency, orgIds.toArray(), day, day);
    }
}
