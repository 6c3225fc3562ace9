/*
 * Holds four status counts that Realm persists and Gson maps from JSON, and turns them into
 * whole-number percentages. buildCounts clamps each count at zero. getStatusPercentages floors
 * each share, then gives the lost points to the statuses with the largest remainders until the
 * total is 100. Counts that are all zero come back as 0% for every status.
 */
package com.ixnolor.android.data.model.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixnolor.android.util.NumberUtils;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatusCounts extends RealmObject
        implements io.realm.com_ixnolor_android_data_model_db_StatusCountsRealmProxyInterface {

    /**
     * Boxed, so a key missing from the JSON leaves it null; buildCounts passes each count through
     * NumberUtils.safeValue before clamping.
     */
    @Expose
    @SerializedName("completed")
    private Integer completed;

    @Expose
    @SerializedName("not_started")
    private Integer notStarted;

    @Expose
    @SerializedName("in_progress")
    private Integer inProgress;

    @Expose
    @SerializedName("failed")
    private Integer failed;

    public StatusCounts() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Integer getCompleted() {
        return realmGet$completed();
    }

    public Integer getNotStarted() {
        return realmGet$notStarted();
    }

    public Integer getInProgress() {
        return realmGet$inProgress();
    }

    public Integer getFailed() {
        return realmGet$failed();
    }

    /**
     * Worked example: counts 1, 1, 1, 0 give 33.33% three times, floored to 33 for a total of 99;
     * the largest remainder gains one point, giving 34, 33, 33, 0. Equal remainders keep HashMap
     * iteration order, since Collections.sort is stable.
     */
    public Map<Status, Integer> getStatusPercentages() {
        // flooring each percentage loses points,
        // we want to rectify the sum
        int sum = 0;
        Map<Status, Integer> result = buildCounts();
        for (Integer v : result.values()) {
            sum += v;
        }

        // With each count clamped at zero, a total of zero means every count is zero, so a fresh
        // all-zero map is returned instead of dividing by zero.
        if (sum <= 0) {
            return buildCounts(); // return as 0%
        }

        // calculate percentages.
        Map<Status, Double> delta = new HashMap<>();
        double part;
        double partf;
        double whole = sum;
        // put on an existing key only replaces a value, so calling it while iterating entrySet is
        // allowed.
        for (Map.Entry<Status, Integer> entry : result.entrySet()) {
            // Multiplying by 100 before dividing keeps the fraction, and delta stores the part
            // lost to flooring, from 0 up to but not including 1.
            part = (entry.getValue() * 100.) / whole;
            partf = Math.floor(part);
            result.put(entry.getKey(), (int) partf);
            delta.put(entry.getKey(), part - partf);
        }

        // instead of rounding each number, we floor each number and add one to those
        // with the largest remainders first. When we get 100, we stop adding.
        List<Map.Entry<Status, Double>> list = new ArrayList<>(delta.entrySet());
        Collections.sort(list, StatusCounts::compareByValueDesc);
        // Each floor loses less than one point, so at most three points are missing and the four
        // sorted entries are enough. The total is recomputed on each pass so that adding stops
        // exactly at 100.
        for (Map.Entry<Status, Double> entry : list) {
            sum = 0;
            for (Integer v : result.values()) {
                sum += v;
            }

            if (sum == 100) {
                break;
            } else {
                Status key = entry.getKey();
                Integer value = result.get(key);
                if (value == null) {
                    continue; // this should not have happened
                }
                result.put(key, value + 1);
            }
        }

        return result;
    }

    /**
     * The operands are reversed so that remainders sort largest first.
     */
    private static int compareByValueDesc(Map.Entry<Status, Double> a, Map.Entry<Status, Double> b) {
        return b.getValue().compareTo(a.getValue());
    }

    /**
     * Returns a new map on each call because getStatusPercentages overwrites its values; all four
     * statuses are always present.
     */
    private Map<Status, Integer> buildCounts() {
        Map<Status, Integer> result = new HashMap<>();
        result.put(Status.COMPLETED, Math.max(0, NumberUtils.safeValue(realmGet$completed())));
        result.put(Status.NOT_STARTED, Math.max(0, NumberUtils.safeValue(realmGet$notStarted())));
        result.put(Status.IN_PROGRESS, Math.max(0, NumberUtils.safeValue(realmGet$inProgress())));
        result.put(Status.FAILED, Math.max(0, NumberUtils.safeValue(realmGet$failed())));
        return result;
    }

    @Override
    public void realmSet$completed(Integer value) {
        this.completed = value;
    }

    @Override
    public void realmSet$notStarted(Integer value) {
        this.notStarted = value;
    }

    @Override
    public void realmSet$inProgress(Integer value) {
        this.inProgress = value;
    }

    @Override
    public void realmSet$failed(Integer value) {
        this.failed = value;
    }

    @Override
    public Integer realmGet$completed() {
        return completed;
    }

    @Override
    public Integer realmGet$notStarted() {
        return notStarted;
    }

    @Override
    public Integer realmGet$inProgress() {
        return inProgress;
    }

    @Override
    public Integer realmGet$failed() {
        return failed;
    }

    public enum Status {
        COMPLETED,
        NOT_STARTED,
        IN_PROGRESS,
        FAILED
    }

}
