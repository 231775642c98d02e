/*
 * Extension point of the liquidity get-data operation. A customer's plugin implements only what it
 * changes; a null result keeps the service's own.
 */
package kd.sdk.tmc.tda.extpoint.liquidity;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public interface ILiquidityCalculateInterface {

    /** The bill to save instead of the calculated one, or null. */
    default DynamicObject resetCalculationFormula(DynamicObject liquidityBill) {
        return null;
    }

    /** The selector fields to load instead of the given ones, or null. */
    default List<String> addSelectorFields(List<String> fields) {
        return null;
    }

    /**
     * Extra month ranges keyed by month count, each naming its bill fields under monthDebtAmt,
     * fundduemthratio and duemonthratio, or null.
     */
    default Map<Integer, Map<String, String>> monthDebtExt() {
        return null;
    }
}
