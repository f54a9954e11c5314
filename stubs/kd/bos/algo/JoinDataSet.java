// Stand-in for the platform's join of two DataSets, run as SQL on H2. H2 has no full outer join:
// a full join is the left join plus the right rows that matched nothing.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class JoinDataSet {

    private final DataSet left;
    private final DataSet right;
    private final JoinType type;
    private final List<String> conditions = new ArrayList<>();
    private String unmatchedRight;
    private String fields;

    JoinDataSet(DataSet left, DataSet right, JoinType type) {
        this.left = left;
        this.right = right;
        this.type = type;
    }

    public JoinDataSet on(String leftField, String rightField) {
        conditions.add("l." + leftField + "=r." + rightField);
        if (unmatchedRight == null) {
            unmatchedRight = "l." + leftField + " IS NULL";
        }
        return this;
    }

    public JoinDataSet select(String[] leftFields, String[] rightFields) {
        fields = Stream.concat(Arrays.stream(leftFields).map(f -> "l." + f), Arrays.stream(rightFields).map(f -> "r." + f))
            .collect(Collectors.joining(","));
        return this;
    }

    public DataSet finish() {
        List<Object> params = DataSet.concat(left.params, right.params);
        if (type != JoinType.FULL) {
            return DataSet.stored(joined(type.name()), params);
        }
        return new DataSet(joined("LEFT"), params)
            .union(new DataSet(joined("RIGHT") + " WHERE " + unmatchedRight, params));
    }

    private String joined(String kind) {
        return "SELECT " + fields + " FROM (" + left.sql + ") l " + kind + " JOIN (" + right.sql + ") r ON "
            + String.join(" AND ", conditions);
    }
}
