/*
 * The get-data operation as the example runs it, on the sample input and changes to it.
 */
package kd.tmc.tda.business.liquidity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

import example.LiquidityGetDataExample;
import kd.bos.algo.Row;
import kd.bos.db.DB;

public class LiquidityGetDataServiceTest {

    static final String RESULTS = "intdebtamt, equityamt, duethreemonthamt, assetsdebtrate, intdebtrate, intdebtequityrate,"
            + " quickratio, flowratio, intcoverratio, fundduethreemthratio, duethreemonthratio";

    /** Runs the example on the sample input followed by the given SQL. */
    static void run(String sql) throws Exception {
        Path input = Files.createTempFile("liquidity", ".sql");
        Files.write(input, (new String(Files.readAllBytes(Paths.get("stubs/example/liquidity.sql")), UTF_8) + sql).getBytes(UTF_8));
        LiquidityGetDataExample.main(new String[]{input.toString()});
    }

    /** The saved values of a bill's fields, separated by spaces. */
    static String bill(long id, String fields) {
        StringBuilder values = new StringBuilder();
        for (Row row : DB.queryDataSet("test", "select " + fields + " from tda_liquidity where id = ?", id)) {
            for (String field : fields.split(", *")) {
                values.append(' ').append(row.getBigDecimal(field).stripTrailingZeros().toPlainString());
            }
        }
        return values.toString().trim();
    }

    @Test
    public void processSavesTheSampleBills() throws Exception {
        run("");
        assertEquals("4800 500 3500 0.6 0.4 0.4416666667 1.5 2 4 2 0.7291666667", bill(1, RESULTS));
        // the due amount of the converted bill stays in the base currency
        assertEquals("2400 250 3500 0.6 0.4 0.4416666667 1.5 2 4 1 1.4583333333", bill(2, RESULTS));
        assertEquals("0 0 0 0 0 0 0 0 0 0 0", bill(3, RESULTS));
    }

    @Test
    public void getSelectorListsTheBillFields() {
        assertEquals("billno, orgview, org, currency, accountyear, accountperiod, assetsamt, debtamt, flowassetsamt, stockamt,"
                + " flowdebtamt, profitamt, intfeeamt, monetaryfundamt, " + RESULTS + ", ownerequityamt",
                String.join(", ", new LiquidityGetDataService().getSelector()));
    }

    @Test
    public void offsetParameterOffKeepsBothOffsets() throws Exception {
        run("update t_app_param set fvalue = 'false';");
        assertEquals("3450", bill(1, "duethreemonthamt"));
    }

    @Test
    public void dueWithinThreeMonthsFollowsTheResidualTerm() throws Exception {
        // due: 2m15d, 20d, 3m, no end date; not due: 3m5d, 4m, a perpetual bond, one ended at the query date
        run("delete from t_tda_financedata; insert into t_tda_financedata (famount, fenddate) values (1, '2026-09-14'),"
                + " (2, '2026-07-20'), (4, '2026-09-30'), (8, '2026-10-05'), (16, '2026-10-30'), (32, null), (64, null),"
                + " (128, '2026-06-30'); update t_tda_financedata set forgid = 100, fcurrencyid = 1,"
                + " fperpetualbond = famount = 64, fbizdate = '2026-01-01';");
        assertEquals("127 39", bill(1, "intdebtamt, duethreemonthamt"));
    }

    @Test
    public void zeroDenominatorsGiveZeroRatios() throws Exception {
        run("delete from t_tda_financedata;"
                + " update tda_liquidity set assetsamt = 0, debtamt = 0, flowdebtamt = 0, intfeeamt = 0, duethreemonthratio = 9;");
        assertEquals("0 0 0 0 0 0 0 0 0 0 0", bill(1, RESULTS));
    }
}
