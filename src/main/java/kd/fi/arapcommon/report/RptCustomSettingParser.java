/*
 * Supplies a report's grouping dimensions and extra filters.
 */
package kd.fi.arapcommon.report;

import java.util.List;

import kd.bos.orm.query.QFilter;

public interface RptCustomSettingParser {

    List<String> getStatisticalDimensions();

    List<QFilter> getCustomFilters();
}
