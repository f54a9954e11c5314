// Stand-in for the platform's report list model, implemented by the host stand-in.
package kd.bos.entity.report;

import kd.bos.dataentity.entity.DynamicObject;

public interface IReportListModel {

    DynamicObject getRowData(int rowIndex);
}
