/*
 * Stores per-type daily counters for a senior and rates them against a reference record. Each type
 * code maps through getIndex to a slot in the values and denominators arrays, and setData,
 * getData, getDenominator and the named accessors all go through that mapping. The level methods
 * divide this record's counter by the reference's as a percentage and map the result onto the
 * LEVEL numbers, returning 0 when there is nothing to compare.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class SeniorStatInfo implements Serializable {
    /**
     * The level methods return these numbers as literals rather than naming the constants, so the
     * values must stay 0 to 3.
     */
    public static final int LEVEL_NO_DATA = 0;
    public static final int LEVEL_GOOD = 1;
    public static final int LEVEL_NORMAL = 2;
    public static final int LEVEL_BAD = 3;

    public static final int TYPE_LEAVE_BED = 100;
    public static final int TYPE_MOTION = 101;
    public static final int TYPE_GATE = 102;
    public static final int TYPE_HEALTH = 103;
    public static final int TYPE_FRIDGE = 104;
    public static final int TYPE_TEMPERATURE = 108;
    public static final int TYPE_ROLL_OVER = 109;
    public static final int TYPE_GATE_NOT_CLOSE = 111;

    private static final long serialVersionUID = 1L;

    private int id;
    private int seniorId;
    private int date;
    /**
     * getIndex yields slots 0 to 7 for the eight type codes; field initializers zero both arrays
     * in each constructor.
     */
    private int[] values = new int[9];
    private int[] denominators = new int[9];

    public SeniorStatInfo() {

    }

    public SeniorStatInfo(int id, int seniorId, int date) {
        this.id = id;
        this.seniorId = seniorId;
        this.date = date;
    }

    public void setData(int type, int value) {
        // Passes -1 as the denominator, so only the value changes and any stored denominator
        // stays.
        setData(type, value, (-1));
    }

    public void setData(int type, int value, int denominator) {
        int index = getIndex(type);
        // Unknown type codes are ignored silently, with no exception.
        if (index == (-1)) {
            return;
        }

        if (index >= values.length) {
            int[] temp = new int[index];
            System.arraycopy(values, 0, temp, 0, values.length);
            values = temp;

            temp = new int[index];
            System.arraycopy(denominators, 0, temp, 0, denominators.length);
            denominators = temp;
        }

        values[index] = value;
        // Only positive denominators are stored; zero or a negative leaves the old one, which
        // starts at 0.
        if (denominator > 0) {
            denominators[index] = denominator;
        }
    }

    public int getData(int type) {
        int index = getIndex(type);
        // Returns 0 for an unknown type, which callers cannot tell apart from a stored 0.
        if (index == (-1)) {
            return 0;
        }

        if (index >= values.length) {
            return 0;
        }

        return values[index];
    }

    public int getDenominator(int type) {
        int index = getIndex(type);
        if (index == (-1) || index >= denominators.length) {
            return 0;
        }

        return denominators[index];
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setSeniorId(int seniorId) {
        this.seniorId = seniorId;
    }

    public int getSeniorId() {
        return seniorId;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getDate() {
        return date;
    }

    public void setLeaveBed(int leaveBed) {
        setData(TYPE_LEAVE_BED, leaveBed);
    }

    public int getLeaveBed() {
        return getData(TYPE_LEAVE_BED);
    }

    public void setRollOver(int rollOver) {
        setData(TYPE_ROLL_OVER, rollOver);
    }

    public int getRollOver() {
        return getData(TYPE_ROLL_OVER);
    }

    public void setMotion(int motion) {
        setData(TYPE_MOTION, motion);
    }

    public int getMotion() {
        return getData(TYPE_MOTION);
    }

    public void setGate(int gate) {
        setData(TYPE_GATE, gate);
    }

    public int getGate() {
        return getData(TYPE_GATE);
    }

    public void setGateNotClose(int gateNotClose) {
        setData(TYPE_GATE_NOT_CLOSE, gateNotClose);
    }

    public int getGateNotClose() {
        return getData(TYPE_GATE_NOT_CLOSE);
    }

    public void setHealth(int health) {
        setData(TYPE_HEALTH, health);
    }

    public int getHealth() {
        return getData(TYPE_HEALTH);
    }

    public void setFridge(int fridge) {
        setData(TYPE_FRIDGE, fridge);
    }

    public int getFridge() {
        return getData(TYPE_FRIDGE);
    }

    public void setTemperature(int temperature) {
        setData(TYPE_TEMPERATURE, temperature);
    }

    public int getTemperature() {
        return getData(TYPE_TEMPERATURE);
    }

    // Levels compare this record's values, in percent, with the given reference record
    public int getSleepQuality(SeniorStatInfo dailyStat) {
        int leavaBed = 0;
        int rollOver = 0;

        // Example: leaveBed 9 here against 10 in the reference gives 90; rollOver 0 in the
        // reference leaves that ratio at 0; the maximum 90 lies in 80 to 120, giving 2. Integer
        // division truncates, so 7 of 9 gives 77 and thus 1.
        int count = dailyStat.getLeaveBed();
        if (count > 0) {
            // The product is an int, so a counter above 21474836 overflows before the division.
            leavaBed = getLeaveBed() * 100 / count;
        }

        count = dailyStat.getRollOver();
        if (count > 0) {
            rollOver = getRollOver() * 100 / count;
        }

        // Taking the larger ratio lets the higher of the two readings set the level.
        int n = Math.max(leavaBed, rollOver);
        if (n == 0) {
            return 0;
        } else if (n < 80) {
            return 1;
        } else if (n > 120) {
            return 3;
        }
        return 2;
    }

    public int getMotionLevel(SeniorStatInfo dailyStat) {
        int result = 0;
        int count = dailyStat.getMotion();
        if (count > 0) {
            result = getMotion() * 100 / count;
        }

        // A ratio from 1 to 79 gives 3 and 80 or more gives 2, so this method never returns 1; 60
        // of 100 gives 3.
        if (result == 0) {
            return 0;
        } else if (result < 80) {
            return 3;
        }

        return 2;
    }

    public int getOutdoorExercise(SeniorStatInfo dailyStat) {
        // Checks only that both records are above zero; the size of either counter does not
        // matter.
        if (dailyStat.getGateNotClose() > 0 && getGateNotClose() > 0) {
            return 2;
        }
        return 0;
    }

    public int getFoodIntake(SeniorStatInfo dailyStat) {
        int result = 0;
        int count = dailyStat.getFridge();
        if (count > 0) {
            result = getFridge() * 100 / count;
        }

        // A zero reference count or a zero count here both give 0; 40 of 100 is below 50 and gives
        // 3.
        if (result == 0) {
            return 0;
        } else if (result < 50) {
            return 3;
        }
        return 2;
    }

    public int getTemperatureAlert() {
        // Ignores any reference record; a positive temperature counter alone yields 3.
        if (getTemperature() > 0) {
            return 3;
        }
        return 0;
    }

    /**
     * Codes 105 to 107 and 110 have no slot and fall through to -1.
     */
    private int getIndex(int type) {
        switch (type) {
            case TYPE_LEAVE_BED:
                return 0;
            case TYPE_MOTION:
                return 1;
            case TYPE_GATE:
                return 2;
            case TYPE_HEALTH:
                return 3;
            case TYPE_FRIDGE:
                return 4;
            case TYPE_TEMPERATURE:
                return 5;
            case TYPE_ROLL_OVER:
                return 6;
            case TYPE_GATE_NOT_CLOSE:
                return 7;
            default:
                return (-1);
        }
    }
}
