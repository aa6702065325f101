/*
 * A serializable interval timer setup holding a title, a view type, two set counts, and work and
 * rest intervals, each split into minutes and seconds. It has plain getters and setters with no
 * checks, so any values, including a null title, are stored as given. Identity rests on the title
 * alone: equals and hashCode ignore every other field. Two setups with the same title but
 * different intervals are therefore equal and fall in the same hash bucket.
 */
package zenvolin.me.intervaltimer.models.classies;

import java.io.Serializable;

public class Timer  implements Serializable {

    /**
     * Starts empty rather than null, though setTitle and the full constructor can still set null.
     */
    private String title = "";
    /**
     * Minus one until a view type is set.
     */
    private int viewType = -1;

    /**
     * Kept apart from setsCount; nothing here links the two.
     */
    private int mainSetsCount;
    private int setsCount;
    private int restIntervalMinutes;
    private int restIntervalSeconds;
    private int workIntervalMinutes;
    private int workIntervalSeconds;


    /**
     * Leaves the counts and intervals at zero, the title empty and the view type at minus one.
     */
    public Timer() {

    }

    /**
     * Copies all eight values unchanged, in the order given.
     */
    public Timer(String title, int viewType, int mainSetsCount, int setsCount, int restIntervalMinutes, int restIntervalSeconds, int workIntervalMinutes, int workIntervalSeconds) {
        this.title = title;
        this.viewType = viewType;
        this.mainSetsCount = mainSetsCount;
        this.setsCount = setsCount;
        this.restIntervalMinutes = restIntervalMinutes;
        this.restIntervalSeconds = restIntervalSeconds;
        this.workIntervalMinutes = workIntervalMinutes;
        this.workIntervalSeconds = workIntervalSeconds;
    }



    public int getMainSetsCount() {
        return mainSetsCount;
    }

    public void setMainSetsCount(int mainSetsCount) {
        this.mainSetsCount = mainSetsCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getSetsCount() {
        return setsCount;
    }

    public void setSetsCount(int setsCount) {
        this.setsCount = setsCount;
    }

    public int getRestIntervalMinutes() {
        return restIntervalMinutes;
    }

    public void setRestIntervalMinutes(int restIntervalMinutes) {
        this.restIntervalMinutes = restIntervalMinutes;
    }

    public int getRestIntervalSeconds() {
        return restIntervalSeconds;
    }

    public void setRestIntervalSeconds(int restIntervalSeconds) {
        this.restIntervalSeconds = restIntervalSeconds;
    }

    public int getWorkIntervalMinutes() {
        return workIntervalMinutes;
    }

    public void setWorkIntervalMinutes(int workIntervalMinutes) {
        this.workIntervalMinutes = workIntervalMinutes;
    }

    public int getWorkIntervalSeconds() {
        return workIntervalSeconds;
    }

    public void setWorkIntervalSeconds(int workIntervalSeconds) {
        this.workIntervalSeconds = workIntervalSeconds;
    }

    /**
     * Lists every field except mainSetsCount.
     */
    @Override
    public String toString() {
        return "Timer{" +
                "title='" + title + '\'' +
                ", viewType=" + viewType +
                ", setsCount=" + setsCount +
                ", restIntervalMinutes=" + restIntervalMinutes +
                ", restIntervalSeconds=" + restIntervalSeconds +
                ", workIntervalMinutes=" + workIntervalMinutes +
                ", workIntervalSeconds=" + workIntervalSeconds +
                '}';
    }

    /**
     * Needs the exact same class, so an instance of a subclass never equals a Timer. Only the
     * titles are then compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Timer timer = (Timer) o;

        // Two null titles count as equal.
        return title != null ? title.equals(timer.title) : timer.title == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal titles give equal hashes, and a null title hashes to zero.
        return title != null ? title.hashCode() : 0;
    }
}
