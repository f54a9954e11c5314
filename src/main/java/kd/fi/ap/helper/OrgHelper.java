/*
 * Finds the organizations a payables report may offer. It starts from the current user's permitted
 * orgs for an entity and permission item and keeps those with a finished ap_init record. It then
 * loads their id, number and name from bos_org. getIdList turns each query's rows into the long
 * ids that feed the next "in" filter.
 */
package kd.fi.ap.helper;

import java.util.Comparator;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.fi.arapcommon.helper.DynamicObjectHelper;

public class OrgHelper {

    /**
     * The orgs that the current user may use for the entity and permission item, and whose payables
     * initialization is finished, in id order.
     */
    public static List<DynamicObject> getAuthorizedInitializedOrgs(String entity, String permItem) {
        List<Long> permOrgIds =
            PermissionServiceHelper.getPermOrgIds(RequestContext.get().getCurrUserId(), entity, permItem);
        QFilter initFilter = new QFilter("org", "in", permOrgIds).and(new QFilter("isfinishinit", "=", true));
        // Selecting "org id" aliases the org field as id, so getIdList yields org ids rather than
        // ap_init row ids.
        List<Long> initOrgIds = getIdList(QueryServiceHelper.query("ap_init", "org id", new QFilter[] {initFilter}));
        DynamicObjectCollection orgs =
            QueryServiceHelper.query("bos_org", "id,number,name", new QFilter[] {new QFilter("id", "in", initOrgIds)});
        // Sorting fixes id order whatever order bos_org returns rows in, e.g. orgs 1 then 2 in the
        // org picker.
        orgs.sort(Comparator.comparingLong(org -> org.getLong("id")));
        return orgs;
    }

    public static List<Long> getIdList(List<DynamicObject> objects) {
        return DynamicObjectHelper.getLongIds(objects);
    }
}
