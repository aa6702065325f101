/*
 * Callback given the phase type stored after a countdown ends.
 */
package zenvolin.me.intervaltimer.interfacies;

public interface OnTimerFInishListener {
    void onTimerFinish(int typeId);
}
