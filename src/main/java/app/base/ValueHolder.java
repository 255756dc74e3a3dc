/*
 * Mutable box for one int, reachable through its getter, setter or public field.
 */
package app.base;

public class ValueHolder {

    public int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
