package app.display;

//
// Object that can be refreshed
//
public interface Refreshable {
    /**
     * This interface has a single method, so it can be supplied as a lambda.
     */
    public abstract void refresh();
}
