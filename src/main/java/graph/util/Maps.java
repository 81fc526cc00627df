/*
 * Builds attribute maps that attach double, int, boolean or object values to keys, behind the
 * shared collect.linked map interfaces. Hash-backed adapters accept any key and box values into a
 * java.util.Map. Array-backed maps look values up by the index() of an Edge or Node key. The two
 * attribute maps keep a per-key Entry whose version stamp lets one setDefault call reset every key
 * at once. newMap and the newDefault methods create a fresh HashMap, while wrapMap, wrapDefaultMap
 * and the array wrappers keep the caller's map or array rather than copying it.
 */
package graph.util;

import collect.linked.DataMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static factories and nested map types and keeps no state of its own.
 */
public class Maps {
    /**
     * Each call makes a new, empty HashMap, so maps from separate calls never share entries.
     */
    public static collect.linked.ObjectMap newMap() {
        return wrapMap(new HashMap());
    }
    /**
     * Keeps a reference to m rather than copying it, so writes through the adapter show up in m
     * and changes made to m show up in reads.
     */
    public static collect.linked.ObjectMap wrapMap(final Map m) {
        return new MutableMapAdapter(m);
    }
    
    /**
     * Only the double slot is filled, so the result serves getDouble and setDouble by
     * Edge.index(), and its int, boolean and object calls end in UnsupportedOperationException for
     * an edge that is in a graph. The array must be longer than the largest edge index used, or an
     * ArrayIndexOutOfBoundsException escapes.
     */
    public static collect.linked.EdgeMap wrapDoubles(double[] arr) {
        return new EdgeArrayMap(arr, null, null, null);
    }
    /**
     * Same as wrapDoubles but over an int array; getDouble on this map does not read the ints and
     * fails instead of converting.
     */
    public static collect.linked.EdgeMap wrapInts(int[] arr) {
        return new EdgeArrayMap(null, arr, null, null);
    }
    /**
     * Boolean counterpart of wrapDoubles, which reads and writes arr in place.
     */
    public static collect.linked.EdgeMap wrapBooleans(boolean[] arr) {
        return new EdgeArrayMap(null, null, arr, null);
    }
    /**
     * Unlike the three wrap methods above, this builds a NodeArrayMap, so keys must be Node
     * instances and are looked up by Node.index().
     */
    public static DataMap wrapObjects(Object[] arr) {
    	return new NodeArrayMap(null, null, null, arr);
    }

    /**
     * Returns the same hash-backed adapter as newMap, typed as an EdgeMap, yet it accepts any key
     * and not only edges.
     */
    public static collect.linked.EdgeMap   newDefaultMap()            { return new MutableMapAdapter(new HashMap()); }
    public static DataMap   wrapDefaultMap(Map map)          { return new MutableMapAdapter(map); }
    /**
     * Node-keyed array map over the caller's doubles; the two lines below do the same for ints and
     * booleans.
     */
    public static DataMap   wrapDefaultDoubles(double[] arr) { return new NodeArrayMap(arr, null, null, null); }
    public static DataMap   wrapDefaultInts(int[] arr)       { return new NodeArrayMap(null, arr, null, null); }
    public static DataMap   wrapDefaultBooleans(boolean[] a) { return new NodeArrayMap(null, null, a, null); }
    /**
     * Equivalent to newDefaultMap but typed as a DataMap; createNodeMap below only delegates here.
     */
    public static DataMap newDefaultNodeMap() { return new MutableMapAdapter(new HashMap()); }
    public static DataMap createNodeMap() { return newDefaultNodeMap(); }

    /** Double map with a default value; changing the default invalidates all stored entries. */
    public static final class DoubleAttributeMap implements DataMap, collect.linked.EdgeMap {
        /**
         * One record per key. Its value counts only while version equals the owning map's version
         * at read time, and otherwise the key reads as the default.
         */
        static final class Entry {
            public int version;
            public double value;
        }
        /**
         * Starts at 0 and becomes 1 in the constructor's setDefault call, so every Entry is
         * stamped with at least 1.
         */
        private int version;
        private double defaultValue;
        /**
         * Cached boxed default that get hands out for each missing or stale key, so those reads
         * allocate nothing.
         */
        private Double defaultBoxed;
        /**
         * Reads go through map, while new entries are written through storage. A value stays
         * visible only if storage.set puts the entry where map.get finds it, as when one ObjectMap
         * plays both roles. Any value map returns for a key must be an Entry or null, since reads
         * cast it.
         */
        private final collect.linked.CapacityMap map;
        private final collect.linked.ObjectSetter storage;
        
        /**
         * Passes the same object as both reader and writer, which the Java types allow because an
         * ObjectMap is accepted where CapacityMap and ObjectSetter are expected.
         */
        public DoubleAttributeMap(final collect.linked.ObjectMap self, double defaultValue) {
            this(self, self, defaultValue);
        }
        
        public DoubleAttributeMap(final collect.linked.CapacityMap map, 
                                  final collect.linked.ObjectSetter storage, double defaultValue) {
            this.map = map;
            this.storage = storage;
            // Calling setDefault here, rather than assigning the field, also fills defaultBoxed
            // and moves version off 0.
            setDefault(defaultValue);
        }
        
        public void setDefault(final double defaultValue) {
            this.defaultValue = defaultValue;
            this.defaultBoxed = new Double(defaultValue);
            // Bumping version makes every stored entry stale without touching it. Stale entries
            // stay in the backing map until their next write. Example: setDouble(a, 5.0) at
            // version 1, then setDefault(2.0) makes version 2, so getDouble(a) gives 2.0 until
            // setDouble(a, 7.0) restamps the entry and it reads 7.0.
            ++version;
        }
        
        public void setDouble(final Object obj, double d) {
            // An existing entry, stale or not, is reused and updated in place; only a key with no
            // entry at all costs a new Entry and a storage.set call.
            final Entry ro = (Entry)map.get(obj);
            if (ro == null) {
                final Entry ro2 = new Entry();
                ro2.value = d;
                ro2.version = version;
                storage.set(obj, ro2);
            } else {
                ro.value = d;
                ro.version = version;
            }
        }
        public void setInt(final Object obj, int i) {
            // Widens the int to double, which every int survives exactly, so getInt later returns
            // it unchanged.
            setDouble(obj, (double)i);
        }
        public void setBoolean(final Object obj, final boolean b) {
            // This map holds only numbers, so boolean access is refused rather than converted.
            throw new UnsupportedOperationException();
        }

        public boolean getBoolean(final Object obj) {
            throw new UnsupportedOperationException();
        }
        public int getInt(final Object obj) {
            // Math.rint rounds to the nearest integer with ties going to the even one: 2.5 gives
            // 2, 3.5 gives 4 and 2.6 gives 3. A NaN value becomes 0 through the int cast, and
            // values beyond int range clamp to Integer.MIN_VALUE or Integer.MAX_VALUE.
            return (int)Math.rint(getDouble(obj));
        }
        public double getDouble(final Object obj) {
            final Entry ro = (Entry)map.get(obj);
            // A key with no entry and a key whose entry predates the last setDefault both fall
            // back to the current default.
            if (ro == null)
                return defaultValue;
            else if (ro.version != version)
                return defaultValue;
            else
                return ro.value;
        }
        /**
         * Returns a new Double for each stored value but the shared defaultBoxed for absent or
         * stale keys, so results should be compared with equals rather than ==.
         */
        public Object get(final Object obj) {
            final Entry ro = (Entry)map.get(obj);
            if (ro == null)
                return defaultBoxed;
            else if (ro.version != version)
                return defaultBoxed;
            else
                return new Double(ro.value);
        }
        public void set(final Object obj, final Object value) {
            // Any Number is accepted and converted with doubleValue, so an Integer 3 is stored as
            // 3.0. A non-Number value throws ClassCastException, and null throws
            // NullPointerException.
            setDouble(obj, ((Number)value).doubleValue());
        }
    }
    /** Int map with a default value; changing the default invalidates all stored entries. */
    public static final class IntAttributeMap implements DataMap, collect.linked.EdgeMap {
        /**
         * Same version-stamped record as in DoubleAttributeMap, holding an int.
         */
        static final class Entry {
            public int version;
            public int value;
        }
        private int version;
        private int defaultValue;
        private Integer defaultBoxed;
        private final collect.linked.CapacityMap map;
        private final collect.linked.ObjectSetter storage;
        
        public IntAttributeMap(final collect.linked.ObjectMap self, int defaultValue) {
            this(self, self, defaultValue);
        }
        
        public IntAttributeMap(final collect.linked.CapacityMap map, 
                               final collect.linked.ObjectSetter storage, int i) {
            this.storage = storage;
            this.map = map;
            // As in DoubleAttributeMap, this stamps version 1 before any entry exists.
            setDefault(i);
        }
        
        public void setDefault(final int i) {
            this.defaultValue = i;
            this.defaultBoxed = new Integer(i);
            // Only the counter changes; each stale entry is overwritten in place by the next
            // setInt for its key.
            ++version;
        }
        
        public void setInt(final Object obj, int aint) {
            // Reuses an existing entry in place and asks storage to keep a new Entry only for a
            // key that has none.
            final Entry ro = (Entry)map.get(obj);
            if (ro == null) {
                final Entry ro2 = new Entry();
                ro2.value = aint;
                ro2.version = version;
                this.storage.set(obj, ro2);
            } else {
                ro.value = aint;
                ro.version = version;
            }
        }
        public void setDouble(final Object obj, double num) {
            // Refused rather than rounded, so a double can enter only through set, which truncates
            // it.
            throw new UnsupportedOperationException();
        }
        public void setBoolean(final Object obj, final boolean b) {
            throw new UnsupportedOperationException();
        }

        public boolean getBoolean(final Object obj) {
            throw new UnsupportedOperationException();
        }

        public int getInt(final Object obj) {
            final Entry ro = (Entry)map.get(obj);
            if (ro == null)
                return defaultValue;
            else if (ro.version != version)
                return defaultValue;
            else
                return ro.value;
        }
        public double getDouble(final Object obj) {
            // Widens the int result, so every stored or default value comes back exactly.
            return getInt(obj);
        }
        /**
         * Hands out the shared defaultBoxed for absent or stale keys and a new Integer otherwise.
         */
        public Object get(final Object obj) {
            final Entry ro = (Entry)map.get(obj);
            if (ro == null)
                return defaultBoxed;
            else if (ro.version != version)
                return defaultBoxed;
            else
                return new Integer(ro.value);
        }
        public void set(final Object obj, final Object value) {
            // Number.intValue truncates toward zero, so a Double 2.9 is stored as 2 and -2.9 as
            // -2. DoubleAttributeMap.getInt rounds instead.
            setInt(obj, ((Number)value).intValue());
        }

    }
    
    /**
     * Read-only view of a java.util.Map that turns missing or wrong-typed values into false or 0
     * instead of failing.
     */
    static class MapAdapter implements collect.linked.CapacityMap {
        /**
         * Package-visible so MutableMapAdapter writes into the same map that these getters read.
         */
        Map map;
        MapAdapter(Map m) { this.map = m; }
        
        public boolean getBoolean(final Object obj) {
            // Only a value equal to Boolean.TRUE counts; a missing key, a null value or the string
            // "true" all read as false.
            return Boolean.TRUE.equals(map.get(obj));
        }
        public int getInt(final Object obj) {
            final Object o = map.get(obj);
            // Any Number is narrowed with intValue, so a stored Double 2.9 reads as 2; anything
            // else, including a missing key, reads as 0.
            return (o instanceof Number) ? ((Number)o).intValue() : 0;
        }
        public double getDouble(final Object obj) {
            final Object o = map.get(obj);
            // An Integer 3 reads as 3.0; non-numbers and missing keys read as 0.0.
            return (o instanceof Number) ? ((Number)o).doubleValue() : 0;
        }
        public Object get(final Object obj) {
            // Returns the raw value, so a missing key and a key mapped to null both give null.
            return map.get(obj);
        }       
    }
    
    /**
     * Adds writes that box each primitive before putting it, so MapAdapter's typed getters read
     * back the same values.
     */
    static class MutableMapAdapter extends MapAdapter implements collect.linked.ObjectMap, DataMap, collect.linked.EdgeMap {
        MutableMapAdapter(final Map m) {
            super(m);
        }
        public void setDouble(final Object obj, double num) {
            // Stored as a Double, so a later getInt truncates: setDouble(k, 2.7) followed by
            // getInt(k) gives 2.
            map.put(obj, new Double(num));
        }
        public void setInt(final Object obj, int i) {
            map.put(obj, new Integer(i));
        }
        public void setBoolean(final Object obj, final boolean b) {
            // Uses the shared Boolean constants, which getBoolean compares against with equals.
            map.put(obj, b ? Boolean.TRUE : Boolean.FALSE);
        }
        public void set(final Object obj, final Object value) {
            // Stores any value, including null, with no type check; a later getInt or getDouble on
            // a non-number reads 0.
            map.put(obj, value);
        }
    }
    
    /**
     * Array-backed map keyed by Edge.index(). Each factory in Maps that builds one fills exactly
     * one of the four arrays and leaves the others null.
     */
    private static final class EdgeArrayMap implements collect.linked.EdgeMap {
        /**
         * A null array marks a value kind this map does not hold, and touching it raises a
         * NullPointerException that the methods translate.
         */
        double[] doubles;
        int[] ints;
        boolean[] booleans;
        Object[] objects;
        
        EdgeArrayMap(double[] doubles, int[] ints, boolean[] booleans, Object[] objects) {
            this.doubles = doubles;
            this.ints = ints;
            this.booleans = booleans;
            this.objects = objects;
        }
        public void setDouble(final Object obj, double num) {
            try { 
                // The cast and index() run before the store. A non-Edge key fails the cast, while
                // an index past the array end throws ArrayIndexOutOfBoundsException, which is not
                // caught and reaches the caller.
                doubles[((collect.linked.Edge)obj).index()] = num; 
            } catch (ClassCastException cce) { 
                throw new IllegalArgumentException("Key must be of type Edge.");
            } catch (NullPointerException npe) {
                // A NullPointerException is sorted by cause. A null key is checked first, then an
                // Edge whose graph() is null. Any other case is taken to mean the double array is
                // null, meaning the map was built for another value kind.
                if (obj == null)
                    throw new IllegalArgumentException("Key must be non-null.");
                else if ((obj instanceof collect.linked.Edge) && ((collect.linked.Edge)obj).graph() == null)
                    throw new IllegalArgumentException("Key is not in graph");
                else
                    throw new UnsupportedOperationException("Cannot set double in this type of Map!");
            } 
        }
        public void setInt(final Object obj, int i) {
            try { 
                // Same translation as setDouble. A map from wrapDoubles has no ints, so this ends
                // in UnsupportedOperationException rather than converting.
                ints[((collect.linked.Edge)obj).index()] = i;
            } catch (ClassCastException cce) { 
                throw new IllegalArgumentException("Key must be of type Edge.");
            } catch (NullPointerException npe) {
                if (obj == null)
                    throw new IllegalArgumentException("Key must be non-null.");
                else if ((obj instanceof collect.linked.Edge) &&
                         ((collect.linked.Edge)obj).graph() == null)
                    throw new IllegalArgumentException("Key is not in graph");
                else
                    throw new UnsupportedOperationException("Cannot set int in this type of Map!");
            } 
        }
        public void setBoolean(final Object obj, final boolean b) {
            try { 
                // Same checks as setDouble, applied to the boolean array.
                booleans[((collect.linked.Edge)obj).index()] = b; 
            } catch (ClassCastException cce) { 
                throw new IllegalArgumentException("Key must be of type Edge.");
            } catch (NullPointerException npe) {
                if (obj == null)
                    throw new IllegalArgumentException("Key must be non-null.");
                else if ((obj instanceof collect.linked.Edge) &&
                         ((collect.linked.Edge)obj).graph() == null)
                    throw new IllegalArgumentException("Key is not in graph");
                else
                    throw new UnsupportedOperationException("Cannot set boolean in this type of Map!");
            } 
        }
        public boolean getBoolean(final Object obj) {
            try { 
                // Getters say Argument in their messages where setters say Key; the exception
                // types are the same.
                return booleans[((collect.linked.Edge)obj).index()]; 
            } catch (ClassCastException cce) { 
                throw new IllegalArgumentException("Argument must be of type Edge.");
            } catch (NullPointerException npe) {
                if (obj == null)
                    throw new IllegalArgumentException("Argument must be non-null.");
                else if ((obj instanceof collect.linked.Edge) && ((collect.linked.Edge)obj).graph() == null)
                    throw new IllegalArgumentException("Argument is not in graph");
                else
                    throw new UnsupportedOperationException("Cannot get boolean from this type of Map!");
            } 
        }
        public int getInt(final Object obj) {
            try { 
                // There is no fallback to the double or boolean array, so for an edge that is in a
                // graph, a map without ints reports UnsupportedOperationException.
                return ints[((collect.linked.Edge)obj).index()]; 
            } catch (ClassCastException cce) { 
                throw new IllegalArgumentException("Argument must be of type Edge.");
            } catch (NullPointerException npe) {
                if (obj == null)
                    throw new IllegalArgumentException("Argument must be non-null.");
                else if ((obj instanceof collect.linked.Edge) && ((collect.linked.Edge)obj).graph() == null)
                    throw new IllegalArgumentException("Argument is not in graph");
                else
                    throw new UnsupportedOperationException("Cannot get int from this type of Map!");
            } 
        }
        public double getDouble(final Object obj) {
            try { 
                // Returns the element as stored, with no rounding or conversion.
                return doubles[((collect.linked.Edge)obj).index()]; 
            } catch (ClassCastException cce) { 
                throw new IllegalArgumentException("Argument must be of type Edge.");
            } catch (NullPointerException npe) {
                if (obj == null)
                    throw new IllegalArgumentException("Argument must be non-null.");
                else if ((obj instanceof collect.linked.Edge) && ((collect.linked.Edge)obj).graph() == null)
                    throw new IllegalArgumentException("Argument is not in graph");
                else
                    throw new UnsupportedOperationException("Cannot get double from this type of Map!");
            } 
        }
        public Object get(final Object obj) {
            try { 
                // Element types are not checked, so set accepts any value and get returns it as it
                // is.
                return objects[((collect.linked.Edge)obj).index()]; 
            } catch (ClassCastException cce) { 
                throw new IllegalArgumentException("Argument must be of type Edge.");
            } catch (NullPointerException npe) {
                if (obj == null)
                    throw new IllegalArgumentException("Argument must be non-null.");
                else if ((obj instanceof collect.linked.Edge) && ((collect.linked.Edge)obj).graph() == null)
                    throw new IllegalArgumentException("Argument is not in graph");
                else
                    throw new UnsupportedOperationException("Cannot get Object from this type of Map!");
            } 
        }       
        public void set(final Object obj, final Object value) {
            try { 
                objects[((collect.linked.Edge)obj).index()] = value; 
            } catch (ClassCastException cce) { 
                throw new IllegalArgumentException("Key must be of type Edge.");
            } catch (NullPointerException npe) {
                if (obj == null)
                    throw new IllegalArgumentException("Key must be non-null.");
                else if ((obj instanceof collect.linked.Edge) && ((collect.linked.Edge)obj).graph() == null)
                    throw new IllegalArgumentException("Key is not in graph");
                else
                    throw new UnsupportedOperationException("Cannot set Object in this type of Map!");
            } 
        }
    }
    
    /**
     * Node-indexed twin of EdgeArrayMap, built by wrapObjects and the wrapDefault array factories,
     * again with one array filled per map.
     */
    static final class NodeArrayMap implements DataMap {
        double[] doubles;
        int[] ints;
        boolean[] booleans;
        Object[] objects;
        
        NodeArrayMap(double[] doubles, int[] ints, boolean[] booleans, Object[] objects) {
            this.doubles = doubles;
            this.ints = ints;
            this.booleans = booleans;
            this.objects = objects;
        }
        public void setDouble(final Object obj, double num) {
            try { 
                // Keys must be Node instances: an Edge or any other key fails the cast and is
                // reported as IllegalArgumentException. An index past the array end escapes as
                // ArrayIndexOutOfBoundsException.
                doubles[((collect.linked.Node)obj).index()] = num; 
            } catch (ClassCastException cce) { 
                throw new IllegalArgumentException("Key must be of type Node.");
            } catch (NullPointerException npe) {
                // Same NullPointerException triage as in EdgeArrayMap: a null key first, then a
                // Node with no graph, and otherwise a missing double array.
                if (obj == null)
                    throw new IllegalArgumentException("Key must be non-null.");
                else if ((obj instanceof collect.linked.Node) && ((collect.linked.Node)obj).graph() == null)
                    throw new IllegalArgumentException("Key is not in graph");
                else
                    throw new UnsupportedOperationException("Cannot set double in this type of Map!");
            } 
        }
        public void setInt(final Object obj, int i) {
            try { 
                // A map from wrapDefaultDoubles has no ints, so this fails instead of narrowing a
                // double.
                ints[((collect.linked.Node)obj).index()] = i;
            } catch (ClassCastException cce) { 
                throw new IllegalArgumentException("Key must be of type Node.");
            } catch (NullPointerException npe) {
                if (obj == null)
                    throw new IllegalArgumentException("Key must be non-null.");
                else if ((obj instanceof collect.linked.Node) &&
                         ((collect.linked.Node)obj).graph() == null)
                    throw new IllegalArgumentException("Key is not in graph");
                else
                    throw new UnsupportedOperationException("Cannot set int in this type of Map!");
            } 
        }
        public void setBoolean(final Object obj, final boolean b) {
            try { 
                // Writes straight into the caller's boolean array, so the change is visible to
                // anyone holding that array.
                booleans[((collect.linked.Node)obj).index()] = b; 
            } catch (ClassCastException cce) { 
                throw new IllegalArgumentException("Key must be of type Node.");
            } catch (NullPointerException npe) {
                if (obj == null)
                    throw new IllegalArgumentException("Key must be non-null.");
                else if ((obj instanceof collect.linked.Node) &&
                         ((collect.linked.Node)obj).graph() == null)
                    throw new IllegalArgumentException("Key is not in graph");
                else
                    throw new UnsupportedOperationException("Cannot set boolean in this type of Map!");
            } 
        }
        public boolean getBoolean(final Object obj) {
            try { 
                return booleans[((collect.linked.Node)obj).index()]; 
            } catch (ClassCastException cce) { 
                throw new IllegalArgumentException("Argument must be of type Node.");
            } catch (NullPointerException npe) {
                if (obj == null)
                    throw new IllegalArgumentException("Argument must be non-null.");
                else if ((obj instanceof collect.linked.Node) && ((collect.linked.Node)obj).graph() == null)
                    throw new IllegalArgumentException("Argument is not in graph");
                else
                    throw new UnsupportedOperationException("Cannot get boolean from this type of Map!");
            } 
        }
        public int getInt(final Object obj) {
            try { 
                // Reads the caller's int array directly, so changes made to the array outside this
                // map show up here.
                return ints[((collect.linked.Node)obj).index()]; 
            } catch (ClassCastException cce) { 
                throw new IllegalArgumentException("Argument must be of type Node.");
            } catch (NullPointerException npe) {
                if (obj == null)
                    throw new IllegalArgumentException("Argument must be non-null.");
                else if ((obj instanceof collect.linked.Node) && ((collect.linked.Node)obj).graph() == null)
                    throw new IllegalArgumentException("Argument is not in graph");
                else
                    throw new UnsupportedOperationException("Cannot get int from this type of Map!");
            } 
        }
        public double getDouble(final Object obj) {
            try { 
                return doubles[((collect.linked.Node)obj).index()]; 
            } catch (ClassCastException cce) { 
                throw new IllegalArgumentException("Argument must be of type Node.");
            } catch (NullPointerException npe) {
                if (obj == null)
                    throw new IllegalArgumentException("Argument must be non-null.");
                else if ((obj instanceof collect.linked.Node) && ((collect.linked.Node)obj).graph() == null)
                    throw new IllegalArgumentException("Argument is not in graph");
                else
                    throw new UnsupportedOperationException("Cannot get double from this type of Map!");
            } 
        }
        public Object get(final Object obj) {
            try { 
                // Only the map from wrapObjects has an objects array; node maps from the primitive
                // factories refuse object access rather than boxing.
                return objects[((collect.linked.Node)obj).index()]; 
            } catch (ClassCastException cce) { 
                throw new IllegalArgumentException("Argument must be of type Node.");
            } catch (NullPointerException npe) {
                if (obj == null)
                    throw new IllegalArgumentException("Argument must be non-null.");
                else if ((obj instanceof collect.linked.Node) && ((collect.linked.Node)obj).graph() == null)
                    throw new IllegalArgumentException("Argument is not in graph");
                else
                    throw new UnsupportedOperationException("Cannot get Object from this type of Map!");
            } 
        }       
        public void set(final Object obj, final Object value) {
            try { 
                // Stores any value into the caller's Object array with no type check.
                objects[((collect.linked.Node)obj).index()] = value; 
            } catch (ClassCastException cce) { 
                throw new IllegalArgumentException("Key must be of type Node.");
            } catch (NullPointerException npe) {
                if (obj == null)
                    throw new IllegalArgumentException("Key must be non-null.");
                else if ((obj instanceof collect.linked.Node) && ((collect.linked.Node)obj).graph() == null)
                    throw new IllegalArgumentException("Key is not in graph");
                else
                    throw new UnsupportedOperationException("Cannot set Object in this type of Map!");
            } 
        }
    }
}
