/* Stand-in for the host platform's save service. */
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;

public class SaveServiceHelper {

    /** Updates the row of each object by its id; a reference is written as its id. */
    public static void save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            List<String> assignments = new ArrayList<>();
            List<Object> params = new ArrayList<>();
            object.getValues().forEach((property, value) -> {
                assignments.add(property + " = ?");
                params.add(value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
            });
            params.add(object.get("id"));
            DB.execute("update " + object.getEntityName() + " set " + String.join(", ", assignments) + " where id = ?",
                    params.toArray());
        }
    }
}
