/* Stand-in for the host platform's part: loads the bills, runs the operation, prints the bills. */
package example;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.tmc.tda.business.liquidity.LiquidityGetDataService;

public class LiquidityGetDataExample {

    private static final List<String> REFERENCES = Arrays.asList("orgview", "org", "currency");

    /** Runs the SQL file named by the first argument, then the operation on every bill. */
    public static void main(String[] args) throws Exception {
        DB.execute(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        LiquidityGetDataService service = new LiquidityGetDataService();
        List<String> fields = service.getSelector();
        fields.add(0, "id");
        String query = "select " + String.join(", ", fields) + " from tda_liquidity order by id";
        List<DynamicObject> bills = new ArrayList<>();
        for (Row row : DB.queryDataSet("example", query)) {
            DynamicObject bill = new DynamicObject("tda_liquidity");
            for (String field : fields) {
                Object value = row.get(field);
                if (REFERENCES.contains(field)) {
                    DynamicObject reference = new DynamicObject(field);
                    reference.set("id", value);
                    value = reference;
                }
                bill.set(field, value);
            }
            bills.add(bill);
        }
        service.process(bills.toArray(new DynamicObject[0]));
        for (Row row : DB.queryDataSet("example", query)) {
            StringBuilder line = new StringBuilder();
            for (String field : fields) {
                Object value = row.get(field);
                line.append(field).append('=').append(value instanceof BigDecimal
                        ? ((BigDecimal) value).stripTrailingZeros().toPlainString() : value).append(' ');
            }
            System.out.println(line.toString().trim());
        }
    }
}
