/*
 * Reads a report's filter panel into its grouping dimensions and extra query filters. The
 * dimensions come from a comma-delimited multi-select, with a default when nothing is chosen. The
 * filters hold at most one department filter.
 */
package kd.fi.arapcommon.report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.fi.arapcommon.helper.DynamicObjectHelper;
import kd.fi.arapcommon.util.EmptyUtils;

public class DefaultCustomSettingParser implements RptCustomSettingParser {

    private final FilterInfo filterInfo;

    public DefaultCustomSettingParser(ReportQueryParam queryParam) {
        this.filterInfo = queryParam.getFilter();
    }

    @Override
    public List<String> getStatisticalDimensions() {
        // 多选值形如 ",asstact,currency,"，未选择时按组织、往来类型、往来户、币别统计
        String value = filterInfo.getString("statisticaldimensions");
        // E.g. ",asstact,currency," splits into "", "asstact", "currency" because split drops only
        // trailing empties; the empty-string filter leaves [asstact, currency].
        List<String> dimensions = value == null ? new ArrayList<>()
            : Arrays.stream(value.split(",")).filter(d -> !d.isEmpty()).collect(Collectors.toList());
        // A value made only of commas also ends up empty and takes the default.
        if (dimensions.isEmpty()) {
            dimensions.addAll(Arrays.asList("org", "asstacttype", "asstact", "currency"));
        }
        return dimensions;
    }

    @Override
    public List<QFilter> getCustomFilters() {
        // At most one filter is added, hence capacity 1.
        List<QFilter> filters = new ArrayList<>(1);
        DynamicObjectCollection departments = filterInfo.getDynamicObjectCollection("departments");
        // Without departments the list stays empty, so the caller's journal query is not narrowed
        // by department.
        if (!EmptyUtils.isEmpty(departments)) {
            // Each department record's id goes into the "in" list.
            filters.add(new QFilter("department", "in", DynamicObjectHelper.getLongIds(departments)));
        }
        return filters;
    }
}
