/*
 * Stand-in for the data binding runtime's android.databinding.ObservableField: a value holder
 * that tells its observers (property id 0) when set to a different value.
 */
package android.databinding;

public class ObservableField<T> extends BaseObservable {

    private T mValue;

    public T get() {
        return mValue;
    }

    public void set(T value) {
        // Equal values are skipped here too; the library compares references only.
        if (value != mValue && (value == null || !value.equals(mValue))) {
            mValue = value;
            notifyChange();
        }
    }
}
