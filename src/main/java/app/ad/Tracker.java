/*
 * Declares the three hooks each ad data type implements.
 */
package app.ad;

public interface Tracker {


    void prepare();

    Object trace(Object value);

    String tag(String method);
}
