/*
 * Plain holder for a count and a ratio taken from the first two constructor arguments.
 */
package app.geometry;

public class Metrics {
    public int count;
    public float ratio;

    public Metrics(int count, float ratio, float unusedFirst, float unusedSecond) {
        this.count = count;
        this.ratio = ratio;
    }
}
