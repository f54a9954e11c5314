// Stand-in for the platform host: opens a report form from its definition (forms/FORM.properties),
// runs its plug-ins as the platform does and prints what the form shows.
// Usage: FORM DATA.sql [field=value ...] [--org=ID] [--rows=TABLE] [--f7=FIELD] [--click=FIELD:ROW]
package kd.bos.host;

import java.io.FileReader;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.IReportListModel;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.QueryServiceHelper;

public class ReportHost implements IFormView, IDataModel, IReportListModel {

    private final Properties definition = new Properties();
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> controls = new HashMap<>();
    private final AbstractReportFormPlugin formPlugin;
    private List<String> columns = new ArrayList<>();
    private List<DynamicObject> rows = new ArrayList<>();
    private String tip;
    private FormShowParameter shownForm;

    public static void start(String dataScript, long orgId) throws Exception {
        try (FileReader script = new FileReader(dataScript)) {
            DB.runScript(script);
        }
        RequestContext.get().setOrgId(orgId);
        RequestContext.get().setCurrUserId(1L);
    }

    public ReportHost(String formId) throws Exception {
        try (InputStream in = ReportHost.class.getResourceAsStream("/forms/" + formId + ".properties")) {
            if (in == null) {
                throw new IllegalArgumentException("No form " + formId);
            }
            definition.load(in);
        }
        for (String key : definition.stringPropertyNames()) {
            if (key.startsWith("basedata.") || key.startsWith("entries.")) {
                String field = key.substring(key.indexOf('.') + 1);
                controls.put(field, new BasedataEdit());
                values.put(field, new DynamicObjectCollection());
            }
        }
        if (definition.getProperty("reportlist") != null) {
            ReportList reportList = new ReportList();
            reportList.setReportModel(this);
            controls.put(definition.getProperty("reportlist"), reportList);
        }
        String pluginClass = definition.getProperty("formplugin");
        formPlugin = pluginClass == null ? null
            : (AbstractReportFormPlugin) Class.forName(pluginClass).getDeclaredConstructor().newInstance();
        if (formPlugin != null) {
            formPlugin.setView(this);
            formPlugin.registerListener(new EventObject(this));
            formPlugin.initDefaultQueryParam(createQueryParam());
        }
    }

    // true or false, a date as yyyy-MM-dd, a list of ids for a basedata field, else text
    public void set(String field, String text) throws ParseException {
        if (controls.get(field) instanceof BasedataEdit) {
            setValue(field, text.isEmpty() ? new Object[0] : text.split(","));
        } else if ("true".equals(text) || "false".equals(text)) {
            setValue(field, Boolean.valueOf(text));
        } else if (text.matches("\\d{4}-\\d{2}-\\d{2}")) {
            setValue(field, new SimpleDateFormat("yyyy-MM-dd").parse(text));
        } else {
            setValue(field, text.isEmpty() ? null : text);
        }
    }

    // The rows of the report, or null where the form plug-in refused the query.
    public List<DynamicObject> query(String rowsTable) throws Throwable {
        ReportQueryParam queryParam = createQueryParam();
        if (formPlugin != null && !formPlugin.verifyQuery(queryParam)) {
            return null;
        }
        String pluginClass = definition.getProperty("dataplugin");
        DataSet dataSet = pluginClass != null
            ? ((AbstractReportListDataPlugin) Class.forName(pluginClass).getDeclaredConstructor().newInstance())
                .query(queryParam, null)
            : rowsTable != null ? QueryServiceHelper.queryDataSet("host", rowsTable, "*", null, null) : null;
        if (dataSet != null) {
            columns = Arrays.stream(dataSet.getRowMeta().getFields()).map(Field::getName).collect(Collectors.toList());
            rows = QueryServiceHelper.toObjects(dataSet);
        }
        return rows;
    }

    public Object cell(DynamicObject rowData, String column) {
        PackageDataEvent event = new PackageDataEvent(new ReportColumn(column), rowData, rowData.get(column));
        if (formPlugin != null) {
            formPlugin.packageData(event);
        }
        return event.getFormatValue();
    }

    public DynamicObjectCollection openF7(String field) {
        QFilter filter = ((BasedataEdit) controls.get(field)).openF7().getListFilterParameter().getFilter();
        return QueryServiceHelper.query(definition.getProperty("basedata." + field), "id,number,name",
            filter == null ? null : new QFilter[] {filter});
    }

    public FormShowParameter click(String field, int rowIndex) {
        ((ReportList) controls.get(definition.getProperty("reportlist"))).click(rowIndex, field);
        return shownForm;
    }

    public String getTip() {
        return tip;
    }

    private ReportQueryParam createQueryParam() {
        ReportQueryParam queryParam = new ReportQueryParam();
        queryParam.setFilter(new FilterInfo(new HashMap<>(values)));
        return queryParam;
    }

    @Override
    public IDataModel getModel() {
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public void showTipNotification(String message) {
        tip = message;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForm = parameter;
    }

    @Override
    public Object getValue(String name) {
        return values.get(name);
    }

    // An Object[] of ids set into a basedata field stands for those records; a multi-select
    // field holds them as entries.
    @Override
    public void setValue(String name, Object value) {
        if (value instanceof Object[]) {
            DynamicObjectCollection records = new DynamicObjectCollection();
            for (Object id : (Object[]) value) {
                DynamicObject record = new DynamicObject();
                record.set("id", Long.valueOf(id.toString()));
                if (definition.getProperty("entries." + name) != null) {
                    DynamicObject entry = new DynamicObject();
                    entry.set("fbasedataid", record);
                    record = entry;
                }
                records.add(record);
            }
            value = records;
        }
        values.put(name, value);
    }

    @Override
    public DynamicObject getRowData(int rowIndex) {
        return rows.get(rowIndex);
    }

    static String format(Object value) {
        if (value instanceof DynamicObjectCollection) {
            return ((DynamicObjectCollection) value).stream()
                .map(o -> format(o.get("fbasedataid") != null ? o.getDynamicObject("fbasedataid").get("id") : o.get("id")))
                .collect(Collectors.joining(",", "[", "]"));
        } else if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format(value);
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        return value == null ? "" : value.toString();
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        List<String[]> fields = new ArrayList<>();
        for (int i = 2; i < args.length; i++) {
            if (args[i].startsWith("--")) {
                String[] option = args[i].substring(2).split("=", 2);
                options.put(option[0], option[1]);
            } else {
                fields.add(args[i].split("=", 2));
            }
        }
        start(args[1], Long.parseLong(options.getOrDefault("org", "0")));
        ReportHost host = new ReportHost(args[0]);
        host.values.forEach((name, value) -> System.out.println("filter " + name + " = " + format(value)));
        List<DynamicObject> rows;
        try {
            for (String[] field : fields) {
                host.set(field[0], field.length > 1 ? field[1] : "");
            }
            rows = host.query(options.get("rows"));
        } catch (Throwable e) {
            System.out.println("error: " + e.getMessage());
            System.exit(1);
            return;
        }
        if (rows == null) {
            System.out.println("tip: " + host.getTip());
            return;
        }
        System.out.println(String.join(" | ", host.columns));
        for (DynamicObject row : rows) {
            System.out.println(host.columns.stream().map(c -> format(host.cell(row, c))).collect(Collectors.joining(" | ")));
        }
        if (options.containsKey("f7")) {
            host.openF7(options.get("f7")).forEach(org -> System.out.println("f7 " + format(org.get("id")) + " "
                + org.get("number") + " " + org.get("name")));
        }
        if (options.containsKey("click")) {
            String[] click = options.get("click").split(":");
            FormShowParameter shown = host.click(click[0], Integer.parseInt(click[1]));
            System.out.println(shown == null ? "showForm: none" : "showForm: " + shown.getFormId() + " pk="
                + ((BillShowParameter) shown).getPkId() + " status=" + ((BillShowParameter) shown).getStatus()
                + " showType=" + shown.getOpenStyle().getShowType());
        }
    }
}
