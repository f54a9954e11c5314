// Stand-in for the platform's DataSet column.
package kd.bos.algo;

public class Field {

    private final String name;

    Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
