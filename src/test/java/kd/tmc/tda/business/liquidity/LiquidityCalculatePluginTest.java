/*
 * The extension jobs through a plugin registered among the tests, active only here.
 */
package kd.tmc.tda.business.liquidity;

import static kd.tmc.tda.business.liquidity.LiquidityGetDataServiceTest.bill;
import static kd.tmc.tda.business.liquidity.LiquidityGetDataServiceTest.run;
import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.sdk.tmc.tda.extpoint.liquidity.ILiquidityCalculateInterface;

public class LiquidityCalculatePluginTest {

    /** Answers null to each job until a test sets its answer. */
    public static class Plugin implements ILiquidityCalculateInterface {
        /**
         * The loader creates the plugin instance, not the test, so each test hands its answers
         * over through these static fields; every test method and plugin instance shares them.
         */
        static List<String> fields;
        static Map<Integer, Map<String, String>> months;
        static DynamicObject firstBill;

        @Override
        public DynamicObject resetCalculationFormula(DynamicObject liquidityBill) {
            // Only the bill with id 1 is replaced. Every other bill gets null and keeps the
            // service's calculated values, which is why bill 2 still reads 2400 250 in
            // pluginBillIsSavedUnlessNull.
            return liquidityBill.getLong("id") == 1 ? firstBill : null;
        }

        @Override
        public List<String> addSelectorFields(List<String> selector) {
            // Ignores the incoming selector and returns the whole replacement, or null while no
            // test has set one.
            return fields;
        }

        @Override
        public Map<Integer, Map<String, String>> monthDebtExt() {
            return months;
        }
    }

    /**
     * Resets all three answers after each test, so one test's plugin answers cannot change the
     * bills of the tests that run after it.
     */
    @After
    public void deactivate() {
        Plugin.fields = null;
        Plugin.months = null;
        Plugin.firstBill = null;
    }

    @Test
    public void pluginFieldsReplaceTheSelector() {
        Plugin.fields = Collections.singletonList("billno");
        // The expected selector is exactly the plugin's list, so the service's own fields are
        // dropped rather than merged in.
        assertEquals(Plugin.fields, new LiquidityGetDataService().getSelector());
    }

    @Test
    public void monthRangesFillThePluginFields() throws Exception {
        Plugin.months = new HashMap<>();
        // The ranges go in unsorted, as 6, 2, 1, 12. Each field name gets its own column with
        // default 9, so a 0 read back later shows the service wrote that field.
        for (int month : new int[]{6, 2, 1, 12}) {
            Map<String, String> names = new HashMap<>();
            names.put("monthDebtAmt", "a" + month);
            names.put("fundduemthratio", "f" + month);
            names.put("duemonthratio", "d" + month);
            Plugin.months.put(month, names);
            for (String name : names.values()) {
                DB.execute("alter table tda_liquidity add " + name + " amount default 9");
            }
        }
        run("");
        assertEquals("5500 1.2727272727 1.1458333333 2300 3.0434782609 0.4791666667", bill(1, "a6, f6, d6, a2, f2, d2"));
        assertEquals("1300 5.3846153846 0.2708333333 5500", bill(1, "a1, f1, d1, a12"));
        run("delete from t_tda_financedata where fenddate is null or fenddate < '2027-01-01';");
        // With no remaining row inside the 6- and 2-month ranges, all six fields are written as 0
        // instead of keeping the column default 9.
        assertEquals("0 0 0 0 0 0", bill(1, "a6, f6, d6, a2, f2, d2"));
    }

    @Test
    public void pluginBillIsSavedUnlessNull() throws Exception {
        Plugin.firstBill = new DynamicObject("tda_liquidity");
        Plugin.firstBill.set("id", 1L);
        // Only id and intdebtamt are set. Bill 1 then reads equityamt 0 instead of the 500 of the
        // sample run, which shows the plugin's bill was saved in place of the calculated one.
        Plugin.firstBill.set("intdebtamt", BigDecimal.ONE);
        run("");
        assertEquals("1 0", bill(1, "intdebtamt, equityamt"));
        assertEquals("2400 250", bill(2, "intdebtamt, equityamt"));
    }
}
