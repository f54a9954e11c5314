// Stand-in for the platform's form data model, implemented by the host stand-in.
package kd.bos.entity.datamodel;

public interface IDataModel {

    Object getValue(String name);

    void setValue(String name, Object value);
}
