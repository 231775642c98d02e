/*
 * Reads the treasury application parameters from t_app_param.
 */
package kd.tmc.tda.common.helper;

import kd.bos.algo.Row;
import kd.bos.db.DB;

public class BasicParamHelper {

    /** The flag parameter of a form; false when it is not set. */
    public static boolean getAppBooleamParameter(String formId, String key) {
        for (Row row : DB.queryDataSet(BasicParamHelper.class.getName(),
                "select fvalue from t_app_param where fformid = ? and fkey = ?", formId, key)) {
            return Boolean.parseBoolean(row.getString("fvalue"));
        }
        return false;
    }
}
