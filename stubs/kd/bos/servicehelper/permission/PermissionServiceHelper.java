// Stand-in for the platform's permission service: every user may use every org in bos_org.
package kd.bos.servicehelper.permission;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.servicehelper.QueryServiceHelper;

public class PermissionServiceHelper {

    /**
     * Ignores userId, entity and permItem, unlike the platform.
     */
    public static List<Long> getPermOrgIds(long userId, String entity, String permItem) {
        return QueryServiceHelper.query("bos_org", "id", null).stream().map(org -> org.getLong("id"))
            .collect(Collectors.toList());
    }
}
