/*
 * Represents one display item in one of three shapes, chosen by constructor: a key/value pair, a
 * wrapper around a Special, or a titled record with time, shape, place and measure. Each
 * constructor sets only its own group of fields and leaves the rest null or false. Readers must
 * therefore know which constructor built an object before reading it.
 */
package com.selvezo.ihome.json;

public class HealthObject {

    public HealthObject(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public HealthObject(Special speciall) {
        this.speciall = speciall;
    }

    public HealthObject(String title, String time, String shape,
                        String place, String measure) {
        this.title = title;
        this.time = time;
        this.shape = shape;
        this.place = place;
        this.measure = measure;
    }

    /**
     * The first two constructors leave this default of 排便 in place. The five-argument constructor
     * overwrites it, even with null.
     */
    public String title = "排便";// 标题
    public String time;// 时间
    public String shape;
    public String place;
    public String measure;
    public String key;
    public String value;
    /**
     * No constructor sets this, so it starts false and changes only by direct assignment.
     */
    public boolean isEmpty;
    public Special speciall;
    /**
     * Holds up to five key/value string pairs plus a flag, an exception marker and optional
     * messages. Only the ten-argument constructor fills all five pairs; the others set just pairs
     * 0 and 1 and leave the rest null.
     */
    public static class Special {
        public String key0;
        public String value0;
        public String key1;
        public String value1;
        public String key2;
        public String value2;
        public String key3;
        public String value3;
        public String key4;
        public String value4;

        public int flag;
        public boolean isException;
        public String[] message;
        public Special(String key0, String value0, String key1, String value1,
                       String key2, String value2, String key3, String value3,
                       String key4, String value4) {
            this.key0 = key0;
            this.value0 = value0;
            this.key1 = key1;
            this.value1 = value1;
            this.key2 = key2;
            this.value2 = value2;
            this.key3 = key3;
            this.value3 = value3;
            this.key4 = key4;
            this.value4 = value4;
        }

        public Special(String key0, String value0, String key1, String value1,
                       int flag) {
            this.key0 = key0;
            this.value0 = value0;
            this.key1 = key1;
            this.value1 = value1;
            this.flag = flag;
        }

        public Special(String key0, String value0, String key1, String value1,
                       int flag, boolean isException){
            this.key0 = key0;
            this.value0 = value0;
            this.key1 = key1;
            this.value1 = value1;
            this.flag = flag;
            this.isException = isException;
        }


        /**
         * A call with exactly six arguments resolves to the fixed-arity overload above, which
         * leaves message null. Here message is the varargs array itself, so an array passed
         * explicitly is stored without copying.
         */
        public Special(String key0, String value0, String key1, String value1,
                       int flag, boolean isException,String... message){
            this.key0 = key0;
            this.value0 = value0;
            this.key1 = key1;
            this.value1 = value1;
            this.flag = flag;
            this.isException = isException;
            this.message = message;
        }
    }
}
