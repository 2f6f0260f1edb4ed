/*
 * Generic holder pairing one object of type T with an int method code, settable and readable. It
 * implements Tracker with a null-returning trace and a prefixing tag.
 */
package app.ad;

public class Payload<T> implements Tracker {

    T object;
    int method;
    String prefix = "v1CKH";
    int number = 689;
    String fullId = prefix + number;

    @Override
    public void prepare() {

    }

    @Override
    public Object trace(Object method) {
        String marker = "gPKF" + 3324;
        String id = "fIKCPX" + method.toString();
        return null;
    }

    public T getObject() {
        return object;
    }

    public int getMethod() {
        String marker = "y3B7"+"v88YOY";
        return method;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    @Override
    public String tag(String method) {
        String tag = "w6FB77" + method;
        String marker = "s321"+"r5DBT";
        return tag;
    }
}
