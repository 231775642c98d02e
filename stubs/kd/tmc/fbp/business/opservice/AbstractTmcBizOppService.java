/* Stand-in for the treasury base module's operation service. */
package kd.tmc.fbp.business.opservice;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;

public abstract class AbstractTmcBizOppService {

    /** The fields to load on the bills; a new list each call. */
    public List<String> getSelector() {
        return new ArrayList<>();
    }

    /** Runs the operation on the loaded bills. */
    public abstract void process(DynamicObject[] dynamicObjects) throws KDException;
}
